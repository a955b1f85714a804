/*
 * Parses ISO dates and periods, shifts dates by days and formats US-locale date and time strings
 * through Joda-Time and SimpleDateFormat.
 */
package com.evsanor.pressreader.android.utils.datetime

import org.joda.time.DateTime
import org.joda.time.format.ISOPeriodFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun parse(value: String): Date = DateTime.parse(value).toDate()

fun Date.minusDays(days: Int): Date = DateTime(this).run {
    minusDays(days).toDate()
}

/**
 * Truncates toward zero, so 36 hours gives 1; the result is negative when the argument is later.
 */
fun Date.daysBetween(date: Date): Int = (time - date.time).let {
    (it / (1000 * 60 * 60 * 24)).toInt()
}

fun parsePeriod(value: String): Int = ISOPeriodFormat.standard().parsePeriod(value).run {
    // P1M2D gives 31+2=33 days; hours and smaller fields are ignored.
    days + weeks * 7 + months * 31 + years * 365
}

fun Date.formatDate() = SimpleDateFormat("dd MMM yyyy", Locale.US).format(this)

fun Date.formatTime() = SimpleDateFormat("h:mm a", Locale.US).format(this)

fun String.toDate(template: String) =
    SimpleDateFormat(template, Locale.US).parse(this)
