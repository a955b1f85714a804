/*
 * Keeps the site's cached content current: each start fetches the site media once, checks the
 * cache right away and again after a two-minute timer, and on a failed check fetches the site
 * again and queues downloaders. Section downloaders run for each child of the root section, and
 * each section they return leads to page or calendar downloaders for every downloadable content in
 * its blocks and its own contents. Connectivity and application-state callbacks call start and
 * stop. Those listeners live in stateSubscriptionManager for the object's whole life, while
 * everything belonging to one run goes into subscriptionManager, which each start replaces.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.evtevia.kit.cache.FullSiteCacheValidatorImpl;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.CalendarDownloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.download.downloader.PageDownloader;
import com.evtevia.kit.download.downloader.SectionDownloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.KITMediaImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHRecurringTimerFactory;

import java.util.List;

import javax.annotation.Nonnull;

public class SiteService implements SCRATCHCancelable, Startable
{
    /**
     * Wait before the scheduled re-check of the cache; SCRATCHDateUtils.minutes(2) gives two
     * minutes in the unit the timer's schedule call takes.
     */
    private static final long SITE_CACHE_REFRESH_DELAY = SCRATCHDateUtils.minutes(2);

    /**
     * Holds the provider, timer, validators and result subscriptions of the current run, so stop
     * ends all of them with one cancel; start swaps in a new instance, which is why this field is
     * not final.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    // Subscription used for the connectivity and application state listeners
    // that manage the downloading. This subscription is unaffected by starts/stops.
    private final SCRATCHSubscriptionManager stateSubscriptionManager = new SCRATCHSubscriptionManager();

    private final KITProviderFactory providerFactory;
    private final DownloaderFactory downloaderFactory;
    private final DownloaderQueue downloaderQueue;
    private final CacheValidatorFactory cacheValidatorFactory;
    private final SCRATCHRecurringTimerFactory timerFactory;
    /**
     * Last site media delivered by the provider; it stays null until the first fetch completes,
     * and validateSite does nothing while it is null.
     */
    private KITMedia site;
    /**
     * The one pending cache timer; validateCache cancels it before creating the next, so repeated
     * validations never leave two timers running.
     */
    private SCRATCHTimer timer;

    /**
     * The connectivity service and application state are not kept; they are only subscribed to
     * here, so start and stop can be triggered by their events from construction onward, before
     * any explicit start call.
     */
    public SiteService(KITProviderFactory providerFactory,
                       DownloaderFactory downloaderFactory,
                       DownloaderQueue downloaderQueue,
                       SCRATCHRecurringTimerFactory timerFactory,
                       SCRATCHConnectivityService connectivityService,
                       SCRATCHApplicationState applicationState,
                       CacheValidatorFactory cacheValidatorFactory)

    {
        this.providerFactory = providerFactory;
        this.downloaderFactory = downloaderFactory;
        this.downloaderQueue = downloaderQueue;
        this.timerFactory = timerFactory;
        this.cacheValidatorFactory = cacheValidatorFactory;

        // Both callbacks are registered on stateSubscriptionManager rather than
        // subscriptionManager, so stop leaves them listening and a later reconnect or foreground
        // can restart the service; only cancel removes them.
        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityCallback(stateSubscriptionManager, this));
        applicationState.getStateChangedObservable().subscribe(new ApplicationStateCallback(stateSubscriptionManager, this));
    }

    /**
     * Cancelling the previous run first keeps a repeated start, such as a foreground event while
     * already connected, from leaving a second provider and timer alive; the new manager then owns
     * everything the new run creates.
     */
    @Override
    public void start()
    {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        fetchSiteAndValidateCache();
    }

    /**
     * Ends only the current run's work; state listeners stay active, so the service restarts on
     * the next connectivity or foreground event.
     */
    @Override
    public void stop()
    {
        subscriptionManager.cancel();
    }

    /**
     * Ends the current run and also the state listeners, so after this nothing will call start
     * again.
     */
    @Override
    public void cancel()
    {
        subscriptionManager.cancel();
        stateSubscriptionManager.cancel();
    }

    /**
     * Restores the run when connectivity comes back and stops it when connectivity is lost.
     */
    private static class ConnectivityCallback extends KITConnectivityCallback<SiteService>
    {
        ConnectivityCallback(SCRATCHSubscriptionManager subscriptionManager, SiteService owner)
        {
            super(subscriptionManager, owner);
        }

        @Override
        protected void onConnectivityRestored(@Nonnull SiteService siteService)
        {
            siteService.start();
        }

        @Override
        protected void onConnectivityLost(@Nonnull SiteService siteService)
        {
            siteService.stop();
        }
    }

    /**
     * Runs the service only while the application is in the foreground, stopping it when the
     * application moves to the background.
     */
    private static class ApplicationStateCallback extends KITApplicationStateCallback<SiteService>
    {
        ApplicationStateCallback(SCRATCHSubscriptionManager subscriptionManager, SiteService owner)
        {
            super(subscriptionManager, owner);
        }

        @Override
        protected void onStateForeground(@Nonnull SiteService siteService)
        {
            siteService.start();
        }

        @Override
        protected void onStateBackground(@Nonnull SiteService siteService)
        {
            siteService.stop();
        }
    }

    /**
     * Takes only the first media the provider emits, stores it and starts cache validation; the
     * provider is added to the run's manager so stop also cancels it.
     */
    private void fetchSiteAndValidateCache()
    {
        final KITProvider siteProvider = providerFactory.siteProvider();

        subscriptionManager.add(siteProvider);

        siteProvider.observable()
                .first()
                .subscribe(new SCRATCHObservableStateDataWithWeakParent<KITMedia, SiteService>(subscriptionManager, this)
                {
                    @Override
                    protected void onData(KITMedia media, SiteService siteService)
                    {

                        siteService.site = media;
                        siteService.validateCache();
                    }
                });
    }

    /**
     * Same single fetch as fetchSiteAndValidateCache, but used after a failed cache check to
     * download content. A site without a root section still replaces the stored media, but no
     * downloaders are queued.
     */
    private void fetchSiteAndSpawnDownloaders()
    {

        final KITProvider siteProvider = providerFactory.siteProvider();

        subscriptionManager.add(siteProvider);

        siteProvider.observable()
                .first()
                .subscribe(new SCRATCHObservableStateDataWithWeakParent<KITMedia, SiteService>(subscriptionManager, this)
                {
                    @Override
                    protected void onData(KITMedia media, SiteService siteService)
                    {

                        siteService.site = media;
                        Section section = media.rootSection();

                        if (section != null)
                        {
                            siteService.spawnSectionDownloaders(section.sections());
                        }
                    }
                });
    }

    /**
     * Checks the cache once immediately, then sets a new timer that checks it again after
     * SITE_CACHE_REFRESH_DELAY.
     */
    private void validateCache()
    {
        // Cache refresh
        validateSite();

        // Create initial timer
        SCRATCHCancelableUtil.safeCancel(timer);
        timer = timerFactory.createNew();
        // Registering the timer with the run's manager makes stop cancel a pending check as well.
        subscriptionManager.add(timer);

        timer.schedule(new SCRATCHTimerCallbackWithWeakParent<SiteService>(this)
        {
            @Override
            protected void onTimeCompletion(@Nonnull SiteService siteService)
            {
                siteService.validateSite();
            }
        }, SITE_CACHE_REFRESH_DELAY);
    }

    /**
     * Creates a fresh validator for each check and registers it so stop cancels it. Only the first
     * result counts: false leads to a re-fetch and downloads, and true does nothing until the next
     * check.
     */
    private void validateSite()
    {
        if (site == null)
        {
            return;
        }

        FullSiteCacheValidatorImpl cacheValidator = new FullSiteCacheValidatorImpl(cacheValidatorFactory);

        subscriptionManager.add(cacheValidator);

        cacheValidator.validateSite(KITMediaImpl.builder(site).build()).first().subscribe(new SCRATCHObservableCallbackWithWeakParent<Boolean, SiteService>(subscriptionManager, this)
        {
            @Override
            protected void onEvent(Boolean isCacheValid, @Nonnull SiteService siteService)
            {
                if (!isCacheValid)
                {
                    siteService.fetchSiteAndSpawnDownloaders();
                }
            }
        });
    }

    /**
     * Each section excerpt gets a downloader with SITE metadata, which is queued on the downloader
     * queue. Only the first successful status carrying non-null data is handled; failures and null
     * data are skipped by the filters. A null or empty list queues nothing.
     */
    private void spawnSectionDownloaders(final List<SectionExcerpt> sections)
    {
        if (SCRATCHCollectionUtils.isNullOrEmpty(sections))
        {
            return;
        }

        for (SectionExcerpt section : sections)
        {
            DownloaderMetadataImpl sectionMetadata = DownloaderMetadataImpl.builder().type(MetadataType.SITE).build();
            final SectionDownloader sectionDownloader = downloaderFactory.sectionDownloader(section, sectionMetadata);
            downloaderQueue.add(sectionDownloader);
            sectionDownloader.downloadStatus()
                    .filter(SCRATCHFilters.isSuccess())
                    .map(SCRATCHMappers.getData())
                    .filter(SCRATCHFilters.isNotNull())
                    .first()
                    .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Section, SiteService>()
                    {
                        @Override
                        public void accept(Section section, SiteService siteService)
                        {
                            // The downloader's metadata may be null; an empty built metadata is
                            // used instead so the spawn methods always receive a non-null value.
                            final DownloaderMetadata sectionMetadata = sectionDownloader.metadata();
                            siteService.handleSectionResponse(section, sectionMetadata != null ? sectionMetadata : DownloaderMetadataImpl.builder().build());
                        }
                    });
        }
    }

    /**
     * Contents inside the section's blocks are queued before the section's own contents, and both
     * use the section's metadata.
     */
    private void handleSectionResponse(Section section, DownloaderMetadata metadata)
    {
        List<KITBlock> subBlocks = section.blocks();
        spawnBlockDownloaders(subBlocks, metadata);

        spawnPageDownloaders(section.contents(), metadata);
    }

    /**
     * Each block only contributes its contents; a null or empty block list queues nothing.
     */
    private void spawnBlockDownloaders(List<KITBlock> blocks, DownloaderMetadata sectionMetadata)
    {
        if (SCRATCHCollectionUtils.isNullOrEmpty(blocks))
        {
            return;
        }

        for (KITBlock block : blocks)
        {
            spawnPageDownloaders(block.contents(), sectionMetadata);
        }
    }

    /**
     * Only contents whose isDownloadablePageType is true are queued, and the content type picks
     * the downloader kind. For example, three contents, where the first is a downloadable
     * calendar, the second another downloadable type and the third not downloadable, queue one
     * calendar downloader and one page downloader.
     */
    private void spawnPageDownloaders(List<Content> subContents, DownloaderMetadata sectionMetadata)
    {
        if (SCRATCHCollectionUtils.isNullOrEmpty(subContents))
        {
            return;
        }

        for (Content content : subContents)
        {
            if (content.isDownloadablePageType())
            {
                if (content.type() == ContentType.calendar)
                {
                    CalendarDownloader pageDownloader = downloaderFactory.calendarDownloader(content, sectionMetadata);
                    downloaderQueue.add(pageDownloader);
                }
                else
                {
                    PageDownloader pageDownloader = downloaderFactory.pageDownloader(content, sectionMetadata);
                    downloaderQueue.add(pageDownloader);
                }
            }
        }
    }
}
