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
                // user setting is Wi‑Fi only, the item is paused instead of getting STATE_DOWNLOADING.
                // startDownloadingProcess still runs in both cases.
                if (
                        !myLibraryItem.mIsAllowMobileInternetDownload &&
                        !NetworkConnectionManager.isWifiAvailable() &&
                        ServiceLocator.getInstance().getUserSettings().isWifiOnly) {
                    myLibraryItem.pauseDownloading()
                } else {
                    myLibraryItem.mState.set(myLibraryItem.state or MyLibraryItem.STATE_DOWNLOADING)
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

        // STATE_DOWNLOADING is cleared and the new state is persisted before the process is stopped.
        myLibraryItem.mState.set(myLibraryItem.state and MyLibraryItem.STATE_DOWNLOADING.inv())
        MyLibraryItemDbAdapter.updateState(myLibraryItem.mId, myLibraryItem.state)

        stopDownloadingProcess()
    }

    /**
     * Auto pause sets STATE_AUTO_PAUSED and STATE_PAUSED. Manual pause sets STATE_PAUSED and clears
     * STATE_AUTO_PAUSED.
     */
    fun pauseDownloading(autoPause: Boolean) {
        if (autoPause) {
            myLibraryItem.mState.set(myLibraryItem.state or MyLibraryItem.STATE_AUTO_PAUSED or MyLibraryItem.STATE_PAUSED)
        } else {
            myLibraryItem.mState.set(myLibraryItem.state or MyLibraryItem.STATE_PAUSED and MyLibraryItem.STATE_AUTO_PAUSED.inv())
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
        myLibraryItem.mState.set(myLibraryItem.state and MyLibraryItem.STATE_AUTO_PAUSED.inv() and MyLibraryItem.STATE_PAUSED.inv())
        MyLibraryItemDbAdapter.updateState(myLibraryItem.mId, myLibraryItem.state)
        download(true)
    }

    abstract fun startDownloadingProcess()
    abstract fun stopDownloadingProcess()
}
