/*
 * Values for flexDirection: row or column, each with a reversed variant.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

public enum FlexComponentDirection {
    ROW, ROW_REVERSE, COLUMN, COLUMN_REVERSE
}
