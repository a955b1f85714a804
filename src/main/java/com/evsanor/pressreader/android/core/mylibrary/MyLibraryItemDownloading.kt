package com.evsanor.pressreader.android.core.mylibrary

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.downloading.PauseAutoDownloadEvent
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus

internal abstract class MyLibraryItemDownloading(protected val myLibraryItem: MyLibraryItem) {

    fun download(forceDownload: Boolean) {
        // A paused item or an item already downloading is left alone.
        if (!myLibraryItem.isPaused && !myLibraryItem.isDownloading) {
            if (!myLibraryItem.isReady || forceDownload) {
                // When mobile data is not allowed for this item, Wi‑Fi is not available and the
                // user setting is Wi‑Fi only, the item is paused instead of getting bit 2.
                // startDownloadingProcess still runs in both cases.
                if (
                        !myLibraryItem.mIsAllowMobileInternetDownload &&
                        !NetworkConnectionManager.isWifiAvailable() &&
                        ServiceLocator.getInstance().getUserSettings().isWifiOnly) {
                    myLibraryItem.pauseDownloading()
                } else {
                    myLibraryItem.mState.set(myLibraryItem.state or 2)
                }

                startDownloadingProcess()
            }
        }
    }

    fun stopDownloading() {
        if (!myLibraryItem.isDownloading) {
            return
        }

        myLibraryItem.removeOnDownloadProgressListener()

        // Bit 2 is cleared and the new state is persisted before the process is stopped.
        myLibraryItem.mState.set(myLibraryItem.state and 2.inv())
        MyLibraryItemDbAdapter.updateState(myLibraryItem.mId, myLibraryItem.state)

        stopDownloadingProcess()
    }

    /**
     * Auto pause sets 0x1000 and 0x100. Manual pause sets 0x100 and clears 0x1000. For example,
     * 0x1002 becomes 0x0102.
     */
    fun pauseDownloading(autoPause: Boolean) {
        if (autoPause) {
            myLibraryItem.mState.set(myLibraryItem.state or 0x1000 or 0x100)
        } else {
            myLibraryItem.mState.set(myLibraryItem.state or 0x100 and 0x1000.inv())
        }

        if (autoPause && myLibraryItem.mNeedToShowAutoDeliveryPaused) {
            RxBus.getDefault().postEvent(PauseAutoDownloadEvent(myLibraryItem))
            myLibraryItem.mNeedToShowAutoDeliveryPaused = false
        }

        MyLibraryItemDbAdapter.updateState(myLibraryItem.mId, myLibraryItem.state)
        stopDownloading()
    }

    fun resumeDownloading(autoPause: Boolean) {
        // Both pause bits are cleared and persisted, then download(true) runs even for a ready
        // item.
        myLibraryItem.mState.set(myLibraryItem.state and 0x1000.inv() and 0x100.inv())
        MyLibraryItemDbAdapter.updateState(myLibraryItem.mId, myLibraryItem.state)
        download(true)
    }

    abstract fun startDownloadingProcess()
    abstract fun stopDownloadingProcess()
}
