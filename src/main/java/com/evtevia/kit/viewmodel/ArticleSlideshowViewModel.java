/*
 * Read contract for an article slideshow page that adds a section color, slideshow pager, root
 * component, close button, position label and title to the page-controller values; every accessor
 * is @Nullable, so callers must handle null.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import javax.annotation.Nullable;

public interface ArticleSlideshowViewModel extends PageControllerViewModel {

    @Nullable
    ComponentRGBColor getSectionColor();

    @Nullable
    SwipeablePageComponent getSlideshow();

    @Nullable
    Component getRootComponent();

    @Nullable
    ButtonComponent getCloseButton();

    @Nullable
    LabelComponent getPositionLabel();

    @Nullable
    String title();
}
