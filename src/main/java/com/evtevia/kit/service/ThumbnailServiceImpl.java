/*
 * Produces and locates edition thumbnail files. For PDF issues, a release's thumbnail is
 * downloaded from the locale's PDF thumbnail URL. Otherwise ThumbnailOperation renders it from a
 * layout component by asking ImageService for an image stream and writing that stream to storage
 * at the release's descriptor. The default thumbnail is reused if already stored, or rendered once
 * from the placeholder layout on the operation queue; either way it is published through an
 * observable that emits it and then completes. The service's subscription manager holds the
 * default-thumbnail work so cancel() can stop it, and each ThumbnailOperation owns its own
 * manager.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.LayoutFactory;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.api.MediaDownloaderFactory;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.io.InputStream;
import java.util.HashMap;

import javax.annotation.Nonnull;

public class ThumbnailServiceImpl implements ThumbnailService {
    /**
     * Passed to ImageService as the thumbnail creation timeout, in seconds.
     */
    private static final int THUMBNAIL_GENERATION_TIMEOUT_IN_SECONDS = 10;

    /**
     * Fed only by notifyDefaultThumbnail.
     */
    private final SCRATCHObservableImpl<FileDescriptor> defaultThumbnailObservable = new SCRATCHObservableImpl<>(true);

    /**
     * Not final because cancel() swaps in a new manager after cancelling the old one.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final StorageSystem storageSystem;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final ImageService imageService;
    private final LayoutFactory layoutFactory;
    private final MediaDownloaderFactory mediaDownloaderFactory;
    private final StringService stringService;

    public ThumbnailServiceImpl(SCRATCHOperationQueue operationQueue,
                                SCRATCHDispatchQueue dispatchQueue,
                                StorageSystem storageSystem,
                                FileDescriptorBuilder fileDescriptorBuilder,
                                ImageService imageService,
                                LayoutFactory layoutFactory,
                                MediaDownloaderFactory mediaDownloaderFactory,
                                StringService stringService) {
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.storageSystem = storageSystem;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.imageService = imageService;
        this.layoutFactory = layoutFactory;
        this.mediaDownloaderFactory = mediaDownloaderFactory;
        this.stringService = stringService;
    }

    @Override
    public SCRATCHOperation<FileDescriptor> getEditionThumbnailOperation(Component rootComponent, KITRelease release) {
        // The descriptor keeps the release's local location; only its remote URL may be replaced
        // by the PDF thumbnail URL.
        FileDescriptor thumbnailFileDescriptor = createFinalThumbnailFileDescriptor(release.issue(), fileDescriptorBuilder.buildThumbnailDescriptor(release.id()));
        // PDF issues download the image from that URL; other issues render rootComponent into the
        // file.
        return release.issue().isPdf() ? mediaDownloaderFactory.getMedia(thumbnailFileDescriptor) : new ThumbnailOperation(operationQueue, dispatchQueue, storageSystem, imageService, rootComponent, thumbnailFileDescriptor);
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<FileDescriptor>> getExistingThumbnailFileDescriptor(String releaseId) {
        final FileDescriptor fileDescriptor = fileDescriptorBuilder.buildThumbnailDescriptor(releaseId);
        // Only checks for the file and creates nothing; the optional is empty when the file is
        // absent.
        return storageSystem.resourceExists(fileDescriptor)
                .map(resourceExists -> resourceExists ? SCRATCHOptional.ofNullable(fileDescriptor) : SCRATCHOptional.empty());
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<FileDescriptor>> watchEditionThumbnailFileDescriptor(String releaseId) {
        final FileDescriptor fileDescriptor = fileDescriptorBuilder.buildThumbnailDescriptor(releaseId);
        return storageSystem.watchForResource(fileDescriptor);
    }

    @Override
    public void createDefaultThumbnailIfNecessary() {
        FileDescriptor defaultThumbnailFileDescriptor = fileDescriptorBuilder.buildDefaultThumbnailDescriptor();
        // The existence check is asynchronous, and the callback reaches the service through a
        // weak-parent wrapper instead of capturing this.
        storageSystem.resourceExists(defaultThumbnailFileDescriptor)
                .onSuccess(new SCRATCHConsumerWithWeakParent<Boolean, ThumbnailServiceImpl>(this) {
                    @Override
                    protected void accept(Boolean exists, @Nonnull ThumbnailServiceImpl parent) {
                        // An existing file is published directly; a missing one is queued for
                        // generation rather than rendered inside this callback.
                        if (exists) {
                            parent.notifyDefaultThumbnail(defaultThumbnailFileDescriptor);
                        } else {
                            parent.enqueueGenerateDefaultThumbnail(defaultThumbnailFileDescriptor);
                        }
                    }
                });
    }

    @Override
    public SCRATCHObservable<FileDescriptor> defaultThumbnail() {
        return defaultThumbnailObservable;
    }

    @Override
    public void cancel() {
        // Cancels pending default-thumbnail work, then installs a fresh manager so work started by
        // later calls still has a manager to register with.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();
    }

    private void enqueueGenerateDefaultThumbnail(FileDescriptor defaultThumbnailFileDescriptor) {
        // Generation runs as a task on the operation queue, which also reaches the service through
        // a weak-parent wrapper.
        operationQueue.add(new SCRATCHQueueTaskWithWeakParent<ThumbnailServiceImpl>(this) {
            @Override
            protected void run(ThumbnailServiceImpl parent) {
                parent.generateDefaultThumbnail(defaultThumbnailFileDescriptor);
            }
        });
    }

    private void generateDefaultThumbnail(FileDescriptor defaultThumbnailFileDescriptor) {
        // The placeholder layout, with no parameters, is rendered as the default image.
        Component rootComponent = this.layoutFactory.createRootComponent("frontpage_placeholder", new HashMap<>());
        // The promise is tied to subscriptionManager so cancel() stops it. Only success publishes,
        // so a failed render leaves defaultThumbnail without an event.
        SCRATCHPromiseHelpers.startOperationAndGetPromise(new ThumbnailOperation(operationQueue, dispatchQueue, storageSystem, imageService, rootComponent, defaultThumbnailFileDescriptor), subscriptionManager)
                .onSuccess(this::notifyDefaultThumbnail);
    }

    private FileDescriptor createFinalThumbnailFileDescriptor(Issue issue, FileDescriptor thumbnailFileDescriptor) {
        // For PDF issues, StringService picks the issue locale (the current one, else the first
        // entry) and its PDF thumbnail URL is used. Other issues keep the builder's remote URL.
        final String remoteUrl = issue.isPdf() ? stringService.issueLocaleFromLocalizedEntry(issue.locales()).pdfThumbnailUrl() : thumbnailFileDescriptor.getRemoteUrl();
        // Base path, path and filename are copied unchanged from the built descriptor.
        return new FileDescriptor(thumbnailFileDescriptor.getBasePath(), thumbnailFileDescriptor.getPath(), thumbnailFileDescriptor.getFilename(), remoteUrl);
    }

    private void notifyDefaultThumbnail(FileDescriptor fileDescriptor) {
        // Emits and then completes, so subscribers get the descriptor followed by the end of the
        // stream.
        defaultThumbnailObservable.notifyEvent(fileDescriptor);
        defaultThumbnailObservable.dispatchOnCompleted();
    }

    /**
     * One-shot operation that renders rootComponent to an image and stores it at fileDescriptor,
     * succeeding with the descriptor resolved by the storage write.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class ThumbnailOperation extends SCRATCHBaseOperation<FileDescriptor> {
        /**
         * Owns the promise chain started in generateThumbnail so cancel() can tear it down.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        private final StorageSystem storageSystem;
        private final ImageService imageService;
        private final Component rootComponent;
        private final FileDescriptor fileDescriptor;

        ThumbnailOperation(SCRATCHOperationQueue queue,
                           SCRATCHDispatchQueue dispatchQueue,
                           StorageSystem storageSystem,
                           ImageService imageService,
                           Component rootComponent,
                           FileDescriptor fileDescriptor) {
            super(queue, dispatchQueue);
            this.storageSystem = storageSystem;
            this.imageService = imageService;
            this.rootComponent = rootComponent;
            this.fileDescriptor = fileDescriptor;
        }

        @Override
        protected void internalRun() {
            generateThumbnail();
        }

        private void generateThumbnail() {
            // Step one has ImageService render the component within the timeout; step two writes
            // the resulting stream to storage; the descriptor from the write completes the
            // operation.
            SCRATCHPromiseHelpers.startOperationAndGetPromise(imageService.getCreateThumbnailOperation(rootComponent, fileDescriptor, THUMBNAIL_GENERATION_TIMEOUT_IN_SECONDS), subscriptionManager)
                    .onSuccessReturn(new SCRATCHFunctionWithWeakParent<InputStream, SCRATCHPromise<FileDescriptor>, ThumbnailOperation>(this) {
                        @Override
                        protected SCRATCHPromise<FileDescriptor> apply(InputStream inputStream, @Nonnull ThumbnailOperation parent) {
                            return parent.writeThumbnailToDisk(inputStream);
                        }

                        @Override
                        protected SCRATCHPromise<FileDescriptor> defaultValue() {
                            // Used when the operation can no longer be reached through the weak
                            // reference, turning that case into a rejected promise instead of a
                            // value.
                            return SCRATCHPromise.rejected(new SCRATCHError(0, "Failed to generate thumbnail because WriteThumbnailToDisk function is detached from thumbnail operation"));
                        }
                    })
                    .onSuccess(new SCRATCHConsumerWithWeakParent<FileDescriptor, ThumbnailOperation>(this) {
                        @Override
                        protected void accept(FileDescriptor fileDescriptor, @Nonnull ThumbnailOperation parent) {
                            parent.dispatchSuccess(fileDescriptor);
                        }
                    })
                    .onError(new SCRATCHConsumerWithWeakParent<SCRATCHOperationError, ThumbnailOperation>(this) {
                        @Override
                        protected void accept(SCRATCHOperationError scratchOperationError, @Nonnull ThumbnailOperation parent) {
                            // The underlying error goes to telemetry, while the operation's own
                            // error carries only this message with code 0.
                            final String message = "Failed to generate thumbnail for " + parent.fileDescriptor.getRemoteUrl();
                            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.THUMBNAIL_GENERATION_ERROR_TITLE, message, scratchOperationError);
                            parent.dispatchOperationResultWithError(new SCRATCHError(0, message));
                        }
                    });
        }

        private SCRATCHPromise<FileDescriptor> writeThumbnailToDisk(InputStream inputStream) {
            // The storage promise resolves with the descriptor that becomes the operation's
            // result.
            return storageSystem.write(fileDescriptor, inputStream);
        }

        @Override
        public void cancel() {
            super.cancel();
            // Cancelling the base operation alone would leave the render and write promises
            // running; this cancels them as well.
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        }
    }
}
