/*
 * String helpers: an empty-string constant on String.Companion, a null-safe non-blank check and
 * replacement of the last occurrence.
 */
package com.evsanor.pressreader.android.core.utils

val String.Companion.empty
    @JvmName("getEmptyString")
    get() = Empty

val String.Companion.Empty
    get() = ""

/**
 * True only for non-null text that contains a non-whitespace character; "  " gives false.
 */
fun CharSequence?.isNotNullNorEmpty(): Boolean = this?.isBlank() == false

fun CharSequence.replaceLast(oldValue: String, newValue: String): String {
    val index = lastIndexOf(oldValue)
    if (index == -1) {
        return toString()
    }
    // Example: "a.b.c".replaceLast(".", "-") finds index 3 and gives "a.b-c".
    return this.subSequence(0, index).toString() + newValue + this.subSequence(index + oldValue.length, length).toString()
}
