/*
 * Declares per-book reader storage for reading position, bookmarks and highlights, each call
 * taking a nullable Book. Position, bookmark toggling and highlight changes return RxJava Single,
 * while bookmark checks, bookmark and highlight lookups and removeBookmark return directly.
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

interface BookReaderRepository {
    fun getCurrentLocation(book: Book?): Single<BookReadingLocation>
    fun saveCurrentLocation(book: Book?, location: Locator): Single<Unit>

    /**
     * Add and remove share one call, keyed by the locator list; isBookmarked answers for the same
     * kind of list without a Single.
     */
    fun addOrRemoveBookmark(book: Book?, locations: List<Locator>, titleLocator: Locator?, text: String): Single<Boolean>
    fun isBookmarked(book: Book?, locations: List<Locator>): Boolean

    /**
     * Nullable result, and removeBookmark returns nothing to await, unlike removeHighlight.
     */
    fun getBookmarks(book: Book?): BookBookmarks?
    fun removeBookmark(book: Book?, singleBookmark: BookSingleBookmark)


    fun getHighlights(book: Book?): BookHighlights?
    fun removeHighlight(book: Book?, singleHighlight: BookSingleHighlight): Single<Unit>
    fun addOrUpdateHighlight(book: Book?, bookSingleHighlight: BookSingleHighlight): Single<Unit>
}
