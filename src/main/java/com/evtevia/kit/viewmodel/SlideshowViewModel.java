/*
 * Declares the read side of the slideshow page's view model: a thumbnail image, a position-label
 * view id, two position labels, the swipeable slideshow, a close button, a root component and a
 * section color. It adds these to whatever PageControllerViewModel already requires.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

/**
 * Interface (contract) for the top-level SlideshowViewModel.
 */
public interface SlideshowViewModel extends PageControllerViewModel {

    ImageComponent getThumbnail();

    Integer getPositionLabelViewId();

    LabelComponent getSlideshowPositionLabel();

    LabelComponent getThumbnailPositionLabel();

    /**
     * The swipeable component holding the slides; the two position labels above are separate
     * LabelComponents from it.
     */
    SwipeablePageComponent getSlideshow();

    ButtonComponent getCloseButton();

    Component getRootComponent();

    ComponentRGBColor getSectionColor();
}
