/*
 * Decides where link navigations inside a WebView go. Web links open in an external app through
 * ACTION_VIEW, and mailto links become a plain-text ACTION_SEND email intent. Both cases cancel
 * the WebView's own navigation. Any other URL loads inside the WebView.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.dralanor.scratch.viewmodel.layout.helper.HttpRequestHelper

class WebViewClient(private val context: Context) : android.webkit.WebViewClient() {
    /**
     * The String overload serves older Android versions; both overloads share the same decision.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return shouldOverrideUrl(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        request?.url?.toString()?.let { shouldOverrideUrl(it) } ?: false

    /**
     * Returning true tells the WebView the URL was handled elsewhere and must not be loaded.
     */
    private fun shouldOverrideUrl(url: String?): Boolean {
        return when {
            HttpRequestHelper.isHttpScheme(url) -> {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                true
            }
            HttpRequestHelper.isMailToScheme(url) -> {
                val mailTo = MailTo.parse(url)
                val sendEmailIntent = Intent(Intent.ACTION_SEND)
                sendEmailIntent.type = "text/plain"
                // The recipient goes in as a one-element array, which is the form EXTRA_EMAIL
                // expects; cc is passed as a plain string.
                sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                sendEmailIntent.putExtra(Intent.EXTRA_CC, mailTo.cc)
                sendEmailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)

                context.startActivity(sendEmailIntent)
                true
            }
            else -> false
        }
    }
}
