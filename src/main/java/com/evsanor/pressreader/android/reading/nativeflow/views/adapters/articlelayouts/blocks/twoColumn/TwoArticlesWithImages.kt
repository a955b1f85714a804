/*
 * Accepts a flow for a two-column block of two article cards only when both of the first two cards
 * have a top image. Non-article blocks are filtered out before the check.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class TwoArticlesWithImages(context: Context) : Block {

    override val elementsNeeded = 2
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_2ART

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articles = flowBlocks.filterIsInstance(ArticleCardView::class.java)
        // Short-circuiting on the size test keeps indexes 0 and 1 in range.
        return articles.size >= elementsNeeded &&
                articles[0].article.topImage != null &&
                articles[1].article.topImage != null
    }
}
