/*
 * Shows one bookmarked article as a list item whose layout includes an image container. create
 * inflates the item from the parent's context, and bind fills it through
 * ArticleViewHelper.bindArticle, then sets a click that hands the article and its top image to the
 * flow listener. The service, PDF controller, preview layout manager and mode arguments belong to
 * the shared bind signature and are not read here.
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

class BookmarkOneImageViewHolder(itemView: View) : FlowItemViewHolder<ArticleCardView>(itemView) {
    val image: View = itemView.findViewById(R.id.image_container)

    companion object {
        fun create(parent: ViewGroup?) : BookmarkOneImageViewHolder {
            // Throws NullPointerException when parent is null; attachToRoot false keeps the
            // inflated view detached so the caller can add it.
            val root = LayoutInflater.from(parent!!.context)
                    .inflate(R.layout.article_native_bookmarks_one_image_item_view, parent, false)
            return BookmarkOneImageViewHolder(root)
        }
    }

    override fun bind(service: Service, model: ArticleCardView, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        itemView.let {
            ArticleViewHelper.bindArticle(listener, it, model.article)
            it.setOnClickListener { listener.showArticle(model.article, model.article.topImage) }
        }
    }

    override fun clean() {
    }
}
