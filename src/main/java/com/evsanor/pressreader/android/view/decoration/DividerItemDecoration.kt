/*
 * Paints a straight line after each visible RecyclerView child except the last, using a Paint
 * built from a color resource and a stroke-width resource. In vertical orientation the line sits
 * under a row; in horizontal orientation it sits beside an item. Margin resource ids are converted
 * to pixels once through MarginDimens.toRect and then offset the line's end points. Drawing
 * happens in onDraw, so the lines sit beneath the item views.
 */
package com.evsanor.pressreader.android.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R

class DividerItemDecoration @JvmOverloads constructor(
    context: Context,
    @ColorRes colorResId: Int = R.color.grey_10,
    @DimenRes sizeResId: Int,
    margins: MarginDimens = MarginDimens(0, 0, 0, 0),
    val orientation: Orientation = Orientation.VERTICAL
) : RecyclerView.ItemDecoration() {

    enum class Orientation {
        HORIZONTAL, VERTICAL
    }

    private val marginsRect = margins.toRect(context)

    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, colorResId)
        // The stroke width is the unrounded pixel dimension, and the stroke is centred on the
        // coordinates passed to drawLine.
        strokeWidth = context.resources.getDimension(sizeResId)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Using one less than the child count skips the last visible child, so with a single child
        // nothing is drawn.
        val childCount = parent.childCount - 1
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (orientation == Orientation.VERTICAL) {
                    // Vertical case: x runs from the child's left padding plus the left margin to
                    // its width minus the right padding and the right margin, around the child's
                    // bottom edge.
                    c.drawLine((child.x + child.paddingLeft + marginsRect.left),
                        (child.y + child.height + marginsRect.top),
                        (child.x + child.width - child.paddingRight - marginsRect.right),
                        (child.y + child.height - marginsRect.bottom),
                        paint)
                } else {
                    // Horizontal case: y spans the child's height inside its top and bottom
                    // padding and margins, near the child's right edge.
                    c.drawLine((child.x + child.width + marginsRect.left),
                        (child.y + child.paddingTop + marginsRect.top),
                        (child.x + child.width - marginsRect.right),
                        (child.y + child.height - child.paddingBottom - marginsRect.bottom),
                        paint)
                }
            }
        }
        super.onDraw(c, parent, state)
    }
}
