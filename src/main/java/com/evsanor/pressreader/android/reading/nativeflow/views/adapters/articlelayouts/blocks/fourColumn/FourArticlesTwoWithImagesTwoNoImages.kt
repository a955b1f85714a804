/*
 * Accepts a four-column layout where the first two article cards carry top images and the third
 * and fourth have enough text to fill their space.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesTwoWithImagesTwoNoImages(context: Context) : Block {
    override val elementsNeeded = 4
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_2NOIMAGES

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            // Text weight for cards three and four is title length times 1.5 plus preview length,
            // and it must reach 250. A missing title or preview counts as zero. For example, a
            // 60-character title and a 160-character preview give 90 + 160 = 250, just enough. The
            // size test runs first, so get() is never reached on a short list.
            return this.size >= elementsNeeded &&
                    get(0).article.topImage != null &&
                    get(1).article.topImage != null &&
                    (get(2).article.title?.text?.length?.times(1.5) ?: 0.0).plus(get(2).article.previewText?.length ?: 0) >= 250 &&
                    (get(3).article.title?.text?.length?.times(1.5) ?: 0.0).plus(get(3).article.previewText?.length ?: 0) >= 250
        }
    }
}
