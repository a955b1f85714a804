/*
 * Returns params as a number and ignores the view; a non-numeric string throws.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.view.View

class SafeInsetsComputation : Computation {

    override fun compute(view: View, params: String): Double {
        return params.toDouble()
    }

}
