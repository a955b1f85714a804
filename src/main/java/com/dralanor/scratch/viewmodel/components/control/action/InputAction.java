package com.dralanor.scratch.viewmodel.components.control.action;

/**
 * An action that receives a value from the control, such as a selection.
 */
public interface InputAction<T> {
    void perform(T input);
}
