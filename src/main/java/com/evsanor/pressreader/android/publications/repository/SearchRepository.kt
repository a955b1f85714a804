/*
 * Coordinates the search screen's data: article search, query suggestions, trending searches,
 * search history and publication search, published through LiveData or completion callbacks.
 * Article searches and suggestion queries are pushed into two PublishProcessors, debounced by
 * debounceTimeMS, and handled on the main thread, where each new request cancels the previous one
 * before it starts. Article results are paged: loadArticles starts at page 0, and
 * searchMoreArticles continues from lastArticlesPage, which the V1 and V2 converters update as a
 * side effect while they map responses. Each page is trimmed to a multiple of six, and leftovers
 * are carried in unfitArticles. Publication searches go to an online repository and, optionally, a
 * local one whose loaded results are narrowed to the user's library.
 */
package com.evsanor.pressreader.android.publications.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Suggestion
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.ArticleSearchService
import com.evsanor.pressreader.android.core.net.ArticleSearchServiceV2
import com.evsanor.pressreader.android.core.net.ArticleSearchSorting
import com.evsanor.pressreader.android.core.net.ArticleService
import com.evsanor.pressreader.android.core.net.FTSHistoryService
import com.evsanor.pressreader.android.core.net.TrendingSearchesService
import com.evsanor.pressreader.android.core.onboarding.net.PublicationService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlockFactory
import com.evsanor.pressreader.android.search.SearchArticleParams
import com.evsanor.pressreader.android.search.SearchHistory
import com.evsanor.pressreader.android.search.SearchParams

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * isArticleSearchV2Enabled selects both the article service and the matching converter in
 * getArticles. The processor subscriptions are made in init, so offers are handled from
 * construction onward.
 */
class SearchRepository(private val isArticleSearchV2Enabled: Boolean = false) {

    /**
     * Quiet period used by both processors before a request passes through.
     */
    val debounceTimeMS = 300L

    /**
     * Holds the trending, history and clear-history requests. It is cleared only by clear().
     */
    private val subscription = CompositeDisposable()
    /**
     * Cleared at the start of every loadArticles and by clear(), which drops pending first-page
     * and paging responses alike.
     */
    private val searchArticlesSubscription = CompositeDisposable()
    /**
     * Cleared before each suggestion request and when the query becomes empty, so a slow, stale
     * response cannot overwrite newer suggestions.
     */
    private val searchArticlesSuggestionsSubscription = CompositeDisposable()

    private val trendingSearchesService = TrendingSearchesService()
    private val publicationsSearchRepository = PublicationsOnlineSearchRepository()
    private val localPublicationsSearchRepository = PublicationsSearchRepository()

    val publicationsSearchPageSize: Int = publicationsSearchRepository.pageSize

    /**
     * Receives params from searchArticles and changeArticlesSorting. It is consumed in
     * subscribeOnArticleSearchProcessors.
     */
    private val searchArticlesProcessor: PublishProcessor<SearchArticleParams> = PublishProcessor.create()
    private var searchArticlesProcessorSubscription: Disposable? = null

    private val searchArticlesSuggestionsProcessor: PublishProcessor<String> = PublishProcessor.create()
    private var searchArticlesSuggestionsProcessorSubscription: Disposable? = null

    /**
     * Moves Uninitialized → Loading → Loaded or Error. A new load starts only from Uninitialized,
     * so an Error remains until clear() resets it.
     */
    private var trendings: Resource<List<Suggestion>> = Resource.Uninitialized()

    private var searchHistory: Resource<List<SearchHistory>> = Resource.Uninitialized()
    /**
     * The same area value goes to both the history search and the history removal, so both calls
     * address the same history.
     */
    private val searchHistoryArea = 1

    var articleSearchQuerySuggestions: MutableLiveData<Resource<List<FTSHistoryService.Recommendation>>> = MutableLiveData()
    /**
     * Set to Uninitialized in init, which the non-null assertion in loadArticles depends on.
     */
    val searchArticlesResult: MutableLiveData<Resource<ArticlesSearchResult>> = MutableLiveData()

    var downloadedPublicationsSearchResult: MediatorLiveData<Resource<PublicationsSearchResult>> =
            MediatorLiveData()

    /**
     * Continuation value sent by searchMoreArticles. loadArticles resets it to 0, the V2 converter
     * copies it from the response, and the V1 converter increments it once per response.
     */
    private var lastArticlesPage = 0
    /**
     * Written by updateSearchTokens, which only the V2 converter calls: the query text followed by
     * any queryTokens from the response.
     */
    var searchTokens: List<String>? = null

    /**
     * Set when trending searches are requested while a load is already running. clear() resets it.
     */
    private var hasDelayedLoadRequest = false

    /**
     * Set by searchArticles. changeArticlesSorting checks isInitialized first. searchMoreArticles
     * reads it only when items already exist, and those items require an earlier searchArticles
     * call.
     */
    private lateinit var searchArticleParams: SearchArticleParams

    /**
     * Blocks from the latest page that did not fit the multiple-of-six layout. searchMoreArticles
     * appends them after the shown items before it adds the next page.
     */
    private val unfitArticles = mutableListOf<FlowBlock>()

    init {
        // The online repository starts with an empty filter, so its first search is not narrowed.
        publicationsSearchRepository.searchFilter = createEmptyFilter()
        searchArticlesResult.value = Resource.Uninitialized()

        // When both the result and its newspapers are Loaded, this keeps only newspapers whose cid
        // appears in the library catalog. All other states pass through unchanged.
        downloadedPublicationsSearchResult.addSource(localPublicationsSearchRepository.searchResult) { loadedResult ->
            (loadedResult as? Resource.Loaded)?.let {
                (loadedResult.data.newspapers as? Resource.Loaded)?.let { newspapers ->
                    val currentLibrary = ServiceLocator.getInstance().myLibraryCatalog.items
                    // Example: the local search returns cids A, B and C, and the library holds
                    // only B, so only B remains. If data() is null, the list becomes empty.
                    val filteredNewspapers =
                        newspapers.data()
                            ?.filter {newspaper -> currentLibrary.any { it.cid == newspaper.cid } }.orEmpty()
                    val filteredResult =  PublicationsSearchResult(
                            filter = loadedResult.data.filter,
                            newspapers = Resource.Loaded(filteredNewspapers),
                            countries = loadedResult.data.countries,
                            categories = loadedResult.data.categories,
                            languages = loadedResult.data.languages,
                            regions = loadedResult.data.regions,
                            customCategories = loadedResult.data.customCategories
                    )
                    downloadedPublicationsSearchResult.value =
                        Resource.Loaded(filteredResult)
                    // Returns early so the unfiltered result below does not overwrite the filtered
                    // one.
                    return@addSource
                }
            }

            // Loading, Error and other non-loaded states are forwarded as they are.
            downloadedPublicationsSearchResult.value = loadedResult
        }
        subscribeOnArticleSearchProcessors()
    }

    /**
     * Returns the current state synchronously. completion is called only when this call starts a
     * load. While a load is already running, the caller receives Loading and no callback. Loaded
     * and Error are returned unchanged.
     */
    fun loadTrendingSearchesIfNeeded(completion: (Resource<List<Suggestion>>) -> Unit): Resource<List<Suggestion>> {
        when (trendings) {
            is Resource.Loading -> {
                hasDelayedLoadRequest = true
            }
            else -> {
                if (trendings.isUninitialized()) {
                    loadTrendingSearches(completion)
                }
            }
        }
        return trendings
    }

    private fun loadTrendingSearches(completion: (Resource<List<Suggestion>>) -> Unit) {
        // With no preferred service, it returns before changing state, so trendings stays
        // Uninitialized and completion is never invoked.
        val service = ServiceLocator.getInstance().serviceManager.preferredService ?: return

        trendings = trendings.toLoading()
        subscription.add(
            trendingSearchesService.getTrendingSearches(service, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The TrendingTitle header goes first, and the fetched items are inserted
                    // after it, e.g. [TrendingTitle, s1, s2].
                    val list = mutableListOf<Suggestion>(Suggestion.TrendingTitle)
                    list.addAll(1, it)
                    trendings = trendings.toLoaded(list)
                    completion.invoke(trendings)
                }, {
                    // A null message becomes an empty string. completion still receives the Error
                    // state.
                    trendings = trendings.toError(it.message ?: "", false)
                    completion.invoke(trendings)
                })
        )
    }

    /**
     * After three retries, onErrorReturnItem turns a failure into an empty list, so callers
     * normally receive Loaded with no items. The error branch below updates the state but does not
     * call completion.
     */
    fun loadSearchHistory(limit: Int, completion: (Resource<List<SearchHistory>>) -> Unit) {
        searchHistory = searchHistory.toLoading()
        subscription.add(
            FTSHistoryService.search("", searchHistoryArea, limit)
                .retry(3)
                .onErrorReturnItem(listOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    searchHistory = searchHistory.toLoaded(it)
                    completion.invoke(searchHistory)
                }, {
                    searchHistory = searchHistory.toError(it.message ?: "", false)
                })
        )
    }

    /**
     * Reports true on success and false once the three retries fail. The cached searchHistory
     * state is left as it was.
     */
    fun clearSearchHistory(completion: (Boolean) -> Unit) {
        subscription.add(
            FTSHistoryService.remove(searchHistoryArea)
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    completion.invoke(true)
                }, {
                    completion.invoke(false)
                })
        )
    }

    /**
     * Public entry point. The query is debounced before loadArticleSearchQuerySuggestions(query,
     * limit) runs.
     */
    fun loadArticleSearchQuerySuggestions(query: String) {
        searchArticlesSuggestionsProcessor.offer(query)
    }

    private fun loadArticleSearchQuerySuggestions(query: String, limit: Int) {
        cancelLoadingArticleSearchQuerySuggestionsIfNeeded()
        searchArticlesSuggestionsSubscription.add(
            FTSHistoryService.getRecommendation(query, limit)
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    articleSearchQuerySuggestions.value = Resource.Loaded(it)
                }, {
                    articleSearchQuerySuggestions.value = Resource.Error(it.message ?: "", false)
                })
        )
    }

    private fun cancelLoadingArticleSearchQuerySuggestionsIfNeeded() {
        searchArticlesSuggestionsSubscription.clear()
    }

    var articleSearchSorting: ArticleSearchSorting = ArticleSearchSorting.Relevance

    private fun subscribeOnArticleSearchProcessors() {
        // onBackpressureLatest keeps only the newest params if the downstream is busy. debounce
        // emits only after 300 ms without a new offer. For example, "c", "ca" and "cat" typed
        // within 300 ms produce a single search for "cat".
        searchArticlesProcessorSubscription = searchArticlesProcessor
            .onBackpressureLatest()
            .debounce(debounceTimeMS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Empty or null text cancels in-flight article requests and resets the result to
                // Uninitialized instead of searching.
                if (!it?.params?.text.isNullOrEmpty()) {
                    loadArticles(it)
                } else {
                    cancelSearchArticlesIfNeeded()
                    searchArticlesResult.value = Resource.Uninitialized()
                }
            }

        searchArticlesSuggestionsProcessorSubscription = searchArticlesSuggestionsProcessor
            .onBackpressureLatest()
            .debounce(debounceTimeMS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // An empty query cancels the pending suggestion request and resets suggestions.
                // Otherwise up to 8 are requested.
                if (it.isNullOrEmpty()) {
                    cancelLoadingArticleSearchQuerySuggestionsIfNeeded()
                    articleSearchQuerySuggestions.value = Resource.Uninitialized()
                } else {
                    loadArticleSearchQuerySuggestions(it, 8)
                }
            }
    }

    /**
     * Each branch retries three times and then converts the JSON inside map. The converters also
     * update lastArticlesPage and searchTokens as side effects. The result is observed on the main
     * thread.
     */
    private fun getArticles(params: SearchParams, limit: Int, continuationToken: Int, sorting: ArticleSearchSorting): Single<List<FlowBlock>> {
        val articles = if (isArticleSearchV2Enabled) {
            ArticleSearchServiceV2.getArticles(params, limit, continuationToken, sorting)
                    .retry(3)
                    .map {
                        convertSearchArticlesToFlowBlocksV2(it.asJsonObject)
                    }
        } else {
            ArticleSearchService.getArticles(params, limit, continuationToken, sorting)
                    .retry(3)
                    .map {
                        convertSearchArticlesToFlowBlocksV1(it.asJsonObject)
                    }
        }

        return articles
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cancels every in-flight article request and restarts paging at 0. The Loading object set
     * here works as a token: a response is applied only if the LiveData still equals it. A later
     * clearSearchResult or a newer load therefore causes the stale response to be dropped.
     */
    private fun loadArticles(params: SearchArticleParams) {
        cancelSearchArticlesIfNeeded()
        lastArticlesPage = 0
        val loading = searchArticlesResult.value!!.toLoading(isRefreshing = true)
        searchArticlesResult.value = loading

        searchArticlesSubscription.add(
            getArticles(params.params, params.pageSize, 0, articleSearchSorting)
                .subscribe({
                    val blocks = mutableListOf<FlowBlock>()
                    // Starts from an empty list, so the first page is trimmed to a multiple of
                    // six, with any leftovers kept in unfitArticles.
                    addEvenNumberOfNewArticles(blocks, it)
                    if (searchArticlesResult.value == loading) {
                        searchArticlesResult.value =
                            Resource.Loaded(
                                    ArticlesSearchResult(
                                        blocks,
                                        0,
                                        params.params.text
                                    )
                                )
                    }
                }, {
                    // A failure shows the localized server-contact error. It is applied under the
                    // same token check.
                    if (searchArticlesResult.value == loading) {
                        searchArticlesResult.value =
                            Resource.Error(
                                ServiceLocator.getInstance().context.getString(R.string.error_contacting_server),
                                true
                            )
                    }
                })
        )
    }

    /**
     * Stores the params for paging and sort changes before offering them to the debounced
     * pipeline.
     */
    fun searchArticles(params: SearchArticleParams) {
        searchArticleParams = params
        searchArticlesProcessor.offer(params)
    }

    fun searchMoreArticles() {
        // Returns while any load is running, so only one page is requested at a time.
        if (searchArticlesResult.value is Resource.Loading) {
            return
        }

        // Paging needs a non-empty current list. With no items, nothing is requested.
        val articles = searchArticlesResult.value?.data()?.items

        if (!articles.isNullOrEmpty()) {
            val loading = searchArticlesResult.value!!.toLoading(isRefreshing = true)
            searchArticlesResult.value = loading

            searchArticlesSubscription.add(
                getArticles(searchArticleParams.params, searchArticleParams.pageSize, lastArticlesPage, articleSearchSorting)
                    .subscribe({
                        if (searchArticlesResult.value == loading) {
                            // Order is the shown items, then the previous page's leftovers, then
                            // the new page. addEvenNumberOfNewArticles counts the leftovers as
                            // part of the current size.
                            val blocks =
                                mutableListOf<FlowBlock>().apply {
                                    addAll(articles)
                                    addAll(unfitArticles)
                                }
                            addEvenNumberOfNewArticles(blocks, it)
                            // The second value is the count of items shown before this page, e.g.
                            // 12. It appears to mark where the new items begin.
                            searchArticlesResult.value =
                                Resource.Loaded(
                                        ArticlesSearchResult(
                                            blocks,
                                            articles.size,
                                            searchArticleParams.params.text
                                        )
                                    )
                        }
                    }, {
                        if (searchArticlesResult.value == loading) {
                            searchArticlesResult.value =
                                Resource.Error(
                                    ServiceLocator.getInstance().context.getString(R.string.error_contacting_server),
                                    true
                                )
                        }
                    })
            )
        }
    }

    /**
     * Page alignment unit used by addEvenNumberOfNewArticles.
     */
    private val evenArticleMultiplier = 6

    // Keeps the list size a multiple of evenArticleMultiplier; the rest is held in unfitArticles for the next page
    private fun addEvenNumberOfNewArticles(
        articles: MutableList<FlowBlock>,
        newArticles: List<FlowBlock>
    ) {
        // The old leftovers are discarded first. Callers that need them have already copied them
        // into the list. An empty page leaves unfitArticles empty.
        unfitArticles.clear()
        if (newArticles.isEmpty()) return

        val currentListSize = articles.size
        val newArticlesSize = newArticles.size + currentListSize

        // Rounds the combined size down to a multiple of six. Example: with 6 current and 8 new,
        // the total is 14 and the rounded size is 12. New indices 0–5 are added (6 + i < 12), and
        // indices 6–7 go to unfitArticles.
        val adjustedSize = newArticlesSize / evenArticleMultiplier * evenArticleMultiplier
        when {
            // All new items are added when rounding would not grow the list past its current size,
            // e.g. 6 current and 3 new (9 rounds down to 6), or when the total is already a
            // multiple, e.g. 6 and 6.
            adjustedSize <= currentListSize || adjustedSize == newArticlesSize -> {
                articles.addAll(newArticles)
            }
            else -> {
                newArticles.forEachIndexed { index, flowBlock ->
                    if (index + currentListSize < adjustedSize) {
                        articles.add(flowBlock)
                    } else {
                        unfitArticles.add(flowBlock)
                    }
                }
            }
        }
    }

    private fun updateSearchTokens(jObject: JsonObject) {
        // Reads searchArticleParams, so it depends on searchArticles having been called.
        val tokens = mutableListOf(searchArticleParams.params.text)
        if (jObject.has("queryTokens")) {
            tokens.addAll(
                jObject.get("queryTokens").asJsonArray.map { token ->
                    token.asString
                }
            )
        }
        searchTokens = tokens
    }

    private fun convertSearchArticlesToFlowBlocksV2(jObject: JsonObject): List<FlowBlock> {
        val newList = mutableListOf<FlowBlock>()
        // If the key is absent, lastArticlesPage keeps its previous value.
        if (jObject.has("continuationToken")) {
            lastArticlesPage = jObject.get("continuationToken").asInt
        }
        updateSearchTokens(jObject)
        if (jObject.has("items")) {
            val items = jObject.get("items")
            if (items.isJsonArray && items.asJsonArray.size() > 0) {
                val blockFactory = FlowBlockFactory()
                items.asJsonArray.forEach {
                    // Items that throw are logged and skipped, and null blocks are ignored, so one
                    // bad item does not fail the page.
                    try {
                        blockFactory.createFlowObject(it.asJsonObject, true)
                            ?.let { block -> newList.add(block) }
                    } catch (t: Throwable) {
                        Timber.w("SearchRepository", t)
                    }
                }
            }
        }

        return newList
    }

    private fun convertSearchArticlesToFlowBlocksV1(jObject: JsonObject): List<FlowBlock> {
        // Incremented for every response, including an empty one, before the items are inspected.
        lastArticlesPage++
        if (jObject.has("Items")) {
            val itemsElement = jObject["Items"]
            if (itemsElement.isJsonArray && itemsElement.asJsonArray.size() > 0) {
                val items = itemsElement.asJsonArray
                val articleIds = mutableSetOf<String>()
                items.forEach {
                    val itemObject = it.asJsonObject
                    // Only items with a non-null RegionId are used. They receive Id and Type
                    // properties, and their ids are collected into a set, which removes
                    // duplicates.
                    if (itemObject["RegionId"] != null && !itemObject["RegionId"].isJsonNull) {
                        val id = itemObject["RegionId"].asString
                        itemObject.apply {
                            addProperty("Id", id)
                            addProperty("Type", 1)
                        }
                        articleIds.add(id)
                    }
                }

                val requestParams = getArticleSearchRequestParams().apply {
                    this["language"] = null
                }
                // blockingGet waits for the follow-up article request inside the first request's
                // map. The outer Single therefore emits only after both finish, and an error here
                // fails it.
                val response = createBaseGetItemsRequest(articleIds, requestParams)
                    .subscribeOn(Schedulers.computation())
                    .blockingGet()
                response?.let {
                    if (it.asJsonObject.has("Articles") && !it.asJsonObject["Articles"].isJsonNull) {
                        val articlesArray = response.asJsonObject["Articles"].asJsonArray
                        val newsElements = articlesArray.map {
                            it
                        }

                        val regionItems = mutableListOf<FlowBlock>()
                        val flowBlockFactory = FlowBlockFactory()

                        // As in V2, items that fail to convert are logged and skipped.
                        newsElements.forEach {
                            try {
                                flowBlockFactory.createFlowObject(it.asJsonObject)
                                    ?.let { block -> regionItems.add(block) }
                            } catch (t: Throwable) {
                                Timber.w("SearchRepository", t)
                            }
                        }
                        return regionItems
                    }
                }
            }
        }

        // Returned when there is no Items array, it is empty, or the follow-up response has no
        // Articles.
        return mutableListOf()
    }

    private fun createBaseGetItemsRequest(
        articles: Set<String>,
        params: HashMap<String, String?>
    ): Single<JsonElement> {
        // The ids are fetched from the primary service. apply mutates the caller's map and passes
        // that same map along.
        return ArticleService.getArticles(
                ServiceLocator.getInstance().serviceManager.primaryService,
                articles,
                "search",
                params.apply {
                    put("language", null)
                })
    }

    private fun cancelSearchArticlesIfNeeded() {
        searchArticlesSubscription.clear()
    }

    var publicationsSearchQuery = ""
    /**
     * Points directly at the online repository's LiveData. Downloaded-only results come through
     * downloadedPublicationsSearchResult instead.
     */
    var publicationSearchResult: LiveData<Resource<PublicationsSearchResult>> =
            publicationsSearchRepository.searchResult

    /**
     * Stores the query. When requested, it also runs a local search restricted to downloaded
     * publications sorted by title, and the mediator in init filters those results. The online
     * search always runs with its current sorting.
     */
    fun searchPublications(query: String, showDownloadedPublicationFirst: Boolean) {
        publicationsSearchQuery = query

        if (showDownloadedPublicationFirst) {
            localPublicationsSearchRepository.searchFilter =
                    NewspaperFilter(
                            NewspaperFilter.Mode.Downloaded,
                            ServiceLocator.getInstance().context.getString(R.string.downloaded),
                            NewspaperFilter.SortType.Title
                    )
            localPublicationsSearchRepository.search(query)
        }
        publicationsSearchRepository.search(query, publicationsSearchRepository.searchSorting)
    }

    private fun getArticleSearchRequestParams(): HashMap<String, String?> {
        // Builds a fresh map on each call, so the language entry added by callers does not carry
        // over into later requests.
        return object : HashMap<String, String?>() {
            init {
                put("socialInfoArticles", "")
                put("comment", "LatestByAll")
            }
        }
    }

    fun loadMorePublications() {
        publicationsSearchRepository.loadMore()
    }

    /**
     * Cancels the trending, history and article requests, clears both publication repositories,
     * and resets the cached trending and history states so they load again on the next request.
     */
    fun clear() {
        subscription.clear()
        publicationsSearchRepository.clear()
        localPublicationsSearchRepository.clear()
        searchArticlesSubscription.clear()
        trendings = Resource.Uninitialized()
        searchHistory = Resource.Uninitialized()
        hasDelayedLoadRequest = false
    }

    fun publicationsSorting(): PublicationService.Sorting {
        return publicationsSearchRepository.searchSorting
    }

    fun changePublicationsSorting(sorting: PublicationService.Sorting) {
        // A non-empty stored query is searched again with the new sorting. Otherwise the sorting
        // is only stored for the next search.
        if (sorting != publicationsSearchRepository.searchSorting) {
            val query = publicationsSearchRepository.searchQuery
            if (query.isNotEmpty()) {
                publicationsSearchRepository.search(query, sorting)
            } else {
                publicationsSearchRepository.searchSorting = sorting
            }
        }
    }

    /**
     * Re-offers the last params, so the debounced pipeline reloads from page 0 in the new order.
     * Before any search, only the sorting is stored.
     */
    fun changeArticlesSorting(sorting: ArticleSearchSorting) {
        if (sorting != articleSearchSorting) {
            articleSearchSorting = sorting
            if (::searchArticleParams.isInitialized) {
                searchArticlesProcessor.offer(searchArticleParams)
            }
        }
    }

    /**
     * Resetting searchArticlesResult also makes any pending article response fail its Loading
     * token check, so that response is discarded.
     */
    fun clearSearchResult() {
        publicationsSearchRepository.clearResult()
        searchArticlesResult.value = Resource.Uninitialized()
        articleSearchQuerySuggestions.value = Resource.Uninitialized()
    }
}
