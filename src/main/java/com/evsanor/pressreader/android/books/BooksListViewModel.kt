/*
 * Builds the books catalogue screen's state by loading four sections at the same time (featured,
 * new releases, just added and per-category lists) and merging them into one ordered list for the
 * UI. Each section's request is retried, and if it still fails it is turned into an error value,
 * so one failing section does not stop the others. A section's failure is also reported on its own
 * stream, and a screen-wide error is shown only when all four fail. A separate paging call adds
 * more items to a single section. All subscriptions share one container, which is cleared when the
 * ViewModel is destroyed.
 */
package com.evsanor.pressreader.android.books

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BooksAggregates
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.isError
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.events.FilterEvent
import com.evsanor.pressreader.android.publications.vm.BasePublicationsFilterableViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class BooksListViewModel @Inject constructor(
    private val booksRepository: BooksRepository
) : ViewModel(), BasePublicationsFilterableViewModel {

    /**
     * Receives one error per failed section, carrying a section-specific message, so the UI can
     * report a partial failure while the rest of the catalogue still shows.
     */
    private val _sectionLoadingFailedLiveData = MutableLiveData<Resource.Error<BooksListItem>>()
    val sectionLoadingFailedLiveData: LiveData<Resource.Error<BooksListItem>>
        get() = _sectionLoadingFailedLiveData

    /**
     * Starts as Loading in init, then holds either the merged Loaded list or the screen-wide
     * Error.
     */
    private val _catalogLiveData = MutableLiveData<Resource<BooksListItemsWithAggregates>>()
    val catalogLiveData: LiveData<Resource<BooksListItemsWithAggregates>>
        get() = _catalogLiveData

    /**
     * Emits the section returned by loadMore so the UI can replace the matching section in place.
     */
    private val _catalogLoadMoreLiveData = MutableLiveData<BooksListItem>()
    val catalogLoadMoreLiveData: LiveData<BooksListItem>
        get() = _catalogLoadMoreLiveData

    /**
     * Holds the catalogue and loadMore subscriptions so onCleared can cancel any that are still
     * running.
     */
    private val compositeDisposable = CompositeDisposable()

    override val filterLiveData: LiveData<BasePublicationsFilterableViewModel.FilterData> =
        MutableLiveData()
    override val filterEvent: MutableLiveData<FilterEvent> =
        MutableLiveData()

    /**
     * Loading is set before the requests start so observers see a loading state first; setValue
     * here requires the ViewModel to be built on the main thread.
     */
    init {
        _catalogLiveData.value = Resource.Loading()
        loadCatalog()
    }

    /**
     * Asks the repository for up to CATALOG_ITEM_LIMIT more items for the given section; a failure
     * is only logged, so nothing is emitted and the UI gets no error signal.
     */
    fun loadMore(booksListItem: BooksListItem) {
        val disposable = booksRepository.loadMoreBooks(booksListItem, CATALOG_ITEM_LIMIT)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updatedItem ->
                _catalogLoadMoreLiveData.value = updatedItem
            }, { error ->
                Timber.e(TAG, error.message ?: "")
            })

        compositeDisposable.add(disposable)
    }

    private fun loadCatalog() {
        val featuredFilter = createBooksFilter(
            filter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.Type.FEATURED
            )
        )
        // retry(3) resubscribes up to three more times, so a section makes at most four requests
        // before it falls back to an error value.
        val featuredBooksObs = booksRepository.getBooks(
            featuredFilter,
            null,
            CATALOG_ITEM_LIMIT
        )
            .retry(3)
            .map {
                // The cast widens Loaded to Resource so that onErrorResumeNext can return an Error
                // of the same stream type.
                Resource.Loaded(
                    BooksListItem.Featured(
                        it.booksOrEmpty,
                        it.continuationToken,
                        featuredFilter
                    )
                ) as Resource<BooksListItem>
            }
            .onErrorResumeNext {
                Timber.e(TAG, it.message ?: "")
                val error = Resource.Error<BooksListItem>(
                    ServiceLocator.getInstance().context.getString(
                        R.string.books_catalog_featured_error_message
                    ),
                    false
                )
                // postValue is used because this handler may run off the main thread, where
                // setValue is not allowed.
                _sectionLoadingFailedLiveData.postValue(error)
                // Emitting the error as a normal value, rather than failing, keeps Single.zip from
                // cancelling the other three sections.
                Single.just(error)
            }

        val newReleasesFilter = createBooksFilter(
            filter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.Type.NEWS_RELEASES
            )
        )
        val newReleasesBooksObs =
            booksRepository.getBooks(
                newReleasesFilter,
                null,
                CATALOG_ITEM_LIMIT
            )
                .retry(3)
                .map {
                    Resource.Loaded(
                        BooksListItem.NewReleases(
                            it.booksOrEmpty,
                            it.continuationToken,
                            newReleasesFilter
                        )
                    ) as Resource<BooksListItem>
                }
                .onErrorResumeNext {
                    Timber.e(TAG, it.message ?: "")
                    val error = Resource.Error<BooksListItem>(
                        ServiceLocator.getInstance().context.getString(
                            R.string.books_catalog_new_releases_error_message
                        ),
                        false
                    )
                    _sectionLoadingFailedLiveData.postValue(error)
                    Single.just(error)
                }

        val justAddedFilter = createBooksFilter(
            filter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.Type.JUST_ADDED
            )
        )
        val justAddedBooksObs =
            booksRepository.getBooks(
                justAddedFilter,
                null,
                CATALOG_ITEM_LIMIT
            )
                .retry(3)
                .map {
                    Resource.Loaded(
                        BooksListItem.JustAdded(
                            it.booksOrEmpty,
                            it.continuationToken,
                            justAddedFilter
                        )
                    ) as Resource<BooksListItem>
                }
                .onErrorResumeNext {
                    Timber.e(TAG, it.message ?: "")
                    val error = Resource.Error<BooksListItem>(
                        ServiceLocator.getInstance().context.getString(
                            R.string.books_catalog_just_added_error_message
                        ),
                        false
                    )
                    _sectionLoadingFailedLiveData.postValue(error)
                    Single.just(error)
                }

        // Categories with no books are dropped, and each remaining category gets an ALL-type
        // filter scoped to its own id for later paging.
        val byCategoryBooksObs =
            booksRepository.getBooksByCategory(CATALOG_ITEM_LIMIT)
                .retry(3)
                .map { booksByCategoryWithAggregates ->
                    Resource.Loaded(
                        BooksListItemsWithAggregates(
                            list = booksByCategoryWithAggregates.booksByCategory
                                .filter { it.books.isNotEmpty() }
                                .map {
                                    val filter = createBooksFilter(
                                        filter = NewspaperFilter.BooksFilter(
                                            type = NewspaperFilter.BooksFilter.Type.ALL,
                                            categoryId = it.booksCategory.id
                                        )
                                    )
                                    BooksListItem.Category(
                                        it.booksCategory,
                                        it.books,
                                        it.continuationToken,
                                        filter
                                    )
                                },
                            aggregates = booksByCategoryWithAggregates.booksAggregates
                        )
                    ) as Resource<BooksListItemsWithAggregates>
                }
                .onErrorResumeNext {
                    Timber.e(TAG, it.message ?: "")
                    val error = Resource.Error<BooksListItem>(
                        ServiceLocator.getInstance().context.getString(
                            R.string.books_catalog_category_error_message
                        ),
                        false
                    )
                    _sectionLoadingFailedLiveData.postValue(error)
                    // The readable message has already been posted above, so the value passed to
                    // zip carries an empty message; zip only checks isError on it.
                    Single.just(Resource.Error<BooksListItemsWithAggregates>("", false))
                }

        // Global error screen should appear if all internal APIs fail
        val disposable =
            Single.zip(
                featuredBooksObs,
                newReleasesBooksObs,
                justAddedBooksObs,
                byCategoryBooksObs
            ) { featuredBooksItem: Resource<BooksListItem>,
                newReleasesBooksItem: Resource<BooksListItem>,
                justAddedBooksItem: Resource<BooksListItem>,
                booksByCategoryItemList: Resource<BooksListItemsWithAggregates> ->
                if (featuredBooksItem.isError() && newReleasesBooksItem.isError() &&
                    justAddedBooksItem.isError() && booksByCategoryItemList.isError()
                ) {
                    // Unlike the per-section errors, this one passes true, and it is produced only
                    // when all four sources returned errors.
                    Resource.Error<BooksListItemsWithAggregates>(
                        ServiceLocator.getInstance().context.getString(
                            R.string.books_catalog_global_error_message
                        ),
                        true
                    )

                } else {
                    // Fixed order: featured, new releases and just added, then the categories,
                    // with empty or failed fixed sections left out. For example, if featured
                    // failed, new releases came back empty, just added had 5 books and there were
                    // 3 non-empty categories, the list has 4 items: just added followed by the 3
                    // categories.
                    val items = mutableListOf<BooksListItem>().apply {
                        if (featuredBooksItem is Resource.Loaded
                            && featuredBooksItem.data.items.isNotEmpty()
                        ) {
                            add(featuredBooksItem.data)
                        }
                        if (newReleasesBooksItem is Resource.Loaded
                            && newReleasesBooksItem.data.items.isNotEmpty()
                        ) {
                            add(newReleasesBooksItem.data)
                        }
                        if (justAddedBooksItem is Resource.Loaded
                            && justAddedBooksItem.data.items.isNotEmpty()
                        ) {
                            add(justAddedBooksItem.data)
                        }
                        // The category items were already filtered for emptiness when mapped, so
                        // they are added without a further check.
                        if (booksByCategoryItemList is Resource.Loaded) {
                            addAll(booksByCategoryItemList.data.list)
                        }
                    }.toList()
                    // Aggregates come only from the category response and are null when that
                    // request failed, even if other sections loaded.
                    Resource.Loaded(
                        BooksListItemsWithAggregates(
                            list = items,
                            aggregates = booksByCategoryItemList.data()?.aggregates
                        )
                    )
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ catalogItems ->
                    _catalogLiveData.value = catalogItems
                }, { error ->
                    Timber.e(TAG, error.message ?: "")
                    // Every source resumes with a value on error, so this path is reached only
                    // when the combining step itself throws; it then shows the same screen-wide
                    // error.
                    _catalogLiveData.value = Resource.Error(
                        ServiceLocator.getInstance().context.getString(
                            R.string.books_catalog_global_error_message
                        ),
                        true
                    )
                })

        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear cancels in-flight requests so that no result is delivered to LiveData after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "BooksListViewModel"
        /**
         * The page size used both for the first load of every section and for each loadMore call.
         */
        const val CATALOG_ITEM_LIMIT = 20
        const val KEY_FILTER = "filter"
    }

    /**
     * The catalogue payload: the ordered section list plus the aggregates from the category
     * request, or null when that request failed.
     */
    data class BooksListItemsWithAggregates(
        val list: List<BooksListItem>,
        val aggregates: BooksAggregates?
    )
}
