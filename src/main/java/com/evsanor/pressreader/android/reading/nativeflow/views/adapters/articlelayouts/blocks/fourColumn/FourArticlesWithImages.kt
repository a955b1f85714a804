/*
 * Accepts the four-article image layout only when at least four article cards follow and each of
 * the first four has a top image. Non-article blocks are skipped before indexing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesWithImages(context: Context) : Block {
    override val elementsNeeded = 4
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_IMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            // Because && short-circuits, a list of fewer than four cards returns false before
            // get(0) to get(3) can throw.
            return this.size >= elementsNeeded &&
                    get(0).article.topImage != null &&
                    get(1).article.topImage != null &&
                    get(2).article.topImage != null &&
                    get(3).article.topImage != null
        }
    }
}
