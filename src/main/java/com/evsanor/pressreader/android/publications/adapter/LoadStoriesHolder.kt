/*
 * A flow-list view holder for the load-stories block in search article results. Binding makes the
 * load_stories text ask the adapter's view model to run an article search if one is needed.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.TextView

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class LoadStoriesHolder(
    private val adapter: SearchResultsArticlesAdapter, private val view: View
) :
    FlowItemViewHolder<SearchResultsArticlesView.SearchLoadStoriesFlowBlock>(view) {
    override fun bind(
        service: Service,
        model: SearchResultsArticlesView.SearchLoadStoriesFlowBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // The listener is set again on each bind and replaces the one before it, so recycled
        // holders never stack listeners.
        itemView.findViewById<TextView>(R.id.load_stories).setOnClickListener {
            // The view model is looked up when the tap happens; if the reference yields null, the
            // tap is ignored.
            adapter.viewModelReference.get()?.searchArticlesIfNeeded()
        }
    }

    /**
     * Nothing to release, since bind only sets a click listener.
     */
    override fun clean() {

    }
}
