/*
 * Checks on epoch milliseconds. Yesterday is found by shifting the time forward one day and asking
 * whether it is then today.
 */
package com.evsanor.pressreader.android.core.utils

import android.text.format.DateUtils

fun Long.isToday() = DateUtils.isToday(this)
fun Long.isYesterday() = DateUtils.isToday(this + DateUtils.DAY_IN_MILLIS)
