/*
 * Animates the clear spot of a dimmed overlay between two rectangles. On each frame, evaluate
 * interpolates the rectangle linearly and wipes the shared fog bitmap. It then darkens the bitmap
 * everywhere outside a rounded version of that rectangle and sets it back on the view. The bitmap
 * is drawn into in place, so it must be mutable.
 */
package com.evsanor.pressreader.android.radio.ui.animation

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView

/**
 * Moves the highlighted cut-out of the page fog from one rectangle to another: each step redraws
 * the fog bitmap dimmed outside the interpolated rectangle and shows it in the image view.
 */
class HighlightMovementEvaluator(
    private val fogView: ImageView,
    private val fog: Bitmap
) : TypeEvaluator<RectF?> {

    override fun evaluate(fraction: Float, startValue: RectF?, endValue: RectF?): RectF? {
        // If either end is missing, the step just yields the end value and leaves the fog as it
        // was.
        if (startValue == null || endValue == null) {
            return endValue
        }
        // For example, left moving from 0 to 100 at fraction 0.25 gives 25.
        val rect = RectF(
            startValue.left + (endValue.left - startValue.left) * fraction,
            startValue.top + (endValue.top - startValue.top) * fraction,
            startValue.right + (endValue.right - startValue.right) * fraction,
            startValue.bottom + (endValue.bottom - startValue.bottom) * fraction
        )
        val canvas = Canvas(fog)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val clipPath = Path().apply { addRoundRect(rect, 4f, 4f, Path.Direction.CW) }
        canvas.save()
        // clipOutPath exists from API 26. Older versions get the same outside-only clip by XOR of
        // the path against the full-canvas clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(clipPath)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(clipPath, Region.Op.XOR)
        }
        // This paints black at alpha 136 of 255, a little over half opacity, only outside the
        // cut-out.
        canvas.drawARGB(136, 0, 0, 0)
        canvas.restore()
        fogView.setImageBitmap(fog)
        return rect
    }
}
