/*
 * Tints a loaded image for Picasso by filling it with one color, its alpha scaled by a factor,
 * both parsed from params; key adds params to the cache key.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.squareup.picasso.Transformation

class AlphaLayerTransformation(val params: String) : Transformation {

    override fun transform(source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        try {
            // Splits on commas and spaces, so "#FF0000,0.5" gives two args, while "#FF0000, 0.5"
            // gives three with an empty middle and the source is returned untouched.
            val args = params.split(",", " ")
            if (args.size == 2) {
                val color = Color.parseColor(args[0])
                val alpha = args[1].toFloat()
                // For example, a color alpha of 255 times 0.5 rounds to 128, and the RGB channels
                // are kept.
                val result = Color.argb(
                    Math.round(Color.alpha(color) * alpha),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )
                // Canvas needs a mutable bitmap, so an immutable source is copied to ARGB_8888 and
                // then recycled, since the copy replaces it.
                val bitmap = if (!source.isMutable) {
                    val mBitmap = source.copy(Bitmap.Config.ARGB_8888, true)
                    source.recycle()
                    mBitmap
                } else {
                    source
                }
                val canvas = Canvas(bitmap)
                canvas.drawBitmap(bitmap, 0f, 0f, Paint())
                canvas.drawColor(result)
                return bitmap
            }
        } catch (ignored: Exception) {
        }

        // A param count other than two, or any parse error, leaves the image unchanged.
        return source
    }

    override fun key(): String {
        return "AlphaLayerTransformation" + params
    }

}
