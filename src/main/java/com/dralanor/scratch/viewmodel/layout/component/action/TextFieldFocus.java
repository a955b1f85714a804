package com.dralanor.scratch.viewmodel.layout.component.action;

/**
 * Action with focus/blur states for use with TextField.
 */
public interface TextFieldFocus {

    /**
     * Takes no argument. The text field is implied by the implementing instance.
     */
    void gainFocus();

    void loseFocus();
}
