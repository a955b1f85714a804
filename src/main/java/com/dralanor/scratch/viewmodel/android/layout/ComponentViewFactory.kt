/*
 * Maps component model objects to Android views, using a name-keyed registry of view factories
 * held in the private components map. nameFor turns a component class into that key, addComponent
 * registers or replaces a factory, and create builds one view, attaches it to a parent and hands
 * it its component. createOrReuseChildren keeps a parent's children in step with a list of
 * components, reusing views of the same kind where it can and rebuilding otherwise.
 */
package com.dralanor.scratch.viewmodel.android.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.AnimationComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ButtonComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ControlComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.FlexComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.HtmlComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ImageComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.KITReusableList
import com.dralanor.scratch.viewmodel.android.layout.component.LabelComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.LinearComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.LinearGradientComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ProgressComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ScrollViewComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.SwipeablePageComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.SwitchComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.TextFieldComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ViewComponentView
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ControlComponent
import com.dralanor.scratch.viewmodel.layout.component.HtmlComponent
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent
import com.dralanor.scratch.viewmodel.layout.component.LinearGradientComponent
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponent
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent
import kotlin.reflect.KClass

/**
 * Registry key for a component class: every occurrence of "Base" and "Impl" is stripped from its
 * simple name, so "LabelComponentImpl" and "LabelComponentBase" both become "LabelComponent".
 * Classes with no simple name, such as anonymous ones, map to "".
 */
fun nameFor(componentClass: KClass<out Component>) : String {
    return componentClass.simpleName?.replace("Base", "")?.replace("Impl", "") ?: ""
}

fun nameFor(component: Component) : String {
    return nameFor(component::class)
}

/**
 * A later registration for the same key replaces the earlier factory, including the built-in ones
 * in the components map.
 */
fun addComponent(componentClass: KClass<out Component>, newViewTypeAlias: (context: Context, attrs: AttributeSet?, defStyleAttr: Int) -> View) {
    components[nameFor(componentClass)] = newViewTypeAlias
}

/**
 * Returns null and adds nothing when no factory matches the component's name. Factories are always
 * called with null attrs and a defStyleAttr of 0.
 */
fun create(context: Context, parent: ViewGroup?, component: Component, addToParent: Boolean = true): View? {
    return components[nameFor(component)]?.invoke(context, null, 0)?.apply {
        // The view is attached before it receives its component; only views that are
        // AndroidComponentView get the component at all.
        if (parent != null && addToParent) {
            parent.addView(this)
        }
        (this as? AndroidComponentView)?.component = component
    }
}

fun createOrReuseChildren(context : Context, parent: ViewGroup, childComponents: List<Component>) {
    // Reuse is tried only when the counts match; any difference in size rebuilds every child from
    // scratch.
    if (parent.childCount == childComponents.size) {
        // Snapshot the children first, because removing, adding and bringToFront below reorder the
        // parent's live child list.
        val childViews = mutableListOf<View>().apply {
            repeat(parent.childCount) { childIndex ->
                add(parent.getChildAt(childIndex))
            }
        }
        // Each handled view is moved to the end of the child order, so processing in list order
        // leaves the children in list order. Example: children [A, B] with components [a, b]: A to
        // front gives [B, A], then B to front gives [A, B].
        childComponents.forEachIndexed { index, component ->
            val view = childViews[index]
            // Stays false for views that are not AndroidComponentView, so those are always
            // replaced below.
            var reusable = false
            (view as? AndroidComponentView)?.let { androidComponentView ->
                if (androidComponentView.component?.let { nameFor(it) } == nameFor(component)) {
                    // Same registry name, so the existing view is kept and only its component is
                    // swapped. A view with no component yet gives a null name, which never
                    // matches.
                    androidComponentView.component = component
                    view.bringToFront()
                    reusable = true
                } else {
                    // Different kind: the old view is dropped and a new one is created, which
                    // addView appends at the end.
                    parent.removeView(view)
                    val createdView = create(context, parent, component)
                    createdView?.bringToFront()
                    // Counts as handled only if a factory produced a view; otherwise the block
                    // below runs.
                    reusable = createdView != null
                }
            }

            // Fallback for non-AndroidComponentView views and failed creations: drop the view and
            // build a fresh one in its place.
            if (!reusable) {
                parent.removeView(view)
                val createdView = create(context, parent, component)
                createdView?.bringToFront()
            }
        }
    } else {
        clearExistingViewsAndCreateChildViews(parent, childComponents, context)
    }
}

/**
 * Components without a registered factory are skipped, so the parent can end up with fewer
 * children than components. The next call then sees a size mismatch and rebuilds everything again.
 */
private fun clearExistingViewsAndCreateChildViews(parent: ViewGroup, childComponents: List<Component>, context: Context) {
    parent.removeAllViews()
    childComponents.forEach { component ->
        create(context, parent, component)
    }
}

// List of view factories
private val components = hashMapOf<String,(context: Context, attrs: AttributeSet?, defStyleAttr: Int) -> View>(
    nameFor(AnimationComponent::class) to { context, attrs, defStyleAttr ->
        AnimationComponentView(context, attrs, defStyleAttr)
    },
    nameFor(ButtonComponent::class) to { context, attrs, defStyleAttr ->
        ButtonComponentView(context, attrs, defStyleAttr)
    },
    nameFor(ControlComponent::class) to { context, attrs, defStyleAttr ->
        ControlComponentView(context, attrs, defStyleAttr)
    },
    nameFor(FlexComponent::class) to { context, attrs, defStyleAttr ->
        FlexComponentView(context, attrs, defStyleAttr)
    },
    nameFor(HtmlComponent::class) to { context, attrs, defStyleAttr ->
        HtmlComponentView(context, attrs, defStyleAttr)
    },
    nameFor(ImageComponent::class) to { context, attrs, defStyleAttr ->
        ImageComponentView(context, attrs, defStyleAttr)
    },
    nameFor(LabelComponent::class) to { context, attrs, defStyleAttr ->
        LabelComponentView(context, attrs, defStyleAttr)
    },
    nameFor(LinearComponent::class) to { context, attrs, defStyleAttr ->
        LinearComponentView(context, attrs, defStyleAttr)
    },
    nameFor(LinearGradientComponent::class) to { context, attrs, defStyleAttr ->
        LinearGradientComponentView(context, attrs, defStyleAttr)
    },
    nameFor(ProgressBarComponent::class) to { context, attrs, defStyleAttr ->
        ProgressComponentView(context, attrs, defStyleAttr)
    },
    nameFor(ReusableListComponent::class) to { context, attrs, defStyleAttr ->
        KITReusableList(context, attrs, defStyleAttr)
    },
    nameFor(ScrollViewComponent::class) to { context, attrs, defStyleAttr ->
        ScrollViewComponentView(context, attrs, defStyleAttr)
    },
    nameFor(SwipeablePageComponent::class) to { context, attrs, defStyleAttr ->
        SwipeablePageComponentView(context, attrs, defStyleAttr)
    },
    nameFor(SwitchComponent::class) to { context, attrs, defStyleAttr ->
        SwitchComponentView(context, attrs, defStyleAttr)
    },
    nameFor(TextFieldComponent::class) to { context, attrs, defStyleAttr ->
        TextFieldComponentView(context, attrs, defStyleAttr)
    },
    nameFor(ViewComponent::class) to { context, attrs, defStyleAttr ->
        ViewComponentView(context, attrs, defStyleAttr)
    },
)
