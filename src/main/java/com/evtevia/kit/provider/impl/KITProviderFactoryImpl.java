/*
 * Builds the Kit content providers for each model type from one fixed set of shared services,
 * including the download queue. Every method creates a new provider on each call and passes the
 * same downloader factory, queue, IO queue, storage system, descriptor builder and connectivity
 * service, in whatever order that provider's constructor takes them. The methods correspond one
 * for one to those of KITLocalProviderFactoryImpl, except that the real DownloaderQueue is passed
 * instead of null.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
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
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.impl.evdarix.EvdaRixCatalogProvider;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import java.util.Date;

/**
 * Keeps no per-request state, only the services given at construction.
 */
public class KITProviderFactoryImpl implements KITProviderFactory {

    private final DownloaderFactory downloaderFactory;
    /**
     * Handed to every provider; this queue is the argument that distinguishes this factory from
     * the local one.
     */
    private final DownloaderQueue downloaderQueue;
    private final StorageSystem storageSystem;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final SCRATCHConnectivityService connectivityService;
    private final IOQueue ioQueue;
    /**
     * Only customProvider reads this, to turn content locales into a single locale.
     */
    private final StringService stringService;

    /**
     * Assigns the seven services as given, without checks; a null service only surfaces when a
     * provider built from it uses it.
     */
    public KITProviderFactoryImpl(DownloaderFactory downloaderFactory, DownloaderQueue downloaderQueue, StorageSystem storageSystem, FileDescriptorBuilder fileDescriptorBuilder, SCRATCHConnectivityService connectivityService, IOQueue ioQueue, StringService stringService) {
        this.downloaderFactory = downloaderFactory;
        this.downloaderQueue = downloaderQueue;
        this.storageSystem = storageSystem;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.connectivityService = connectivityService;
        this.ioQueue = ioQueue;
        this.stringService = stringService;
    }

    @Override
    public KITProvider<KITMedia> siteProvider() {
        // The queue goes in the second position, right after the downloader factory, for the site
        // provider.
        return new SiteMediaProvider(downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<Section> sectionProvider(SectionExcerpt sectionExcerpt, DownloaderMetadata downloaderMetadata) {
        return new KITSectionProvider(sectionExcerpt, downloaderMetadata, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITPage> pageProvider(Content content, DownloaderMetadata downloaderMetadata) {
        // The content and metadata decide which page is downloaded; content alone decides its
        // storage descriptor.
        return new KITPageProvider(content, downloaderMetadata, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<Content> contentProvider(String contentId, ContentType contentType) {
        // ContentProvider takes the queue, IO queue, storage system and connectivity service
        // before the downloader factory and descriptor builder, so this argument order differs
        // from the Kit providers.
        return new ContentProvider(contentId, contentType, downloaderQueue, ioQueue, storageSystem, connectivityService, downloaderFactory, fileDescriptorBuilder);
    }

    @Override
    public KITProvider<KITCalendar> calendarProvider(Content content) {
        return new KITCalendarProvider(content, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<FileDescriptor> mediaProvider(String url, DownloaderMetadata downloaderMetadata) {
        // The url becomes KITMediaProvider's path, which names both the download and the stored
        // file.
        return new KITMediaProvider(url, downloaderMetadata, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITBriefs> briefsProvider() {
        return new KITBriefsProvider(downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITBreakingNews> breakingNewsProvider(LiveNewsType liveNewsType) {
        // The live news type is forwarded first, ahead of the shared services.
        return new KITBreakingNewsProvider(liveNewsType, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITCinemaInfo> cinemaProvider() {
        return new KITCinemaProvider(downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITWeather> weatherProvider(KITLocationCoordinate coordinate, String localizedEntry) {
        // Coordinate and localized entry are forwarded as they are.
        return new KITWeatherProvider(coordinate, localizedEntry, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<KITRuntimeConfig> runtimeConfigProvider() {
        return new KITConfigProvider(downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<EvdaRixCatalog> evdaRixCatalogProvider(EvdaRixCatalogRequest evdaRixCatalogRequest) {
        // EvdaRixCatalogProvider takes the queue first and the request last, unlike the Kit
        // providers.
        return new EvdaRixCatalogProvider(downloaderQueue, ioQueue, storageSystem, connectivityService, downloaderFactory, fileDescriptorBuilder, evdaRixCatalogRequest);
    }

    @Override
    public <T> KITProvider<T> customProvider(Class<T> type, String id, Content content, DownloaderMetadata downloaderMetadata) {
        // content.locales() is read here, so content must be non-null; the locale is resolved
        // once, when the provider is created, and passed in next to the content.
        return new KITCustomProvider<T>(type, id, content, stringService.contentLocaleFromLocalizedEntry(content.locales()), downloaderMetadata, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }

    @Override
    public KITProvider<Distribution> distributionProvider(String url) {
        // DistributionProvider takes the downloader factory and descriptor builder first and the
        // url last.
        return new DistributionProvider(downloaderFactory, fileDescriptorBuilder, downloaderQueue, ioQueue, storageSystem, connectivityService, url);
    }

    @Override
    public KITProvider<KITRelease> releaseProvider(String baseUrl, DownloaderMetadata meta) {
        // The base url comes first and the metadata last, with the services in between.
        return new ReleaseProvider(baseUrl, downloaderFactory, fileDescriptorBuilder, downloaderQueue, ioQueue, storageSystem, connectivityService, meta);
    }

    @Override
    public KITProvider<KITCrossword> crosswordProvider(Date publicationDate) {
        // The publication date is the only request-specific input.
        return new KITCrosswordProvider(publicationDate, downloaderFactory, downloaderQueue, ioQueue, storageSystem, fileDescriptorBuilder, connectivityService);
    }
}
