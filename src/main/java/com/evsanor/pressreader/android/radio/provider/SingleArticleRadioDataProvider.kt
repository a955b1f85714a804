/*
 * Adapts one Article to the radio provider contract as a playlist of exactly one item. The init
 * block wraps the article in a RadioArticle, using the radio audio URL from SmartFlowConfig, and
 * emits a SingleArticleRadioItem. Navigation and section calls do nothing. Position queries always
 * report the first and last article and section, so callers cannot move away from this item.
 */
package com.evsanor.pressreader.android.radio.provider

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.events.ArticleChangedEvent
import com.evsanor.pressreader.android.radio.events.Unknown
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioSection
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import java.util.Locale

internal class SingleArticleRadioDataProvider(val article: Article) : RadioDataProvider() {

    private val mCurrentArticle: RadioArticle

    /**
     * Falls back to the two-letter English code "en" when the article has no language.
     */
    override fun getLanguage(): String = mCurrentArticle.article?.mLanguageIso ?: Locale.ENGLISH.language

    /**
     * Unlike getLanguage, the fallback here is the three-letter code "eng".
     */
    override fun getOriginalLanguage(): String = mCurrentArticle.article?.mOriginalLanguageIso ?: Locale.ENGLISH.isO3Language

    override fun isUseTts() = ServiceLocator.getInstance().userSettings.isLocalTTsEngine

    override fun gotoSection(sectionID: Int) {}

    override fun playNextSection() {}

    override fun playNextArticle(manual: Boolean) {}

    override fun playPrevSection() {}

    override fun playPrevArticle() {}

    override fun getCurrentArticle(): RadioArticle = mCurrentArticle

    override fun getCurrentArticleIndex() = 0

    override fun getCurrentArticleKey(): String? = null

    override fun isFirstArticle() = true

    override fun isFirstSection() = true

    override fun isLastArticle() = true

    override fun isLastSection() = true

    override fun playCurrentArticle() {
        changeArticle(ArticleChangedEvent(mCurrentArticle, Unknown))
    }

    override fun playNextArticleIfExists() {}

    /**
     * Reads enriches from the constructor's article rather than through mCurrentArticle.
     */
    override fun getEnriches(): JsonElement? = article.enriches

    override fun saveState() {}


    override fun getCurrentSection() = 0

    /**
     * Returns -1, whereas the home-feed provider returns 0 for the same query.
     */
    override fun getFreeArticlesCount() = -1

    override fun getFreePlayDuration() = 0

    override fun getLicenseOpenedArticles(): List<String?>? {
        return null
    }
    override fun isLimitedAccess(currentFrameDuration: Int, currentArticleId: String?) = false

    override fun getSectionArticles(sectionIndex: Int): List<RadioArticle?>? {
        return null
    }
    override fun getSections(): List<RadioSection?>? {
        return null
    }

    init {
        val config = SmartFlowConfig.getInstance().value
        // If the config value is null, the RadioArticle gets a null audio URL.
        mCurrentArticle = RadioArticle(config?.radioAudioUrl, article)
        mSubject.onNext(SingleArticleRadioItem())
    }
}
