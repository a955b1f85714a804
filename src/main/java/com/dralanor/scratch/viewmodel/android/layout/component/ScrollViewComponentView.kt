/*
 * Binds a scroll-view component to a NestedScrollView. The view applies the component's layout and
 * children and can pad the content by a top inset, starting scrolled just past it. While bound,
 * the view registers itself through a weak reference as the component's scroll control, so
 * scrollTo(viewId) can be called from the model side. Scroll changes are passed to the added
 * behaviors and to the component's scroll event. Detaching cancels subscriptions and the ready
 * state and clears the control reference.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.dralanor.coffeeshop.util.screen.DimenUtils
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.weak.SCRATCHWeakReference
import com.dralanor.scratch.viewmodel.android.layout.behavior.ComponentViewBehavior
import com.dralanor.scratch.viewmodel.android.layout.behavior.ComponentViewBehaviorParent
import com.dralanor.scratch.viewmodel.android.layout.helper.setChildComponents
import com.dralanor.scratch.viewmodel.android.layout.helper.setViewComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponentImpl
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollControl
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollEvent
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState

class ScrollViewComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr), ComponentViewBehaviorParent, AndroidComponentView, ScrollControl, AsyncComponentView {
    var scrollEvent: ScrollEvent? = null
    /**
     * Remembers how much top padding the last inset added, so the next binding can remove exactly
     * that amount.
     */
    private var appliedTopInsetPx = 0
    override var component: Component? = null
        set(value) {
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = value
            (value as? ScrollViewComponentImpl)?.let {
                scrollEvent = it.scrollEvent

                // Takes off the inset of an earlier binding before the component's padding is set.
                setPadding(paddingLeft, paddingTop - appliedTopInsetPx, paddingRight, paddingBottom)
                // Reset before the new binding decides whether to add an inset again.
                appliedTopInsetPx = 0
                setViewComponent(it)
                setChildComponents(it.childComponents())

                (it.androidAccessibilityTopInset())?.also { topInset ->
                    // Pad the content by the top inset and start scrolled past it
                    clipToPadding = false
                    // The converted amount is both added to the padding and stored. For example,
                    // with paddingTop 16 and a converted inset of 48, the padding becomes 64, and
                    // the next binding first subtracts 48 to get back to 16.
                    val paddingInDp = DimenUtils.getDensityPixels(this.context, topInset.toInt())
                    setPadding(
                        paddingLeft,
                        paddingTop + paddingInDp,
                        paddingRight,
                        paddingBottom
                    )
                    appliedTopInsetPx = paddingInDp

                    // Posted so that the scroll runs after layout. Before layout, the scroll range
                    // would be clamped to the unmeasured content.
                    post {
                        val scrollYInPixel = DimenUtils.getDensityPixels(context, topInset.toInt())
                        scrollTo(0, scrollYInPixel)
                    }
                }
                // The weak reference lets the component call back into this view without keeping
                // the view alive.
                value.control = SCRATCHWeakReference(this)
            }
        }
    override var subscriptionManager = SCRATCHSubscriptionManager()
    override var readyState: ReadyState = ViewReadyState(true)
    override fun scrollTo(viewId: Int) {
        val component = findViewById<View>(viewId)
        component?.also {
            // The child's y is relative to its own parent. If no view in this hierarchy has the
            // id, nothing scrolls.
            smoothScrollTo(0, it.y.toInt())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptionManager.cancel()
        // Clears the component's control with an empty weak reference, so calls after detach reach
        // no view.
        readyState.cancel()
        (component as? ScrollViewComponentImpl)?.also { it.control = SCRATCHWeakReference(null) }
    }

    private val behaviors = arrayListOf<ComponentViewBehavior>()

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Behaviors see the raw new and old offsets before the component's scroll event is
        // notified.
        behaviors.forEach { it.onScroll(this, l, t, oldl, oldt) }
        // The component receives the current scroll position as doubles, together with itself.
        scrollEvent?.onScroll(component, scrollX.toDouble(), scrollY.toDouble())
    }

    override fun addBehavior(behavior: ComponentViewBehavior?) {
        // A null behavior is dropped, while a behavior added twice is called twice per scroll.
        behavior?.also {
            behaviors.add(it)
        }
    }
}
