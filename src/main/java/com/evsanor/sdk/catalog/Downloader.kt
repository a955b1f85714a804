/*
 * Tracks and drives the download of one catalog issue, identified by cid and date, and reports its
 * state, progress and error to registered callbacks. start, pause and delete act on the matching
 * myLibraryCatalog item and report each outcome through runCallbacksOnMainThread, which stores the
 * values and posts them to a snapshot of the callbacks on the Android main thread. While at least
 * one callback is registered, bus subscriptions recompute the state with updateState on each
 * matching download event or catalog event. Shared fields use synchronized accessors because bus
 * handlers, the io scheduler and callers can touch them concurrently.
 */
package com.evsanor.sdk.catalog

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.events.DownloadEvent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.net.IssueService
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.rx.RxDownloadProgressBus
import com.evsanor.sdk.PressReader
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.HashSet

class Downloader(val cid: String, val date: Date) : Download {
    private val callbacks = HashSet<Download.Callback>()
    private val subscription = CompositeDisposable()
    /**
     * Synchronized accessors let state, progress and error be read and written from bus threads,
     * the io scheduler and callers without torn reads.
     */
    @get:Synchronized @set:Synchronized override var state: Download.DownloadState = Download.DownloadState.Stop
    @get:Synchronized @set:Synchronized override var progress: Int = 0
    @get:Synchronized @set:Synchronized override var error: Throwable? = null
    /**
     * Set by delete and cleared by start; while set, updateState does not turn a vanished item
     * into PublicationNotFound, since the removal was asked for.
     */
    @Volatile private var isRemoving = false

    init {
        updateState(false)
    }

    fun delete() {
        isRemoving = true
        val item = ServiceLocator.getInstance()
                .myLibraryCatalog
                .findItem(cid, date)

        if (item != null) {
            item.delete()
        }
        // Stop with progress 0 is reported whether or not a catalog item existed.
        runCallbacksOnMainThread(Download.DownloadState.Stop, 0, null)
        notifyDownloadedList()
    }

    override fun start() {
        isRemoving = false

        val service = ServiceLocator.getInstance()
                .serviceManager
                .primaryService

        if (service == null) {
            // Without a primary service nothing can be requested, so the caller gets an
            // ActivationError.
            runCallbacksOnMainThread(Download.DownloadState.Stop, 0, PressReader.ActivationError())
            return
        }

        val manager = ServiceLocator.getInstance().hotzoneController
        val jwt = ServiceLocator.getInstance()
                .appConfiguration
                .sdkSettings.authType == AppConfiguration.SDKAuthType.JWT

        // With JWT auth, an unregistered user may download only through an enabled hotzone whose
        // radiantExpiration, in seconds, is still ahead; for example, with an expiration of 1000
        // and a clock of 1000500 ms (1000 s), 1000 <= 1000 fails the check.
        if (jwt && !service.isRegisteredUser &&
                (!manager.isEnabled || manager.lastStatus.radiantExpiration <= System.currentTimeMillis() / 1000)) {
            runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.AuthorizationError())
            return
        }
        val myLibraryManager = ServiceLocator.getInstance().myLibraryCatalog
        var newspaper: Newspaper? = null
        val item = myLibraryManager.findItem(cid, date)

        // Missing, virtual or advice items must be requested from the service first; existing real
        // items are resumed or just reported.
        if (item == null || item.isVirtual || item.isAdvice) {
            // The handler runs on the io scheduler, so the issue request and catalog calls run off
            // the emitting thread.
            ServiceLocator.getInstance()
                    .newspaperProvider
                    .getNewspaperObs(cid)
                    .observeOn(Schedulers.io())
                    .subscribe { it ->
                        newspaper = it.value
                        newspaper?.let { publication ->
                            try {
                                val response = IssueService.requestIssue(cid, date, false, service, null, false)
                                response.isOpenOnReady = false

                                // An IssueBuyingRequired description is forced to code 3 so it
                                // joins the authorization branch; a non-numeric result makes toInt
                                // throw, which the Throwable catch reports as is.
                                val code = if (response.responseInfo["result-description"] == "IssueBuyingRequired") {
                                    3
                                } else response.responseInfo["result"]?.toInt()

                                when {
                                    code == 0 -> {
                                        // After a successful request the messages are fetched
                                        // before the item is looked up again; if it is still
                                        // missing the operation is reported as not performed.
                                        myLibraryManager.getMessages(service)
                                        val downloadItem = myLibraryManager.findItem(cid, date)

                                        if (downloadItem != null) {
                                            // Mobile-data download is allowed explicitly because
                                            // this download was asked for by the caller.
                                            downloadItem.isAllowMobileInternetDownload = true
                                            downloadItem.manualDownload()

                                            notifyDownloadedList()
                                        } else {
                                            runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.CannotPerformOperation())
                                        }
                                    }
                                    (code != null &&
                                            (code == 3 ||
                                                    code == 10)) -> {
                                        runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.AuthorizationError())
                                    }
                                    code == null -> {
                                        runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.ServerErrorText("Wrong Response"))
                                    }
                                    else -> {
                                        runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.ServerError(code))
                                    }
                                }
                            } catch (e: ResponseException) {
                                runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.ServerError(e.responseErrorCode))
                            } catch (t: Throwable) {
                                runCallbacksOnMainThread(Download.DownloadState.Stop, progress, t)
                            }
                        } ?: runCallbacksOnMainThread(Download.DownloadState.Stop, progress, PressReader.PublicationNotFound())
                    }
        } else if (!item.isReady && (item.isPaused || item.isSemiReady)) {
            item.resumeDownloading()
        } else {
            // Every other existing item is reported with its current catalog state without
            // contacting the service.
            updateState(false)
            runCallbacksOnMainThread(state, progress, error)
        }
    }

    override fun pause() {
        val item = ServiceLocator.getInstance()
                .myLibraryCatalog
                .findItem(cid, date)

        if (item != null) {
            // Only an item that is downloading can be paused; otherwise the stored state is kept
            // and CannotPerformOperation is attached.
            if (item.isDownloading) {
                item.pauseDownloading(false)
                runCallbacksOnMainThread(Download.DownloadState.Pause, progress, null)
            } else {
                runCallbacksOnMainThread(state, progress, PressReader.CannotPerformOperation())
            }
        } else {
            runCallbacksOnMainThread(Download.DownloadState.Stop, 0, PressReader.PublicationNotFound())
        }
    }

    override fun cancel() {
        delete()
    }

    @Synchronized
    override fun addCallback(callback: Download.Callback) {
        updateState(false)

        // Bus subscriptions exist only while at least one callback is registered, so the first
        // callback starts them.
        if (callbacks.isEmpty()) {
            startListeningDownloadUpdates()
        }
        callbacks.add(callback)

        // The new callback gets the current values at once, on the calling thread rather than the
        // main thread.
        callback.onUpdate(state, progress, error)
    }

    @Synchronized
    override fun removeCallback(callback: Download.Callback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            stopListeningDownloadUpdates()
        }
    }

    @Synchronized
    override fun removeAllCallbacks() {
        callbacks.clear()
        // clear disposes the subscriptions but keeps the CompositeDisposable reusable, so a later
        // addCallback can subscribe again.
        stopListeningDownloadUpdates()
    }

    @Synchronized
    private fun runCallbacksOnMainThread(state: Download.DownloadState, progress: Int, error: Throwable?) {
        this.state = state
        this.progress = progress
        this.error = error

        // The callbacks are copied under the lock so that callbacks added or removed before the
        // main thread runs do not change this dispatch.
        val snapshot = callbacks.toList()
        Completable.fromCallable {
            snapshot.forEach { callback ->
                callback.onUpdate(state, progress, error)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    @Synchronized
    fun updateState(isDownloadEvent: Boolean) {
        val item = ServiceLocator.getInstance()
                .myLibraryCatalog
                .findItem(cid, date)

        // Branch order decides overlapping flags: a ready item is Ready even if other flags are
        // set, and an item both downloading and paused reports Progress.
        state = when {
            item == null -> Download.DownloadState.Stop
            item.isReady -> Download.DownloadState.Ready
            item.isAdvice -> Download.DownloadState.Stop
            item.isDownloading -> Download.DownloadState.Progress
            item.isPaused || item.isSemiReady -> Download.DownloadState.Pause
            else -> Download.DownloadState.Stop
        }

        // Progress comes from the catalog item, or is 0 when none is found.
        progress = item.let {
            it?.progress
        } ?: run {
            0
        }

        // Only a download event for this issue whose item is gone, outside a delete, yields
        // PublicationNotFound; catalog-wide events never do.
        error =
                if (item == null && isDownloadEvent && !isRemoving)
                    PressReader.PublicationNotFound()
                else
                    null
    }

    private fun onDownloadEvent(isEventForSpecificIssue: Boolean) {
        updateState(isEventForSpecificIssue)
        runCallbacksOnMainThread(state, progress, error)
    }

    private fun notifyDownloadedList() {
        PressReader.getInstance().downloadedItemsUpdated.onNext(true)
    }

    private fun startListeningDownloadUpdates() {
        // Events with no item, or with another cid or issue date, are dropped; both buses are
        // handled the same way.
        subscription.add(RxBus.getDefault().observerFor(DownloadEvent::class.java)
                .filter { event ->
                    event.item?.let { it.cid == this.cid && it.issueDate == this.date } ?: false
                }
                .subscribe { onDownloadEvent(true) }
        )

        subscription.add(RxDownloadProgressBus.getDefault().observerFor(DownloadEvent::class.java)
                .filter { event ->
                    event.item?.let { it.cid == this.cid && it.issueDate == this.date } ?: false
                }
                .subscribe { onDownloadEvent(true) }
        )

        // Catalog events are not filtered and pass false, so they refresh the state without
        // raising PublicationNotFound.
        subscription.add(RxBus.getDefault().observerFor(MyLibraryCatalog.MyLibraryEvent::class.java)
                .subscribe {
                    onDownloadEvent(false)
                }
        )
    }

    private fun stopListeningDownloadUpdates() {
        subscription.clear()
    }
}
