/*
 * Stand-in for the flowpub reader SDK (io.flowpub.androidsdk), which no registry here serves.
 * The reader's WebView: requests to a registered domain and path prefix are answered by a
 * handler instead of the network.
 */
package io.flowpub.androidsdk.webview

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient

/** Answers requests under a path of a domain. */
interface PathHandler {
    fun handle(path: String): WebResourceResponse?
}

/** Serves files from the app's assets, under the given folder. */
class ThirdPartyAssetsHandler(private val folder: String, context: Context) : PathHandler {
    private val assets = context.applicationContext.assets

    override fun handle(path: String): WebResourceResponse? = try {
        val name = path.substringAfterLast('/')
        WebResourceResponse(null, null, assets.open("$folder/$name"))
    } catch (e: Exception) {
        null
    }
}

class WebView(context: Context, private val handlers: Map<String, Map<String, PathHandler>>) : android.webkit.WebView(context) {

    init {
        webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: android.webkit.WebView, request: WebResourceRequest): WebResourceResponse? {
                val uri = request.url
                val path = uri.path ?: return null
                val domainHandlers = handlers[uri.host] ?: return null
                val entry = domainHandlers.entries.firstOrNull { path.startsWith(it.key) } ?: return null
                return entry.value.handle(path.removePrefix(entry.key))
            }
        }
    }

    object Factory {
        private val handlers = HashMap<String, Map<String, PathHandler>>()

        fun setHandlersForDomain(domain: String, pathHandlers: Map<String, PathHandler>) {
            handlers[domain] = HashMap(pathHandlers)
        }

        fun makeWebView(context: Context): WebView = WebView(context, HashMap(handlers))
    }
}
