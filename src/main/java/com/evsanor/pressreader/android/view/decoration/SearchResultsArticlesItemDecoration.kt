/*
 * Sets spacing for items in a search results list. Placeholder views get zero horizontal offset
 * and nothing else. Views tagged as single cells get padding by side. The no-argument constructor
 * adds a bottom offset to the last adapter item. With more than one column, items from the first
 * article-type view type onward get column-aware horizontal offsets and a bottom gap; that first
 * position is found by scanning the adapter on every call.
 */
package com.evsanor.pressreader.android.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder

class SearchResultsArticlesItemDecoration : RecyclerView.ItemDecoration {

    companion object {
        /**
         * Read once, when the companion object is first initialised.
         */
        private val OFFSET = GlobalConfiguration.getDimensionSize(16)
    }

    /**
     * Only this constructor enables the bottom offset, and columnCount stays 0, so multi-column
     * padding never applies.
     */
    constructor() : super() {
        needAddBottomOffset = true;
    }

    constructor(columnCount: Int) : super() {
        this.columnCount = columnCount;
    }

    /**
     * These initialisers run before either constructor body, so the values set in those bodies are
     * not overwritten.
     */
    private var needAddBottomOffset = false
    private var columnCount = 0

    /**
     * Placeholders get no horizontal offsets; single cells get padding by side,
     * the last item an optional bottom offset, and articles column paddings.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view.getTag(R.string.home_feed_show_placeholder) != null) {
            outRect.left = 0
            outRect.right = 0
            return
        }


        if (view.getTag(R.string.home_feed_single_cell_is_left) != null) {
            val isLeft = view.getTag(R.string.home_feed_single_cell_is_left) as Boolean

            // Left cells get the full OFFSET on the left and half on the right, right cells the
            // reverse; with OFFSET 16 that is 16/8 and 8/16, giving 16 between two neighbours.
            val left = if (!isLeft) OFFSET / 2 else OFFSET
            val right = if (isLeft) OFFSET / 2 else OFFSET
            // This sets the view's own padding, including OFFSET at top and bottom, not outRect.
            view.setPadding(left, OFFSET, right, OFFSET)
        }
        val position = parent.getChildAdapterPosition(view)

        val adapter = parent.adapter
        if (needAddBottomOffset && adapter != null && position == adapter.itemCount - 1) {
            outRect.bottom = OFFSET * 3
        }

        // The scan runs on every call, so its cost grows with the adapter's item count.
        val firstArticleIndex = findFirstArticle(adapter as RecyclerView.Adapter<FlowItemViewHolder<*>>)
        if (columnCount > 1) {
            applyMultiColumnPadding(outRect, view, position, firstArticleIndex)
        }
    }

    private fun findFirstArticle(adapter: RecyclerView.Adapter<FlowItemViewHolder<*>>): Int {
        val itemCount = adapter.itemCount
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                // the first item of one of these view types ends the search
                when (adapter.getItemViewType(i)) {
                    2 -> {
                        return i
                    }
                    101,
                    102,
                    103,
                    104,
                    105, 106 -> {
                        return i
                    }

                }

            }
        }
        // When no view type matches, itemCount is returned, so no position qualifies for column
        // padding.
        return adapter.itemCount
    }

    private fun applyMultiColumnPadding(outRect: Rect, view: View, position: Int, firstArticleIndex: Int) {
        val startPadding = view.context.resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val padding = view.context.resources.getDimensionPixelOffset(R.dimen.search_result_articles_padding)
        // Example: with columnCount 3 and firstArticleIndex 2, position 2 is a start, 3 a middle,
        // 4 a last and 5 a start again.
        val isStartPosition = ((position - firstArticleIndex) % columnCount == 0)
        val isLastPosition = ((position - firstArticleIndex) % columnCount == columnCount - 1)
        // This is the same as position >= firstArticleIndex, so items before the first article
        // keep their earlier offsets.
        if (position > firstArticleIndex - 1) {
            when {
                isStartPosition -> {
                    outRect.left = startPadding
                    outRect.right = padding / 2
                }
                isLastPosition -> {
                    outRect.left = padding / 2
                    outRect.right = startPadding
                }
                else -> {
                    outRect.right = padding / 2
                    outRect.left = padding / 2
                }
            }
            outRect.bottom = padding
        }
    }
}
