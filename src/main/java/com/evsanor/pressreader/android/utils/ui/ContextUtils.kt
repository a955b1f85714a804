/*
 * Looks up a theme attribute's color and a resource id by name, returning fallback values instead
 * of failing.
 */
package com.evsanor.pressreader.android.utils.ui

import android.content.Context

fun Context.resolveAttributeColor(attr: Int): Int {
    val ta = theme.obtainStyledAttributes(intArrayOf(attr))
    return try {
        // Yields 0 when the attribute has no color; recycle runs even if getColor throws.
        ta.getColor(0, 0)
    } finally {
        ta.recycle()
    }
}

fun Context.getResourceId(id: String, type: String): Int {
    return try {
        val drawableIdentifier = resources.getIdentifier(id, type, packageName);
        if (drawableIdentifier == 0) {
            -1
        } else {
            drawableIdentifier
        }
    }
    catch (e: Exception) {
        -1
    }
}
