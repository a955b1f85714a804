/*
 * Keeps a book reader's state for one book. The reading position is written to local storage and
 * then to the remote source, and it is read back from both so the caller can compare this device's
 * position with the one stored remotely. Bookmarks and highlights go only through the local data
 * source: each change loads the whole list, edits a copy and saves a new container. A bookmark is
 * a span of two locators, and the add-or-remove toggle relies on the same overlap test as
 * isBookmarked.
 */
package com.evsanor.pressreader.android.core.repository

import android.os.Build

import com.evsanor.pressreader.android.core.Optional
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.datasource.BooksUserLocalDataSource
import com.evsanor.pressreader.android.core.datasource.BooksUserRemoteDataSource
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.model.BookPosition
import com.evsanor.pressreader.android.core.model.BookReadingPosition
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.evsanor.pressreader.android.publications.books.model.BookReadingLocation
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight

import io.flowpub.androidsdk.publication.Location
import io.flowpub.androidsdk.publication.Locator
import io.reactivex.Single

class DefaultBookReaderRepository(
    private val localDataSource: BooksUserLocalDataSource,
    private val remoteDataSource: BooksUserRemoteDataSource
) : BookReaderRepository {

    /**
     * The returned Single fails only if the local save fails. Remote failures, including a missing
     * book id or missing locations, are logged and replaced by Unit.
     */
    override fun saveCurrentLocation(book: Book?, location: Locator): Single<Unit> {
        // fromCallable defers the local save until subscription, so nothing is written unless the
        // caller subscribes.
        return Single.fromCallable {
            // Save locally first, then push the position to the remote
            localDataSource.saveCurrentLocation(book, location)
        }
            .flatMap {
                val bookId = book?.id
                val locator = location.locations
                // The remote call needs both the book id and the locator's locations. If either is
                // null, an error is built here only to be logged and swallowed below.
                val source = if (bookId != null && locator != null) {
                    // An absent partialCfi or type is sent as an empty string, and an absent
                    // position or relativePosition as 0. Build.MODEL goes with it and is what
                    // getCurrentLocation later reports as deviceName.
                    remoteDataSource.saveCurrentLocation(
                        bookId,
                        BookPosition(
                            href = location.href,
                            partialCfi = locator.partialCfi.orEmpty(),
                            position = locator.position ?: 0,
                            relativePosition = locator.relativePosition ?: 0,
                            type = location.type.orEmpty(),
                            deviceName = Build.MODEL
                        )
                    )
                } else {
                    Single.error<Unit>(Exception("Save current location - Book can not be null."))
                }
                // Resuming with Unit means a remote failure never fails the save, and the local
                // write already done is kept.
                source.onErrorResumeNext { Timber.e(TAG, it.message.orEmpty()); Single.just(Unit) }
            }
            .map { Unit }
    }

    /**
     * Emits an error for a null book or a book without an id. Otherwise it waits for both reads;
     * remote errors become an empty value, while a local read error propagates through the zip.
     */
    override fun getCurrentLocation(book: Book?): Single<BookReadingLocation> {
        return book?.id?.let { bookId ->
            val remoteSingleIO = remoteDataSource.getCurrentLocation(bookId.toInt())
                .onErrorReturn { Optional.empty() } // On remote errors only the local position is used
            val localLocatorSingle = localDataSource.getCurrentLocation(book)

            return@let Single.zip(
                remoteSingleIO,
                localLocatorSingle,
                { remoteBookReadingLocation: Optional<BookReadingPosition>,
                  localLocator: Optional<Locator> ->
                    val locationFromOtherDevice =
                        remoteBookReadingLocation.value?.let {
                            // Rebuilds a Locator from the remote position; fragments, progression
                            // and totalProgression are not kept remotely and stay null.
                            Locator(
                                href = it.position.href,
                                type = it.position.type,
                                locations = Location(
                                    fragments = null,
                                    progression = null,
                                    position = it.position.position,
                                    totalProgression = null,
                                    relativePosition = it.position.relativePosition,
                                    partialCfi = it.position.partialCfi
                                )
                            )
                        }

                    // When the remote has no position, remote is null and deviceName and timestamp
                    // become empty strings.
                    BookReadingLocation(
                        local = localLocator.value,
                        remote = locationFromOtherDevice,
                        deviceName = remoteBookReadingLocation.value?.position?.deviceName
                            ?: "",
                        timestamp = remoteBookReadingLocation.value?.timestamp
                            ?: ""
                    )
                }
            )

        } ?: Single.error(Exception("Get current location - Book can not be null."))
    }

    /**
     * Reads only local storage; no bookmarks are fetched from the remote source.
     */
    override fun getBookmarks(book: Book?): BookBookmarks? =
        localDataSource.getBookmarks(book)

    /**
     * True when either endpoint of the given span lies inside any stored bookmark span. For
     * example, a bookmark from 10 to 20 and a span from 18 to 25 give true, because 18 is in
     * 10..20, while a span from 5 to 30 gives false, since only the span's endpoints are tested. A
     * null book, no bookmarks, or a span that is not exactly two locators with positions gives
     * false.
     */
    override fun isBookmarked(book: Book?, locations: List<Locator>): Boolean =
        when {
            book == null -> {
                false
            }
            else -> {
                val bookmarks = getBookmarks(book)?.bookmarks ?: emptyList()
                when {
                    bookmarks.isNotEmpty() -> {
                        when {
                            locations.size == 2 -> {
                                val from = locations[0].locations?.position
                                val to = locations[1].locations?.position

                                when {
                                    from != null && to != null -> {
                                        bookmarks.any { bookmark ->
                                            when {
                                                // Bookmarks stored with other than two locators are
                                                // logged and skipped, not counted as matches.
                                                bookmark.location.size == 2 -> {
                                                    val bookmarkFrom = bookmark.location.getOrNull(0)?.locations?.position
                                                    val bookmarkTo = bookmark.location.getOrNull(1)?.locations?.position

                                                    when {
                                                        bookmarkFrom != null && bookmarkTo != null -> {
                                                            // IntRange is empty when bookmarkFrom is greater
                                                            // than bookmarkTo, so such a bookmark never matches.
                                                            val range = IntRange(bookmarkFrom, bookmarkTo)
                                                            range.contains(from) || range.contains(to)
                                                        }
                                                        else -> false
                                                    }
                                                }
                                                else -> {
                                                    Timber.e("BOOK", "We should have two locations for the bookmark - from and to")
                                                    false
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        Timber.e("BOOK", "Null position in location, nothing to check")
                                        false
                                    }
                                }
                            }
                            else -> {
                                Timber.e("BOOK", "We should have two locations - from and to")
                                false
                            }
                        }
                    }
                    else -> false
                }
            }
        }

    /**
     * With a null book this emits false without touching storage. Otherwise the toggle runs on
     * subscription and emits true when a bookmark was added and false when one was removed.
     */
    override fun addOrRemoveBookmark(
        book: Book?,
        locations: List<Locator>,
        titleLocator: Locator?,
        text: String
    ): Single<Boolean> {
        return when {
            book != null -> {
                Single.fromCallable {
                    toggleBookmark(book, locations, titleLocator, text)
                }
            }
            else -> Single.just(false)
        }
    }

    /**
     * Runs synchronously, unlike the highlight methods. It drops every stored bookmark equal to
     * singleBookmark by ==, so equal duplicates go together.
     */
    override fun removeBookmark(book: Book?, singleBookmark: BookSingleBookmark) {
        if (book != null) {
            val bookmarks = getBookmarks(book)?.bookmarks ?: emptyList()

            val updatedBookmarks = bookmarks.filterNot { currentBookmark ->
                currentBookmark == singleBookmark
            }

            localDataSource.updateBookmarks(book, BookBookmarks(updatedBookmarks))
        }
    }

    override fun getHighlights(book: Book?): BookHighlights? = localDataSource.getHighlights(book)

    override fun addOrUpdateHighlight(
        book: Book?,
        bookSingleHighlight: BookSingleHighlight
    ): Single<Unit> {
        // The read-modify-write runs on subscription; a null book completes with Unit and changes
        // nothing.
        return Single.fromCallable {
            if (book != null) {
                val updatedHighlights = (getHighlights(book)?.highlights ?: emptyList()).toMutableList()

                val currentBookHighlight = updatedHighlights.firstOrNull { currentHighlightFromList ->
                    currentHighlightFromList.id == bookSingleHighlight.id
                }

                // Removes only the first highlight with the same id, or nothing when none matched.
                // The new one is then appended, so an updated highlight moves to the end of the
                // list.
                updatedHighlights.remove(currentBookHighlight)
                updatedHighlights.add(bookSingleHighlight)

                localDataSource.updateHighlights(book, BookHighlights(updatedHighlights))
            }
        }
    }

    /**
     * Unlike addOrUpdateHighlight, this drops every highlight with the matching id.
     */
    override fun removeHighlight(book: Book?, singleHighlight: BookSingleHighlight): Single<Unit> =
        Single.fromCallable {
            if (book != null) {
                val highlights = getHighlights(book)?.highlights ?: emptyList()
                val updatedHighlights = highlights.filterNot { it.id == singleHighlight.id }
                localDataSource.updateHighlights(book, BookHighlights(updatedHighlights))
            }
        }

    /**
     * Chooses between adding and removing with isBookmarked, saves the whole rewritten list and
     * returns true only when a bookmark was added.
     */
    private fun toggleBookmark(
        book: Book,
        locations: List<Locator>,
        titleLocator: Locator?,
        text: String
    ): Boolean {
        val existingBookmarks: MutableList<BookSingleBookmark> = (getBookmarks(book)?.bookmarks ?: emptyList()).toMutableList()
        val isBookmarked = isBookmarked(book, locations)

        val updatedBookmarks: MutableList<BookSingleBookmark>
        if (isBookmarked) {
            // isBookmarked is true only when both span positions are non-null, so the 0 defaults
            // matter only for stored bookmarks with missing locators or positions.
            val from = locations.getOrNull(0)?.locations?.position ?: 0
            val to = locations.getOrNull(1)?.locations?.position ?: 0
            // Removes every overlapping bookmark, not only the first match. For example, bookmarks
            // 10..20 and 15..40 with the span 18..25 are both removed.
            val bookmarkForRemove = existingBookmarks.filter { bookmark ->
                val bookmarkFrom = bookmark.location.getOrNull(0)?.locations?.position ?: 0
                val bookmarkTo = bookmark.location.getOrNull(1)?.locations?.position ?: 0
                val range = IntRange(bookmarkFrom, bookmarkTo)
                range.contains(from) || range.contains(to)
            }

            updatedBookmarks = (existingBookmarks - bookmarkForRemove).toMutableList()
        } else {
            updatedBookmarks = (existingBookmarks).toMutableList()
            // The whole span is stored as the bookmark location. The title is "Bookmark" when
            // there is no title.
            updatedBookmarks += BookSingleBookmark(
                title = titleLocator?.title ?: "Bookmark",
                text = text,
                location = locations
            )
        }

        localDataSource.updateBookmarks(book, BookBookmarks(updatedBookmarks))
        return !isBookmarked
    }

    companion object {
        @Deprecated("In API 26 this becomes String? = null")
        private const val TAG = "BookReaderRepository"
    }
}
