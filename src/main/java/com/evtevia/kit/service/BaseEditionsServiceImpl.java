/*
 * Keeps the current list of release excerpts from a distribution provider and tells subclasses
 * when that list changes or when their provider should be reloaded. start cancels any earlier
 * subscriptions, then subscribes to connectivity, the distribution provider, application state and
 * preview state through one shared subscription manager, so a single stop cancels them all. Each
 * distribution is cut to at most thirty entries and passed to updateEditions, which calls
 * onEditionsUpdated only when the list differs from the stored one. Returning to foreground,
 * restored connectivity, a switch to Wi-Fi and later preview changes call refreshProvider from
 * this class. createEditionManager builds the per-edition collaborators that subclasses use.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.cache.FullEditionCacheValidatorImpl;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.editionManager.FullEditionManagerImpl;
import com.evtevia.kit.download.editionManager.HeadlineEditionManagerImpl;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.impl.EditionThumbnailProvider;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public abstract class BaseEditionsServiceImpl {
    /**
     * Upper bound on entries kept from a distribution: 45 entries become the first 30, while 12
     * entries stay 12.
     */
    private static final int MAX_NUMBER_OF_EDITIONS = 30;

    /**
     * Last list accepted by updateEditions; stays null until data arrives, and becomes null again
     * when a null distribution is received.
     */
    @Nullable
    protected List<KITReleaseExcerpt> releaseExcerpts;
    /**
     * Not final because start swaps in a fresh manager after stop has cancelled the old one;
     * callbacks built during start hold whichever manager is current then.
     */
    protected SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    protected final KITProviderFactory providerFactory;
    protected final KITViewModelFactory viewModelFactory;
    protected final DownloaderFactory downloaderFactory;
    protected final DownloadProgressFactory downloadProgressFactory;
    protected final DownloaderQueue downloaderQueue;
    protected final EditionCleaner editionCleaner;
    protected final SCRATCHApplicationState applicationState;
    private final PreviewState previewState;
    protected final CacheValidatorFactory cacheValidatorFactory;
    protected final FileDescriptorBuilder fileDescriptorBuilder;
    protected final ThumbnailService thumbnailService;
    protected final SCRATCHConnectivityService connectivityService;
    protected final SettingService settingService;
    protected final SCRATCHKeyValueStorage storage;
    private final StorageSystem storageSystem;
    protected final SCRATCHOperationQueue operationQueue;
    private final KITReadingPositionService readingPositionService;
    private final KITSavedEditionProgressService savedEditionProgressService;
    private final StringService stringService;

    public BaseEditionsServiceImpl(KITProviderFactory providerFactory,
                                   KITViewModelFactory viewModelFactory,
                                   DownloaderFactory downloaderFactory,
                                   DownloadProgressFactory downloadProgressFactory,
                                   DownloaderQueue downloaderQueue,
                                   EditionCleaner editionCleaner,
                                   ThumbnailService thumbnailService,
                                   SCRATCHConnectivityService connectivityService,
                                   SCRATCHApplicationState applicationState,
                                   PreviewState previewState,
                                   SettingService settingService,
                                   SCRATCHKeyValueStorage storage,
                                   CacheValidatorFactory cacheValidatorFactory,
                                   FileDescriptorBuilder fileDescriptorBuilder,
                                   StorageSystem storageSystem,
                                   SCRATCHOperationQueue operationQueue,
                                   KITReadingPositionService readingPositionService,
                                   KITSavedEditionProgressService savedEditionProgressService,
                                   StringService stringService) {
        this.providerFactory = providerFactory;
        this.viewModelFactory = viewModelFactory;
        this.downloaderFactory = downloaderFactory;
        this.downloadProgressFactory = downloadProgressFactory;
        this.downloaderQueue = downloaderQueue;
        this.editionCleaner = editionCleaner;
        this.applicationState = applicationState;
        this.previewState = previewState;
        this.cacheValidatorFactory = cacheValidatorFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.thumbnailService = thumbnailService;
        this.connectivityService = connectivityService;
        this.settingService = settingService;
        this.storage = storage;
        this.storageSystem = storageSystem;
        this.operationQueue = operationQueue;
        this.readingPositionService = readingPositionService;
        this.savedEditionProgressService = savedEditionProgressService;
        this.stringService = stringService;
    }

    /**
     * Objects.equals compares lists element by element, so an equal list arriving again, or null
     * after null, returns early and onEditionsUpdated is not called twice for the same content.
     */
    private void updateEditions(List<KITReleaseExcerpt> releaseExcerpts) {
        if (Objects.equals(releaseExcerpts, this.releaseExcerpts)) {
            return;
        }
        // The field is set before the hook runs, so onEditionsUpdated can read the new list from
        // releaseExcerpts.
        this.releaseExcerpts = releaseExcerpts;
        onEditionsUpdated();
    }

    /**
     * Creates new objects on every call and caches none. The headline manager is used only by the
     * thumbnail provider; the full manager and the cache validator go into the returned
     * EditionManagerImpl.
     */
    protected EditionManager createEditionManager(KITReleaseExcerpt releaseExcerpt) {
        FullEditionManagerImpl fullEditionManager = new FullEditionManagerImpl(downloaderFactory, downloaderQueue, downloadProgressFactory, releaseExcerpt, stringService);
        HeadlineEditionManagerImpl headlineEditionManager = new HeadlineEditionManagerImpl(downloaderFactory, downloaderQueue, downloadProgressFactory, releaseExcerpt, stringService);
        EditionThumbnailProvider thumbnailProvider = new EditionThumbnailProvider(providerFactory, viewModelFactory, thumbnailService, headlineEditionManager, operationQueue);
        FullEditionCacheValidatorImpl fullEditionCacheValidator = new FullEditionCacheValidatorImpl(cacheValidatorFactory, fileDescriptorBuilder, storageSystem);
        EditionOpenerServiceImpl editionOpenerService = new EditionOpenerServiceImpl(viewModelFactory, readingPositionService, savedEditionProgressService);
        return new EditionManagerImpl(releaseExcerpt, providerFactory, fullEditionManager, fullEditionCacheValidator, editionCleaner, thumbnailProvider, connectivityService, editionOpenerService, viewModelFactory);
    }

    public void start(KITProvider<Distribution> editionDistributionProvider) {
        // Cancels the previous subscriptions so that calling start twice does not leave two sets
        // of callbacks active.
        stop();

        // Must come before the subscriptions below, since each callback is handed this manager
        // when it is constructed.
        subscriptionManager = new SCRATCHSubscriptionManager();

        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityObservableCallback(subscriptionManager, this));
        observeEditions(editionDistributionProvider);
        observeApplicationState();
        observeIsInPreview();
    }

    /**
     * Cancels only the current manager and does not replace it; start is needed to subscribe
     * again.
     */
    public void stop() {
        subscriptionManager.cancel();
    }

    private void observeEditions(KITProvider<Distribution> editionDistributionProvider) {
        // Registering the provider with the manager lets stop cancel it together with the
        // subscriptions.
        subscriptionManager.add(editionDistributionProvider);
        editionDistributionProvider.observable()
                .subscribe(new SCRATCHObservableStateDataWithWeakParent<Distribution, BaseEditionsServiceImpl>(subscriptionManager, this) {
                    @Override
                    protected void onData(Distribution distribution, BaseEditionsServiceImpl service) {
                        // A null distribution gives null. Otherwise entries are capped: 45 entries
                        // become subList(0, 30), a view backed by the provider's list rather than
                        // a copy.
                        List<KITReleaseExcerpt> editions = SCRATCHOptional.ofNullable(distribution)
                                .map(Distribution::entries)
                                .map(entries -> entries.subList(0, Math.min(entries.size(), MAX_NUMBER_OF_EDITIONS)))
                                .orElse(null);
                        // The callback receives the service as a parameter instead of calling this
                        // class's members directly.
                        service.updateEditions(editions);
                    }
                });
    }

    private void observeApplicationState() {
        // Only the foreground transition is handled here; other state changes trigger nothing in
        // this class.
        applicationState.getStateChangedObservable().subscribe(new KITApplicationStateCallback<BaseEditionsServiceImpl>(subscriptionManager, this) {
            @Override
            protected void onStateForeground(BaseEditionsServiceImpl editionsService) {
                editionsService.refreshProvider();
            }
        });
    }

    private void observeIsInPreview() {
        // Skip the current value so only later changes trigger a refresh
        previewState.isInPreview().skip(1).subscribe(subscriptionManager, this, (isInPreview, editionsService) -> {
            editionsService.refreshProvider();
        });
    }

    /**
     * Invoked by the foreground, connectivity and preview triggers; each subclass decides what to
     * reload.
     */
    protected abstract void refreshProvider();

    /**
     * Called only after releaseExcerpts has been replaced with a list that differs from the
     * previous one.
     */
    protected abstract void onEditionsUpdated();

    /**
     * Each override here ends in refreshProvider on the service it was given.
     */
    private static class ConnectivityObservableCallback extends KITConnectivityCallback<BaseEditionsServiceImpl> {

        ConnectivityObservableCallback(SCRATCHSubscriptionManager subscriptionManager, BaseEditionsServiceImpl editionsService) {
            super(subscriptionManager, editionsService);
        }

        @Override
        protected void onConnectivityRestored(BaseEditionsServiceImpl editionsService) {
            editionsService.refreshProvider();
        }

        @Override
        protected void onConnectivityChanged(SCRATCHConnectivityService.ConnectionType oldConnectionType, SCRATCHConnectivityService.ConnectionType newConnectionType, BaseEditionsServiceImpl editionsService) {
            // Refresh when switching to Wi-Fi from another active connection
            if (newConnectionType == SCRATCHConnectivityService.ConnectionType.WIFI && oldConnectionType != SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
                editionsService.refreshProvider();
            }
        }
    }
}
