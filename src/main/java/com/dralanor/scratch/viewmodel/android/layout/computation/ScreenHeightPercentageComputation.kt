/*
 * Returns params percent of the display height; for example, "50" on a 2000-pixel display gives
 * 1000.0. The height is read from the WindowManager once and cached in the instance.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager

class ScreenHeightPercentageComputation : Computation {

    override fun compute(view: View, params: String): Double {
        return getScreenHeight(view).toDouble() * params.toInt() / 100
    }

    /**
     * Zero means the height has not been read yet. Because the registry shares one instance, the
     * first height it reads serves its later calls.
     */
    private var screenHeight = 0

    private fun getScreenHeight(view: View): Int {
        if (screenHeight == 0) {
            val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            screenHeight = size.y
        }
        return screenHeight
    }
}
