/*
 * Slides views vertically from the top edge: a pushed view drops in from one height above its
 * final place, and a popped view rises out by its own height. It builds its own AnimatorSet
 * instead of using the parent's animator.
 */
package com.evsanor.pressreader.android.navigation.conductor.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler

class ReverseVerticalChangeHandler : VerticalChangeHandler {

    constructor() : super()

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

        // For a view 600 px tall, translationY runs from -600 to 0, so it enters from above.
        if (isPush && to != null) {
            animators.add(
                ObjectAnimator.ofFloat(
                    to, View.TRANSLATION_Y,
                    to.height * -1f, 0f
                )
            )
        } else if (!isPush && from != null) {

            // Given a single value, the animator starts at the current translation and ends at
            // minus the view height, moving the view up and out.
            animators.add(
                ObjectAnimator.ofFloat(
                    from, View.TRANSLATION_Y,
                    from.height * -1f
                )
            )
        }

        // If neither branch matches, for example a push with no incoming view, the set is empty
        // and finishes at once.
        animatorSet.playTogether(animators)
        return animatorSet
    }

    override fun copy(): ControllerChangeHandler {
        // Keeps the same duration and removal flag in the copy.
        return ReverseVerticalChangeHandler(animationDuration, removesFromViewOnPush())
    }
}
