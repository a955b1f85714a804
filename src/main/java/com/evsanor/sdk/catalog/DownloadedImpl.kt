/*
 * Implements Downloaded by forwarding listing and deletion to the shared PressReader catalog, and
 * manages change listeners itself. Bus subscriptions are opened when the first callback is added
 * and cleared when the set empties, so nothing is observed while no one listens. Each event calls
 * onUpdate, which posts to the main thread and runs a copy of the callbacks. The callback set and
 * the start and stop of subscriptions are guarded by this instance's lock.
 */
package com.evsanor.sdk.catalog

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.sdk.PressReader
import io.reactivex.disposables.CompositeDisposable

class DownloadedImpl : Downloaded {
    private val callbacks = HashSet<Runnable>()
    private val subscription = CompositeDisposable()
    private val observer = Observer<Boolean>{ onUpdate() }

    override fun getItems(): List<Item> {
        return PressReader.getInstance().catalog.getDownloadedItems()
    }

    override fun delete(item: Item) {
        PressReader.getInstance().catalog.delete(item)
    }

    override fun deleteAll() {
        PressReader.getInstance().catalog.deleteAll()
    }

    override fun addCallback(callback: Runnable) {
        synchronized(this) {
            // Listening starts only when the set goes from empty to non-empty.
            if (callbacks.isEmpty())
                startListeningUpdates()

            callbacks.add(callback)

            // The new callback runs at once, on the caller's thread and under the lock, so it sees
            // the current state without waiting for an event.
            callback.run()
        }
    }

    override fun removeCallback(callback: Runnable) {
        synchronized(this) {
            callbacks.remove(callback)

            if (callbacks.isEmpty())
                stopListeningUpdates()
        }
    }

    override fun removeAllCallbacks() {
        synchronized(this) {
            callbacks.clear()

            // Stops even if the set was already empty; clearing an empty CompositeDisposable has
            // no effect.
            stopListeningUpdates()
        }
    }

    private fun onUpdate() {
        PressReader.runOnMainThread {
            // The copy is taken under the lock, but callbacks run outside it, so a callback can
            // add or remove callbacks without disturbing this loop.
            for (callback in synchronized(this@DownloadedImpl) { callbacks.toList() })
                callback.run()
        }
    }

    private fun startListeningUpdates() {
        subscription.add(RxBus.getDefault()
                .observerFor(MyLibraryCatalog.MyLibraryEvent::class.java)
                .zipWith(
                    RxBus.getDefault().observerFor(MyLibraryCatalog.MylibraryUpdateEvent::class.java)
                ) { t1: MyLibraryCatalog.MyLibraryEvent, t2: MyLibraryCatalog.MylibraryUpdateEvent ->
                    Pair(t1, t2)
                }
                .subscribe {
                    onUpdate()
                })

        subscription.add(PressReader.getInstance().downloadedItemsUpdated.subscribe {
            onUpdate()
        })
    }

    private fun stopListeningUpdates() {
        // clear disposes both subscriptions but leaves the container usable, so a later
        // startListeningUpdates can add to it again.
        subscription.clear()
    }
}
