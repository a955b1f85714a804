/*
 * Shortcuts that show a view or remove it from layout.
 */
package com.dralanor.coffeeshop.extensions

import android.view.View

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}
