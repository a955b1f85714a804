/*
 * Accepts any run of flow blocks that contains at least one article card, with no image or text
 * checks.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class UpToThreeArticles(context: Context) : Block {
    override val elementsNeeded: Int = 3
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_UNIVERSAL

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        // This test uses 1 rather than elementsNeeded, so runs of one or two articles also pass,
        // while elementsNeeded still reports 3.
        if (articleCardViewSet.size < 1) {
            return false
        }
        return true
    }
}
