/*
 * Collects every media URL a page refers to across all its locales. It draws on visuals, chapters,
 * the badge and authors, and for HTML offline template chapters it also scans the chapter HTML.
 * getAllCleanableUrls is the base set: one method adds author and HTML URLs to it, and another
 * removes main visual URLs from it. Results are plain ArrayLists, so duplicates are kept.
 * isHeadlineOfSection separately tests where the page sits in a section's first block.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.util.HtmlOfflineHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class KITPage extends Content implements KITEtag {
    public List<String> getAllMediaUrls() {
        // Begins from the cleanable set and then adds author media and URLs found in chapter HTML,
        // so its result contains every URL that getAllCleanableUrls returns.
        List<String> result = new ArrayList<>(getAllCleanableUrls());

        for (List<KITAuthor> authors : mapLocales(ContentLocale::authors)) {
            for (KITAuthor author : authors) {
                result.addAll(author.getAllMediaUrls());
            }
        }

        for (List<KITChapter> bodyList : mapLocales(ContentLocale::body)) {
            for (KITChapter chapter : bodyList) {
                // Only chapters that match the page template as HTML offline template have their
                // HTML scanned; other chapters contribute only their own media URLs, which come
                // through the cleanable set.
                if (ChapterType.isHtmlOfflineTemplate(template(), chapter)) {
                    result.addAll(HtmlOfflineHelper.findAllUrlsInHtmlString(chapter.html()));
                }
            }
        }

        return result;
    }

    public List<String> getAllCleanableUrls() {
        List<String> result = new ArrayList<>();
        for (List<KITVisual> visuals : mapLocales(ContentLocale::visuals)) {
            for (KITVisual visual : visuals) {
                result.addAll(visual.getAllMediaUrls());
            }
        }

        for (List<KITChapter> bodyList: mapLocales(ContentLocale::body)) {
            for (KITChapter chapter: bodyList) {
                result.addAll(chapter.getAllMediaUrls());
            }
        }

        // The null check keeps a null entry out of the list when the page has no badge.
        if (badgeUrl() != null) {
            result.add(badgeUrl());
        }

        return result;
    }

    public List<String> getAllCleanableUrlsExcludingMainVisual() {
        List<String> result = new ArrayList<>(getAllCleanableUrls());

        for (KITVisual visual : mapLocales(ContentLocale::visual)) {
            if (visual != null) {
                // List.remove drops only the first occurrence, so a main visual URL that appears
                // twice, for example once among the visuals and once in a chapter, still leaves
                // one copy.
                result.remove(visual.mainUrl());
            }
        }

        return result;
    }

    public boolean isHeadlineOfSection(Section section) {
        // True only when this page is among the contents of the section's first block and that
        // block is a headline.
        return section != null
            && SCRATCHCollectionUtils.isNotEmpty(section.blocks())
            && SCRATCHCollectionUtils.isNotEmpty(section.blocks().get(0).contents())
            && section.blocks().get(0).contents().contains(this)
            && section.blocks().get(0).type() == BlockType.headline;
    }
}
