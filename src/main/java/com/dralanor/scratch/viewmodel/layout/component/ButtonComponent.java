/*
 * Declares a button that is also a view, a button view model and a label, adding nullable tint,
 * selected-tint and text-position getters.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.components.control.button.ButtonViewModel;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;

import javax.annotation.Nullable;

public interface ButtonComponent extends ViewComponent, ButtonViewModel, LabelComponent {
    @Nullable
    ComponentRGBColor getTintColor();

    @Nullable
    ComponentRGBColor getSelectedTintColor();

    @Nullable
    ChildAlignment getTextPosition();
}
