/*
 * Accepts flow blocks for a two-column, three-article layout when at least three article cards are
 * present and the first one has a top image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesOneLargeImage(context: Context) : Block {
    override val elementsNeeded: Int = 3
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_3ART_1LARGEIMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()

        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        // Only the first card needs an image, and the second and third are counted but not
        // inspected.
        if (articleCardViewSet[0].article.topImage == null) {
            return false
        }

        return true
    }
}
