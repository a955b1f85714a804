/*
 * Image view that paints a filled circle and a one-dp outline of the same radius beneath its
 * image.
 */
package com.evsanor.pressreader.android.accounts.authorization.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A round button: a filled circle with a border, and the icon on top.
 */
class OvalButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // One dp in pixels, so the outline stays one density-independent pixel thick on any
        // screen.
        strokeWidth = resources.displayMetrics.density
    }

    init {
        scaleType = ScaleType.CENTER_INSIDE
    }

    fun setColor(color: Int) {
        fill.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        border.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is pulled in by the stroke width so the outline, which is centred on the
        // circle, stays inside the view: a 48x40 view at density 2 gives a radius of 18.
        val radius = minOf(width, height) / 2f - border.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, radius, fill)
        canvas.drawCircle(width / 2f, height / 2f, radius, border)
        // The icon is drawn last so it sits on top of the circle.
        super.onDraw(canvas)
    }
}
