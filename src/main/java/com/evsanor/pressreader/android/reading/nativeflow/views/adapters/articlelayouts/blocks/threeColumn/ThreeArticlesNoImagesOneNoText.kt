/*
 * Accepts the flow blocks for this three-column layout when at least three article cards exist and
 * the first card has a long title.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImagesOneNoText(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_NOIMAGE_1NOTEXT

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Only the first title is measured and must be 90 or more characters. A null title counts
        // as 0, and previews are not checked.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.title?.text?.length ?: 0 < 90) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
