/*
 * Picks single values out of maps of localized entries keyed by string. It returns a plain string,
 * or a block, section, content or issue locale object, and exposes its LocalizedStringSource. Only
 * the four locale methods mark their map parameter as nullable; the plain-string method does not.
 */
package com.evtevia.kit.service;

import com.dralanor.circumflex.LocalizedStringSource;
import com.evtevia.kit.model.block.BlockLocale;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.issue.IssueLocale;
import com.evtevia.kit.model.section.SectionLocale;

import java.util.Map;

import javax.annotation.Nullable;

public interface StringService
{
    String stringFromLocalizedEntry(Map<String, String> localizedEntry);
    BlockLocale blockLocaleFromLocalizedEntry(@Nullable Map<String, BlockLocale> localizedEntry);

    SectionLocale sectionLocaleFromLocalizedEntry(@Nullable Map<String, SectionLocale> localizedEntry);

    ContentLocale contentLocaleFromLocalizedEntry(@Nullable Map<String, ContentLocale> localizedEntry);

    IssueLocale issueLocaleFromLocalizedEntry(@Nullable Map<String, IssueLocale> localizedEntry);

    LocalizedStringSource source();
}
