/*
 * Blurs a loaded image for Picasso. Params give an integer radius and an optional downsampling
 * factor, and the source is drawn scaled down into a new bitmap. That bitmap is blurred with
 * RSBlur, or with FastBlur when RenderScript throws. The source is recycled and the blurred bitmap
 * returned.
 */
package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException

import com.squareup.picasso.Transformation

class BlurTransformation(val params: String, val context: Context) : Transformation {

    override fun transform(source: Bitmap?): Bitmap {
        if (source != null) {
            var radius = DEFAULT_RADIUS
            var downsampling = DEFAULT_DOWNSAMPLING

            val arguments = params.split(",", " ")

            if (arguments.isNotEmpty()) {
                // Empty params split to one empty string, so this branch always runs, and a
                // non-integer first argument keeps the default radius of 2.
                radius = arguments[0].toIntOrNull() ?: DEFAULT_RADIUS
            }

            if (arguments.size == 2) {
                // The second argument is parsed with no catch around it, so a non-numeric value
                // throws out of transform.
                downsampling = arguments[1].toFloat()
            }

            // Create in-memory bitmap
            val sampledBitmap = Bitmap.createBitmap(
                (source.width / downsampling).toInt(),
                (source.height / downsampling).toInt(),
                Bitmap.Config.ARGB_8888
            )

            // Downsample (if desired)
            val canvas = Canvas(sampledBitmap)
            // Scaling by the inverse factor lets a draw at the origin fill the smaller bitmap; for
            // example, factor 2 turns 400x200 into 200x100.
            canvas.scale(1 / downsampling, 1 / downsampling)
            val paint = Paint()
            paint.flags = Paint.FILTER_BITMAP_FLAG
            canvas.drawBitmap(source, 0f, 0f, paint)

            val blurredBitmap= try {
                // The value passed to the blur is the sampled width divided by the radius; for
                // example, width 400, downsampling 2 and radius 2 give 100.
                RSBlur.blur(context, sampledBitmap, (source.width / downsampling / radius).toInt())
            } catch (e : RSRuntimeException) {
                FastBlur.blur(sampledBitmap, (source.width / downsampling / radius).toInt(), true)
            }

            source.recycle()

            return blurredBitmap
        }
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888)
    }

    override fun key(): String {
        return "BlurTransformation" + params
    }

    companion object {
        private const val DEFAULT_RADIUS = 2
        private const val DEFAULT_DOWNSAMPLING = 1f
    }
}
