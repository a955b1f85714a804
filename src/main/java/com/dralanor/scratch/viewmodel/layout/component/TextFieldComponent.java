/*
 * Combines the Component and TextFieldViewModel contracts and adds text-field data: user input,
 * text and hint colors, and a focus value that, unlike the others, can also be set. Every getter
 * may return null.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldViewModel;
import com.dralanor.scratch.viewmodel.layout.component.action.TextFieldFocus;
import com.dralanor.scratch.viewmodel.layout.component.action.UserInput;

import javax.annotation.Nullable;

public interface TextFieldComponent extends Component, TextFieldViewModel {
    @Nullable
    UserInput<String> userInput();

    @Nullable
    ComponentRGBColor textRGBColor();

    @Nullable
    ComponentRGBColor hintTextColor();

    @Nullable
    TextFieldFocus textFieldFocus();

    void setTextFieldFocus(@Nullable TextFieldFocus focus);
}
