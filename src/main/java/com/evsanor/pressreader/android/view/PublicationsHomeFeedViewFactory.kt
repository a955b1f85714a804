/*
 * Supplies the publications variant of the home feed wherever a HomeFeedViewFactory is used,
 * passing its four arguments unchanged to a new PublicationsHomeFeedView.
 */
package com.evsanor.pressreader.android.view

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedViewFactory
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import ep.odyssey.PdfDocumentController

class PublicationsHomeFeedViewFactory: HomeFeedViewFactory() {
    override fun createHomeFeedView(
        smartFlowView: NativeSmartFlow?,
        listener: FlowListener?,
        pdf: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager?): HomeFeedView {
        // A new view is built on every call; nothing is cached.
        return PublicationsHomeFeedView(smartFlowView, listener, pdf, articlePreviewLayoutManager)
    }
}
