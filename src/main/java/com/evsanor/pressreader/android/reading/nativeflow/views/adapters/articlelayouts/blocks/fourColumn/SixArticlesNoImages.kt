/*
 * Accepts the six-article text layout when at least six article cards follow and none of the first
 * six has a top image.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class SixArticlesNoImages(context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_6ART_NOIMAGE
    override val elementsNeeded = 6

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val sublist = flowBlocks.filterIsInstance<ArticleCardView>()
        if (sublist.size >= elementsNeeded) {
            // The imageless cards among the first six are counted and compared with six, so a
            // single image in that range rejects the layout. Later cards are ignored.
            if (sublist.take(elementsNeeded).filter { it.article.topImage == null }.size == elementsNeeded) {
                return true
            }
        }
        return false
    }
}
