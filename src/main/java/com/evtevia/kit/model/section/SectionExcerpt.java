/*
 * Read-only contract for a section summary. It has abstract accessors for each field, plus three
 * derived helpers that cope with absent links, template or metadata without throwing.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.content.Content;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class SectionExcerpt implements Serializable {

    public abstract String id();

    public abstract String color();

    @Nullable
    public abstract Links links();

    @Nonnull
    public abstract Map<String, SectionLocale> locales();

    public abstract int position();

    public abstract String template();

    public abstract List<Content> contents();

    public abstract List<KITBlock> blocks();

    public abstract List<SectionExcerpt> sections();

    public abstract String advertisingKey();

    @Nullable
    public abstract KITMetadata metadata();

    /**
     * Returns an empty string when the section has no links. Otherwise href is passed through
     * SCRATCHStringUtils.defaultString.
     */
    @Nonnull
    public String linksHref() {
        Links links = links();
        if (links != null) {
            return SCRATCHStringUtils.defaultString(links.href());
        }
        return "";
    }

    /**
     * Uses a substring match, so a template such as "home_sponsored" counts as sponsored. A null
     * template is not sponsored.
     */
    public boolean isSponsored() {
        return template() != null ? template().contains("sponsored") : false;
    }

    /**
     * Null when metadata is absent; otherwise it is the metadata's key.
     */
    public String sectionKey() {
        KITMetadata metadata = metadata();
        return metadata != null ? metadata.key() : null;
    }

}
