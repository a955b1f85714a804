/*
 * Accepts flow blocks for a two-column, four-article layout when there are at least four article
 * cards and the first, second and fourth have top images.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesOneLargeTwoSmallImages(context: Context) : Block {
    override val elementsNeeded = 4
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_4ART_1LARGE_2SMALL_IMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articleCardViewSet = flowBlocks.filterIsInstance<ArticleCardView>()

        if (articleCardViewSet.size < elementsNeeded) {
            return false
        }

        // The third card (index 2) is not checked and may lack an image.
        if (articleCardViewSet[0].article.topImage == null || articleCardViewSet[1].article.topImage == null ||
            articleCardViewSet[3].article.topImage == null
        ) {
            return false
        }

        return true
    }
}
