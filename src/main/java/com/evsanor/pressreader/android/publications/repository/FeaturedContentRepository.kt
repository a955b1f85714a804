/*
 * Keeps two lazily loaded lists of featured content, recommended publications and hot-spot
 * content, each held in a Resource that is only fetched while it is uninitialized. Hot-spot
 * content is cached in shared preferences per hot spot for one hour, then parsed and filtered. The
 * filtered document data goes into a companion-level list that the search and filter calls read. A
 * hotzone observer resets both resources and announces list changes whenever the hot-spot status
 * changes. All Rx work is tracked in one CompositeDisposable, so calling clear stops pending
 * loads.
 */
package com.evsanor.pressreader.android.publications.repository

import android.content.Context
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.events.PublicationFeaturedChanged
import com.evsanor.pressreader.android.core.events.PublicationListChanged
import com.evsanor.pressreader.android.core.hotzone.HotzoneController
import com.evsanor.pressreader.android.core.hotzone.model.Status
import com.evsanor.pressreader.android.core.net.FeaturedContentService
import com.evsanor.pressreader.android.core.net.SerializerPublication
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse
import com.evsanor.pressreader.android.rx.RxBus
import com.squareup.moshi.JsonAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Date

class FeaturedContentRepository {

    companion object {
        private const val SHARED_KEY_UPDATED = "updatedAt"
        private const val SHARED_KEY_FEATURED_DATA = "featured_data"
        private const val SHARED_KEY_HOTSPOT_ID = "hotspot_id"
        /**
         * 60 * 60 * 1000 ms is 3,600,000 ms, which is one hour of cache age in the
         * epoch-millisecond units of Date().time.
         */
        private const val FEATURED_BY_CACHE_EXPIRY_DURATION = 60 * 60 * 1000
        /**
         * Lives in the companion, so every instance reads and overwrites the same list; it stays
         * null until a hot-spot load succeeds.
         */
        var documents: List<Document>? = null
    }

    private val subscription = CompositeDisposable()
    private val featuredContentService = FeaturedContentService()
    private var featuredPublications: Resource<List<FeaturedContent.FeaturedContentPublication>> = Resource.Uninitialized()
    var featuredContentByHotSpot: Resource<List<FeaturedContent>> = Resource.Uninitialized()
    var hotSpotLabel: String = ""

    /**
     * When offline content is available, the first offline service is used, or null if there is
     * none; otherwise the primary service is used.
     */
    private val service: Service?
        get() = if (ServiceLocator.getInstance().serviceReachability.isOfflineAvailable()) {
            ServiceLocator.getInstance().serviceManager.offlineServices.firstOrNull()
        } else {
            ServiceLocator.getInstance().serviceManager.primaryService
        }

    private val adapter: JsonAdapter<FeaturedContentHotSpotResponse> = SerializerPublication.getMoshi().adapter(FeaturedContentHotSpotResponse::class.java)
    private var currentHotSpotStatus: Status? = null

    private val hotzoneObserver = HotzoneController.HotzoneObserver {
        // Acts only on a real status change, so repeated identical notifications do not clear data
        // that is already loaded.
        if (it.first != currentHotSpotStatus) {
            currentHotSpotStatus = it.first
            // Resetting marks both resources uninitialized, so the next *IfNeeded call fetches
            // again for the new hot spot.
            resetCache()
            RxBus.getDefault().postEvent(PublicationListChanged())
            if (it.first.isActive) {
                updateHotSpotLabel(it.first)
            }
        }
    }

    init {
        if (ServiceLocator.getInstance().appConfiguration.features.isHotspotsEnable) {
            subscription.add(ServiceLocator.getInstance().hotzoneController.registerObserver(hotzoneObserver))
        }
    }

    private fun updateHotSpotLabel(status: Status) {
        subscription.add(ServiceLocator.getInstance().hotzoneController.getHotZoneInfo(service, status.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    hotSpotLabel = it?.broughtToYouBy ?: ""
                    RxBus.getDefault().postEvent(PublicationListChanged())
                })
    }

    /**
     * Clears both resources first, then starts both loads, but only with a reachable online
     * service; otherwise nothing loads and loadCompletion is never called. The completion waits
     * only for the hot-spot load.
     */
    fun loadAll(loadCompletion: () -> Unit) {
        resetCache()
        val service = service
        if (service != null && !service.isOffline) {
            loadFeaturedContentHotSpotIfNeeded {
                loadCompletion()
            }
            updateFeaturedContentRecommendedIfNeeded(service) {}
        }
    }

    fun updateFeaturedContentRecommendedIfNeeded(service: Service, loadCompletion: () -> Unit) {
        // The load runs only from the uninitialized state. Moving to loading at once stops a
        // second call from starting a duplicate request.
        if (featuredPublications.isUninitialized) {
            featuredPublications = featuredPublications.toLoading()
            subscription.add(featuredContentService
                    .getFeaturedContentRecommended(service)
                    .subscribeOn(Schedulers.computation())
                    .flatMap {
                        // Runs on the computation scheduler. Updates the provider's featured set
                        // with the item cids and posts an event only when the provider reports a
                        // change; a null items list passes null ids.
                        val ids = it.items?.map { it.data.cid }
                        if (ServiceLocator.getInstance().newspaperProvider.updateFeatured(ids, service)) {
                            RxBus.getDefault().postEvent(PublicationFeaturedChanged())
                        }
                        Single.just(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        featuredPublications = featuredPublications.toLoaded(it.items ?: emptyList())
                        loadCompletion()
                    }) { featuredPublications = featuredPublications.toError(it.message ?: "", false) }
            )
        }
    }

    fun loadFeaturedContentHotSpotIfNeeded(filter: NewspaperFilter? = null, loadCompletion: (Resource<List<FeaturedContent>>) -> Unit) {
        // If the resource is already loading, loaded or errored, the call does nothing and the
        // callback never fires, so callers must not rely on it in that case.
        if (featuredContentByHotSpot.isUninitialized) {
            featuredContentByHotSpot = featuredContentByHotSpot.toLoading()
            subscription.add(
                    loadFeaturedContentHotSpot()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                featuredContentByHotSpot = featuredContentByHotSpot.toLoaded(it)
                                loadCompletion(featuredContentByHotSpot)
                            }, {
                                featuredContentByHotSpot = featuredContentByHotSpot.toError(it.message ?: "", false)
                                loadCompletion(featuredContentByHotSpot)
                            }
                            ))
        }
    }

    private fun loadFeaturedContentHotSpot(): Single<List<FeaturedContent>> {
        return (service?.let { service ->
            Single.fromCallable {
                val prefs = ServiceLocator.getInstance().context.getSharedPreferences("FeaturedBy", Context.MODE_PRIVATE)
                val lastUpdated = prefs.getLong(SHARED_KEY_UPDATED, 0)
                val timeDifference = Date().time - lastUpdated
                val isCacheExpired = timeDifference > FEATURED_BY_CACHE_EXPIRY_DURATION
                // Example: stored id equals the current status id and the data was written 59
                // minutes ago, so the cached JSON is reused; at 61 minutes, or with a different
                // id, the network is hit.
                val hotSpotId = prefs.getString(SHARED_KEY_HOTSPOT_ID, "")
                // Cached data is reused for the same hot spot until it expires
                if (hotSpotId == currentHotSpotStatus?.id && !isCacheExpired) {
                    prefs.getString(SHARED_KEY_FEATURED_DATA, "").orEmpty()
                } else {
                    // Blocks the io thread inside the callable until the JSON arrives, then stores
                    // the id, payload and timestamp together so a later check sees a matching set.
                    featuredContentService.getFeaturedContentHotSpotJson(service).subscribeOn(Schedulers.io()).blockingGet().toString().also {
                        val editor = prefs.edit()
                        editor.putString(SHARED_KEY_HOTSPOT_ID, currentHotSpotStatus?.id)
                        editor.putString(SHARED_KEY_FEATURED_DATA, it)
                        editor.putLong(SHARED_KEY_UPDATED, Date().time)
                        editor.apply()
                    }
                }
            }
        } ?: Single.error(IOException("Something went wrong"))
                ).subscribeOn(Schedulers.io())
                .map { adapter.fromJson(it)!! }
                .map {
                    // Documents are kept only when at least one format is application/pdf; a
                    // document with no formats is dropped; non-document items are always kept.
                    val filteredValues = it.items?.filter {
                        if (it is FeaturedContent.FeaturedContentDocument) {
                            it.data.formats?.filter { it?.contentType.equals("application/pdf") }?.let { it.isNotEmpty() } ?: false
                        } else {
                            true
                        }
                    }
                    documents = filteredValues?.filterIsInstance<FeaturedContent.FeaturedContentDocument>()?.map { it.data }.orEmpty()
                    filteredValues
                }
    }

    fun featuredPublicationCidList(): List<String> {
        // A publication with a null cid shows up as an empty string; nothing loaded gives an empty
        // list.
        return featuredContentByHotSpot.data()?.filterIsInstance<FeaturedContent.FeaturedContentPublication>()?.map { it.data.cid ?: "" } ?: emptyList()
    }

    fun search(filter: NewspaperFilter): List<Document>? {
        // Without a keyword the result is an empty list. With a keyword the title match ignores
        // case, and the result is null if no documents were ever loaded.
        filter.filterKeyword?.let {
            return documents?.filter { it.title?.contains(filter.filterKeyword ?: "", true) ?: false }
        }
        return emptyList()
    }

    fun clear() {
        // Also disposes the hotzone registration added in init, and clear does not register it
        // again.
        subscription.clear()
        resetCache()
    }

    fun resetCache() {
        featuredPublications = Resource.Uninitialized()
        featuredContentByHotSpot = Resource.Uninitialized()
    }

    fun filter(predicate: (Document) -> Boolean): List<Document>? {
        return documents?.filter(predicate)
    }

    fun getDocument(id: Int): Single<Document> {
        return featuredContentService.getDocument(
                service = service!!,
                id = id
        ).map { it!! }
    }
}
