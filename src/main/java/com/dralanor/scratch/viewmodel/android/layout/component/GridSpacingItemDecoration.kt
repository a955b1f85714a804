/*
 * Computes per-item offsets for a grid RecyclerView. Outer edges get the given insets and inner
 * edges get half the item spacing. Every row but the last gets line spacing below it.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val itemSpacing: Int,
    private val lineSpacing: Int,
    private val insets: Rect
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        // Define horizontal spacing
        val horizontalSlot = position % spanCount
        // The column is position modulo spanCount. With spanCount 3, position 4 is slot 1, so both
        // its sides get itemSpacing / 2, and neighbouring halves form the gap; an odd spacing of 5
        // yields 2 + 2.
        if (horizontalSlot == 0) {
            outRect.left = insets.left
        } else {
            outRect.left = itemSpacing / 2
        }
        if (horizontalSlot == spanCount - 1) {
            outRect.right = insets.right
        } else {
            outRect.right = itemSpacing / 2
        }

        // Define top spacing
        val hasParentTopSpacing = position < spanCount
        // Only the first row sets top; gaps between rows come from the bottom of the row above.
        if (hasParentTopSpacing) {
            outRect.top = insets.top
        }

        // Define bottom spacing
        val isLastChild = position >= state.itemCount - getLastRowChildCount(
            state.itemCount,
            spanCount
        )
        // With 7 items and spanCount 3, the last row holds 7 % 3 = 1 item, so only position 6
        // counts. With 6 items, remainder 0 means a full row, positions 3 to 5.
        if (isLastChild) {
            outRect.bottom = insets.bottom
        } else {
            outRect.bottom = lineSpacing
        }
    }

    private fun getLastRowChildCount(totalItemCount: Int, spanCount: Int): Int {
        val remainder = totalItemCount % spanCount
        return if (remainder != 0) {
            remainder
        } else {
            spanCount
        }
    }
}
