/*
 * Holds a search query, the matching book entities and an integer publication size.
 */
package com.evsanor.pressreader.android.publications.books.model

data class BookSearchResult(
    val query: String = "",
    val result: List<BookSearchEntity> = emptyList(),
    val publicationSize: Int = 0
)
