/*
 * Accepts flow blocks for a two-column layout built around one article, where the first article
 * card must have a top image and a rate of at least 3.0.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class SingleArticle(context: Context) : Block {

    override val elementsNeeded: Int = 1
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_1ART

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }
        if (articleCardViewSet[0].article.topImage == null) {
            return false
        }

        // The bound is inclusive, so a rate of exactly 3.0 passes and 2.9 fails.
        if (articleCardViewSet[0].article.rate < 3.0) {
            return false
        }
        return true
    }
}
