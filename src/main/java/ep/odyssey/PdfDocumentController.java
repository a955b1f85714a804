/*
 * Serves PDF pages for one library item, either from a single complete file or from per-range
 * chunk files downloaded one at a time. When the item's file passes its consistency check, one
 * document is opened and every page counts as downloaded. Otherwise each range of the item is
 * mapped to a document opened on demand, and missing chunks are queued as download tasks on a
 * one-thread pool. Each finished download records its pages, opens its chunk and starts the next
 * queued task. Bus events about the whole file or the license can later stop the chunk downloads
 * or build the ranges.
 */
package ep.odyssey;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.downloading.DownloadTask;
import com.evsanor.pressreader.android.core.events.DownloadEvent;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PdfDocumentController {

    /**
     * Page numbers whose chunk file is on disk; guarded by locking the set itself.
     */
    private final HashSet<Integer> mDownloadedPagesHash = new HashSet<>();
    /**
     * Each range maps to its opened chunk document, or null until getDocument opens it; guarded by
     * locking the map.
     */
    private final HashMap<PdfRange, PdfDocument> mRangeDocuments = new HashMap<>();
    private final MyLibraryItem mItem;
	private int clientNumber;
	private String deviceId;
	private String activationPassword;

    // single doc stored in MyLibraryItem folder
    private PdfDocument mDoc;
    /**
     * Set only when the constructor starts in chunk mode; disposed in release.
     */
    private Disposable mDownloadSubscription;
    private ThreadPool mPool;
    /**
     * Ranges waiting for download, in start order; sized to the range count, so every offer in
     * initRangeDocuments fits.
     */
    private ArrayBlockingQueue<PdfRange> mQueue;

    public PdfDocumentController(MyLibraryItem item) {
        this(item, true);
    }

    /**
     * With checkForDownloads false and an inconsistent file, no subscription or ranges are set up,
     * so getDocument returns null for every page until the file passes the consistency check.
     */
    public PdfDocumentController(MyLibraryItem item, boolean checkForDownloads) {
        mItem = item;
		clientNumber = mItem.getClientNumber();
		deviceId = mItem.getDeviceId();
		activationPassword = mItem.ActivationPassword;

        if (item.checkPdfFileConsistency()) {
            mDoc = new PdfDocument(item, clientNumber, deviceId, activationPassword);
        }
        else if (checkForDownloads) {
            // Events are handled on the computation scheduler, so onDownloadComplete runs off the
            // caller's thread and relies on the locks on the map and queue.
            mDownloadSubscription = DownloadEvent
                    .createDownloadEventObs()
                    .observeOn(Schedulers.computation())
                    .subscribe(new Consumer<DownloadEvent>() {
                        @Override
                        public void accept(DownloadEvent downloadEvent) throws Exception {
                            onDownloadComplete(downloadEvent);
                        }
                    });
            initRangeDocuments(item);
        }
    }

    /**
     * Marks each page from from to to inclusive, e.g. 3 and 5 add pages 3, 4 and 5.
     */
    private void addPages(int from, int to) {
        synchronized (mDownloadedPagesHash) {
            for (int i = from; i <= to; i++) {
                mDownloadedPagesHash.add(i);
            }
        }
    }

    /**
     * Resets the map to every range with no document, then queues a download for each chunk that
     * is missing or empty and marks the other ranges' pages as downloaded.
     */
    private void initRangeDocuments(final MyLibraryItem item) {
        List<PdfRange> ranges = item.getRangeList();

        synchronized (mRangeDocuments) {
            mRangeDocuments.clear();
            for (PdfRange chunk : ranges) {
                mRangeDocuments.put(chunk, null);
            }
        }

        // The pool has one thread and a task queue as long as the range list, and executeNext
        // hands it a new task only after the previous one completes, so chunks download one by
        // one.
        if (!ranges.isEmpty()) {
            mPool = new ThreadPool("PdfDocumentController-DownloadManager", new ThreadPoolExecutor(1, 1,
                    1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(ranges.size()),
                    new ThreadPool.DefaultThreadFactory("PdfDocumentController-DownloadManager") {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread t = super.newThread(runnable);
                            t.setPriority(Thread.MIN_PRIORITY + 1);
                            return t;
                        }
                    }));
            mQueue = new ArrayBlockingQueue<>(ranges.size());

            for (final PdfRange range : ranges) {
    			try {
                    File chunk = range.getPdfFile(item);
                    // A zero-length file counts as missing. The download writes to a temp file in
                    // the cache and is copied to the range's path only on success.
                    if (!chunk.exists() || chunk.length() == 0) {
                        range.downloadTask = new DownloadTask(
                                2,
                                range.DownloadUrs,
                                File.createTempFile("chunk", range.toString(), DataStorageHelper.getCacheDir("temp")),
                                item);
                        range.downloadTask.setOnProgressUpdateListener(new DownloadTask.OnProgressUpdateListener() {
                            @Override
                            public void onProgressUpdate(long loaded, long total) {
                                // Percent of bytes loaded, truncated; e.g. 37 of 200 bytes gives
                                // 18.5, so 18.
                                float difVal = loaded * 100 * 1.f / total;
                                int val = (int) difVal;
                                // An event is posted only when progress moves at least 5 points
                                // and stays under 100, e.g. 20 to 24 is skipped but 20 to 26 is
                                // posted; reaching 100 is left to the completion event.
                                if (range.progress != val && val < 100 && Math.abs(range.progress - val) >= 5) {
                                    range.progress = val;
                                    DownloadEvent progressEvent = new DownloadEvent(mItem, MyLibraryItem.STATE_HAS_PDF, range);
                                    progressEvent.completed = false;
                                    // Bus failures are reported rather than thrown, so the
                                    // download task keeps running.
                                    try {
                                        RxBus.getDefault().postEvent(progressEvent);
                                    } catch (Throwable throwable) {
                                        ServiceLocator.getInstance().getCrashReportService().sendHandledException(throwable);
                                    }
                                }
                            }
                        });
                        range.downloadTask.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
                            @Override
                            public void onDownloadComplete(boolean isSuccess, File file) {
                                if (isSuccess) {
                                    try {
                                        FileUtil.copyFile(file, range.getPdfFile(mItem), true);
                                        FileUtil.deleteFile(file);
                                        range.downloadTask = null;
                                        range.progress = 100;
                                        // Pages are marked and the chunk is opened and cached
                                        // through getDocument before the completion event is
                                        // posted.
                                        addPages(range.From, range.To);

                                        getDocument(range.From);

                                        try {
                                            RxBus.getDefault().postEvent(new DownloadEvent(mItem, MyLibraryItem.STATE_HAS_PDF, range));
                                        } catch (Throwable throwable) {
                                            ServiceLocator.getInstance().getCrashReportService().sendHandledException(throwable);
                                        }
                                    } catch (IOException e) {
                                        // If the copy fails, downloadTask stays set, so
                                        // getDocument will not open this range and its pages stay
                                        // unmarked.
                                        e.printStackTrace();
                                    }
                                }
                                // Runs on success and failure alike, so one failed chunk does not
                                // stall the rest of the queue.
                                executeNext();
                            }
                        });
                        synchronized (mQueue) {
                            mQueue.offer(range);
                        }
                    } else {
                        addPages(range.From, range.To);
                    }
    			}
    			catch (Throwable e) {
    				// A failure while preparing one range is printed and the loop moves on; that
    				// range is not queued.
    				e.printStackTrace();
    			}
            }
            // Starts the first queued download; later ones are chained from each completion
            // listener.
            executeNext();
        }
    }

    /**
     * Drops queued ranges whose task is already null, then submits the first one that still has a
     * task and stops; an empty queue does nothing.
     */
    private void executeNext() {
        synchronized (mQueue) {
            while (!mQueue.isEmpty()) {
                PdfRange chunk = mQueue.poll();
                if (chunk.downloadTask != null) {
                    mPool.execute(chunk.downloadTask);
                    return;
                }
            }
        }
    }

    private void onDownloadComplete(DownloadEvent event) {
        // A STATE_HAS_PDF event without a tag is treated as the whole file arriving. Once it is consistent,
        // chunk downloads stop and their files are deleted.
        if (event.item.equals(mItem) && event.state == MyLibraryItem.STATE_HAS_PDF && event.tag == null) {
            if (mItem.checkPdfFileConsistency()) {
                stopChunkDownloads(true);
            }
        } else if (event.item.equals(mItem) && event.state == MyLibraryItem.STATE_HAS_LICENSE) {
            synchronized (mRangeDocuments) {
                if (mDoc == null && !mItem.checkPdfFileConsistency() && mRangeDocuments.isEmpty()) {
                    // initRangeDocuments locks the map again; Java monitors are reentrant, so this
                    // does not deadlock.
                    initRangeDocuments(mItem);
                }
            }
        }
    }

    public synchronized PdfDocument getDocument(int pageNumber) {
        return getDocument(pageNumber, false);
    }

    /**
     * Holds the controller's lock for the whole lookup. Once the complete file passes the
     * consistency check, it is opened once and returned for every page. Otherwise the range
     * containing pageNumber is used, and null is returned when no range covers it, when its chunk
     * is still pending or when the chunk has no pages.
     */
    public synchronized PdfDocument getDocument(int pageNumber, boolean priorityDownload) {
        if (mDoc != null) {
			return mDoc;
        }
        if (mItem.checkPdfFileConsistency()) {
            mDoc = new PdfDocument(mItem, clientNumber, deviceId, activationPassword);
            return mDoc;
        }

        synchronized (mRangeDocuments) {
            for (PdfRange range : mRangeDocuments.keySet()) {
                if (pageNumber >= range.From && pageNumber <= range.To) {
                    PdfDocument document = mRangeDocuments.get(range);
                    if (document == null) {
                        File file = range.getPdfFile(mItem);
                        if (file.exists() && range.downloadTask == null) {
                            document = new PdfDocument(file, mItem, clientNumber, deviceId, activationPassword);
                            // Chunk pages count from the range start, so the offset is From - 1,
                            // e.g. 4 for a range covering pages 5 to 8.
                            document.setStartPageOffset(range.From - 1);
                            if (document.getPageCount() > 0) {
                                mRangeDocuments.put(range, document);
                                addPages(range.From, range.To);
                            } else {
                                document.requestRelease();
                                Timber.e("PdfDocumentController", "There are no pages in the pdf. " + file.getAbsolutePath() + " Size=" + file.length());
                                document = null;
                            }
                        } else if (priorityDownload && range.downloadTask != null) {
                            synchronized (mQueue) {
                                if (mQueue.contains(range)) {
                                    PdfRange firstInQueue = mQueue.peek();
                                    if (!range.equals(firstInQueue)) {
                                        mQueue.remove(firstInQueue);
                                        mQueue.offer(firstInQueue);
                                    } else {
                                        document = null;
                                    }
                                }
                            }
                        }
                    }
                    return document;
                }
            }
        }
        return null;
    }

    /**
     * Releases the whole document, cancels chunk downloads while keeping their files, and stops
     * listening for events.
     */
    public void release() {
        if (mDoc != null) {
            mDoc.requestRelease();
            mDoc = null;
        }

        stopChunkDownloads(false);
        if (mDownloadSubscription != null) {
            mDownloadSubscription.dispose();
        }
    }

    public boolean isDocumentValid() {
        // True in chunk mode; with a complete file, it requires an opened document whose native
        // handle is non-zero.
        return !mItem.checkPdfFileConsistency() || (mDoc != null && mDoc.m_nativePdfDoc != 0);
    }

    /**
     * Clearing the queue first keeps any later executeNext call from starting another task. Tasks
     * are cancelled, chunk files are deleted only when clearFiles is true, open chunk documents
     * are released, the map is emptied and the pool shut down.
     */
    private void stopChunkDownloads(boolean clearFiles) {
        if (mQueue != null) {
            synchronized (mQueue) {
                mQueue.clear();
            }
        }

        synchronized (mRangeDocuments) {
            for (PdfRange range : mRangeDocuments.keySet()) {
                if (range.downloadTask != null) {
                    range.downloadTask.cancel();
                }
                if (clearFiles) {
                    File f = range.getPdfFile(mItem);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
            for (PdfDocument document : mRangeDocuments.values()) {
                if (document != null) {
                    document.requestRelease();
                }
            }
            mRangeDocuments.clear();
        }
        if (mPool != null) {
            mPool.shutdown();
        }
    }

    /**
     * Any page counts as downloaded while the whole document is open; otherwise only pages of
     * chunks on disk do.
     */
    public boolean isDownloadedPage(int index) {
        if (mDoc != null) {
            return true;
        }
        synchronized (mDownloadedPagesHash) {
            return mDownloadedPagesHash.contains(index);
        }
    }

    /**
     * Returns 100 with a whole document, the progress of the first range covering index, or 0 when
     * no range covers it.
     */
    public int getCompleteProgress(int index) {
        if (mDoc != null) {
            return 100;
        }
        synchronized (mRangeDocuments) {
            for (PdfRange range : mRangeDocuments.keySet()) {
                if (index >= range.From && index <= range.To) {
                    return range.progress;
                }
            }
        }
        return 0;
    }

    public MyLibraryItem getMyLibraryItem() {
        return mItem;
    }
}
