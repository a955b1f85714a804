/*
 * Component with optional text and text colour, both of which may be null; LabelViewModelBase
 * implements it.
 */
package com.dralanor.scratch.viewmodel.components.label;

import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.ComponentViewModel;

import javax.annotation.Nullable;

public interface LabelViewModel extends ComponentViewModel {
    @Nullable
    String getText();

    @Nullable
    Color getTextColor();
}
