/*
 * Loads the newspapers in the user's subscription on the primary service, keeps the latest state
 * in newspapers and reports each outcome to a completion callback. load first checks off the main
 * thread whether the service catalog is empty, and if so rolls the state back to what it was
 * before. Otherwise an unlimited subscription yields an empty list, and a limited one has its
 * newspaper ids fetched, filtered against the local catalog and sorted. loadIfNeeded defers a
 * request made while a load is running, and the success handler replays it.
 */
package com.evsanor.pressreader.android.publications.repository

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortedNewspapers
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections

class SubscribedNewspapersRepository {
    private val subscription = CompositeDisposable()
    /**
     * This is set by loadIfNeeded during Loading and read only in the success handler. For
     * example, after a rollback to Uninitialized the replay starts a fresh load, while after a
     * Loaded result it does nothing.
     */
    private var hasDelayedLoadRequest = false
    private val newspaperProvider: NewspaperDbAdapter by lazy {
        ServiceLocator.getInstance().newspaperProvider
    }

    var newspapers: Resource<List<Newspaper>> = Resource.Uninitialized()

    /**
     * Returns the state after any load has started. Because load sets Loading synchronously, a
     * first call usually returns Loading, not the old value.
     */
    fun loadIfNeeded(completion: ((Resource<List<Newspaper>>) -> Unit)): Resource<List<Newspaper>> {
        val items = newspapers
        if (items is Resource.Loading<List<Newspaper>>) {
            hasDelayedLoadRequest = true
        } else if (items.isUninitialized()) {
            load(completion)
        }

        return newspapers
    }

    fun load(completion: ((Resource<List<Newspaper>>) -> Unit)) {

        // Without a primary service, the method returns before changing state or calling
        // completion.
        val service = ServiceLocator.getInstance()
            .serviceManager
            .primaryService ?: return

        // The previous state is kept so the empty-catalog branch can restore it instead of leaving
        // Loading visible.
        val originalNewspapers = newspapers
        newspapers = originalNewspapers.toLoading()

        // marker instance, recognised by identity in the result handler
        val emptyCatalogResponse: List<Newspaper> = ArrayList()

        subscription.add(
            Single.fromCallable {
                CatalogManager.get(service).isEmpty()
            }
                .flatMap { isCatalogEmpty ->
                    if (isCatalogEmpty) {
                        Single.just(emptyCatalogResponse)
                    } else {
                        SubscriptionService.isUnlimitedSubscription(service)
                            .flatMap { isUnlimited ->
                                if (isUnlimited) {
                                    // an unlimited subscription yields an empty list
                                    Single.just(emptyList())
                                } else {
                                    SubscriptionService.getNewspapersInSubscription(service)
                                }
                            }
                            .retry(3)
                            .subscribeOn(Schedulers.io())
                            .flatMap { subsNewspapers ->
                                if (subsNewspapers.isNotEmpty()) {
                                    val filterMode = NewspaperFilter.Mode.All
                                    // The sort comes from the first PubHub item of type Categories
                                    // and falls back to Rate when there is none or its sort does
                                    // not map.
                                    val typeSection = PubHubConfiguration.getPubHubConfiguration().items.firstOrNull {
                                        it.type in listOf(Type.Categories)
                                    }
                                    val nfSort = typeSection?.sort?.toNewspaperFilterSortType() ?: NewspaperFilter.SortType.Rate

                                    val filter = NewspaperFilter(
                                        filterMode,
                                        "",
                                        nfSort,
                                        cidList = subsNewspapers,
                                        services = Collections.singletonList(service)
                                    )
                                    newspaperProvider.filterObs(filter)
                                        .map { newspapers -> newspapers.sortedNewspapers(filter.sort) }
                                } else {
                                    Single.just(emptyList())
                                }
                            }
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when {
                        it === emptyCatalogResponse -> {
                            // rollback visual loading state if catalog is empty
                            newspapers = originalNewspapers
                            completion(newspapers)
                        }
                        else -> {
                            it?.let {
                                newspapers = newspapers.toLoaded(it)
                                completion(newspapers)
                            }
                        }
                    }
                    if (hasDelayedLoadRequest) {
                        hasDelayedLoadRequest = false
                        loadIfNeeded(completion)
                    }
                }, {
                    // Errors do not replay a deferred loadIfNeeded request, so the flag stays set
                    // until a later success or clear.
                    newspapers = newspapers.toError("", true)
                    completion(newspapers)
                })
        )
    }

    fun clear() {
        // CompositeDisposable.clear disposes pending loads but, unlike dispose, leaves the
        // container usable for later load calls.
        subscription.clear()
        newspapers = Resource.Uninitialized()
        hasDelayedLoadRequest = false
    }
}
