/*
 * Holds local and remote reading positions along with a device name and a timestamp, and derives
 * display date and time strings from that timestamp.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.utils.datetime.formatDate
import com.evsanor.pressreader.android.utils.datetime.formatTime
import com.evsanor.pressreader.android.utils.datetime.toDate

import io.flowpub.androidsdk.publication.Locator

data class BookReadingLocation(
    val local: Locator? = null,
    val remote: Locator? = null,
    val deviceName: String = String.empty,
    val timestamp: String = String.empty,
) {
    /**
     * Parses the timestamp with TIMESTAMP_FORMAT on each access; an empty timestamp, or a null
     * from toDate, gives an empty string.
     */
    val date: String
        get() {
            return if (timestamp.isNotEmpty()) {
                timestamp.toDate(TIMESTAMP_FORMAT)?.formatDate() ?: ""
            } else String.empty
        }
    /**
     * Same parsing as date, formatted as a time instead.
     */
    val time: String
        get() {
            return if (timestamp.isNotEmpty()) {
                timestamp.toDate(TIMESTAMP_FORMAT)?.formatTime() ?: ""
            } else String.empty
        }

    private companion object {
        @Deprecated("Don't use it")
        private const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    }
}
