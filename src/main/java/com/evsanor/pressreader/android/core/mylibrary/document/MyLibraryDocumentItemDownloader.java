/*
 * Downloads a document item: when started, it skips advice items and items blocked by network
 * settings, and it stops if no smart-flow config is available. Otherwise, under the lock on the
 * job list, it adds thumbnail and masthead tasks when needed, adds the document URL to one
 * reusable job, and queues or removes that job. Then it starts every listed job.
 */
package com.evsanor.pressreader.android.core.mylibrary.document;

import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItemDownloader;
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig;

import java.io.File;

public class MyLibraryDocumentItemDownloader
		extends MyLibraryItemDownloader
{
    /**
     * One document job is reused across start calls; it is tied to the STATE_HAS_PDF flag and
     * writes to the item's document file.
     */
    private MyLibraryItemDownloader.DownloadJob documentJob = new MyLibraryItemDownloader.DownloadJob(MyLibraryItem.STATE_HAS_PDF, false, 1, 60)
    {
        @Override
        protected File getFile()
        {
            return mItem.getDocumentFile();
        }

        @Override
        protected void onComplete()
        {
            // When the full document arrives, the item's range PDF files are cleared.
            mItem.clearRangePdfFiles();
        }
    };

    private final MyLibraryDocumentItem mItem;

	public MyLibraryDocumentItemDownloader(MyLibraryDocumentItem item, ThreadPool threadPool)
	{
		super(item, threadPool);

		mItem = item;
	}

	@Override
	public void start()
	{
		Timber.d("MyLibraryDocumentItemDownloader", "start " + mItem);

		if (mItem.isAdvice())
			return;

        // The download pauses only if the item does not allow mobile downloads and the network
        // settings call for pausing.
        if (!mItem.isAllowMobileInternetDownload() && NetworkConnectionManager.needPauseItemDueNetworkSettings())
			return;

		final SmartFlowConfig smartFlowConfig = SmartFlowConfig.getInstance().getValue();
		if (smartFlowConfig == null)
		{
			Timber.e("MyLibraryDocumentItemDownloader", "smartFlowConfig is null");
			return;
		}

        synchronized (mDownloadJobs)
        {
            // Thumbnail and masthead tasks start only while STATE_HAS_THUMBNAIL is clear.
            if ((getState() & MyLibraryItem.STATE_HAS_THUMBNAIL) == 0)
            {
                startThumbnailDownloadTask();
                startMastHeadTask();
            }

            String urlPrefix = smartFlowConfig.getDownloadUrl();

            // The URL is the config prefix followed by the content id, so prefix "p/" and id "123"
            // give "p/123".
            documentJob.mUrls.add(String.format("%s%s", urlPrefix, mItem.getContentId()));

            // When STATE_HAS_PDF is set, the job is stopped and removed instead of queued. The contains
            // check keeps it from being queued twice.
            if ((getState() & MyLibraryItem.STATE_HAS_PDF) == 0)
            {
                if (!mDownloadJobs.contains(documentJob))
                {
                    mDownloadJobs.add(documentJob);
                }
            }
            else
            {
                stopAndRemoveJob(documentJob);
            }

            // Every job in the list is started, not only the document job.
            for (MyLibraryItemDownloader.DownloadJob downloadJob : mDownloadJobs)
            {
                downloadJob.start();
            }
        }
    }
}
