package com.dralanor.scratch.viewmodel.components.control.textfield;

/**
 * The kind of text a field takes. PASSWORD masks the text, PASSWORD_VISIBLE shows it.
 */
public enum TextFieldInputType {
    DEFAULT,
    PASSWORD,
    PASSWORD_VISIBLE
}
