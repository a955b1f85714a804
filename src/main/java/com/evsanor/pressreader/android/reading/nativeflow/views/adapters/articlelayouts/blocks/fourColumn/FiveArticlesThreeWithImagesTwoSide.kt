/*
 * Accepts the five-article four-column layout when at least five article cards follow and the
 * first three carry a top image. The fourth and fifth cards may have an image or not.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FiveArticlesThreeWithImagesTwoSide(context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_5ART_IMAGES
    override val elementsNeeded = 5

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        return with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            // The size test comes first, so get(0) to get(2) is never reached on a list shorter
            // than five, where it would throw.
            return@with size >= elementsNeeded &&
                    get(0).article.topImage != null &&
                    get(1).article.topImage != null &&
                    get(2).article.topImage != null
        }
    }
}
