/*
 * Extends a library PDF viewer activity to supply this app's navigation listener. It also builds
 * launch intents that carry the PDF URL.
 */
package com.evtevia.kit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.evtevia.kit.layout.navigation.NavigationListener
import com.evtevia.kit.navigation.AndroidNavigationListener

@Suppress("DEPRECATION")
class PdfViewerActivity : com.quatador.android.activity.PdfViewerActivity() {
    override fun getNavigationListener(activity: Activity, rootView: View?): NavigationListener {
        // The non-null assertion throws if the base class passes a null root view.
        return AndroidNavigationListener(activity, rootView!!)
    }

    companion object {
        /**
         * Builds an explicit intent for this subclass with the URL stored under the PDF_URL_EXTRA
         * key.
         */
        fun intent(context: Context, pdfUrl: String): Intent {
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("PDF_URL_EXTRA", pdfUrl)
            return intent
        }
    }
}
