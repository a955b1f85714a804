/*
 * Shows one bookmarked article as a list item, bound the same way as the one-image bookmark holder
 * but inflated from a different layout. create inflates the row detached from its parent, and bind
 * hands the view and article to ArticleViewHelper.bindArticle before wiring a click that opens the
 * article at its top image through the flow listener. The remaining bind arguments are not read.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.ArticleViewHelper
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class BookmarkViewHolder(itemView: View) : FlowItemViewHolder<ArticleCardView>(itemView) {
    companion object {
        fun create(parent: ViewGroup?) : BookmarkViewHolder {
            val root = LayoutInflater.from(parent!!.context)
                    .inflate(R.layout.article_native_bookmarks_item_view, parent, false)
            return BookmarkViewHolder(root)
        }
    }

    override fun bind(service: Service, model: ArticleCardView, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        itemView.let {
            ArticleViewHelper.bindArticle(listener, it, model.article)
            // Each bind replaces the previous listener, so a recycled row opens the article of its
            // latest model rather than an earlier one.
            it.setOnClickListener { listener.showArticle(model.article, model.article.topImage) }
        }
    }

    override fun clean() {
    }
}
