/*
 * Binds a composite block of four article previews into a three-column layout whose resource name
 * marks two of them as having images. create inflates it detached from the parent. bind finds
 * slots article1 to article4 and gives slot n the n-th entry of model.articles along with its
 * config. A slot id absent from the layout is skipped through the safe call, so its article is
 * never read.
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

class FourArticlesTwoImages (itemView: View) : FlowItemViewHolder<CompositeArticlesBlock>(itemView) {
    companion object {
        fun create(parent: ViewGroup?): FourArticlesTwoImages = FourArticlesTwoImages(
                LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.article_composite_3column_4articles_2images, parent, false)
        )
    }

    /**
     * With all four slots present, model.articles needs at least four entries: three entries fill
     * slots 1 to 3 and then throw IndexOutOfBoundsException at index 3. Entries past index 3 are
     * ignored.
     */
    override fun bind(service: Service, model: CompositeArticlesBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        itemView.findViewById<ViewGroup>(R.id.article1)?.apply {
            // Unlike the one- and five-slot blocks, the first slot here uses the same config-only
            // bindArticle call as the rest.
            ArticleViewHelper.bindArticle(listener, this, model.articles[0].article, model.articles[0].config)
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
    }

    private fun bindBase(it: ViewGroup, model: Article) {
    }

    override fun clean() {
    }
}
