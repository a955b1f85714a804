/*
 * Draws a light grey rounded rectangle centred in its bounds, half as high as it is wide and never
 * larger than the bounds. Alpha and colour filter go straight to its one paint and each triggers a
 * redraw.
 */
package com.evsanor.pressreader.android.onboarding

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The placeholder shown while a thumbnail loads: a plain grey rounded block, centred, as wide as
 * the explicit width when one is set (else the bounds).
 */
class LogoLoaderDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private var explicitWidth = 0
    private val rect = RectF()

    fun setExplicitWidth(width: Int) {
        explicitWidth = width
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // An explicit width wider than the bounds is clamped; e.g. explicit 300 in 200×150 bounds
        // gives width 200, height 100 and corner radius 25.
        val width = if (explicitWidth > 0) minOf(explicitWidth, bounds.width()) else bounds.width()
        val height = minOf(width / 2, bounds.height())
        val left = bounds.centerX() - width / 2f
        val top = bounds.centerY() - height / 2f
        rect.set(left, top, left + width, top + height)
        canvas.drawRoundRect(rect, height / 4f, height / 4f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Reported as translucent because the rounded corners and the area around the block stay
     * transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
