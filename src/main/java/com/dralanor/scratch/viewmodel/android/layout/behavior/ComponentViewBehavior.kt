/*
 * Maps each Behavior to a ComponentViewBehavior class and lets a view take one. setBehavior finds
 * the nearest ComponentViewBehaviorParent above the view, builds the registered class with the
 * view, and hands the result to that parent. addBehavior adds or replaces an entry in the shared
 * map, which affects only later setBehavior calls.
 */
package com.dralanor.scratch.viewmodel.android.layout.behavior

import android.view.View
import android.view.ViewParent

import com.dralanor.scratch.viewmodel.layout.Behaviors
import com.dralanor.scratch.viewmodel.android.layout.component.ScrollViewComponentView
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior

import kotlin.reflect.KClass

/**
 * Moves or scales a view as the scroll view that holds it scrolls. The nearest
 * ComponentViewBehaviorParent above the view calls onScroll on every scroll change.
 */
abstract class ComponentViewBehavior(val view: View) {
    open fun onScroll(scrollView: ScrollViewComponentView, l: Int, t: Int, oldl: Int, oldt: Int) {
    }
}

private var behaviors: HashMap<Behavior, KClass<out ComponentViewBehavior>> = hashMapOf(
    Behaviors.ANCHORED to AnchoredBehavior::class,
    Behaviors.PARALLAX to ParallaxBehavior::class,
    Behaviors.SNAPTOTOP to SnapToTopBehavior::class
)

fun addBehavior(behavior: Behavior, behaviorClass: KClass<out ComponentViewBehavior>) {
    behaviors[behavior] = behaviorClass
}

fun View.setBehavior(behavior: Behavior?) {
    // The behavior is built only once a handler is found; a null or unregistered behavior returns
    // without adding anything.
    behaviorHandler(parent)?.addBehavior(createBehavior(behavior) ?: return)
}

fun View.behaviorHandler(view: ViewParent?): ComponentViewBehaviorParent? {
    view?.let {
        (it as? ComponentViewBehaviorParent)?.let {
            return it
        } ?: kotlin.run {
            // Not a handler, so the search goes on with its parent and ends with null above the
            // topmost parent.
            return behaviorHandler(it.parent)
        }
    } ?: run {
        return null
    }
}

fun View.createBehavior(behavior: Behavior?): ComponentViewBehavior? {
    // Calls the first constructor the class lists, passing this view as its single argument.
    return behaviors[behavior?: return null]?.constructors?.first()?.call(this)
}
