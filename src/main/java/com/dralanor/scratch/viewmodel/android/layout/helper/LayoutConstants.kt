/*
 * Holds the reserved layout reference tokens that the String helpers match against.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

class LayoutConstants {
    companion object {
        val LAYOUT_PARENT = "parent"
        val LAYOUT_CONTENT = "content"
        val COMPUTATION_PREFIX = "#:"
    }
}
