/*
 * Accepts the flow blocks for a three-column, six-article layout only when at least six article
 * cards exist and each of the first six has a top image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class SixArticlesWithImages(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_6ART_WITHIMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Each index is checked in turn, and a single missing image among the first six rejects
        // the layout. Any seventh or later card is not inspected.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage == null ||
                    newsPieces[1].article.topImage == null ||
                    newsPieces[2].article.topImage == null ||
                    newsPieces[3].article.topImage == null ||
                    newsPieces[4].article.topImage == null ||
                    newsPieces[5].article.topImage == null) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 6
}
