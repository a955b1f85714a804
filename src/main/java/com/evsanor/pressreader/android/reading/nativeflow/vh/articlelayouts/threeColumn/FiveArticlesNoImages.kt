/*
 * Binds a composite block of five article previews, each to its own slot in a three-column layout.
 * create inflates the layout detached from the parent. bind looks up slots article1 to article5
 * and passes slot n the n-th entry of model.articles with that entry's config. Slots are filled in
 * order, and the block must hold at least as many articles as the layout has slots.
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

class FiveArticlesNoImages(itemView: View) : FlowItemViewHolder<CompositeArticlesBlock>(itemView) {
    companion object {
        fun create(parent: ViewGroup?): FiveArticlesNoImages = FiveArticlesNoImages(
                LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.article_composite_3column_5articles, parent, false)
        )
    }

    /**
     * With all five slots present, model.articles needs at least five entries; with four, slots 1
     * to 4 bind and slot 5 throws IndexOutOfBoundsException at index 4.
     */
    override fun bind(service: Service, model: CompositeArticlesBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        // If a slot id is missing from the layout, that slot is skipped and its article is never
        // indexed.
        itemView.findViewById<ViewGroup>(R.id.article1)?.apply {
            // Only this first slot uses the bindArticle overload with an extra int argument, 9;
            // the other four slots pass just the config.
            ArticleViewHelper.bindArticle(listener, this, model.articles[0].article, 9, model.articles[0].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.apply {
            ArticleViewHelper.bindArticle(listener, this, model.articles[1].article, model.articles[1].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.apply {
            ArticleViewHelper.bindArticle(listener, this, model.articles[2].article, model.articles[2].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article4)?.apply {
            ArticleViewHelper.bindArticle(listener, this, model.articles[3].article, model.articles[3].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article5)?.apply {
            ArticleViewHelper.bindArticle(listener, this, model.articles[4].article, model.articles[4].config)
        }
    }

    private fun bindBase(it: ViewGroup, model: Article) {
    }

    override fun clean() {
    }
}
