/*
 * Horizontal LinearLayout that hides optional children when the row is too wide for its space.
 * onMeasure first measures every child at wrap content and sums their widths and start/end
 * margins. It then walks the children from last to first and sets to GONE each one tagged
 * "unnecessary", as long as the sum still exceeds the available width. Only after that does
 * LinearLayout measure the remaining children. Children are never set back to visible here.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.MarginLayoutParamsCompat

/**
 * Status line for article without fixed relative position against edges
 * Responsible for hiding inessential article status parts when there is no place for them on the line
 */

class ArticleStatusLine(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    /**
     * Example: 300 px available and children of 120, 100 and 110 px where the last is tagged
     * "unnecessary" gives a sum of 330, so the last is hidden, the sum drops to 220 and no more
     * children are hidden.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val freeSpace: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        measureChildrenForMaxWidth(widthMeasureSpec, heightMeasureSpec)
        var childrenMaxWidth = maxChildWidth
        for (i in childCount - 1 downTo 0) {
            val childView = getChildAt(i)
            val tag = childView.tag
            // Any tag other than the exact string "unnecessary", including a missing tag, marks
            // the child as one that is never hidden.
            val isEssential = (tag == null) || (tag != "unnecessary")
            if (!isEssential && (childrenMaxWidth > freeSpace)) {
                // Giving enough space on status line for essential elements
                // by hiding inessential ones together with their margins
                childView.visibility = View.GONE
                childrenMaxWidth -= (childView.measuredWidth +
                        (if (childView.layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(childView.layoutParams as ViewGroup.MarginLayoutParams) else 0) +
                        (if (childView.layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(childView.layoutParams as ViewGroup.MarginLayoutParams) else 0))
            }
        }
        // The final measurement runs after the visibility changes, so LinearLayout leaves out the
        // children that are now GONE.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Counts every child whatever its visibility; a child whose layout params are not
     * MarginLayoutParams adds only its measured width.
     */
    private val maxChildWidth: Int
        get() {
            val allViews = ArrayList<View>()
            for (i in 0 until childCount) {
                allViews.add(getChildAt(i))
            }
            var maxWidth = 0
            for (view in allViews) {
                maxWidth += (view.measuredWidth +
                        (if (view.layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(view.layoutParams as ViewGroup.MarginLayoutParams) else 0) +
                        (if (view.layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(view.layoutParams as ViewGroup.MarginLayoutParams) else 0))
            }
            return maxWidth
        }

    /**
     * Padding is passed as 0 to getChildMeasureSpec, so this container's own padding is not
     * subtracted from the width given to each child.
     */
    private fun measureChildrenForMaxWidth(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val allViews = ArrayList<View>()
        for (i in 0 until childCount) {
            allViews.add(getChildAt(i))
        }
        for (view in allViews) {
            view.measure(
                getChildMeasureSpec(widthMeasureSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT),
                getChildMeasureSpec(heightMeasureSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }
}
