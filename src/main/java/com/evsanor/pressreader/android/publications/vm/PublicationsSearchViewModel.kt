/*
 * Turns the search repository's results into state for a publication search screen. Only the first
 * init call has any effect. That call fixes the filter and title-only mode, points the repository
 * at a service, subscribes to catalog updates and to a background load of image URLs, and sets up
 * searchResult as a mapping of the repository's LiveData. Both subscriptions rerun the keyword
 * search of the initial filter, while typed text goes straight to the repository through
 * onSearchTextChanged. onCleared disposes the subscriptions and clears the repository.
 */
package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PublicationsSearchViewModel @Inject constructor(
    private val searchRepository: PublicationsSearchRepository,
    private val appConfiguration: AppConfiguration): ViewModel() {

    /**
     * Thumbnail base URL, which stays empty until loadParams has fetched it, and stays empty if
     * there is no preferred service.
     */
    var baseUrl = ""

    private var subscription = CompositeDisposable()
    private var passedFilter: NewspaperFilter? = null
    /**
     * Null until init runs, and buildNewspaperItemViews unwraps it with !!, so building items
     * before init throws.
     */
    private var showOnlyTitle: Boolean? = null
    private var categoriesImageUrl: String? = null
    val searchQuery: String
        get() = searchRepository.searchQuery


    fun init(passedFilter: NewspaperFilter, showOnlyTitle: Boolean) {
        // Only the first call takes effect; later calls keep the original filter and
        // subscriptions.
        if (this.passedFilter == null) {
            this.passedFilter = passedFilter
            // Example: showOnlyTitle true with presentIssueAsExemplar on gives false, so dates and
            // download controls still show.
            this.showOnlyTitle = showOnlyTitle && !isPresentingIssueAsExemplar()
            // This must come after passedFilter is assigned, because the filter getter unwraps
            // passedFilter with !!.
            searchRepository.searchFilter = filter

            // When offline content is available, the search starts against the first offline
            // service instead of the service the filter carried.
            if (ServiceLocator.getInstance().serviceReachability.isOfflineAvailable) {
                searchRepository.searchFilter.service = ServiceLocator.getInstance().serviceManager.offlineServices.first()
            }

            subscription.add(
                RxBus.getDefault()
                    .observerFor(CatalogUpdated::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A catalog update moves the search to the primary service and repeats the
                        // keyword search; with no primary service the event is ignored.
                        ServiceLocator.getInstance().serviceManager.primaryService?.let { primary ->
                            searchRepository.searchFilter.service = primary
                            // The keyword is read through the filter getter, so it comes from the
                            // filter given to init, not from text typed later.
                            val keyword = filter.filterKeyword
                            if (!keyword.isNullOrEmpty()) {
                                searchRepository.loadNewspapers(keyword)
                            }
                        }
                    }
            )

            // Keeps the status of the repository's resource and swaps its data for a
            // SearchResultVM; when the resource has no data, null is passed on as the data.
            searchResult = Transformations.map(searchRepository.searchResult) {
                it.copyWith(it?.data()?.let { result ->
                    SearchResultVM(
                        result.filter,
                        buildNewspaperItemViews(result.newspapers),
                        result.countries,
                        result.categories,
                        result.languages,
                        result.regions,
                        result.customCategories
                    )
                })
            }

            // The URL lookups block, so they run on the computation scheduler, and the keyword
            // search starts on the main thread only after both have finished.
            subscription.add(
                loadParams()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val keyword = filter.filterKeyword
                        if (!keyword.isNullOrEmpty()) {
                            searchRepository.loadNewspapers(keyword)
                        }
                    }
            )
        }
    }

    private fun loadParams(): Completable {
        return Completable.fromAction {
            ServiceLocator.getInstance().serviceManager.preferredService?.let { preferred ->
                baseUrl = ClientConfigService.getThumbnailUrl(preferred).blockingGet()
                categoriesImageUrl = ClientConfigService.getImagesUrls(preferred).blockingGet()
            }
        }
    }

    private fun buildNewspaperItemViews(res: Resource<List<Newspaper>>): List<HubItemView<*>> {
        return res.data()?.map { newspaper ->
            HubItemView.Publication(
                HubItem.Newspaper(
                    newspaper,
                    showDate = !showOnlyTitle!!,
                    showDownload = !showOnlyTitle!!
                )
            )
        } ?: emptyList()
    }

    /**
     * Assigned in init, so reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var searchResult: LiveData<Resource<SearchResultVM>>

    fun onSearchTextChanged(text: String) {
        searchRepository.search(text)
    }

    // Non-contextual search keeps only the books section and the keyword of the passed filter
    val filter: NewspaperFilter
        get() = if (isSearchNonContextual()) {
            createEmptyFilter().also { filter ->
                if (passedFilter!!.path.startsWith("books")) {
                    filter.path = "books"
                }
                filter.filterKeyword = passedFilter!!.filterKeyword
            }
        } else passedFilter!!

    private fun isSearchNonContextual(): Boolean {
        return appConfiguration.catalogSettings.nonContextualSearchEnabled
    }

    private fun isPresentingIssueAsExemplar(): Boolean {
        return appConfiguration.catalogSettings.presentIssueAsExemplar
    }

    override fun onCleared() {
        super.onCleared()
        subscription.clear()
        searchRepository.clear()
    }
}
