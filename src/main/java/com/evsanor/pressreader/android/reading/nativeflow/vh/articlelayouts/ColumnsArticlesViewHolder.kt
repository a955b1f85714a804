/*
 * Builds a grid of article slots in code and binds one composite block's articles into it, slot by
 * slot. The companion's buildGrid creates the views before the holder exists, because its result
 * is the view passed to the superclass constructor. The property initializer then collects the
 * slots in the same row-by-row order into slotViews, so slot index i always shows the block's
 * article i. Subclasses only fix the column, slot and picture counts.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.ArticleViewHelper
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

/**
 * A feed row of a composite block laid out in columns: the slots fill the columns row by row;
 * the first `images` slots show the article picture, the others text only. Slots without an
 * article in the block stay hidden.
 */
open class ColumnsArticlesViewHolder(
    parent: ViewGroup,
    private val columns: Int,
    private val slots: Int,
    private val images: Int
) : FlowItemViewHolder<CompositeArticlesBlock>(buildGrid(parent, columns, slots, images)) {

    /**
     * Flattens rows into one list in reading order, so index = row * columns + column; with 4
     * columns and 5 slots, row 0 gives indices 0–3 and row 1 gives 4. This relies on the grid
     * holding only row layouts and on each inflated slot root being a ViewGroup, or the casts
     * throw.
     */
    private val slotViews: List<ViewGroup> = (itemView as ViewGroup).let { grid ->
        (0 until grid.childCount).flatMap { row ->
            val rowView = grid.getChildAt(row) as ViewGroup
            (0 until rowView.childCount).map { rowView.getChildAt(it) as ViewGroup }
        }
    }

    override fun bind(
        service: Service,
        model: CompositeArticlesBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // Slots beyond the block's article count get null from getOrNull, and articles beyond the
        // slot count are never shown.
        slotViews.forEachIndexed { index, slot ->
            val card = model.articles.getOrNull(index)
            if (card == null) {
                // INVISIBLE rather than GONE keeps the empty slot's share of the row, so the
                // remaining slots keep their width instead of stretching.
                slot.visibility = ViewGroup.INVISIBLE
            } else {
                // Needed because holders are reused: a slot hidden for a short block must be shown
                // again when a longer block is bound.
                slot.visibility = ViewGroup.VISIBLE
                ArticleViewHelper.bindArticle(listener, slot, card.article, card.config)
                // Replaced on every bind, so the click always opens the article currently bound to
                // that slot.
                slot.setOnClickListener { listener.showArticle(card.article, card.article.topImage) }
            }
        }
    }

    /**
     * Left empty: bind keeps no state of its own beyond views and listeners that the next bind
     * overwrites.
     */
    override fun clean() {
    }

    companion object {
        /**
         * Example with columns 2, slots 3, images 1: i=0 opens row 0 with a picture slot, i=1 adds
         * a text slot beside it, and i=2 opens row 1 whose single text slot fills the whole width.
         */
        private fun buildGrid(parent: ViewGroup, columns: Int, slots: Int, images: Int): ViewGroup {
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            val grid = LinearLayout(context)
            grid.orientation = LinearLayout.VERTICAL
            grid.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var row: LinearLayout? = null
            for (i in 0 until slots) {
                // Starts a new row at every multiple of columns; columns must be positive, since 0
                // makes the modulo throw.
                if (i % columns == 0) {
                    row = LinearLayout(context)
                    row.orientation = LinearLayout.HORIZONTAL
                    grid.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                // Slots with index below images use the picture layout; images 0 gives text only,
                // and images ≥ slots gives pictures everywhere.
                val layout = if (i < images) R.layout.article_homefeed_compact_image else R.layout.article_homefeed_compact
                // Inflated with attachToRoot false so that the addView below adds it exactly once,
                // with its own layout params.
                val slot = inflater.inflate(layout, row, false)
                // Width 0 with weight 1 splits each row equally among its slots. row is never null
                // here, because i=0 always opens a row first.
                row!!.addView(slot, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            return grid
        }
    }
}
