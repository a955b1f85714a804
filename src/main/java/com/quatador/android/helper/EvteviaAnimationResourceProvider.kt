/*
 * Maps animation resources to raw resource ids for the animation views.
 */
package com.quatador.android.helper

import com.dralanor.scratch.viewmodel.android.layout.helper.AnimationComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationResource
import com.evtevia.kit.layout.AnimationResources
import com.quatador.android.R

class EvteviaAnimationResourceProvider : AnimationComponentViewResourceProvider {
    private val resourceMap: Map<AnimationResource, Int?> = mapOf(
        AnimationResources.HOME_EDITION_LOADING to R.raw.loading_dots,
        AnimationResources.MENU_BURGER to R.raw.menu_burger
    )

    /**
     * Only the two mapped resources give an id; any other resource, or null, misses the map and
     * returns null.
     */
    override fun getRawResourceId(animationResource: AnimationResource?): Int? {
        return resourceMap[animationResource]
    }
}
