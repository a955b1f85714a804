/*
 * Keeps an in-memory map from each publication's cid to its night edition value. The map is filled
 * first from stored data, then replaced whenever a custom catalog loaded event arrives on the bus.
 * Each event is filtered, saved, and then applied.
 */
package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.core.catalog.CustomCatalogXmlLoader.CustomCatalogLoadedEvent
import com.evsanor.pressreader.android.core.catalog.CustomCatalogXmlLoader.Publication
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NightEditionRepository @Inject constructor(private val storage: NightEditionStorage) {

    private val disposable = CompositeDisposable()
    private val items: MutableMap<String, String> = mutableMapOf()

    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }

    operator fun get(cid: String): String? {
        return items[cid]
    }

    init {
        // With no scheduler set, this load runs on the thread that builds the repository.
        disposable.add(Completable.fromAction {
            storage.load {
                update(it)
            }
        }.subscribe())
        disposable.add(
            RxBus.getDefault().observerFor(CustomCatalogLoadedEvent::class.java)
                .subscribe { event ->
                    val items = event.publications.filter { it.nightEdition.isNotEmpty() }
                    storage.save(items)
                    update(items)
                })
    }

    /**
     * Clearing first drops cids missing from the new list; if two entries share a cid, the later
     * one wins.
     */
    internal fun update(newItems: List<Publication>) {
        items.clear()
        newItems.forEach { items[it.cid] = it.nightEdition }
    }
}
