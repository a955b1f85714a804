/*
 * Loads an HtmlPageComponent's URL into a WebView. Each component assignment cancels the previous
 * subscriptions and starts a new manager. It then binds the component and, only for an
 * HtmlPageComponent, enables scrolling, focus, DOM storage and JavaScript, installs the client and
 * loads the URL.
 */
package com.quatador.android.component

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.WebViewClient
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.kit.layout.evtevia.HtmlPageComponent

class HtmlPageComponentView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr), AndroidComponentView {
    override var component: Component? = null
        set(value) {
            // Replacing the manager ensures that nothing subscribed for the old component keeps
            // acting on this view.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = value

            val htmlPageComponent = value as? HtmlPageComponent
            if (htmlPageComponent != null) {
                setComponent(htmlPageComponent)
                setup(htmlPageComponent)
            }
        }
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    private fun setup(htmlPageComponent: HtmlPageComponent) {
        isVerticalScrollBarEnabled = true
        isFocusable = true
        isFocusableInTouchMode = true

        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true

        // The client is installed before loadUrl so that it sees the first navigation.
        webViewClient = WebViewClient(context)
        // When the component has no URL, the view is configured but nothing is loaded.
        htmlPageComponent.url()?.let { loadUrl(it) }
    }
}
