/*
 * Accepts the three-article text layout whenever at least three article cards follow. Neither
 * images nor text lengths are checked.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImage(val context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_NOIMAGE
    override val elementsNeeded = 3
    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        // Non-article blocks are dropped first, so they neither count toward the three nor prevent
        // the match.
        val sublist = flowBlocks.filterIsInstance<ArticleCardView>()

        return sublist.size >= elementsNeeded
    }
}
