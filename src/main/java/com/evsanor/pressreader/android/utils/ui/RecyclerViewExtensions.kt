/*
 * Collects the attached child views for an adapter range, grouped into rows by their top edge.
 */
package com.evsanor.pressreader.android.utils.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

fun RecyclerView.getVisibleRows(positionStart: Int, itemCount: Int): Array<Array<View>> {
    // Start 12 with the first child at 10 gives shift 2; with 5 children and 4 items, min(5, 6)-2
    // gives 3 views.
    val childShift = positionStart - this.getChildAdapterPosition(getChildAt(0))
    val localCount =
        min(this.childCount, itemCount + childShift).let { max(it - childShift, 0) }

    val visible = Array(localCount) { i ->
        val view = this.getChildAt(i + childShift)
        view
    }.asSequence().filterNotNull().groupByTo(LinkedHashMap(), {it.top})

    return visible.values.map{it.toTypedArray()}.toTypedArray()
}
