/*
 * Keeps one downloader per library item and runs all of them on a shared pool of four
 * minimum-priority threads. Book items are keyed by CID and other items by message id, and each
 * map has its own lock. start either reuses an existing downloader, handing it the new item, or
 * creates and registers the right subtype, and then starts it. stop only finds and stops a
 * registered downloader. Entries are never removed from either map, so a later start for the same
 * key reuses the stopped downloader.
 */
package com.evsanor.pressreader.android.core.downloading;

import androidx.collection.LongSparseArray;

import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItemDownloader;
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem;
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItemDownloader;
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem;
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItemDownloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    private static final int MAX_ACTIVE_DOWNLOAD_TASKS = 4;
    private static final int CHECK_DOWNLOAD_QUEUE_PERIOD = 1;

    /**
     * Core and maximum sizes are both four, so at most four tasks run at once and the rest wait in
     * the priority queue. That queue orders tasks by their natural ordering and therefore needs
     * them to be Comparable.
     */
    private final ThreadPool mPool = new ThreadPool("DownloadManager",
            new ThreadPoolExecutor(MAX_ACTIVE_DOWNLOAD_TASKS, MAX_ACTIVE_DOWNLOAD_TASKS, CHECK_DOWNLOAD_QUEUE_PERIOD, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(),
                    new ThreadPool.DefaultThreadFactory("DownloadManager") {

                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread t = super.newThread(runnable);
                            t.setPriority(Thread.MIN_PRIORITY);
                            return t;
                        }
                    }));

    private final Map<String, MyLibraryBookItemDownloader> mBookTasks = new HashMap<>();
    private final LongSparseArray<MyLibraryItemDownloader> mTasks = new LongSparseArray<>();


    public void start(MyLibraryItem item) {
        MyLibraryItemDownloader downloader;
        if (item instanceof MyLibraryBookItem) {
            synchronized (mBookTasks) {
                downloader = mBookTasks.get(item.getCid());
                if (downloader == null) {
                    downloader = new MyLibraryBookItemDownloader(item, mPool);
                    mBookTasks.put(item.getCid(), (MyLibraryBookItemDownloader)downloader);
                } else {
                    // An existing book downloader receives the new item with true, while other
                    // downloaders get false below.
                    downloader.updateItem(item, true);
                }
            }
        } else {
            synchronized (mTasks) {
                downloader = mTasks.get(item.getMessageId());
                if (downloader == null) {
                    // Document items get their own downloader subtype; any other non-book item
                    // uses the base downloader.
                    if (item instanceof MyLibraryDocumentItem) {
                        downloader = new MyLibraryDocumentItemDownloader((MyLibraryDocumentItem) item, mPool);
                    } else {
                        downloader = new MyLibraryItemDownloader(item, mPool);
                    }
                    mTasks.put(item.getMessageId(), downloader);
                } else {
                    downloader.updateItem(item, false);
                }
            }
        }

        // start runs outside the lock and is called on reused downloaders as well as new ones.
        downloader.start();
    }

    public void stop(long downloadId) {
        synchronized (mTasks) {
            MyLibraryItemDownloader downloader = mTasks.get(downloadId);
            if (downloader != null) {
                downloader.stop();
            }
        }
    }

    public void stop(String cid) {
        synchronized (mBookTasks) {
            MyLibraryBookItemDownloader downloader = mBookTasks.get(cid);
            if (downloader != null) {
                downloader.stop();
            }
        }
    }

}
