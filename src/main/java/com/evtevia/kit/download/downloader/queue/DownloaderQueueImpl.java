/*
 * Runs downloaders with at most four active at once. add and remove only post tasks to a serial
 * queue; each task edits the waiting and active lists and then calls startNext. startNext sorts
 * the waiting list with a fresh comparator from the provider and starts its head until four are
 * active. Each started downloader gets its own subscription manager, so when its downloadFinished
 * stream emits, a task removes that downloader and starts the next. cancel drops those
 * subscriptions, clears both lists and cancels the active downloaders.
 */
package com.evtevia.kit.download.downloader.queue;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloaderQueueImpl implements DownloaderQueue {
    /**
     * A fifth downloader stays in the waiting list until an active one leaves the active list.
     */
    private final static int MAX_CONCURRENT_DOWNLOADS = 4;
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Every list and map change below runs inside a task on this queue, which runs tasks one after
     * another.
     */
    private final SCRATCHExecutionQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    /**
     * Queue of the downloaders waiting to start. Access must only be done on the {@link #serialQueue}.
     */
    private final List<Downloader<?>> queue = new ArrayList<>();
    /**
     * Queue of the downloaders that are currently downloading. Access must only be done on the {@link #serialQueue}.
     */
    private final List<Downloader<?>> activeDownloaders = new ArrayList<>();
    /**
     * Holds the finished-event subscription for each started downloader, keyed by the downloader's
     * equals and hashCode; the entry is cancelled and removed when that downloader is removed by a
     * finished event or by a filter.
     */
    private final Map<Downloader<?>, SCRATCHSubscriptionManager> pendingDownloaderSubscriptionManagers = new HashMap<>();

    private final DownloaderQueueComparatorProvider downloaderQueueComparatorProvider;

    public DownloaderQueueImpl(final DownloaderQueueComparatorProvider downloaderQueueComparatorProvider) {
        this.downloaderQueueComparatorProvider = downloaderQueueComparatorProvider;
    }

    @Override
    public void add(final Downloader downloader) {
        // A single add goes through the batch path, so it gets the same duplicate check and start
        // logic.
        add(Collections.<Downloader>singletonList(downloader));
    }

    @Override
    public void add(final List<Downloader> downloaders) {
        addWithSerialQueue(downloaders);
    }

    private void addWithSerialQueue(final List<Downloader> downloaders) {
        // The task holds its parent weakly and gets it as the run argument, so a waiting task does
        // not keep the queue alive.
        serialQueue.add(new SCRATCHQueueTaskWithWeakParent<DownloaderQueueImpl>(this) {
            @Override
            public void run(final DownloaderQueueImpl downloaderQueue) {
                for (final Downloader downloader : downloaders) {
                    // A downloader already waiting or active is not added again; start(false) is
                    // called on it instead and the lists stay unchanged.
                    if (downloaderQueue.isDownloaderInQueueOrActive(downloader)) {
                        downloader.start(false);
                    } else {
                        downloaderQueue.queue.add(downloader);
                    }
                }
                // Called once after the whole batch is in the list, so the downloaders started
                // first are picked by priority across the batch, not by their order in it.
                downloaderQueue.startNext();
            }
        });
    }

    private boolean isDownloaderInQueueOrActive(final Downloader<?> downloader) {
        return queue.contains(downloader) || activeDownloaders.contains(downloader);
    }

    @Override
    public void remove(final DownloadQueueFilter downloadQueueFilter) {
        removeWithSerialQueue(downloadQueueFilter);
    }

    private void removeWithSerialQueue(final DownloadQueueFilter downloadQueueFilter) {
        serialQueue.add(new SCRATCHQueueTaskWithWeakParent<DownloaderQueueImpl>(this) {
            @Override
            public void run(final DownloaderQueueImpl downloaderQueueImpl) {
                // Matching waiting downloaders are only dropped, while matching active ones are
                // also cancelled; startNext then fills the freed slots.
                removeDownloader(downloaderQueueImpl.queue, false, downloaderQueueImpl);
                removeDownloader(downloaderQueueImpl.activeDownloaders, true, downloaderQueueImpl);
                downloaderQueueImpl.startNext();
            }

            private void removeDownloader(final List<Downloader<?>> downloaders, final boolean cancelDownloaders, DownloaderQueueImpl downloaderQueueImpl) {
                final Iterator<Downloader<?>> iterator = downloaders.iterator();
                final List<Downloader<?>> downloadersToRemove = new ArrayList<>();
                while (iterator.hasNext()) {
                    final Downloader downloader = iterator.next();
                    if (downloadQueueFilter.shouldFilter(downloader)) {
                        if (cancelDownloaders) {
                            downloader.cancel();
                        }

                        downloadersToRemove.add(downloader);
                        // Dropping the subscription stops any later finished event from this
                        // downloader from posting another removal.
                        downloaderQueueImpl.cancelDownloaderSubscription(downloader);
                        iterator.remove();
                    }
                }
                downloaders.removeAll(downloadersToRemove);
            }
        });
    }

    private void cancelDownloaderSubscription(Downloader downloader) {
        if (pendingDownloaderSubscriptionManagers.containsKey(downloader)) {
            SCRATCHCancelableUtil.safeCancel(pendingDownloaderSubscriptionManagers.get(downloader));
            pendingDownloaderSubscriptionManagers.remove(downloader);
        }
    }

    private void removeDownloader(final Downloader downloader) {
        serialQueue.add(new SCRATCHQueueTaskWithWeakParent<DownloaderQueueImpl>(this) {
            @Override
            protected void run(final DownloaderQueueImpl downloaderQueue) {
                // Frees the slot and starts the next downloader before cancelling the finished one
                // and dropping its subscription, all within one serial task.
                downloaderQueue.activeDownloaders.remove(downloader);
                downloaderQueue.startNext();
                downloader.cancel();
                downloaderQueue.cancelDownloaderSubscription(downloader);
            }
        });
    }

    private void startNext() {
        // Active downloaders whose finished stream last emitted true are dropped first, so their
        // slots count as free.
        cleanActiveDownloadersIfNeeded();

        // Keeps starting downloaders until the waiting list is empty or four are active,
        // subscribing to each one after it starts.
        Downloader downloader = getNextDownloaderAndStart();
        while (downloader != null) {
            observeStartedDownloader(downloader);
            downloader = getNextDownloaderAndStart();
        }
    }

    private void observeStartedDownloader(Downloader<?> downloader) {
        SCRATCHSubscriptionManager downloaderFinishedSubscriptionManager = new SCRATCHSubscriptionManager();
        // Adding the per-downloader manager to the shared one lets cancel() drop every finished
        // subscription at once.
        subscriptionManager.add(downloaderFinishedSubscriptionManager);
        pendingDownloaderSubscriptionManagers.put(downloader, downloaderFinishedSubscriptionManager);

        // Any emitted value, true or false, leads to removal, which is posted as a new serial task
        // rather than done inside the callback.
        downloader.downloadFinished().subscribe(downloaderFinishedSubscriptionManager, this, new SCRATCHConsumer2<Boolean, DownloaderQueueImpl>() {
            @Override
            public void accept(Boolean aBoolean, DownloaderQueueImpl downloaderQueue) {
                downloaderQueue.removeDownloader(downloader);
            }
        });
    }

    private Downloader getNextDownloaderAndStart() {
        if (queue.size() > 0 && activeDownloaders.size() < MAX_CONCURRENT_DOWNLOADS) {
            // Sorting before each pick makes priority follow the latest reading position, because
            // createNew copies it each time.
            Collections.sort(queue, downloaderQueueComparatorProvider.createNew());
            Downloader downloader = queue.remove(0);
            downloader.start();
            activeDownloaders.add(downloader);
            return downloader;
        }
        return null;
    }

    private void cleanActiveDownloadersIfNeeded() {
        if (activeDownloaders.size() == 0) {
            return;
        }

        List<Downloader<?>> downloadersToRemove = new ArrayList<>();
        for (Downloader<?> downloader : new ArrayList<>(activeDownloaders)) {
            // The cast relies on downloadFinished returning a SCRATCHObservableImpl; a downloader
            // whose last value is false, or that has not emitted, stays active here.
            SCRATCHObservableImpl<Boolean> observableImpl = (SCRATCHObservableImpl<Boolean>)downloader.downloadFinished();
            Boolean lastResult = observableImpl.getLastResult();
            if (Boolean.TRUE.equals(lastResult)) {
                downloadersToRemove.add(downloader);
            }
        }

        if (downloadersToRemove.size() > 0) {
            activeDownloaders.removeAll(downloadersToRemove);
        }
    }

    @Override
    public void cancel() {
        // Subscriptions are dropped at once, while clearing the lists waits on the serial queue
        // behind any tasks already posted.
        subscriptionManager.cancel();
        serialQueue.add(new CancelQueueAndActiveDownloadersQueueTask(this));
    }

    private static class CancelQueueAndActiveDownloadersQueueTask extends SCRATCHQueueTaskWithWeakParent<DownloaderQueueImpl> {
        CancelQueueAndActiveDownloadersQueueTask(DownloaderQueueImpl parent) {
            super(parent);
        }

        @Override
        protected void run(final DownloaderQueueImpl downloaderQueueImpl) {
            downloaderQueueImpl.queue.clear();

            // Iterates over a copy, so a cancel callback cannot change the list being walked.
            for (Downloader<?> activeDownloader : new ArrayList<>(downloaderQueueImpl.activeDownloaders)) {
                activeDownloader.cancel();
            }
            downloaderQueueImpl.activeDownloaders.clear();
        }
    }
}
