/*
 * Shows a component's text as styled, clickable HTML in a label. Assigning a component subscribes
 * to its font size and tap-URL action; the font size, new text and text-size changes each start a
 * reload. A reload converts the raw markup to spans on a shared background queue. It then posts
 * the result to the UI thread, where setHtmlText trims it, applies link color and tap handling,
 * and marks the view ready. The isInitializing flag makes component setup end in exactly one
 * reload rather than one per property touched along the way.
 */
package com.quatador.android.component

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.dralanor.coffeeshop.util.concurrent.ThreadUtil
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.AsyncComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.LabelComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.TextBackgroundableExecutorQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentMeta
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentMeta
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent
import com.evtevia.kit.viewmodel.URLAction
import com.quatador.android.R
import com.quatador.android.helper.KITLinkMovementMethod
import com.quatador.android.helper.ListTagHandler
import java.util.Locale
import kotlin.math.max
import kotlin.text.Regex

class HtmlLabelComponentView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LabelComponentView(context, attrs, defStyleAttr), AndroidComponentView, AsyncComponentView {
    override var component: Component? = null
        set(value) {
            // While this flag is set, reloadHtmlAsync returns at once, so reloads triggered from
            // inside super.component or the subscriptions below are skipped; the single call at
            // the end covers them.
            isInitializing = true
            super.component = value

            field = value
            val component = value as? HtmlLabelComponent
            var onTapURLObserver: SCRATCHObservable.Token? = null
            if (component != null) {
                // Takes the current action right away so links can be handled before the
                // observable's first event arrives.
                component.onTapURL()?.let { onTapUrlAction = it }
                component.observeOne(LabelComponentMeta.fontSize)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Double>(subscriptionManager) {
                    override fun onEvent(fontSize: Double?) {
                        fontSize?.let {
                            // Assigning textSize goes through the setTextSize override, which
                            // queues a reload with the new size.
                            this@HtmlLabelComponentView.textSize = it.toFloat()
                        }
                    }
                })
                onTapURLObserver = component.observeOne(HtmlLabelComponentMeta.onTapURL)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<URLAction>(subscriptionManager) {
                    override fun onEvent(urlAction: URLAction?) {
                        urlAction?.let {
                            onTapUrlAction = it
                        }
                    }
                })
            }

            // With no tap-URL subscription (a component that is not an HtmlLabelComponent, or a
            // null observable), nothing else would mark the view ready. In every other case,
            // setHtmlText does it after the first conversion.
            if (onTapURLObserver == null) {
                readyState.setReady()
            }

            isInitializing = false
            reloadHtmlAsync()
        }
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    private var isInitializing = false

    private var onTapUrlAction: URLAction? = null
    override var readyState: ReadyState = ViewReadyState(false, false)

    private var originalText: String? = null

    override fun precomputeText(): Boolean {
        return false
    }

    override fun setComponentText(componentText: String?) {
        super.setComponentText(componentText)
        // The raw markup is kept because each reload rebuilds the spans from it rather than from
        // the text currently displayed.
        originalText = componentText
        reloadHtmlAsync()
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        reloadHtmlAsync()
    }

    private fun reloadHtmlAsync() {
        if (isInitializing) return

        // The task holds the view weakly, so a view that has been collected gets null and the
        // conversion is skipped.
        TEXT_PROCESSING_EXECUTOR.add(object : SCRATCHQueueTaskWithWeakParent<HtmlLabelComponentView?>(this) {
            override fun run(parent: HtmlLabelComponentView?) {
                if (parent != null) {
                    // Parsing runs on the executor thread, and only applying the result touches
                    // the view on the UI thread.
                    val convertedText: Spanned = parent.convertTextToHtml(parent.originalText)
                    ThreadUtil.runOnUiThread { parent.setHtmlText(convertedText) }
                }
            }
        })
    }

    private fun setHtmlText(convertedText: Spanned) {
        var text: CharSequence = convertedText
        // Trim leading and trailing whitespace while keeping the spans
        run {
            var start = 0
            // For empty text, end is -1, the loop never runs and subSequence(0, 0) gives an empty
            // result.
            var end = text.length - 1
            var startDone = false
            while (start <= end) {
                val index = if (startDone) end else start
                val c = text[index]
                // Any character at or below the space code counts as whitespace, including tabs,
                // newlines and other control characters.
                val currentIsWhitespace = c.code <= ' '.code
                if (!startDone) {
                    if (!currentIsWhitespace) {
                        startDone = true
                    } else start++
                } else {
                    if (!currentIsWhitespace) {
                        break
                    } else end--
                }
            }
            // Example: in "  ab " start stops at 2 and end moves from 4 to 3, giving
            // subSequence(2, 4) = "ab". For all-whitespace text, start passes end and the result
            // is empty.
            val subSequence = text.subSequence(start, end + 1)
            text = subSequence
        }
        setText(text)
        val htmlPage = component as? HtmlLabelComponent
        // The component's own link color wins, and the app resource is used only when the
        // component gives none.
        val linkColor = htmlPage?.linkColor?.toAndroidColor() ?: ContextCompat.getColor(context, R.color.html_link)
        // The link movement method is installed only once a tap action is known. Without one,
        // links are colored but the movement method is left unchanged.
        onTapUrlAction?.let { movementMethod = KITLinkMovementMethod().getInstance(it, linkColor) }
        setLinkTextColor(linkColor)
        readyState.setReady()
    }

    private fun convertTextToHtml(componentText: String?): Spanned {
        // Null text becomes an empty string, so the conversion always returns a Spanned, possibly
        // empty.
        val componentTextWithLists = ListTagHandler.replaceListTags(componentText ?: "")
        // Lowercases everything from an '&' to the next ';', e.g. "&AMP;" becomes "&amp;". The
        // match can span ordinary text: "a & B;" becomes "a & b;".
        val lowerCaseEntities = componentTextWithLists
            .replace(HTML_ENTITY_REGEX) { matchResult -> matchResult.value.lowercase(Locale.ROOT) }
        // If the compat parser throws, the platform parser runs instead without ListTagHandler, so
        // custom list tags get no special handling in that path.
        val convertedText: Spanned = try {
            HtmlCompat.fromHtml(lowerCaseEntities, HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler())
        } catch (e: RuntimeException) {
            @Suppress("DEPRECATION")
            Html.fromHtml(lowerCaseEntities)
        }
        return convertedText
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the font-size and tap-URL subscriptions when the view leaves the window.
        subscriptionManager.cancel()
    }

    companion object {
        /**
         * One queue is shared by every instance. Its first argument is the processor count minus
         * one, floored at 1: 8 processors give 7, and 1 gives 1.
         */
        val TEXT_PROCESSING_EXECUTOR: TextBackgroundableExecutorQueue = TextBackgroundableExecutorQueue(max(Runtime.getRuntime().availableProcessors() - 1, 1), "FromHtml")
        val HTML_ENTITY_REGEX: Regex = "(&.+?;)".toRegex()
    }
}
