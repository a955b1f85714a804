/*
 * Shows a component's HTML inside a WebView with JavaScript enabled. Assigning an HtmlComponent
 * applies it to the view and calls setup. Setup wraps iframes in a responsive container, fills a
 * page template with the component's styles and markup, and loads the result. Touch handling then
 * either keeps a horizontal drag inside the page or refuses it, depending on the
 * allowHorizontalScrolling flag that setup stores.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.HtmlComponent
import com.dralanor.scratch.viewmodel.layout.helper.HtmlInjectHelper

@SuppressLint("SetJavaScriptEnabled")
class HtmlComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    WebView(context, attrs, defStyle), AndroidComponentView {

    override var subscriptionManager = SCRATCHSubscriptionManager()

    private var initialTouchX: Float = 0f
    /**
     * Set by setup from the component, with null treated as false.
     */
    private var allowHorizontalScrolling: Boolean = false

    private val containerClassName = "embed-responsive"
    /**
     * A String.format template: %% becomes a literal percent in the CSS. The first %4s receives
     * the extra styles and the second the body markup, each padded with spaces to at least four
     * characters.
     */
    private val htmlBody = """<html>
    <head>
        <style type='text/css'>
            table tr:last-child > td {
                border-bottom-width: 0;
            }
            .$containerClassName {
                position: relative;
            }
            .$containerClassName iframe {
                position: absolute;
                top: 0;
                left: 0;
                width: 100%%;
                height: 100%%;
            }
            %4s
        </style>
    </head>
    <body>%4s</body>
</html>"""

    override var component: Component? = null
        set(component) {
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = component
            if (component is HtmlComponent) {
                setComponent(component)
                setup(component)
            }
        }

    init {
        isVerticalScrollBarEnabled = true
    }

    fun setup(htmlComponent: HtmlComponent) {
        allowHorizontalScrolling = htmlComponent.allowHorizontalScrolling ?: false
        // Reads layoutParams directly, so the view needs layout params before a component is
        // assigned.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient(context)
        // The same containerClassName goes to the injector and into the template's CSS, so the
        // injected wrappers match the rules that stretch each iframe over its container.
        val htmlWithContainer = HtmlInjectHelper.injectContainerAroundIframes(htmlComponent.html ?: "", containerClassName)
        val html = String.format(htmlBody, htmlComponent.htmlStyles ?: "", htmlWithContainer)
        loadDataWithBaseURL("http://google.com", html, "text/html", "utf-8", null)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                val distanceXMoved = Math.abs(event.x - initialTouchX)
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // For example, with a slop of 16 px, a move from x 100 to x 120 is 20 px and
                // counts as horizontal. When allowed, ancestors are asked not to intercept so the
                // page keeps the drag; otherwise returning false keeps the event from the WebView.
                if (distanceXMoved > touchSlop) {
                    if (allowHorizontalScrolling) {
                        requestDisallowInterceptTouchEvent(true)
                    } else {
                        return false
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
