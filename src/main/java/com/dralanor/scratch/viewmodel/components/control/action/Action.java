package com.dralanor.scratch.viewmodel.components.control.action;

/**
 * What a control does when the user triggers it.
 */
public interface Action {
    void perform();
}
