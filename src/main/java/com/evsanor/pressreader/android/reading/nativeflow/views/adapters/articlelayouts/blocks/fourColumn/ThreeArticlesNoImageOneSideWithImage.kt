/*
 * Decides whether the first three article cards in a list of flow blocks fit this layout: the
 * first two need no top image and long text, and the third needs a top image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImageOneSideWithImage(val context: Context) : Block {

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_ONESIDE

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val newsPieces = flowBlocks.filterIsInstance<ArticleCardView>()
        // The size test comes first so the chain stops before indexing missing cards. A null title
        // or preview counts as length 0, so a 59-character title fails.
        return when {
            (newsPieces.size < elementsNeeded ||
                    newsPieces[0].article.topImage != null || newsPieces[0].article.title?.text?.length ?: 0 < 60 ||
                    newsPieces[0].article.previewText?.length ?: 0 < 350 ||
                    newsPieces[1].article.topImage != null || newsPieces[1].article.previewText?.length ?: 0 < 350 ||
                    newsPieces[2].article.topImage == null
                    ) -> false
            else -> true
        }
    }

    override val elementsNeeded: Int
        get() = 3
}
