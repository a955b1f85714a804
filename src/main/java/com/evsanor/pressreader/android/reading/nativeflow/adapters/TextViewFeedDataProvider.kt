/*
 * Builds a reading feed of section headers and article cards for one library item's issue layout.
 * getData takes articles either from the layout's local display list or, once the first load is
 * over and a translation ISO is set, from translated articles fetched in batches. It then walks
 * them in order, adding a SectionView whenever the page section changes and one ArticleCardView
 * per base article id within a section. mLoaded makes the feed a single page until reset.
 * mFirstLoading stays true until needToReloadAfterInitialLoading is called, and until then no
 * translation is applied.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import android.text.TextUtils
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Issue
import com.evsanor.pressreader.android.core.layout.IssueLayout
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.net.ArticleService
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.core.translation.AutoTranslationType
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.rx.RetryWithDelay
import io.reactivex.Observable
import io.reactivex.Single
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named

class TextViewFeedDataProvider(service: Service, val myLibraryItem: MyLibraryItem): DataProvider(service) {
    @Inject
    @Named("BackgroundLayoutManager")
    lateinit var mLayoutManager: ArticlePreviewLayoutManager

    /**
     * Set once a load has built its collection; isAtEnd returns it, so no further page is
     * requested until reset clears it.
     */
    private var mLoaded = false
    val issueLayout: IssueLayout = myLibraryItem.layout
    /**
     * True from init until needToReloadAfterInitialLoading reads it; while true, getData skips
     * auto-translation and always reads local articles.
     */
    private var mFirstLoading = false
    /**
     * Starts from the repository's feature flag and can later be changed through
     * allowAutoTranslation.
     */
    private var autoTranslationAllowed = false

    init {
        // Injection fills mLayoutManager, which getData uses to choose top images, so it must run
        // before any load.
        ServiceLocator.getInstance().serviceComponent.inject(this)
        mFirstLoading = true
        autoTranslationAllowed = ServiceLocator.getInstance().translationController.autoTranslationRepository.isAutoTranslationFeatureEnabled()
    }

    override fun getData(): Observable<List<FlowBlock>> {
        // This may call setTranslation, so it has to run before the mTranslationIso checks below
        // read the value.
        if (!mFirstLoading) {
            setAutoTranslationIfNeeded()
        }
        val source = (if (!mFirstLoading && mTranslationIso != null) {
            loadTranslation()
        } else {
            getLocalArticles()
        }).flatMapObservable {
            if (!mFirstLoading && mTranslationIso != null) {
                ServiceLocator.getInstance().analyticsTracker.PR_Translated_Issue(
                    issueLayout.myLibraryItem.cid,
                    issueLayout.myLibraryItem.issueDateString,
                    mTranslationIso!!,
                    issueLayout.myLibraryItem.languageIso)
            }
            mLoaded = true
            var lastSection: String? = null
            val collection: MutableList<FlowBlock> = LinkedList()

            // Base ids already carded in the current section; it is cleared at each new section,
            // so a base id that shows up again in a later section gets another card.
            val sectionArticleBaseIdHashSet = HashSet<String>()
            for (article in it) {
                val originalArticle = getOriginalArticle(article)
                // When no local article has the same long id, an empty Page and Issue stand in so
                // the section logic still has an object to read.
                val page = originalArticle?.mPage ?: Page()
                article.mPage = page
                article.mIssue = originalArticle?.mIssue ?: Issue()

                // TextUtils.equals treats two nulls as equal, so leading articles with a null
                // section get no header. For sections A, A, B the output is header A, card, card,
                // header B, card.
                if (!TextUtils.equals(lastSection, page.section)) {
                    lastSection = page.section
                    collection.add(SectionView(page.number, lastSection))
                    sectionArticleBaseIdHashSet.clear()
                }

                val baseLongArticleId = article.baseLongArticleId
                // Parts that share a baseLongArticleId in one section produce a card only for the
                // first part met; later parts are dropped.
                val isFirstArticlePart = !sectionArticleBaseIdHashSet.contains(baseLongArticleId)
                if (isFirstArticlePart) {
                    // An image the article already has is kept; the layout manager is asked only
                    // when it is missing.
                    if (article.topImage == null) {
                        article.topImage = mLayoutManager.findBestImage(article)
                    }

                    collection.add(ArticleCardView(article, ArticleCardView.Config(
                            hideIssueTitle = true,
                            showIssueAuthorOrPublicationNameInsteadDate = true,
                            hideIssueDownloadedIcon = true,
                            alwaysShowDescription = true)
                    ))
                    sectionArticleBaseIdHashSet.add(baseLongArticleId)
                }
            }
            Observable.just<List<FlowBlock>>(collection)
        }
        return source
    }

    override fun onDataReady(data: List<FlowBlock>): Observable<List<FlowBlock>> {
        // Data is handed on unchanged.
        return Observable.just(data)
    }

    private fun getLocalArticles(): Single<List<Article>> {
        return Single.fromCallable { issueLayout.displayArticles }
    }

    override fun isAtEnd(): Boolean = mLoaded

    override fun reset() {
        mLoaded = false
    }

    override fun getViewType(): String {
        return ""
    }

    protected fun loadTranslation(): Single<List<Article>> {
        val list = mutableListOf<Single<JsonArray>>()
        // One request per offset stepping by 40, so 95 long keys give requests at offsets 0, 40
        // and 80. Each request is retried on its own through RetryWithDelay.
        for (i in 0 until issueLayout.articleLongKeys.size step 40) {
            list.add(ArticleService.getTranslatedArticlesV2(
                ServiceLocator.getInstance().serviceManager.getByNameOrDefault(issueLayout.myLibraryItem.serviceName),
                issueLayout.getLongKeysPortion(i), 1, mTranslationIso).retryWhen(RetryWithDelay(5, 2000)))
        }

        // zip waits for every batch and sees the results in request order, so article order
        // follows batch order; if any batch still fails after its retries, the whole Single
        // errors.
        return Single.zip(list) {
            val translatedArticles = mutableListOf<Article>()

            for (array in it) {
                for (item in (array as JsonArray)) {
                    try {
                        // The parsed translation takes images, comment count and comments from the
                        // local article with the same long id.
                        val article = LoaderFromJson.parse(item.asJsonObject).also { parsed ->
                            val originalArticle = issueLayout.getArticle(parsed.longArticleId)
                            parsed.images = originalArticle.images
                            parsed.mCommentsCount = originalArticle.mCommentsCount
                            parsed.comments = originalArticle.comments
                        }
                        translatedArticles.add(article)
                    } catch (e: RuntimeException) {
                        //add source article as translation in case translation failed
                        val sourceArticle = issueLayout.getArticle(item.asJsonObject["ArticleId"].asString)
                        translatedArticles.add(sourceArticle)
                    }
                }
            }
            return@zip translatedArticles
        }
    }

    fun getOriginalLanguage(): TranslationLanguages.Translation {
        // Locale.displayName gives the language name in the device's default locale.
        return TranslationLanguages.Translation(myLibraryItem.languageIso, Locale(myLibraryItem.languageIso).displayName, null)
    }

    fun getTranslationLanguage(): TranslationLanguages.Translation? {
        val iso = mTranslationIso
        // A null or empty ISO means no translation is active.
        return if (iso.isNullOrEmpty()) {
            null
        } else {
            TranslationLanguages.Translation(iso, Locale(iso).displayName, null)
        }
    }

    fun allowAutoTranslation(translate: TranslationLanguages.Translation, allowed: Boolean) {
        // The flag changes only when the given translation is not equal to the current one.
        if (getTranslationLanguage() != translate) {
            autoTranslationAllowed = allowed
        }
    }

    fun needToReloadAfterInitialLoading(): Boolean {
        // Returns the earlier value and clears it, so only the first call can return true.
        return mFirstLoading.also {
            mFirstLoading = false
        }
    }

    private fun setAutoTranslationIfNeeded() {
        if (!autoTranslationAllowed) {
            return
        }

        // A null result from the repository leaves the current translation as it is; otherwise its
        // ISO becomes the active translation.
        ServiceLocator.getInstance().translationController.autoTranslationRepository
            .getAutoTranslation(getOriginalLanguage().name2ISO, AutoTranslationType.TEXT_VIEW)?.also { translation ->
                setTranslation(translation.name2ISO)
            }
    }

    private fun getOriginalArticle(translated: Article): Article? {
        // Linear scan over the display articles by mLongArticleId; returns null when nothing
        // matches.
        return issueLayout.displayArticles.find{
            it.mLongArticleId == translated.mLongArticleId
        }
    }
}
