/*
 * Turns remote API URLs into local cache locations. Most methods ask ApiUrlHelper for a URL and
 * pass it to build(String). That method drops the scheme, mirrors the URL's host and path under
 * the local base folder, and keeps the URL as the remote URL. Progress and thumbnail descriptors
 * start from a release's descriptor and derive their paths from it. Weather files sit in a folder
 * named after two resolved properties instead of a URL.
 */
package com.evtevia.kit.storage;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.util.MediaPathModifier;

import java.io.File;
import java.util.Date;

public class FileDescriptorBuilderImpl implements FileDescriptorBuilder {
    private static final String BASE_FILE_FOLDER = "/evtevia";
    private static final String PROGRESS_SUFFIX = "/progress";
    private static final String THUMBNAIL_FILENAME = "thumbnail.jpg";
    private static final String PROGRESS_FILENAME = "progress.dat";
    private static final String EVDARIX_CATALOG = "catalog";
    private static final String WEATHER_FILENAME = "current_weather.json";

    private final String localStorageBasePath;
    private final MediaPathModifier mediaPathModifier;
    private final ApiUrlHelper apiUrlHelper;
    private final ItchPropertyResolver propertyResolver;

    public FileDescriptorBuilderImpl(String localStorageBasePath,
                                     MediaPathModifier mediaPathModifier,
                                     ApiUrlHelper apiUrlHelper,
                                     ItchPropertyResolver propertyResolver) {
        // Every descriptor, and the prefix stripped in build(File), use this path with "/evtevia"
        // added; for example, "/data" becomes "/data/evtevia".
        this.localStorageBasePath = localStorageBasePath + BASE_FILE_FOLDER;
        this.mediaPathModifier = mediaPathModifier;
        this.apiUrlHelper = apiUrlHelper;
        this.propertyResolver = propertyResolver;
    }

    public FileDescriptor build(String absoluteRemoteUrl) {
        return FileDescriptorHelper.buildLocalFileDescriptor(absoluteRemoteUrl, localStorageBasePath);
    }

    public FileDescriptor build(File file) {
        // Strips "<base>/" wherever it occurs. For example, "/data/evtevia/h/a/b.json" becomes
        // "h/a/b.json", which splits into path "h/a" and filename "b.json", and that relative path
        // also becomes the remote URL.
        String localPath = file.getAbsolutePath().replace(localStorageBasePath + "/", "");
        return build(localPath);
    }

    public FileDescriptor buildRootFolder() {
        // Empty path, filename and remote URL, so only the base folder remains, which is what
        // deleting the root needs.
        return new FileDescriptor(localStorageBasePath, "", "", "");
    }

    /**
     * The no-argument form is keyed on the site config URL, not on a media file URL.
     */
    public FileDescriptor buildMediaDescriptor() {
        return build(apiUrlHelper.siteConfigUrl());
    }

    public FileDescriptor buildBriefsDescriptor() {
        return build(apiUrlHelper.briefsUrl());
    }

    public FileDescriptor buildBreakingNewsDescriptor(LiveNewsType liveNewsType) {
        return build(apiUrlHelper.liveNewsUrl(liveNewsType));
    }

    /**
     * For a release file at path "h/r" named "42", this gives path "h/r/progress" and filename
     * "42progress.dat", and it keeps the release's remote URL.
     */
    public FileDescriptor buildEditionSavedProgressDescriptor(String editionId) {
        FileDescriptor parent = buildReleaseFileDescriptor(editionId);
        String path = parent.getPath() + PROGRESS_SUFFIX;
        String filename = editionId + PROGRESS_FILENAME;
        return new FileDescriptor(parent.getBasePath(), path, filename, parent.getRemoteUrl());
    }

    public FileDescriptor buildDistributionFileDescriptor(String distributionId) {
        return build(apiUrlHelper.releasesUrl(distributionId));
    }

    public FileDescriptor buildReleaseFileDescriptor(String releaseId) {
        return build(apiUrlHelper.releaseUrl(releaseId));
    }

    public FileDescriptor buildSectionDescriptor(SectionExcerpt section) {
        return build(apiUrlHelper.sectionUrl(section));
    }

    public FileDescriptor buildPageDescriptor(Content content) {
        return build(apiUrlHelper.contentUrl(content));
    }

    public FileDescriptor buildContentDescriptor(String contentId, ContentType contentType) {
        return build(apiUrlHelper.contentUrl(contentId, contentType));
    }

    public FileDescriptor buildMediaDescriptor(String url) {
        // The media path modifier rewrites the URL first, so the local location follows the
        // rewritten URL.
        return build(mediaPathModifier.modify(url));
    }

    public FileDescriptor buildCustomPageDescriptor(Content content, ContentLocale locale) {
        // A locale whose data carries a URL takes priority, and that URL is joined to the API base
        // URL by plain concatenation; otherwise the content's custom page URL is used.
        if (locale.data() != null && locale.data().url() != null) {
            return build(apiUrlHelper.apiBaseUrl() + locale.data().url());
        }
        return build(apiUrlHelper.customPageUrl(content));
    }

    public FileDescriptor buildThumbnailFolderDescriptor(String releaseId) {
        FileDescriptor parent = buildReleaseFileDescriptor(releaseId);
        // The release descriptor's filename becomes this descriptor's path and the filename is
        // left empty; for a release file "h/r/42" the folder path is "42".
        return new FileDescriptor(parent.getBasePath(), parent.getFilename(), "", parent.getRemoteUrl());
    }

    public FileDescriptor buildThumbnailDescriptor(String releaseId) {
        FileDescriptor thumbnailFolderDescriptor = buildThumbnailFolderDescriptor(releaseId);
        // Places "thumbnail.jpg" inside the release's thumbnail folder, for example path "42",
        // filename "thumbnail.jpg".
        return new FileDescriptor(thumbnailFolderDescriptor.getBasePath(), thumbnailFolderDescriptor.getPath(), THUMBNAIL_FILENAME, thumbnailFolderDescriptor.getRemoteUrl());
    }

    public FileDescriptor buildDefaultThumbnailDescriptor() {
        return build(apiUrlHelper.defaultThumbnailUrl());
    }

    public FileDescriptor buildCinemaDescriptor() {
        return build(apiUrlHelper.cinemaUrl());
    }

    public FileDescriptor buildConfigDescriptor() {
        return build(apiUrlHelper.configUrl());
    }

    public FileDescriptor buildEvdaRixCatalogFileDescriptor() {
        // The catalog is addressed by passing the fixed name "catalog" to the EvdaRix API URL
        // helper.
        return build(apiUrlHelper.evdaRixApiUrl(EVDARIX_CATALOG));
    }

    public FileDescriptor buildCurrentWeatherDescriptor() {
        // Empty remote URL: this form only locates the cached file. The coordinate overload uses
        // the same folder and filename, so both point at one file.
        return new FileDescriptor(localStorageBasePath, weatherFolder(), WEATHER_FILENAME, "");
    }

    public FileDescriptor buildCurrentWeatherDescriptor(KITLocationCoordinate coordinate, String temperatureUnit) {
        String remoteUrl = apiUrlHelper.weatherUrl(coordinate, temperatureUnit);
        return new FileDescriptor(localStorageBasePath, weatherFolder(), WEATHER_FILENAME, remoteUrl);
    }

    public FileDescriptor buildCrosswordDescriptor(Date date) {
        return build(apiUrlHelper.crosswordUrl(date));
    }

    private String weatherFolder() {
        // The two values are joined with no separator, so "m1" and "o2" give the folder "m1o2"; a
        // missing property adds nothing.
        return propertyOrEmpty("apiMediaId") + propertyOrEmpty("apiOrganizationId");
    }

    private String propertyOrEmpty(String key) {
        Object value = propertyResolver.get(key);
        // Null resolves to an empty string; any other value goes through toString.
        return value != null ? value.toString() : "";
    }

}
