/*
 * Describes one book language: two codes, two names and a count of books.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookLanguage(
    val code: String,
    val alpha2: String,
    val name: String,
    val nativeName: String,
    val booksCount: Int
)
