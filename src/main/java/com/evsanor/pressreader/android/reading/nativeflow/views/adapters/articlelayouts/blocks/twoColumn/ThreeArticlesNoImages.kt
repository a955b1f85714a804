/*
 * Accepts flow blocks for a two-column, three-article layout when at least three article cards are
 * present and the first has enough title and preview text, and it does not check images.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImages(context: Context) : Block {
    override val elementsNeeded: Int = 3
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_3ART_NO_IMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        // Both lengths come from the first card only, so a 120-char title counts as 180 and a
        // preview under 170 characters falls short of 350.
        val maxTitleSymbols = (articleCardViewSet[0].article.title?.text?.length ?: 0) * 1.5
        val maxPreviewSymbols = articleCardViewSet[0].article.previewText?.length ?: 0
        if (maxTitleSymbols + maxPreviewSymbols < 350) {
            return false
        }

        return true
    }
}
