package com.evsanor.pressreader.android.publications.books

import com.evsanor.pressreader.android.core.configuration.AppConfiguration

class BookReaderLocationCalculator(private val appConfiguration: AppConfiguration) {

    /**
     * Calculate location for title and position.
     *
     * If current page is not last, increase current page in accordance with formula:
     * page = position / locationDivider
     *
     * @param currentPosition the current position
     * @param maxPosition the max position
     */
    fun calculateLocation(
        currentPosition: Int,
        maxPosition: Int
    ): Pair<Int, Int> {
        // A divider of zero would make the integer divisions below throw ArithmeticException.
        val locationDivider = appConfiguration.readingSettings.bookLocationDivider
        val currentPage = currentPosition / locationDivider
        // when the max position is 0, use 1 as the max location to avoid incorrect data on the view
        val max = if (maxPosition != 0) {
            maxPosition / locationDivider
        } else {
            1
        }
        // Integer division drops remainders. With divider 100, position 250 of 1000 returns (3,
        // 10), while position 1000 stays (10, 10).
        val location = if (currentPage < max) currentPage + 1 else currentPage
        return Pair(location, max)
    }
}
