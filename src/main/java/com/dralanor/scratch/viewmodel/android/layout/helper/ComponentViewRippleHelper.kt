/*
 * Wraps a view's current background in a RippleDrawable tinted with the component's highlighted
 * color, so touches ripple over the existing look. The mask bounds the ripple to a rectangle, or
 * to an oval for borderless highlights. A missing or unparsable color leaves the view untouched.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View

import com.dralanor.scratch.viewmodel.layout.component.Component

object ComponentViewRippleHelper {
    fun setupHighlightedState(component: Component, view: View) {
        val rippleColor = component.highlightedColor?.toAndroidColor() ?: return

        var mask = createRippleMask(rippleColor)
        component.isHighlightBorderless?.let { isHighlightBorderless ->
            if (isHighlightBorderless) {
                mask = createRoundRippleMask(rippleColor)
            }
        }

        // view.background is read before it is replaced, so the ripple keeps whatever background
        // the other helpers set earlier; backgrounds set after this call replace the ripple.
        val rippleDrawable = RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            view.background,
            mask
        )

        view.background = rippleDrawable
    }

    private fun createRippleMask(rippleColor: Int): Drawable {
        // All-zero outer radii give square corners, so the ripple fills the view's bounds.
        val outerRadii = FloatArray(8) { 0f }
        val innerRadii = FloatArray(8) { 3f }
        val shape = RoundRectShape(outerRadii, null, null)
        val shapeDrawable = ShapeDrawable(shape)
        shapeDrawable.paint.color = rippleColor
        return shapeDrawable
    }

    private fun createRoundRippleMask(rippleColor: Int): Drawable {
        val shape = OvalShape()
        val shapeDrawable = ShapeDrawable(shape)
        shapeDrawable.paint.color = rippleColor
        return shapeDrawable
    }
}
