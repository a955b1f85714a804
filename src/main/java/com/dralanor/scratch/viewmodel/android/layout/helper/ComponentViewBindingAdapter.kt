/*
 * Binds layout component models onto Android views through extension functions. setComponent
 * copies a Component's size, id, background, padding, margins, flex grow, shadow, tap handlers,
 * visibility and alignment onto a view. For an AndroidComponentView it also subscribes to later
 * isHidden, alpha and rotation changes, tied to that view's subscription manager. The ViewGroup
 * and LinearLayout binders call the more general binder first and then add their own properties.
 * When any size or margin is computed, the view is held at alpha 0 until the outermost component
 * view lays out; the computed values are then applied on two posted passes and the alpha is
 * restored.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.flexbox.FlexboxLayout
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.viewmodel.Fields
import com.dralanor.scratch.viewmodel.android.layout.createOrReuseChildren
import com.dralanor.scratch.viewmodel.android.layout.behavior.setBehavior
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.AsyncComponentView
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState

/**
 * A null value leaves the view untouched. Margin setters only act when the view already has
 * MarginLayoutParams, so they rely on the view already sitting in a parent that gives it such
 * params.
 */
fun View.setComponent(value: Component?) {
    value?.apply {
        applyWidth(this@setComponent, width)
        applyHeight(this@setComponent, height)
        applyWeight(this@setComponent, weight?.toFloat())
        setViewId(viewId)
        setBackgroundColor(backgroundColor)
        setTopPadding(topPadding())
        setRightPadding(rightPadding())
        setBottomPadding(bottomPadding())
        setLeftPadding(leftPadding())
        setTopMargin(topMargin())
        setRightMargin(rightMargin())
        setBottomMargin(bottomMargin())
        setLeftMargin(leftMargin())
        setFlexGrow(flexGrow)
        setShadow(shadow)
        onTap?.let { onTap -> setOnClickListener { onTap.perform() } }

        value.onLongPress?.let {
            // Returning true consumes the long press, so Android does not also deliver a click for
            // the same gesture.
            setOnLongClickListener { _ ->
                it.perform()
                true
            }
        }
        // Sets an empty listener only when there is no onTap, so an onTap listener is kept.
        // The view stays clickable and still consumes the tap.
        stopTouchEventPropagation?.let {
            if (onTap == null) setOnClickListener { }
        }
        // A null isHidden counts as visible; only an explicit true gives GONE.
        visibility = if (isHidden() == true) View.GONE else View.VISIBLE
        applyAlignment(this@setComponent, alignment, verticalAlignment)
        behavior?.let { setBehavior(it) }

        (this@setComponent as? AndroidComponentView)?.let {
            // Each observeOne may return null, and then no subscription is made. Subscriptions are
            // registered on the view's own subscriptionManager, which ties their lifetime to that
            // view.
            observeOne(ComponentMeta.isHidden)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Boolean?>(it.subscriptionManager) {
                override fun onEvent(value: Boolean?) {
                    this@setComponent.visibility = if (value == true) View.GONE else View.VISIBLE
                }
            })

            observeOne(ComponentMeta.alpha)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Double?>(it.subscriptionManager) {
                override fun onEvent(value: Double?) {
                    // A null alpha resets to fully opaque, and a null rotation below resets to 0
                    // degrees, rather than keeping the previous value.
                    this@setComponent.alpha = value?.toFloat() ?: 1.0f
                }
            })

            observeOne(ComponentMeta.rotationDegrees)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Double?>(it.subscriptionManager) {
                override fun onEvent(value: Double?) {
                    this@setComponent.rotation = value?.toFloat() ?: 0.0f
                }
            })
        }

        // this is the Component inside apply, so its computed sizes and margins are checked here
        // after all static values are set.
        this@setComponent.attachToRootLayoutEventIfNecessary(this)
    }
}

fun View.setViewComponent(value: ViewComponent?) {
    setComponent(value)
    value?.apply {
        applyCornerRadiusAndBorder(this@setViewComponent, cornerRadius, backgroundColor, borderWidth, borderColor)
    }
}

fun ViewGroup.setViewComponent(value: ViewComponent?) {
    setComponent(value)
    value?.apply {
        applyChildAlignment(this@setViewComponent, childAlignment)

        // The unchecked cast makes AndroidComponentView a precondition for any ViewGroup bound
        // here. The four fields arrive together, so corner radius, fill and border are always
        // reapplied as one set.
        observe(listOf(ViewComponentMeta.cornerRadius, ViewComponentMeta.backgroundColor, ViewComponentMeta.borderWidth, ViewComponentMeta.borderColor))?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Fields>((this@setViewComponent as AndroidComponentView).subscriptionManager) {
            override fun onEvent(value: Fields?) {
                value?.let { fields ->
                    applyCornerRadiusAndBorder(this@setViewComponent, fields[ViewComponentMeta.cornerRadius], fields[ViewComponentMeta.backgroundColor], fields[ViewComponentMeta.borderWidth], fields[ViewComponentMeta.borderColor])
                }
            }
        })
        // Null leaves the group's current clipping flags unchanged.
        androidClipToPadding()?.let { clipToPadding = it }
        clipsToBounds()?.let { clipChildren = it }
    }
}

fun LinearLayout.setLinearComponent(value: LinearComponent?) {
    (this as ViewGroup).setViewComponent(value)
    value?.apply {
        // Any direction other than HORIZONTAL, including null, gives a vertical layout.
        orientation = if (direction == LinearComponent.Direction.HORIZONTAL) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
    }
}

/**
 * Does nothing if the value is null or the layout params carry no margins; the same holds for the
 * other three margin setters.
 */
fun View.setTopMargin(value: String?) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
        value?.also { theValue ->
            it.topMargin = convertSize(theValue)
        }
    }
}

fun View.setRightMargin(value: String?) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
        value?.also { theValue ->
            it.rightMargin = convertSize(theValue)
        }
    }
}

fun View.setBottomMargin(value: String?) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
        value?.also { theValue ->
            it.bottomMargin = convertSize(theValue)
        }
    }
}

fun View.setLeftMargin(value: String?) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
        value?.also { theValue ->
            it.leftMargin = convertSize(theValue)
        }
    }
}

/**
 * Only FlexboxLayout params are changed. A string that is not a number makes toFloat throw
 * NumberFormatException.
 */
fun View.setFlexGrow(value: String?) {
    if (value != null) {
        (layoutParams as? FlexboxLayout.LayoutParams)?.also {
            it.flexGrow = value.toFloat()
        }
    }
}

/**
 * The other three sides are read back from the view, so each padding setter changes only its own
 * edge.
 */
fun View.setTopPadding(value: String?) {
    value?.also {
        setPadding(paddingLeft, convertSize(it), paddingRight, paddingBottom)
    }
}

fun View.setRightPadding(value: String?) {
    value?.also {
        setPadding(paddingLeft, paddingTop, convertSize(it), paddingBottom)
    }
}

fun View.setBottomPadding(value: String?) {
    value?.also {
        setPadding(paddingLeft, paddingTop, paddingRight, convertSize(it))
    }
}

fun View.setLeftPadding(value: String?) {
    value?.also {
        setPadding(convertSize(it), paddingTop, paddingRight, paddingBottom)
    }
}

fun View.setBackgroundColor(value: ComponentRGBColor?) {
    // A null color gives 0, which Android treats as fully transparent.
    setBackgroundColor(value?.toAndroidColor() ?: 0)
}

fun View.setShadow(value: String?) {
    // The current fill color is passed only when the background is a plain ColorDrawable;
    // otherwise null is passed.
    applyShadow(this, value, (background as? ColorDrawable)?.color)
}

/**
 * A null list is bound as an empty one. After binding, an async group gathers the ready states of
 * its direct children that are AsyncComponentView; other children are skipped and do not affect
 * its ready state.
 */
fun ViewGroup.setChildComponents(value: List<Component>?) {
    createOrReuseChildren(context, this@setChildComponents, value ?: emptyList())

    (this@setChildComponents as? AsyncComponentView)?.also {
        val childReadyStates = mutableListOf<ReadyState>()
        for (i in 0 until childCount) {
            (getChildAt(i) as? AsyncComponentView)?.apply {
                childReadyStates.add(readyState)
            }
        }
        it.readyState.setChildReadyState(childReadyStates)
    }
}

/**
 * A null id leaves the view's current id in place.
 */
fun View.setViewId(value: Int?) {
    value?.toInt()?.apply {
        this@setViewId.id = this
    }
}

/**
 * Climbs while the parent is an AndroidComponentView. For example, if C sits in B, B sits in A,
 * and all three are component views under a plain layout, the walk goes C to B to A and stops at
 * A. A view with no such parent returns itself.
 */
internal fun View.rootComponentView(): View? {
    var currentView: View? = this
    while (currentView != null) {
        currentView = ((currentView.parent as? AndroidComponentView) ?: break) as View
    }

    return currentView
}

fun View.attachToRootLayoutEventIfNecessary(component: Component) {
    // True when any width, height or margin is computed. The two sizes are null-checked first; the
    // margins are null-safe.
    if ((component.height != null && component.height().isComputed()) || (component.width != null && component.width().isComputed()) || component.topMargin()?.isComputed() == true || component.bottomMargin()?.isComputed() == true || component.leftMargin()?.isComputed() == true || component.rightMargin()?.isComputed() == true) {
        val rootView = rootComponentView()
        // The current alpha is saved so it can be restored once the computed values are in place.
        val alpha = this.alpha
        // Kept invisible until the computed sizes and margins are applied after the root's layout pass.
        this.alpha = 0.0f
        // Declared before it is assigned so the lambda can remove itself, which makes it fire on
        // the root's first layout change only.
        var layoutChangeListener: View.OnLayoutChangeListener? = null
        layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            post {
                setupComputedProperties(component)
                setupComputedPropertiesOnNextFrame(component, alpha)
            }
            rootView?.removeOnLayoutChangeListener(layoutChangeListener)
        }
        rootView?.addOnLayoutChangeListener(layoutChangeListener)
    }
}

private fun View.setupComputedPropertiesOnNextFrame(component: Component, finalAlpha: Float) {
    post {
        setupComputedProperties(component)
        // Alpha is restored only if it is still 0, so a value set meanwhile by the alpha
        // subscription is kept.
        if (alpha == 0.0f) {
            alpha = finalAlpha
        }
    }
}

/**
 * Reapplies only the computed values; setComponent has already applied the static ones.
 */
internal fun View.setupComputedProperties(component: Component) {
    if (component.height?.isComputed() == true) {
        applyHeight(this, component.height)
    }
    if (component.width?.isComputed() == true) {
        applyWidth(this, component.width)
    }
    if (component.topMargin()?.isComputed() == true) {
        setTopMargin(component.topMargin())
    }
    if (component.bottomMargin()?.isComputed() == true) {
        setBottomMargin(component.bottomMargin())
    }
    if (component.leftMargin()?.isComputed() == true) {
        setLeftMargin(component.leftMargin())
    }
    if (component.rightMargin()?.isComputed() == true) {
        setRightMargin(component.rightMargin())
    }
}
