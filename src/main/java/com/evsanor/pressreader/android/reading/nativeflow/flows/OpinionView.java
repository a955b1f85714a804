/*
 * Shows one opinion as a flow of blocks in Opinion mode. After construction, loadOpinion builds an
 * adapter over that opinion's data and attaches it to the list, replacing any adapter set earlier.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.OpinionDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class OpinionView extends FlowBlockListView {
    public OpinionView(NativeSmartFlow flow,
                       FlowListener listener,
                       PdfDocumentController pdfDocumentController,
                       ArticlePreviewLayoutManager layoutManager) {
        super(flow, ArticleHtmlController.Mode.Opinion, listener, pdfDocumentController, layoutManager);
    }

    public void loadOpinion(Service service, Opinion opinion) {
        // Clears the toolbar background and removes the list padding so the opinion content runs
        // edge to edge.
        mToolbar.setBackgroundResource(R.color.transparent);

        mRecyclerView.setPadding(0, 0, 0, 0);

        OpinionDataProvider dataProvider = new OpinionDataProvider(opinion, service);
        // The adapter takes the base view's listener, PDF controller, layout manager and mode, so
        // taps and previews work as in other flows.
        mAdapter = new FlowAdapter(dataProvider, mListener, mPdfDocumentController, mArticlePreviewLayoutManager, mMode);
        mRecyclerView.setAdapter(mAdapter);
    }
}
