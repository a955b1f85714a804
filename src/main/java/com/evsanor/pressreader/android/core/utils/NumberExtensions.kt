/*
 * Null-tolerant comparisons; if either side is null, the result is false.
 */
package com.evsanor.pressreader.android.core.utils

fun Int?.isGreaterThan(value: Int?) = this != null && value != null && this > value
fun Int?.isLessThan(value: Int?) = this != null && value != null && this < value
