/*
 * Inflates the publications section layout and binds its CategoriesView to a categories block.
 * Each bind pushes the block's categories and image URL into the view and routes category clicks
 * to the flow listener's openPublicationCategory.
 */
package com.evsanor.pressreader.android.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.CategoriesView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CategoriesBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController

class CategoriesBlockViewHolder(itemView: View, val categoriesView: CategoriesView) : FlowItemViewHolder<CategoriesBlock>(itemView) {
    override fun clean() {
    }

    override fun bind(service: Service, model: CategoriesBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        categoriesView.bind(model.data, model.imageUrl)
        // The listener is replaced on every bind so clicks reach the listener from the latest
        // bind, not one captured for an earlier item; the filter argument is dropped.
        categoriesView.listener = object : CategoriesView.Listener {
            override fun onCategoryClicked(category: Category, filter: NewspaperFilter?) = listener.openPublicationCategory(category)
        }
    }

    companion object {
        fun create(parent: ViewGroup): CategoriesBlockViewHolder {
            // attachToRoot is false because the RecyclerView attaches item views itself; the
            // layout must contain categories_view or findViewById returns null.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.publications_section, parent, false)
            return CategoriesBlockViewHolder(itemView, itemView.findViewById<CategoriesView>(R.id.categories_view))
        }
    }
}
