/*
 * Lists books per category, with aggregates defaulting to null when omitted.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

data class BooksByCategoryWithAggregates(
    val booksByCategory: List<BooksByCategory>,
    val booksAggregates: BooksAggregates? = null
)
