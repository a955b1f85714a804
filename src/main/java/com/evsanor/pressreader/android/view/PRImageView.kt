package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * With the MATRIX scale type, scales the image to the view's width,
 * or to its height (centered horizontally) when [needFillVertically] is set
 * and the width-scaled image would be shorter than the view.
 */
@Suppress("unused")
class PRImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    var needFillVertically = true

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // Drops the old scale so the matrix for the new bitmap is worked out again at the next
        // layout.
        imageMatrix.reset()
        requestLayout()
    }

    override fun setScaleType(scaleType: ScaleType?) {
        super.setScaleType(scaleType)
        imageMatrix.reset()
        requestLayout()
    }

    /**
     * Only the MATRIX scale type with a drawable of positive intrinsic width gets a custom matrix.
     * Every other case keeps the default framing.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {

        val d = drawable

        if (scaleType == ScaleType.MATRIX && d != null && d.intrinsicWidth > 0) {
            // The width of the ImageView
            var w = r - l

            // The width and height of the image
            val w2 = d.intrinsicWidth
            val h2 = d.intrinsicHeight

            // Scale to fit the width of the image regardless
            // of the height.
            var scale = w.toFloat() / w2.toFloat()
            var offsetX = 0F
            // If scaling by width would make the image shorter than
            // the view then scale to fit the height.
            if (needFillVertically) {
                // Example: a 400x600 view and a 200x200 image. Scaling to width (2) gives a height
                // of 400, which is under 600. So scale becomes 3, the image is 600 wide, and
                // offsetX = (400 - 600) / 2 = -100, cropping both sides equally.
                if (h2 * scale < b - t) {
                    scale = (b - t).toFloat() / h2.toFloat()
                    offsetX = (w - w2 * scale) / 2
                }
            }

            val mMatrix = imageMatrix
            mMatrix.setScale(scale, scale, 0f, 0f)
            if (offsetX != 0F) {
                mMatrix.postTranslate(offsetX, 0f)
            }
            imageMatrix = mMatrix
        }
        return super.setFrame(l, t, r, b)
    }
}
