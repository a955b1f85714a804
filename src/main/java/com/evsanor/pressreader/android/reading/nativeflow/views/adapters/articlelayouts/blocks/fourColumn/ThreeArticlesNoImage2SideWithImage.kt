/*
 * Accepts a three-article layout with an imageless lead card beside two image cards, and requires
 * the lead to carry substantial text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesNoImage2SideWithImage(val context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_2SIDE_IMAGE
    override val elementsNeeded = 3

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            // The first card must lack a top image yet have a title of at least 90 characters and
            // a preview of at least 250. A missing title or preview counts as 0 and fails. Cards
            // two and three must both have images.
            return this.size >= elementsNeeded &&
                    get(0).article.topImage == null &&
                    get(1).article.topImage != null &&
                    get(2).article.topImage != null &&
                    (get(0).article.title?.text?.length ?: 0) >= 90 &&
                    (get(0).article.previewText?.length ?: 0) >= 250
        }
    }
}
