package com.evsanor.pressreader.android.reading.nativeflow.adapters

import android.content.Context

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.ServiceLocator

class OemArticlePostProcessor(val context: Context) : ArticlePostProcessor {

    private val defaultArticleLanguage : String
    private val showBookmarkSection: Boolean
    var areBookmarks : Boolean = false

    /**
     * Both values are read once at construction, so later configuration or resource changes are
     * not seen by this instance.
     */
    init {
        defaultArticleLanguage = context.resources.getString(R.string.force_tts_language)
        showBookmarkSection = appConfiguration().readingSettings.showBookmarkSection
    }

    override fun process(article: Article) {
        // An empty force_tts_language resource turns the language fallback off.
        if (defaultArticleLanguage.isNotEmpty()) {
            article.languageIso.let {
                if (it.isNullOrEmpty()) {
                    article.languageIso = defaultArticleLanguage
                    // Both languageIso and originalLanguageIso get the default, but only when
                    // languageIso was null or empty.
                    article.originalLanguageIso = defaultArticleLanguage
                }
            }
        }
        // areBookmarks is set by the caller after construction and defaults to false, so names are
        // kept unless it is turned on.
        if (areBookmarks && !showBookmarkSection) {
            article.mCollectionNames?.clear()
        }
    }

    private fun appConfiguration() = ServiceLocator.getInstance().appConfiguration
}
