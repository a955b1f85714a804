/*
 * Schedules one animator per cell of a grid of views so the cells start one after another in a
 * wave. buildAnimatorSet stores the grid and frame length, then gives each cell a start offset
 * counted in frames and keeps the largest. fill turns those offsets into start delays on animators
 * that the subclass builds in createAnimator. All animators go into one AnimatorSet with no
 * ordering between them, so only the delays create the wave.
 */
package com.evsanor.pressreader.android.onboarding.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import kotlin.math.max

abstract class WaveAnimationBuilder @JvmOverloads constructor(
    private val horizontalThreshold: Float = 0f,
    private val horizontalStep: Float = 0f,
    private val verticalThreshold: Float = 0f,
    private val verticalStep: Float = 0f
) {
    /**
     * Read during fill and by subclasses in createAnimator, so it must be set before
     * buildAnimatorSet; when true the wave runs from the last cell back to the first.
     */
    var isReversed = false
    private lateinit var views: Array<Array<View?>>
    private var frameDuration: Long = 0
    private lateinit var timings: Array<FloatArray>

    fun buildAnimatorSet(views: Array<Array<View?>>, frameDuration : Long): AnimatorSet {
        val duration = initialize(views, frameDuration)
        val animatorSet = AnimatorSet()
        fill(animatorSet, duration)
        return animatorSet
    }

    private fun initialize(views: Array<Array<View?>>, frameDuration : Long) : Int {
        this.views = views
        this.frameDuration = frameDuration
        timings = generateTimings(views)
        val timingsDuration = calculateTimings(timings, horizontalThreshold, horizontalStep, verticalThreshold, verticalStep)
        // The extra frame leaves room for the last cell's own animation, for example frameDuration
        // 100 and a largest offset of 4.5 frames give 550 ms.
        val totalDuration = (frameDuration * (timingsDuration + 1)).toInt()
        return totalDuration
    }

    private fun fill(animatorSet: AnimatorSet, totalDuration: Int) {
        for ((i, view) in views.withIndex()) {
            for ((j, pair) in view.withIndex()) {
                if (pair != null) {
                    // Reversing mirrors the offset within the total: with total 550, offset 4.5
                    // and frameDuration 100 the cell starts at 550 - 450 - 100 = 0. Null cells are
                    // skipped but keep their place in the grid.
                    val delay = (if (isReversed) totalDuration  - timings[i][j] * frameDuration  - frameDuration else timings[i][j] * frameDuration)
                    val animator = createAnimator(pair)
                    animator.startDelay = delay.toLong()
                    animator.duration = frameDuration
                    if (pair is WaveAnimationView){
                        pair.onAnimatorCreated(animator)
                    }
                    animatorSet.play(animator)
                }
            }
        }
    }

    private fun generateTimings(views: Array<Array<View?>>): Array<FloatArray> {
        return Array(views.count()) { i ->
            FloatArray(views[i].count())
        }
    }

    private fun calculateTimings(
        timings: Array<FloatArray>,
        frameAnimationDuration: Float,
        extraDelayPerStep: Float,
        waveAnimationDuration: Float,
        extraDelayPerStepInWave: Float
    ): Float {
        var currentMaxDuration = 0f
        for (i in timings.indices) {
            val innerTimings = timings[i]
            for (j in innerTimings.indices) {
                // The constructor's vertical values scale the row index i and its horizontal
                // values the column index j, and each step counts from the second row or column
                // on. For example, horizontal 1 and 0.5 with vertical 2 and 0 give cell (1, 2) the
                // offset 0 + 2 + 0.5 + 2 = 4.5 frames.
                val maxFrameAnimationDelay = max(0, i - 1) * extraDelayPerStepInWave
                val maxDuration =
                    maxFrameAnimationDelay + i * waveAnimationDuration + max(0, j - 1) * extraDelayPerStep + j * frameAnimationDuration
                currentMaxDuration = max(currentMaxDuration, maxDuration)
                innerTimings[j] = maxDuration
            }
        }
        return currentMaxDuration
    }

    protected abstract fun createAnimator(view: View): Animator
}
