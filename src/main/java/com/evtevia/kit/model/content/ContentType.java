/*
 * Lists the content kinds, most with a one-letter tag, and builds list-item template paths from a
 * template name. ad has no tag. The path depends only on the template argument and the visual
 * flag, not on the constant it is called on.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum ContentType {
    article("a"),
    calendar("c"),
    external_data("t"),
    dossier("d"),
    slideshow("s"),
    poll("p"),
    ad;

    @Nullable
    private final String contentTag;

    /**
     * Used only by ad, chaining to the one-argument constructor with a null tag.
     */
    ContentType() {
        this(null);
    }

    ContentType(final String tag) {
        this.contentTag = tag;
    }

    public String listItemTemplateName(final String template) {
        return listItemTemplateName(template, true);
    }

    /**
     * Product templates share one item: "article_product" gives "list/product_list_item". An
     * unknown or null template with withVisual false gives "list/article_list_item_no_visual".
     */
    public String listItemTemplateName(final @Nullable String template, final boolean withVisual) {
        return "list/" + (
                "article_product_sheet".equals(template) || "article_product".equals(template) ? "product_list_item" :
                        "article_no_header".equals(template) ? "article_no_header_list_item" :
                                "article_product_compare".equals(template) ? "product_compare_list_item" :
                                        withVisual ? "article_list_item" : "article_list_item_no_visual"
        );
    }

    @Nonnull
    public String contentTag() {
        // ad has a null tag, so it goes through defaultString here instead of returning null, as
        // @Nonnull promises.
        return SCRATCHStringUtils.defaultString(contentTag);
    }
}
