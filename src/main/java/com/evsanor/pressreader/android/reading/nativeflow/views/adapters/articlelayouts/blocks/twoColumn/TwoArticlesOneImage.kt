/*
 * Accepts a flow for a two-column block of two article cards in which the second card has a top
 * image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class TwoArticlesOneImage(context: Context) : Block {

    override val elementsNeeded = 2
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_2ART_1IMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articles = flowBlocks.filterIsInstance(ArticleCardView::class.java)
        // The first card's image is not checked, and the size test runs first so index 1 is only
        // read when two cards exist.
        return articles.size >= elementsNeeded && articles[1].article.topImage != null
    }
}
