/*
 * Accepts a flow for a two-column block of three article cards in which the second and third cards
 * have top images. Non-article blocks are filtered out first, and the lead card needs no image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.descriptionSpace
import com.evsanor.pressreader.android.reading.nativeflow.blocks.titleSpace
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesTwoSmallImages(context: Context) : Block {

    override val elementsNeeded = 3
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_3ART_2SMALLIMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val articles = flowBlocks.filterIsInstance(ArticleCardView::class.java)
        // The size test runs first, so indexes 1 and 2 are only read when three cards exist. The
        // two small cards' title space, doubled, must cover the lead's title plus description: 3
        // and 4 give 14, which is enough for a lead of 6 plus 8.
        return articles.size >= elementsNeeded &&
                articles[1].article.topImage != null &&
                articles[2].article.topImage != null &&
                2 * (articles[1].titleSpace() + articles[2].titleSpace()) >= articles[0].titleSpace() +
                articles[0].descriptionSpace()
    }
}
