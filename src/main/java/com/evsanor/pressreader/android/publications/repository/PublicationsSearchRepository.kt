/*
 * Runs a debounced keyword search over the local newspaper catalog and publishes each outcome
 * through searchResult. Queries pass through searchProcessor, and after 300 ms without a new query
 * the main thread either resets state for an empty query or calls loadNewspapers for a changed
 * keyword. loadNewspapers stores a cloned filter and marks the result as loading. It then builds
 * the sorted newspaper list and the optional side lists off the main thread, and posts them only
 * if no newer load or clear has replaced that loading value. clear stops both the query stream and
 * any running search, and nothing restarts the stream afterwards.
 */
package com.evsanor.pressreader.android.publications.repository

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.sortedNewspapers
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The need flags decide which side lists each result queries for. keepFilterOnClear makes an empty
 * query drop only the keyword instead of resetting the whole filter.
 */
class PublicationsSearchRepository(
    val needRegions: Boolean = false,
    val needCountries: Boolean = true,
    val needCategories: Boolean = true,
    val needLanguages: Boolean = true,
    val keepFilterOnClear: Boolean = false
) {

    /**
     * The debounce applied in subscribeOnSearchProcessor keeps only the last query offered within
     * each 300 ms window.
     */
    private val searchProcessor = PublishProcessor.create<String>()

    private val newspaperProvider : NewspaperDbAdapter by lazy {
        ServiceLocator.getInstance().newspaperProvider
    }
    private val featuredContentRepository = FeaturedContentRepository()

    private var searchProcessorSubscription: Disposable? = null
    private var searchSubscription: Disposable? = null

    /**
     * Each load replaces this with an edited clone rather than changing it in place, so the filter
     * captured by a running search stays as it was.
     */
    var searchFilter = createEmptyFilter()
    val searchQuery : String
        get() = searchFilter.filterKeyword.orEmpty()

    /**
     * It starts as Uninitialized so that the non-null assertion in loadNewspapers always has a
     * value to convert to loading.
     */
    val searchResult = MutableLiveData<Resource<PublicationsSearchResult>>().apply { value = Resource.Uninitialized() }

    /**
     * The subscription is made at construction, so a search call is handled from the first query
     * onward.
     */
    init {
        subscribeOnSearchProcessor()
    }

    private fun subscribeOnSearchProcessor() {
        searchProcessorSubscription = searchProcessor
            .onBackpressureLatest()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ query ->
                if (query.isEmpty()) {
                    cancelSearchIfNeeded()
                    // Country, category and other choices survive, while the keyword is cleared
                    // and the result goes back to Uninitialized.
                    if (keepFilterOnClear) {
                        searchFilter.filterKeyword = null
                        searchResult.value = Resource.Uninitialized()
                    } else
                        clearResult()
                } else if (searchFilter.filterKeyword != query) {
                    loadNewspapers(query)
                }
            })
    }

    fun loadNewspapers(query: String?) {
        // The first service in the filter wins, otherwise the preferred one is used. With neither,
        // the method returns before touching the filter or the result.
        val service = if (searchFilter.services.isNotEmpty())
            searchFilter.services[0]
        else
            ServiceLocator.getInstance().serviceManager.preferredService

        service ?: return

        val filter = searchFilter.clone().apply {
            this.filterKeyword = query
            this.service = service
        }
        searchFilter = filter

        // Disposing the previous search before the new loading state is set keeps its late results
        // from reaching the handlers below.
        cancelSearchIfNeeded()

        // The handlers compare against this exact value to detect whether a later load or
        // clearResult has replaced it.
        val startLoadingValue: Resource<PublicationsSearchResult> = searchResult.value!!.toLoading()
        searchResult.value = startLoadingValue

        searchSubscription = newspaperProvider
            .filterObs(filter)
            .map { newspapers ->
                val countries = if (needCountries) {
                    newspaperProvider.getCountries(filter)
                } else {
                    emptyList()
                }
                val categories = if (needCategories) {
                    newspaperProvider.getCategories(filter)
                } else {
                    emptyList()
                }
                val languages = if (needLanguages) {
                    newspaperProvider.getLanguages(filter)
                } else {
                    emptyList()
                }
                // Region lists are built only when a country is selected, because buildRegionsList
                // names the heading after the region or the country.
                val regionsInfo = if (needRegions && filter.country != null) {
                    buildRegionsList(filter)
                } else {
                    null
                }
                // Builds with the isKyoskoymas flag get an extra category query, which is passed
                // on as customCategories.
                val kyoskoymasCategories = if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas) {
                    newspaperProvider.getCategories(filter, false, true)
                } else {
                    emptyList()
                }

                val newspaperList = arrayListOf<Newspaper>()

                // Sorted catalog matches come first, and featured hot-spot items found by
                // featuredContentRepository are appended after them unsorted.
                newspaperList.addAll(newspapers.sortedNewspapers(filter.sort, filter.featuredByHotSpotCidList))

                if (filter.mode == NewspaperFilter.Mode.FeaturedByHotSpot) {
                    featuredContentRepository.search(filter)?.toList()?.forEach {
                        val converted = Newspaper.create(it)
                        newspaperList.add(converted)
                    }
                }

                return@map PublicationsSearchResult(
                        filter = filter,
                        newspapers = Resource.Loaded(newspaperList),
                        countries = countries,
                        categories = categories,
                        languages = languages,
                        regions = regionsInfo,
                        customCategories = kyoskoymasCategories
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // results of a search that was superseded meanwhile are dropped
                if (searchResult.value == startLoadingValue) {
                    searchResult.value = Resource.Loaded(it)
                }
            }, {
                if (searchResult.value == startLoadingValue) {
                    searchResult.value = searchResult.value!!.toError("", true)
                }
            })
    }

    /**
     * Builds region entries from getCategories called with true on a copy of the filter. If
     * exactly one category comes back and no region is set, it descends into that one and queries
     * again, so a country with a single region lists that region's children. A RegionsInfo is
     * returned only for two or more entries, e.g. one entry whose query yields one or none gives
     * null. Each Region carries its own filter clone whose path is "region." plus the category
     * slug.
     */
    private fun buildRegionsList(filter: NewspaperFilter) : RegionsInfo? {
        val filterCopy = filter.clone()

        var categories = ServiceLocator.getInstance().newspaperProvider.getCategories(filterCopy, true)

        if (categories.size == 1 && filterCopy.region == null) {
            filterCopy.region = categories[0]
            categories = ServiceLocator.getInstance().newspaperProvider.getCategories(filterCopy, true)
        }

        if (categories.size > 1) {
            val regionName = filterCopy.region?.displayName ?: filterCopy.country?.name.orEmpty()
            val regions = arrayListOf<Region>()
            categories.forEach { category ->
                val itemFilter = filterCopy.clone().apply {
                    region = category
                    title = category.displayName
                    titleCategory = filterCopy.title
                    path = "region.${category.slug}"
                }
                val newspaperCount = category.newspaperCount
                val region = Region(category.displayName, newspaperCount, itemFilter)
                regions.add(region)
            }
            return RegionsInfo(regionName, regions)
        } else {
            return null
        }
    }

    fun search(query: String) {
        searchProcessor.offer(query)
    }

    fun cancelSearchIfNeeded() {
        searchSubscription?.dispose()
        searchSubscription = null
    }

    /**
     * Always resets the filter. It returns true only when the visible result actually changed from
     * a non-Uninitialized value.
     */
    fun clearResult() : Boolean {
        searchFilter = createEmptyFilter()
        if (searchResult.value !is Resource.Uninitialized) {
            searchResult.value = Resource.Uninitialized()
            return true
        } else
            return false
    }

    /**
     * The processor subscription is not recreated, so later search calls on this instance are not
     * handled.
     */
    fun clear() {
        searchProcessorSubscription?.dispose()
        searchProcessorSubscription = null
        cancelSearchIfNeeded()
    }

}
