package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context

import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image

/**
 * Extended [ArticlePreviewLayoutManager] that always picks the first flow image of the article
 */
class FirstFromTopArticlePreviewLayoutManager(context: Context, maxWidth: Int, maxHeight: Int) :
    ArticlePreviewLayoutManager(context, maxWidth, maxHeight) {
    override fun findBestImage(article: Article?): Image? {
        // Takes the first flow image with no size check. The result is null when the article or
        // its flow images are null or empty.
        return article?.imagesForFlow?.firstOrNull()
    }
}
