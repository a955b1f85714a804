/*
 * Accepts the flow blocks for a three-column, three-article layout when three article cards exist
 * and the first has a top image plus enough text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesOneImage(context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_1IMAGE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // Uses the same weighted score as the 350-point layouts but with a bar of 300. For
        // example, a title of 80 gives 120, and a preview of 180 brings it to 300, which passes.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage == null ||
                    (newsPieces[0].article.title?.text?.length ?: 0) * 1.5 +
                    (newsPieces[0].article.previewText?.length ?: 0) < 300) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
