/*
 * Carries one Article in a public, non-final field set by the constructor.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.layout.Article;

public class ArticleBookmarkEvent {

    public Article article;

    public ArticleBookmarkEvent(Article article) {
        this.article = article;
    }
}
