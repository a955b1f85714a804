/*
 * Shows the children of a HorizontalScrollComponent inside a horizontally scrolling view. Each new
 * component cancels the old subscriptions and starts a fresh manager before binding the view and
 * its children. Detaching cancels both the subscriptions and the ready state.
 */
package com.quatador.android.component

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.AsyncComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.setChildComponents
import com.dralanor.scratch.viewmodel.android.layout.helper.setViewComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent

class HorizontalScrollComponentView : HorizontalScrollView, AndroidComponentView, AsyncComponentView
{
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    // Starts as ViewReadyState(true) and is cancelled together with the subscriptions on detach.
    override var readyState: ReadyState = ViewReadyState(true)

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override var component: Component? = null
        set(value)
        {
            // Cancels the previous component's subscriptions before binding a new one, so only one
            // component drives this view at a time.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            field = value

            (field as? HorizontalScrollComponent)?.let {
                setViewComponent(it);
                setChildComponents(it.childComponents())
            }
        }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()

        subscriptionManager.cancel()
        // Cancelled on detach as well as the subscriptions, so both end together.
        readyState.cancel()
    }
}
