/*
 * Estimates how many characters of a given text fit in the view's width across its maxLines lines.
 */
package com.evsanor.pressreader.android.utils.ui

import android.widget.TextView

/**
 * Gets length of text visible in TextView
 */
fun TextView.getVisibleTextLength(text: CharSequence): Int {
    val textPaint = this.paint
    val featureCache = maxLines;
    return if (featureCache > 0) {
        var charOffset = 0
        var i = 0
        do {
            // Each pass counts the characters that fit in one line width from charOffset, ignoring
            // word wrapping.
            charOffset += textPaint.breakText(
                text.subSequence(charOffset, text.length).toString(), true, this.width.toFloat(), null
            )
            i++
        } while (i < featureCache && charOffset < text.length)
        charOffset
    } else {
        0
    }
}
