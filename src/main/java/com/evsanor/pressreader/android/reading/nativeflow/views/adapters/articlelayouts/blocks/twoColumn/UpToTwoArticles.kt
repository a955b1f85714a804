/*
 * Accepts a flow for the universal two-column block type as long as it holds at least one article
 * card.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class UpToTwoArticles(context: Context) : Block {

    override val elementsNeeded = 2
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_UNIVERSAL

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articles = flowBlocks.filterIsInstance(ArticleCardView::class.java)
        // A single card is enough here, even though elementsNeeded is 2.
        return articles.size >= 1
    }
}
