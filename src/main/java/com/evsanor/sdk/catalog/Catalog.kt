/*
 * Keeps one Item per pair of cid and issue date, creating it on first request, and builds the
 * downloaded list from the library catalog. Three bus subscriptions, for catalog removed, catalog
 * updated and library events, are observed on the main thread, and each one calls invalidate.
 * clear detaches item callbacks, empties the cache and clears those subscriptions, so bus events
 * stop refreshing items after it. Every method that reads or writes the map holds this instance's
 * lock.
 */
package com.evsanor.sdk.catalog

import com.evsanor.pressreader.android.core.events.CatalogRemoved
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class Catalog {
    private val subscription = CompositeDisposable()
    /**
     * getItem fills this lazily, so the same cid and date return the same Item until clearItems
     * empties the map.
     */
    private val items = HashMap<Pair<String, Date>, Item>()
    val downloaded = DownloadedImpl()

    init {
        subscription.add(RxBus
            .getDefault()
            .observerFor(CatalogRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                invalidate()
            })

        subscription.add(RxBus
            .getDefault()
            .observerFor(CatalogUpdated::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                invalidate()
            })

        subscription.add(RxBus
            .getDefault()
            .observerFor(MyLibraryCatalog.MyLibraryEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                invalidate()
            })
    }

    @Synchronized
    fun invalidate() {
        // Calls updateState(false) on each cached item's download, so items that were never
        // requested are not touched.
        for (item in items.values) {
            item.download.updateState(false)
        }
    }

    @Synchronized
    fun clearItems() {
        for (item in items.values)
            // Callbacks are detached before the map is cleared so that dropped items keep no
            // listeners.
            item.download.removeAllCallbacks()

        items.clear()
    }

    fun clear() {
        clearItems()
        // This clears the bus subscriptions; only init adds them, so a cleared Catalog no longer
        // invalidates on events.
        subscription.clear()
    }

    @Synchronized
    fun getItem(cid: String, date: Date): Item {
        val key = Pair(cid, date)
        var item = items[key]

        if (item == null) {
            item = Item(cid, date)
            items[key] = item
        }

        return item
    }

    @Synchronized
    internal fun getDownloadedItems(): List<Item> {
        return ServiceLocator.getInstance().myLibraryCatalog.let {
            it.items
                .filter { it.issueDate != null }
                .sortedByDescending { it.sentTime }
                .map { getItem(it.cid, it.issueDate!!) }
        }
    }

    @Synchronized
    internal fun delete(item: Item) {
        // Resolves the argument through the cache, so an Item with the same cid and date maps to
        // the cached instance, or to a new one.
        getItem(item.cid, item.date).delete()
    }

    @Synchronized
    internal fun deleteAll() {
        // Iterates a freshly built list, so deleting an item does not change the collection being
        // walked.
        for (item in getDownloadedItems())
            delete(item)
    }
}
