package com.dralanor.scratch.viewmodel.layout.component.action;

/**
 * Action to report TextField user input change.
 */
public interface UserInput<T> {
    /**
     * The type of the reported value is fixed by T for each field.
     */
    void didChange(T userInput);
}
