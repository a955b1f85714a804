/*
 * Horizontal alignment values, the value type of the alignment property.
 */
package com.dralanor.scratch.viewmodel.layout.component.properties;

public enum Alignment {
    LEFT, RIGHT, CENTER
}
