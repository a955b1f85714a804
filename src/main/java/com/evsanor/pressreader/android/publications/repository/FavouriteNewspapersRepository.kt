/*
 * Publishes, as LiveData, a Resource<Boolean> telling whether the primary service has any
 * newspapers matching the given filter. Catalog events, favourite changes and service additions,
 * all observed on the main thread, trigger a reload through a private
 * FilteredNewspapersRepository. Removing a service resets the value to Uninitialized. Before each
 * load the services list of the filter is overwritten with the current primary service. clear
 * disposes the bus subscriptions and clears the inner repository.
 */
package com.evsanor.pressreader.android.publications.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.events.CatalogReady
import com.evsanor.pressreader.android.core.events.CatalogRemoved
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.events.PublicationFavoriteChanged
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FavouriteNewspapersRepository(val filter: NewspaperFilter) {
    private val subscription: CompositeDisposable = CompositeDisposable()
    private val filteredNewspapersRepository = FilteredNewspapersRepository()

    private val _hasFavouriteNewspapers = MutableLiveData<Resource<Boolean>>()
    val hasFavouriteNewspapers: LiveData<Resource<Boolean>> = _hasFavouriteNewspapers

    init {
        subscription.add(
            RxBus.getDefault().observerFor(CatalogReady::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> loadIfHasService()})

        subscription.add(
            RxBus.getDefault().observerFor(CatalogRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> loadIfHasService()})

        subscription.add(
            RxBus.getDefault().observerFor(CatalogUpdated::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> loadIfHasService() })

        subscription.add(
            RxBus.getDefault().observerFor(PublicationFavoriteChanged::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    loadIfHasService()
                })

        subscription.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> loadIfHasService() })

        subscription.add(
            RxBus.getDefault().observerFor(ServiceRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> _hasFavouriteNewspapers.value = Resource.Uninitialized() })

        // Set before the first load, so observers see Uninitialized until a result arrives.
        _hasFavouriteNewspapers.value = Resource.Uninitialized()
        loadIfHasService()
    }

    /**
     * Does nothing while there is no primary service, so the current value stays as it is.
     */
    private fun loadIfHasService() {
        (ServiceLocator.getInstance().serviceManager.primaryService)
            ?.let { load(service = it) }
    }

    private fun load(service: Service) {
        // This mutates the filter instance that the caller passed in, so the caller sees the
        // change too.
        filter.services = listOf(service)
        // A result returned at once comes from the inner repository's cache; otherwise the lambda
        // delivers it and then clears the inner repository.
        val result = filteredNewspapersRepository.loadForFilterIfNeeded(filter) {
            updateHasFavouriteNewspapers(it)
            filteredNewspapersRepository.clear()
        }
        if (result != null)
            updateHasFavouriteNewspapers(result)
    }

    private fun updateHasFavouriteNewspapers(res: Resource<List<Newspaper>>) {
        // Any state other than loaded, or loaded with null data, gives false. For example, Loaded
        // with three newspapers gives true, and Loading gives false.
        val hasFavourite = if (res.isLoaded()) res.data()?.isNotEmpty() ?: false else false
        _hasFavouriteNewspapers.value = res.copyWith(hasFavourite)
    }

    /**
     * Leaves hasFavouriteNewspapers at its last value.
     */
    fun clear() {
        subscription.clear()
        filteredNewspapersRepository.clear()
    }
}
