/*
 * Drives a publications screen in one of two modes chosen by the filter: when its cid list is
 * empty, results come from a keyword search repository, otherwise each cid gets its own
 * latest-issues stream and LiveData slot. init must run first, since it fills the lateinit cids,
 * titles and per-cid LiveData and wires the streams; it also reloads whenever a catalog update
 * event arrives. After thumbnail and image base URLs are fetched off the main thread,
 * loadNewspapers starts the first load, and later paging and retries go through the same method.
 * onCleared disposes subscriptions and clears both repositories.
 */
package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.events.FilterEvent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PublicationsIssuesViewModel @Inject
constructor(
    private val resourcesManager: ResourcesManager
) : ViewModel(), BasePublicationsFilterableViewModel {

    val haveIssues = true
    // Read once on first access and kept afterwards, so later changes to the filter's title are
    // not reflected.
    val title by lazy { filter.title }
    // Set by init; reading it earlier, directly or through isSearchMode, throws because it is
    // lateinit.
    lateinit var cids: List<String>
    var baseUrl: String = ""
    lateinit var titles: MutableList<String>

    private val latestIssuesRepository = LatestIssuesRepository(8)
    private val searchRepository = PublicationsSearchRepository(true, false, false, false, true)

    override val filterEvent = MutableLiveData<FilterEvent>()
    override val filterLiveData = MutableLiveData<BasePublicationsFilterableViewModel.FilterData>()
    private var originalFilter: NewspaperFilter? = null
    val filter: NewspaperFilter
        get() = searchRepository.searchFilter

    lateinit var latestIssuesLiveDataList: List<MutableLiveData<Resource<SearchResultVM>>>

    private var subscription = CompositeDisposable()
    var categoriesImageUrl: String? = null
    lateinit var searchResult: LiveData<Resource<SearchResultVM>>

    // An empty cid list selects keyword search; any cids select the per-cid latest-issues mode.
    private val isSearchMode get() = cids.isEmpty()

    fun init(originalFilter: NewspaperFilter) {
        // Only the first call does anything, so repeated calls do not add duplicate subscriptions
        // or replace the LiveData that observers already hold.
        if (this.originalFilter == null) {
            this.originalFilter = originalFilter
            this.cids = originalFilter.cidList
            // Placeholders sized to cids so that index i in titles and in latestIssuesLiveDataList
            // always belongs to cids[i].
            titles = MutableList(cids.size) { "" }
            latestIssuesLiveDataList =
                MutableList(cids.size) { MutableLiveData<Resource<SearchResultVM>>() }
            searchRepository.searchFilter = originalFilter
            subscription.add(
                RxBus.getDefault()
                    .observerFor(CatalogUpdated::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Reloads only when a primary service exists, writing it onto the filter
                        // first so the new search runs against that service.
                        ServiceLocator.getInstance().serviceManager.primaryService?.let { s ->
                            filter.service = s
                            loadNewspapers(filter.filterKeyword)
                        }
                    }
            )

            if (isSearchMode) searchResult =
                Transformations.map(searchRepository.searchResult) { res ->
                    res.copyWith(res.data()?.let {
                        // Search results are shown with titles, unlike the per-cid lists built
                        // below.
                        SearchResultVM(
                            it.filter,
                            buildNewspaperItemViews(it.newspapers, true),
                            // The filter's own country, when set, replaces the countries of the result
                            originalFilter.country?.let { country -> listOf(country) } ?: it.countries,
                            it.categories, it.languages, it.regions,
                            it.customCategories
                        )
                    })
                }
            else {
                // With no primary service, no streams are wired here and searchResult is not
                // assigned.
                ServiceLocator.getInstance().serviceManager.primaryService?.let { s ->
                    searchResult = MutableLiveData<Resource<SearchResultVM>>().apply {
                        // Starts as Uninitialized until the first per-cid result or error arrives.
                        postValue(Resource.Uninitialized())
                    }
                    var wasLoaded = false

                    val disposable = CompositeDisposable()
                    for ((i, cid) in cids.withIndex()) disposable.add(
                        latestIssuesRepository.obtainLatestIssuesSubject(s to cid)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe { resource ->
                                var res: Resource<List<Newspaper>> = resource
                                if (res is Resource.Error) {
                                    // Keeps the retry flag but swaps the message for the localized
                                    // connection error.
                                    res = res.toError(
                                        resourcesManager.getString(R.string.error_connection),
                                        res.canTryAgain
                                    )
                                }

                                val searchResultVM = buildLatestIssuesSearchResult(res).run {
                                    res.copyWith(this)
                                }
                                // The first error stops every cid's stream through
                                // disposable.clear, so only that one error reaches searchResult.
                                if (searchResultVM is Resource.Error<*>) {
                                    disposable.clear()
                                    (searchResult as MutableLiveData<Resource<SearchResultVM>>).value =
                                        searchResultVM
                                } else {
                                    // Taken from the unmapped resource; an empty or missing list
                                    // leaves an empty title.
                                    titles[i] = resource.data()?.firstOrNull()?.title ?: ""
                                    latestIssuesLiveDataList[i].value = searchResultVM
                                    // The overall result is published once, when every cid has loaded
                                    if (!wasLoaded && latestIssuesLiveDataList.all { it.value is Resource.Loaded }) {
                                        wasLoaded = true
                                        (searchResult as MutableLiveData<Resource<SearchResultVM>>).value =
                                            searchResultVM
                                    }
                                }
                            }
                    )
                }
            }
            // blockingGet in load would block the caller, so it runs on the computation scheduler;
            // the first load request is sent only after both URL fetches finish.
            subscription.add(load().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    loadNewspapers(filter.filterKeyword)
                })
        }
    }

    // Repeats the load with the current keyword; in latest-issues mode the keyword is not used.
    fun onTryAgainPressed() {
        loadNewspapers(filter.filterKeyword)
    }

    // Returns null when there is no data; otherwise a Loader item is appended when another page
    // exists, so three newspapers with a next page give four items, the last one the Loader.
    // Requires init to have set originalFilter.
    private fun buildLatestIssuesSearchResult(res: Resource<List<Newspaper>>): SearchResultVM? =
        if (res.data() == null) null else SearchResultVM(
            originalFilter!!,
            buildNewspaperItemViews(
                res,
                false
            ) + if (res.canLoadNextPage) listOf(HubItemView.Loader()) else emptyList(),
            emptyList(),
            emptyList(),
            emptyList()
        )

    // Wraps each newspaper as a publication item; missing data gives an empty list rather than
    // null.
    internal fun buildNewspaperItemViews(
        res: Resource<List<Newspaper>>,
        showTitle: Boolean
    ): List<HubItemView<*>> = res.data()?.map {
        HubItemView.Publication(
            HubItem.Newspaper(
                it,
                showTitle,
                true,
                true
            )
        )
    } ?: emptyList()

    private fun load(): Completable =
        Completable.fromAction {
            ServiceLocator.getInstance().serviceManager.preferredService
                ?.let { s ->
                    baseUrl = ClientConfigService.getThumbnailUrl(s).blockingGet()
                    categoriesImageUrl = ClientConfigService.getImagesUrls(s).blockingGet()
                }
        }

    private fun loadNewspapers(query: String?) {
        // In search mode the query goes to the search repository; otherwise each cid's next page
        // is requested, and nothing happens without a primary service.
        if (isSearchMode) searchRepository.loadNewspapers(query) else {
            val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
            primaryService?.run {
                for (cid in cids) {
                    latestIssuesRepository.loadMoreLatestIssuesIfCanLoadNext(this to cid)
                }
            }
        }
    }

    // Ignored in search mode; otherwise requests all latest issues for that one cid under the
    // current primary service.
    fun onPublicationsEndReached(cid: String) {
        if (!isSearchMode) {
            ServiceLocator.getInstance().serviceManager.primaryService?.let { s ->
                latestIssuesRepository.loadAllLatestIssues(s to cid)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the catalog and URL-loading subscriptions; the repositories are then
        // cleared as well.
        subscription.clear()
        searchRepository.clear()
        latestIssuesRepository.clear()
    }
}
