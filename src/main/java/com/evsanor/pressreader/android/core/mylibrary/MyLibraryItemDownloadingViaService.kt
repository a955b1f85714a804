/*
 * Carries out the start and stop steps of MyLibraryItemDownloading by delegating to the download
 * service helper from the ServiceLocator, logging each call. Starting is keyed by the item's mId,
 * while stopping is keyed by its mMessageId.
 */
package com.evsanor.pressreader.android.core.mylibrary

import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.di.ServiceLocator

internal class MyLibraryItemDownloadingViaService(myLibraryItem: MyLibraryItem) : MyLibraryItemDownloading(myLibraryItem) {

    override fun startDownloadingProcess() {
        Timber.d("MyLibraryItemDownloadingViaService", "startDownloadingProcess")
        ServiceLocator.getInstance().getDownloadServiceHelper().startDownloading(myLibraryItem.mId)
    }

    override fun stopDownloadingProcess() {
        Timber.d("MyLibraryItemDownloadingViaService", "stopDownloadingProcess")
        ServiceLocator.getInstance().getDownloadServiceHelper().stopDownloading(myLibraryItem.mMessageId)
    }
}
