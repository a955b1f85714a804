/*
 * Declares every URL the app requests from its content API, its document host, a weather service
 * and the service behind evdaRixApiUrl, so callers build addresses without handling base URLs or
 * property names. Most methods take a model object or an identifier and return a non-null string.
 * setIsInPreview is the one mutator; it returns no URL. Parameters are non-null by default through
 * the class-level annotation.
 */
package com.evtevia.kit.util;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.LiveNewsType;

import java.util.Date;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public interface ApiUrlHelper {

    @Nonnull
    String apiBaseUrl();

    @Nonnull
    String briefsUrl();

    @Nonnull
    String cinemaUrl();

    @Nonnull
    String configUrl();

    @Nonnull
    String contentUrl(Content content);

    @Nonnull
    String contentUrl(String contentId, ContentType contentType);

    @Nonnull
    String crosswordUrl(Date date);

    @Nonnull
    String customPageUrl(Content customPageContent);

    @Nonnull
    String defaultThumbnailUrl();

    @Nonnull
    String liveNewsUrl(LiveNewsType liveNewsType);

    @Nonnull
    String evdaRixApiUrl(String pathSegment);

    @Nonnull
    String questionVoteUrl(Content questionContent);

    @Nonnull
    String releaseUrl(String releaseId);

    @Nonnull
    String releasesUrl(String distributionId);

    @Nonnull
    String sectionUrl(SectionExcerpt sectionExcerpt);

    void setIsInPreview(boolean isInPreview);

    @Nonnull
    String siteConfigUrl();

    @Nonnull
    String staticDocumentUrl(String documentFilename);

    @Nonnull
    String weatherUrl(KITLocationCoordinate location, String lang);
}
