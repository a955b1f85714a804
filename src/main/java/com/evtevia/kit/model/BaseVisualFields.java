/*
 * Abstract visual record whose subclasses supply caption, credit, URLs and an optional slideshow,
 * while the concrete helpers build display text and URL lists from those accessors. Here
 * isTypeVideo returns false, so unless a subclass overrides it, mainUrl is url() and
 * getAllMediaUrls puts url() before thumbnailUrl().
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.StringService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseVisualFields {
    public abstract String caption();

    public abstract String credit();

    public abstract boolean monetized();

    public abstract String url();

    public abstract VideoSource source();

    public abstract String thumbnailUrl();

    public abstract Content slideshow();

    public boolean hasCaption() {
        return SCRATCHStringUtils.isNotEmpty(caption());
    }

    public boolean hasCredits() {
        return SCRATCHStringUtils.isNotEmpty(credit());
    }

    @Nonnull
    public String captionAndCredits() {
        // Caption and credit are each trimmed and joined by a newline; the final trim removes that
        // newline when there is no credit, so a caption alone gives just the caption and neither
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        if(hasCaption()) {
            sb.append(caption().trim());
            sb.append("\n");
        }
        if(hasCredits()) {
            sb.append(credit().trim());
        }
        return sb.toString().trim();
    }

    protected Boolean isTypeVideo() {
        return false;
    }

    @Nonnull
    public List<String> getAllMediaUrls() {
        List<String> mediaUrls = new ArrayList<>();
        if(!isTypeVideo()) {
            mediaUrls.add(url());
        }
        mediaUrls.add(thumbnailUrl());

        return SCRATCHCollectionUtils.createListWithoutNullElements(mediaUrls);
    }

    @Nullable
    public String mainUrl() {
        return this.isTypeVideo() ? thumbnailUrl() : url();
    }

    @SuppressWarnings("ConstantConditions")
    public List<KITVisual> photos(StringService stringService) {
        Content content = slideshow();
        // With no slideshow the result is an empty list rather than null.
        return content != null ? stringService.contentLocaleFromLocalizedEntry(content.locales()).visuals() : Collections.emptyList();
    }
}
