/*
 * Accepts flow blocks for a two-column, four-article layout when at least four article cards are
 * present and the first three each have a top image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesThreeSmallImages(context: Context) : Block {
    override val elementsNeeded: Int = 4
    override val type: Int = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_4ART_3SMALLIMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()

        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        // The fourth card counts toward the size check, but its image is never tested.
        if (articleCardViewSet[0].article.topImage == null || articleCardViewSet[1].article.topImage == null ||
            articleCardViewSet[2].article.topImage == null
        ) {
            return false
        }

        return true
    }
}
