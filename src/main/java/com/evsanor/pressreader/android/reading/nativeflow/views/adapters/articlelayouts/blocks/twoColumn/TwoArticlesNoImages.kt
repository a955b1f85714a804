/*
 * Accepts a flow for a two-column block of two article cards whenever at least two ArticleCardView
 * items are present, ignoring other block kinds.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class TwoArticlesNoImages(context: Context) : Block {

    override val elementsNeeded = 2
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_2ART_NOIMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articles = flowBlocks.filterIsInstance(ArticleCardView::class.java)
        // Images are not checked, so cards that have them pass as well.
        return articles.size >= elementsNeeded
    }
}
