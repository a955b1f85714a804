package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.evsanor.pressreader.android.core.layout.Article;

/**
 * Adjusts each article a feed loads before it is shown.
 */
public interface ArticlePostProcessor {
    void process(Article article);
}
