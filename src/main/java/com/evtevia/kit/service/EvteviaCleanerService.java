/*
 * Deletes locally stored files that current content no longer needs, driven by the app moving
 * between foreground and background. On each state change with a connection, a task is queued on
 * the IO queue. The foreground task either wipes the whole root data folder when the build number
 * has grown since the last wipe, or computes a deletion list and parks it in filesToClean. The
 * background task deletes that parked list at most once per calendar day. The deletion list is
 * every file under local storage minus the union of keep sets from both edition distributions,
 * configuration and cinema files, live news, and the EvdaRix cleaner.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.service.evdarix.impl.EvdaRixCleaner;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;
import com.evtevia.kit.tomovetoscratch.PromiseHelpers;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public class EvteviaCleanerService implements Startable {

    /**
     * Holds the epoch-millisecond time of the last deletion, which didCleanToday reads.
     */
    private static final String LAST_CLEANUP_DATE_KEY = "LAST_CLEANUP_DATE_MS_KEY";
    /**
     * Holds the build number string of the last root-folder wipe, which
     * shouldCleanupAfterMigration compares as an int.
     */
    private static final String LAST_CLEANUP_VERSION_KEY = "LAST_CLEANUP_VERSION_KEY";

    /**
     * Holds the application-state subscription made in start, so that stop can cancel it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final StorageSystem storageSystem;
    private final EditionCleaner editionCleaner;
    private final SettingService settingService;
    private final SCRATCHConnectivityService connectivityService;
    private final SCRATCHApplicationState applicationState;
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final KITHardwareLocalStorage localStorage;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final DeviceService deviceService;
    private final EvdaRixCleaner evdaRixCleaner;
    private final IOQueue ioQueue;

    /**
     * Ids of the two distributions whose editions are kept; filesToClean turns each into a
     * distribution descriptor.
     */
    private final String editionDistributionId;
    private final String specialEditionDistributionId;

    /**
     * Deletion list that a foreground scan fills and a background task uses once; it starts empty,
     * so a background change before any foreground scan deletes nothing.
     */
    private List<FileDescriptor> filesToClean = new ArrayList<>();

    public EvteviaCleanerService(EditionCleaner editionCleaner,
                                StorageSystem storageSystem,
                                SettingService settingService,
                                SCRATCHConnectivityService connectivityService,
                                SCRATCHApplicationState applicationState,
                                SCRATCHKeyValueStorage keyValueStorage,
                                KITHardwareLocalStorage localStorage,
                                FileDescriptorBuilder fileDescriptorBuilder,
                                DeviceService deviceService,
                                EvdaRixCleaner evdaRixCleaner,
                                IOQueue ioQueue,
                                String editionDistributionId,
                                String specialEditionDistributionId) {
        this.storageSystem = storageSystem;
        this.editionCleaner = editionCleaner;
        this.settingService = settingService;
        this.connectivityService = connectivityService;
        this.applicationState = applicationState;
        this.keyValueStorage = keyValueStorage;
        this.localStorage = localStorage;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.deviceService = deviceService;
        this.evdaRixCleaner = evdaRixCleaner;
        this.ioQueue = ioQueue;
        this.editionDistributionId = editionDistributionId;
        this.specialEditionDistributionId = specialEditionDistributionId;
    }

    @Override
    public void start() {
        observeApplicationState();
    }

    /**
     * Computes a fresh list and deletes it at once, skipping both the once-per-day check and the
     * migration check; it does not record the cleanup date either.
     */
    public void debugClean() {
        filesToClean().onSuccess(this::deleteFilesAndEvdarixSavedTicked);
    }

    private void observeApplicationState() {
        // Any state other than FOREGROUND runs the background task; with no connection neither
        // task is queued, so the parked list stays as it was.
        applicationState.getStateChangedObservable().subscribe(subscriptionManager, this, (state, service) -> {
            if (hasInternet()) {
                if (state == SCRATCHApplicationState.State.FOREGROUND) {
                    ioQueue.add(new OnForegroundTask(service));
                } else {
                    ioQueue.add(new OnBackgroundTask(service));
                }
            }
        });
    }

    /**
     * The version and date are written before the folder is deleted, and saving the date means a
     * background change later that same day skips per-file deletion; the parked list is not
     * refreshed on this path.
     */
    private void performMigrationCleanup() {
        keyValueStorage.putString(LAST_CLEANUP_VERSION_KEY, deviceService.getBuildNumber());
        saveCleanedDate();
        storageSystem.deleteRootFolder();

        TelemetryServiceDelegate.log("EvteviaCleanerService", "New app version, cleaning root data folder.");
    }

    private void performForegroundTask() {
        // Example: stored version 410 and current build 412 give 412 > 410, so the root folder is
        // wiped instead of scanned; the next foreground under build 412 scans normally.
        if (shouldCleanupAfterMigration()) {
            performMigrationCleanup();
        } else {
            filesToClean().onSuccess(filesToClean -> this.filesToClean = filesToClean);
        }
    }

    private void performBackgroundTask() {
        // The field is swapped for an empty list before deleting, so one computed list is used at
        // most once and a new foreground scan is needed to refill it; the date is saved only when
        // something was deleted, so an empty list leaves the next background change free to try
        // again that day.
        if (!didCleanToday()) {
            List<FileDescriptor> filesToClean = this.filesToClean;
            this.filesToClean = Collections.emptyList();

            if (SCRATCHCollectionUtils.isNotEmpty(filesToClean)) {
                deleteFilesAndEvdarixSavedTicked(filesToClean);
                saveCleanedDate();
            }
        }
    }

    // Every locally stored file that none of the keep sets claims.
    private SCRATCHPromise<List<FileDescriptor>> filesToClean() {
        return PromiseHelpers.combinePromiseSets(
                findEditionsFilesToKeep(editionDistributionId),
                findEditionsFilesToKeep(specialEditionDistributionId),
                findConfigurationFilesToKeep(),
                findLiveNewsFilesToKeep(),
                findEvdaRixEditionsToKeep()
        ).map(set -> {
            // removeAll matches by FileDescriptor equality, so a stored file survives only if some
            // keep set holds a descriptor equal to the one the directory listing builds for it.
            List<FileDescriptor> list = localStorage.listRecursiveDirectoryFiles(fileDescriptorBuilder);
            list.removeAll(set);
            return list;
        });
    }

    private Boolean hasInternet() {
        // Every connection type except NO_INTERNET counts as connected.
        return connectivityService.getConnectionType() != SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
    }

    private void saveCleanedDate() {
        keyValueStorage.putLong(LAST_CLEANUP_DATE_KEY, new Date().getTime());
    }

    private boolean shouldCleanupAfterMigration() {
        String currentBuild = deviceService.getBuildNumber();
        // A missing version defaults to "0", so on first run any positive build triggers a wipe;
        // both strings are expected to parse as int.
        String lastClean = keyValueStorage.getString(LAST_CLEANUP_VERSION_KEY, "0");
        return Integer.parseInt(currentBuild) > Integer.parseInt(lastClean);
    }

    private boolean didCleanToday() {
        // A missing date defaults to 0, the epoch, which is not today, so the first background
        // change is allowed to delete.
        long lastClean = keyValueStorage.getLong(LAST_CLEANUP_DATE_KEY, 0);
        return SCRATCHDateUtils.isSameDay(new Date(), new Date(lastClean));
    }

    private SCRATCHPromise<Set<FileDescriptor>> findEditionsFilesToKeep(String distributionId) {
        // Keeps the distribution descriptor itself plus whatever its stored Distribution points
        // to.
        return findEditionsFilesToKeep(fileDescriptorBuilder.buildDistributionFileDescriptor(distributionId));
    }

    private SCRATCHPromise<Set<FileDescriptor>> findEditionsFilesToKeep(FileDescriptor descriptor) {
        // When the weak-parent function falls back, defaultValue supplies an empty set; either way
        // the combine below adds the descriptor, so the distribution file stays in the keep set.
        SCRATCHPromise<Set<FileDescriptor>> editionLocalStorageSet = storageSystem.findResource(descriptor, Distribution.class)
                .onSuccessReturn(new SCRATCHFunctionWithWeakParent<Distribution, SCRATCHPromise<Set<FileDescriptor>>, EvteviaCleanerService>(this) {
                    @Override
                    protected SCRATCHPromise<Set<FileDescriptor>> apply(Distribution distribution, @Nonnull EvteviaCleanerService service) {
                        return service.findEditionFilesToKeep(distribution);
                    }

                    @Override
                    protected SCRATCHPromise<Set<FileDescriptor>> defaultValue() {
                        return SCRATCHPromise.resolved(Collections.emptySet());
                    }
                });
        return PromiseHelpers.combinePromiseSets(
                SCRATCHPromise.resolved(Collections.singleton(descriptor)),
                editionLocalStorageSet
        );

    }

    // The most recent editions keep all their files, older ones only their minimum resources.
    private SCRATCHPromise<Set<FileDescriptor>> findEditionFilesToKeep(Distribution distribution) {
        // A null setting skips the loop and the trailing set, so this method then keeps no release
        // of the distribution.
        Integer lastNumberOfEditionsToKeep = settingService.getLastResultNumberOfEditionsSaved();
        Set<FileDescriptor> fileDescriptorsToKeep = new HashSet<>();
        List<SCRATCHPromise<Set<FileDescriptor>>> promises = new ArrayList<>();
        List<KITReleaseExcerpt> releases = distribution.entries();
        if (lastNumberOfEditionsToKeep != null) {
            for (int i = 0; i < releases.size(); i++) {
                KITReleaseExcerpt releaseExcerpt = releases.get(i);
                FileDescriptor releaseDescriptor = fileDescriptorBuilder.buildReleaseFileDescriptor(releaseExcerpt.id());
                fileDescriptorsToKeep.add(releaseDescriptor);

                SCRATCHFunction<KITRelease, SCRATCHPromise<Set<FileDescriptor>>> mapper;
                // Example: with a setting of 2 and five entries, indices 0 and 1 keep the full
                // edition through the edition cleaner, and indices 2 to 4 keep only minimum
                // resources; every release descriptor is kept in both cases.
                if (i < lastNumberOfEditionsToKeep) {
                    mapper = new EditionFilesToKeepMapper(editionCleaner);
                } else {
                    mapper = new EditionMinimumResourcesToKeepMapper(fileDescriptorBuilder);
                }
                // Each mapper is applied only to the KITRelease found at that release descriptor.
                promises.add(storageSystem.findResource(releaseDescriptor, KITRelease.class)
                        .onSuccessReturn(mapper));

            }

            promises.add(SCRATCHPromise.resolved(fileDescriptorsToKeep));
        }

        return PromiseHelpers.combinePromiseSets(promises);
    }

    /**
     * Keeps the release file, its thumbnail and, when the issue has one, its root section
     * descriptor; nothing deeper in the edition is kept.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class EditionMinimumResourcesToKeepMapper implements SCRATCHFunction<KITRelease, SCRATCHPromise<Set<FileDescriptor>>> {
        private final FileDescriptorBuilder fileDescriptorBuilder;

        EditionMinimumResourcesToKeepMapper(FileDescriptorBuilder fileDescriptorBuilder) {
            this.fileDescriptorBuilder = fileDescriptorBuilder;
        }

        @Override
        public SCRATCHPromise<Set<FileDescriptor>> apply(KITRelease release) {
            Set<FileDescriptor> descriptors = new HashSet<>();
            descriptors.add(fileDescriptorBuilder.buildReleaseFileDescriptor(release.id()));
            descriptors.add(fileDescriptorBuilder.buildThumbnailDescriptor(release.id()));
            if (release.issue().rootSection() != null) {
                descriptors.add(fileDescriptorBuilder.buildSectionDescriptor(release.issue().rootSection()));
            }
            return SCRATCHPromise.resolved(descriptors);
        }
    }

    /**
     * Delegates to the edition cleaner for the full set of files a release uses.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class EditionFilesToKeepMapper implements SCRATCHFunction<KITRelease, SCRATCHPromise<Set<FileDescriptor>>> {
        private final EditionCleaner editionCleaner;

        EditionFilesToKeepMapper(EditionCleaner editionCleaner) {
            this.editionCleaner = editionCleaner;
        }

        @Override
        public SCRATCHPromise<Set<FileDescriptor>> apply(KITRelease release) {
            return editionCleaner.fullEditionFileDescriptors(release);
        }
    }

    private SCRATCHPromise<Set<FileDescriptor>> findConfigurationFilesToKeep() {
        // Four fixed descriptors are always kept (default thumbnail, current weather, config and
        // the cinema file); cinema media is added from the stored cinema info.
        Set<FileDescriptor> configurationFiles = new HashSet<>();
        configurationFiles.add(fileDescriptorBuilder.buildDefaultThumbnailDescriptor());
        configurationFiles.add(fileDescriptorBuilder.buildCurrentWeatherDescriptor());
        configurationFiles.add(fileDescriptorBuilder.buildConfigDescriptor());

        FileDescriptor cinemaDescriptor = fileDescriptorBuilder.buildCinemaDescriptor();
        configurationFiles.add(cinemaDescriptor);
        // map is used here rather than onSuccessReturn because this mapper returns a plain set,
        // not a promise.
        SCRATCHPromise<Set<FileDescriptor>> cinemaFiles = storageSystem.findResource(cinemaDescriptor, KITCinemaInfo.class)
                .map(new CinemaFilesToKeepMapper(fileDescriptorBuilder));

        return PromiseHelpers.combinePromiseSets(
            SCRATCHPromise.resolved(configurationFiles),
            cinemaFiles
        );
    }

    /**
     * Adds a media descriptor for each movie's poster image and thumbnail URL and skips null
     * values; a null movie list yields an empty set.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class CinemaFilesToKeepMapper implements SCRATCHFunction<KITCinemaInfo, Set<FileDescriptor>> {

        private final FileDescriptorBuilder fileDescriptorBuilder;

        CinemaFilesToKeepMapper(FileDescriptorBuilder fileDescriptorBuilder) {
            this.fileDescriptorBuilder = fileDescriptorBuilder;
        }

        @Override
        public Set<FileDescriptor> apply(KITCinemaInfo cinemaInfo) {
            Set<FileDescriptor> descriptors = new HashSet<>();
            List<KITMovie> movies = cinemaInfo.movies();
            if (movies != null) {
                for (KITMovie movie : movies) {
                    if (movie.posterImage() != null) {
                        descriptors.add(fileDescriptorBuilder.buildMediaDescriptor(movie.posterImage()));
                    }
                    if (movie.thumbnailUrl() != null) {
                        descriptors.add(fileDescriptorBuilder.buildMediaDescriptor(movie.thumbnailUrl()));
                    }
                }
            }

            return descriptors;
        }
    }

    private SCRATCHPromise<Set<FileDescriptor>> findLiveNewsFilesToKeep() {
        Set<FileDescriptor> fileDescriptors = new HashSet<>();
        List<SCRATCHPromise<Set<FileDescriptor>>> promises = new ArrayList<>();
        // Each LiveNewsType value keeps its breaking-news descriptor plus the page files of any
        // contents stored in it.
        for (LiveNewsType type : LiveNewsType.values()) {
            FileDescriptor breakingNewsDescriptor = fileDescriptorBuilder.buildBreakingNewsDescriptor(type);
            fileDescriptors.add(breakingNewsDescriptor);
            promises.add(storageSystem.findResource(breakingNewsDescriptor, KITBreakingNews.class)
                    .onSuccessReturn(new BreakingNewsFilesToKeepMapper(editionCleaner)));
        }
        promises.add(SCRATCHPromise.resolved(fileDescriptors));
        return PromiseHelpers.combinePromiseSets(promises);
    }

    /**
     * Combines the edition cleaner's page file sets for each content; null contents give a combine
     * over an empty list.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class BreakingNewsFilesToKeepMapper implements SCRATCHFunction<KITBreakingNews, SCRATCHPromise<Set<FileDescriptor>>> {
        private final EditionCleaner editionCleaner;

        BreakingNewsFilesToKeepMapper(EditionCleaner editionCleaner) {
            this.editionCleaner = editionCleaner;
        }

        @Override
        public SCRATCHPromise<Set<FileDescriptor>> apply(KITBreakingNews breakingNews) {
            List<SCRATCHPromise<Set<FileDescriptor>>> pagesKeepPromise = new ArrayList<>();
            if (breakingNews.contents() != null) {
                for (Content content : breakingNews.contents()) {
                    pagesKeepPromise.add(editionCleaner.fullPageFileDescriptors(content));
                }
            }
            return PromiseHelpers.combinePromiseSets(pagesKeepPromise);
        }
    }

    private SCRATCHPromise<Set<FileDescriptor>> findEvdaRixEditionsToKeep() {
        // Uses the same edition count setting as the distribution path and passes it as is, even
        // when null.
        return evdaRixCleaner.filesToKeep(settingService.getLastResultNumberOfEditionsSaved());
    }

    /**
     * Deletes the files first, then asks the EvdaRix cleaner to trim saved tickets using the same
     * edition count.
     */
    private void deleteFilesAndEvdarixSavedTicked(List<FileDescriptor> filesToDelete) {
        storageSystem.delete(filesToDelete);
        evdaRixCleaner.cleanSavedTickets(settingService.getLastResultNumberOfEditionsSaved());
    }

    @Override
    public void stop() {
        // Cancels the state subscription only; tasks already on the IO queue are left untouched.
        subscriptionManager.cancel();
    }

    /**
     * Queue task that hands the service to run, which calls performForegroundTask on the IO queue.
     */
    private static class OnForegroundTask extends SCRATCHQueueTaskWithWeakParent<EvteviaCleanerService> {
        public OnForegroundTask(EvteviaCleanerService service) {
            super(service);
        }

        @Override
        protected void run(EvteviaCleanerService service) {
            service.performForegroundTask();
        }
    }

    /**
     * Queue task that calls performBackgroundTask in the same way.
     */
    private static class OnBackgroundTask extends SCRATCHQueueTaskWithWeakParent<EvteviaCleanerService> {
        public OnBackgroundTask(EvteviaCleanerService service) {
            super(service);
        }

        @Override
        protected void run(EvteviaCleanerService service) {
            service.performBackgroundTask();
        }
    }
}
