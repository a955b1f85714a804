package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.squareup.picasso.Transformation

/**
 * Crops the image to its centred square and keeps the disc inside it; the corners become
 * transparent. A 300x200 image gives a 200x200 circle.
 */
class CircleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = size / 2f
        Canvas(result).drawCircle(radius, radius, radius, paint)

        // Picasso requires the source to be recycled when another bitmap is returned.
        if (squared != source) {
            squared.recycle()
        }
        source.recycle()
        return result
    }

    override fun key(): String {
        return "CircleTransformation"
    }
}
