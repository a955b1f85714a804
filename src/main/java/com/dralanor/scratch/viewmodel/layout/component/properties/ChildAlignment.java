/*
 * Child alignment values covering horizontal, vertical and fully centred positions.
 */
package com.dralanor.scratch.viewmodel.layout.component.properties;

public enum ChildAlignment {
    LEFT, RIGHT, CENTER_HORIZONTAL, TOP, BOTTOM, CENTER_VERTICAL, CENTER
}
