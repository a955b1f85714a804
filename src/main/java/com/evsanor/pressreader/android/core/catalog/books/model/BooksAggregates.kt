/*
 * Groups optional category and language lists, either of which may be null.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.catalog.Language

data class BooksAggregates(
    val categories: List<BookCategory>?,
    val language: List<Language>?
)
