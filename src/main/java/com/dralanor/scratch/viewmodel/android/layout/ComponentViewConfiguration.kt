/*
 * Lets an app supply optional font and animation-resource providers to the component views:
 * configureComponentView asks the configuration for each provider and registers every non-null one
 * with its matching manager, while a null provider is simply skipped.
 */
package com.dralanor.scratch.viewmodel.android.layout

import com.dralanor.scratch.viewmodel.android.layout.helper.AnimationComponentViewResourceManager
import com.dralanor.scratch.viewmodel.android.layout.helper.AnimationComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewFontManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewFontProvider

interface ComponentViewConfiguration {
    fun fontProvider(): ComponentViewFontProvider?
    fun animationResourceProvider(): AnimationComponentViewResourceProvider?
}

fun configureComponentView(configuration: ComponentViewConfiguration) {
    configuration.fontProvider()?.let {
        ComponentViewFontManager.registerFontProvider(it)
    }

    // The two steps are independent, so a missing font provider doesn't stop the animation
    // provider from being registered.
    configuration.animationResourceProvider()?.let {
        AnimationComponentViewResourceManager.registerResourceProvider(it)
    }
}
