package com.evtevia.kit.provider;

import com.evtevia.kit.download.downloader.DownloaderMetadata;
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
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.storage.FileDescriptor;

import java.util.Date;

/**
 * Each method builds a provider for one model type. Callers such as EditionThumbnailProvider keep
 * the returned provider in a subscription manager so it is cancelled with it.
 */
public interface KITProviderFactory {

    // Le provider suivant permet de charger une section associée à l'excerpt le tout selon le DownloaderMetadata
    KITProvider<Section> sectionProvider(SectionExcerpt excerpt,DownloaderMetadata metadata);
    // Le provider suivant permet de charger la page non associée à tout excerpt selon le DownloaderMetadata
    KITProvider<KITPage> pageProvider(Content content,DownloaderMetadata metadata);
    // Le provider suivant permet de charger un contenu ayant pour id celui passé en argument, selon son type
    KITProvider<Content> contentProvider(String contentId, ContentType contentType);

    // Le provider suivant permet de charger une release ayant pour l'id celui passé en argument selon le DownloaderMetadata
    KITProvider<KITRelease> releaseProvider(String number,DownloaderMetadata metadata);
    // Le provider suivant permet de charger un média ayant pour l'id celui passé en argument selon le DownloaderMetadata
    KITProvider<FileDescriptor> mediaProvider(String url,DownloaderMetadata metadata);

    // Le provider suivant permet de charger ou télécharger l'information du site via l'API
    KITProvider<KITMedia> siteProvider();

    // Le provider suivant permet de charger ou télécharger l'information de weather
    KITProvider<KITWeather> weatherProvider(KITLocationCoordinate coordinate, String preferredLocale);

    // Le provider suivant permet de charger ou télécharger l'information des cinémas
    KITProvider<KITCinemaInfo> cinemaProvider();

    KITProvider<KITBriefs> briefsProvider();

    /**
     * No DownloaderMetadata is passed here; the id alone selects the distribution.
     */
    KITProvider<Distribution> distributionProvider(String distributionId);

    <T> KITProvider customProvider(Class<T> contentClass, String contentId, Content content, DownloaderMetadata metadata);

    KITProvider<KITRuntimeConfig> runtimeConfigProvider();

    KITProvider<KITCalendar> calendarProvider(Content content);

    KITProvider<KITCrossword> crosswordProvider(Date date);

    KITProvider<KITBreakingNews> breakingNewsProvider(LiveNewsType liveType);

    KITProvider<EvdaRixCatalog> evdaRixCatalogProvider(EvdaRixCatalogRequest request);

}
