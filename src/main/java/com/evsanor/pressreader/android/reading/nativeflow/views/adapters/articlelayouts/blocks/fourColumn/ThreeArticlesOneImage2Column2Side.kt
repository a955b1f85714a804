/*
 * Accepts the flow blocks when there are at least three article cards and the first has a top
 * image plus enough text. Cards two and three only have to exist.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesOneImage2Column2Side(val context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_2COL_2SIDE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // The text score is title length × 1.5 + preview length, compared as a Double. A title of
        // 100 and a preview of 200 reach exactly 350 and pass. A preview of 199 fails.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage == null ||
                    (newsPieces[0].article.title?.text?.length ?: 0) * 1.5 + (newsPieces[0].article.previewText?.length ?: 0) < 350) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
