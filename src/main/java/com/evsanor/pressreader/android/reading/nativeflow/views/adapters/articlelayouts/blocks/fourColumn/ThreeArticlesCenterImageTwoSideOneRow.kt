/*
 * Needs three article cards and a top image on the first, with no text-length check. Any input
 * that ThreeArticlesCenterImageTwoSide rejects only for short text therefore still passes here.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesCenterImageTwoSideOneRow(val context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_CENTER_2SIDE_ONEROW
    override val elementsNeeded = 3

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            return this.size >= elementsNeeded &&
                    get(0).article.topImage != null
        }
    }
}
