/*
 * Wraps another DataProvider and stores its raw JSON in a database table under cacheFileName, so
 * the feed can be shown offline. The inner provider hands each raw batch to onRawDataReady, which
 * writes it to the cache. getData reads from the inner provider when the network is available and
 * from the stored articles otherwise. isCacheLoaded records a successful offline read, so isAtEnd
 * stops paging until reset clears it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.trx.ArticlesDbAdapter
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class CacheDataProvider<T : DataProvider>(
    private val provider: T,
    private val cacheFileName: String
) : DataProvider(provider.service) {

    init {
        provider.setOnRawDataReady(this::onRawDataReady)
    }

    private var isCacheLoaded = false

    private val articlesDBAdapter = ArticlesDbAdapter(ServiceLocator.getInstance().databaseHelper)

    /**
     * Offline, one read returns everything stored under the key, so the end is reached once it
     * succeeds. Online, the inner provider decides.
     */
    override fun isAtEnd(): Boolean = (!NetworkConnectionManager.isNetworkAvailable() && isCacheLoaded) || provider.isAtEnd()

    override fun reset() = provider.reset().also { isCacheLoaded = false }

    override fun getViewType(): String = provider.viewType

    override fun getData(): Observable<List<FlowBlock>> =
        if (!NetworkConnectionManager.isNetworkAvailable()) loadDataFromCache() else provider.data

    private fun loadFromCache(): Single<JsonArray> =
            Single.fromCallable { articlesDBAdapter.getArticles(cacheFileName) }

    /**
     * A failed cache read gives an empty list instead of an error and leaves isCacheLoaded false.
     */
    private fun loadDataFromCache() =
            provider.convertToFlowObjects(loadFromCache())
                    .doOnSuccess { isCacheLoaded = true }
                    .onErrorReturn { emptyList() }
                    .toObservable()

    /**
     * A failed write is only printed, so the cached copy may lag behind the data the network
     * returned.
     */
    override fun onRawDataReady(dataArray: JsonArray?, direction: Int, dataType: Int) {
        try {
            cache(dataArray)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The delete runs on the io scheduler without waiting for it, and true is returned at once.
     */
    override fun removeArticle(article: Article?): Boolean {
        Single.fromCallable {
            articlesDBAdapter.deleteArticle(cacheFileName, article?.longArticleId!!)
        }.subscribeOn(Schedulers.io()).subscribe()
        return true
    }

    @Throws(IOException::class)
    fun cache(jsonArray: JsonArray?) {
        articlesDBAdapter.updateArticles(cacheFileName, jsonArray!!)
    }

    fun getInnerProvider(): T = provider

    /**
     * The service is passed on to the inner provider, so both send requests through the same
     * service.
     */
    override fun setService(service: Service?) {
        super.setService(service)
        getInnerProvider().setService(service)
    }

}
