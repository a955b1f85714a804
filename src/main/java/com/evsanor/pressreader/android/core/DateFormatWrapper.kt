/*
 * Exposes the locale-aware medium date format for its context through an instance method.
 */
package com.evsanor.pressreader.android.core

import android.content.Context

import java.text.DateFormat

class DateFormatWrapper(private val context: Context) {
    fun getMediumDateFormat(): DateFormat = android.text.format.DateFormat.getMediumDateFormat(context)
}
