/*
 * Creates the home feed view, handing all four arguments, any of which may be null, straight to
 * the HomeFeedView constructor.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager

import ep.odyssey.PdfDocumentController

/**
 * Home feed view factory
 */
open class HomeFeedViewFactory {

    /**
     * Open, so a subclass can return a different HomeFeedView.
     */
    open fun createHomeFeedView(smartFlowView: NativeSmartFlow?, listener: FlowListener?, controller: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager?): HomeFeedView {
        return HomeFeedView(smartFlowView, listener, controller, articlePreviewLayoutManager)
    }
}
