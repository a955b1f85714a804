package com.evsanor.pressreader.android.core.analytics

/**
 * The book events, reported only by the trackers that know about books.
 */
interface BooksAnalyticsTracker {
    fun PR_Book_Order(bookId: Int, bookAuthor: String, bookTitle: String)
    fun PR_Book_Read(bookId: Int, bookAuthor: String, bookTitle: String)
    fun PR_BookLimitMessage()
}
