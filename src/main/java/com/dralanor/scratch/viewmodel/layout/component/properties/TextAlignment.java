/*
 * Text alignment values, including vertically centred left and right options.
 */
package com.dralanor.scratch.viewmodel.layout.component.properties;

public enum TextAlignment {
    TOP, BOTTOM, LEFT, RIGHT, CENTER, VCENTER_LEFT, VCENTER_RIGHT
}
