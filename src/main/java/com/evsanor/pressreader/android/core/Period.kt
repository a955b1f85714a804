/*
 * Publication frequencies in ordinal order, mapped from integer codes and to localized labels.
 */
package com.evsanor.pressreader.android.core

import android.content.Context

import com.evsanor.pressreader.android.R

enum class Period(value: Int)  {
    Daily(0),
    Weekly(1),
    BiWeekly(2),
    Monthly(3),
    BiMonthly(4),
    Quarterly(5),
    HalfYearly(6),
    Yearly(7),
    BiYearly(8),
    Irregular(9),
    OneOff(10),
    Months(11);

    companion object {
        /**
         * Looks up by ordinal position, since the constructor value is not stored, so declaration
         * order must match the codes: 3 gives Monthly, while 12 or -1 gives null.
         */
        fun fromInt(value: Int): Period? {
            val values = values()
            return if (value >= 0 && value < values.size) {
                values[value]
            } else null
        }
    }

    fun toString(context: Context): String {
        val resId = when (this) {
            Daily -> R.string.period_daily
            Weekly -> R.string.period_weekly
            BiWeekly -> R.string.period_biweekly
            Monthly -> R.string.period_monthly
            BiMonthly -> R.string.period_bimonthly
            Quarterly -> R.string.period_quarterly
            HalfYearly -> R.string.period_half_quarterly
            Yearly -> R.string.period_yearly
            BiYearly -> R.string.period_biyearly
            Irregular -> R.string.period_irregular
            // OneOff and Months share the same period_once label.
            OneOff, Months -> R.string.period_once
        }
        return context.getString(resId)
    }
}
