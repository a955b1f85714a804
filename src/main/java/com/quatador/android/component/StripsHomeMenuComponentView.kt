/*
 * Slides a home menu's content view down into view and back up, driven by the component's
 * shouldExpand value. Each childComponents emission sets up a global layout listener under a child
 * subscription manager. Once the content view has a nonzero height, the listener moves it above
 * the top by that height and allows animation. shouldExpand values then animate translationY.
 * isReadyToAnimate stays false until the view is positioned and during each animation, so requests
 * arriving then are dropped. At the end of each animation, isExpanded is written back to the
 * component.
 */
package com.quatador.android.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.component.ViewComponentView
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta
import com.evtevia.kit.viewmodel.home.strips.impl.StripsHomeMenuComponent
import com.evtevia.kit.viewmodel.home.strips.impl.StripsHomeMenuComponentMeta

class StripsHomeMenuComponentView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewComponentView(context, attrs, defStyleAttr) {
    private var menuComponent: StripsHomeMenuComponent? = null
    private var menuContentView: View? = null

    private var isReadyToAnimate: Boolean = false

    override var component: Component?
        get() = super.component
        set(value) {
            super.component = value
            menuComponent = component as? StripsHomeMenuComponent
            menuComponent?.also { menuComponent ->
                menuComponent.observeOne(ViewComponentMeta.childComponents)
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager) { _, childSubscriptionManager ->
                        setupView(childSubscriptionManager)

                        // This subscription shares childSubscriptionManager with the layout
                        // listener's removal, so both are tied to the same childComponents
                        // emission.
                        menuComponent.observeOne(StripsHomeMenuComponentMeta.shouldExpand)
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(childSubscriptionManager) { shouldExpand -> animate(shouldExpand) }
                    }
            }
        }

    private fun setupView(subscriptionManager: SCRATCHSubscriptionManager) {
        val globalListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                menuComponent?.also { menuComponent ->
                    menuContentView = findViewById(menuComponent.contentViewId())

                    menuContentView?.also { menuContentView ->
                        val viewHeight = menuContentView.height
                        // Before layout the height is 0, so the listener stays registered until a
                        // pass produces a real height.
                        if (viewHeight > 0) {
                            if (menuComponent.showButtonWhenExpanded()) {
                                // A negative z draws the content under sibling views such as the
                                // menu button while it slides.
                                menuContentView.z = -1f // Put the menu content behind the menu button
                            }

                            // "Hide" the menu out of the screen
                            menuContentView.y = -viewHeight.toFloat()

                            isReadyToAnimate = true
                            // The view is positioned only once; later layouts leave it where the
                            // animations put it.
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            }
        }

        viewTreeObserver.addOnGlobalLayoutListener(globalListener)

        // If cancellation happens before a usable layout, the listener is still removed.
        subscriptionManager.add(object : SCRATCHCancelable {
            override fun cancel() {
                viewTreeObserver.removeOnGlobalLayoutListener(globalListener)
            }
        })
    }

    private fun animate(expand: Boolean) {
        // A request made before positioning or during a running animation is ignored rather than
        // queued.
        if (!isReadyToAnimate) {
            return
        }

        menuContentView?.also { menuContentView ->
            isReadyToAnimate = false
            val animation = ObjectAnimator.ofFloat(menuContentView,
                    View.TRANSLATION_Y, if (expand) 0f else -menuContentView.height.toFloat())

            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.duration = ANIMATION_DURATION
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The component learns the final state only after the motion ends, not when
                    // the request arrives.
                    menuComponent?.also { component ->
                        component.updateField(StripsHomeMenuComponentMeta.isExpanded, expand)
                    }
                    isReadyToAnimate = true
                }
            })
            animation.start()
        }
    }

    companion object {
        /**
         * Duration in milliseconds for each expand or collapse.
         */
        private const val ANIMATION_DURATION: Long = 200
    }
}
