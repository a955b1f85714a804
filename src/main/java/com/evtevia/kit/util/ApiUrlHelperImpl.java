/*
 * Builds request URLs by joining one of two base URLs, given at construction, with fixed paths,
 * identifiers taken from model objects, and values looked up by name in a property resolver at
 * call time. Organization, media and weather app ids come through resolveProperty, which turns an
 * unset property into an empty string. The weather and evdaRix bases are read without that
 * fallback. One mutable field, previewSuffix, is shared by all calls: after setIsInPreview(true),
 * section, static document, release and releases URLs gain a trailing 'preview' until the flag is
 * reset.
 */
package com.evtevia.kit.util;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDateFormatter;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.LiveNewsType;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class ApiUrlHelperImpl implements ApiUrlHelper {

    private static final String DOCUMENT_API_VERSION = "v1";

    private static final String CONFIG = "config.json";
    private static final String CINEMA = "cinema.json";
    private static final String DEFAULT_THUMBNAIL_FILENAME = "default_thumbnail.jpg";

    /**
     * Because the list ends with a comma, sectionUrl's preview suffix becomes one more entry,
     * giving '...events,preview'.
     */
    private static final String INCLUDE_STRING = "?include=authors,slideshow,related_content,contents,events,";

    private final String apiBaseUrl;
    private final String documentBaseUrl;

    private final ItchPropertyResolver propertyResolver;

    /**
     * Empty outside preview and 'preview' inside it. Only sectionUrl, staticDocumentUrl,
     * releasesUrl and releaseUrl append it, so content, thumbnail, brief, weather and live news
     * URLs are the same in both modes.
     */
    private String previewSuffix = "";

    public ApiUrlHelperImpl(String apiBaseUrl,
                            String documentBaseUrl,
                            ItchPropertyResolver propertyResolver) {
        this.propertyResolver = propertyResolver;
        this.apiBaseUrl = apiBaseUrl;
        this.documentBaseUrl = documentBaseUrl;
    }

    @Override
    @Nonnull
    public String apiBaseUrl() {
        return apiBaseUrl;
    }

    @Override
    @Nonnull
    public String briefsUrl() {
        return organizationUrl() + File.separator + "messages";
    }

    @Override
    @Nonnull
    public String cinemaUrl() {
        return staticDocumentUrl(CINEMA);
    }

    @Override
    @Nonnull
    public String configUrl() {
        return staticDocumentUrl(CONFIG);
    }

    @Override
    @Nonnull
    public String contentUrl(Content content) {
        // Content supplies its own API path through linksHref, so only the base and the include
        // list are added. No preview suffix is appended here, unlike in sectionUrl.
        return apiBaseUrl + content.linksHref() + INCLUDE_STRING;
    }

    @Override
    @Nonnull
    public String contentUrl(String contentId, ContentType contentType) {
        // A non-empty content tag is put before the id with a colon, so tag 'article' and id '42'
        // give 'article:42'. An empty tag leaves only the id.
        String identifier = contentType.contentTag();
        if (!identifier.isEmpty()) {
            identifier += ":";
        }
        return baseDocumentURLWithApiVersion() + identifier + contentId;
    }

    @Override
    @Nonnull
    public String customPageUrl(Content customPageContent) {
        return contentUrl(customPageContent);
    }

    @Override
    @Nonnull
    public String defaultThumbnailUrl() {
        return baseDocumentURLWithApiVersion() + File.separator + DEFAULT_THUMBNAIL_FILENAME;
    }

    @Override
    @Nonnull
    public String liveNewsUrl(LiveNewsType liveNewsType) {
        // MOST_POPULAR asks the docs API for the organization's top contents over the last hour,
        // and BREAKING_NEWS reads the organization feed. Any other enum value falls through to the
        // empty string below.
        switch (liveNewsType) {
            case MOST_POPULAR:
                return apiBaseUrl() + "/api/docs/v1/contents/top?period=hour&organization_ids=" + organizationId();
            case BREAKING_NEWS:
                return organizationUrl() + File.separator + "feed";
        }
        return "";
    }

    @Override
    @Nonnull
    public String questionVoteUrl(Content questionContent) {
        return apiBaseUrl + questionContent.linksHref() + "/vote";
    }

    @Override
    @Nonnull
    public String sectionUrl(SectionExcerpt sectionExcerpt) {
        return apiBaseUrl + sectionExcerpt.linksHref() + INCLUDE_STRING + previewSuffix;
    }

    @Override
    @Nonnull
    public String siteConfigUrl() {
        return apiBaseUrl() + "/api/orgs/v1/medias/" + mediaId();
    }

    @Override
    @Nonnull
    public String weatherUrl(KITLocationCoordinate location, String lang) {
        // The app id goes through resolveProperty, so an unset weatherAppId gives an empty appid
        // value instead of an exception.
        return weatherApiUrl() + "/current?units=metric&lang=" + lang + "&lat=" + location.latitude() + "&lon=" + location.longitude()
                + "&appid=" + resolveProperty("weatherAppId");
    }

    private String weatherApiUrl() {
        return propertyResolver.get("evteviaWeatherBaseUrl").toString();
    }

    @Override
    @Nonnull
    public String staticDocumentUrl(String documentFilename) {
        // configUrl and cinemaUrl reach the document host through this method, so they also carry
        // the preview suffix.
        return baseDocumentURLWithApiVersion() + File.separator + documentFilename + previewSuffix;
    }

    @Override
    @Nonnull
    public String evdaRixApiUrl(String pathSegment) {
        // An unset evdaRixApiUrl property throws NullPointerException, as in weatherApiUrl.
        return propertyResolver.get("evdaRixApiUrl").toString() + File.separator + pathSegment;
    }

    @Override
    @Nonnull
    public String releasesUrl(String distributionId) {
        // In preview mode the include parameter's value is 'preview'; otherwise it is empty.
        return apiBaseUrl + "/api/orgs/v1/distributions/" + distributionId + "/releases?include=" + previewSuffix;
    }

    @Override
    @Nonnull
    public String releaseUrl(String releaseId) {
        // The include list always names contents; preview adds 'preview' after the comma.
        return apiBaseUrl + "/api/orgs/v1/releases/" + releaseId + "?include=contents," + previewSuffix;
    }

    @Override
    @Nonnull
    public String crosswordUrl(Date date) {
        // A new formatter is made on each call. The pattern writes the year, month and day
        // separated by hyphens, in the default locale.
        SCRATCHDateFormatter dateFormatter = SCRATCHConfiguration.createDateFormatterFactory().createDateFormatter("yyyy-MM-dd", Locale.getDefault());
        return apiBaseUrl + "/api/extras/v1/example-crossword?date=" + dateFormatter.format(date);
    }

    @Override
    public void setIsInPreview(boolean isInPreview) {
        previewSuffix = isInPreview ? "preview" : "";
    }

    private String organizationUrl() {
        // With apiOrganizationId unset, organizationId is empty and the URL ends at
        // '/organizations/'. briefsUrl and the BREAKING_NEWS feed both build on this URL.
        return this.apiBaseUrl + "/api/orgs/v1/organizations/" + organizationId();
    }

    private String baseDocumentURLWithApiVersion() {
        return this.documentBaseUrl + File.separator + DOCUMENT_API_VERSION;
    }

    private String organizationId() {
        return resolveProperty("apiOrganizationId");
    }

    private String mediaId() {
        return resolveProperty("apiMediaId");
   }

    private String resolveProperty(String propertyName) {
        // An unset property maps to an empty string instead of null. The resolver is queried
        // twice, once for the check and once for the value.
        return propertyResolver.get(propertyName) != null ? propertyResolver.get(propertyName).toString() : "";
    }
}
