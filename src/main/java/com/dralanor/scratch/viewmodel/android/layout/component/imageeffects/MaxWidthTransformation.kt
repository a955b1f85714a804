/*
 * Supplies the width-based scale for MaxSizeTransformation and its own cache-key prefix.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.content.Context
import android.graphics.Bitmap

class MaxWidthTransformation(params: String, context: Context) : MaxSizeTransformation(params, context) {

    override fun key(): String {
        return "MaxWidthTransformation" + params
    }

    /**
     * Params is a target width; for example, "100" on a 400-pixel-wide bitmap gives 0.25.
     * Unparsable params or a non-positive width give 1, meaning no resize.
     */
    override fun getScale(bitmap: Bitmap): Float {
        return params.toFloatOrNull()
            ?.takeUnless { bitmap.width <= 0 }
            ?.let { maxWidth ->
                maxWidth / bitmap.width
            } ?: 1f
    }
}
