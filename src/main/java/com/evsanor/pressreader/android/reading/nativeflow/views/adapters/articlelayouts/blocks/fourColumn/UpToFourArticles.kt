/*
 * Universal four-column layout that accepts any list containing at least one article card,
 * whatever its images or text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class UpToFourArticles(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_UNIVERSAL

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Any single article is enough; up to elementsNeeded are taken
        return when {
            (newsPieces.size < 1) -> false
            else -> true
        }
    }

    /**
     * validate never reads this value, so lists with one to three cards still pass.
     */
    override val elementsNeeded: Int
        get() = 4
}
