/*
 * Accepts flow blocks for a three-column, two-article layout when there are at least two article
 * cards and the first one has a top image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class TwoArticlesCenterImage(context: Context) : Block {
    override val elementsNeeded: Int = 2
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_CENTERIMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }
        // Only the first card's image is tested, so the second card may have none.
        if (articleCardViewSet[0].article.topImage == null) {
            return false
        }
        return true
    }
}
