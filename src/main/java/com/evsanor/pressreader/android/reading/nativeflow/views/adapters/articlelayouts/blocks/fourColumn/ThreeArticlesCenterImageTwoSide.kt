/*
 * Accepts the three-article center-image layout only when the first article card has a top image
 * and enough text. The other two cards need only be present.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class ThreeArticlesCenterImageTwoSide(val context: Context) : Block {
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_CENTER_2SIDE
    override val elementsNeeded = 3

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            // Weight is title length times 1.5 plus preview length, and it must be at least 350.
            // For example, a 100-character title gives 150, so the preview needs 200 or more
            // characters. A missing title or preview counts as zero.
            return this.size >= elementsNeeded &&
                    get(0).article.topImage != null &&
                    (get(0).article.title?.text?.length?.times(1.5) ?: 0.0).plus(get(0).article.previewText?.length ?: 0) >= 350
        }
    }
}
