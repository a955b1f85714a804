/*
 * Declares the read side of an image page (thumbnail, close button, media info, root component and
 * footer view id) on top of everything PageControllerViewModel requires.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

public interface ImagePageViewModel extends PageControllerViewModel {

    ImageComponent getThumbnail();

    ButtonComponent getCloseButton();

    MediaInfoViewModel getMediaInfo();

    Component getRootComponent();

    Integer getFooterViewId();

}
