/*
 * Makes each grid cell grow from 60% to full size while fading in, or do the reverse when
 * isReversed is set, for the wave scheduler in WaveAnimationBuilder.
 */
package com.evsanor.pressreader.android.onboarding.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class WaveZoomAnimationBuilder(
    horizontalThreshold: Float,
    horizontalStep: Float,
    verticalThreshold: Float,
    verticalStep: Float,
    val pivotX: Float, val pivotY: Float
) : WaveAnimationBuilder(horizontalThreshold, horizontalStep, verticalThreshold, verticalStep) {
    /**
     * Always true here, so the forward direction is always a zoom in.
     */
    protected fun isZoomIn() = true

    override fun createAnimator(view: View): Animator {
        val isZoomIn = isZoomIn()
        var from = if (isZoomIn) 0f else 1f
        var to = if (isZoomIn) 1f else 0f
        if (isReversed) {
            from = if (from == 0f) 1f else 0f
            to = if (to == 0f) 1f else 0f
        }
        // Maps the 0..1 progress onto a scale of 0.6..1.0, so a hidden cell sits at 60% size.
        val start = from * 0.4f + 0.6f
        val end = 0.4f * to + 0.6f
        // Applies the start values at once so the view already looks right while its start delay
        // runs.
        view.scaleX = start
        view.scaleY = start
        view.alpha = from
        // A negative pivot leaves the view's current pivot unchanged.
        if (pivotX >= 0)
            view.pivotX = pivotX
        if (pivotY >= 0)
            view.pivotY = pivotY
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, start, end)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, start, end)
        val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, from, to)
        val set = AnimatorSet()
        set.play(scaleX)
        set.play(scaleY)
        set.play(alpha)
        return set
    }
}
