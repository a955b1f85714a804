/*
 * Animates a view's scale to follow its pressed drawable state: pressing shrinks it to
 * pressedScale, and releasing returns it to full size. apply compares the drawable state with the
 * last state it acted on and runs at most one AnimatorSet at a time. When an animation ends, it
 * calls apply again, so a press or release that happened mid-animation is picked up afterwards.
 * Cancellation instead snaps the view back to full size and marks it unpressed.
 */
package com.evsanor.pressreader.android.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

class PressAnimationHandler(val view: View, val pressedScale: Float = 0.9f) {

    /**
     * This is the state the current or last animation aims for. It is set when the animation
     * starts, not when it ends.
     */
    var isPressed: Boolean = false
    var animator: AnimatorSet? = null

    fun apply() {
        val isPressedNow = getDrawablePressedState()
        if (isPressed != isPressedNow) {
            update(isPressedNow)
        }
    }

    private fun update(newIsPressed: Boolean) {
        // Changes during a running animation are dropped here and caught by the re-check in
        // onAnimationEnd.
        if (animator != null) return

        setCenterPivot()

        isPressed = newIsPressed

        animator = createAnimator(newIsPressed)
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animator = null
                apply()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                animator = null
                isPressed = false
                view.scaleX = 1f
                view.scaleY = 1f
            }
        })

        animator?.start()
    }

    private fun createAnimator(newIsPressed: Boolean): AnimatorSet {
        // Both axes start from scaleX. For example, releasing from 0.9 animates X and Y from 0.9
        // to 1.
        val startValue = view.scaleX
        val endValue = if (newIsPressed) pressedScale else 1f
        return AnimatorSet().apply {
            duration = 200
            // A press decelerates. A release overshoots past 1 with tension 3 before it settles,
            // which gives a bounce.
            interpolator = if (newIsPressed) DecelerateInterpolator() else OvershootInterpolator(3f)
            play(ObjectAnimator.ofFloat(view, View.SCALE_X, startValue, endValue))
                    .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, startValue, endValue))
            this.duration = 200
        }
    }

    private fun getDrawablePressedState(): Boolean {
        for (state in view.drawableState) {
            if (state == android.R.attr.state_pressed) {
                return true
            }
        }
        return false
    }

    private fun setCenterPivot() {
        // The view scales about its centre. For example, a 100 by 40 view gets pivot 50, 20, so it
        // shrinks evenly toward the middle.
        val centerX = view.measuredWidth / 2f
        if (view.pivotX != centerX) {
            view.pivotX = centerX
        }
        val centerY = view.measuredHeight / 2f
        if (view.pivotY != centerY) {
            view.pivotY = centerY
        }
    }

}
