/*
 * Returns the system status bar height in pixels plus params as an offset; for example, 24 plus
 * "8" gives 32.0. An unresolved resource counts as 0.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.view.View

class StatusBarComputation : Computation {

    override fun compute(view: View, params: String): Double {
        val statusBarHeightId = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarHeightId > 0) {
            view.resources.getDimensionPixelSize(statusBarHeightId)
        } else {
            0
        }
        return (statusBarHeight + params.toDouble())
    }

}
