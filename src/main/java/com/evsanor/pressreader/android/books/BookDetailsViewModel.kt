/*
 * Drives a book details screen by fetching a book's details, its content availability and rows of
 * related books, and publishing each result as Resource values through LiveData. init builds a
 * DownloadProgressVM, mirrors its state into downloadingStateLiveData and then starts
 * loadBookDetails. A successful details load logs an analytics event and then calls the private
 * loadMoreBooks, which zips the series, author and category rows into one list. The public
 * loadMoreBooks later swaps a single row for its extended version. Every subscription, including
 * those made by DownloadProgressVM and OpenBookHelper, goes into one CompositeDisposable that
 * onCleared clears.
 */
package com.evsanor.pressreader.android.books

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.books.model.BookContentAvailability
import com.evsanor.pressreader.android.core.catalog.books.model.BookContributor
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookSeries
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.v2.thumbnail.vm.DownloadProgressVM
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class BookDetailsViewModel @Inject constructor(
    private val booksRepository: BooksRepository,
    private val openBookHelper: OpenBookHelper,
    private val analyticsService: AnalyticsService
) : ViewModel() {
    /**
     * Shared by all of this view model's streams and passed to DownloadProgressVM and
     * openBookHelper, so clearing it in onCleared cancels their work too.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the fetched book rather than the one passed in, the matching My Library item if the
     * catalog has one, the progress view model and the availability.
     */
    data class BookDetails(
        val book: Book,
        val myLibraryBookItem: MyLibraryBookItem?,
        val downloadProgressVM: DownloadProgressVM,
        val contentAvailability: BookContentAvailability
    )

    /**
     * Moves from Loading to Loaded, or to Error with the throwable's message, on each details
     * load.
     */
    private val _bookLiveData = MutableLiveData<Resource<BookDetails>>()
    val bookLiveData: LiveData<Resource<BookDetails>>
        get() = _bookLiveData

    /**
     * Holds series rows first, then author rows, then category rows, as concatenated in the zip
     * below.
     */
    private val _moreBooksLiveData = MutableLiveData<Resource<List<BooksListItem>>>()
    val moreBooksLiveData: LiveData<Resource<List<BooksListItem>>>
        get() = _moreBooksLiveData

    private val _downloadingStateLiveData = MutableLiveData<DownloadProgressVM.State>()
    val downloadingStateLiveData: LiveData<DownloadProgressVM.State>
        get() = _downloadingStateLiveData

    /**
     * The state subscription is made before the load, so download state reaches the UI even while
     * details are still loading.
     */
    fun init(book: Book) {
        val itemDownloadProgressVM = buildDownloadProgressVM(book)

        itemDownloadProgressVM.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Assigning LiveData.value must happen on the main thread, which is why observeOn
                // precedes this subscribe.
                _downloadingStateLiveData.value = it
            }
            .also { compositeDisposable.add(it) }

        loadBookDetails(book, itemDownloadProgressVM)
    }

    /**
     * Asks the repository for one extended row and swaps it in for every element equal to
     * booksListItem. For example, with rows [series S, author A], extending A yields [S, A'], and
     * S is unchanged.
     */
    fun loadMoreBooks(booksListItem: BooksListItem) {
        booksRepository.loadMoreBooks(booksListItem, MORE_BOOKS_LIMIT)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val loaded = _moreBooksLiveData.value
                // If the list is still Loading or in Error, the result is dropped and the LiveData
                // keeps its value.
                if (loaded != null && loaded is Resource.Loaded) {
                    val resultData = loaded.data.map { oldItem ->
                        if (oldItem == booksListItem) it else oldItem
                    }
                    _moreBooksLiveData.value = Resource.Loaded(resultData)
                }
            }, {
                // A failure here is only logged, so the rows shown stay as they were.
                Timber.e(TAG, it.message.orEmpty())
            }).also { compositeDisposable.add(it) }
    }

    /**
     * The new DownloadProgressVM gets no state subscription, so downloadingStateLiveData keeps
     * following the one built in init.
     */
    fun reloadBookDetails(book: Book) {
        loadBookDetails(book, buildDownloadProgressVM(book))
    }

    private fun loadBookDetails(book: Book, downloadProgressVM: DownloadProgressVM) {
        // Set synchronously before the request, so the caller must be on the main thread.
        _bookLiveData.value = Resource.Loading()
        // zipWith waits for both requests, and a failure in either one turns the whole load into
        // Error.
        booksRepository.getBookDetails(book)
            .zipWith(booksRepository.getBookContentAvailability(book)) { bookDetails, bookContentAvailability ->
                Pair(bookDetails, bookContentAvailability)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (bookDetails, bookContentAvailability) ->
                _bookLiveData.value = Resource.Loaded(
                    BookDetails(
                        book = bookDetails,
                        myLibraryBookItem = ServiceLocator.getInstance().myLibraryCatalog
                            .findItem(bookDetails.issueId) as? MyLibraryBookItem,
                        downloadProgressVM = downloadProgressVM,
                        contentAvailability = bookContentAvailability
                    )
                )
                // The event is sent only when the fetched book has an id.
                bookDetails.id?.let { bookId ->
                    analyticsService.PR_Book_Order(
                        bookId.toInt(),
                        bookDetails.authorName,
                        bookDetails.title.orEmpty()
                    )
                }

                // Related rows are requested only after details succeed, and they are built from
                // the fetched book's series, contributors and categories.
                loadMoreBooks(bookDetails)
            }, {
                Timber.e(TAG, it.message.orEmpty())

                // Falls back to an empty message when the throwable carries none.
                _bookLiveData.value = Resource.Error(
                    it.message ?: "",
                    true
                )
            }).also { compositeDisposable.add(it) }
    }

    private fun loadMoreBooks(book: Book) {
        _moreBooksLiveData.value = Resource.Loading()
        // Only the first series of the book is used.
        val moreBooksFromSeries = getMoreBooksFromSeries(book, book.series?.firstOrNull())
        val moreBooksFromAuthor = getMoreBooksFromAuthor(book, book.contributors)
        val moreBooksByCategory = getMoreBooksByCategory(book, book.categories)
        // Each source turns a failed request into an empty result, so one failing request drops
        // its row instead of failing the zip.
        Single.zip(
            moreBooksFromSeries,
            moreBooksFromAuthor,
            moreBooksByCategory,
            { moreBooksFromSeriesResult, moreBooksFromAuthorResult, moreBooksByGenresList ->
                moreBooksFromSeriesResult + moreBooksFromAuthorResult + moreBooksByGenresList
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _moreBooksLiveData.value = Resource.Loaded(it)
            }, {
                // The message shown comes from a string resource rather than from the throwable.
                _moreBooksLiveData.value = Resource.Error(
                    ServiceLocator.getInstance().context
                        .getString(R.string.books_details_get_more_error_message),
                    true
                )
                Timber.e(TAG, it.message.orEmpty())
            }).also {
                compositeDisposable.add(it)
            }
    }

    /**
     * Returns at most one row. With no series it returns an empty list without making a request.
     */
    private fun getMoreBooksFromSeries(
        book: Book,
        bookSeries: BookSeries?
    ): Single<List<BooksListItem.MoreFromSeries>> {
        if (bookSeries == null) {
            return Single.just(emptyList())
        }

        // When the page is empty after excludeBook, filter completes empty and toSingle fails with
        // NoSuchElementException. onErrorResumeNext then turns that failure into an empty list,
        // like any request error.
        return createBooksFilter(
            bookSeries.title,
            BooksFilter(
                type = BooksFilter.Type.ALL,
                seriesId = bookSeries.id
            )
        ).let { filter ->
            booksRepository.getBooks(
                filter,
                null,
                MORE_BOOKS_LIMIT
            )
                .excludeBook(book)
                .filter { it.booksOrEmpty.isNotEmpty() }
                .toSingle()
                .map {
                    listOf(
                        BooksListItem.MoreFromSeries(
                            bookSeries,
                            it.booksOrEmpty,
                            it.continuationToken,
                            filter
                        )
                    )
                }.onErrorResumeNext(Single.just(emptyList()))
        }
    }

    /**
     * Builds one row per category that has both an id and a name, and requests all of them through
     * flatMap. Rows therefore come out in the order the requests emit, which need not match the
     * category order.
     */
    private fun getMoreBooksByCategory(
        book: Book,
        categories: List<BookCategory>?
    ): Single<List<BooksListItem.MoreFromCategory>> {
        val validCategories = categories?.filter { it.id != null && it.name != null } ?: emptyList()
        return if (validCategories.isNotEmpty()) {
            Observable.fromIterable(validCategories)
                .flatMap { category ->
                    createBooksFilter(
                        category.name,
                        BooksFilter(
                            type = BooksFilter.Type.ALL,
                            categoryId = category.id
                        )
                    ).let { filter ->
                        booksRepository.getBooks(
                            filter,
                            null,
                            MORE_BOOKS_LIMIT
                        )
                            .excludeBook(book)
                            .map {
                                // Each category keeps its filter and continuation token, so the
                                // public loadMoreBooks can fetch further pages for this row.
                                BooksListItem.MoreFromCategory(
                                    category,
                                    it.booksOrEmpty,
                                    it.continuationToken,
                                    filter
                                )
                            }.onErrorResumeNext {
                                // A failed request becomes an empty row, which the isNotEmpty
                                // filter below then drops.
                                Single.just(
                                    BooksListItem.MoreFromCategory(
                                        category,
                                        emptyList(),
                                        null,
                                        filter
                                    )
                                )
                            }
                            .toObservable()
                    }
                }
                .filter { it.items.isNotEmpty() }
                .toList()
        } else {
            Single.just(emptyList())
        }
    }

    /**
     * Works like getMoreBooksByCategory. It takes only contributors flagged as authors and filters
     * by a fixed contributor role plus the author's id.
     */
    private fun getMoreBooksFromAuthor(
        book: Book,
        contributors: List<BookContributor>?
    ): Single<List<BooksListItem.MoreFromAuthor>> {
        val authors = contributors?.filter { it.isAuthor } ?: emptyList()
        return if (authors.isNotEmpty()) {
            Observable.fromIterable(authors)
                .flatMap { author ->
                    createBooksFilter(
                        author.name,
                        BooksFilter(
                            type = BooksFilter.Type.ALL,
                            contributorRole = "A01",
                            contributorId = author.id
                        )
                    ).let { filter ->
                        booksRepository.getBooks(
                            filter,
                            null,
                            MORE_BOOKS_LIMIT
                        )
                            .excludeBook(book)
                            .map {
                                BooksListItem.MoreFromAuthor(
                                    author,
                                    it.booksOrEmpty,
                                    it.continuationToken,
                                    filter
                                )
                            }
                            .onErrorResumeNext {
                                // Failure yields an empty row that the filter below removes, so
                                // one author's error does not affect the others.
                                Single.just(
                                    BooksListItem.MoreFromAuthor(
                                        author,
                                        emptyList(),
                                        null,
                                        filter
                                    )
                                )
                            }
                            .toObservable()
                    }
                }
                .filter { it.items.isNotEmpty() }
                .toList()
        } else {
            Single.just(emptyList())
        }
    }

    /**
     * Wires the click handler for the download control. Downloading pauses the item. A paused
     * Cloud item resumes with false. An unpaused Cloud item and every other status open or
     * download the book.
     */
    fun buildDownloadProgressVM(book: Book) = DownloadProgressVM(
        book,
        compositeDisposable,
        booksRepository,
        { activity, view, state ->
            when (state.status) {
                NewspaperDownloadProgress.StateEnum.Downloading ->
                    state.item?.pauseDownloading()
                NewspaperDownloadProgress.StateEnum.Cloud ->
                    if (state.item?.isPaused == true) {
                        state.item?.resumeDownloading(false)
                    } else {
                        openBookOrDownload(activity, view, book)
                    }
                else -> openBookOrDownload(activity, view, book)
            }
        }
    )

    /**
     * Does nothing when the activity has no dialog router.
     */
    private fun openBookOrDownload(activity: Activity, view: View, book: Book) {
        val dialogRouter = NavigationController.getConductorDialogRouter(activity)

        dialogRouter?.let {
            openBookHelper.openBookOrDownload(
                book,
                it,
                activity,
                view,
                compositeDisposable
            )
        }
    }

    // The given book is removed only when it is the single result.
    private fun Single<BookPagedResult>.excludeBook(book: Book): Single<BookPagedResult> = map {
        // For example, a one-book page whose book has the same cid becomes empty, and the row is
        // then dropped. A page [X, Y] is returned unchanged even if X is this book.
        if (it.booksOrEmpty.size == 1) {
            it.copy(items = it.booksOrEmpty.filter { result -> result.cid != book.cid })
        } else {
            it
        }
    }

    /**
     * Disposes pending loads so no callback writes to LiveData after the view model is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "BookDetailsViewModel"

        /**
         * Page size passed to every getBooks call and to the repository's loadMoreBooks.
         */
        private const val MORE_BOOKS_LIMIT = 20
    }
}
