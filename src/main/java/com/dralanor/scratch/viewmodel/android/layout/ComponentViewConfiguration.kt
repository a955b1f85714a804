package com.dralanor.scratch.viewmodel.android.layout

import com.dralanor.scratch.viewmodel.android.layout.helper.AnimationComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewFontProvider

/**
 * Either provider may be null; configureComponentView then skips registering it.
 */
interface ComponentViewConfiguration {
    fun fontProvider(): ComponentViewFontProvider?
    fun animationResourceProvider(): AnimationComponentViewResourceProvider?
}
