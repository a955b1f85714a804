/*
 * Declares how the kit names its local files. Each method returns the descriptor for one kind of
 * cached resource, such as sections, releases, thumbnails, weather or crosswords. The two build
 * overloads map a remote URL, or a file already under the local root, to its descriptor.
 */
package com.evtevia.kit.storage;

import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.LiveNewsType;

import java.io.File;
import java.util.Date;

public interface FileDescriptorBuilder {
    /**
     * Maps a file under the local storage root back to a descriptor by treating its relative path
     * as a URL.
     */
    FileDescriptor build(File file);

    /**
     * Mirrors the URL's host and path under the local storage root and keeps the URL as the remote
     * URL.
     */
    FileDescriptor build(String absoluteRemoteUrl);

    FileDescriptor buildRootFolder();

    FileDescriptor buildMediaDescriptor();

    FileDescriptor buildMediaDescriptor(String mediaPath);

    FileDescriptor buildCustomPageDescriptor(Content content, ContentLocale locale);

    FileDescriptor buildBriefsDescriptor();

    FileDescriptor buildBreakingNewsDescriptor(LiveNewsType liveNewsType);

    /**
     * The edition id is used as a release id; the progress file sits in a subfolder of that
     * release's location.
     */
    FileDescriptor buildEditionSavedProgressDescriptor(String editionId);

    FileDescriptor buildDistributionFileDescriptor(String distributionId);

    FileDescriptor buildReleaseFileDescriptor(String releaseId);

    FileDescriptor buildSectionDescriptor(SectionExcerpt section);

    FileDescriptor buildPageDescriptor(Content page);

    FileDescriptor buildContentDescriptor(String contentId, ContentType contentType);

    FileDescriptor buildThumbnailDescriptor(String thumbnailId);

    /**
     * Folder that holds a release's thumbnail files; the argument is used as a release id.
     */
    FileDescriptor buildThumbnailFolderDescriptor(String thumbnailId);

    FileDescriptor buildDefaultThumbnailDescriptor();

    FileDescriptor buildCinemaDescriptor();

    FileDescriptor buildConfigDescriptor();

    FileDescriptor buildEvdaRixCatalogFileDescriptor();

    /**
     * Descriptor without a remote URL, for reading the cached weather file.
     */
    FileDescriptor buildCurrentWeatherDescriptor();

    /**
     * Same folder and filename as the no-argument form, plus the remote URL to fetch from.
     */
    FileDescriptor buildCurrentWeatherDescriptor(KITLocationCoordinate coordinate, String temperatureUnit);

    FileDescriptor buildCrosswordDescriptor(Date date);
}
