/*
 * Slides a set of views up or down with vertical scroll by changing their translationY, clamped
 * between 0 (fully shown) and -height (fully hidden). Views left part-way get a settle animation
 * back to fully shown 500 ms after the last scroll call. Each call cancels running animations and
 * the pending delayed runnable first, so only the views from the latest call are animated.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration

class ToolbarCoordinator {

    val COLLAPSE_FACTOR = 0.8f

    private val mAnimationList = ArrayList<MyAnimation>()

    /**
     * Removes itself from the handler before starting the animations, so no second run is still
     * queued.
     */
    private val mAutoExpandMenuRunnable = object : Runnable {
        override fun run() {
            HandlerHolder.getHandler().removeCallbacks(this)
            for (animation in mAnimationList) animation.startAnimation()
        }
    }

    fun onVerticalScroll(forceShow: Boolean, dy: Float, navigationHeight: Int, height: Int, vararg views: View?) {
        // Scales scroll distance by the ratio of getDimensionSize(56) to navigationHeight. If both
        // are 112, the factor is 1 / 0.8 * 1.25 = 1.5625, so dy = 10 moves the views by 15.625 px.
        val factor = 1.0f * GlobalConfiguration.getDimensionSize(56).toFloat() / navigationHeight / COLLAPSE_FACTOR * 1.25f
        HandlerHolder.getHandler().removeCallbacks(mAutoExpandMenuRunnable)
        for (animation in mAnimationList) animation.cancel()
        mAnimationList.clear()
        for (view in views) {
            if (view == null) continue
            var finalPosition = view.translationY - (dy * factor)
            // Clamped to [-height, 0]. With height 100, translation -90 and the 15.625 step,
            // -105.6 becomes -100.
            finalPosition = Math.min(0f, Math.max(-height.toFloat(), finalPosition))
            if (forceShow) finalPosition = 0f
            view.translationY = finalPosition
            // Only views left between the bounds are queued, and always with show = true, so they
            // settle back to 0.
            if (finalPosition != 0f && finalPosition != -height.toFloat()) mAnimationList.add(MyAnimation(view, height, true))
        }
        if (!mAnimationList.isEmpty()) HandlerHolder.getHandler().postDelayed(mAutoExpandMenuRunnable, 500)
    }

    private class MyAnimation(private val view: View, private val height: Int, private val show: Boolean) {

        private var animator: ValueAnimator? = null

        fun startAnimation() {
            // With show false, the target would be fully hidden at -height instead of 0.
            val finalPosition = if (show) 0f else -height.toFloat()
            animator = ObjectAnimator.ofFloat(view, "translationY", view.translationY, finalPosition)
            animator!!.start()
        }

        fun cancel() {
            // Cancelling clears the reference, so a second cancel does nothing.
            if (animator != null) animator!!.cancel()
            animator = null
        }
    }
}
