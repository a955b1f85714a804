package com.dralanor.scratch.viewmodel.android.layout.component.imageeffects

import android.graphics.Bitmap

/**
 * Blur on the CPU: three passes of a horizontal and a vertical box blur, which together come
 * close to a Gaussian blur of the given radius. Used where RenderScript is not available.
 */
object FastBlur {
    private const val PASSES = 3

    /**
     * Returns the blurred image: the given bitmap itself when it may be reused and is mutable,
     * otherwise a copy. A radius below 1 leaves the pixels unchanged.
     */
    fun blur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        val bitmap = if (canReuseInBitmap && sentBitmap.isMutable) {
            sentBitmap
        } else {
            sentBitmap.copy(sentBitmap.config ?: Bitmap.Config.ARGB_8888, true)
        }
        if (radius < 1) {
            return bitmap
        }

        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val buffer = IntArray(width * height)
        repeat(PASSES) {
            boxBlur(pixels, buffer, width, height, radius, true)
            boxBlur(buffer, pixels, width, height, radius, false)
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Averages each channel over the 2 * radius + 1 pixels around each pixel along one direction,
     * repeating the edge pixels beyond the borders.
     */
    private fun boxBlur(source: IntArray, target: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lineCount = if (horizontal) height else width
        val lineLength = if (horizontal) width else height
        val window = 2 * radius + 1

        for (line in 0 until lineCount) {
            fun index(position: Int): Int {
                val clamped = position.coerceIn(0, lineLength - 1)
                return if (horizontal) line * width + clamped else clamped * width + line
            }

            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (position in -radius..radius) {
                val pixel = source[index(position)]
                a += pixel ushr 24
                r += (pixel shr 16) and 0xff
                g += (pixel shr 8) and 0xff
                b += pixel and 0xff
            }

            for (position in 0 until lineLength) {
                target[index(position)] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)

                val leaving = source[index(position - radius)]
                val entering = source[index(position + radius + 1)]
                a += (entering ushr 24) - (leaving ushr 24)
                r += ((entering shr 16) and 0xff) - ((leaving shr 16) and 0xff)
                g += ((entering shr 8) and 0xff) - ((leaving shr 8) and 0xff)
                b += (entering and 0xff) - (leaving and 0xff)
            }
        }
    }
}
