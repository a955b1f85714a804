/*
 * Accepts flow blocks for a three-column, two-article layout whenever they include at least two
 * article cards, and it checks neither images nor text length.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class TwoArticlesNoImages(context: Context) : Block {
    override val elementsNeeded: Int = 2
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_NOIMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        // Blocks of other types do not count toward the two required cards, however many there
        // are.
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }
        return true
    }
}
