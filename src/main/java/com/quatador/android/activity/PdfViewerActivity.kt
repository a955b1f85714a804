/*
 * Shows the PDF file named by the PDF_URL_EXTRA intent extra in a viewer that swipes horizontally
 * and snaps to pages, with a tinted background and a close button that finishes the activity.
 * onCreate inflates the layout before configuring anything, because the lazily found views exist
 * only after setContentView. Link taps go through PdfLinkHandler. It either jumps within the
 * document or passes the URI to the NavigationListener that each concrete subclass supplies.
 */
package com.quatador.android.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.LinkHandler
import com.github.barteksc.pdfviewer.model.LinkTapEvent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.layout.MediaConstProvider
import com.evtevia.kit.layout.navigation.NavigationListener
import com.quatador.android.R
import java.io.File

abstract class PdfViewerActivity : AppCompatActivity() {
    companion object {
        const val PDF_URL_EXTRA = "PDF_URL_EXTRA"
    }

    /**
     * These are resolved on first access, so reading any of them before setContentView would look
     * up a view that is not there yet.
     */
    private val container: LinearLayout by lazy { findViewById<LinearLayout>(R.id.container) }
    private val closeButton: ImageButton by lazy { findViewById<ImageButton>(R.id.closeButton) }
    private val pdfView: PDFView by lazy { findViewById<PDFView>(R.id.pdfView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_pdf)
        configureContentView()
        configureCloseButton()
        configurePDFView()
    }

    private fun configureContentView() {
        // The provider is fetched from the KIT core scope. When it returns no color for the name
        // "color", the layout's own background is kept.
        val mediaConstProvider = KITCoreScope.get().get(MediaConstProvider::class.java) as MediaConstProvider
        val color = mediaConstProvider.colorForName("color")?.toAndroidColor()
        if (color != null) {
            container.setBackgroundColor(color)
        }
    }

    private fun configureCloseButton() {
        closeButton.setOnClickListener {
            finish()
        }
    }

    private fun configurePDFView() {
        pdfView.useBestQuality(true)
        // The extra is used as a local file path, and the viewer starts at page index 0 with
        // one-page horizontal flings.
        pdfView.fromFile(File(intent.getStringExtra(PDF_URL_EXTRA)))
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(true)
            .pageSnap(true)
            .autoSpacing(true)
            .pageFling(true)
            .linkHandler(PdfLinkHandler(pdfView))
            .load()
        pdfView.resetZoom()
    }

    /**
     * The subclass supplies this. PdfLinkHandler calls it on every external link tap, passing this
     * activity and the PDF view as the root view.
     */
    abstract fun getNavigationListener(activity: Activity, rootView: View?): NavigationListener

    inner class PdfLinkHandler(private val pdfView: PDFView) : LinkHandler {
        override fun handleLinkEvent(event: LinkTapEvent) {
            val uri = event.link.uri
            val page = event.link.destPageIdx

            // External links take precedence over in-document page links
            if (uri != null && uri.isNotEmpty()) {
                handleUri(uri)
            } else if (page != null) {
                handlePage(page)
            }
        }

        fun handleUri(uri: String) {
            val mediaConstProvider = KITCoreScope.get().get(MediaConstProvider::class.java) as MediaConstProvider
            getNavigationListener(this@PdfViewerActivity, pdfView)
                .openURL(uri, mediaConstProvider.colorForName("color"))
        }

        private fun handlePage(page: Int) {
            pdfView.jumpTo(page)
        }
    }
}
