package com.evsanor.pressreader.android.core.catalog.books.model

/**
 * One page of a book list: its books, the list's metadata and the token of the next page (null on
 * the last page).
 */
data class BookPagedResult(
    val items: List<Book>? = null,
    val meta: PagedResultMetadata? = null,
    val continuationToken: String? = null
) {
    val booksOrEmpty: List<Book>
        @JvmName("booksOrEmptyValue") get() = items.orEmpty()

    fun getBooksOrEmpty(): List<Book> = booksOrEmpty
}
