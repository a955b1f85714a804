/*
 * Draws a drawable divider below each visible RecyclerView child except the last. Each divider is
 * inset horizontally by the list's padding plus a feed margin. The drawable is resolved once at
 * construction and reused, with new bounds, for every child on each pass.
 */
package com.evsanor.pressreader.android.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R

class BookmarkDividerItemDecoration(context: Context, @DrawableRes dividerRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * The `!!` makes construction throw if the resource resolves to null.
     */
    private val mDivider: Drawable = ContextCompat.getDrawable(context, dividerRes)!!

    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        val horizontalPadding = parent.context.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin)
        val left = parent.paddingLeft + horizontalPadding
        val right = parent.width - parent.paddingRight - horizontalPadding
        val childCount = parent.childCount

        if (childCount > 0) {
            for (i in 0 until childCount) {
                // Breaking at the last index leaves the final visible child without a divider:
                // with three children, dividers appear under children 0 and 1 only.
                if (i == childCount - 1) {
                    break
                } else {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    // The divider starts just past the child's bottom margin and is as tall as the
                    // drawable's intrinsic height.
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + mDivider.intrinsicHeight

                    mDivider.setBounds(left, top, right, bottom)
                    mDivider.draw(c)
                }
            }
        }
    }
}
