/*
 * Returns params percent of the parent's height; for example, "50" with a 300-pixel parent gives
 * 150.0. A non-View parent counts as 0.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.view.View

class HeightPercentageComputation : Computation {

    override fun compute(view: View, params: String): Double {
        return getParentHeight(view).toDouble() * params.toInt() / 100
    }

    private fun getParentHeight(view: View): Int {
        return ((view.parent as? View)?.height ?: 0)
    }

}
