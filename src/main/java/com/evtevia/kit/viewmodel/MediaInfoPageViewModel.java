/*
 * Extends PageControllerViewModel with read-only accessors for a media info page's content, close
 * button, root component and an integer view id.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface MediaInfoPageViewModel extends PageControllerViewModel {

    MediaInfoViewModel getMediaInfo();
    ButtonComponent getCloseButton();
    Component getRootComponent();

    Integer getViewId();

}
