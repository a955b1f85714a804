/*
 * A view holder for the sorting block in search article results. Binding fills a spinner with two
 * entries, relevance and date, and preselects the view model's current sorting. The open dropdown
 * shows the selected entry in green. Picking an entry records its index for that highlight and
 * sends the new sorting to the view model through onArticlesSortingChanged.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ArticleSearchSorting
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter.SortingTypeItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

import kotlin.math.max

class SortingHolder(
    private val adapter: SearchResultsArticlesAdapter, private val view: View
) :
    FlowItemViewHolder<SearchResultsArticlesView.SearchSortingFlowBlock>(view) {
    override fun bind(
        service: Service,
        model: SearchResultsArticlesView.SearchSortingFlowBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // Without a view model, bind returns before touching the spinner, so it keeps any adapter
        // and listener from an earlier bind.
        val viewModel = adapter.viewModelReference.get() ?: return
        val starting = viewModel.articlesSorting
        val items = listOf(
            SortingTypeItem(
                ArticleSearchSorting.Relevance,
                view.context.getString(R.string.most_relevant)
            ),
            SortingTypeItem(
                ArticleSearchSorting.Date,
                view.context.getString(R.string.most_recently_published)
            )
        )

        // indexOfFirst gives -1 when the current sorting matches neither entry, and max turns that
        // into 0. For example, Date gives 1, while an unmatched value falls back to Relevance at
        // 0.
        var selectedSortingIndex = max(items.indexOfFirst { it.sorting == starting }, 0)
        val spinnerAdapter = object: ArrayAdapter<SortingTypeItem>(itemView.context, R.layout.sorting_spinner_item, items) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                // selectedSortingIndex is the same captured variable the listener updates, so the
                // dropdown highlights the latest choice, not only the one from bind.
                if(position == selectedSortingIndex)
                    view.findViewById<TextView>(android.R.id.text1).setTextColor(view.resources.getColor(R.color.pressreader_main_green))
                return view
            }
        }
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
        spinner.adapter = spinnerAdapter
        // Preselects the matching entry without animation.
        spinner.setSelection(selectedSortingIndex, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                // getItem can return null, and a null sorting is ignored without changing the
                // index.
                val sorting = spinnerAdapter.getItem(position)?.sorting
                if(sorting != null) {
                    selectedSortingIndex = position
                    // The view model is fetched again at selection time. If that returns null, the
                    // choice still moves the highlight but is not sent anywhere.
                    adapter.viewModelReference.get()?.onArticlesSortingChanged(sorting)
                }
            }

            // When nothing is selected, the current sorting stays as it is.
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Nothing to release; the next bind replaces the spinner's adapter and listener.
     */
    override fun clean() {

    }
}
