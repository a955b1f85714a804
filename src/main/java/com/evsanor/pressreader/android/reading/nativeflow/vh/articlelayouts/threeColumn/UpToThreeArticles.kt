/*
 * Binds a three-column composite block that holds anywhere from zero to three article previews.
 * Unlike the fixed-count holders beside it, it accepts short blocks without throwing. bind walks
 * the three slot ids along with their positions. It binds an article through
 * ArticleViewHelper.bindArticle when the block has one at that position, and otherwise hides the
 * slot.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.ArticleViewHelper
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class UpToThreeArticles(itemView: View) : FlowItemViewHolder<CompositeArticlesBlock>(itemView) {

    override fun bind(
        service: Service,
        model: CompositeArticlesBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // For example, with two articles, indexes 0 and 1 pass the size check and are bound, while
        // index 2 fails and that slot is made invisible. With zero articles, all three slots are
        // hidden, and articles past the third are never read.
        listOf(R.id.article1, R.id.article2, R.id.article3).withIndex().forEach {
            itemView.findViewById<ViewGroup>(it.value)?.let { view ->
                val hasArticle = model.articles.size > it.index
                // Visibility is written on every bind, not only when hiding. If the same holder is
                // bound again, a slot hidden for a short block must become visible once the new
                // block fills it.
                if (hasArticle) {
                    ArticleViewHelper.bindArticle(
                        listener,
                        view,
                        model.articles[it.index].article,
                        model.articles[it.index].config
                    )
                }
                // Slots without an article keep their space in the layout
                view.isInvisible = !hasArticle
            }
        }
    }

    override fun clean() {
    }

    companion object {
        /**
         * The !! throws NullPointerException on a null parent. With attachToRoot false, the
         * inflated view is returned unattached for the list to add.
         */
        inline fun create(parent: ViewGroup?) = UpToThreeArticles(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_composite_3column_3articles_no_image,
                parent,
                false
            )
        )
    }
}
