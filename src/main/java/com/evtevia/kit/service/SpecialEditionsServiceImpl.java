/*
 * Edition service for a single distribution whose id is set at construction; start asks the
 * provider factory for that distribution's provider and hands it to the base class start. On each
 * onEditionsUpdated call it cancels the previous edition managers and builds one new manager per
 * release excerpt. It then publishes the first eight managers as the home list, all managers, and
 * the raw excerpts. The edition count is derived from the excerpt observable, so it changes
 * whenever a new excerpt list is published.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.ArrayList;
import java.util.List;

public class SpecialEditionsServiceImpl extends BaseEditionsServiceImpl implements SpecialEditionsService, SCRATCHCancelable, Startable
{
    /**
     * Upper bound on the home list; for example, 12 excerpts give a home list of the first 8
     * managers, and 5 excerpts give all 5.
     */
    private static final int NUMBER_OF_HOME_SPECIAL_EDITIONS = 8;

    private final String specialEditionDistributionId;
    /**
     * Set by each start call and read by refreshProvider; null until the first start.
     */
    private KITProvider<Distribution> specialEditionsProvider;

    private final SCRATCHObservableImpl<List<EditionManager>> homeSpecialEditionManagers = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<EditionManager>> allSpecialEditionManagers = new SCRATCHObservableImpl<>(true);
    private final SCRATCHObservableImpl<List<KITReleaseExcerpt>> specialEditionsObservable = new SCRATCHObservableImpl<>(true);
    /**
     * Follows specialEditionsObservable, emitting the size of each published excerpt list.
     */
    private final SCRATCHObservable<Integer> totalNumberOfEditions;

    public SpecialEditionsServiceImpl(KITProviderFactory providerFactory,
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
                                      SCRATCHKeyValueStorage keyValueStorage,
                                      CacheValidatorFactory cacheValidatorFactory,
                                      FileDescriptorBuilder fileDescriptorBuilder,
                                      StorageSystem storageSystem,
                                      SCRATCHOperationQueue operationQueue,
                                      KITReadingPositionService readingPositionService,
                                      KITSavedEditionProgressService savedEditionProgressService,
                                      StringService stringService,
                                      String specialEditionDistributionId)
    {
        super(providerFactory, viewModelFactory, downloaderFactory, downloadProgressFactory, downloaderQueue,
                editionCleaner, thumbnailService, connectivityService, applicationState, previewState, settingService,
                keyValueStorage, cacheValidatorFactory, fileDescriptorBuilder, storageSystem, operationQueue, readingPositionService,
                savedEditionProgressService, stringService);

        this.specialEditionDistributionId = specialEditionDistributionId;
        this.totalNumberOfEditions = specialEditionsObservable.map(List::size).share();
    }

    @Override
    protected void onEditionsUpdated()
    {
        // Local copies are read once so the whole rebuild works on a single excerpt list and a
        // single previous manager list.
        final List<KITReleaseExcerpt> releaseExcerpts = this.releaseExcerpts;
        final List<EditionManager> existingEditionManagers = allSpecialEditionManagers.getLastResult();

        // Previous managers are cancelled before replacements are built, so the two sets never run
        // side by side.
        for (EditionManager existingEditionManager : SCRATCHCollectionUtils.safeIterable(existingEditionManagers))
        {
            existingEditionManager.cancel();
        }

        // The last results are invalidated once the old managers are cancelled, so a reader
        // calling getLastResult does not get a list of cancelled managers during the rebuild.
        homeSpecialEditionManagers.invalidateLastResult();
        allSpecialEditionManagers.invalidateLastResult();

        final List<EditionManager> allEditionManagers = new ArrayList<>();

        for (KITReleaseExcerpt releaseExcerpt : SCRATCHCollectionUtils.safeIterable(releaseExcerpts))
        {
            allEditionManagers.add(createEditionManager(releaseExcerpt));
        }

        // The home list is a subList view of the full manager list, capped at
        // NUMBER_OF_HOME_SPECIAL_EDITIONS; for example, 3 excerpts give subList(0, 3), and 10 give
        // subList(0, 8).
        homeSpecialEditionManagers.notifyEventIfChanged(allEditionManagers.subList(0, Math.min(releaseExcerpts.size(), NUMBER_OF_HOME_SPECIAL_EDITIONS)));
        allSpecialEditionManagers.notifyEventIfChanged(allEditionManagers);
        specialEditionsObservable.notifyEventIfChanged(releaseExcerpts);
    }

    @Override
    public SCRATCHObservable<List<EditionManager>> homeSpecialEditionManagers()
    {
        return homeSpecialEditionManagers;
    }

    @Override
    public SCRATCHObservable<List<EditionManager>> allEditionManagers()
    {
        return allSpecialEditionManagers;
    }

    @Override
    public SCRATCHObservable<List<KITReleaseExcerpt>> allEditions()
    {
        return specialEditionsObservable;
    }

    @Override
    public SCRATCHObservable<Integer> totalNumberOfEditions()
    {
        return totalNumberOfEditions;
    }

    /**
     * Refreshes the distribution provider stored by the latest start; before any start the field
     * is null and the call does nothing.
     */
    @Override
    protected void refreshProvider()
    {
        KITProvider<Distribution> specialEditionsProvider = this.specialEditionsProvider;

        if (specialEditionsProvider != null)
        {
            specialEditionsProvider.refresh();
        }
    }

    /**
     * Cancelling only delegates to stop.
     */
    @Override
    public void cancel()
    {
        this.stop();
    }

    /**
     * Each start requests a new provider for the configured distribution id, stores it for
     * refreshProvider and passes it to the base class start.
     */
    @Override
    public void start()
    {
        super.start(this.specialEditionsProvider = providerFactory.distributionProvider(specialEditionDistributionId));
    }
}
