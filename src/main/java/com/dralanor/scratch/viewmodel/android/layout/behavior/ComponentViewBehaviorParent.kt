/*
 * Declares one hook through which a container accepts a behavior, which may be null.
 */
package com.dralanor.scratch.viewmodel.android.layout.behavior

interface ComponentViewBehaviorParent {
    fun addBehavior(behavior: ComponentViewBehavior?)
}
