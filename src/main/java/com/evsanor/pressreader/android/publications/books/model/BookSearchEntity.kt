/*
 * Describes one search hit: its matched text, BookLink and two positions.
 */
package com.evsanor.pressreader.android.publications.books.model

data class BookSearchEntity(
    val id: String,
    val bookLink: BookLink,
    val bookLinkStartPosition: Int,
    val text: String,
    val searchQueryRelativePosition: Int,
)
