/*
 * Contract for turning a FontResource into an Android Typeface using a Context; toTypeFace does
 * not cache null results.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.content.Context
import android.graphics.Typeface

import com.dralanor.scratch.viewmodel.layout.component.font.FontResource

interface ComponentViewFontProvider {
    fun typefaceFromResource(resource: FontResource, context: Context): Typeface?
}
