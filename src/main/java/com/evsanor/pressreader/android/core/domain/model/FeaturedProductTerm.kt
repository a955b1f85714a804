package com.evsanor.pressreader.android.core.domain.model

/**
 * Billing terms, each carrying a string resource label. parse maps ISO-8601 period codes and
 * returns MonthTerm for any other code, such as "P2M".
 */
sealed class FeaturedProductTerm {
    abstract val label: Int

    companion object {
        fun parse(value: String) = when (value) {
            "P1W" -> WeekTerm
            "P1M" -> MonthTerm
            "P3M" -> QuarterTerm
            "P6M" -> HalfYearTerm
            "P1Y" -> YearTerm
            else -> MonthTerm
        }
    }
}
