/*
 * Values for the alignContent property: six constants, with STRETCH declared first at ordinal
 * zero.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

public enum FlexComponentAlignContent {
    STRETCH, FLEX_START, FLEX_END, CENTER, SPACE_BETWEEN, SPACE_AROUND
}
