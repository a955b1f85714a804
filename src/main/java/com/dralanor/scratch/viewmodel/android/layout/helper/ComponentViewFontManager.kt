/*
 * Holds one process-wide font provider, starting as DefaultFontProvider; registering replaces it,
 * and toTypeFace reads it on each cache miss.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

object ComponentViewFontManager {

    private var provider: ComponentViewFontProvider = DefaultFontProvider()

    fun provider() = provider

    fun registerFontProvider(fontProvider: ComponentViewFontProvider) {
        provider = fontProvider
    }
}
