/*
 * Shows search results as a block flow in Search mode. loadSearchResults puts the query text into
 * the search box, builds an adapter over search data for the given service and parameters,
 * attaches it to the list and sets the search-results title.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.SearchDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.search.SearchParams;

import ep.odyssey.PdfDocumentController;

public class SearchResultsView extends FlowBlockListView {
    public SearchResultsView(NativeSmartFlow flow,
                             FlowListener listener,
                             PdfDocumentController pdfDocumentController,
                             ArticlePreviewLayoutManager layoutManager) {
        super(flow, ArticleHtmlController.Mode.Search, listener, pdfDocumentController, layoutManager);
    }

    public void loadSearchResults(Service service, SearchParams searchParams) {
        // Passing false only fills in the text; it does not submit the query again.
        mSearchView.setQuery(searchParams.getText(), false);
        SearchDataProvider source = new SearchDataProvider(service, searchParams);
        mAdapter = new FlowAdapter(source, mListener, mPdfDocumentController, mArticlePreviewLayoutManager, mMode, true, null);
        mRecyclerView.setAdapter(mAdapter);
        setTitle(getContext().getString(R.string.search_results), null);
        // Keeps the search field expanded instead of collapsed to an icon, so the query stays
        // visible.
        mSearchView.setIconifiedByDefault(false);
    }
}
