/*
 * Replaces every occurrence of a substring in place, resuming each search after the inserted text.
 */
package com.quatador.android.extensions

fun StringBuilder.replaceAll(from: String, to: String) {
    var index = indexOf(from)
    while (index != -1) {
        replace(index, index + from.length, to)
        index = indexOf(from, index + to.length) // Start new indexOf after replacing
    }
}
