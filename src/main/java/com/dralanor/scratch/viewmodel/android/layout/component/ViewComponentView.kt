/*
 * Hosts a ViewComponent as a FrameLayout container whose children and background follow the model.
 * Setting component cancels old subscriptions and applies the view-level settings. It then
 * subscribes to the child list, which rebuilds the child views, and to the selected flag, which
 * swaps background colors. Highlight handling goes to the ripple helper. Detaching from the window
 * cancels both the subscriptions and readyState.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewRippleHelper
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setBackgroundColor
import com.dralanor.scratch.viewmodel.android.layout.helper.setChildComponents
import com.dralanor.scratch.viewmodel.android.layout.helper.setViewComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState

open class ViewComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AndroidComponentView, AsyncComponentView {

    override var subscriptionManager = SCRATCHSubscriptionManager()

    /**
     * Starts as ViewReadyState(true); an empty child list is reported into it when the component
     * has no children.
     */
    override var readyState: ReadyState = ViewReadyState(true)

    override var component: Component? = null
        set(value) {
            // Cancelling first keeps the previous component's child and selection updates from
            // reaching this container.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            // Children may draw outside this container's bounds.
            clipChildren = false
            field = value
            (value as? ViewComponent)?.let { viewComponent ->
                setViewComponent(viewComponent)

                // With no child list at all, an empty list is reported, so the ready state has no
                // children to wait for.
                viewComponent.childComponents() ?: run {
                    readyState.setChildReadyState(emptyList())
                }

                viewComponent.observeOne(ViewComponentMeta.childComponents)
                    .observeOn(ComponentViewSyncDispatchQueue())
                    ?.subscribe(object : SCRATCHObservableCallback<List<Component>?>(subscriptionManager) {
                        override fun onEvent(childComponents: List<Component>?) {
                            // Each emission replaces the children, and a null list is passed
                            // through unchanged.
                            setChildComponents(childComponents)
                        }
                    })

                viewComponent.observeOne(ViewComponentMeta.selected)
                    .observeOn(ComponentViewSyncDispatchQueue())
                    ?.subscribe(object : SCRATCHObservableCallback<Boolean>(subscriptionManager) {
                        override fun onEvent(selected: Boolean?) {
                            // For example, selected true paints selectedBackgroundColor and false
                            // restores backgroundColor. A null value leaves the background
                            // unchanged.
                            selected?.let {
                                this@ViewComponentView.setBackgroundColor(
                                    if (it) {
                                        viewComponent.selectedBackgroundColor
                                    } else {
                                        viewComponent.backgroundColor
                                    }
                                )
                            }
                        }
                    })

                ComponentViewRippleHelper.setupHighlightedState(viewComponent, this)
            }
        }

    /**
     * Reattaching does not resubscribe; new subscriptions exist only after component is assigned
     * again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptionManager.cancel()
        readyState.cancel()
    }
}
