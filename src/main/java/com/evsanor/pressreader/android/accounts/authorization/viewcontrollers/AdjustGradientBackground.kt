/*
 * Moves the gradient view so that its vertical center lines up with the vertical middle of the
 * logo.
 */
package com.evsanor.pressreader.android.accounts.authorization.viewcontrollers

import android.view.View

internal class AdjustGradientBackground(private val logo: View,
                                        private val isTablet: Boolean,
                                        private val gradientBackground: View) : (() -> Unit) {
    override fun invoke() {
        val location = IntArray(2)
        logo.getLocationInWindow(location)
        val top = if (isTablet) logo.y else location[1].toFloat()
        // With the logo top at 100 and height 60, and a background 200 wide, y = 100 + 30 - 100 =
        // 30. The halves use integer division.
        gradientBackground.y = top +
                logo.height / 2 - gradientBackground.width / 2
    }
}
