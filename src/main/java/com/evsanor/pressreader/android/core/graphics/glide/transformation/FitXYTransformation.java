package com.evsanor.pressreader.android.core.graphics.glide.transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Stretches the image to exactly width x height, like ImageView's FIT_XY, ignoring its aspect
 * ratio. A size of 0 or less falls back to the target's size; an unknown target size leaves the
 * image as it is.
 */
class FitXYTransformation(private val width: Int, private val height: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val targetWidth = if (width > 0) width else outWidth
        val targetHeight = if (height > 0) height else outHeight
        if (targetWidth <= 0 || targetHeight <= 0 ||
            (toTransform.width == targetWidth && toTransform.height == targetHeight)
        ) {
            return toTransform
        }
        return Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$width,$height".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is FitXYTransformation && other.width == width && other.height == height

    override fun hashCode(): Int = (ID.hashCode() * 31 + width) * 31 + height

    companion object {
        private const val ID = "com.evsanor.pressreader.android.core.graphics.glide.transformation.FitXYTransformation"
    }
}
