/*
 * Decides whether the next flow blocks can fill an eight-article four-column layout in which every
 * card shows a top image. Non-article blocks are ignored, and only the first eight article cards
 * are inspected.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class EightArticlesWithImages(context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_8ART_IMAGES
    override val elementsNeeded = 8
    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        val sublist = flowBlocks.filterIsInstance<ArticleCardView>()
        if (sublist.size >= elementsNeeded) {
            // Cards after the eighth are not checked, so a ninth card without an image does not
            // stop the match.
            if (sublist.take(elementsNeeded).filter { it.article.topImage != null }.size == elementsNeeded) {
                return true
            }
        }
        return false
    }
}
