/*
 * Extends the stock fade transition for dialog-style screens: on push, the new view's root_view
 * element also slides up from one view-height below into place while the fade runs. On pop, or
 * when the view has no root_view, only the inherited fade plays.
 */
package com.evsanor.pressreader.android.navigation.conductor.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.evsanor.pressreader.android.R

class DialogVerticalChangeHandler : FadeChangeHandler {

    constructor() : super()

    constructor(duration: Long, removesFromViewOnPush: Boolean) : super(duration, removesFromViewOnPush)

    override fun getAnimator(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean,
        toAddedToContainer: Boolean,
    ): Animator {
        // The cast assumes FadeChangeHandler builds an AnimatorSet; any other Animator type would
        // raise ClassCastException here.
        val fadeAnimator = super.getAnimator(container, from, to, isPush, toAddedToContainer) as AnimatorSet

        val rootView = to?.findViewById<View>(R.id.root_view)
        if (isPush && rootView != null) {
            // The slide joins the fade set. With a view 800 px tall, root_view starts at
            // translationY 800 and ends at 0; to cannot be null here because rootView was found
            // through it.
            fadeAnimator.play(
                ObjectAnimator.ofFloat(
                    rootView,
                    View.TRANSLATION_Y,
                    to!!.height.toFloat() * 1f,
                    0f
                )
            )
        }

        return fadeAnimator
    }

    override fun copy(): ControllerChangeHandler {
        // Carries the duration and removal flag over to the copy.
        return DialogVerticalChangeHandler(animationDuration, removesFromViewOnPush())
    }
}
