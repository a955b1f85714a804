/*
 * Caches newspaper lists per filter as Resource states and fills them asynchronously, with the
 * catalog check and query on a computation thread and results applied on the main thread.
 * Event-bus listeners set up at construction drop cached entries when services are added or
 * removed or when favorites or featured publications change. A request that arrives while its
 * filter is still loading is recorded and replayed when that load finishes. All map access happens
 * on the main thread.
 */
package com.evsanor.pressreader.android.publications.repository

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortedNewspapers
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.events.MyPublicationsChangedEvent
import com.evsanor.pressreader.android.core.events.PublicationFavoriteChanged
import com.evsanor.pressreader.android.core.events.PublicationFeaturedChanged
import com.evsanor.pressreader.android.core.events.PublicationListChanged
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.isUninitialized
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilteredNewspapersRepository {

    /**
     * Holds the event-bus listeners from init and every load started by loadForFilter, so clear()
     * disposes both.
     */
    private val subscription = CompositeDisposable()
    private val newspaperProvider by lazy {
        ServiceLocator.getInstance().newspaperProvider
    }

    /**
     * Per-filter state moves from absent or Uninitialized to Loading, then to Loaded or Error.
     */
    val newspapers = hashMapOf<NewspaperFilter, Resource<List<Newspaper>>>()
    /**
     * Set to true when a filter is requested while it is Loading, and consumed by the success path
     * of that load.
     */
    private val newspapersDelayedLoadRequests = hashMapOf<NewspaperFilter, Boolean>()

    init {
        // Keeps only entries whose first service is still registered.
        subscription.add(RxBus.getDefault()
            .observerFor(ServiceRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ clearStale() }))

        subscription.add(RxBus.getDefault()
            .observerFor(ServiceAdded::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ clearStale() }))
        
        // Drops every Favorites-mode entry and then posts MyPublicationsChangedEvent, so listeners
        // that reload find the cache empty.
        subscription.add(RxBus.getDefault()
            .observerFor(PublicationFavoriteChanged::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                clearForFilter { it.mode == NewspaperFilter.Mode.Favorites }
                RxBus.getDefault().postEvent(MyPublicationsChangedEvent())
            }))

        subscription.add(RxBus.getDefault()
            .observerFor(PublicationFeaturedChanged::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                clearForFilter { it.mode == NewspaperFilter.Mode.Featured }
                RxBus.getDefault().postEvent(PublicationListChanged())
            }))
    }

    fun loadForFilterIfNeeded(filter: NewspaperFilter,
                              loadCompletion: ((Resource<List<Newspaper>>) -> Unit)) =
        loadForFilterIfNeeded(filter, false, loadCompletion)

    /**
     * A Loading entry only sets the delayed flag, and this caller's loadCompletion is never
     * invoked. A load starts only for an uninitialized entry. Otherwise the cached value is
     * returned without a callback.
     */
    fun loadForFilterIfNeeded(filter: NewspaperFilter,
                              failOnEmptyCatalog: Boolean,
                              loadCompletion: ((Resource<List<Newspaper>>) -> Unit)): Resource<List<Newspaper>>? {
        var resource = newspapers[filter]
        if (resource is Resource.Loading) {
            newspapersDelayedLoadRequests[filter] = true
        } else if (resource.isUninitialized()) {
            loadForFilter(filter, failOnEmptyCatalog, loadCompletion)
            // Re-read so the caller gets the Loading state, or the unchanged entry if the filter
            // has no services.
            resource = newspapers[filter]
        }
        return resource
    }

    private fun loadForFilter(filter: NewspaperFilter,
                              failOnEmptyCatalog: Boolean,
                              loadCompletion: (Resource<List<Newspaper>>) -> Unit) {
        val resource = newspapers[filter] ?: Resource.Uninitialized<List<Newspaper>>()
        // Only the first service is checked for an empty catalog. A filter with no services stores
        // nothing and fires no callback.
        val service = filter.services.firstOrNull() ?: return
        // Set before the async work so calls made meanwhile take the Loading branch.
        newspapers[filter] = resource.toLoading()
        // Distinct instance, compared by identity to detect an empty catalog
        val emptyList: List<Newspaper> = ArrayList()

        subscription.add(Single.fromCallable { CatalogManager.get(service).isEmpty() }
                .flatMap {
                    if (it) {
                        Single.just(emptyList)
                    } else {
                        newspaperProvider.filterObs(filter)
                                .map { it.sortedNewspapers(filter.sort) }
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val delayedLoadFlag = newspapersDelayedLoadRequests[filter] ?: false
                    // An empty result from the provider is a different instance, so it is still
                    // stored as Loaded.
                    if (it === emptyList) {
                        // Restores the pre-load state, so a later request tries again. The
                        // callback fires, with an error, only when failOnEmptyCatalog is set.
                        newspapers[filter] = resource
                        if (failOnEmptyCatalog) {
                            loadCompletion(resource.toError("", true))
                        }
                    } else {
                        val loadedState = resource.toLoaded(it)
                        newspapers[filter] = loadedState
                        loadCompletion(loadedState)
                    }
                    // The replay uses this load's callback and the default failOnEmptyCatalog of
                    // false.
                    if (delayedLoadFlag) {
                        newspapersDelayedLoadRequests.remove(filter)
                        loadForFilterIfNeeded(filter, loadCompletion)
                    }
                }, {
                    val errorState = resource.toError("", false)
                    newspapers[filter] = errorState
                    loadCompletion(errorState)
                }))
    }

    private fun clearStale() =
        clearStale(ServiceLocator.getInstance().serviceManager.services)

    /**
     * Every stored key has at least one service, because loadForFilter returns before storing
     * otherwise. Delayed flags are cleared for all entries, kept or not. Removing an entry does
     * not stop its in-flight load, which writes its result back when it arrives.
     */
    private fun clearStale(services: List<Service>) {
        val it = newspapers.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (!services.contains(next.key.services.first())) {
                it.remove()
            }
            newspapersDelayedLoadRequests.remove(next.key)
        }
    }

    private fun clearForFilter(filter: (NewspaperFilter) -> Boolean) {
        // Matching keys are copied into a new list first, so removal does not disturb the
        // iteration.
        for (nf in newspapers.keys.filter {
            filter(it)
        }) {
            newspapers.remove(nf)
            newspapersDelayedLoadRequests.remove(nf)
        }
    }

    /**
     * Disposing the subscriptions also drops the event listeners and any pending loads, so later
     * events no longer clear the cache.
     */
    fun clear() {
        newspapersDelayedLoadRequests.clear()
        resetCache()
        subscription.clear()
    }

    /**
     * Leaves delayed flags and subscriptions in place.
     */
    fun resetCache() {
        newspapers.clear()
    }
}
