/*
 * A ViewComponentView that also reports a ready state: it starts as ViewReadyState(true, false)
 * and is cancelled after the base detach logic runs when the view leaves its window.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet

import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState

class ControlComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewComponentView(context, attrs, defStyleAttr), AndroidComponentView, AsyncComponentView {
    override var readyState: ReadyState = ViewReadyState(true, false)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        readyState.cancel()
    }
}
