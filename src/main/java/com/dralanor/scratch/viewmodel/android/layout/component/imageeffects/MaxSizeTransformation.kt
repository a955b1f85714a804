/*
 * Base for Picasso transformations that shrink an image. A subclass returns a scale factor from
 * params, transform passes it through dpToPx, and only a shrinking result is applied with a
 * scaling matrix.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

import com.dralanor.scratch.viewmodel.android.layout.helper.dpToPx
import com.squareup.picasso.Transformation

abstract class MaxSizeTransformation(val params: String, val context: Context) : Transformation {

    override fun transform(source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        try {
            val scale = getScale(source)
            val dpToPx = dpToPx(context, scale)
            // Resizes only when the scale is between 0 and 1 and its dp-converted value is also
            // below 1; any other case, or an exception, returns the source unchanged.
            if (scale > 0 && scale < 1 && dpToPx < 1) {
                val matrix = Matrix()
                matrix.postScale(dpToPx, dpToPx)
                val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
                // createBitmap may return the source itself, which must not be recycled while it
                // is being returned.
                if (bitmap != source) {
                    source.recycle()
                }
                return bitmap
            }
        } catch (ignored: Exception) {
        }

        return source
    }

    override fun key(): String {
        return "MaxSizeTransformation" + params
    }

    abstract fun getScale(bitmap: Bitmap): Float
}
