/*
 * Binds a FlexComponent model onto a FlexboxLayout view. Assigning component first cancels the
 * previous subscriptions. It then applies the component to the view and keeps the child views in
 * step with the component's childComponents stream. Finally it copies the direction, wrap and
 * alignment settings onto the layout. Every subscription is owned by the current
 * subscriptionManager, which is replaced on each assignment and cancelled when the view leaves the
 * window. The five private apply helpers translate the model's enums one-to-one into the flexbox
 * library's constants.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setChildComponents
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentAlignContent
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentAlignItems
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentDirection
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentJustifyContent
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentWrap
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState

class FlexComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FlexboxLayout(context, attrs, defStyle), AndroidComponentView, AsyncComponentView {
    /**
     * Replaced on each component assignment after the old instance is cancelled, so callbacks from
     * a previous component stay cancelled while new ones register on a fresh manager.
     */
    override var subscriptionManager = SCRATCHSubscriptionManager()
    override var readyState: ReadyState = ViewReadyState(true)
    /**
     * Assigning any value, including null or a non-flex component, cancels existing subscriptions.
     * Only a FlexComponent is applied; otherwise the field is just stored and the current layout
     * settings and children stay as they are.
     */
    override var component: Component? = null
        set(component) {
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = component
            if (component is FlexComponent) {
                // ComponentView
                this.setComponent(component)

                // childComponents
                if (component.childComponents() == null) readyState.setChildReadyState(emptyList())

                // The line above seeds the ready state with an empty child list only when
                // childComponents is null. Either way, this observation delivers each new child
                // list on ComponentViewSyncDispatchQueue. If observeOne returns null, the safe
                // calls skip subscribing altogether.
                component.observeOne(ViewComponentMeta.childComponents)
                    ?.observeOn(ComponentViewSyncDispatchQueue())
                    ?.subscribe(object : SCRATCHObservableCallback<List<Component>?>(subscriptionManager) {
                        override fun onEvent(result: List<Component>?) {
                            // The callback is tied to subscriptionManager, so the next component
                            // assignment or a window detach stops further child updates.
                            this@FlexComponentView.setChildComponents(result)
                        }
                    })

                // Do layout
                applyFlexDirection(this, component.flexDirection)
                applyFlexWrap(this, component.flexWrap)
                applyJustifyContent(this, component.justifyContent)
                applyAlignItems(this, component.alignItems)
                // A null property makes its apply call return without touching the layout, so
                // unset properties keep whatever the FlexboxLayout already had, e.g. a null
                // alignContent leaves the previous component's value in place.
                applyAlignContent(this, component.alignContent)
            }
        }

    /**
     * Nothing here re-subscribes on reattach, so child updates resume only after component is
     * assigned again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        subscriptionManager.cancel()
        readyState.cancel()
    }

    /**
     * The when is an exhaustive expression over the enum, so adding a FlexComponentDirection
     * constant fails compilation until it is mapped here; the let result, Unit or null, is unused.
     */
    private fun applyFlexDirection(flexboxLayout: FlexboxLayout, flexDirection: FlexComponentDirection?) =
        flexDirection?.let {
            flexboxLayout.flexDirection = when (flexDirection) {
                FlexComponentDirection.ROW -> FlexDirection.ROW
                FlexComponentDirection.ROW_REVERSE -> FlexDirection.ROW_REVERSE
                FlexComponentDirection.COLUMN -> FlexDirection.COLUMN
                FlexComponentDirection.COLUMN_REVERSE -> FlexDirection.COLUMN_REVERSE
            }
        }

    private fun applyFlexWrap(flexboxLayout: FlexboxLayout, flexWrap: FlexComponentWrap?) =
        flexWrap?.let {
            flexboxLayout.flexWrap = when (flexWrap) {
                FlexComponentWrap.NOWRAP -> FlexWrap.NOWRAP
                FlexComponentWrap.WRAP -> FlexWrap.WRAP
                FlexComponentWrap.WRAP_REVERSE -> FlexWrap.WRAP_REVERSE
            }
        }

    private fun applyJustifyContent(
        flexboxLayout: FlexboxLayout,
        justifyContent: FlexComponentJustifyContent?
    ) = justifyContent?.let {
        flexboxLayout.justifyContent = when (justifyContent) {
            FlexComponentJustifyContent.FLEX_START -> JustifyContent.FLEX_START
            FlexComponentJustifyContent.FLEX_END -> JustifyContent.FLEX_END
            FlexComponentJustifyContent.CENTER -> JustifyContent.CENTER
            FlexComponentJustifyContent.SPACE_BETWEEN -> JustifyContent.SPACE_BETWEEN
            FlexComponentJustifyContent.SPACE_AROUND -> JustifyContent.SPACE_AROUND
        }
    }

    private fun applyAlignItems(flexboxLayout: FlexboxLayout, alignItems: FlexComponentAlignItems?) =
        alignItems?.let {
            flexboxLayout.alignItems = when (alignItems) {
                FlexComponentAlignItems.STRETCH -> AlignItems.STRETCH
                FlexComponentAlignItems.FLEX_START -> AlignItems.FLEX_START
                FlexComponentAlignItems.FLEX_END -> AlignItems.FLEX_END
                FlexComponentAlignItems.CENTER -> AlignItems.CENTER
                FlexComponentAlignItems.BASELINE -> AlignItems.BASELINE
            }
        }

    /**
     * Same one-to-one mapping; alignContent only affects layouts with more than one flex line,
     * which needs a flexWrap other than NOWRAP.
     */
    private fun applyAlignContent(
        flexboxLayout: FlexboxLayout,
        alignContent: FlexComponentAlignContent?
    ) = alignContent?.let {
        flexboxLayout.alignContent = when (alignContent) {
            FlexComponentAlignContent.STRETCH -> AlignContent.STRETCH
            FlexComponentAlignContent.FLEX_START -> AlignContent.FLEX_START
            FlexComponentAlignContent.FLEX_END -> AlignContent.FLEX_END
            FlexComponentAlignContent.CENTER -> AlignContent.CENTER
            FlexComponentAlignContent.SPACE_BETWEEN -> AlignContent.SPACE_BETWEEN
            FlexComponentAlignContent.SPACE_AROUND -> AlignContent.SPACE_AROUND
        }
    }
}
