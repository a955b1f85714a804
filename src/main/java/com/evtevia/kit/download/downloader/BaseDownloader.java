/*
 * Drives one model through a load-from-storage-or-download cycle and reports the outcome on two
 * observables. start queues work on the IO queue, which marks the status pending and looks the
 * resource up in storage. Only if that lookup fails does it download, write the result back
 * through addToStorage and wait for storage to report it. downloadStatus then gets a success or
 * error followed by completion, and downloadFinished gets true followed by completion. Subclasses
 * supply the HTTP operation and set downloaderMetadata, which also defines equality.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.model.KITEtag;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

public abstract class BaseDownloader<T> implements RefreshableDownloader<T> {

    protected final FileDescriptor fileDescriptor;
    /**
     * Set by subclass constructors and the sole input of equals and hashCode, so two downloaders
     * with equal metadata count as the same.
     */
    protected DownloaderMetadata downloaderMetadata;

    private final Class<T> modelClass;
    private final StorageSystem storageSystem;
    private final IOQueue ioQueue;
    private final EtagLocalStorage etagLocalStorage;

    private final SCRATCHObservableImpl<Boolean> downloadFinished = new SCRATCHObservableImpl<>(true);
    /**
     * Receives the download operation started in downloadResourceAndNotify; cancel acts on
     * everything registered here.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHObservableStateImpl<T> downloadStatus = new SCRATCHObservableStateImpl<>();
    /**
     * When true, successes, cancellations and download decisions are logged. Failures other than
     * cancellation are logged either way.
     */
    protected boolean shouldLogAllDownloads = false;

    protected BaseDownloader(Class<T> modelClass,
                             StorageSystem storageSystem,
                             FileDescriptor fileDescriptor,
                             IOQueue ioQueue,
                             EtagLocalStorage etagLocalStorage) {
        this.modelClass = modelClass;
        this.storageSystem = storageSystem;
        this.fileDescriptor = fileDescriptor;
        this.ioQueue = ioQueue;
        this.etagLocalStorage = etagLocalStorage;
    }

    @Override
    public DownloaderMetadata metadata() {
        return this.downloaderMetadata;
    }

    @Override
    public FileDescriptor fileDescriptor() {
        return this.fileDescriptor;
    }

    @Override
    public boolean shouldLogAllDownloads() {
        return this.shouldLogAllDownloads;
    }

    @Override
    public void start() {
        start(true);
    }

    @Override
    public void start(boolean downloadIfNotPresent) {
        // The lookup is not run on the caller's thread; it is deferred to the IO queue.
        this.ioQueue.add(new SCRATCHQueueTaskWithWeakParent<BaseDownloader<T>>(this) {
            @Override
            protected void run(BaseDownloader<T> parent) {
                parent.watchForResourceBeingDownloaded(downloadIfNotPresent);
            }
        });
    }

    @SuppressWarnings("Convert2MethodRef")
    private void watchForResourceBeingDownloaded(boolean downloadIfNotPresent) {
        this.downloadStatus.notifyPending();

        // A failed storage lookup is the only path to a download. A found resource goes straight
        // to the success handler.
        findResource()
                .onErrorReturn(new SCRATCHFunctionWithWeakParent<SCRATCHOperationError, SCRATCHPromise<T>, BaseDownloader<T>>(this) {
                    @Override
                    public SCRATCHPromise<T> apply(SCRATCHOperationError error, @Nonnull BaseDownloader<T> parent) {
                        return parent.downloadResource(downloadIfNotPresent);
                    }

                    // Used in place of apply when the parent link is gone, as the error message
                    // states. The rejected 404 then flows to the error handler below.
                    @Override
                    protected SCRATCHPromise<T> defaultValue() {
                        SCRATCHError error = new SCRATCHError(404,
                                "Resource not found because link with parent BaseDownloader has been broken");
                        return SCRATCHPromise.rejected(error);
                    }
                })
                .then(new SCRATCHConsumerWithWeakParent<T, BaseDownloader<T>>(this) {
                    @Override
                    public void accept(T model, @Nonnull BaseDownloader<T> parent) {
                        parent.dispatchSuccess(model);

                        if (shouldLogAllDownloads) {
                            String className = parent.getClass().getSimpleName();
                            String downloadedUrl = parent.fileDescriptor.getRemoteUrl();
                            TelemetryServiceDelegate.log(className, "Successfully downloaded " + downloadedUrl);
                        }
                    }
                }, new SCRATCHConsumerWithWeakParent<SCRATCHOperationError, BaseDownloader<T>>(this) {
                    @Override
                    public void accept(SCRATCHOperationError error, @Nonnull BaseDownloader<T> parent) {
                        // A cancellation is logged only when verbose logging is on, and never as
                        // an error. Every other failure is reported as a non-fatal error
                        // regardless of the flag. Both paths still end in dispatchError.
                        boolean isCancelledError = error instanceof SCRATCHCancelledError;
                        if (isCancelledError && parent.shouldLogAllDownloads) {
                            String className = parent.getClass().getSimpleName();
                            String cancelledUrl = parent.fileDescriptor.getRemoteUrl();
                            TelemetryServiceDelegate.log(className, "Download of " + cancelledUrl + " has been cancelled");

                        } else if (!isCancelledError) {
                            String errorMsg = "Failed to download " + parent.fileDescriptor.getRemoteUrl();
                            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.DOWNLOAD_ERROR_TITLE, errorMsg, error);
                        }

                        parent.dispatchError(error);
                    }
                });
    }

    @SuppressWarnings("SameParameterValue")
    private void dispatchError(SCRATCHOperationError error) {
        this.downloadStatus.notifyErrors(Collections.singletonList(error));
        this.downloadStatus.dispatchOnCompleted();

        this.downloadFinished.notifyEvent(true);
        this.downloadFinished.dispatchOnCompleted();
    }

    private void dispatchSuccess(T model) {
        this.downloadStatus.notifySuccess(model);
        this.downloadStatus.dispatchOnCompleted();

        this.downloadFinished.notifyEvent(true);
        this.downloadFinished.dispatchOnCompleted();
    }

    /**
     * Logs nothing unless shouldLogAllDownloads is set; the message records whether a download
     * will be attempted.
     */
    private void logDownload(boolean downloadIfNotPresent) {
        if (this.shouldLogAllDownloads) {
            String beginning;
            if (downloadIfNotPresent) {
                beginning = "Will try to download: ";
            } else {
                beginning = "File is not present but we will not try to download because downloadIfNotPresent is false: ";
            }

            TelemetryServiceDelegate.log(getClass().getSimpleName(), beginning + this.fileDescriptor.getRemoteUrl());
        }
    }

    @SuppressWarnings({"FieldCanBeLocal", "Convert2MethodRef"})
    private SCRATCHPromise<T> downloadResource(boolean downloadIfNotPresent) {
        logDownload(downloadIfNotPresent);

        SCRATCHPromise<FileDescriptor> downloadPromise = downloadIfNotPresent ? downloadResourceAndNotify() : SCRATCHPromise.resolved(this.fileDescriptor);
        return downloadPromise.onSuccessReturn(new SCRATCHFunctionWithWeakParent<FileDescriptor, SCRATCHPromise<T>, BaseDownloader<T>>(this) {
            @Override
            public SCRATCHPromise<T> apply(FileDescriptor fileDescriptor, @Nonnull BaseDownloader<T> parent) {
                return parent.watchForResource();
            }

            @Override
            protected SCRATCHPromise<T> defaultValue() {
                SCRATCHError error = new SCRATCHError(404,
                        "Resource not found because link with parent BaseDownloader has been broken");
                return SCRATCHPromise.rejected(error);
            }
        });
    }

    @SuppressWarnings({"FieldCanBeLocal", "Convert2MethodRef"})
    private SCRATCHPromise<T> watchForResource() {
        return SCRATCHPromise.fromSingle(this.storageSystem.watchForResource(this.fileDescriptor, this.modelClass)
                .filter(SCRATCHStateData::isSuccess)
                .map(SCRATCHStateData::getData)
                .first());
    }

    private SCRATCHPromise<T> findResource() {
        return this.storageSystem.findResource(this.fileDescriptor, this.modelClass);
    }

    @SuppressWarnings("Convert2MethodRef")
    private SCRATCHPromise<FileDescriptor> downloadResourceAndNotify() {
        SCRATCHOperation<T> downloadOperation = getDownloadOperation();
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadOperation, this.subscriptionManager)
                .onSuccessReturn(new SCRATCHFunctionWithWeakParent<T, SCRATCHPromise<FileDescriptor>, BaseDownloader<T>>(this) {
                    @Override
                    protected SCRATCHPromise<FileDescriptor> apply(T model, @Nonnull BaseDownloader<T> parent) {
                        return parent.addToStorage(model);
                    }

                    @Override
                    protected SCRATCHPromise<FileDescriptor> defaultValue() {
                        return SCRATCHPromise.rejected(new SCRATCHError(404,
                                "Resource not found because link with parent BaseDownloader has been broken"));
                    }
                });
    }

    @Override
    public void cancel() {
        // Acts only on what the subscription manager holds, which includes the operation started
        // in downloadResourceAndNotify.
        this.subscriptionManager.cancel();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> downloadStatus() {
        return this.downloadStatus;
    }

    @Override
    public SCRATCHObservable<Boolean> downloadFinished() {
        return this.downloadFinished;
    }

    @Override
    public SCRATCHPromise<FileDescriptor> addToStorage(T t) {
        // The etag is stored under the remote URL before the model is written, so it is recorded
        // even if the write later fails asynchronously. Subclasses that pass null etag storage
        // skip this step. A synchronous exception from either call is logged and turned into a
        // rejected promise with code 0 and the exception's message.
        FileDescriptor fileDescriptor = this.fileDescriptor;
        try {
            if (t instanceof KITEtag && this.etagLocalStorage != null) {
                String etag = ((KITEtag) t).etag();
                this.etagLocalStorage.putEtag(fileDescriptor.getRemoteUrl(), etag);
            }

            return this.storageSystem.write(fileDescriptor, this.modelClass, t);
        } catch (Exception e) {
            String errorMessage = "Failed to save " + this.fileDescriptor.getRemoteUrl();
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.ADD_TO_STORAGE_ERROR_TITLE, errorMessage, e);
            return SCRATCHPromise.rejected(new SCRATCHError(0, e.getMessage()));
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A downloader equals another Downloader with equal metadata. It also equals a bare
        // DownloaderMetadata equal to its own, so it can be matched against either.
        if (this == obj) return true;

        boolean equals = false;
        if (obj instanceof Downloader) {
            equals = ((Downloader<?>) obj).metadata().equals(this.metadata());
        } else if (obj instanceof DownloaderMetadata) {
            equals = ((DownloaderMetadata) obj).equals(this.metadata());
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.downloaderMetadata);
    }

    /**
     * Called only when no stored copy is found and downloadIfNotPresent is true.
     */
    @Override
    public abstract SCRATCHOperation<T> getDownloadOperation();

}
