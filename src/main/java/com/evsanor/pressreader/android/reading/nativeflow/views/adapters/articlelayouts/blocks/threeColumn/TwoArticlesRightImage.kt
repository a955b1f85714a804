/*
 * Accepts flow blocks for a three-column, two-article layout where the second article carries the
 * image and the first supplies enough text to reach the threshold.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class TwoArticlesRightImage(context: Context) : Block {
    override val elementsNeeded: Int = 2
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_RIGHTIMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()
        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }
        // The image check is on the second card, not the first.
        if (articleCardViewSet[1].article.topImage == null) {
            return false
        }

        // Both the title and the preview come from the first card, and the title is weighted by
        // 1.5, so a 200-char title (300) needs a preview of at least 150 characters to reach 450.
        val maxTitleSymbols = (articleCardViewSet[0].article.title?.text?.length ?: 0) * 1.5
        val maxPreviewSymbols = articleCardViewSet[0].article.previewText?.length ?: 0
        if (maxTitleSymbols + maxPreviewSymbols < 450) {
            return false
        }
        return true
    }
}
