/*
 * Chooses by title length alone: the first two article cards need top images, and the third and
 * fourth need titles longer than 30 characters.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn

import android.content.Context

import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block

class FourArticlesTwoWithImagesTwoNoImagesLongTitles(context: Context) : Block {
    override val elementsNeeded = 4
    override val type = FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_2NOIMAGES_LONG

    override fun validate(flowBlocks: List<FlowBlock>): Boolean {
        with(flowBlocks.filterIsInstance<ArticleCardView>()) {
            // A missing title counts as length 0 and fails. A title of exactly 30 characters also
            // fails because the comparison is strict. Whether cards three and four have images is
            // not checked.
            return this.size >= elementsNeeded &&
                    get(0).article.topImage != null &&
                    get(1).article.topImage != null &&
                    (get(2).article.title?.text?.length ?: 0) > 30 &&
                    (get(3).article.title?.text?.length ?: 0) > 30
        }
    }
}
