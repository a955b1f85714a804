/*
 * Downloads a book item's file as a single DownloadJob that writes to the item's book file, and
 * posts BookDownloadComplete on the RxBus when that job completes. Each start refreshes the job's
 * URLs from the item's license URLs before deciding whether the job should run.
 */
package com.evsanor.pressreader.android.core.mylibrary.book

import com.evsanor.pressreader.android.core.ThreadPool
import com.evsanor.pressreader.android.core.events.BookDownloadComplete
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItemDownloader
import com.evsanor.pressreader.android.rx.RxBus
import java.io.File

internal class MyLibraryBookItemDownloader(item: MyLibraryItem, threadPool: ThreadPool) : MyLibraryItemDownloader(item, threadPool) {

    private val bookJob = object : DownloadJob(128, true, 10, 60) {

        override fun getFile(): File {
            return (mItem as MyLibraryBookItem).getBookFile()
        }

        override fun onComplete() {
            RxBus.getDefault().postEvent(BookDownloadComplete(mItem))
        }
    }

    override fun start() {
        synchronized(mDownloadJobs) {
            // Clearing first keeps repeated starts from adding URLs from earlier lists to the
            // current ones.
            bookJob.mUrls.clear()
            for (url in mItem.licenseUrls) {
                bookJob.mUrls.add(url)
            }

            // With bit 0x80 clear, the job is added at most once. With the bit set, the job is
            // stopped and removed, and only the remaining jobs are started.
            if (state and 0x80 == 0) {
                if (!mDownloadJobs.contains(bookJob)) {
                    mDownloadJobs.add(bookJob)
                }
            } else {
                stopAndRemoveJob(bookJob)
            }

            for (job in mDownloadJobs) {
                job.start()
            }
        }
    }
}
