package com.evdarix.lib.pdfreader.model.article;

import android.net.Uri;

/**
 * An article of the issue summary, as the reader's views see it.
 */
public interface Article {

    /**
     * The key of the article in the summary, also used to compare articles.
     */
    String getKey();

    /**
     * The id by which the host names the article (the target_article_mid extra); it is the key.
     */
    default String getMid() {
        return getKey();
    }

    String getTitle();

    String getRubric();

    /**
     * 1-based number of the first page, or -1 when the article has no page.
     */
    int getFirstPage();

    Integer[] getPages();

    /**
     * file:// URI of the article's HTML file.
     */
    Uri getUri();
}
