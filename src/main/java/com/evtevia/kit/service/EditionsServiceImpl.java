/*
 * Keeps one EditionManager per release excerpt of one distribution and publishes all managers, the
 * first eight for the home list, the excerpts and their count as observables. start() obtains the
 * distribution provider for the configured id and passes it to the inherited start.
 * onEditionsUpdated rebuilds everything from the inherited releaseExcerpts, cancelling the old
 * managers first. When automatic download is on, the first excerpt is downloaded if it starts
 * later than a stored timestamp. Once it reaches READY_TO_OPEN, its start time is saved so it is
 * not downloaded automatically again.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class EditionsServiceImpl extends BaseEditionsServiceImpl implements EditionsService {

    /**
     * Storage key for the start time, in milliseconds, of the last automatically downloaded
     * edition that became ready; it is read with a default of 0.
     */
    private static final String LATEST_DOWNLOADED_EDITION_TIMESTAMP = "LATEST_DOWNLOADED_EDITION_TIMESTAMP";

    private static final int NUMBER_OF_HOME_EDITIONS = 8;

    /**
     * Watches only the most recent automatic download; each observeEditionState call cancels and
     * replaces it.
     */
    private SCRATCHSubscriptionManager editionAutomaticDownloadSubscriptionManager;

    private KITProvider<Distribution> editionsProvider;

    private final SCRATCHObservableImpl<List<EditionManager>> homeEditionManagers = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<EditionManager>> allEditionManagers = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<KITReleaseExcerpt>> editionsObservable = new SCRATCHObservableImpl<>(true);

    private final String editionDistributionId;
    private final SCRATCHObservable<Integer> totalNumberOfEditions;

    public EditionsServiceImpl(KITProviderFactory providerFactory, KITViewModelFactory viewModelFactory,
                               DownloaderFactory downloaderFactory, DownloadProgressFactory downloadProgressFactory,
                               DownloaderQueue downloaderQueue, EditionCleaner editionCleaner,
                               ThumbnailService thumbnailService, SCRATCHConnectivityService connectivityService,
                               SCRATCHApplicationState applicationState, PreviewState previewState, SettingService settingService,
                               SCRATCHKeyValueStorage storage, CacheValidatorFactory cacheValidatorFactory,
                               FileDescriptorBuilder fileDescriptorBuilder, StorageSystem storageSystem,
                               SCRATCHOperationQueue operationQueue, KITReadingPositionService readingPositionService,
                               KITSavedEditionProgressService savedEditionProgressService, StringService stringService,
                               String editionDistributionId) {
        super(providerFactory, viewModelFactory, downloaderFactory, downloadProgressFactory,
              downloaderQueue, editionCleaner, thumbnailService, connectivityService, applicationState,
              previewState, settingService, storage, cacheValidatorFactory, fileDescriptorBuilder,
              storageSystem, operationQueue, readingPositionService, savedEditionProgressService, stringService);

        this.editionDistributionId = editionDistributionId;
        // Derived from the excerpts observable and shared, so all subscribers use one mapped
        // stream; 12 excerpts emit 12.
        this.totalNumberOfEditions = editionsObservable.map(List::size).share();
    }

    @Override
    protected void onEditionsUpdated() {
        // Read before invalidation, so the old managers can still be cancelled after the
        // observables are cleared.
        List<EditionManager> previousEditionManagers = allEditionManagers.getLastResult();
        List<KITReleaseExcerpt> excerpts = releaseExcerpts;

        homeEditionManagers.invalidateLastResult();
        allEditionManagers.invalidateLastResult();

        // Cancel the previous edition managers
        for (EditionManager editionManager : SCRATCHCollectionUtils.safeIterable(previousEditionManagers)) {
            editionManager.cancel();
        }

        List<EditionManager> newEditionManagers = new ArrayList<>();

        for (KITReleaseExcerpt releaseExcerpt : SCRATCHCollectionUtils.safeIterable(excerpts)) {
            EditionManager editionManager = createEditionManager(releaseExcerpt);
            newEditionManagers.add(editionManager);

            Date startDate = releaseExcerpt.startsAt();
            // An excerpt without a start date gets timestamp 0, which is not greater than the
            // default 0, so with nothing stored it is not downloaded automatically.
            long timestamp = startDate != null ? startDate.getTime() : 0L;
            // indexOf returns the first equal element, so only the first excerpt, or one equal to
            // it, qualifies. Example: with 1000 stored and automatic download on, a first excerpt
            // starting at 2000 ms passes, while one starting at 1000 does not.
            if (excerpts.indexOf(releaseExcerpt) == 0 && settingService.isDownloadAutomatically()
                && timestamp > storage.getLong(LATEST_DOWNLOADED_EDITION_TIMESTAMP, 0L)) {
                // Downloads on any connection unless the wifi-only setting is on, in which case
                // the connection type must be WIFI.
                if (!settingService.isDownloadOnWifiOnly() ||
                    connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.WIFI) {
                    editionManager.download();
                    observeEditionState(releaseExcerpt, editionManager);
                }
            }
        }

        // The home list is the first min(size, 8) managers: 12 excerpts give 8 and 5 give 5.
        homeEditionManagers.notifyEventIfChanged(newEditionManagers.subList(0, Math.min(excerpts.size(), NUMBER_OF_HOME_EDITIONS)));
        allEditionManagers.notifyEventIfChanged(newEditionManagers);
        editionsObservable.notifyEventIfChanged(excerpts);
    }

    private void observeEditionState(KITReleaseExcerpt releaseExcerpt, EditionManager editionManager) {
        // Cancel the previous subscription manager if one already exists.
        SCRATCHCancelableUtil.safeCancel(editionAutomaticDownloadSubscriptionManager);

        editionAutomaticDownloadSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(editionAutomaticDownloadSubscriptionManager);

        Date date = releaseExcerpt.startsAt();
        // Falls back to the current time when the excerpt has no start date.
        Date editionTimestamp = date == null ? new Date() : date;

        // Only the first READY_TO_OPEN state is acted on; later state changes of this manager are
        // ignored.
        editionManager.state()
            .filter(SCRATCHFilters.isEqualTo(EditionState.READY_TO_OPEN))
            .first()
            .subscribe(editionAutomaticDownloadSubscriptionManager, new EditionStateReadyToOpenCallback(editionTimestamp, storage));
    }

    @Override
    public SCRATCHObservable<List<EditionManager>> homeEditionManagers() {
        return homeEditionManagers;
    }

    @Override
    public SCRATCHObservable<List<KITReleaseExcerpt>> allEditions() {
        return editionsObservable;
    }

    @Override
    public SCRATCHObservable<Integer> totalNumberOfEditions() {
        return totalNumberOfEditions;
    }

    @Override
    public boolean isEditionLatestPublishedOnGivenDate(@Nonnull KITRelease edition, @Nonnull Date date) {
        // With null or empty excerpts no edition can be the latest, so the result is false.
        if (SCRATCHCollectionUtils.isNullOrEmpty(releaseExcerpts)) {
            return false;
        }

        // Excerpts whose start date is in the future relative to the date are skipped in list order.
        // The first one not skipped decides the result, and excerpts without a date are never
        // skipped.
        for (KITReleaseExcerpt releaseExcerpt : releaseExcerpts) {
            Date releaseExcerptDate = releaseExcerpt.startsAt();
            if (releaseExcerptDate != null && SCRATCHDateUtils.isInThePast(releaseExcerptDate, date)) {
                continue;
            }

            // Objects.equals counts two null ids as a match. Example: if the first excerpt is
            // skipped and the second is undated, the result is true only if the second's id equals
            // the edition's.
            return Objects.equals(releaseExcerpt.id(), edition.id());
        }

        // Reached only when every excerpt was skipped.
        return false;
    }

    @Override
    public SCRATCHObservable<List<EditionManager>> allEditionManagers() {
        return allEditionManagers;
    }

    @Override
    protected void refreshProvider() {
        // Null until start() runs, so a refresh before then does nothing.
        if (editionsProvider != null) {
            editionsProvider.refresh();
        }
    }

    @Override
    public void cancel() {
        // Cancelling is the same as stopping the base service.
        stop();
    }

    @Override
    public void start() {
        // The provider is stored for refreshProvider before the inherited start receives it.
        KITProvider<Distribution> editionsProvider = providerFactory.distributionProvider(editionDistributionId);
        this.editionsProvider = editionsProvider;
        start(editionsProvider);
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class EditionStateReadyToOpenCallback implements SCRATCHConsumer<EditionState> {
        private final Date editionTimestamp;
        private final SCRATCHKeyValueStorage storage;

        EditionStateReadyToOpenCallback(Date editionTimestamp, SCRATCHKeyValueStorage storage) {
            this.editionTimestamp = editionTimestamp;
            this.storage = storage;
        }

        @SuppressWarnings("checkstyle:hiddenfield")
        @Override
        public void accept(EditionState editionState) {
            // Ignores the state value because the upstream filter lets only READY_TO_OPEN through.
            // Writing this timestamp blocks automatic download of any excerpt starting at or
            // before it.
            storage.putLong(LATEST_DOWNLOADED_EDITION_TIMESTAMP, editionTimestamp.getTime());
        }
    }
}
