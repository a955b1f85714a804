/*
 * Backs the article pager by copying the FlowAdapter's loaded articles into LiveData, finding
 * article positions, reporting navigation analytics, raising advertisement requests and flagging
 * services that need a credit card update. Nothing is published until flowAdapter is assigned.
 * Before that, articles stays empty and getArticlePosition returns 0. All Rx subscriptions share
 * one CompositeDisposable, which is cleared in onCleared.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.reading.nativeflow.adapters.IssueDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.misc.Extensions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class ArticlesViewViewModel @Inject constructor(
    private val analyticsService: AnalyticsService,
    private val advertisementFramework: AdvertisementFramework
) : ViewModel() {

    private val _articles = MutableLiveData<List<Article>>()
    val articles: LiveData<List<Article>> = _articles
    private val _serviceChanged = MutableLiveData<Service>()
    val serviceChanged: LiveData<Service> = _serviceChanged
    private val _showAdvertisement = MutableLiveData<Boolean>()
    val showAdvertisement: LiveData<Boolean> = _showAdvertisement
    private val _lockArticleSwitch = MutableLiveData<Boolean>()
    val lockArticleSwitch: LiveData<Boolean> = _lockArticleSwitch
    /**
     * Unlike the other outputs, this is exposed as mutable, and it is only written from a
     * main-thread subscriber.
     */
    val shouldRequestUpdateCreditCardForService = MutableLiveData<Service>()

    // Null values are ignored; the loaded articles follow every change of the adapter's data
    var flowAdapter: FlowAdapter? = null
        set(value) {
            value?.let {
                field = value
                // The list is published right away, so observers have data before the adapter
                // reports any change.
                _articles.value = value.provider?.getLoadedArticles()
                // Every kind of change re-reads the provider's full list rather than applying the
                // reported range.
                value.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        super.onChanged()
                        _articles.value = value.provider?.getLoadedArticles()
                    }

                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                        super.onItemRangeChanged(positionStart, itemCount)
                        _articles.value = value.provider?.getLoadedArticles()
                    }

                    override fun onItemRangeChanged(
                        positionStart: Int,
                        itemCount: Int,
                        payload: Any?
                    ) {
                        super.onItemRangeChanged(positionStart, itemCount, payload)
                        _articles.value = value.provider?.getLoadedArticles()
                    }

                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        super.onItemRangeInserted(positionStart, itemCount)
                        _articles.value = value.provider?.getLoadedArticles()
                    }

                    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                        _articles.value = value.provider?.getLoadedArticles()
                    }

                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                        super.onItemRangeRemoved(positionStart, itemCount)
                        _articles.value = value.provider?.getLoadedArticles()
                    }
                })
                // Only primary services are forwarded, and they are delivered on the main thread
                // because LiveData.value must be set there.
                subscription.add(
                    RxBus.getDefault().observerFor(ServiceAdded::class.java)
                        .filter { it.service.isPrimary }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _serviceChanged.value = it.service }
                )
            }
        }

    /**
     * The initializer of flowAdapter writes the backing field directly and does not run the
     * setter, so this container exists before the setter can first add to it.
     */
    private val subscription = CompositeDisposable()

    /**
     * Paging is delegated to the adapter. Nothing happens while no adapter has been set.
     */
    fun checkNeedMoreData(view: View, position: Int) {
        flowAdapter?.loadMoreIfNeeded(view, position)
    }

    /**
     * A result of -1 means the article is not among the loaded ones, so switching is locked. For
     * example, an article opened from outside the loaded list returns -1 and sets
     * lockArticleSwitch to true.
     */
    fun checkInitialArticlePosition(article: Article): Int {
        return getArticlePosition(article).also {
            if (it == -1) {
                _lockArticleSwitch.value = true
            }
        }
    }

    /**
     * Articles are matched by longArticleId. The result is 0 when no list is loaded yet, and -1
     * when a list is loaded but has no match.
     */
    fun getArticlePosition(article: Article): Int {
        return articles.value?.run {
            indexOfFirst { it.longArticleId == article.longArticleId }
        } ?: 0
    }

    /**
     * indexOf compares with equals. An index of 0 or -1 gives no previous article, while index 3
     * gives articles[2]. The last argument tells analytics whether the provider is an
     * IssueDataProvider.
     */
    fun trackAnalytics(event: String, direction: String, article: Article) {
        val previousArticle =
            articles.value?.let { articles -> articles.indexOf(article).takeIf { it > 0 }?.let { articles[it - 1] } }
        analyticsService.storiesNavigation(
            event, direction, article, previousArticle,
            flowAdapter?.provider is IssueDataProvider
        )
    }

    fun getArticleService(
        article: Article?
    ): Service? {
        // The service name comes from the article's issue library item. A null article or any null
        // link in that chain passes null.
        return ServiceLocator.getInstance().serviceManager.getByNameOrDefault(article?.issue?.myLibraryItem?.serviceName)
    }

    fun isPreviewHidden(mode: ArticleHtmlController.Mode): Boolean {
        // The preview is hidden only when the network is unavailable and the mode is Profile,
        // TopNews or TextView.
        return !NetworkConnectionManager.isNetworkAvailable() && Extensions.objOneOf(
            mode,
            ArticleHtmlController.Mode.Profile,
            ArticleHtmlController.Mode.TopNews,
            ArticleHtmlController.Mode.TextView
        )
    }

    fun articleChanged(currentArticleId: String) {
        // Articles opened before the framework is initialized are not reported to it. This method
        // only ever sets the flag to true and never resets it.
        if (advertisementFramework.isInitialized()) {
            advertisementFramework.articleOpened(currentArticleId)
            if (advertisementFramework.needToShowAdvertisement()) {
                _showAdvertisement.value = true
            }
        }
    }

    fun checkIfUpdateCreditCardNeeded() {
        // Services that already exist are checked first, and the subscription below then covers
        // services added later, whether primary or not.
        ServiceLocator.getInstance().serviceManager.services.forEach {
            checkIfUpdateCreditCardNeeded(it)
        }
        // Each call adds another ServiceAdded subscription to the shared container.
        subscription.add(RxBus.getDefault().observerFor(ServiceAdded::class.java).subscribe {
            checkIfUpdateCreditCardNeeded(it.service)
        })
    }

    /**
     * The order check runs for one service, and its result is handled on the main thread.
     */
    private fun checkIfUpdateCreditCardNeeded(service: Service) {
        subscription.add(
            SubscriptionService.getIsLatestOrderFailed(service).observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    if (UpdateCreditCardHelper.isCreditCardUpdatingNeeded(service, it)) {
                        // The service is published only when the helper decides, from the latest
                        // order's failed state, that a card update is needed.
                        shouldRequestUpdateCreditCardForService.value = service
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every stored subscription, including both ServiceAdded listeners and
        // any pending order checks.
        subscription.clear()
        flowAdapter?.clear()
        flowAdapter = null
    }
}
