/*
 * Runs an online publication search and exposes its state as a LiveData holding a Resource of
 * PublicationsSearchResult. Queries offered through search pass a debounced processor onto the
 * main thread, which either clears the result for empty text or calls loadNewspapers when the text
 * or sorting changed. loadNewspapers fetches the first page and maps each returned cid to a
 * locally stored Newspaper; loadMore appends the next page, using the current count as offset.
 * Each request remembers the Loading value it set and writes its outcome only if that value is
 * still current, so a newer search or clear makes a late response be ignored.
 */
package com.evsanor.pressreader.android.publications.repository

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.onboarding.net.PublicationService
import com.evsanor.pressreader.android.core.onboarding.net.ServiceOptions
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * pageSize is both the service page limit and the size that signals another page may exist.
 */
class PublicationsOnlineSearchRepository(val pageSize: Int = 18) {

    private val searchProcessor = PublishProcessor.create<PublicationsSearchQuery>()
    private var searchProcessorSubscription: Disposable? = null
    private var searchSubscription: Disposable? = null
    private var loadMoreSubscription: Disposable? = null

    private val newspaperProvider: NewspaperDbAdapter by lazy { ServiceLocator.getInstance().newspaperProvider }
    private val publicationService = PublicationService(ServiceOptions(limit = pageSize))

    var searchFilter = createEmptyFilter()
    var searchSorting = PublicationService.Sorting.Relevance

    val searchQuery
        get() = searchFilter.filterKeyword ?: ""

    val searchResult = MutableLiveData<Resource<PublicationsSearchResult>>()

    init {
        // Set before anything else, so the non-null assertions on searchResult.value in the load
        // methods hold.
        searchResult.value = Resource.Uninitialized()

        subscribeOnSearchProcessor()
    }

    private fun subscribeOnSearchProcessor() {
        searchProcessorSubscription = searchProcessor
            .onBackpressureLatest()
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { query ->
                if (query.text.isEmpty()) {
                    cancelSearchIfNeeded()
                    clearResult()
                } else {
                    // Repeating the current keyword with the same sorting starts no new request;
                    // the sorting is stored before loading because loadNewspapers reads
                    // searchSorting.
                    if ((searchFilter.filterKeyword != query.text) || (searchSorting != query.sorting)) {
                        searchSorting = query.sorting
                        loadNewspapers(query.text)
                    }
                }
            }
    }

    fun loadNewspapers(query: String?) {
        // Without a service from the filter or a preferred one, nothing is loaded and the current
        // state is left as it is.
        val service = if (searchFilter.services.isNotEmpty()) {
            searchFilter.services[0]
        } else {
            val serviceManager = ServiceLocator.getInstance()
                .serviceManager

            serviceManager.preferredService
        }

        service ?: return

        val filter = searchFilter.clone().also {
            it.filterKeyword = query
            it.service = service
        }
        // The result built below carries this filter, and loadMore later reads its keyword through
        // searchQuery.
        searchFilter = filter

        cancelSearchIfNeeded()

        // This instance is the token that the callbacks compare against to detect a newer search
        // or a clear.
        val searchingResult = searchResult.value!!.toLoading()
        searchResult.value = searchingResult

        searchSubscription = publicationService
            .searchForPublications(service, query.orEmpty(), offset = 0, sorting = searchSorting)
            .retry(3)
            .map {
                // Cids with no local newspaper are dropped, so a page can come back shorter than
                // pageSize.
                val data = it.mapNotNull { newspaperProvider.getNewspaper(it.cid) }
                PublicationsSearchResult(
                    filter,
                    Resource.Loaded(data),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    null,
                    null
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (searchResult.value == searchingResult) {
                    // Only a full page suggests more: with pageSize 18, 18 newspapers gives true
                    // and 17 gives false.
                    val canLoadNextPage = result.newspapers.data()?.size == pageSize
                    searchResult.value = Resource.Loaded(result, canLoadNextPage)
                }
            }, {
                if (searchResult.value == searchingResult) {
                    // An error keeps canLoadNextPage true, so loadMore can retry while newspapers
                    // are still shown.
                    searchResult.value = searchResult.value!!.toError(message = "", canLoadNextPage = true)
                }
            })
    }

    fun loadMore() {
        // block load more if search or previous load more is running
        if (searchResult.value is Resource.Loading) return

        val currentNewspapers = searchResult.value?.data()?.newspapers?.data()

        // The offset is the number already shown: with 18 loaded, the next request starts at 18.
        if ((searchResult.value?.canLoadNextPage == true) && (!currentNewspapers.isNullOrEmpty())) {
            val loadingResult = searchResult.value!!.toLoading(canLoad = true)
            searchResult.value = loadingResult

            loadMoreSubscription = publicationService
                .searchForPublications(searchFilter.services[0], searchQuery, currentNewspapers.size, searchSorting)
                .retry(3)
                .map {
                    val newNewspapers = it.mapNotNull { newspaperProvider.getNewspaper(it.cid) }
                    // Existing newspapers keep their order and new ones that are equal to an
                    // already shown one are skipped.
                    val loadedData = newNewspapers.filter { !currentNewspapers.contains(it) }.let { filtered ->
                        arrayListOf<Newspaper>().also {
                            it.addAll(currentNewspapers)
                            it.addAll(filtered)
                        }
                    }
                    PublicationsSearchResult(
                        searchFilter,
                        Resource.Loaded(loadedData),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        null,
                        null
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (searchResult.value == loadingResult) {
                        // Paging continues only if at least one new newspaper was added: 18 before
                        // and a page of duplicates gives 18, which is not greater than 18, so it
                        // stops.
                        val canLoadNextPage = (result.newspapers.data()?.size ?: 0) > currentNewspapers.size
                        searchResult.value = Resource.Loaded(result, canLoadNextPage)
                    }
                }, {
                    if (searchResult.value == loadingResult) {
                        searchResult.value = searchResult.value!!.toError(message = "", canLoadNextPage = true)
                    }
                })
        }
    }

    fun search(query: String, sorting: PublicationService.Sorting = PublicationService.Sorting.Relevance) {
        // Nothing runs here directly; the query goes through the debounced subscription on the
        // main thread.
        searchProcessor.offer(PublicationsSearchQuery(query, sorting))
    }

    /**
     * Disposing stops the pending callbacks, so a cancelled request cannot overwrite searchResult.
     */
    fun cancelSearchIfNeeded() {
        loadMoreSubscription?.let {
            it.dispose()
            loadMoreSubscription = null
        }
        searchSubscription?.let {
            it.dispose()
            searchSubscription = null
        }
    }

    fun clearResult(): Boolean {
        searchFilter = createEmptyFilter()
        // Returns true only when the state actually changed, so repeated clears report false.
        if (searchResult.value !is Resource.Uninitialized) {
            searchResult.value = Resource.Uninitialized()
            return true
        }
        return false
    }

    /**
     * After this, search calls have no effect, since nothing is subscribed to the processor.
     */
    fun clear() {
        searchProcessorSubscription?.let {
            it.dispose()
            searchProcessorSubscription = null
        }
        cancelSearchIfNeeded()
    }
}
