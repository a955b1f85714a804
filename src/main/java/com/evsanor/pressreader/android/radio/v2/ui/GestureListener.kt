/*
 * Turns a fling into one of four optional scroll callbacks by picking the axis with the larger
 * speed; vertical flings act only when section navigation is supported.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class GestureListener(
    private val isSectionNavigationSupported: Boolean,
    private val scrollRight: (() -> Unit)?,
    private val scrollLeft: (() -> Unit)?,
    private val scrollUp: (() -> Unit)?,
    private val scrollDown: (() -> Unit)?
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (abs(velocityX) > abs(velocityY)) {
            // A fling toward the left (negative velocity) maps to scrollRight. When both axes are
            // equally fast, the fling counts as vertical.
            if (velocityX < 0) {
                scrollRight?.invoke()
            } else {
                scrollLeft?.invoke()
            }
        } else if (isSectionNavigationSupported) {
            (if (velocityY < 0) scrollDown else scrollUp)?.invoke()
        }
        return true
    }
}
