/*
 * View helpers for updating some margins while keeping the rest, trimming the text of a
 * TextInputLayout with a custom character test, and reading a view's position on the screen as a
 * Point.
 */
package com.evsanor.pressreader.android.view.utils

import android.graphics.Point
import android.view.View
import android.view.ViewGroup

import com.google.android.material.textfield.TextInputLayout

fun View.setMargin(right: Int? = null, top: Int? = null, left: Int? = null, bottom: Int? = null) {

    // The cast throws if the parent gives this view layout params without margins.
    val marginLayoutParam = layoutParams as ViewGroup.MarginLayoutParams

    marginLayoutParam.apply {
        rightMargin = right ?: rightMargin
        topMargin = top ?: topMargin
        leftMargin = left ?: leftMargin
        bottomMargin = bottom ?: bottomMargin
    }
    // Assigning layoutParams again makes the view request a new layout so the changed margins take
    // effect.
    layoutParams = marginLayoutParam
}

/**
 * Skips matching characters from the front until a non-match, then from the back; with the default
 * test, "  ab " gives st=2, end=3 and returns "ab", while an all-blank input ends with st past end
 * and returns "".
 */
fun TextInputLayout?.getTextTrimmed(predicate: (Char) -> Boolean = { it <= ' '}): String {
    val input:String = this?.editText?.text.toString()
    input.run {
        var st = 0
        var end = length - 1
        var leadFlag = false
        while (st <= end) {
            val index = if (!leadFlag) st else end
            val match = predicate(this[index])

            if (!leadFlag) {
                if (!match) leadFlag = true else st++
            } else {
                if (!match) break else end--
            }
        }
        return this.subSequence(st, end + 1).toString()
    }
}

val View.screenLocation: Point
    get() {
        with(intArrayOf(0, 0)) {
            this@screenLocation.getLocationOnScreen(this)
            // getLocationOnScreen fills the array with x then y.
            return Point(this[0], this[1])
        }
    }
