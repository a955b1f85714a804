/*
 * Ties a book id and a timestamp string to a position within that book.
 */
package com.evsanor.pressreader.android.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookReadingPosition(
    val bookId: Int,
    val position: BookPosition,
    val timestamp: String
)
