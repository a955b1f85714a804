/*
 * A WorkManager job that runs only when the user's auto-delivery setting is on. It refreshes the
 * library catalog, sorts the items with MessageIdComparator, and starts or resumes every item that
 * is not ready. Each of those items gets a downloading object built here: its start hook attaches
 * a progress listener and passes the item to this worker's DownloadManager, and its stop hook
 * stops the item and puts back the service-based object. doWork then blocks its thread, checking
 * once a second until no item is still downloading, and returns success whether or not anything
 * downloaded.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.downloading.DownloadManager
import com.evsanor.pressreader.android.core.downloading.DownloadServiceNotificationHelper
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItemDownloading
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItemDownloadingViaService
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.MessageIdComparator
import com.evsanor.pressreader.android.rx.RxBus

class DQSyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(
    context,
    workerParameters
) {
    private val downloadManager = DownloadManager()
    private val notificationHelper = DownloadServiceNotificationHelper()

    override fun doWork(): Result {
        if (isAutoDeliveryEnabled()) {
            // Called before items is read, so the sort and the loop work on the catalog as it
            // stands after this call.
            ServiceLocator.getInstance().myLibraryCatalog.getMessages(
                true,
                true
            )
            val downloadItems =
                ServiceLocator.getInstance().myLibraryCatalog.items
            // The list is sorted in place, so items are started in MessageIdComparator order.
            downloadItems.sortWith(MessageIdComparator())

            for (item in downloadItems) {
                // Null entries are skipped, and return@let leaves only the current item, not the
                // loop.
                item?.let {
                    if (!item.isReady()) {
                        // Example: with Wi-Fi-only on and no Wi-Fi, an item that does not allow
                        // mobile downloads is paused, while one that allows them still goes ahead.
                        if (!isDownloadAllowed() && !item.isAllowMobileInternetDownload) {
                            item.pauseDownloading()
                            return@let
                        }

                        // This is assigned before the resume or download call, so the item already
                        // holds the worker-built object when that call runs.
                        item.myLibraryItemDownloading =
                            getMyLibraryDownloadingViaWorker(
                                applicationContext,
                                item
                            )
                        if (item.isAutoPaused) {
                            item.resumeDownloading()
                        } else {
                            item.download(true)
                        }
                    }
                }
            }

            // Poll once per second until no item is still downloading
            var hasActiveDownloads = true
            while (hasActiveDownloads) {
                // The body runs at least once, so the worker always sleeps for at least one
                // second. An item that never leaves the downloading state keeps the worker
                // blocked.
                hasActiveDownloads = downloadItems.any { it.isDownloading() && !it.isReady() }
                Thread.sleep(1000)
            }
        }

        return Result.success()
    }

    private fun startItemDownloading(
        context: Context,
        item: MyLibraryItem
    ) {
        // On each progress update the listener refreshes the notification, adds a rich
        // notification if the item has a thumbnail, and once the item is ready posts a catalog
        // event and records completion.
        item.setOnDownloadProgressListener {
            notificationHelper.updateDownloadNotification(
                context,
                null
            )

            if (item.hasThumbnail()) {
                notificationHelper.showRichNotification(
                    context,
                    item
                )
            }

            if (item.isReady()) {
                RxBus.getDefault().postEvent(MyLibraryCatalog.MyLibraryEvent())
                ServiceLocator.getInstance().analyticsTracker.PR_DownloadCompleted(item)
            }
        }

        // The download starts when there is no base directory or the data directory exists.
        // Otherwise the item is stopped and paused.
        if (item.getBaseDir() == null || item.getDataDir(true).exists()) {
            downloadManager.start(item)
        } else {
            if (itemNeedToBeDownloaded(item)) {
                item.stopDownloading()
            }
            // Books are stopped by cid and other items by id. The stop hook below uses messageId
            // instead.
            if (item is MyLibraryBookItem) {
                downloadManager.stop(item.cid)
            } else {
                downloadManager.stop(item.id)
            }
            item.pauseDownloading()
        }
    }

    /**
     * Example: an item that is downloading and not ready, on a Wi-Fi-only account with only mobile
     * data, returns true.
     */
    private fun itemNeedToBeDownloaded(item: MyLibraryItem): Boolean {
        return (!NetworkConnectionManager.isNetworkAvailable() || !isDownloadAllowed()) && !item.isReady()
                && item.isDownloading()
    }

    private fun isDownloadAllowed(): Boolean {
        val userSettings = ServiceLocator.getInstance().userSettings
        // If Wi-Fi-only is off this is always true. If it is on, the result depends on Wi-Fi being
        // available.
        return !userSettings.isWifiOnly || NetworkConnectionManager.isWifiAvailable()
    }

    private fun isAutoDeliveryEnabled(): Boolean {
        return ServiceLocator.getInstance().userSettings.isAutoDelivery
    }

    private fun getMyLibraryDownloadingViaWorker(context: Context, myLibraryItem: MyLibraryItem): MyLibraryItemDownloading {
        return object : MyLibraryItemDownloading(myLibraryItem) {
            override fun startDownloadingProcess() {
                Timber.d("getMyLibraryDownloadingViaWorker", "startDownloadingProcess")
                startItemDownloading(context, myLibraryItem)
            }

            override fun stopDownloadingProcess() {
                Timber.d("getMyLibraryDownloadingViaWorker", "stopDownloadingProcess")
                if (itemNeedToBeDownloaded(myLibraryItem)) {
                    myLibraryItem.stopDownloading()
                }
                if (myLibraryItem is MyLibraryBookItem) {
                    downloadManager.stop(myLibraryItem.cid)
                } else {
                    downloadManager.stop(myLibraryItem.messageId)
                }
                // This puts back the service-based object, so a later start or stop of this item
                // no longer goes through this worker.
                myLibraryItem.myLibraryItemDownloading =
                    MyLibraryItemDownloadingViaService(myLibraryItem)
                notificationHelper.updateDownloadNotification(
                    context,
                    null
                )
            }
        }
    }
}
