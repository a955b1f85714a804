/*
 * Accepts the flow blocks for a three-column, five-article text layout when five article cards are
 * present and the first has enough text. Images are not checked.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FiveArticlesNoImages(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_5ART_NOIMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Weighted text score of the first card: a title of 60 gives 90, and a preview of 260
        // brings it to 350, which passes.
        return when {
            (newsPieces.size < elementsNeeded ||
                    (newsPieces[0].article.title?.text?.length ?: 0) * 1.5 + (newsPieces[0].article.previewText?.length ?: 0) < 350) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 5
}
