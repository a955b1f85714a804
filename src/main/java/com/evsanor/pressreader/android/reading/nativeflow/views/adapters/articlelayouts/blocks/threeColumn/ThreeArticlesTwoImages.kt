/*
 * Checks whether the given flow blocks can fill a three-column layout of three articles, two with
 * images, by testing image presence and text length on the article cards in list order.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesTwoImages(context: Context) : Block {
    override val elementsNeeded: Int = 3
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_2IMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        // Non-article blocks are dropped, so the indices below count article cards only, and any
        // cards after the third are ignored.
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()

        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        if (articleCardViewSet[0].article.topImage == null || articleCardViewSet[1].article.topImage == null) {
            return false
        }

        // The title counts 1.5 times and a missing title or preview counts as 0, so a 100-char
        // first title (150) plus a 199-char third preview gives 349 and fails, while 200 gives 350
        // and passes.
        val maxTitleSymbols = (articleCardViewSet[0].article.title?.text?.length ?: 0) * 1.5
        val maxPreviewSymbols = articleCardViewSet[2].article.previewText?.length ?: 0
        if (maxTitleSymbols + maxPreviewSymbols < 350) {
            return false
        }

        return true
    }
}
