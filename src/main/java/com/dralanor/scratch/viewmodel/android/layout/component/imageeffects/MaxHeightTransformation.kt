/*
 * Supplies the height-based scale for MaxSizeTransformation and its own cache-key prefix.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.content.Context
import android.graphics.Bitmap

class MaxHeightTransformation(params: String, context: Context) : MaxSizeTransformation(params, context) {

    override fun key(): String {
        return "MaxHeightTransformation" + params
    }

    /**
     * Params is a target height; for example, "100" on a 400-pixel-high bitmap gives 0.25.
     * Unparsable params or a non-positive height give 1, which the base class treats as no change.
     */
    override fun getScale(bitmap: Bitmap): Float {
        return params.toFloatOrNull()
            ?.takeUnless { bitmap.height <= 0 }
            ?.let { maxHeight ->
                maxHeight / bitmap.height
            } ?: 1f
    }

}
