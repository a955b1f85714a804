/*
 * Accepts the flow blocks for a three-column, four-article layout when at least four article cards
 * exist and the first two carry top images.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesTwoImages(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_4ART_2IMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Indexes count article cards after filtering, not raw blocks, so a non-card block between
        // cards does not shift which cards need images. Cards three and four are not checked.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage == null ||
                    newsPieces[1].article.topImage == null) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 4
}
