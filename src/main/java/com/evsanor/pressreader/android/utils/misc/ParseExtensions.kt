package com.evsanor.pressreader.android.utils.misc

/**
 * Parses this text as the type of [defValue]; text that does not parse gives [defValue].
 */
fun String?.tryParse(defValue: Int): Int = Extensions.tryParse(this, defValue)

fun String?.tryParse(defValue: Long): Long = Extensions.tryParse(this, defValue)

fun String?.tryParse(defValue: Double): Double = Extensions.tryParse(this, defValue)

fun String?.tryParse(defValue: Boolean): Boolean = Extensions.tryParse(this, defValue)
