/*
 * Picasso transformation that draws the source into a new ARGB_8888 bitmap of the same size
 * through a zero-saturation colour matrix, turning every colour gray while keeping alpha.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

import com.squareup.picasso.Transformation

/**
 * Draws the image without colour saturation, keeping its alpha.
 */
class GrayscaleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        Canvas(result).drawBitmap(source, 0f, 0f, paint)
        // The source is recycled only after drawing, once its pixels have been copied into result.
        source.recycle()
        return result
    }

    override fun key(): String {
        // The key is a fixed string because the output depends on nothing but the source.
        return "GrayscaleTransformation"
    }
}
