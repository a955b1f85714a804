/*
 * Selects whether SizeForViewWithIdComputation reports a width or a height.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

enum class SizeComputation {
    WIDTH,
    HEIGHT
}
