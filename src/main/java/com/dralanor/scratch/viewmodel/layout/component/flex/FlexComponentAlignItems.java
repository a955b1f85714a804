/*
 * Values for alignItems; unlike alignContent it has BASELINE and no spacing constants.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

public enum FlexComponentAlignItems {
    STRETCH, FLEX_START, FLEX_END, CENTER, BASELINE
}
