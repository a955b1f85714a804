/*
 * Builds one downloader per call for each kind of remote resource. Each method first asks the
 * shared FileDescriptorBuilder for a descriptor of where the result lives, then constructs a new
 * downloader, handing it that descriptor with the matching HTTP service and the shared
 * StorageSystem and IOQueue. The services and storage are injected once through the constructor
 * and shared by every downloader produced. Custom downloaders are the exception: callers register
 * a CustomDownloader under a key, and customDownloader later looks it up and lets it build the
 * downloader. Registration must therefore happen before lookup.
 */
package com.evtevia.kit.download.downloader.factory;

import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.kit.api.AdHttpService;
import com.evtevia.kit.api.BriefsHttpService;
import com.evtevia.kit.api.CinemaHttpService;
import com.evtevia.kit.api.ConfigHttpService;
import com.evtevia.kit.api.CrosswordHttpService;
import com.evtevia.kit.api.DistributionHttpService;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.api.MediaDownloaderFactory;
import com.evtevia.kit.api.EvdaRixHttpService;
import com.evtevia.kit.api.SiteHttpService;
import com.evtevia.kit.api.WeatherHttpService;
import com.evtevia.kit.download.downloader.BreakingNewsDownloader;
import com.evtevia.kit.download.downloader.BriefsDownloader;
import com.evtevia.kit.download.downloader.CalendarDownloader;
import com.evtevia.kit.download.downloader.CinemaDownloader;
import com.evtevia.kit.download.downloader.ConfigDownloader;
import com.evtevia.kit.download.downloader.ContentDownloader;
import com.evtevia.kit.download.downloader.CrosswordDownloader;
import com.evtevia.kit.download.downloader.CustomDownloader;
import com.evtevia.kit.download.downloader.DistributionDownloader;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.MediaDownloader;
import com.evtevia.kit.download.downloader.PageDownloader;
import com.evtevia.kit.download.downloader.ReleaseDownloader;
import com.evtevia.kit.download.downloader.SectionDownloader;
import com.evtevia.kit.download.downloader.SiteDownloader;
import com.evtevia.kit.download.downloader.WeatherDownloader;
import com.evtevia.kit.download.downloader.evdarix.EvdaRixCatalogDownloader;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.util.MediaPathModifier;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-download state apart from the custom registry. Every downloader it returns is a
 * fresh object built on that call, except those a registered CustomDownloader supplies.
 */
public class DownloaderFactoryImpl implements DownloaderFactory {

    /**
     * Custom downloader factories by key. A second registration under the same key replaces the
     * first, and looking up a key never registered yields null.
     */
    private final Map<String, CustomDownloader> customDownloaders = new HashMap<>();
    private final SiteHttpService siteHttpService;
    private final EditionHttpService editionHttpService;
    private final BriefsHttpService briefsHttpService;
    private final CinemaHttpService cinemaHttpService;
    private final WeatherHttpService weatherHttpService;
    private final CrosswordHttpService crosswordHttpService;
    private final MediaDownloaderFactory mediaDownloaderFactory;
    private final StorageSystem storageSystem;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final IOQueue ioQueue;
    private final EtagLocalStorage etagLocalStorage;
    private final AdHttpService adHttpService;
    private final MediaPathModifier mediaPathModifier;
    private final ConfigHttpService configHttpService;
    private final EvdaRixHttpService evdaRixHttpService;
    private final DistributionHttpService distributionHttpService;
    /**
     * Used only by releaseDownloader; no other downloader built here receives a timer factory.
     */
    private final SCRATCHTimer.Factory timerFactory;
    private final StringService stringService;

    /**
     * Stores each collaborator as given, with no null checks, so every later downloader shares
     * these same instances.
     */
    public DownloaderFactoryImpl(final SiteHttpService siteHttpService, final EditionHttpService editionHttpService, final BriefsHttpService briefsHttpService, final CinemaHttpService cinemaHttpService, final WeatherHttpService weatherHttpService, final CrosswordHttpService crosswordHttpService, final MediaDownloaderFactory mediaDownloaderFactory, final StorageSystem storageSystem, final FileDescriptorBuilder fileDescriptorBuilder, final IOQueue ioQueue, final EtagLocalStorage etagLocalStorage, final AdHttpService adHttpService, final MediaPathModifier mediaPathModifier, final ConfigHttpService configHttpService, final EvdaRixHttpService evdaRixHttpService, final DistributionHttpService distributionHttpService, final SCRATCHTimer.Factory timerFactory, final StringService stringService) {
        this.siteHttpService = siteHttpService;
        this.editionHttpService = editionHttpService;
        this.briefsHttpService = briefsHttpService;
        this.cinemaHttpService = cinemaHttpService;
        this.weatherHttpService = weatherHttpService;
        this.crosswordHttpService = crosswordHttpService;
        this.mediaDownloaderFactory = mediaDownloaderFactory;
        this.storageSystem = storageSystem;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.ioQueue = ioQueue;
        this.etagLocalStorage = etagLocalStorage;
        this.adHttpService = adHttpService;
        this.mediaPathModifier = mediaPathModifier;
        this.configHttpService = configHttpService;
        this.evdaRixHttpService = evdaRixHttpService;
        this.distributionHttpService = distributionHttpService;
        this.timerFactory = timerFactory;
        this.stringService = stringService;
    }

    /**
     * Builds the site descriptor with the argument-less buildMediaDescriptor and passes that
     * descriptor's own remote URL as the download URL, so the fetch location is whatever the
     * builder sets on it.
     */
    @Override
    public SiteDownloader siteDownloader() {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildMediaDescriptor();
        return new SiteDownloader(fileDescriptor, fileDescriptor.getRemoteUrl(), siteHttpService, storageSystem, ioQueue, etagLocalStorage);
    }

    /**
     * The descriptor is derived from the whole excerpt, while only its id goes to the downloader;
     * metadata is passed through unchanged.
     */
    @Override
    public SectionDownloader sectionDownloader(final SectionExcerpt sectionExcerpt, final DownloaderMetadata metadata) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildSectionDescriptor(sectionExcerpt);
        return new SectionDownloader(fileDescriptor, sectionExcerpt.id(), metadata, editionHttpService, storageSystem, ioQueue, etagLocalStorage);
    }

    /**
     * Same shape as sectionDownloader, keyed by the content's id and fetched through the edition
     * service.
     */
    @Override
    public PageDownloader pageDownloader(final Content content, final DownloaderMetadata metadata) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildPageDescriptor(content);
        return new PageDownloader(fileDescriptor, content.id(), metadata, editionHttpService, storageSystem, ioQueue, etagLocalStorage);
    }

    /**
     * Takes a raw id and type rather than a Content object, and receives no DownloaderMetadata.
     * Its constructor takes storageSystem first, unlike most others here, so argument order must
     * be checked per class when editing.
     */
    @Override
    public ContentDownloader contentDownloader(final String contentId, final ContentType contentType) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildContentDescriptor(contentId, contentType);
        return new ContentDownloader(storageSystem, fileDescriptor, ioQueue, etagLocalStorage, editionHttpService);
    }

    /**
     * Uses the same buildPageDescriptor call as pageDownloader, so for one Content a calendar
     * downloader and a page downloader get descriptors built the same way; only the downloader
     * class differs.
     */
    @Override
    public CalendarDownloader calendarDownloader(final Content content, final DownloaderMetadata metadata) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildPageDescriptor(content);
        return new CalendarDownloader(fileDescriptor, content.id(), metadata, editionHttpService, storageSystem, ioQueue, etagLocalStorage);
    }

    /**
     * The id is rewritten by mediaPathModifier once. That single modified path feeds both the
     * descriptor and the downloader, so the two always refer to the same path. Fetching goes
     * through mediaDownloaderFactory rather than an HTTP service held here.
     */
    @Override
    public MediaDownloader mediaDownloader(final String mediaId, final DownloaderMetadata metadata) {
        String mediaPath = mediaPathModifier.modify(mediaId);
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildMediaDescriptor(mediaPath);
        return new MediaDownloader(fileDescriptor, mediaPath, metadata, mediaDownloaderFactory, storageSystem, ioQueue);
    }

    @Override
    public BriefsDownloader briefsDownloader() {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildBriefsDescriptor();
        // Briefs, cinema, config, weather, breaking news, crossword and media downloaders get no
        // etag storage. Site, section, page, content, calendar, evdaRix, distribution and release
        // downloaders do.
        return new BriefsDownloader(fileDescriptor, briefsHttpService, storageSystem, ioQueue);
    }

    @Override
    public CinemaDownloader cinemaDownloader() {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildCinemaDescriptor();
        return new CinemaDownloader(fileDescriptor, cinemaHttpService, storageSystem, ioQueue);
    }

    @Override
    public ConfigDownloader configDownloader() {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildConfigDescriptor();
        return new ConfigDownloader(fileDescriptor, configHttpService, storageSystem, ioQueue);
    }


    /**
     * Both location and id go only into the descriptor; the downloader itself receives neither.
     */
    @Override
    public WeatherDownloader weatherDownloader(final KITLocationCoordinate location, final String id) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildCurrentWeatherDescriptor(location, id);
        return new WeatherDownloader(fileDescriptor, weatherHttpService, storageSystem, ioQueue);
    }

    /**
     * The live news type selects the descriptor only; the request goes through the edition
     * service, the same one used for sections and pages.
     */
    @Override
    public BreakingNewsDownloader breakingNewsDownloader(final LiveNewsType liveNewsType) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildBreakingNewsDescriptor(liveNewsType);
        return new BreakingNewsDownloader(fileDescriptor, editionHttpService, storageSystem, ioQueue);
    }

    /**
     * No validation is done. HashMap accepts a null key, and a repeated key silently overwrites
     * the earlier downloader.
     */
    @Override
    public void registerCustomDownloader(final String key, final CustomDownloader downloader) {
        customDownloaders.put(key, downloader);
    }

    @Override
    public Downloader customDownloader(final String key, final Content contentExcerpt, final DownloaderMetadata metadata) {
        // Locale and descriptor are built before the lookup, so they are computed even when no
        // downloader is registered for the key.
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(contentExcerpt.locales());
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildCustomPageDescriptor(contentExcerpt, contentLocale);
        // Returns null rather than throwing when the key has no registration, so callers must
        // check the result. Otherwise the registered factory gets the shared storage and queue
        // plus this call's id, descriptor and metadata.
        CustomDownloader downloader = customDownloaders.get(key);
        return downloader != null ? downloader.createDownloader(storageSystem, contentExcerpt.id(), fileDescriptor, ioQueue, metadata) : null;
    }

    /**
     * The catalog descriptor takes no arguments, so it does not depend on the request; only the
     * downloader sees the request itself.
     */
    @Override
    public EvdaRixCatalogDownloader evdaRixCatalogDownloader(EvdaRixCatalogRequest evdaRixCatalogRequest) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildEvdaRixCatalogFileDescriptor();
        return new EvdaRixCatalogDownloader(storageSystem, fileDescriptor, ioQueue, etagLocalStorage, evdaRixHttpService, evdaRixCatalogRequest);
    }

    /**
     * Uses the distribution service, as releaseDownloader does; the release variant additionally
     * gets metadata and the timer factory.
     */
    @Override
    public DistributionDownloader distributionDownloader(final String distributionId) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildDistributionFileDescriptor(distributionId);
        return new DistributionDownloader(distributionHttpService, storageSystem, fileDescriptor, ioQueue, etagLocalStorage);
    }

    @Override
    public ReleaseDownloader releaseDownloader(final String releaseId, DownloaderMetadata metadata) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildReleaseFileDescriptor(releaseId);
        return new ReleaseDownloader(distributionHttpService, storageSystem, fileDescriptor, ioQueue, etagLocalStorage, metadata, timerFactory);
    }

    /**
     * Only the date reaches the descriptor; the downloader is given no date directly.
     */
    @Override
    public CrosswordDownloader crosswordDownloader(final Date date) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildCrosswordDescriptor(date);
        return new CrosswordDownloader(fileDescriptor, crosswordHttpService, storageSystem, ioQueue);
    }

}
