/*
 * Holds up to four dimension resource ids and converts them to a pixel Rect, treating 0 as no
 * margin instead of looking it up.
 */
package com.evsanor.pressreader.android.view.decoration

import android.content.Context
import android.graphics.Rect
import androidx.annotation.DimenRes

data class MarginDimens(
    @DimenRes val left: Int = 0,
    @DimenRes val top: Int = 0,
    @DimenRes val right: Int = 0,
    @DimenRes val bottom: Int = 0
) {
    /**
     * getDimension returns a float that toInt truncates, so 12.7 pixels becomes 12.
     */
    fun toRect(context: Context): Rect {
        return Rect(
            if (left != 0) context.resources.getDimension(left).toInt() else 0,
            if (top != 0) context.resources.getDimension(top).toInt() else 0,
            if (right != 0) context.resources.getDimension(right).toInt() else 0,
            if (bottom != 0) context.resources.getDimension(bottom).toInt() else 0
        )
    }
}
