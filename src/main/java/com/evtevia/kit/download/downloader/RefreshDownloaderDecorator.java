/*
 * Runs one refresh of a RefreshableDownloader's content and publishes the outcome on its own
 * status stream. start() runs the wrapped downloader's operation under the subscription manager,
 * stores the value through addToStorage, and only then emits a success state; a rejection emits an
 * error state instead. Callbacks hold the decorator weakly and reach it through the parent they
 * receive. Metadata and downloadFinished come from the wrapped downloader.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;

import javax.annotation.Nonnull;

public class RefreshDownloaderDecorator<T> implements Downloader<T> {

    /**
     * Owns the subscription made when start() runs the operation; cancel() cancels it before
     * cancelling the wrapped downloader.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Status stream filled only by dispatchSuccessfulRefresh and dispatchFailedRefresh, not by the
     * wrapped downloader's own status.
     */
    private final SCRATCHObservableImpl<SCRATCHStateData<T>> downloadStatus = new SCRATCHObservableImpl<>(true);

    private final RefreshableDownloader<T> refreshableDownloader;

    public RefreshDownloaderDecorator(RefreshableDownloader<T> refreshableDownloader) {
        this.refreshableDownloader = refreshableDownloader;
    }

    @Override
    public DownloaderMetadata metadata() {
        return refreshableDownloader.metadata();
    }

    @Override
    public void start() {
        SCRATCHOperation<T> downloadOperation = refreshableDownloader.getDownloadOperation();
        // The start-of-refresh log is written only when the wrapped downloader asks for all
        // downloads to be logged.
        if (refreshableDownloader.shouldLogAllDownloads()) {
            TelemetryServiceDelegate.log(refreshableDownloader.getClass().getSimpleName(), "Will try to refresh: " + refreshableDownloader.fileDescriptor().getRemoteUrl());
        }

        SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadOperation, subscriptionManager)
                .onSuccessReturn(new SCRATCHFunctionWithWeakParent<T, SCRATCHPromise<T>, RefreshDownloaderDecorator<T>>(this) {
                    @Override
                    protected SCRATCHPromise<T> apply(T t, @Nonnull RefreshDownloaderDecorator<T> parent) {
                        // Storing must resolve before success is dispatched; its FileDescriptor
                        // result is dropped and the promise resolves with the downloaded value t,
                        // so the success handler gets the content itself.
                        return parent.refreshableDownloader.addToStorage(t).onSuccessReturn(fileDescriptor -> SCRATCHPromise.resolved(t));
                    }

                    @Override
                    protected SCRATCHPromise<T> defaultValue() {
                        // Used when the weak link to this decorator is gone: the chain continues
                        // as a rejection with a 404 error instead of a value.
                        return SCRATCHPromise.rejected(new SCRATCHError(404, "Resource not found because link with parent RefreshDownloaderDecorator has been broken"));
                    }
                }).then(new SCRATCHConsumerWithWeakParent<T, RefreshDownloaderDecorator<T>>(this) {
                    @Override
                    protected void accept(T t, @Nonnull RefreshDownloaderDecorator<T> parent) {
                        parent.dispatchSuccessfulRefresh(t);
                    }
                }, new SCRATCHConsumerWithWeakParent<SCRATCHOperationError, RefreshDownloaderDecorator<T>>(this) {
                    @Override
                    protected void accept(SCRATCHOperationError scratchOperationError, @Nonnull RefreshDownloaderDecorator<T> parent) {
                        parent.dispatchFailedRefresh(scratchOperationError);
                    }
                });
    }

    @Override
    public void start(boolean restart) {
        // The restart flag is ignored; both overloads run the same full refresh.
        start();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> downloadStatus() {
        return downloadStatus;
    }

    @Override
    public SCRATCHObservable<Boolean> downloadFinished() {
        // Delegated as is, so it reflects the wrapped downloader rather than refreshes driven
        // through this decorator.
        return refreshableDownloader.downloadFinished();
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
        refreshableDownloader.cancel();
    }

    private void dispatchSuccessfulRefresh(T value) {
        if (refreshableDownloader.shouldLogAllDownloads()) {
            TelemetryServiceDelegate.log(refreshableDownloader.getClass().getSimpleName(), "Successfully refreshed: " + refreshableDownloader.fileDescriptor().getRemoteUrl());
        }
        downloadStatus.notifyEvent(SCRATCHStateData.createSuccess(value));
    }

    private void dispatchFailedRefresh(SCRATCHOperationError error) {
        boolean cancelledError = error instanceof SCRATCHCancelledError;
        // Cancellation is logged only when full logging is on, and then as a plain log under this
        // decorator's class name; any other error is always reported as a non-fatal refresh error.
        if (cancelledError && refreshableDownloader.shouldLogAllDownloads()) {
            TelemetryServiceDelegate.log(this.getClass().getSimpleName(), "Refresh of " + refreshableDownloader.fileDescriptor().getRemoteUrl() + " has been cancelled");
        } else if (!cancelledError) {
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.REFRESH_ERROR_TITLE, "Failed to refresh " + refreshableDownloader.fileDescriptor().getRemoteUrl(), error);
        }
        // Both cancellation and failure end in the same error state, with null as its second
        // argument.
        downloadStatus.notifyEvent(SCRATCHStateData.createWithError(error, null));
    }
}
