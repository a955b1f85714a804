/*
 * Contract for mapping an optional AnimationResource to an Android raw resource id, which may be
 * null.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationResource

interface AnimationComponentViewResourceProvider {
    fun getRawResourceId(animationResource: AnimationResource?): Int?
}
