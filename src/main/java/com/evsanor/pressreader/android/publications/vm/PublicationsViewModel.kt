/*
 * Drives the publications screen from service and catalog events by keeping a loading flag and
 * emitting one-shot ReloadRoot requests. Adding the primary service, or calling onViewReady,
 * checks that service's catalog. An empty catalog sets loading and waits for its first
 * CatalogReady event before reloading, while a filled catalog reloads at once. Removing any
 * service reloads straight away.
 */
package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.events.CatalogReady
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class PublicationsViewModel @Inject constructor() : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val actionRequest = MutableLiveData<PublicationsActionRequest>()

    private val compositeDisposable = CompositeDisposable()

    init {
        loading.value = false

        compositeDisposable.add(
            RxBus.getDefault()
                .observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    event.service?.let { service ->
                        if (service.isPrimary) {
                            // Services that are not primary are ignored here, so only the primary
                            // one leads to a catalog check.
                            checkCatalogReady(service)
                        }
                    }
                }
        )

        compositeDisposable.add(
            RxBus.getDefault()
                .observerFor(ServiceRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    onServiceRemoved(event.service)
                }
        )
    }

    fun onViewReady() {
        // Checks the primary service that is already present when the view is ready; with no
        // primary service nothing happens.
        ServiceLocator.getInstance().serviceManager.primaryService?.let { service ->
            checkCatalogReady(service)
        }
    }

    private fun onServiceAdded(service: Service) {
        reloadRoot()
    }

    private fun onServiceRemoved(service: Service) {
        reloadRoot()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    private fun checkCatalogReady(service: Service) {
        // Does nothing when CatalogManager returns no catalog for the service.
        CatalogManager.get(service)?.let { catalog ->
            if (catalog.isEmpty) {
                // Only the first CatalogReady event that belongs to this catalog is taken. It clears
                // the flag and reloads.
                loading.postValue(true)
                compositeDisposable.add(
                    RxBus.getDefault()
                        .observerFor(CatalogReady::class.java)
                        .filter { it.catalog == catalog }
                        .first(CatalogReady(catalog, emptyList()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { event, _ ->
                            if (event?.catalog == catalog) {
                                loading.value = false
                                val catalogService = catalog.service
                                onServiceAdded(catalogService)
                            }
                        }
                )
            } else {
                val catalogService = catalog.service
                onServiceAdded(catalogService)
            }
        }
    }

    private fun reloadRoot() {
        // Setting the request and then null on the main thread delivers ReloadRoot once to active
        // observers and leaves null behind, so an observer that attaches later does not replay it.
        actionRequest.value = PublicationsActionRequest.ReloadRoot()
        actionRequest.value = null
    }
}
