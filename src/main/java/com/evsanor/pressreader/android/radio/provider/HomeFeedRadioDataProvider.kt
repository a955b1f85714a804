/*
 * Turns a feed's loaded blocks into a list of radio articles and steps through that list one
 * article at a time. The init block reads the feed's loaded data and keeps only article cards that
 * carry a language code. It then starts playback at the article whose base id matches articleId
 * and signals readiness through mSubject. The list and currentPosition are shared by all
 * navigation methods. Moving near either end asks the feed for more pages and adds them to the
 * list. Until init has filled the list, calls that index articles have nothing to read.
 */
package com.evsanor.pressreader.android.radio.provider

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.events.ArticleChangedEvent
import com.evsanor.pressreader.android.radio.events.NextArticle
import com.evsanor.pressreader.android.radio.events.PrevArticle
import com.evsanor.pressreader.android.radio.events.Unknown
import com.evsanor.pressreader.android.radio.model.HomeFeedRadioItem
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TwoWayDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import io.reactivex.Single

internal class HomeFeedRadioDataProvider(
        private val articleId: String?,
        private val provider: DataProvider,
        private val baseAudioUrl: String?
) : RadioDataProvider() {
    /**
     * Loaded articles in play order; pages can be added at either end, so indexes shift when items
     * are prepended.
     */
    private val articles = mutableListOf<RadioArticle>()

    private var currentPosition = 0

    override fun getCurrentArticle(): RadioArticle = articles[currentPosition]

    override fun getLanguage() = "en"

    override fun getOriginalLanguage(): String = currentArticle.article?.originalLanguageIso ?: ""

    override fun isUseTts() = ServiceLocator.getInstance().userSettings.isLocalTTsEngine

    override fun gotoSection(sectionID: Int) {

    }

    /**
     * Compares against what is loaded so far; playNextArticle may append more items later.
     */
    override fun isLastArticle() = currentPosition == articles.size - 1

    override fun isFirstSection() = true

    override fun isLastSection() = true

    override fun getCurrentSection() = 0

    override fun playNextSection() {

    }

    override fun playPrevSection() {

    }

    override fun getCurrentArticleKey(): String? = currentArticle.key

    override fun playCurrentArticle() {
        changeArticle(ArticleChangedEvent(articles[currentPosition], Unknown))
    }

    override fun playNextArticle(manual: Boolean) {
        // An automatic advance can be vetoed by the listener
        if (!manual && !beforeNextArticleListener.shouldPlayNextArticle(articles[currentPosition])) return

        // At the last loaded item nothing changes and no event fires.
        if (currentPosition >= articles.size - 1) return

        currentPosition++
        changeArticle(ArticleChangedEvent(articles[currentPosition], NextArticle))

        // Prefetch once within two of the end, e.g. with 10 items, moving to position 8 or 9
        // requests dataNext and appends its articles; these are not language-filtered like the
        // initial load.
        if (currentPosition >= articles.size - 2) {
            mDisposable.add(provider
                    .dataNext
                    .map { extractArticles(it) }
                    .subscribe { articles.addAll(it) }
            )
        }
    }

    override fun playPrevArticle() {
        if (currentPosition == 0) return

        currentPosition--
        changeArticle(ArticleChangedEvent(articles[currentPosition], PrevArticle))

        // Backward paging needs a TwoWayDataProvider; plain providers only grow forward.
        if (currentPosition <= 2 && provider is TwoWayDataProvider) {
            mDisposable.add(provider
                    .dataPrev
                    .map(::extractArticles)
                    .subscribe { it ->
                        articles.addAll(0, it)
                        // Prepending shifts every index, so the position moves by the added count
                        // to keep the same article, e.g. position 2 with 5 prepended becomes 7.
                        currentPosition += it.size
                    }
            )
        }
    }

    override fun playNextArticleIfExists() {
        playNextArticle(false)
    }

    override fun getCurrentArticleIndex() = currentPosition

    override fun getEnriches(): JsonElement? = articles[currentPosition].article?.enriches

    override fun saveState() {
    }

    override fun isFirstArticle() = (currentPosition == 0)


    override fun getFreeArticlesCount(): Int = 0

    override fun getFreePlayDuration() = 0

    override fun getLicenseOpenedArticles() = null

    override fun isLimitedAccess(currentFrameDuration: Int, currentArticleId: String?) = false


    override fun getSections() = null

    override fun getSectionArticles(sectionIndex: Int) = null

    /**
     * Blocks other than ArticleCardView are dropped; each card becomes a RadioArticle using the
     * shared baseAudioUrl.
     */
    private fun extractArticles(flowObjects: List<FlowBlock>): MutableList<RadioArticle> {
        return flowObjects.filterIsInstance<ArticleCardView>().map {
            RadioArticle(baseAudioUrl, it.article)
        }.toMutableList()
    }

    init {
        mDisposable.add(Single.fromCallable {
            val loadedData = provider.loadedData
            extractArticles(loadedData)
        }.map {
            // Articles with a null or empty language code are dropped before the start position is
            // searched.
            it.filter { article ->
                !article.article?.languageIso.isNullOrEmpty()
            }
        }.subscribe { it ->
            var currentPos = it.indexOfFirst { radioArticle ->
                radioArticle.article?.baseLongArticleId == articleId
            }
            // Start from the beginning when the requested article is not in the feed
            if (currentPos == -1) {
                currentPos = 0
            }

            // The start index is found in the filtered list, so it matches positions in articles
            // after addAll.
            currentPosition = currentPos
            articles.addAll(it)
            if (articles.isEmpty()) {
                // An empty feed reports an error through mSubject.
                mSubject.onError(RuntimeException("Empty provider!"))
            }

            mSubject.onNext(HomeFeedRadioItem())
        })
    }
}
