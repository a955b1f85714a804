/*
 * Turns a title into a CharSequence where the first "[arrow]" marker is drawn as an arrow icon
 * tinted with the given color resource, returning an empty string for null and the text unchanged
 * when there is no marker.
 */
package com.evsanor.pressreader.android.view.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.utils.empty

// Replaces the "[arrow]" placeholder in the text with a tinted arrow icon
fun getTitleWithArrow(context: Context, text: String?, @ColorRes arrowColorRes: Int = R.color.white) : CharSequence {
    if(text == null) return String.empty
    if(!text.contains("[arrow]")) return text
    val startIndex = text.indexOf("[arrow]")
    // 7 is the length of "[arrow]", so the span covers exactly the first marker; for "Read
    // [arrow]" it spans indices 5 to 12.
    val endIndex = startIndex + 7
    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow)
    // ImageSpan sizes itself from the drawable bounds, which start empty, so they are set to the
    // icon's natural size.
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    drawable?.setTint(ContextCompat.getColor(context, arrowColorRes))
    val spannable = SpannableString(text)
    // The !! throws if the arrow drawable cannot be loaded.
    spannable.setSpan(ImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}
