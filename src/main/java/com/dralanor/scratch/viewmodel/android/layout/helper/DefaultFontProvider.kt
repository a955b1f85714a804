/*
 * Fallback font provider that ComponentViewFontManager starts with until another is registered; it
 * returns the system default typeface for every resource.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.content.Context
import android.graphics.Typeface

import com.dralanor.scratch.viewmodel.layout.component.font.FontResource

internal class DefaultFontProvider : ComponentViewFontProvider {
    override fun typefaceFromResource(resource: FontResource, context: Context): Typeface? {
        return Typeface.DEFAULT
    }
}
