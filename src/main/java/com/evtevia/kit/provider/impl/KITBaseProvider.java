/*
 * Supplies one model of type T to subscribers through a single shared observable, loading it
 * either from a downloader or from local storage. Subclasses choose the downloader and the file
 * descriptor, the first load goes through observeResources, and later loads go through refresh. A
 * download happens when a downloader queue exists and the device is online; otherwise storage is
 * read. Downloaders, the refresh decorator and the status subscriptions all join one subscription
 * manager, so cancel tears them all down together.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.RefreshDownloaderDecorator;
import com.evtevia.kit.download.downloader.RefreshableDownloader;
import com.evtevia.kit.download.downloader.queue.DownloaderMetadataDownloadQueueFilter;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public abstract class KITBaseProvider<T> implements KITProvider<T> {
    /**
     * Collects every downloader reference, refresh decorator and status subscription this provider
     * creates, adding more on each observe or refresh until cancel tears them down.
     */
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHObservableImpl<SCRATCHStateData<T>> observable = new SCRATCHObservableImpl<>(true);
    private final Class<T> modelClass;
    /**
     * May be null; a null queue turns downloading off and lets refresh read storage instead.
     */
    protected final DownloaderQueue downloaderQueue;
    protected final IOQueue ioQueue;
    private final StorageSystem storageSystem;
    private final SCRATCHConnectivityService connectivityService;

    public KITBaseProvider(Class<T> modelClass,
                           DownloaderQueue downloaderQueue,
                           IOQueue ioQueue,
                           StorageSystem storageSystem,
                           SCRATCHConnectivityService connectivityService) {
        this.modelClass = modelClass;
        this.downloaderQueue = downloaderQueue;
        this.ioQueue = ioQueue;
        this.storageSystem = storageSystem;
        this.connectivityService = connectivityService;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> observable() {
        return observable;
    }

    /**
     * Needs both a queue and a connection type other than NO_INTERNET, so a provider built with a
     * queue while offline gets false here and refresh moves on to the storage check.
     */
    private boolean canPerformDownload() {
        return downloaderQueue != null && connectivityService.getConnectionType() != SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
    }

    /**
     * By default storage backs refresh only when no queue was given, so a provider that has a
     * queue but is offline reports an error rather than stored data; subclasses may widen this.
     */
    protected boolean canFetchFromStorageSystem() {
        return downloaderQueue == null;
    }


    @Override
    public void refresh() {
        if (canPerformDownload()) {
            createAndStartDownloaderDecorator();
        } else if (canFetchFromStorageSystem()) {
            fetchResourcesFromStorageSystem();
        } else {
            // Neither a download nor a storage read is allowed, so subscribers receive a
            // one-element error list with code 0 rather than no event at all.
            List<SCRATCHOperationError> errors = new ArrayList<>();
            errors.add(new SCRATCHError(0, ""));
            dispatchErrors(errors);
        }
    }

    /**
     * Does nothing, and sends no event, when the downloader from getDownloader is not refreshable.
     */
    private void createAndStartDownloaderDecorator() {
        Downloader<T> downloader = getDownloader();
        if (downloader instanceof RefreshableDownloader) {
            // Pulls from the queue any pending downloader that the filter matches by this
            // downloader's metadata, before the refreshing one starts.
            downloaderQueue.remove(new DownloaderMetadataDownloadQueueFilter(downloader.metadata()));
            subscriptionManager.add(new SCRATCHObjectReference<>(downloader));
            RefreshDownloaderDecorator refreshDownloaderDecorator = new RefreshDownloaderDecorator<>((RefreshableDownloader) downloader);
            subscriptionManager.add(refreshDownloaderDecorator);
            refreshDownloaderDecorator.downloadStatus().subscribe(new SCRATCHObservableStateDataWithWeakParent<T, KITBaseProvider<T>>(subscriptionManager, this) {
                @Override
                protected void onData(T item, KITBaseProvider<T> parent) {
                    parent.dispatchSuccess(item);
                }

                @Override
                protected void onError(SCRATCHOperationError error, KITBaseProvider<T> parent) {
                    parent.fetchResourcesFromStorageSystem();
                }
            });
            refreshDownloaderDecorator.start();
        }
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    /**
     * Subclass constructors call this last, after their own fields are set, because getDownloader
     * and getFileDescriptor read those fields.
     */
    protected void observeResources() {
        if (canPerformDownload()) {
            observeDownloader();
        } else {
            // Unlike refresh, this branch skips canFetchFromStorageSystem and runs the read on the
            // IO queue instead of the calling thread.
            enqueueFetchResourcesFromStorageSystem();
        }
    }

    private void observeDownloader() {
        Downloader<T> downloader = getDownloader();
        subscriptionManager.add(new SCRATCHObjectReference<>(downloader));
        downloaderQueue.add(downloader);
        downloader.downloadStatus().subscribe(new SCRATCHObservableStateDataWithWeakParent<T, KITBaseProvider<T>>(subscriptionManager, this) {
            @Override
            protected void onData(T item, KITBaseProvider<T> parent) {
                parent.dispatchSuccess(item);
            }

            @Override
            protected void onError(SCRATCHOperationError error, KITBaseProvider<T> parent) {
                parent.dispatchErrors(Collections.singletonList(error));
            }
        });
    }

    private void enqueueFetchResourcesFromStorageSystem() {
        ioQueue.add(new SCRATCHQueueTaskWithWeakParent<KITBaseProvider<T>>(this) {
            @Override
            protected void run(KITBaseProvider<T> parent) {
                parent.fetchResourcesFromStorageSystem();
            }
        });
    }

    /**
     * Reads the descriptor's resource as modelClass and relays either outcome; refresh and a
     * failed refresh call it directly, while observeResources reaches it through the IO queue.
     */
    private void fetchResourcesFromStorageSystem() {
        storageSystem.findResource(getFileDescriptor(), modelClass).then(new SCRATCHConsumerWithWeakParent<T, KITBaseProvider<T>>(this) {
            @Override
            protected void accept(T data, @Nonnull KITBaseProvider<T> parent) {
                parent.dispatchSuccess(data);
            }
        }, new SCRATCHConsumerWithWeakParent<SCRATCHOperationError, KITBaseProvider<T>>(this) {
            @Override
            protected void accept(SCRATCHOperationError data, @Nonnull KITBaseProvider<T> parent) {
                parent.dispatchError(data);
            }
        });
    }

    private void dispatchError(SCRATCHOperationError error) {
        dispatchErrors(Collections.singletonList(error));
    }

    private void dispatchSuccess(T item) {
        observable.notifyEvent(SCRATCHStateData.createSuccess(item));
    }

    private void dispatchErrors(List<SCRATCHOperationError> errors) {
        observable.notifyEvent(SCRATCHStateData.createWithErrors(errors, null));
    }

    protected abstract Downloader<T> getDownloader();

    protected abstract FileDescriptor getFileDescriptor();
}
