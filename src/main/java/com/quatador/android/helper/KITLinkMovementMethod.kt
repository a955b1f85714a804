/*
 * Opens tapped URL links in a TextView through a URLAction and leaves all other input to arrow-key
 * movement handling. The getInstance overloads lazily create one instance held by the receiver,
 * then copy the latest action and color into it on every call.
 */
package com.quatador.android.helper

import android.graphics.Color
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

import com.evtevia.kit.viewmodel.URLAction

class KITLinkMovementMethod() : ArrowKeyMovementMethod() {

    private var linkMovementMethod: KITLinkMovementMethod? = null
    private var currentUrlAction: URLAction? = null
    private var currentColor: Int = 0

    /**
     * Passes 0 as the color.
     */
    fun getInstance(urlAction: URLAction): MovementMethod {
        return getInstance(urlAction, 0)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    fun getInstance(urlAction: URLAction, color: String): MovementMethod {
        return getInstance(urlAction, Color.parseColor(color))
    }

    /**
     * The returned instance is created on the first call only; every call updates its action and
     * color as well as this receiver's fields.
     */
    fun getInstance(urlAction: URLAction, color: Int): MovementMethod {
        currentColor = color
        currentUrlAction = urlAction
        if (linkMovementMethod == null) {
            linkMovementMethod =
                KITLinkMovementMethod(currentUrlAction!!, currentColor)
        }
        linkMovementMethod!!.currentUrlAction = urlAction
        linkMovementMethod!!.currentColor = color
        return linkMovementMethod as KITLinkMovementMethod
    }

    /**
     * On ACTION_UP the touch point is moved into layout coordinates: padding is subtracted and
     * scroll is added. For example, x=50 with totalPaddingLeft=10 and scrollX=0 gives 40. The line
     * and character offset at that point are then looked up, and the first URLSpan covering the
     * offset is opened.
     */
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        var x = event.x.toInt()
        var y = event.y.toInt()
        val context = widget.context
        val action = event.action
        if (action == MotionEvent.ACTION_UP) {
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, URLSpan::class.java)
            if (links.isNotEmpty()) {
                val url = links[0].url
                // The tap is consumed even when no action is set.
                currentUrlAction?.openURL(url)
                return true
            }
        }
        // Other actions, and releases that do not land on a link, fall back to
        // ArrowKeyMovementMethod.
        return super.onTouchEvent(widget, buffer, event)
    }


    /**
     * Called only from getInstance, which creates the held instance with this constructor.
     */
    private constructor(currentUrlAction: URLAction, color: Int) : this() {
        this.currentUrlAction = currentUrlAction
        currentColor = color

    }
}
