/*
 * Serves book catalog, license and purchase data by combining a remote books source, a local page
 * cache, and remote license and purchase sources. A few results are held in memory: whether books
 * exist, the featured page, the banner list and the user's active books. Listing requests go
 * through a private getBooks that first fetches active books, then tries the local cache, and only
 * on an empty page calls the remote search and stores the answer. The public getBooks chooses the
 * remote search from the filter's books type. clear drops the in-memory availability and featured
 * state and cancels a pending featured load.
 */
package com.evsanor.pressreader.android.core.repository

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookContentAvailability
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.model.BooksByCategoryWithAggregates
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchAggregatesRequest
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchFlag
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchRequestBody
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource
import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource
import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Catalog, license and purchase calls go through the four injected sources. App settings,
 * reachability and the library catalog are read from ServiceLocator on each use.
 */
class DefaultBooksRepository(
    private val booksRemoteDataSource: BooksRemoteDataSource,
    private val booksLocalDataSource: BooksLocalDataSource,
    private val licenseRemoteDataSource: LicenseRemoteDataSource,
    private val purchaseRemoteDataSource: PurchaseRemoteDataSource,
) : BooksRepository {

    companion object {
        private const val TAG = "DefaultBooksRepository"
    }

    /**
     * Null means not fetched yet. Only getActiveBooks assigns it, and clear leaves it untouched,
     * so isBookAvailable keeps answering from the first list that was fetched successfully.
     */
    private var activeBooks: List<Book>? = null

    /**
     * Moves from Uninitialized to Loading and then to Loaded, or to Error and straight back to
     * Uninitialized, under loadFeatureBooksIfNeeded.
     */
    private var featuredBooks: Resource<BookPagedResult> =
        Resource.Uninitialized()
    private var booksForBanner: List<Book> = emptyList()

    override fun getFeaturedBooks(): Resource<BookPagedResult>? = featuredBooks

    override fun setFeaturedBooks(featuredBooks: Resource<BookPagedResult>?) {
        // A null argument is stored as Uninitialized, so the next loadFeatureBooksIfNeeded call
        // loads again.
        this.featuredBooks = featuredBooks ?: Resource.Uninitialized()
    }

    override fun getBooksForBanner(): List<Book> = booksForBanner

    override fun setBooksForBanner(books: List<Book>) {
        booksForBanner = books
    }
    /**
     * Holds the answer to whether the catalog has any books. Only a Loaded value stops a new
     * request, and resetCache sets it back to Uninitialized.
     */
    private var booksAvailable: Resource<Boolean> = Resource.Uninitialized()

    /**
     * Holds the featured-books subscription. clear() cancels it but keeps the container usable for
     * later loads.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The lock covers only the cache check and building the Single. The doOnSuccess write runs
     * later on an io thread, outside the lock.
     */
    @Synchronized
    override fun isBooksAvailable(): Single<Boolean> {
        // Both values are read only for the log line below.
        val hasPersonalViewCatalogSettings =
            ServiceLocator.getInstance().appConfiguration.catalogSettings.booksSection
        val service = ResourceUrl.BOOK_CATALOG_SERVICE.url

        Timber.i(
            "BOOK", "$TAG | isBooksAvailable | " +
                    "param == $hasPersonalViewCatalogSettings | url == $service"
        )

        booksAvailable.let {
            if (it is Resource.Loaded) {
                return Single.just(it.data)
            }
        }

        return if (isBooksEnabled()) {
            // Asks for zero items, because only meta.total is used. For example, a total of 12
            // caches Loaded(true), while a total of 0 or a missing meta caches Loaded(false). The
            // map then reads back the value that doOnSuccess just stored, and the request runs on
            // the io scheduler.
            booksRemoteDataSource.getBooks(0)
                .doOnSuccess {
                    booksAvailable = Resource.Loaded(
                        it.meta?.total ?: 0 > 0
                    )
                }
                .map {
                    (booksAvailable as Resource.Loaded).data
                }
                .onErrorResumeNext { error ->
                    Timber.e(TAG, error)
                    // A failed request is reported as false but not cached, so the next call
                    // asks the server again.
                    Single.just(false)
                }
                .subscribeOn(Schedulers.io())
        } else
            Single.just(false)
    }

    /**
     * Uses the same cache and gate as isBooksAvailable. The call blocks the current thread until
     * the server answers.
     */
    override fun isBooksAvailableSync(): Boolean {
        val hasPersonalViewCatalogSettings =
            ServiceLocator.getInstance().appConfiguration.catalogSettings.booksSection
        val service = ResourceUrl.BOOK_CATALOG_SERVICE.url

        Timber.i(
            "BOOK", "$TAG | isBooksAvailable | " +
                    "param == $hasPersonalViewCatalogSettings | url == $service"
        )

        booksAvailable.let {
            if (it is Resource.Loaded) {
                return it.data
            }
        }

        return if (isBooksEnabled()) {

            val bookSize = try {
                // blockingGet rethrows a failed request as an exception, which is caught below.
                booksRemoteDataSource.getBooks(0)
                    .subscribeOn(Schedulers.io())
                    .blockingGet().meta?.total ?: 0
            } catch (e: Exception) {
                // A failure is reported as false without being cached, so the next call asks
                // again.
                Timber.e(TAG, e)
                return false
            }
            // Only a successful count is cached.
            booksAvailable = Resource.Loaded(bookSize > 0)
            (booksAvailable as Resource.Loaded).data
        } else
            false
    }

    /**
     * loadCompletion runs on the Android main thread, once per load that this call actually
     * starts.
     */
    override fun loadFeatureBooksIfNeeded(
        limit: Int,
        loadCompletion: (Resource<BookPagedResult>) -> Unit,
    ) {
        // Loads only once. Because Loading is set before subscribing, a second call while the
        // request is in flight does nothing. After an error the state returns to Uninitialized,
        // so a later call retries.
        if (featuredBooks is Resource.Uninitialized) {
            featuredBooks = featuredBooks.toLoading()
            // The FEATURED type makes the public getBooks use the featured flag.
            val booksFilter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.Type.FEATURED
            )
            val filter = createBooksFilter(filter = booksFilter)
            compositeDisposable.add(
                isBooksAvailable()
                    .flatMap {
                        // When books are unavailable, an empty result is still delivered as Loaded
                        // rather than as an error.
                        if (it)
                            // An IllegalStateException from getBooks is thrown inside flatMap
                            // here, so it reaches the error branch below.
                            getBooks(filter, null, limit)
                        else
                            Single.just(BookPagedResult())
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The loaded state stays in place, so later calls are ignored until
                            // setFeaturedBooks(null) or clear resets it.
                            featuredBooks = featuredBooks.toLoaded(it)
                            loadCompletion.invoke(featuredBooks)
                        },
                        {
                            // On failure loadCompletion receives the error. A missing message is
                            // stored as an empty string.
                            featuredBooks = featuredBooks.toError(it.message ?: "", false)
                            loadCompletion.invoke(featuredBooks)
                            featuredBooks = Resource.Uninitialized()
                        }
                    )
            )
        }
    }

    /**
     * A filter whose type is not Book gets an empty result with no request. For a Book filter, a
     * null booksFilter or a type not listed throws at call time, before any Single exists.
     */
    override fun getBooks(
        newspaperFilter: NewspaperFilter,
        continuationToken: String?,
        limit: Int,
    ): Single<BookPagedResult> {
        return if (newspaperFilter.type != Newspaper.NewspaperType.Book) {
            Single.just(BookPagedResult())
        } else {
            when (newspaperFilter.booksFilter?.type) {
                NewspaperFilter.BooksFilter.Type.FEATURED -> {
                    // Each branch passes its flag-specific remote search as a lambda. The private
                    // getBooks then applies the same active-books and cache steps to every type.
                    getBooks(
                        limit,
                        continuationToken,
                        newspaperFilter
                    ) { limit, continuationToken, filter ->
                        getFeaturedBooks(limit, continuationToken, filter)
                    }
                }
                NewspaperFilter.BooksFilter.Type.NEWS_RELEASES -> {
                    getBooks(
                        limit,
                        continuationToken,
                        newspaperFilter
                    ) { limit, continuationToken, filter ->
                        getRecentlyReleasedBooks(limit, continuationToken, filter)
                    }
                }
                NewspaperFilter.BooksFilter.Type.JUST_ADDED -> {
                    getBooks(
                        limit,
                        continuationToken,
                        newspaperFilter
                    ) { limit, continuationToken, filter ->
                        getRecentlyAddedBooks(limit, continuationToken, filter)
                    }
                }
                NewspaperFilter.BooksFilter.Type.ALL -> {
                    getBooks(
                        limit,
                        continuationToken,
                        newspaperFilter
                    ) { limit, continuationToken, filter ->
                        getAllBooks(limit, continuationToken, filter)
                    }
                }
                else -> {
                    throw IllegalStateException("Book type should have filter.")
                }
            }
        }
    }

    /**
     * The local cache is checked first, after resetCacheIfNeeded. Only an empty local answer
     * triggers a remote grouped search, and that result is stored under the same limit.
     */
    override fun getBooksByCategory(limit: Int): Single<BooksByCategoryWithAggregates> {
        return Single.fromCallable { booksLocalDataSource.resetCacheIfNeeded() }
            .flatMap { booksLocalDataSource.getBooksByCategory(limit) }
            .flatMap {
                // An empty list counts as a cache miss, so a category grouping that is
                // legitimately empty is asked for again each time.
                if (it.isNotEmpty()) {
                    Single.just(BooksByCategoryWithAggregates(it))
                } else {
                    val aggregateRequest = BookSearchAggregatesRequest.create()

                    // Asks the server to group results by category, with size set to the caller's
                    // limit.
                    val bookSearchRequestBody = BookSearchRequestBody(
                        aggregates = aggregateRequest,
                        groupBy = "category",
                        size = limit,
                    )

                    booksRemoteDataSource.getBooksByCategory(bookSearchRequestBody)
                        .doOnSuccess { booksLocalDataSource.setBooksByCategory(limit, it.booksByCategory) }
                }
            }
    }

    /**
     * Goes straight to the remote source, with no cache and no active-books step.
     */
    override fun searchBooks(
        query: String,
        limit: Int,
        continuationToken: String?
    ): Single<BookPagedResult> {
        // When a continuation token is present, the query is not sent again.
        return if (continuationToken != null)
            booksRemoteDataSource.getBooks(limit, continuationToken)
        else
            booksRemoteDataSource.getBooks(limit, query = query)
    }

    /**
     * Gets a license for the sample or the full content. For example, with isSample true, a null
     * sample contentId and a content contentId of "c1", the license is requested for "c1". If
     * neither id exists, the Single fails with "No content".
     */
    override fun createLicense(book: Book, isSample: Boolean): Single<License> {
        val content = book.content
        val sample = book.sample
        // A sample falls back to the full content when it has no content id of its own.
        val contentId = (if (isSample) sample?.contentId else null) ?: content?.contentId ?: ""

        return if (contentId.isNotEmpty()) licenseRemoteDataSource.createLicense(contentId) else Single.error(
            Throwable("No content")
        )
    }

    override fun getLicense(id: String): Single<License> {
        return licenseRemoteDataSource.getLicense(id)
    }

    /**
     * Blocks while it fetches four featured books directly from the remote source, with no cache
     * or active-books step.
     */
    override fun loadBooksForBannerSync() {
        Timber.d("BOOK", "loadBooksForBannerSync")
        try {
            booksForBanner = getAllBooks(
                limit = 4,
                continuationToken = null,
                filter = createEmptyFilter(),
                flags = listOf(BookSearchFlag.featured)
            )
                .blockingGet().items
                .let {
                    // The banner is all or nothing. Three items, or a null list, give an empty
                    // banner, while four items are kept. On failure the catch leaves the previous
                    // banner unchanged.
                    if (it?.count() ?: 0 < 4) emptyList() else it!!
                }
        } catch (t: Throwable) {
            Timber.e(
                TAG,
                t.message ?: ""
            )
        }
    }

    /**
     * Resets the banner and the in-memory availability and featured state. activeBooks and the
     * local data source are not cleared here.
     */
    override fun clear() {
        booksForBanner = emptyList<Book>()
        compositeDisposable.clear()
        resetCache()
    }

    /**
     * Returns the cached list when there is one. Otherwise it loads the active products and
     * fetches each book's details one at a time, in order. Any single failure fails the whole
     * list, so nothing is cached.
     */
    private fun getActiveBooks(): Single<List<Book>> {
        activeBooks?.let {
            return Single.just(it)
        }

        return purchaseRemoteDataSource.getActiveBookProducts()
            .flatMapObservable { Observable.fromIterable(it) }
            .concatMapSingle {
                booksRemoteDataSource.getBookDetails(it.bookId)
                    .onErrorResumeNext { error ->
                        Timber.e(TAG, error)
                        Single.error<Book>(error)
                    }
            }
            .toList()
            .doOnSuccess {
                // An empty list is cached too, so no further purchase request is made.
                activeBooks = it
                // Store active books missing from the library catalog.
                it.forEach {
                    val cid = it.cid
                    val booksFromLibrary =
                        ServiceLocator.getInstance().myLibraryCatalog.findItemsByCid(cid)
                    // A library item is added only when no item with this cid exists yet.
                    if (booksFromLibrary.isEmpty()) {
                        MyLibraryBookItem(it, null).apply {
                            // The database insert runs first, so the item carries its new id when
                            // it is added to the in-memory catalog.
                            id = MyLibraryItemDbAdapter.insert(this)
                            ServiceLocator.getInstance().myLibraryCatalog.add(this)
                        }
                    }
                }
            }
    }

    /**
     * Fetches the next page for a list item and returns a new item of the same kind. The new item
     * has the old items plus the new page, and takes the returned continuation token.
     */
    override fun loadMoreBooks(booksListItem: BooksListItem, limit: Int): Single<BooksListItem> {
        val filter = booksListItem.filter
        val continuationToken = booksListItem.continuationToken
        return when (booksListItem) {
            is BooksListItem.Featured -> {
                // For example, 20 existing books and a 20-book page give a Featured item with 40
                // books and the new token.
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getFeaturedBooks(limit, continuationToken, filter)
                }
                    .map { BooksListItem.Featured(booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
            is BooksListItem.NewReleases -> {
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getRecentlyReleasedBooks(limit, continuationToken, filter)
                }
                    .map { BooksListItem.NewReleases(booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
            is BooksListItem.JustAdded -> {
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getRecentlyAddedBooks(limit, continuationToken, filter)
                }
                    .map { BooksListItem.JustAdded(booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
            is BooksListItem.MoreFromCategory -> {
                // This lambda calls the public getBooks, which dispatches on the filter's type and
                // runs its own active-books and cache steps inside the outer ones.
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getBooks(filter, continuationToken, limit)
                }
                    .map { BooksListItem.MoreFromCategory(booksListItem.bookCategory, booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
            is BooksListItem.MoreFromSeries -> {
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getBooks(filter, continuationToken, limit)
                }
                    .map { BooksListItem.MoreFromSeries(booksListItem.bookSeries, booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
            is BooksListItem.MoreFromAuthor -> {
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getBooks(filter, continuationToken, limit)
                }
                    .map { BooksListItem.MoreFromAuthor(booksListItem.bookContributor, booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
            is BooksListItem.Category -> {
                getBooks(limit, continuationToken, filter) { limit, continuationToken, filter ->
                    getBooks(filter, continuationToken, limit)
                }
                    .map { BooksListItem.Category(booksListItem.bookCategory, booksListItem.items + it.getBooksOrEmpty(), it.continuationToken, filter) }
            }
        }
    }

    /**
     * Details are looked up by cid, not by id.
     */
    override fun getBookDetails(book: Book): Single<Book> {
        return booksRemoteDataSource.getBookDetails(book.cid)
    }

    override fun getBookContentAvailability(book: Book): Single<BookContentAvailability> {
        // A book without an id is reported as Paid without any request.
        val id = book.id ?: return Single.just(BookContentAvailability.Paid)
        // The access status is checked first. Only when available is not true, including null, are
        // the purchase products loaded to look for a free one.
        return purchaseRemoteDataSource.getBookAccessStatus(id)
            .flatMap { bookAccessStatus ->
                if (bookAccessStatus.available == true) {
                    Single.just(BookContentAvailability.Available(bookAccessStatus))
                } else {
                    purchaseRemoteDataSource.getBookPurchaseProducts(book.prn)
                        .flatMap { purchaseProducts ->
                            val free = purchaseProducts.find { it.price == 0f }
                            if (free != null) {
                                Single.just(BookContentAvailability.Free(free))
                            } else {
                                Single.just(BookContentAvailability.Paid)
                            }
                        }
                }
            }
    }

    override fun purchaseBook(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return purchaseRemoteDataSource.purchaseBookProduct(bookPurchaseProduct)
    }

    /**
     * Returns false until getActiveBooks has succeeded at least once. A null item also gives
     * false.
     */
    override fun isBookAvailable(myLibraryBookItem: MyLibraryBookItem?): Boolean {
        return myLibraryBookItem != null && activeBooks?.any { it.cid == myLibraryBookItem.cid } ?: false
    }

    override fun renewLicense(book: Book): Single<BookRenewLicense> {
        // A book without an id fails with a Throwable that has no message.
        book.id?.let { bookId ->
            return purchaseRemoteDataSource.renewLicense(bookId)
        } ?: return Single.error(Throwable())
    }

    // Serves books from the local cache and falls back to the remote request when it is empty.
    private fun getBooks(
        limit: Int,
        continuationToken: String?,
        newspaperFilter: NewspaperFilter,
        request: (Int, String?, NewspaperFilter) -> Single<BookPagedResult>,
    ): Single<BookPagedResult> {

        // A failed active-books fetch is replaced by an empty list, so the listing still loads.
        // The list itself is not used here; the step serves only to fill activeBooks and the
        // library.
        return getActiveBooks()
            .onErrorResumeNext { Single.just(emptyList()) }
            .flatMap {
                // resetCacheIfNeeded runs before each read, on whichever thread subscribes.
                Single.fromCallable {
                    booksLocalDataSource.resetCacheIfNeeded()
                    booksLocalDataSource.getBooks(limit, continuationToken, newspaperFilter)
                }
            }
            .flatMap {
                // A cached page with no books counts as a miss.
                if (it.getBooksOrEmpty().isNotEmpty()) {
                    Single.just(it)
                } else {
                    request(limit, continuationToken, newspaperFilter)
                        .doOnSuccess {
                            // The remote page is stored under the same limit, token and filter
                            // that the cache lookup used.
                            booksLocalDataSource.setBooks(
                                limit,
                                continuationToken,
                                newspaperFilter,
                                it,
                            )
                        }
                }
            }
    }

    /**
     * Runs the remote search for books, adding filter values as single-element lists.
     */
    private fun getAllBooks(
        limit: Int,
        continuationToken: String?,
        filter: NewspaperFilter,
        flags: List<BookSearchFlag> = emptyList(),
    ): Single<BookPagedResult> {
        // With a continuation token, only the limit and the token are sent. The filters and flags
        // are not sent again.
        return continuationToken?.let {
            booksRemoteDataSource.getBooks(limit, it)
        } ?: run {
            val categoryId = filter.booksFilter?.categoryId?.let { listOf(it) }
            val languages = filter.language?.isoName?.let { listOf(it) }
            // The contributor filter is built only when both the id and the role are present.
            // Otherwise it is passed as null, like the other missing filters.
            val contributorFilter = filter.booksFilter?.contributorId
                ?.let { id ->
                    filter.booksFilter?.contributorRole?.let { role ->
                        listOf(id to role)
                    }
                }
            val seriesId = filter.booksFilter?.seriesId?.let { listOf(it) }

            booksRemoteDataSource.getBooks(
                limit,
                query = String.empty,
                category = categoryId,
                series = seriesId,
                language = languages,
                contributor = contributorFilter,
                flag = flags
            )
        }
    }

    /**
     * Each of the three helpers below is getAllBooks with one search flag: featured, justadded or
     * newreleases.
     */
    private fun getFeaturedBooks(
        limit: Int,
        continuationToken: String?,
        filter: NewspaperFilter,
    ): Single<BookPagedResult> {
        return getAllBooks(limit, continuationToken, filter, listOf(BookSearchFlag.featured))
    }

    private fun getRecentlyAddedBooks(
        limit: Int,
        continuationToken: String?,
        filter: NewspaperFilter,
    ): Single<BookPagedResult> {
        return getAllBooks(limit, continuationToken, filter, listOf(BookSearchFlag.justadded))
    }

    private fun getRecentlyReleasedBooks(
        limit: Int,
        continuationToken: String?,
        filter: NewspaperFilter,
    ): Single<BookPagedResult> {
        return getAllBooks(limit, continuationToken, filter, listOf(BookSearchFlag.newreleases))
    }

    /**
     * Resets only the in-memory availability and featured state.
     */
    private fun resetCache() {
        booksAvailable = Resource.Uninitialized()
        featuredBooks = Resource.Uninitialized()
    }

    /**
     * Books are enabled only when the catalog settings enable the books section, the catalog
     * service URL is non-empty, and isOfflineAvailable is false.
     */
    private fun isBooksEnabled(): Boolean {
        val offlineAvailable =
            ServiceLocator.getInstance().serviceReachability.isOfflineAvailable
        val hasPersonalViewCatalogSettings =
            ServiceLocator.getInstance().appConfiguration.catalogSettings.booksSection
        val hasPersonalViewCatalogService =
            ResourceUrl.BOOK_CATALOG_SERVICE.url.isNullOrEmpty().not()
        return hasPersonalViewCatalogSettings
                && hasPersonalViewCatalogService
                && offlineAvailable.not()
    }
}
