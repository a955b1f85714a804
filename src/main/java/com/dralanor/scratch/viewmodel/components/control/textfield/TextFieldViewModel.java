/*
 * Read side of a text input component: text and its colour, placeholder, input kind, return key
 * type, optional start and end images, optional length limit and enabled flag, with optional
 * actions for return-key taps and focus changes.
 */
package com.dralanor.scratch.viewmodel.components.control.textfield;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.ControlViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;

import javax.annotation.Nullable;

public interface TextFieldViewModel extends ControlViewModel {
    @Nullable
    String getText();

    /**
     * This is the only setter here; every other field of this interface is read-only.
     */
    void setText(@Nullable String text);

    @Nullable
    Color getTextColor();

    @Nullable
    String getPlaceholderText();

    TextFieldInputType getInputType();

    ReturnKeyType getReturnKeyType();

    @Nullable
    Action getReturnKeyTapped();

    @Nullable
    Action getFocusGained();

    @Nullable
    Action getFocusLost();

    @Nullable
    ImageResource getStartImage();

    @Nullable
    ImageResource getEndImage();

    @Nullable
    Integer getMaximumLength();

    Boolean isEnabled();
}
