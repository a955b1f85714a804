/*
 * Binds a three-column composite block that shows two article previews in the two-article
 * right-image layout. The first two entries of the CompositeArticlesBlock go to slots article1 and
 * article2. create inflates the layout, and bind routes each slot through
 * ArticleViewHelper.bindArticle.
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

class TwoArticlesRightImage(itemView: View) : FlowItemViewHolder<CompositeArticlesBlock>(itemView) {

    override fun bind(
        service: Service,
        model: CompositeArticlesBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // Here only the first slot passes an extra integer, 10, and the second uses the plain
        // overload. This mirrors TwoArticlesLeftImage, where the second slot gets the number.
        // Indexes 0 and 1 are read unchecked, so a block with fewer than two articles throws
        // IndexOutOfBoundsException.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticle(listener, it, model.articles[0].article, 10, model.articles[0].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticle(listener, it, model.articles[1].article, model.articles[1].config)
        }
    }

    private fun bindBase(it: ViewGroup, model: Article) {
    }

    override fun clean() {
    }

    companion object {
        /**
         * A null parent throws NullPointerException. The view is inflated unattached so the list
         * can attach it itself.
         */
        inline fun create(parent: ViewGroup?) = TwoArticlesRightImage(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_composite_3column_2articles_right_image,
                parent,
                false
            )
        )
    }
}
