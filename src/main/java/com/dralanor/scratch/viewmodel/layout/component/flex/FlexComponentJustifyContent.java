/*
 * Values for justifyContent, the same constants as alignContent minus STRETCH.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

public enum FlexComponentJustifyContent {
    FLEX_START, FLEX_END, CENTER, SPACE_BETWEEN, SPACE_AROUND
}
