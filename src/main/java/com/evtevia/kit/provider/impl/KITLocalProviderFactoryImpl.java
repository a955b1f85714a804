/*
 * Builds the Kit content providers for each model type from one fixed set of shared services,
 * without a download queue. Every method constructs a new provider on each call, so repeated calls
 * do not share provider instances. In every construction the DownloaderQueue slot is filled with
 * null, while the downloader factory, IO queue, storage system, file descriptor builder and
 * connectivity service are passed through unchanged. The string service is used only to derive a
 * content locale for custom providers.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.KITBriefs;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.impl.evdarix.EvdaRixCatalogProvider;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import java.util.Date;

/**
 * Holds only references handed in at construction and keeps no per-request state, so one instance
 * can serve any number of provider requests.
 */
public class KITLocalProviderFactoryImpl implements KITLocalProviderFactory {

    /**
     * Passed to every provider so it can create the downloader matching its model type.
     */
    private final DownloaderFactory downloaderFactory;
    private final StorageSystem storageSystem;
    /**
     * Passed to every provider so it can work out where its resource sits in storage.
     */
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final SCRATCHConnectivityService connectivityService;
    private final IOQueue ioQueue;
    /**
     * Read only by customProvider, to turn a content's locales into the locale the custom provider
     * is given.
     */
    private final StringService stringService;

    /**
     * Stores the six services as they are given; no argument is checked here, so a null service
     * only surfaces once a provider built from it uses it.
     */
    public KITLocalProviderFactoryImpl(DownloaderFactory downloaderFactory, StorageSystem storageSystem, FileDescriptorBuilder fileDescriptorBuilder, SCRATCHConnectivityService connectivityService, IOQueue ioQueue, StringService stringService) {
        this.downloaderFactory = downloaderFactory;
        this.storageSystem = storageSystem;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.connectivityService = connectivityService;
        this.ioQueue = ioQueue;
        this.stringService = stringService;
    }

    @Override
    public KITProvider<KITMedia> siteProvider() {
        // The second argument is the DownloaderQueue slot, which is null in every provider this
        // class builds.
        return new SiteMediaProvider(downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<Section> sectionProvider(SectionExcerpt sectionExcerpt, DownloaderMetadata downloaderMetadata) {
        // The excerpt and metadata come from the caller; the remaining arguments are the shared
        // services, with null for the queue.
        return new KITSectionProvider(sectionExcerpt, downloaderMetadata, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITPage> pageProvider(Content content, DownloaderMetadata downloaderMetadata) {
        // The content selects which page is downloaded and which page descriptor is built.
        return new KITPageProvider(content, downloaderMetadata, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<Content> contentProvider(String contentId, ContentType contentType) {
        // ContentProvider lists the queue, IO queue, storage system and connectivity service
        // before the downloader factory and descriptor builder, so the argument order here differs
        // from the Kit providers.
        return new ContentProvider(contentId, contentType, null, ioQueue, storageSystem, connectivityService, downloaderFactory, fileDescriptorBuilder);
    }

    @Override
    public KITProvider<KITCalendar> calendarProvider(Content content) {
        // Unlike the page and section providers, the calendar provider takes no
        // DownloaderMetadata.
        return new KITCalendarProvider(content, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<FileDescriptor> mediaProvider(String url, DownloaderMetadata downloaderMetadata) {
        // The url argument lands in KITMediaProvider's path parameter, which is used both to build
        // the media downloader and to build the media descriptor.
        return new KITMediaProvider(url, downloaderMetadata, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITBriefs> briefsProvider() {
        return new KITBriefsProvider(downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITBreakingNews> breakingNewsProvider(LiveNewsType liveNewsType) {
        // The live news type is forwarded as the provider's first argument, ahead of the shared
        // services.
        return new KITBreakingNewsProvider(liveNewsType, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITCinemaInfo> cinemaProvider() {
        return new KITCinemaProvider(downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITWeather> weatherProvider(KITLocationCoordinate coordinate, String localizedEntry) {
        // The coordinate and the localized entry are both forwarded untouched ahead of the shared
        // services.
        return new KITWeatherProvider(coordinate, localizedEntry, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITRuntimeConfig> runtimeConfigProvider() {
        return new KITConfigProvider(downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<EvdaRixCatalog> evdaRixCatalogProvider(EvdaRixCatalogRequest evdaRixCatalogRequest) {
        // EvdaRixCatalogProvider takes its arguments in a different order from the Kit providers:
        // the queue comes first and the request last.
        return new EvdaRixCatalogProvider(null, ioQueue, storageSystem, connectivityService, downloaderFactory, fileDescriptorBuilder, evdaRixCatalogRequest);
    }

    @Override
    public <T> KITProvider customProvider(Class<T> type, String id, Content content, DownloaderMetadata downloaderMetadata) {
        // content is dereferenced here to read its locales, so a null content throws before any
        // provider is built; the locale is resolved once, at creation, and handed to the provider
        // alongside the content.
        return new KITCustomProvider<T>(type, id, content, stringService.contentLocaleFromLocalizedEntry(content.locales()), downloaderMetadata, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<Distribution> distributionProvider(String url) {
        // DistributionProvider takes the downloader factory and descriptor builder first and the
        // url last, with null again in the queue position.
        return new DistributionProvider(downloaderFactory, fileDescriptorBuilder, null, ioQueue, storageSystem, connectivityService, url);
    }

    @Override
    public KITProvider<KITRelease> releaseProvider(String baseUrl, DownloaderMetadata meta) {
        // The base url comes first and the metadata last, with the shared services in between.
        return new ReleaseProvider(baseUrl, downloaderFactory, fileDescriptorBuilder, null, ioQueue, storageSystem, connectivityService, meta);
    }

    @Override
    public KITProvider<KITCrossword> crosswordProvider(Date publicationDate) {
        // The publication date is the only request-specific input; the rest are the shared
        // services.
        return new KITCrosswordProvider(publicationDate, downloaderFactory, null, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }
}
