package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.LinearGradientComponent

/**
 * A view component whose background is a linear gradient from startColor through the optional
 * centerColor to endColor. The angle is in degrees, counter-clockwise from left-to-right, and is
 * rounded to the nearest multiple of 45. Without both a start and an end colour, the plain
 * background of the view component stays.
 */
class LinearGradientComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewComponentView(context, attrs, defStyleAttr) {

    override var component: Component?
        get() = super.component
        set(value) {
            super.component = value
            (value as? LinearGradientComponent)?.let { applyGradient(it) }
        }

    private fun applyGradient(gradientComponent: LinearGradientComponent) {
        val startColor = gradientComponent.startColor?.toAndroidColor() ?: return
        val endColor = gradientComponent.endColor?.toAndroidColor() ?: return
        val centerColor = gradientComponent.centerColor?.toAndroidColor()

        val colors = if (centerColor != null) intArrayOf(startColor, centerColor, endColor) else intArrayOf(startColor, endColor)
        background = GradientDrawable(orientationForAngle(gradientComponent.angle), colors)
    }

    private fun orientationForAngle(angle: String?): GradientDrawable.Orientation {
        val degrees = angle?.trim()?.toDoubleOrNull() ?: 0.0
        val step = Math.floorMod(Math.round(degrees / 45.0).toInt(), 8)
        return when (step) {
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }
}
