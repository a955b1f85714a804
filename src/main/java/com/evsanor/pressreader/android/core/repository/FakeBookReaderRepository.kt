/*
 * Implements BookReaderRepository with fixed results and no storage. Every Single succeeds at once
 * with Unit, false or an empty location, reads return new empty bookmark and highlight containers,
 * isBookmarked is always false and removeBookmark does nothing. No argument, including a null
 * book, changes any later result.
 */
package com.evsanor.pressreader.android.core.repository

import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.evsanor.pressreader.android.publications.books.model.BookReadingLocation
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight

import io.flowpub.androidsdk.publication.Locator
import io.reactivex.Single

class FakeBookReaderRepository: BookReaderRepository {
    override fun saveCurrentLocation(book: Book?, location: Locator): Single<Unit> =
        Single.just(Unit)

    /**
     * The location is built with null for its first two fields and defaults for the rest.
     */
    override fun getCurrentLocation(book: Book?): Single<BookReadingLocation> =
        Single.just(BookReadingLocation(null, null))

    override fun getBookmarks(book: Book?): BookBookmarks = BookBookmarks()

    /**
     * Emits false, which the default repository reports after removing a bookmark or when the book
     * is null.
     */
    override fun addOrRemoveBookmark(
        book: Book?,
        locations: List<Locator>,
        titleLocator: Locator?,
        text: String
    ): Single<Boolean> = Single.just(false)

    override fun getHighlights(book: Book?): BookHighlights =
        BookHighlights()

    override fun addOrUpdateHighlight(
        book: Book?,
        bookSingleHighlight: BookSingleHighlight
    ): Single<Unit> =
        Single.just(Unit)

    override fun removeHighlight(book: Book?, singleHighlight: BookSingleHighlight): Single<Unit> =
        Single.just(Unit)

    override fun isBookmarked(book: Book?, locations: List<Locator>): Boolean = false

    override fun removeBookmark(book: Book?, singleBookmark: BookSingleBookmark) {}
}
