/*
 * Runs a zoom-and-fade transition. On push, the incoming view fades from transparent to opaque
 * while its root_view element grows from 95% to full size with an accelerate-decelerate curve. On
 * pop, the outgoing view fades out while its root_view shrinks back to 95%. When no root_view
 * exists, only the fade plays. All animators run together in one AnimatorSet.
 */
package com.evsanor.pressreader.android.navigation.conductor.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler
import com.evsanor.pressreader.android.R

class ScaleFadeChangeHandler : AnimatorChangeHandler {

    /**
     * For a root_view 400 px wide, the scale-in starts at an apparent width of 380 px.
     */
    private val scaleFactor = 0.95f

    constructor() : super()

    constructor(duration: Long) : super(duration)

    constructor(removesFromViewOnPush: Boolean) : super(removesFromViewOnPush)

    constructor(duration: Long, removesFromViewOnPush: Boolean) : super(duration, removesFromViewOnPush)

    override fun getAnimator(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean,
        toAddedToContainer: Boolean
    ): Animator {
        val animatorSet = AnimatorSet()

        val animators = mutableListOf<Animator>()

        if (isPush && to != null) {
            // Scaling targets only root_view, while the fade below applies to the whole incoming
            // view.
            to.findViewById<View>(R.id.root_view)?.let { rootView ->
                animators.add(
                    ObjectAnimator
                        .ofFloat(rootView, View.SCALE_X, scaleFactor, 1f)
                        .apply { interpolator = AccelerateDecelerateInterpolator() })
                animators.add(
                    ObjectAnimator
                        .ofFloat(rootView, View.SCALE_Y, 0.95f, 1f)
                        .apply { interpolator = AccelerateDecelerateInterpolator() })
            }
            animators.add(
                ObjectAnimator
                    .ofFloat(to, View.ALPHA, 0f, 1f)
            )
        } else if (!isPush && from != null) {
            // These pop scale animators set no interpolator, so they use the default rather than
            // the push curve.
            from.findViewById<View>(R.id.root_view)?.let { rootView ->
                animators.add(
                    ObjectAnimator.ofFloat(
                        rootView,
                        View.SCALE_X,
                        1f,
                        scaleFactor
                    )
                )
                animators.add(
                    ObjectAnimator.ofFloat(
                        rootView,
                        View.SCALE_Y,
                        1f,
                        scaleFactor
                    )
                )
            }
            animators.add(
                ObjectAnimator
                    .ofFloat(from, View.ALPHA, 1f, 0f)
            )
        }

        // If neither branch matches, the set is empty and ends immediately.
        animatorSet.playTogether(animators)
        return animatorSet
    }

    /**
     * Left empty, so nothing restores the outgoing view's alpha or root_view scale once the change
     * completes.
     */
    override fun resetFromView(from: View) {}
}
