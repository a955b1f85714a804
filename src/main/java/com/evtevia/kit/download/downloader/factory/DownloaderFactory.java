/*
 * Declares how callers obtain each kind of downloader, with the inputs each one needs; concrete
 * downloader types are returned, except by customDownloader, which returns a raw Downloader.
 * Custom downloaders are registered and requested by a flavor string. Implementations must supply
 * everything else the downloaders' constructors require, such as storage, queues and HTTP
 * services.
 */
package com.evtevia.kit.download.downloader.factory;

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
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.LiveNewsType;

import java.util.Date;

public interface DownloaderFactory {

    BreakingNewsDownloader breakingNewsDownloader(LiveNewsType liveNewsType);

    SiteDownloader siteDownloader();

    CrosswordDownloader crosswordDownloader(Date date);

    ConfigDownloader configDownloader();

    /**
     * Takes only a URL and metadata; a ReleaseDownloader also needs a file descriptor, storage,
     * queue, cache storage and timer factory, which the implementation provides.
     */
    ReleaseDownloader releaseDownloader(String url, DownloaderMetadata downloaderMetadata);

    void registerCustomDownloader(String flavor, CustomDownloader customDownloader);

    /**
     * Uses the same flavor key as registerCustomDownloader and returns a raw Downloader, so
     * callers get no element type.
     */
    Downloader customDownloader(String flavor, Content content, DownloaderMetadata downloaderMetadata);

    CinemaDownloader cinemaDownloader();

    PageDownloader pageDownloader(Content content, DownloaderMetadata downloaderMetadata);

    CalendarDownloader calendarDownloader(Content content, DownloaderMetadata downloaderMetadata);

    BriefsDownloader briefsDownloader();

    /**
     * The coordinate is not a WeatherDownloader constructor argument; the downloader itself reads
     * only the remote URL of its file descriptor.
     */
    WeatherDownloader weatherDownloader(KITLocationCoordinate coordinate, String url);

    EvdaRixCatalogDownloader evdaRixCatalogDownloader(EvdaRixCatalogRequest evdaRixCatalogRequest);

    MediaDownloader mediaDownloader(String url, DownloaderMetadata downloaderMetadata);

    DistributionDownloader distributionDownloader(String newsstandUrl);

    ContentDownloader contentDownloader(String url, ContentType contentType);

    /**
     * SectionDownloader accepts null metadata, building fresh metadata with only the section id in
     * that case.
     */
    SectionDownloader sectionDownloader(SectionExcerpt sectionExcerpt, DownloaderMetadata downloaderMetadata);
}
