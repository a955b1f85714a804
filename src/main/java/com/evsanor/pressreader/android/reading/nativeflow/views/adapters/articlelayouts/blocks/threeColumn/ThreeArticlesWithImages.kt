/*
 * Checks whether the given flow blocks can fill a three-column layout in which each of three
 * articles shows an image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesWithImages(context: Context) : Block {
    override val elementsNeeded: Int = 3
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_WITHIMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        // Only article cards count, because other block types in the list are skipped before
        // indexing.
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        // Each of the first three cards needs a top image, and a fourth or later card is not
        // examined.
        if (articleCardViewSet[0].article.topImage == null || articleCardViewSet[1].article.topImage == null || articleCardViewSet[2].article.topImage == null
        ) {
            return false
        }

        return true
    }
}
