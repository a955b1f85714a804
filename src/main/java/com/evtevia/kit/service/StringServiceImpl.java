/*
 * Picks the value for the current locale of the injected LocalizedStringSource from maps keyed by
 * locale. Plain strings fall back to any other non-empty entry. The four locale model types share
 * one generic helper, which falls back to the map's first value and then to a shared empty
 * instance of that type.
 */
package com.evtevia.kit.service;

import com.dralanor.circumflex.LocalizedStringSource;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.model.block.BlockLocale;
import com.evtevia.kit.model.block.BlockLocaleImpl;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentLocaleImpl;
import com.evtevia.kit.model.issue.IssueLocale;
import com.evtevia.kit.model.issue.IssueLocaleImpl;
import com.evtevia.kit.model.section.SectionLocale;
import com.evtevia.kit.model.section.SectionLocaleImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StringServiceImpl implements StringService {
    /**
     * Each empty instance is built once and handed to every caller whose map has no entries, so
     * those callers all get the same object.
     */
    private static final ContentLocale EMPTY_CONTENT_LOCALE = ContentLocaleImpl.builder().build();
    private static final SectionLocale EMPTY_SECTION_LOCALE = SectionLocaleImpl.builder().build();
    private static final IssueLocale EMPTY_ISSUE_LOCALE = IssueLocaleImpl.builder().build();
    private static final BlockLocale EMPTY_BLOCK_LOCALE = BlockLocaleImpl.builder().build();

    private final LocalizedStringSource stringSource;

    public StringServiceImpl(LocalizedStringSource localeStringSource) {
        stringSource = localeStringSource;
    }

    @Override
    public String stringFromLocalizedEntry(Map<String, String> localizedEntries) {
        // A null map yields null.
        if (localizedEntries != null) {
            String currentLocale = this.stringSource.getCurrentLocale();
            // When the current locale's key is present, its value is the only candidate: an empty
            // value there returns null without trying other locales.
            if (localizedEntries.containsKey(currentLocale)) {
                String localizedString = localizedEntries.get(currentLocale);
                if (SCRATCHStringUtils.isNotEmpty(localizedString)) {
                    return localizedString;
                }
            } else {
                // Without the current locale, the first non-empty value in HashSet iteration order
                // is returned. That order is unspecified, so with two other non-empty locales
                // either one may come back.
                Set<String> keys = new HashSet<String>(localizedEntries.keySet());
                keys.remove(currentLocale);

                for (String key : keys) {
                    String localizedString = localizedEntries.get(key);
                    if (SCRATCHStringUtils.isNotEmpty(localizedString)) {
                        return localizedString;
                    }
                }
            }
        }

        // Reached when the map is null or no candidate value is non-empty.
        return null;
    }

    @Nonnull
    @Override
    public ContentLocale contentLocaleFromLocalizedEntry(@Nullable Map<String, ContentLocale> localizedEntries) {
        return localeFromLocalizedEntry(localizedEntries, EMPTY_CONTENT_LOCALE);
    }

    @Override
    public SectionLocale sectionLocaleFromLocalizedEntry(@Nullable Map<String, SectionLocale> localizedEntries) {
        return localeFromLocalizedEntry(localizedEntries, EMPTY_SECTION_LOCALE);
    }

    @Override
    public IssueLocale issueLocaleFromLocalizedEntry(@Nullable Map<String, IssueLocale> localizedEntries) {
        return localeFromLocalizedEntry(localizedEntries, EMPTY_ISSUE_LOCALE);
    }

    @Override
    public BlockLocale blockLocaleFromLocalizedEntry(@Nullable Map<String, BlockLocale> localizedEntries) {
        return localeFromLocalizedEntry(localizedEntries, EMPTY_BLOCK_LOCALE);
    }

    private <T> T localeFromLocalizedEntry(@Nullable Map<String, T> localizedEntries, T defaultLocaleValue) {
        // Unlike stringFromLocalizedEntry, values are not checked for emptiness, so the current
        // locale's value is returned exactly as stored.
        if (SCRATCHCollectionUtils.isNotEmpty(localizedEntries)) {
            String currentLocale = this.stringSource.getCurrentLocale();
            if (localizedEntries.containsKey(currentLocale)) {
                return localizedEntries.get(currentLocale);
            } else {
                // Falls back to the first value in the map's iteration order, copied into a list
                // for first().
                return SCRATCHCollectionUtils.first(new ArrayList<T>(localizedEntries.values()));
            }
        }

        // Used when isNotEmpty rejects the map, so callers get a non-null empty model instead of a
        // missing entry.
        return defaultLocaleValue;
    }

    @Override
    public LocalizedStringSource source() {
        return this.stringSource;
    }
}
