/*
 * Accepts the four-article four-column text layout whenever at least four article cards follow,
 * counting only ArticleCardView entries among the flow blocks. Images are not inspected, so cards
 * that do have a top image still pass.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesNoImages(context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_NOIMAGE
    override val elementsNeeded = 4
    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        return flowBlocks.filterIsInstance<ArticleCardView>().size >= elementsNeeded
    }
}
