package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

/**
 * A flow adapter that pages both ways: loadMore() appends after the loaded end, loadHistory() prepends before its start.
 */
public abstract class TwoWayFlowAdapter extends FlowAdapter {

    public TwoWayFlowAdapter(DataProvider provider, FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode mode) {
        super(provider, listener, pdfDocumentController, articlePreviewLayoutManager, mode);
    }

    public abstract void loadHistory();
}
