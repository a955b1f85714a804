/*
 * Builds a new popup on every show call: a white, centred TextView with density-scaled padding,
 * put in a focusable PopupWindow with a dark grey background and centred in the anchor's window.
 */
package com.evsanor.pressreader.android.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.evsanor.pressreader.android.R

/**
 * Shown when the sample of a book ends: tells the reader to get the book to read on.
 */
object BookPurchasePopup {

    fun show(anchor: View) {
        val context = anchor.context
        val text = TextView(context).apply {
            setText(R.string.books_details_button_get_book)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            // 16dp in pixels; at density 2.0 the text gets 32 px of padding on each side.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.DKGRAY))
            isOutsideTouchable = true
            // Tapping the message itself closes the popup, as do taps outside it once outside
            // touches are allowed.
            text.setOnClickListener { dismiss() }
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }
    }
}
