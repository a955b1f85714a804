/*
 * Holds one category with its books and an optional continuation token.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

class BooksByCategory(
    val booksCategory: BookCategory,
    val books: List<Book>,
    val continuationToken: String?
)
