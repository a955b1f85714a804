package com.evsanor.pressreader.android.onboarding.animation

import android.animation.Animator

/**
 * A view of the wave animation that wants to hook into its own animator once it is set up.
 */
interface WaveAnimationView {
    fun onAnimatorCreated(animator: Animator)
}
