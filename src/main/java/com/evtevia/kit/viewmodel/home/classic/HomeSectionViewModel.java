/*
 * Read-only contract for a home section: a view id, an image resource with a hidden flag, a title
 * and a container component.
 */
package com.evtevia.kit.viewmodel.home.classic;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface HomeSectionViewModel extends BaseViewModel {
    int viewId();
    ImageResource getImageResource();
    boolean imageResourceIsHidden();
    String getTitle();
    Component getContainer();
}
