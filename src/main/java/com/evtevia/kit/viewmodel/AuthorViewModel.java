/*
 * Declares what an author view exposes: label, image and placeholder components, a location string
 * and a tap action, on top of BaseViewModel.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import javax.annotation.Nullable;

public interface AuthorViewModel extends BaseViewModel {
    LabelComponent getName();

    /**
     * Both social buttons are nullable, so a view has to handle an author with no email button or
     * no Twitter button.
     */
    @Nullable
    ButtonComponent emailButton();

    @Nullable
    ButtonComponent twitterButton();

    String getLocation();

    LabelComponent getDescription();

    LabelComponent getSource();

    ImageComponent getImage();

    ImageComponent getCoverImage();

    ViewComponent coverImagePlaceholder();

    ViewComponent imagePlaceholder();

    Action getTapAction();
}
