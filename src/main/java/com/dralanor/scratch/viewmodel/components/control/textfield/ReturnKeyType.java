package com.dralanor.scratch.viewmodel.components.control.textfield;

/**
 * What the keyboard's return key shows and does.
 */
public enum ReturnKeyType {
    DEFAULT,
    DONE
}
