/*
 * Accepts the flow blocks for a single-article, three-column layout when at least one article card
 * exists and the first card has a top image; text length plays no part.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class OneArticleOneImage(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_1ART_1IMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // The || short-circuits, so an empty card list returns false without indexing.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage == null) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 1
}
