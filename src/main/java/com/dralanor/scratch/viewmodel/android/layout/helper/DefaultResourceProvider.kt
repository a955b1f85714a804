package com.dralanor.scratch.viewmodel.android.layout.helper

import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationResource

/**
 * Default implementation of an [AnimationComponentViewResourceProvider] that provides no raw
 * resource for any animation.
 *
 * See [AnimationComponentViewResourceProvider.getRawResourceId] for more details.
 */
class DefaultResourceProvider : AnimationComponentViewResourceProvider {
    /**
     * Returns null for every resource, including a null one, so no animation ever gets a raw
     * resource.
     */
    override fun getRawResourceId(animationResource: AnimationResource?): Int? {
        return null
    }
}
