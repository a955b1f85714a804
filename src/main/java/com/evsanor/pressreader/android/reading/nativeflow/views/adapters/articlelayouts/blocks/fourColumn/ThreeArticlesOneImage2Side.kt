/*
 * Accepts the flow blocks when at least three article cards exist and the first has a top image, a
 * title of 45 or more characters and a preview of 300 or more.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesOneImage2Side(val context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_2SIDE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Title and preview are tested separately, so a very long preview cannot make up for a
        // short title. A missing title or preview counts as 0.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage == null ||
                    newsPieces[0].article.title?.text?.length ?: 0 < 45 ||
                    newsPieces[0].article.previewText?.length ?: 0 < 300) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
