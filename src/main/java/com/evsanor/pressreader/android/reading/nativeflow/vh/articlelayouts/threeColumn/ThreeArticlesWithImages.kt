/*
 * Fills a three-column composite block with three article previews, one in each of the slots
 * article1, article2 and article3 of its inflated layout. create builds the holder, and bind is
 * then called with a CompositeArticlesBlock. Each slot's ViewGroup is passed to
 * ArticleViewHelper.bindArticle with the article and config at the same position, and the helper
 * does the drawing. bind keeps no state in the holder.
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

class ThreeArticlesWithImages(itemView: View) : FlowItemViewHolder<CompositeArticlesBlock>(itemView) {

    override fun bind(
        service: Service,
        model: CompositeArticlesBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // Indexes 0, 1 and 2 are read without a size check, so the block must hold at least three
        // entries or bind throws IndexOutOfBoundsException. If the layout lacks a slot id,
        // findViewById returns null and the safe call skips that slot without error.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticle(listener, it, model.articles[0].article, model.articles[0].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticle(listener, it, model.articles[1].article, model.articles[1].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleViewHelper.bindArticle(listener, it, model.articles[2].article, model.articles[2].config)
        }
    }

    private fun bindBase(it: ViewGroup, model: Article) {
    }

    override fun clean() {
    }

    companion object {
        /**
         * The !! throws NullPointerException on a null parent. Inflating with attachToRoot false
         * uses the parent only for layout params and leaves it to the list to attach the row.
         */
        inline fun create(parent: ViewGroup?) = ThreeArticlesWithImages(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_composite_3column_3articles,
                parent,
                false
            )
        )
    }
}
