/*
 * Contract for named layout values computed from a view and a params string.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.view.View

interface Computation {
    fun compute(view: View, params: String): Double
}
