/*
 * Drives a search screen that runs one query against publications, articles, interests and books
 * at once, and turns the results into LiveData the UI observes. Text changes go through
 * onSearchTextChanged, which starts the publication, interest and book searches right away. The
 * articles search is held back until searchArticlesIfNeeded is called. The repositories' Resource
 * streams feed MediatorLiveData that merge downloaded and remote publications, combine search
 * history with story suggestions, and reduce all results to per-tab and overall status values.
 * init must be called once before any search method, because it wires these mediators to the
 * repository LiveData.
 */
package com.evsanor.pressreader.android.publications.vm

import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Resource.Error
import com.evsanor.pressreader.android.core.Resource.Loaded
import com.evsanor.pressreader.android.core.Resource.Loading
import com.evsanor.pressreader.android.core.Resource.Uninitialized
import com.evsanor.pressreader.android.core.data
import com.evsanor.pressreader.android.core.isError
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.isLoading
import com.evsanor.pressreader.android.core.isUninitialized
import com.evsanor.pressreader.android.core.toLoading
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.Suggestion
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Tag
import com.evsanor.pressreader.android.core.net.ArticleSearchSorting
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.core.onboarding.net.PublicationService
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.core.repository.InterestRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.repository.SearchRepository
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.search.SearchArticleParams
import com.evsanor.pressreader.android.search.SearchHistory
import com.evsanor.pressreader.android.search.SearchParams

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Owns three disposable groups and the interest and book paging state. Publication and article
 * searches are left to SearchRepository and observed through its LiveData.
 */
class SearchViewModel @Inject constructor(
    private val searchRepository: SearchRepository,
    private val booksRepository: BooksRepository,
    private val appConfiguration: AppConfiguration,
    private val resourcesManager: ResourcesManager
) :  ViewModel() {

    /**
     * Read through on every access, so a sorting change in the repository shows here without any
     * re-wiring.
     */
    val articlesSorting get() = searchRepository.articleSearchSorting
    /**
     * Fixed at true, so init always takes the history-plus-suggestions branch and never calls
     * loadTrendings.
     */
    val isTrendingReplacedByHistory = true
    /**
     * Assigned in initProgressLiveData. Reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var booksSearchStatus: LiveData<Resource<Boolean>>
    lateinit var interestsSearchStatus: LiveData<Resource<Boolean>>
    /**
     * Evaluated once at construction with a synchronous repository call. Later changes in book
     * availability are not picked up.
     */
    val isBookSearchEnabled: Boolean = booksRepository.isBooksAvailableSync()
    val booksSearchPageSize = 20
    val publicationsSearchPageSize = searchRepository.publicationsSearchPageSize
    /**
     * Null means init has not run yet, so this field doubles as init's run-once guard and as the
     * flag that onSearchTextChanged unwraps with !!.
     */
    private var isShowingDownloadedPublicationsFirst: Boolean? = null
    val articleSearchPageSize = 72
    var baseUrl = ""
    /**
     * Holds the latest non-empty query until searchArticlesIfNeeded consumes it. An empty string
     * means nothing is pending.
     */
    private var deferredArticleSearchQuery = ""
    /**
     * Three separate groups let a new interest or book query cancel its own in-flight request
     * without disposing the other searches.
     */
    private val subscription = CompositeDisposable()
    private val interestsSubscription = CompositeDisposable()
    private val booksSubscription = CompositeDisposable()
    /**
     * Stays null when interest search is disabled or no preferred service exists, and then every
     * interest search call is a no-op.
     */
    private var interestRepository: InterestRepository? =  null
    /**
     * Server-issued paging cursor for books. Null both before the first page and once the last
     * page has arrived.
     */
    private var booksContinuationToken: String? = null



    val currentResultTab = MutableLiveData<SearchPagerAdapter.Tab>()
    val searchRequestedOnResultTab = MutableLiveData<SearchPagerAdapter.Tab>()

    fun isOnArticlesTab() = SearchPagerAdapter.Tab.Articles == currentResultTab.value

    /**
     * Recomputed by chooseSearchResultVisibility whenever search start, the current tab or the
     * articles result changes.
     */
    var searchResultVisibility = MediatorLiveData<Boolean>()

    var trendingResult = MutableLiveData<Resource<List<Suggestion>>>()
    var historyResult = MutableLiveData<Resource<List<SearchHistory>>>()
    val historyLimit = 10
    /**
     * Only fed when isTrendingReplacedByHistory is true. It carries the list built by
     * mergeSuggestions.
     */
    val historyAndSuggestionsResult = MediatorLiveData<Resource<List<Suggestion>>>()

    val onResultsScrolled = MutableLiveData<Boolean>()

    val interestsSearchResult = MutableLiveData<Resource<List<Interest>>>()
    val booksSearchResult = MutableLiveData<Resource<List<Book>>>()
    /**
     * Set only after a book search succeeds, so searchMoreBooks pages the last query that actually
     * returned results.
     */
    private var booksSearchQuery = ""

    val showSectionRequest = MutableLiveData<HomeFeedSection>()
    val showErrorRequest = MutableLiveData<String>()
    val openBookRequest = MutableLiveData<Book>()

    /**
     * Placeholder until init replaces it with the repository's LiveData. Mediators must be wired
     * after that swap or they would observe this unused instance.
     */
    var articlesSearchResult: LiveData<Resource<ArticlesSearchResult>> = MutableLiveData<Resource<ArticlesSearchResult>>()
    /**
     * Replaced in init by either a merging mediator or the repository LiveData, depending on
     * isShowingDownloadedPublicationsFirst.
     */
    var publicationsSearchResult: LiveData<Resource<PublicationsSearchResult>> = MutableLiveData<Resource<PublicationsSearchResult>>()

    /**
     * Scratch buffer reused by mergePublicationResults. It is cleared and refilled on every
     * complete merge.
     */
    private val downloadedNewspapers = ArrayList<Newspaper>()

    val isSearchInProgress = MediatorLiveData<Boolean>()
    val isSearchStarted = MutableLiveData<Boolean>()
    val isSearchStartedConsumable = MutableLiveData<Boolean>()

    val publicationsSearchStatus = MediatorLiveData<Resource<Boolean>>()
    val articlesSearchStatus = MediatorLiveData<Resource<Boolean>>()
    val allResultsSearchStatus = MediatorLiveData<Resource<Boolean>>()

    fun getSearchTokens() = searchRepository.searchTokens
    val searchQuery: String get() = searchRepository.publicationsSearchQuery
    fun getPublicationsSorting() = searchRepository.publicationsSorting()

    /**
     * Keeps insertion order. It is cleared whenever a new query starts or results are cleared, so
     * restored view states never belong to an older result set.
     */
    val savedViewStates: MutableMap<String, Parcelable?> = LinkedHashMap()

    fun init(isShowingDownloadedPublicationsFirst: Boolean) {
        // A second call, for example after the view is recreated, returns here so mediator sources
        // are not added twice.
        if (this.isShowingDownloadedPublicationsFirst != null) {
            return
        }
        this.isShowingDownloadedPublicationsFirst = isShowingDownloadedPublicationsFirst

        trendingResult.value = Resource.Uninitialized()
        historyResult.value = Resource.Uninitialized()

        // Must come before initProgressLiveData and initSearchResultVisibilityLiveData, which
        // capture these fields as mediator sources.
        articlesSearchResult = searchRepository.searchArticlesResult
        // When downloaded publications come first, each repository stream re-runs the merge.
        // Either source changing recomputes the combined value from both current values.
        publicationsSearchResult = if (isShowingDownloadedPublicationsFirst) {
            MediatorLiveData<Resource<PublicationsSearchResult>>().apply {
                addSource(searchRepository.publicationSearchResult) {
                    value = mergePublicationResults()
                }

                addSource(searchRepository.downloadedPublicationsSearchResult) {
                    value = mergePublicationResults()
                }
            }
        } else {
            searchRepository.publicationSearchResult
        }

        initProgressLiveData()
        initSearchResultVisibilityLiveData()

        // The repository is only created if a preferred service exists at this moment. Otherwise
        // interest searches silently do nothing.
        if (isInterestSearchEnabled) {
            ServiceLocator.getInstance().serviceManager.getPreferredService()?.let { service ->
                interestRepository = InterestRepository(service)
            }
        }

        // Both the history and the story-suggestion streams trigger mergeSuggestions, so the list
        // updates as soon as either changes.
        if (isTrendingReplacedByHistory) {
            historyAndSuggestionsResult.addSource(historyResult) {
                historyAndSuggestionsResult.value = mergeSuggestions()
            }
            historyAndSuggestionsResult.addSource(searchRepository.articleSearchQuerySuggestions) {
                historyAndSuggestionsResult.value = mergeSuggestions()
            }
            loadHistory()
        } else {
            loadTrendings()
        }

        // Runs on the computation scheduler so loadParams' blocking thumbnail-URL call stays off
        // the main thread. The empty subscriber ignores completion.
        subscription.add(loadParams()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {})
    }

    private fun initSearchResultVisibilityLiveData() {
        // Any of these three sources changing re-evaluates the visibility from their current
        // values.
        listOf(isSearchStarted, currentResultTab, articlesSearchResult).forEach {
            searchResultVisibility.addSource(it) {
                searchResultVisibility.value = chooseSearchResultVisibility()
            }
        }
    }

    /**
     * On the Articles tab visibility follows only the articles result. For example,
     * isSearchStarted true with articles still Uninitialized gives false, while off that tab the
     * same state gives true.
     */
    private fun chooseSearchResultVisibility(): Boolean {
        var isVisible = isSearchStarted.value ?: false
        if (isOnArticlesTab()) {
            isVisible = articlesSearchResult.value.isUninitialized().not()
        }
        return isVisible
    }

    /**
     * Progress is true while articles, publications or, if enabled, interests are Loading. Books
     * are not included.
     */
    private fun initProgressLiveData() {
        listOf(articlesSearchResult, publicationsSearchResult, interestsSearchResult).forEach {
            isSearchInProgress.addSource(it) {
                isSearchInProgress.value = articlesSearchResult.value is Loading
                        || publicationsSearchResult.value is Loading
                        || isInterestSearchEnabled && interestsSearchResult.value is Loading
            }
        }

        // Both status mediators treat a result as settled when it is non-null, not Uninitialized,
        // and not Loading without data. Loading with data, such as a next-page fetch, therefore
        // counts as settled.
        listOf(articlesSearchResult, publicationsSearchResult).forEach { result ->
            publicationsSearchStatus.addSource(result) {
                val articlesResult = articlesSearchResult.value
                val publicationsResult = publicationsSearchResult.value

                // Once either articles or publications is settled, the publication verdict is
                // decided. If only articles are settled and publications are still loading with no
                // data, the status falls through to Loaded(true).
                when {
                    ((articlesResult != null && articlesResult.isUninitialized().not() && !(articlesResult.isLoading() && articlesResult.data() == null))
                            || (publicationsResult != null && publicationsResult.isUninitialized().not() && !(publicationsResult.isLoading() && publicationsResult.data() == null)))
                    -> {
                        if (publicationsResult != null && publicationsResult.isError()) {
                            // A blank server message is replaced with the generic server-contact
                            // error, so the UI never shows an empty error.
                            val message = if ((publicationsResult as Resource.Error).message.trim().isEmpty()) {
                                resourcesManager.getString(R.string.error_contacting_server)
                            } else {
                                publicationsResult.message
                            }
                            publicationsSearchStatus.value = Resource.Error(message, false)
                        } else if (publicationsResult != null && publicationsResult.isLoaded() && publicationsResult.data()
                                ?.newspapers?.data()?.isNotEmpty() != true) {
                            publicationsSearchStatus.value = Resource.Error( String.format(resourcesManager.getString(R.string.error_searching), searchQuery), false)
                        } else {
                            publicationsSearchStatus.value = Resource.Loaded(true)
                        }
                    }
                    else -> {
                        publicationsSearchStatus.value = Resource.Loading()
                    }
                }
            }
            // Mirrors the publications status, but judges the articles result. An error keeps the
            // repository's message as it is, without substituting for a blank one.
            articlesSearchStatus.addSource(result) {
                val articlesResult = articlesSearchResult.value
                val publicationsResult = publicationsSearchResult.value

                when {
                    ((articlesResult != null && articlesResult.isUninitialized().not() && !(articlesResult.isLoading() && articlesResult.data() == null))
                            || (publicationsResult != null && publicationsResult.isUninitialized().not() && !(publicationsResult.isLoading() && publicationsResult.data() == null))) -> {
                        if (articlesResult != null && articlesResult.isError()) {
                            articlesSearchStatus.value = Resource.Error((articlesResult as Resource.Error).message, false)
                        } else if (articlesResult != null && articlesResult.isLoaded() && articlesResult.data()?.items?.isEmpty() == true) {
                            articlesSearchStatus.value = Resource.Error( String.format(resourcesManager.getString(R.string.error_searching), searchQuery), false)
                        } else {
                            articlesSearchStatus.value = Resource.Loaded(true)
                        }
                    }
                    else -> {
                        articlesSearchStatus.value = Resource.Loading()
                    }
                }
            }
        }

        // Books feed this mediator too, so the overall status reacts to every search. Interests
        // and books only count toward the settled check when their features are enabled.
        listOf(articlesSearchResult, publicationsSearchResult, interestsSearchResult, booksSearchResult).forEach {
            allResultsSearchStatus.addSource(it) {
                val articlesResult = articlesSearchResult.value
                val publicationsResult = publicationsSearchResult.value
                val interestsResult = interestsSearchResult.value
                val booksResult = booksSearchResult.value

                when {
                    ((articlesResult != null && articlesResult.isUninitialized().not() && !(articlesResult.isLoading() && articlesResult.data() == null))
                            || (publicationsResult != null && publicationsResult.isUninitialized().not() && !(publicationsResult.isLoading() && publicationsResult.data() == null))
                            || (isInterestSearchEnabled && interestsResult != null && interestsResult.isUninitialized().not() && !(interestsResult.isLoading() && interestsResult.data() == null))
                            || (isBookSearchEnabled && booksResult != null && booksResult.isUninitialized().not() && !(booksResult.isLoading() && booksResult.data() == null))) -> {
                        // Branches are tried in order, and the first match wins. A disabled
                        // interest or book search always satisfies its own clause.
                        when {
                            (articlesResult != null && articlesResult.isError())
                            && (!isInterestSearchEnabled || (interestsResult != null && interestsResult.isError()))
                            && (!isBookSearchEnabled || (booksResult != null && booksResult.isError()))
                            && publicationsResult.data()?.newspapers?.data()?.isNotEmpty() != true -> {
                                // Articles failed, every enabled side search failed, and
                                // publications hold no newspapers, so the articles error message
                                // is surfaced without retry.
                                allResultsSearchStatus.value = Resource.Error((articlesResult as Resource.Error).message, false)
                            }
                            // articles not searched yet or loaded for another query
                            (articlesResult == null || articlesResult.isUninitialized() || (articlesResult.isLoaded() && articlesResult.data()?.query != searchQuery))
                                    && (!isInterestSearchEnabled || (interestsResult != null && interestsResult.isError()))
                                    && (!isBookSearchEnabled || (booksResult != null && booksResult.isError()))
                                    && (publicationsResult != null && publicationsResult.isError())
                            -> {
                                // With articles absent and every other search failed, the generic
                                // server error is shown with canTryAgain true.
                                allResultsSearchStatus.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                            }
                            (articlesResult == null || articlesResult.isUninitialized() || (articlesResult.isLoaded() && articlesResult.data()?.query != searchQuery))
                                    && (!isInterestSearchEnabled || (interestsResult != null && interestsResult.isLoaded() && interestsResult.data()?.isEmpty() == true))
                                    && (!isBookSearchEnabled || (booksResult != null && booksResult.isLoaded() && booksResult.data()?.isEmpty() == true))
                                    && (publicationsResult != null && publicationsResult.isLoaded() && publicationsResult.data()?.newspapers?.data()?.isNotEmpty() != true)
                            -> {
                                // Articles absent and every other search loaded empty: "no
                                // results" with retry allowed, since articles may still find
                                // something.
                                allResultsSearchStatus.value = Resource.Error(String.format(resourcesManager.getString(R.string.error_searching), searchQuery), true)
                            }
                            (articlesResult != null && articlesResult.isLoaded() && articlesResult.data()?.items?.isEmpty() == true)
                                    && (!isInterestSearchEnabled || (interestsResult != null && interestsResult.isLoaded() && interestsResult.data()?.isEmpty() == true))
                                    && (!isBookSearchEnabled || (booksResult != null && booksResult.isLoaded() && booksResult.data()?.isEmpty() == true))
                                    && (publicationsResult != null && publicationsResult.isLoaded() && publicationsResult.data()?.newspapers?.data()?.isNotEmpty() != true)
                            -> {
                                // Articles loaded empty as well, so "no results" is final and
                                // canTryAgain is false.
                                allResultsSearchStatus.value = Resource.Error(String.format(resourcesManager.getString(R.string.error_searching), searchQuery), false)
                            }
                            // Reads data regardless of state, so a failed search counts here as
                            // empty. When all lists are empty and at least one search failed, a
                            // network error is shown instead of "no results".
                            articlesResult.data()?.items?.isEmpty() == true
                                    && (!isInterestSearchEnabled || interestsResult.data()?.isEmpty() == true)
                                    && (!isBookSearchEnabled || booksResult.data()?.isEmpty() == true)
                                    && publicationsResult.data()?.newspapers?.data()?.isNotEmpty() != true
                                && ((articlesResult != null && articlesResult.isError())
                                    || (isInterestSearchEnabled && interestsResult != null && interestsResult.isError())
                                    || (publicationsResult != null && publicationsResult.isError())) -> {
                                // For example, articles loaded empty, publications in Error, and
                                // interests and books disabled: branches 1 to 4 do not match, and
                                // this one yields the network error.
                                allResultsSearchStatus.value = Resource.Error(resourcesManager.getString(R.string.error_network_error), false)
                            }
                            else -> {
                                allResultsSearchStatus.value = Resource.Loaded(true)
                            }
                        }
                    }
                    else -> {
                        allResultsSearchStatus.value = Resource.Loading()
                    }
                }
            }
        }

        // Maps each interest and book result to a tab status with listLoadingStatus. These are
        // created here rather than at declaration, together with the other mediators.
        interestsSearchStatus = Transformations.map(interestsSearchResult) { res ->
            listLoadingStatus(res)
        }

        booksSearchStatus = Transformations.map(booksSearchResult) { res ->
            listLoadingStatus(res)
        }
    }

    /**
     * Loading with data, as while a next page loads, already reports Loaded so existing rows stay
     * visible. Uninitialized reports Loading.
     */
    private fun <T> listLoadingStatus(res: Resource<List<T>>): Resource<Boolean> = when(res) {
        is Resource.Uninitialized -> {
            Resource.Loading<Boolean>()
        }
        is Resource.Loading -> {
            if (res.data != null) {
                Resource.Loaded(true)
            } else {
                Resource.Loading<Boolean>()
            }
        }
        is Resource.Error -> {
            Resource.Error(res.message, false)
        }
        is Resource.Loaded -> {
            // The check passes for both null and empty data, so either becomes the formatted "no
            // results" error.
            if (res.data?.isEmpty() != false) {
                Resource.Error( String.format(resourcesManager.getString(R.string.error_searching), searchQuery), false)
            } else {
                Resource.Loaded(true)
            }
        }
        else -> {
            Resource.Loaded(true)
        }
    }

    /**
     * Combines the local and remote publication searches into one result, preferring whatever is
     * already downloaded.
     */
    private fun mergePublicationResults(): Resource<PublicationsSearchResult> {
        val downloadedResult = searchRepository.downloadedPublicationsSearchResult.value
        val publicationResult = searchRepository.publicationSearchResult.value

        // both searches failed: the downloaded publications result is passed on
        if (downloadedResult != null && downloadedResult.isError() && publicationResult != null && publicationResult.isError()) {
            // Only the downloaded error is forwarded. The remote error message is dropped.
            return downloadedResult
        }

        val isDownloadedLoadedOrError = (downloadedResult?.let { it.isLoaded() || it.isError() } ?: false)
        val isPublicationLoadedOrError = (publicationResult?.let { it.isLoaded() || it.isError() } ?: false)

        // Merging waits until both sides are Loaded or Error. One side failing still yields a
        // Loaded merge built from the other side's list.
        return if (isDownloadedLoadedOrError && isPublicationLoadedOrError) {
            downloadedNewspapers.apply {
                clear()
                downloadedResult?.data()?.newspapers?.data()?.let {
                    addAll(it)
                }
            }

            // Remote entries already present locally are removed using equals, then the downloaded
            // list is prepended. For example, downloaded [A, B] and remote [B, C, D] give [A, B,
            // C, D].
            val rest = (publicationResult?.data()?.newspapers?.data() ?: emptyList()).filter {
                !downloadedNewspapers.contains(it)
            }.toMutableList()
            rest.addAll(0, downloadedNewspapers)

            // Filter, countries, categories and the paging flag come from the remote result only.
            // A missing remote result gives an empty filter, empty lists and canLoadNextPage
            // false.
            Resource.Loaded(
                PublicationsSearchResult(
                    publicationResult?.data()?.filter ?: createEmptyFilter(),
                    Resource.Loaded(rest),
                    publicationResult?.data()?.countries ?: emptyList(),
                    publicationResult?.data()?.categories ?: emptyList(),
                    publicationResult?.data()?.languages ?: emptyList(),
                    publicationResult?.data()?.regions,
                    publicationResult?.data()?.customCategories
                ),
                publicationResult?.canLoadNextPage ?: false
            )

        } else {
            // Returns Loading as soon as either side has started, and Uninitialized only when
            // neither has.
            if (downloadedResult?.isUninitialized()?.not() ?: false || publicationResult?.isUninitialized()?.not() ?: false) {
                Resource.Loading()
            } else {
                Resource.Uninitialized()
            }
        }
    }

    /**
     * Story suggestions are ignored until history is Loaded. The suggestion list is only as ready
     * as the history.
     */
    private fun mergeSuggestions(): Resource<List<Suggestion>> {
        val history = historyResult.value
        val storySuggestions = searchRepository.articleSearchQuerySuggestions.value

        return if (history is Loaded) {
            val hasStorySuggestions = storySuggestions is Loaded && storySuggestions.data.isNotEmpty()
            // Each section is capped at 8 entries on tablets and 4 on phones. History is capped
            // only when story suggestions are shown as well.
            val suggestionsCount = if (GlobalConfiguration.isTablet()) 8 else 4

            val res = mutableListOf<Suggestion>()
            // For example, on a phone with 10 history items and 6 suggestions, the list is a
            // history title, 4 history items, a suggestion title and 4 suggestions.
            if (history.data.isNotEmpty()) {
                res.add(Suggestion.HistoryTitle)
                if (hasStorySuggestions) {
                    // show less history if there are story suggestions
                    res.addAll(history.data.take(suggestionsCount).map { Suggestion.HistoryItem(it.value) })
                } else {
                    res.addAll(history.data.map { Suggestion.HistoryItem(it.value) })
                }
            }
            if (storySuggestions is Loaded && storySuggestions.data.isNotEmpty()) {
                res.add(Suggestion.StorySuggestionTitle)
                res.addAll(storySuggestions.data.take(suggestionsCount).map { Suggestion.StorySuggestionItem(it.value) })
            }

            Loaded(res)
        } else if (history is Error) {
            Error(history.message, history.canTryAgain)
        } else {
            Loading()
        }
    }

    /**
     * Runs the article search with the query saved by onSearchTextChanged, then clears it so
     * repeated calls do nothing until the next text change.
     */
    fun searchArticlesIfNeeded() {
        if (deferredArticleSearchQuery.isNotEmpty()) {
            searchArticles(SearchParams(deferredArticleSearchQuery, "Articles"))
            deferredArticleSearchQuery = ""
        }
    }

    /**
     * Requires init to have run first, because the downloaded-first flag is unwrapped with !!.
     * Story suggestions are requested for every text, including empty.
     */
    fun onSearchTextChanged(text: String) {
        loadStorySuggestions(text)
        if (text.isNotEmpty()) {
            searchPublication(text, isShowingDownloadedPublicationsFirst!!)
            if (isInterestSearchEnabled) {
                searchInterests(text)
            }
            if (isBookSearchEnabled) {
                searchBooks(text)
            }
            // Resets the articles result to an empty query now. The real query is stored and only
            // sent when searchArticlesIfNeeded runs, which keeps article results from going stale.
            searchArticles(SearchParams("", "Articles"))
            deferredArticleSearchQuery = text
            // Records which tab was active when the query was submitted. postValue delivers this
            // on the main thread after the current call returns.
            searchRequestedOnResultTab.postValue(currentResultTab.value)
            savedViewStates.clear()
        } else {
            // An emptied search box clears every result. It also reloads history, so the
            // suggestion list reflects searches made since the last load.
            clearSearchResults()
            if (isTrendingReplacedByHistory) {
                loadHistory()
            }
        }
        val isSearchRequested = text.isNotEmpty()
        // Both flags are posted with the same value. One observer can consume the second one
        // without affecting the first.
        isSearchStarted.postValue(isSearchRequested)
        isSearchStartedConsumable.postValue(isSearchRequested)
    }

    fun onSearchCloseButtonClicked() {
        clearSearchResults()
    }

    private fun clearSearchResults() {
        // Searching with an empty query is how each stream is reset. The downloaded-first flag is
        // forced to false for this reset.
        searchPublication("", false)
        if (isInterestSearchEnabled) {
            searchInterests("")
        }
        if (isBookSearchEnabled) {
            searchBooks("")
        }
        deferredArticleSearchQuery = ""
        searchArticles(SearchParams("", "Articles"))
        searchRepository.clearSearchResult()
        savedViewStates.clear()
    }

    /**
     * Initialised when the object is constructed, so it is already set by the time init and the
     * mediator lambdas read it.
     */
    val isInterestSearchEnabled = appConfiguration.features.isInterestSearchEnabled

    /**
     * Blocks on the thumbnail-URL request, so it must run off the main thread. If there is no
     * preferred service, baseUrl keeps its empty initial value.
     */
    private fun loadParams(): Completable = Completable.fromAction {
        ServiceLocator.getInstance().serviceManager.getPreferredService()?.also { service ->
            baseUrl = ClientConfigService.getThumbnailUrl(service).blockingGet()
        }
    }

    private fun loadTrendings() {
        trendingResult.value = Loading()
        // The repository may hand back a value synchronously as well as through the callback. A
        // non-null return is applied at once.
        searchRepository.loadTrendingSearchesIfNeeded(
                { updateTrendingsLiveData(it) }
        )?.also {
            updateTrendingsLiveData(it)
        }
    }

    /**
     * Any data wins, even on a Loading result. Loading without data passes the current value to
     * toLoading, and an Error is stored with a blank message and retry allowed.
     */
    private fun updateTrendingsLiveData(res: Resource<List<Suggestion>>) {
        val data = res.data()
        if (data != null) {
            trendingResult.value = Loaded(data)
        } else if (res is Resource.Loading) {
            trendingResult.value = toLoading(trendingResult.value)
        } else if (res is Resource.Error) {
            trendingResult.value = Error("", true)
        }
    }

    private fun loadStorySuggestions(query: String) {
        searchRepository.loadArticleSearchQuerySuggestions(query)
    }

    private fun loadHistory() {
        // The current value is handed to toLoading rather than replaced with a bare Loading.
        historyResult.value = toLoading(historyResult.value)
        searchRepository.loadSearchHistory(
            historyLimit,
            { updateHistoryLiveData(it) }
        )
    }

    fun onClearHistoryClicked() {
        // The callback reports success as a Boolean. On success history is reloaded, and on
        // failure a network error is posted as a one-off message.
        searchRepository.clearSearchHistory {
            if (it) {
                loadHistory()
            } else {
                showErrorRequest.postValue(ServiceLocator.getInstance().context.getString(R.string.error_network_error))
            }
        }
    }

    /**
     * Same mapping as updateTrendingsLiveData: any data becomes Loaded, and an Error keeps no
     * message but stays retryable.
     */
    private fun updateHistoryLiveData(res: Resource<List<SearchHistory>>) {
        val data = res.data()
        if (data != null) {
            historyResult.value = Loaded(data)
        } else if (res is Resource.Loading) {
            historyResult.value = toLoading(historyResult.value)
        } else if (res is Resource.Error) {
            historyResult.value = Error("", true)
        }
    }

    fun searchArticles(params: SearchParams) {
        // Every article request uses a page size of 72 and the label "search", with paging and
        // sorting left to the repository.
        val articlesParams = SearchArticleParams(params, articleSearchPageSize, "search")
        searchRepository.searchArticles(articlesParams)
    }

    fun searchMoreArticles() {
        searchRepository.searchMoreArticles()
    }

    fun onArticlesSortingChanged(sorting: ArticleSearchSorting) {
        searchRepository.changeArticlesSorting(sorting)
    }

    fun searchPublication(query: String, showDownloadedPublicationFirst: Boolean) {
        searchRepository.searchPublications(query, showDownloadedPublicationFirst)
    }

    fun onPublicationsSortingChanged(sorting: PublicationService.Sorting) {
        searchRepository.changePublicationsSorting(sorting)
    }

    fun loadMoreInterests() {
        searchMoreInterests()
    }

    fun onInterestClicked(interest: Interest) {
        // Opens the interest as a home-feed section, building a Tag from its id and name with 0.0
        // as the third argument.
        showSectionRequest.postValue(HomeFeedSection(Tag(interest.id, interest.name, 0.0)))
    }

    fun loadMoreBooks() {
        searchMoreBooks()
    }

    fun onBookClicked(book: Book, isFromAllResults: Boolean) {
        openBookRequest.postValue(book)
        // The analytics event records whether the book was opened from the all-results view.
        ServiceLocator.getInstance().analyticsTracker.PR_SearchBookClick(isFromAllResults)
    }

    fun loadMorePublications() {
        searchRepository.loadMorePublications()
    }

    /**
     * Clearing the group first cancels any pending request, so a slower earlier response cannot
     * overwrite results for the newer query.
     */
    private fun searchInterests(query: String) {
        interestRepository?.also { repository ->
            interestsSubscription.clear()
            interestsSearchResult.value = Resource.Loading()
            // delaySubscription waits the repository's debounce time before the request starts,
            // and further typing cancels it through the clear above. retry(3) allows up to four
            // attempts in total.
            interestsSubscription.add(
                repository.searchInterests(query)
                    .delaySubscription(searchRepository.debounceTimeMS, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(3)
                    .subscribe(
                        { res ->
                            interestsSearchResult.value = interestsSearchResult.value!!.toLoaded(res, res.size >= repository.searchPageSize)
                        },
                        {
                            it.printStackTrace()
                            interestsSearchResult.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), canTryAgain = true)
                        }
                    )
            )
        }
    }

    private fun searchMoreInterests() {
        // Ignores the call while any load is running, including the first page, so page requests
        // never overlap.
        if (interestsSearchResult.value is Resource.Loading) {
            return
        }
        interestRepository?.also { repository ->
            val prevValue = interestsSearchResult.value!!.data()
            interestsSearchResult.value = interestsSearchResult.value!!.toLoading(isLoadingNextPage = true)
            interestsSubscription.add(
                repository.searchMoreInterests()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(3)
                    .subscribe(
                        { res ->
                            val results = ArrayList<Interest>()
                            prevValue?.also {
                                results.addAll(it)
                            }
                            repository.join(results, res)
                            interestsSearchResult.value = interestsSearchResult.value!!.toLoaded(results, res.size >= repository.searchPageSize)
                        },
                        {
                            it.printStackTrace()
                            // A failed next page keeps the rows already loaded and attaches the
                            // error alongside them.
                            interestsSearchResult.value = interestsSearchResult.value!!.toError(resourcesManager.getString(R.string.error_contacting_server), true, interestsSearchResult.value!!.data(), false)
                        }
                    )
            )
        }
    }

    private fun searchBooks(query: String) {
        // Cancels the previous book request and resets paging, so a new query always starts from
        // the first page.
        booksSubscription.clear()
        booksContinuationToken = null
        if (query.isEmpty()) {
            booksSearchQuery = ""
            // An empty query resets the tab to Uninitialized, which listLoadingStatus reports as
            // Loading.
            booksSearchResult.value = Uninitialized()
        } else {
            booksSearchResult.value = Loading()
            booksSubscription.add(
                booksRepository.searchBooks(query, booksSearchPageSize)
                    .delaySubscription(searchRepository.debounceTimeMS, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(3)
                    .subscribe(
                        { results ->
                            booksSearchQuery = query
                            // A non-null continuation token is the only signal that more pages
                            // exist. The token is stored after the value is set.
                            booksSearchResult.value = booksSearchResult.value!!.toLoaded(results.booksOrEmpty, results.continuationToken != null)
                            booksContinuationToken = results.continuationToken
                        },
                        {
                            it.printStackTrace()
                            booksSearchResult.value = Error(resourcesManager.getString(R.string.error_contacting_server), canTryAgain = true)
                        }
                    )
            )
        }
    }

    private fun searchMoreBooks() {
        // Blocks overlapping page loads. Like the interest version, it assumes a first search has
        // already given booksSearchResult a value.
        if (booksSearchResult.value is Resource.Loading) {
            return
        }
        val prevValue = booksSearchResult.value!!.data()
        booksSearchResult.value = booksSearchResult.value!!.toLoading(isLoadingNextPage = true)
        booksSubscription.add(
            booksRepository.searchBooks(booksSearchQuery, booksSearchPageSize, booksContinuationToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(
                    { res ->
                        val results = ArrayList<Book>()
                        prevValue?.also {
                            results.addAll(it)
                        }
                        results.addAll(res.booksOrEmpty)
                        booksSearchResult.value = booksSearchResult.value!!.toLoaded(results, res.continuationToken != null)
                        booksContinuationToken = res.continuationToken
                    },
                    {
                        it.printStackTrace()
                        // Keeps the books already shown and marks the error as retryable.
                        booksSearchResult.value = booksSearchResult.value!!.toError(resourcesManager.getString(R.string.error_contacting_server), true, booksSearchResult.value!!.data(), false)
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the repository's own work, then every subscription group, so no callback writes
        // to LiveData after the ViewModel is gone.
        searchRepository.clear()
        subscription.clear()
        interestsSubscription.clear()
        booksSubscription.clear()
    }

}
