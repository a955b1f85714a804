/*
 * Opens a book for reading and runs the reader's side actions. It loads the license and book file
 * together with the saved reading location, reads the archive's encryption manifest, and publishes
 * the result through bookReaderDetailsLiveData as Loading, Loaded or Error. init must run first
 * because it stores the book that every repository call passes along. Bookmarking and search later
 * reuse the Loaded details, meaning the zip file, manifest and license. Reading-location callbacks
 * drive analytics frames, a debounced position save, bookmark state and search highlights, and
 * most Rx work runs on the io scheduler with results delivered on the main thread.
 */
package com.evsanor.pressreader.android.publications.books.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper
import com.evsanor.pressreader.android.core.analytics.readingmap.model.book.ContentReadEventFrame
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.core.events.MyLibraryItemChangedEvent
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.reader.books.BookLineHeight
import com.evsanor.pressreader.android.core.reader.books.BookTextAlignment
import com.evsanor.pressreader.android.core.repository.BookReaderRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.books.BookSearchHelper
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.drm.BookParsingHelper
import com.evsanor.pressreader.android.publications.books.drm.EncryptionManifest
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.model.BookReadingLocation
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight
import com.evsanor.pressreader.android.publications.books.model.toReadingFrames
import com.evsanor.pressreader.android.rx.RxBus

import io.flowpub.androidsdk.navigator.ReadingMode
import io.flowpub.androidsdk.navigator.SpreadMode
import io.flowpub.androidsdk.navigator.TextAlignment
import io.flowpub.androidsdk.publication.Link
import io.flowpub.androidsdk.publication.Locator
import io.flowpub.androidsdk.publication.Publication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

import javax.inject.Inject

/**
 * Dependencies are injected; analytics timing goes through readingMapHelper, and text extraction
 * and search over the encrypted archive go through bookParsingHelper.
 */
class BookReaderViewModel @Inject constructor(
    private val bookReaderRepository: BookReaderRepository,
    private val openBookHelper: OpenBookHelper,
    private val readingMapHelper: ReadingMapHelper,
    private val bookParsingHelper: BookParsingHelper,
    private val bookSearchHelper: BookSearchHelper,
    private val userSettings: UserSettings,
) : ViewModel() {

    /**
     * Stays null until init runs; every repository call passes this value as it is.
     */
    private var book: Book? = null
    private var isSample: Boolean = false
    private var license: License? = null

    private val _bookReaderDetailsLiveData = MutableLiveData<Resource<BookReaderDetails>>()
    val bookReaderDetailsLiveData: LiveData<Resource<BookReaderDetails>>
        get() = _bookReaderDetailsLiveData

    private val _bookmarkLiveData = MutableLiveData<Boolean>()
    val bookmarkLiveData: LiveData<Boolean>
        get() = _bookmarkLiveData

    /**
     * Exposed as mutable; onReadingLocationChanged reads its current value to work out which
     * search hits to highlight on the visible page.
     */
    val searchResultLiveData = MutableLiveData<Resource<BookSearchResult>>()

    private val _searchHighlightLiveData = MutableLiveData<BookSearchResult>()
    val searchHighlightLiveData: LiveData<BookSearchResult>
        get() = _searchHighlightLiveData

    /**
     * The last location list received, compared by equality so analytics frames are only sent when
     * the visible range actually changes.
     */
    private var location: List<Locator>? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Each request type keeps its own handle so a new request can cancel the one still pending.
     */
    private var savePositionDisposable: Disposable? = null
    private var bookmarkDisposable: Disposable? = null
    private var searchDisposable: Disposable? = null

    /**
     * Set immediately on every storeLocation call, before the delayed save, so it reflects the
     * newest position even if that save never runs.
     */
    var currentReadingPosition: Locator? = null

    /**
     * A depth-first flattening of the publication's table of contents, with each entry tagged by
     * its depth; search also uses it.
     */
    var toc: ArrayList<BookLink> = arrayListOf()

    /**
     * Only the first call has effect; later calls are ignored while a book is set, even with a
     * different book or sample flag.
     */
    fun init(book: Book, isSample: Boolean) {
        if (this.book == null) {
            this.book = book
            this.isSample = isSample
            val openBookDetailsProvider = object : OpenBookDetailsProvider {
                override fun provide(): Single<OpenBookHelper.OpenBookDetails> {
                    return openBookHelper.getOpenBookDetails(book, isSample)
                }
            }

            loadLicense(openBookDetailsProvider)
        }
    }

    private fun loadLicense(openBookDetailsProvider: OpenBookDetailsProvider) {
        _bookReaderDetailsLiveData.value = Resource.Loading()
        // A failed read of the saved position falls back to an empty BookReadingLocation, so it
        // cannot fail the whole load; only open-details errors reach the error handler.
        val readingLocationSingle = bookReaderRepository.getCurrentLocation(book)
            .onErrorReturnItem(BookReadingLocation())
        val openBookDetailsSingle = openBookDetailsProvider.provide()
        // zip emits once both sources succeed, so the Loaded value always carries both the license
        // details and the reading location.
        val disposable = Single.zip(
            openBookDetailsSingle,
            readingLocationSingle,
        ) { openBookDetails: OpenBookHelper.OpenBookDetails, bookReadingLocation: BookReadingLocation ->
            Pair(openBookDetails, bookReadingLocation)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (openBookDetails: OpenBookHelper.OpenBookDetails, bookReadingLocation: BookReadingLocation) ->
                license = openBookDetails.licenseWithMessage.license
                val file = openBookDetails.myLibraryBookItem.getBookFile()

                // The value is null when the archive has no encryption entry. If the file cannot
                // be opened as a zip, an Error is posted and neither Loaded nor the opened event
                // happens.
                val encryptionManifest = try {
                    // Encrypted books carry an encryption manifest inside the archive
                    val zipFile = ZipFile(file)
                    val entryEncryption = zipFile.getEntry("META-INF/encryption.xml")
                    entryEncryption?.let {
                        EncryptionManifest().apply {
                            load(zipFile.getInputStream(it))
                        }
                    }
                } catch (e: Exception) {
                    postBookReaderError(e)
                    return@subscribe
                }

                // The isSample flag comes from the library item rather than from init's argument,
                // so it reflects what was actually opened.
                _bookReaderDetailsLiveData.value = Resource.Loaded(
                    BookReaderDetails(
                        myLibraryItem = openBookDetails.myLibraryBookItem,
                        license = openBookDetails.licenseWithMessage.license,
                        bookFile = file,
                        encryptionManifest = encryptionManifest,
                        isSample = openBookDetails.myLibraryBookItem.isSample,
                        readingLocation = bookReadingLocation
                    )
                )

                // The item is marked opened only after the details are published, and the bus
                // event lets other screens that listen for it refresh that item.
                openBookDetails.myLibraryBookItem.setIsOpened(true)
                RxBus.getDefault().postEvent(
                    MyLibraryItemChangedEvent(
                        openBookDetails.myLibraryBookItem,
                        MyLibraryItemChangedEvent.ItemChangeType.IS_OPENED
                    )
                )
            }, { error: Throwable -> postBookReaderError(error) })
        compositeDisposable.add(disposable)
    }

    /**
     * Uses the exception message when there is one, and otherwise the localized no-content string.
     */
    private fun postBookReaderError(error: Throwable) {
        Timber.e(TAG, error.message.orEmpty())
        val errorMessage = error.message ?: ServiceLocator
            .getInstance()
            .context
            .getString(R.string.book_reader_no_content_error_message)
        _bookReaderDetailsLiveData.value = Resource.Error(errorMessage, false)
    }

    /**
     * Unrecognised values such as "dark" are logged and give null, so callers must handle a
     * missing mode.
     */
    fun parseReadingMode(readingMode: String) = when (readingMode) {
        "day" -> ReadingMode.Day
        "night" -> ReadingMode.Night
        "sepia" -> ReadingMode.Sepia
        else -> {
            Timber.e(TAG, "Unknown reading mode: $readingMode")
            null
        }
    }

    fun parseSpreadMode(spreadMode: String) = when (spreadMode) {
        "double" -> SpreadMode.Double
        "single" -> SpreadMode.Single
        "auto" -> SpreadMode.Auto
        else -> {
            Timber.e(TAG, "Unknown spread mode: $spreadMode")
            null
        }
    }

    /**
     * Only LEFT and JUSTIFY have a navigator equivalent; any other value is logged and gives null.
     */
    fun parseTextAlignment(alignment: BookTextAlignment) = when (alignment) {
        BookTextAlignment.LEFT -> TextAlignment.LEFT
        BookTextAlignment.JUSTIFY -> TextAlignment.JUSTIFY
        else -> {
            Timber.e(TAG, "Unknown text alignment: $alignment")
            null
        }
    }

    fun setTextAlignment(alignment: BookTextAlignment) {
        userSettings.booksTextAlignment = alignment
    }

    fun setLineHeight(lineHeight: BookLineHeight) {
        userSettings.setBooksLineHeight(lineHeight)
    }

    /**
     * Debounces saves: each call cancels the pending one, so only a position held for one second
     * is written. For example, three calls 300 ms apart save only the third, one second after it
     * arrives.
     */
    fun storeLocation(location: Locator) {
        currentReadingPosition = location
        savePositionDisposable?.dispose()
        savePositionDisposable = Single.just(Unit)
            .delay(1, TimeUnit.SECONDS)
            .flatMap { bookReaderRepository.saveCurrentLocation(book, location) }
            .subscribe({ }, { error: Throwable ->
                Timber.e(TAG, error.message.orEmpty())
            })
    }

    /**
     * Cancels the load and highlight work and any pending bookmark toggle.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        bookmarkDisposable?.dispose()
    }

    fun onViewClosed() {
        readingMapHelper.finish()
    }

    fun onPublicationLoaded(publication: Publication) {
        createTableOfContents(publication)
    }

    /**
     * Clearing first keeps a second loaded publication from appending to the old entries.
     */
    private fun createTableOfContents(publication: Publication) {
        toc.clear()
        fillToc(publication.toc)
    }

    /**
     * Recurses into children one level deeper, so a chapter with two sections gives the chapter at
     * level 0 followed by both sections at level 1.
     */
    private fun fillToc(items: List<Link>, nestingLevel: Int = 0) {
        for (link in items) {
            toc.add(BookLink(link, nestingLevel))
            link.children?.let { fillToc(it, nestingLevel + 1) }
        }
    }

    /**
     * Analytics only react to a changed location. The save, bookmark check and search highlight
     * run on every call with a non-empty list.
     */
    fun onReadingLocationChanged(location: List<Locator>) {
        Timber.d(TAG, "onReadingLocationChanged")
        if (this.location != location) {
            this.location = location

            val details = _bookReaderDetailsLiveData.value?.data()
            // Details are null while loading or after an error. The frame is then skipped, but
            // playing time still starts.
            if (details != null) {
                val item = details.myLibraryItem
                readingMapHelper.setNewFrame(
                    ContentReadEventFrame(
                        item.license?.user?.context.orEmpty(),
                        book?.content?.size ?: 0L,
                        item.isSample,
                        location.toReadingFrames(),
                    )
                )
            }
            readingMapHelper.startReadingMapPlayingTime()
        }
        if (location.isNotEmpty()) {
            // Only the first locator of the visible range is saved as the reading position.
            storeLocation(location.first())
            updateBookmarkState(location)
            _searchHighlightLiveData.value =
                bookSearchHelper.getBookSearchResult(searchResultLiveData.value, location)
        } else {
            Timber.e(TAG, "Cannot save empty location")
        }
    }

    fun onPopupsOpened() {
        readingMapHelper.startReadingMapPausingTime()
    }

    fun onPopupsClosed() {
        readingMapHelper.stopReadingMapPausingTime()
    }

    /**
     * Bookmark text is taken from the archive before the repository toggles the bookmark. Without
     * Loaded details, null archive, manifest and license go to the parsing helper.
     */
    fun onTapBookmark(bookmarkLocation: List<Locator>, titleLocator: Locator?) {
        val details = (_bookReaderDetailsLiveData.value as? Resource.Loaded<BookReaderDetails>)?.data
        val zipFile = details?.let { ZipFile(it.bookFile) }
        val encryptionManifest = details?.encryptionManifest
        val license = details?.license

        // Cancels a toggle still in flight, so rapid taps leave only the last toggle running.
        bookmarkDisposable?.dispose()

        bookmarkDisposable = bookParsingHelper.getBookText(
            zipFile,
            encryptionManifest,
            license,
            bookmarkLocation
        ).flatMap {
            bookReaderRepository.addOrRemoveBookmark(
                book,
                bookmarkLocation,
                titleLocator,
                it
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The repository's Boolean result becomes the bookmark state shown in the UI.
                _bookmarkLiveData.value = it
            }, { error: Throwable ->
                Timber.d(TAG, error.message.orEmpty())
            })
    }

    fun bookSearch(query: String?, publication: Publication) {
        // Null queries and queries of fewer than three characters, such as "ab", are ignored and
        // leave the previous result in place.
        if (query == null || query.length < 3) return

        val details = (_bookReaderDetailsLiveData.value as? Resource.Loaded<BookReaderDetails>)?.data
        val zipFile = details?.let { ZipFile(it.bookFile) }
        val encryptionManifest = details?.encryptionManifest
        val license = details?.license

        searchDisposable?.dispose()

        // The blocking archive search runs inside fromCallable, so it executes on the io
        // scheduler.
        searchDisposable = Single.fromCallable {
            bookParsingHelper.getBookSearchResult(
                zipFile,
                encryptionManifest,
                license,
                toc,
                query,
                publication,
            )
        }
            .doOnSubscribe {
                // doOnSubscribe sits above subscribeOn, so it runs on the io thread; postValue is
                // needed there instead of setting value.
                searchResultLiveData.postValue(Resource.Loading())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                searchResultLiveData.value = Resource.Loaded(it)
            }, {
                Timber.e(TAG, it.message.orEmpty())
                searchResultLiveData.value = Resource.Error(it.message.orEmpty(), false)
            })
    }

    /**
     * The state is set to false right away, without waiting for or checking the result of the
     * repository call.
     */
    fun deleteBookmark(singleBookmark: BookSingleBookmark) {
        bookReaderRepository.removeBookmark(book, singleBookmark)
        _bookmarkLiveData.value = false
    }

    /**
     * The result is not reported back; the subscription is kept only so it is cancelled when the
     * ViewModel is cleared.
     */
    fun deleteHighlight(singleHighlight: BookSingleHighlight) {
        val disposable = bookReaderRepository.removeHighlight(book, singleHighlight)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { error: Throwable ->
                Timber.e(TAG, error.message.orEmpty())
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Same fire-and-forget pattern as deleteHighlight; failures are only logged.
     */
    fun addOrUpdateHighlight(bookSingleHighlight: BookSingleHighlight) {
        val disposable = bookReaderRepository.addOrUpdateHighlight(book, bookSingleHighlight)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { error: Throwable ->
                Timber.e(TAG, error.message.orEmpty())
            })
        compositeDisposable.add(disposable)
    }

    /**
     * A missing highlight set is treated as empty. Sorting puts the newest first by creation time.
     */
    fun getHighlights(sortedByDate: Boolean = false): BookHighlights {
        val highlights = bookReaderRepository.getHighlights(book) ?: BookHighlights()
        if (sortedByDate) {
            return BookHighlights(highlights.highlights.sortedByDescending { it.createdAt })
        }
        return highlights
    }

    /**
     * Sorts by the position of each bookmark's first locator. Bookmarks with no locator or no
     * position give null keys, which sortedBy puts first.
     */
    fun getBookmarks(sortedByLocation: Boolean = false): BookBookmarks {
        val bookmarks = bookReaderRepository.getBookmarks(book) ?: BookBookmarks()
        if (sortedByLocation) {
            return BookBookmarks(bookmarks.bookmarks.sortedBy {
                it.location.firstOrNull()?.locations?.position
            })
        }
        return bookmarks
    }

    /**
     * Copies the shown keys before clearing the helper, so a second call returns an empty list
     * until new highlights are shown.
     */
    fun getSearchHighlightsId(): List<String> {
        val shownHighlights = bookSearchHelper.shownSearchHighlight.keys.toList()
        bookSearchHelper.clear()
        return shownHighlights
    }

    /**
     * Goes through the same loading path with a provider that asks for the full content, so
     * observers see Loading and then new details. It does nothing before init.
     */
    fun onGetBookClicked() {
        val book = this.book ?: return

        val openBookDetailsProvider = object : OpenBookDetailsProvider {
            override fun provide(): Single<OpenBookHelper.OpenBookDetails> {
                return openBookHelper.getOpenBookDetailsForFullContent(book)
            }
        }
        loadLicense(openBookDetailsProvider)
    }

    fun updateBookmarkState(location: List<Locator>) {
        // The bookmark check runs on the calling thread.
        _bookmarkLiveData.value = bookReaderRepository.isBookmarked(book, location)
    }

    data class BookReaderDetails(
        val myLibraryItem: MyLibraryBookItem,
        val license: License,
        val bookFile: File,
        val encryptionManifest: EncryptionManifest?,
        val isSample: Boolean,
        val readingLocation: BookReadingLocation,
    )

    /**
     * Lets loadLicense serve both the initial open and the full-content request by choosing only
     * which open-details call is made.
     */
    interface OpenBookDetailsProvider {
        fun provide(): Single<OpenBookHelper.OpenBookDetails>
    }

    companion object {
        private const val TAG = "BookReaderViewModel"
    }
}
