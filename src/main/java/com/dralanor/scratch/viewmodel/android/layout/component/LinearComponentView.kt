/*
 * Hosts a LinearComponent as a LinearLayout. Assigning `component` cancels old subscriptions and
 * applies layout properties through setLinearComponent. It then rebuilds the children each time
 * the observed childComponents list changes, with updates delivered through
 * ComponentViewSyncDispatchQueue. When the component starts with no child list, readyState
 * receives an empty child list at once. Detaching cancels both the subscriptions and the ready
 * state.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setChildComponents
import com.dralanor.scratch.viewmodel.android.layout.helper.setLinearComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState

class LinearComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AndroidComponentView, AsyncComponentView {

    override var readyState: ReadyState = ViewReadyState(true)
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    override var component: Component? = null
        set(value) {
            // The manager is replaced first so callbacks from a previous component cannot rebuild
            // this layout's children.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = value

            // A null or non-linear component stops here, keeping whatever children were already
            // added.
            val linearComponent = value as? LinearComponent ?: return

            setLinearComponent(linearComponent)

            if (linearComponent.childComponents() == null) {
                readyState.setChildReadyState(emptyList())
            }

            linearComponent.observeOne(ViewComponentMeta.childComponents)
                ?.observeOn(ComponentViewSyncDispatchQueue())
                ?.let {
                    it.subscribe(object : SCRATCHObservableCallback<List<Component>?>(subscriptionManager) {
                        override fun onEvent(childComponents: List<Component>?) {
                            // setChildComponents receives the list exactly as emitted, including
                            // null.
                            setChildComponents(childComponents)
                        }
                    })
                }
        }

    override fun onDetachedFromWindow() {
        super<LinearLayout>.onDetachedFromWindow()
        // Both are cancelled after the superclass detaches. Assigning the component again creates
        // new subscriptions but reuses this same readyState.
        subscriptionManager.cancel()
        readyState.cancel()
    }
}
