/*
 * Accepts the flow blocks for a three-column, three-article text layout whenever at least three
 * article cards are present.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImages(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_NOIMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Only the card count is tested: no image, title or preview rule applies, so any three
        // cards pass.
        return when {
            (newsPieces.size < elementsNeeded) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
