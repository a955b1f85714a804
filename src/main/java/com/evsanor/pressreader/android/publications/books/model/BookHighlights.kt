/*
 * Holds a book's highlight list, defaulting to empty, for Moshi JSON.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BookHighlights(
    val highlights: List<BookSingleHighlight> = listOf(),
)
