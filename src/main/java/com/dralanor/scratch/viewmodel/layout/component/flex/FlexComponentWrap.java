/*
 * Values for flexWrap, with NOWRAP declared first at ordinal zero.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

public enum FlexComponentWrap {
    NOWRAP, WRAP, WRAP_REVERSE
}
