/*
 * Models a piece of content whose data comes from abstract accessors, with derived helpers for
 * access, template checks, URLs and counts. The locale-based helpers ask the given StringService
 * to pick one ContentLocale from locales(). They then read that locale's visual, authors or
 * visuals, and give null or zero when no locale is picked. Template checks are case-sensitive
 * substring tests.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.model.BaseVisualFields;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITSpecialized;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.service.StringService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class Content implements Serializable {
    public abstract String id();

    public abstract String sourceOrganizationKey();

    public abstract ContentType type();

    public abstract String template();

    public abstract List<KITAdTemplate> adTemplates();

    public abstract Date createdAt();

    public abstract Date updatedAt();

    public abstract Date answersEndDate();

    public abstract Map<String, ContentLocale> locales();

    public abstract List<Content> articles();

    public abstract KITSpecialized specialized();

    @Nullable
    public abstract Links links();

    public abstract KITMetadata metadata();

    public abstract String accessibility();

    @Nullable
    public abstract String canonicalUrl();

    /**
     * Matches "free" ignoring case, so "FREE" and "Free" also count; the accessibility value first
     * passes through defaultString.
     */
    public boolean free() {
        return SCRATCHStringUtils.defaultString(accessibility()).equalsIgnoreCase("free");
    }

    /**
     * Returns null when there is no metadata.
     */
    public String badgeUrl() {
        KITMetadata metadata = metadata();
        return (metadata == null) ? null : metadata.badge();
    }

    /**
     * Returns an empty string rather than null when there are no links.
     */
    @Nonnull
    public String linksHref() {
        Links l = links();
        return (l != null) ? SCRATCHStringUtils.defaultString(l.href()) : "";
    }

    @Nullable
    public String mainVisualUrl(StringService stringService) {
        ContentLocale lc = stringService.contentLocaleFromLocalizedEntry(locales());
        KITVisual v = (lc != null) ? lc.visual() : null;
        // Takes the visual's own main URL. It falls back to the slideshow's main visual URL only
        // when the visual exists, has no main URL and has a slideshow.
        String mainUrl = SCRATCHOptional.ofNullable(v).map(BaseVisualFields::mainUrl).orElse(null);
        if ((v != null) && (mainUrl == null) && (v.slideshow() != null)) {
            mainUrl = v.slideshow().mainVisualUrl(stringService);
        }
        return mainUrl;
    }

    @Nullable
    public String mainAuthorCoverUrl(StringService stringService) {
        ContentLocale lc = stringService.contentLocaleFromLocalizedEntry(locales());
        // With no picked locale the author list is empty, so the result is null; otherwise only
        // the first author's cover URL is used.
        List<KITAuthor> authors = (lc != null) ? lc.authors() : Collections.<KITAuthor>emptyList();
        KITAuthor a = SCRATCHCollectionUtils.firstOrNull(authors);
        return SCRATCHOptional.ofNullable(a).map(KITAuthor::coverUrl).orElse(null);
    }

    public String mainVisualBackgroundColor(StringService stringService) {
        // The columnist color needs both a columnist template and a cover URL for the first
        // author.
        return mainVisualBackgroundColor(isColumnist() && SCRATCHOptional.ofNullable(mainAuthorCoverUrl(stringService)).isPresent());
    }

    public static String mainVisualBackgroundColor(boolean isColumnistArticle) {
        // For example, a template containing "article_columnist" with an author cover gives
        // "#231f20", and every other case gives "#000000".
        return isColumnistArticle ? "#231f20" : "#000000";
    }

    public boolean isSponsored() {
        return stringContains(template(), "sponsored");
    }

    public boolean isCartoon() {
        return stringContains(template(), "cartoon");
    }

    public boolean isColumnist() {
        return isColumnist(template());
    }

    /**
     * Every content type except ad counts as downloadable.
     */
    public boolean isDownloadablePageType() {
        return type() != ContentType.ad;
    }

    /**
     * Counts the picked locale's visuals, and a missing locale gives 0.
     */
    public Integer photoCount(StringService stringService) {
        ContentLocale locale = stringService.contentLocaleFromLocalizedEntry(locales());
        return SCRATCHOptional.ofNullable(locale)
                .map(ContentLocale::visuals)
                .map(List::size)
                .orElse(0);
    }

    public static boolean isColumnist(@Nullable String template) {
        return stringContains(template, "article_columnist");
    }

    /**
     * A null input contains nothing, so content with no template fails every template check.
     */
    private static boolean stringContains(@Nullable String input, @Nonnull String toCheck) {
        //noinspection ConstantConditions
        return (input != null) && input.contains(toCheck);
    }

    /**
     * Applies f to each locale in the map's iteration order and drops null results; with no
     * locales map the result is an empty list.
     */
    protected <T> List<T> mapLocales(SCRATCHFunction<ContentLocale, T> f) {
        return SCRATCHOptional.ofNullable(locales())
                .map(Map::values)
                .map(values -> {
                    List<T> list = new ArrayList<>();
                    for (ContentLocale contentLocale : values) {
                        T o = f.apply(contentLocale);
                        if (o != null) {
                            list.add(o);
                        }
                    }
                    return list;
                })
                .orElse(Collections.emptyList());
    }
}
