/*
 * Vertical alignment values, the value type of the verticalAlignment property.
 */
package com.dralanor.scratch.viewmodel.layout.component.properties;

public enum VerticalAlignment {
    TOP, BOTTOM, CENTER
}
