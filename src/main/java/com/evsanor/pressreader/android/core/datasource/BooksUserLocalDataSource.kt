/*
 * Keeps a book's reading location, bookmarks and highlights in BookDbAdapter as JSON strings keyed
 * by the book's cid. Moshi adapters are built once per instance. Each read fetches the stored
 * string and parses it back, and each write serializes the object and passes the string to the
 * matching adapter update method.
 */
package com.evsanor.pressreader.android.core.datasource

import com.evsanor.pressreader.android.core.Optional
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapter
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.utils.Serializer
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.squareup.moshi.JsonAdapter
import io.flowpub.androidsdk.publication.Locator
import io.reactivex.Single

class BooksUserLocalDataSource(private val bookDbAdapter: BookDbAdapter) {
    private val locationAdapter: JsonAdapter<Locator> = Serializer.moshi.adapter(Locator::class.java)
    private val bookBookmarksAdapter: JsonAdapter<BookBookmarks> = Serializer.moshi.adapter(BookBookmarks::class.java)
    private val bookHighlightsAdapter: JsonAdapter<BookHighlights> = Serializer.moshi.adapter(BookHighlights::class.java)

    /**
     * A null book is only logged, and nothing is written.
     */
    fun saveCurrentLocation(book: Book?, location: Locator) {
        book?.let {
            val locationJson = locationAdapter.toJson(location)
            bookDbAdapter.updateLocation(it.cid, locationJson)
        } ?: run {
            Timber.e("BOOK", "Book is null cannot save location")
        }
    }

    /**
     * The database read happens at call time, and its result is wrapped in an already-completed
     * Single. A missing row or any exception while reading or parsing gives an empty Optional
     * instead of an error.
     */
    fun getCurrentLocation(book: Book?): Single<Optional<Locator>> {
        return try {
            val bookLocationJson = bookDbAdapter.getLocation(book?.cid ?: "")

            Timber.d("BOOK", "Read location $bookLocationJson for ${book?.cid}")

            if (bookLocationJson != null) {
                Single.just(Optional.of(locationAdapter.fromJson(bookLocationJson)))
            } else Single.just(Optional.empty())
        } catch (ex: Exception) {
            Single.just(Optional.empty())
        }
    }

    /**
     * Returns null both for a null book and when no bookmarks JSON is stored for its cid.
     */
    fun getBookmarks(book: Book?): BookBookmarks? {
        if (book == null) return null
        val json = bookDbAdapter.getBookmarks(book.cid) ?: return null
        return bookBookmarksAdapter.fromJson(json)
    }

    fun getHighlights(book: Book?): BookHighlights? {
        // A null book gives an empty BookHighlights here, while a book with no stored highlights
        // still gives null.
        if (book == null) return BookHighlights()
        val json = bookDbAdapter.getHighlights(book.cid) ?: return null
        return bookHighlightsAdapter.fromJson(json)
    }

    /**
     * Serializes the whole BookHighlights object to one JSON string and passes it to the adapter
     * together with the cid.
     */
    fun updateHighlights(book: Book, bookHighlights: BookHighlights) {
        bookDbAdapter.updateHighlights(
            book.cid,
            bookHighlightsAdapter.toJson(bookHighlights)
        )
    }

    fun updateBookmarks(book: Book, bookBookmarks: BookBookmarks) {
        bookDbAdapter.updateBookmarks(
            book.cid,
            bookBookmarksAdapter.toJson(bookBookmarks)
        )
    }
}
