/*
 * Holds one process-wide animation resource provider, starting as DefaultResourceProvider; each
 * registration replaces it for later provider() calls.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

object AnimationComponentViewResourceManager {

    private var provider: AnimationComponentViewResourceProvider = DefaultResourceProvider()

    fun provider() = provider

    fun registerResourceProvider(resourceProvider: AnimationComponentViewResourceProvider) {
        provider = resourceProvider
    }
}
