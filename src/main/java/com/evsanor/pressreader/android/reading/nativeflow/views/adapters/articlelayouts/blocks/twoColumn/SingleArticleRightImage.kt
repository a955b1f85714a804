/*
 * Accepts flow blocks for a two-column single-article layout using the same rules as
 * SingleArticle: the first article card needs a top image and a rate of at least 3.0.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class SingleArticleRightImage(context: Context) : Block {

    override val elementsNeeded: Int = 1
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_1ART_IMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        // Only the first article card is examined, so any later cards in the list do not affect
        // the result.
        if (articleCardViewSet[0].article.topImage == null) {
            return false
        }

        if (articleCardViewSet[0].article.rate < 3.0) {
            return false
        }

        return true
    }
}
