/*
 * Groups article cards under a caller-chosen type; id and token come from the last card, so the
 * list must not be empty.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

class CompositeArticlesBlock(private val blockType: Int, val articles: List<ArticleCardView>) : FlowBlock {
    override val type: Int = blockType

    override val itemId: Long
        get() = articles.last().itemId

    override val token: String
        get() = articles.last().token
}
