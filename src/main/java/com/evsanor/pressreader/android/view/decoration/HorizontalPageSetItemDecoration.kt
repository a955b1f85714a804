/*
 * Computes spacing for a horizontal strip of bookmarked pages, so pages forming a spread sit flush
 * while other neighbours are separated by space. The page list is scanned once at construction to
 * record the positions that get no leading gap, along with the list size. getItemOffsets reads
 * both, and swaps left and right when isRightToLeft is set.
 */
package com.evsanor.pressreader.android.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPage

class HorizontalPageSetItemDecoration(private val isRightToLeft: Boolean, private val space: Int,
                                      pages: List<BookmarkedPage>?) : RecyclerView.ItemDecoration() {

    /**
     * Indexes of pages whose number is odd and exactly one more than the previous entry's number.
     */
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

        // The first item gets half the space on its leading side, and the last gets a full space
        // on its trailing side. With one page, size - 1 equals 0, so only the first branch runs.
        when (pos) {
            0 -> {
                if (isRightToLeft) outRect.right = space / 2 else outRect.left = space / 2
            }
            size - 1 -> {
                if (isRightToLeft) outRect.left = space else outRect.right = space
            }
        }

        outRect.top = space / 2
        outRect.bottom = space / 2
    }
}
