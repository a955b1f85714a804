/*
 * Holds a book's bookmark list, defaulting to empty, for Moshi JSON.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookBookmarks(
    val bookmarks: List<BookSingleBookmark> = listOf(),
)
