/*
 * Accepts a list of flow blocks for this layout when it holds at least three article cards and the
 * first card carries enough text. Other block types are dropped by the filter.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImages2Column(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_NOIMAGE_2COL

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // The first card fails only if both pairs fail. It passes with title ≥30 and preview ≥350,
        // or with title ≥60 and preview ≥150. For example, title 40 with preview 200 fails, and
        // title 70 with preview 200 passes.
        return when {
            (newsPieces.size < elementsNeeded ||
                    ((newsPieces[0].article.title?.text?.length ?: 0 < 30 ||
                            newsPieces[0].article.previewText?.length ?: 0 < 350) &&
                            (newsPieces[0].article.title?.text?.length ?: 0 < 60 ||
                                    newsPieces[0].article.previewText?.length ?: 0 < 150))) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
