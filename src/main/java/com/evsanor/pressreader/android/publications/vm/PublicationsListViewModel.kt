/*
 * Supplies a publications list screen with one LiveData of search results, drawn from one of three
 * sources. The source is picked once at init: paged books from the books repository, the latest
 * issues of specific publications, or the general search repository with featured documents placed
 * first. init must run before anything else. It stores the filter and calls subscribeToData, which
 * wires searchResult, listens for catalog updates and starts the first load after the image base
 * URLs are fetched. Later loads, sort changes and end-of-list paging go to the same source through
 * isBooksMode and usesLatestIssues, and all subscriptions share one CompositeDisposable.
 */
package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.events.FilterEvent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.toFeaturedDocument
import com.evsanor.pressreader.android.publications.repository.FeaturedContentRepository
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PublicationsListViewModel @Inject constructor(
    private val booksRepository: BooksRepository,
    private val resourcesManager: ResourcesManager,
    private val appConfiguration: AppConfiguration
) : ViewModel(),
    BasePublicationsFilterableViewModel {

    /**
     * Continuation token for the next books page; null means no next page is requested, and it is
     * also null while a page request is running so that repeated end-of-list events don't send the
     * same request twice.
     */
    private var booksContinuationToken: String? = null
    var categoriesImageUrl: String? = null
    var haveIssues: Boolean? = null
    /**
     * Set once by init; the getters below read it with !!, so they throw if used before init.
     */
    private var originalFilter: NewspaperFilter? = null
    /**
     * Assigned in subscribeToData, so reading it before init throws.
     */
    lateinit var searchResult: LiveData<Resource<SearchResultVM>>
    var showOnlyTitle: Boolean? = null
    private var subscription: CompositeDisposable =
        CompositeDisposable()
    /**
     * True only when subscribeToData connected searchResult to the latest issues repository;
     * together with isLatestIssuesMode it routes loading and paging there.
     */
    private var usesLatestIssues = false

    private val presentIssueAsExemplar = appConfiguration.catalogSettings.presentIssueAsExemplar
    val isBooksMode get() = originalFilter!!.type == Newspaper.NewspaperType.Book
    /**
     * Lazy, so it keeps the title of whatever search filter is set on first access, even if
     * onSortChanged replaces the filter later.
     */
    val title by lazy { filter.title }

    // Latest issues are shown when the filter targets specific publications
    private val isLatestIssuesMode get() = originalFilter!!.cid != null || originalFilter!!.cidList.isNotEmpty()

    /**
     * Thumbnail base URL filled in by load on a computation thread; it stays empty if there is no
     * preferred service.
     */
    var baseUrl: String = ""

    private val latestIssuesRepository = LatestIssuesRepository()
    private val searchRepository = PublicationsSearchRepository(true, false, false, false, true)

    override val filterEvent = MutableLiveData<FilterEvent>()
    override val filterLiveData = MutableLiveData<BasePublicationsFilterableViewModel.FilterData>()

    private val booksLiveData = MutableLiveData<Resource<SearchResultVM>>()

    /**
     * The cid list wins over the single cid, so cidList ["a", "b"] gives the key (service, "a,b").
     * It is null when there is no preferred service or no ids, and then latest issues are neither
     * shown nor loaded.
     */
    private val latestIssuesKey: Pair<Service, String>?
        get() {
            val service = ServiceLocator.getInstance().serviceManager.getPreferredService()
                ?: return null
            val cids = when {
                originalFilter!!.cidList.isNotEmpty() -> originalFilter!!.cidList.joinToString(",")
                else -> originalFilter!!.cid ?: return null
            }
            return service to cids
        }

    val filter: NewspaperFilter
        get() = searchRepository.searchFilter

    /**
     * Only the first call takes effect; later calls return early and keep the existing
     * subscriptions and data source.
     */
    fun init(originalFilter: NewspaperFilter, haveIssues: Boolean, showOnlyTitle: Boolean) {
        if (this.originalFilter != null) return

        this.originalFilter = originalFilter
        // haveIssues is forced to true in latest issues mode or when issues are presented as
        // exemplars, and showOnlyTitle is forced to false in the exemplar case.
        this.haveIssues = haveIssues || isLatestIssuesMode || presentIssueAsExemplar
        this.showOnlyTitle = showOnlyTitle && !presentIssueAsExemplar
        // The search repository starts with the original filter; onSortChanged may replace it
        // later, but originalFilter stays as it is and still drives the mode checks.
        searchRepository.searchFilter = originalFilter

        subscribeToData()
    }

    private fun noNewspapersSpecified(): Boolean =
        originalFilter!!.cidList.isEmpty() && originalFilter!!.cid == null

    fun onTryAgainPressed() = loadNewspapers(filter.filterKeyword)

    private fun subscribeToData() {
        // On each catalog update the filter takes the current preferred service and the active
        // source reloads; updates that arrive with no preferred service are ignored.
        subscription.add(
            RxBus.getDefault()
                .observerFor(CatalogUpdated::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val service = ServiceLocator.getInstance().serviceManager.getPreferredService()
                    if (service != null) {
                        filter.service = service
                        loadNewspapers(filter.filterKeyword)
                    }
                }
        )

        // In books mode booksLiveData is both the source and the result, and it stays
        // Uninitialized until loadBooks first sets it.
        if (isBooksMode) {
            searchResult = booksLiveData
            booksLiveData.value = Resource.Uninitialized()
        } else {
            val latestIssuesKey = latestIssuesKey
            // postValue is used so the Uninitialized value is queued instead of being set at once.
            // Each emission from the latest issues subject is turned into a SearchResultVM on the
            // main thread.
            val latestIssuesDispose: Disposable? = if (latestIssuesKey != null) {
                MutableLiveData<Resource<SearchResultVM>>()
                    .also { it.postValue(Resource.Uninitialized()) }
                    .also { searchResult = it }
                    .let { mutableLiveData ->
                        latestIssuesRepository.obtainLatestIssuesSubject(latestIssuesKey)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // An error resource is replaced by one that carries the connection
                                // error text and keeps its canTryAgain flag; any other resource
                                // passes unchanged through this ?: it.
                                it
                                    .takeIf { it is Resource.Error }
                                    ?.toError(
                                        resourcesManager.getString(R.string.error_connection),
                                        (it as Resource.Error<*>).canTryAgain
                                    )
                                    .run {
                                        mutableLiveData.value =
                                            (this ?: it).copyWith(buildLatestIssuesSearchResult(this ?: it))
                                    }
                            }
                    }
            } else null

            // Records which branch was taken, so that later loads use the latest issues repository
            // only if its subscription exists.
            usesLatestIssues = latestIssuesDispose != null
            if (latestIssuesDispose == null) {
                // Featured documents go before the search results
                searchResult = searchRepository.searchResult.map { res ->
                    arrayListOf<HubItemView<*>>().let {
                        // Featured documents are added only in FeaturedByHotSpot mode with no
                        // sub-category filter; if the featured repository holds no documents,
                        // nothing is added.
                        if (filter.mode == NewspaperFilter.Mode.FeaturedByHotSpot && !filter.hasSubCategoryFilter()) {
                            it.addAll(
                                FeaturedContentRepository.documents
                                    ?.map {
                                        HubItemView.FeaturedContentDocument(
                                            HubItem.FeaturedDocumentItem(it.toFeaturedDocument())
                                        )
                                    }
                                    ?: emptyList()
                            )
                        }

                        return@let res.copyWith(res.data()?.let { res ->
                            var countries: List<Country>? = null
                            // If there are featured items and no publications are specified, the
                            // result holds only those items with empty facet lists, and the loaded
                            // newspapers are left out. Otherwise the featured items (possibly
                            // none) are followed by the newspaper items.
                            it.takeIf { it.isNotEmpty() && noNewspapersSpecified() }
                                ?.run {
                                    SearchResultVM(
                                        res.filter,
                                        it,
                                        countries = emptyList(),
                                        categories = emptyList(),
                                        languages = emptyList(),
                                        regions = null,
                                        customCategories = null
                                    )
                                }
                                ?: res.apply {
                                    // When the original filter names a country, the country facet
                                    // is narrowed to that single country; otherwise the countries
                                    // from the response are kept.
                                    countries = originalFilter!!.country
                                        ?.let { listOf(it) }
                                        ?: res.countries
                                }.let { res ->
                                    SearchResultVM(
                                        res.filter,
                                        it + buildNewspaperItemViews(res.newspapers),
                                        countries = countries ?: res.countries,
                                        categories = res.categories,
                                        languages = res.languages,
                                        regions = res.regions,
                                        customCategories = res.customCategories
                                    )
                                }
                        })
                    }
                }
            }
        }

        // The thumbnail and image URLs are fetched with blocking calls on the computation
        // scheduler. The first load runs on the main thread after they finish, so baseUrl is set
        // before any items are shown. If fetching them fails, the first load still runs.
        load()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadNewspapers(filter.filterKeyword) }, { loadNewspapers(filter.filterKeyword) })
            .also { subscription.add(it) }
    }

    /**
     * Returns null when the resource has no data. A Loader item is added when another page can be
     * loaded, so ten newspapers with more to come give eleven items.
     */
    private fun buildLatestIssuesSearchResult(
        res: Resource<List<Newspaper>>
    ): SearchResultVM? {
        return res.data()
            ?.let {
                buildNewspaperItemViews(res)
                    .plus(if (res.canLoadNextPage) listOf(HubItemView.Loader()) else emptyList())
                    .let {
                        return@let SearchResultVM(
                            originalFilter!!,
                            it,
                            countries = emptyList(),
                            categories = emptyList(),
                            languages = emptyList()
                        )
                    }
            }
    }

    /**
     * Throws if called before init, since showOnlyTitle is read with !!. Both flags passed to the
     * item are the inverse of showOnlyTitle.
     */
    private fun buildNewspaperItemViews(res: Resource<List<Newspaper>>) = res.data()
        ?.map {
            HubItemView.Publication(
                HubItem.Newspaper(
                    it,
                    false,
                    !showOnlyTitle!!,
                    !showOnlyTitle!!
                )
            )
        }
        ?: emptyList()

    /**
     * Blocks its thread on two network results, which is why subscribeToData subscribes to it on
     * the computation scheduler.
     */
    private fun load(): Completable =
        Completable.fromAction {
            ServiceLocator.getInstance().serviceManager.getPreferredService()?.let { service ->
                baseUrl = ClientConfigService.getThumbnailUrl(service).blockingGet()
                categoriesImageUrl = ClientConfigService.getImagesUrls(service).blockingGet()
            }
        }

    private fun loadNewspapers(query: String?) {
        // In latest issues mode with no key, nothing is loaded. When the screen observes search
        // results, the search repository is used.
        if (isBooksMode) loadBooks()
        else if (isLatestIssuesMode && usesLatestIssues) latestIssuesKey
            ?.let(latestIssuesRepository::loadFirstPageOfLatestIssues)
        else searchRepository.loadNewspapers(query)
    }

    private fun loadBooks(continuationToken: String? = null) {
        // Captured before the value is set to Loading, so that later pages can copy the facet
        // lists from the last loaded page.
        val prevValue = booksLiveData.value
        booksLiveData.value = Resource.Loading()

        booksRepository.getBooks(
            originalFilter!!,
            continuationToken,
            LIMIT_BOOKS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val nextContinuationToken = result.continuationToken

                // A Loader item is added when a next token exists, so 20 books plus a token give
                // 21 items.
                val items = result.booksOrEmpty
                    .map { HubItemView.Book(HubItem.SingleBook(it)) }
                    .plus(if (nextContinuationToken != null) listOf(HubItemView.Loader()) else emptyList())

                val filterAggregates = result.meta?.aggregates

                // The first page, with a null token, takes languages and book categories from the
                // response aggregates. Later pages copy them from the previous Loaded value, or
                // use empty lists if the previous value was not Loaded. The offset is 0 for the
                // first page and the size of the returned page after that.
                booksLiveData.value =
                    Resource.Loaded(
                        SearchResultVM(
                            originalFilter!!,
                            items,
                            countries = emptyList(),
                            categories = emptyList(),
                            languages =
                            if (continuationToken == null) filterAggregates?.languages ?: emptyList()
                            else (prevValue as? Resource.Loaded)?.data?.languages ?: emptyList(),
                            regions = null,
                            customCategories = null,
                            bookCategories =
                            if (continuationToken == null) filterAggregates?.bookCategories
                                ?: emptyList()
                            else (prevValue as? Resource.Loaded)?.data?.bookCategories ?: emptyList(),
                            offset = if (continuationToken == null) 0 else result.booksOrEmpty.size
                        )
                    )

                booksContinuationToken = nextContinuationToken
            }, {
                // On failure the token that was sent is restored, so the next end-of-list event
                // asks for the same page again; the error allows retry and has an empty message if
                // the throwable has none.
                booksLiveData.value = Resource.Error(it.message ?: "", true)
                booksContinuationToken = continuationToken
            })
            .also { subscription.add(it) }
    }

    /**
     * Only the search repository filter changes; books and latest issues modes keep reading
     * originalFilter.
     */
    fun onSortChanged(filter: NewspaperFilter) {
        searchRepository.searchFilter = filter
        loadNewspapers(this.filter.filterKeyword)
    }

    fun onPublicationsEndReached() {
        // Without a continuation token books mode falls through to the latest issues check
        if (isBooksMode) booksContinuationToken?.let {
            loadBooks(it)
            booksContinuationToken = null
            return
        }
        // In latest issues mode, reaching the end requests all remaining latest issues instead of
        // the next page.
        if (isLatestIssuesMode && usesLatestIssues) latestIssuesKey?.let(latestIssuesRepository::loadAllLatestIssues)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes of the catalog, load, books and latest issues subscriptions, then clears both
        // repositories.
        subscription.clear()
        searchRepository.clear()
        latestIssuesRepository.clear()
    }

    companion object {
        /**
         * Page size for each books request.
         */
        private const val LIMIT_BOOKS = 20
    }
}
