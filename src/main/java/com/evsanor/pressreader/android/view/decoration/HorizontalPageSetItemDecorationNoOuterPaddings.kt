/*
 * Uses the same spread detection as HorizontalPageSetItemDecoration, but zeroes the outer edge of
 * the first and last items and all vertical offsets. As a result, space remains only between
 * neighbours that are not part of one spread. The set of flush positions and the list size are
 * fixed at construction.
 */
package com.evsanor.pressreader.android.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPage

class HorizontalPageSetItemDecorationNoOuterPaddings(private val isRightToLeft: Boolean, private val space: Int,
                                                     pages: List<BookmarkedPage>?) : RecyclerView.ItemDecoration() {

    private var nonGapItems = mutableSetOf<Int>()

    private var size = 0

    init {
        if (!pages.isNullOrEmpty()) {
            size = pages.size
            var previousPageNumer = -1
            var index = 0

            nonGapItems = pages.mapNotNull { page ->
                val hasNoGap = (previousPageNumer == page.pageNumber - 1) && (page.pageNumber % 2 == 1)
                previousPageNumer = page.pageNumber
                val currentIndex = index
                index++
                if (hasNoGap) currentIndex else null
            }.toMutableSet()
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildLayoutPosition(view)

        (if (pos > 0 && nonGapItems.contains(pos)) 0 else space).let {
            if (isRightToLeft) {
                outRect.right = it
            } else {
                outRect.left = it
            }
        }

        // Because the first-item branch is checked first, a single-page list keeps its trailing
        // space.
        when (pos) {
            0 -> {//first item
                if (isRightToLeft) outRect.right = 0 else outRect.left = 0
            }
            size - 1 -> {//last item
                if (isRightToLeft) outRect.left = 0 else outRect.right = 0
            }
        }

        outRect.top = 0
        outRect.bottom = 0
    }
}
