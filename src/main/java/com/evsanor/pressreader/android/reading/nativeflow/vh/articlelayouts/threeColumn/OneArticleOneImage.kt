/*
 * Binds a composite block that shows a single article in a three-column layout. create inflates
 * the layout detached from its parent, and bind fills the article1 slot from the first entry of
 * model.articles; any later entries are ignored.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.ArticleViewHelper
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class OneArticleOneImage(itemView: View) : FlowItemViewHolder<CompositeArticlesBlock>(itemView) {
    companion object {
        fun create(parent: ViewGroup?): OneArticleOneImage = OneArticleOneImage(
                LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.article_composite_3column_1article, parent, false)
        )
    }

    /**
     * An empty articles list throws IndexOutOfBoundsException, but only when the layout contains
     * article1, since the index is read inside the safe-call block.
     */
    override fun bind(service: Service, model: CompositeArticlesBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        itemView.findViewById<ViewGroup>(R.id.article1)?.apply {
            // Passes the extra int 10 to bindArticle, where the five-article block passes 9 to its
            // first slot.
            ArticleViewHelper.bindArticle(listener, this, model.articles[0].article, 10, model.articles[0].config)
        }
    }

    private fun bindBase(it: ViewGroup, model: Article) {
    }

    override fun clean() {
    }

}
