/*
 * Shows one article inside an ArticlesView that can be paged through a FlowAdapter, fed by a data
 * provider that may already hold loaded articles. The secondary constructor stores the article and
 * its context in fields. onCreateView then injects dependencies, adjusts the card layout, picks or
 * converts the provider and builds the adapter. It then calls openArticle, which wires an
 * ArticleDetailsViewListenerImpl that sends navigation requests to pageController and
 * dialogRouter. Each attach starts a 20-second read timer that counts the read and logs the 10-
 * and 30-read thresholds; detaching cancels a pending timer.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsViewListenerImpl
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CacheDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CollectionDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.OnlineFeedDataProviderFactory
import com.evsanor.pressreader.android.reading.nativeflow.adapters.PreLoadedDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController.Mode
import ep.odyssey.PdfDocumentController
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ArticleViewController : BaseViewController {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject
    lateinit var mAdvertisementFramework: AdvertisementFramework

    /**
     * Resolved once when the controller is created; the analyticsTracker getter below casts it to
     * AnalyticsTracker for every call.
     */
    private val mAnalyticsTracker: AnalyticsService = ServiceLocator.getInstance().analyticsTracker
    /**
     * Cleared only in onDestroyView, while trackingSubscriptions is cleared on every detach so a
     * pending read timer never outlives the attached view.
     */
    private val subscriptions = CompositeDisposable()
    private val trackingSubscriptions = CompositeDisposable()

    private lateinit var articlesViewViewModel: ArticlesViewViewModel

    var articlesView: ArticlesView? = null
    private var article: Article? = null
    private var topImage: Image? = null
    /**
     * Starts as the caller's provider; onCreateView overwrites it with the provider actually used,
     * so the listener and translation updates act on that same instance.
     */
    private var dataProviderWithPreloadedData: DataProvider? = null
    private var pdfDocument: PdfDocumentController? = null
    private var postTranslation: TranslationLanguages.Translation? = null
    private var onDetachCallback: Runnable? = null
    private var parentMode: Mode? = null
    private var articleDetailsViewListener: ArticleDetailsViewListenerImpl? = null
    /**
     * Set when the read timer fires, so later attaches of this controller never count the same
     * article read twice.
     */
    private var isArticleReadLogged = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Must run before the ViewModelProvider call below, which reads the injected lateinit
        // factory and would throw if it were still unset.
        ServiceLocator.getInstance().serviceComponent.inject(this@ArticleViewController)
        articlesViewViewModel = ViewModelProvider(viewModelStore, viewModelProvider)
                .get(ArticlesViewViewModel::class.java)
        val view = inflater.inflate(R.layout.viewcontroller_articleview, container, false)
        // Outside popup mode the card loses its side padding views, vertical margins and corner
        // radius, and fills the parent width.
        if (!ServiceLocator.getInstance().appConfiguration.oemParams.isPopupArticleView) {
            val paddingLeft = view.findViewById<View?>(R.id.article_card_view_padding_left)
            val paddingRight = view.findViewById<View?>(R.id.article_card_view_padding_right)
            val cardView = view.findViewById<CardView?>(R.id.article_card_view_wrapper)

            paddingLeft?.visibility = View.GONE
            paddingRight?.visibility = View.GONE

            cardView?.layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            (cardView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { topMargin = 0 }
            (cardView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = 0 }
            cardView?.radius = 0f
        }

        // A null provider falls back to the shared online feed provider, and a
        // TextViewFeedDataProvider is wrapped into a PreLoadedDataProvider built from its loaded
        // articles and data. Any other provider is used unchanged.
        var dataProvider: DataProvider? = dataProviderWithPreloadedData
        if (dataProvider == null) {
            dataProvider = OnlineFeedDataProviderFactory.provider
        } else if (dataProvider is TextViewFeedDataProvider) {
            dataProvider = PreLoadedDataProvider(dataProvider.getLoadedArticles(), dataProvider.getLoadedData())
        }
        dataProviderWithPreloadedData = dataProvider
        val flowAdapter = FlowAdapter(
                dataProvider,
                null,
                null,
                null,
                Mode.SmartFlow
        )
        // Seeds the adapter from the provider's preloaded data, passing 0, before openArticle asks
        // the adapter for the article's position.
        flowAdapter.addPreloadedDataFromProvider(0)

        // A hashtag is set only for a collection-backed provider that is not the read-later
        // collection; every other case gives null.
        val hashtag = getProviderCollection(dataProvider)
                ?.takeIf { collection -> !collection.isReadLater }
                ?.name

        openArticle(view, flowAdapter, hashtag)

        // Skipped when openArticle found no article, and also when the view's context does not
        // resolve to an Activity.
        article?.let { article ->
            NavigationController.getActivity<Activity>(view.context)?.let {
                analyticsTracker.PR_Article_Text(it, article)
            }
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the article the user paged to, so a later onCreateView on this instance reopens
        // that article instead of the first one.
        articlesView?.currentArticle?.let {
            article = it
        }
    }

    private fun openArticle(view: View, flowAdapter: FlowAdapter, hashtag: String?) {
        // With no article, nothing is added to the layout; the error is logged and this controller
        // is popped from the router.
        if (article == null) {
            Timber.e("ArticleDetailsViewController", "Trying to open null article")
            router.popCurrentController()
            return
        }
        ConductorInjection.component?.inject(this)

        articlesViewViewModel.flowAdapter = flowAdapter

        articlesView = ArticlesView(
                view.context,
                this,
                articlesViewViewModel,
                mAdvertisementFramework,
                false
        )
        articlesView?.isOnlineFeed = true
        articlesView?.explicitHashtag = hashtag

        // A tap on the background outside the card closes the controller.
        view.findViewById<View?>(R.id.background_view)?.setOnClickListener { finish() }
        view.findViewById<LinearLayout>(R.id.root_view).addView(articlesView)

        // The null check above guarantees a value here; the local copy gives the rest of the
        // method a non-null article.
        val article = requireNotNull(article) { "Attempt to open null article" }

        // The view, tools block and page preview are passed as lambdas, so the listener always
        // reads what ArticlesView shows at call time rather than values captured now.
        articleDetailsViewListener = object : ArticleDetailsViewListenerImpl(
                this,
                { articlesView?.currentArticleView },
                { articlesView?.articleToolsBlock },
                dataProviderWithPreloadedData,
                {
                    articlesView?.animatedPagePreview
                }
        ) {
            override fun showArticle(article: Article) {
                pageController.openSingleArticle(dialogRouter, article)
            }

            override fun showSimilar(article: Article) {
                pageController.openArticleSimilarArticles(dialogRouter, article)
            }

            override fun showSection(section: HomeFeedSection) {
                pageController.openArticleCategory(dialogRouter, section)
            }

            // The badge reflects every resource state, but the provider's stored article is
            // refreshed only once the result is Loaded.
            override fun showTranslationBadge(resource: Resource<Boolean>, article: Article) {
                articlesView?.setTranslationBadge(resource)
                if (resource is Resource.Loaded<Boolean>) {
                    dataProviderWithPreloadedData?.updateLoadedArticle(article)
                }
            }
        }.apply { setArticle(article) }

        // Each page change hands the new article to the listener, so its actions target the
        // visible article.
        articlesView?.onArticleSelectedListener = object: ArticlesView.OnArticleSelectedListener {
            override fun onArticleSelected(article: Article) {
                setLastArticleDisplayed(article)
            }
        }
        articlesView?.listener = articleDetailsViewListener
        articlesView?.pdfDocumentController = pdfDocument
        articlesView?.service = getArticleService(article)
        // TopNews is the default mode when the caller passed no parent mode.
        articlesView?.mode = parentMode ?: Mode.TopNews
        articlesView?.postTranslation = postTranslation
        articlesView?.openArticle(article)
        // Moves the list to the opened article's position in the adapter.
        articlesView?.scrollToPosition(flowAdapter.getArticlePosition(article))
    }

    /**
     * Unwraps one layer of CacheDataProvider, then returns a collection only for a
     * CollectionDataProvider; any other provider, or null, gives null.
     */
    private fun getProviderCollection(provider: DataProvider?): Collection? {
        var dataProvider = provider

        if (dataProvider is CacheDataProvider<*>) {
            dataProvider = dataProvider.getInnerProvider()
        }

        return if (dataProvider is CollectionDataProvider) {
            dataProvider.getCollection()
        } else null
    }

    internal fun setLastArticleDisplayed(article: Article) {
        articleDetailsViewListener?.setArticle(article)
    }

    /**
     * A missing issue, library item or service name passes null to getByNameOrDefault; the !!
     * throws if that lookup returns null.
     */
    private fun getArticleService(article: Article?): Service =
            ServiceLocator.getInstance().serviceManager.getByNameOrDefault(article?.issue?.myLibraryItem?.serviceName)!!

    /**
     * After 20 seconds on the main thread the stored read count is incremented and at most one
     * threshold event is logged. For example, when a count of 30 is reached with neither flag set,
     * the first timer logs only the 30 event. The next timer, at 31, then logs the 10 event.
     */
    private fun startTrackingReading() {
        // Once a read has been counted, reattaching does nothing.
        if (isArticleReadLogged) {
            return
        }

        trackingSubscriptions.add(
                Completable.timer(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe {
                            val userSettings = ServiceLocator.getInstance().userSettings
                            val numberOfReads = userSettings.increaseArticleReads()

                            if (numberOfReads >= 30 && !userSettings.is30ArticleReadsLogged()) {
                                analyticsTracker.PR_Threshold_30articlesFeed()
                                userSettings.set30ArticleReadsLogged()
                            } else if (numberOfReads >= 10 && !userSettings.is10ArticleReadsLogged()) {
                                analyticsTracker.PR_Threshold_10articlesFeed()
                                userSettings.set10ArticleReadsLogged()
                            }

                            isArticleReadLogged = true
                        }
        )

    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        startTrackingReading()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Drops a timer that has not yet fired; isArticleReadLogged is still false then, so the
        // next attach starts a fresh full 20-second wait.
        trackingSubscriptions.clear()
        // The caller's callback runs after every detach, not only the last one.
        onDetachCallback?.run()
    }

    override fun onDestroyView(view: View) {
        subscriptions.clear()
        // The listener is destroyed before the base class tears down the view.
        articleDetailsViewListener?.destroy()
        super.onDestroyView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the listener can finish activity flows it started.
        articleDetailsViewListener?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Throws ClassCastException if the located service is not an AnalyticsTracker.
     */
    private val analyticsTracker: AnalyticsTracker
        get() = mAnalyticsTracker as AnalyticsTracker

    /**
     * With this constructor the article stays null, so openArticle pops the controller as soon as
     * its view is created.
     */
    constructor() : super()

    /**
     * Only stores the arguments; they are used later, when onCreateView and openArticle build the
     * view.
     */
    constructor(
            article: Article,
            topImage: Image?,
            dataProviderWithPreloadedData: DataProvider?,
            pdfDocument: PdfDocumentController?,
            postTranslation: TranslationLanguages.Translation?,
            onDetachCallback: Runnable?,
            parentMode: Mode?
    ) : this() {
        this.article = article
        this.topImage = topImage
        this.dataProviderWithPreloadedData = dataProviderWithPreloadedData
        this.pdfDocument = pdfDocument
        this.postTranslation = postTranslation
        this.onDetachCallback = onDetachCallback
        this.parentMode = parentMode
    }
}
