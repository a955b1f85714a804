/*
 * Returns params percent of the display width; for example, "25" on a 1080-pixel display gives
 * 270.0. The width is read from the WindowManager once and cached in the instance.
 */
package com.dralanor.scratch.viewmodel.android.layout.computation

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager

class ScreenWidthPercentageComputation : Computation {

    override fun compute(view: View, params: String): Double {
        return getScreenWidth(view).toDouble() * params.toInt() / 100
    }

    /**
     * Zero means the width has not been read yet. Because the registry shares one instance, the
     * first width it reads serves its later calls.
     */
    private var screenWidth = 0

    private fun getScreenWidth(view: View): Int {
        if (screenWidth == 0) {
            val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            screenWidth = size.x
        }
        return screenWidth
    }
}
