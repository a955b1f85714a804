/*
 * Reserves and paints a bar below each item of a vertical list except the last. The dp size is
 * turned into pixels once. getItemOffsets makes room under each item, and onDraw fills that room
 * across the list's width inside its horizontal padding.
 */
package com.evsanor.pressreader.android.publications.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of the given colour and size (in dp) between the items of a vertical list.
 */
class VerticalDividerItemDecoration(context: Context, color: Int, sizeDp: Float) : RecyclerView.ItemDecoration() {

    /**
     * The size is kept as float pixels for drawing, while offsets truncate it: 1.5 px leaves a 1
     * px gap under a bar drawn 1.5 px tall.
     */
    private val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, context.resources.displayMetrics)
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = if (parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1) size.toInt() else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // This skips the last item, matching the zero offset it gets above.
            if (parent.getChildAdapterPosition(child) >= count - 1) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
        }
    }
}
