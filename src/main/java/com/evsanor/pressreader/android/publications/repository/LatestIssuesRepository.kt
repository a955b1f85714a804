/*
 * Caches catalog newspapers in two forms. For each service and cid key, which may be a
 * comma-separated cid list, a BehaviorSubject holds issue lists built by pairing catalog entries
 * with issue dates from IssueService. For each service and Section, a plain Resource holds a
 * filtered, sorted newspaper list. Loads run on background schedulers and are applied on the main
 * thread, where results replace or extend cached values. A request that arrives while a key is
 * loading is remembered and replayed when that load succeeds. Paging keeps a per-key earliest date
 * as the cursor for the next fetch, and ServiceAdded or ServiceRemoved bus events prune entries
 * whose service is gone.
 */
package com.evsanor.pressreader.android.publications.repository

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortedNewspapers
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.hasData
import com.evsanor.pressreader.android.core.isLoadedAndNotEmpty
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.isLoading
import com.evsanor.pressreader.android.core.isNotLoading
import com.evsanor.pressreader.android.core.isUninitialized
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.IssueService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.runOnLoadedOrError
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.datetime.minusDays
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Collections
import java.util.Date

/**
 * pageSize is the issue count asked for on a first page and also the size that marks a page as
 * full. A value of zero or less turns paging off, and loaded issue lists are then capped at
 * maxIssueCount.
 */
class LatestIssuesRepository @JvmOverloads constructor(val pageSize: Int = DEFAULT_PAGE_LIMIT, private val maxIssueCount: Int = 1000) {

    companion object {
        const val DEFAULT_PAGE_LIMIT = 31
    }

    /**
     * Holds every in-flight load and every callback registered by loadFirstPageOfLatestIssues.
     * clear() disposes all of them, so handlers of loads started before clear() never run.
     */
    private val subscription = CompositeDisposable()

    /**
     * Holds only the two bus subscriptions; its size serves as the "already observing" flag.
     */
    private val busSubscription = CompositeDisposable()

    /**
     * Resolved from ServiceLocator on the first catalog query, not at construction.
     */
    private val newspaperProvider: NewspaperDbAdapter by lazy { ServiceLocator.getInstance().newspaperProvider }

    /**
     * Paging cursor passed as earliestDate for non-first-page fetches. handleLoadedLatestIssues
     * writes it after each non-empty load, and only clear() empties it.
     */
    private val latestIssuesEarliestDates: HashMap<Pair<Service, String>, Date> = hashMapOf()

    /**
     * One subject per key, created by obtainLatestIssuesSubject with Uninitialized as its default,
     * so every subject stored here has a value. A comma in the key string makes it a multi-cid
     * key.
     */
    val latestIssues: HashMap<Pair<Service, String>, BehaviorSubject<Resource<List<Newspaper>>>> = hashMapOf()
    /**
     * Set when a load is requested while the key is Loading. The success handler of the running
     * load removes the flag and replays the request.
     */
    private val latestIssuesDelayedLoadRequests: HashMap<Pair<Service, String>, Boolean> = hashMapOf()

    /**
     * Holds bare Resources with no subject, so callers learn of results only through the
     * loadCompletion callback.
     */
    val newspapers: HashMap<Pair<Service, Section>, Resource<List<Newspaper>>> = hashMapOf()
    /**
     * Plays the same delayed-request role as latestIssuesDelayedLoadRequests, for section lists.
     */
    private val newspapersDelayedLoadRequests: HashMap<Pair<Service, Section>, Boolean> = hashMapOf()

    /**
     * With the default pageSize of 31 this is true. With pageSize 0, every returned date is still
     * used, but the count is capped at maxIssueCount.
     */
    private val isPaged = pageSize > 0

    /**
     * Starts bus observation at construction. After clear() stops it, obtainLatestIssuesSubject
     * and loadNewspapers start it again.
     */
    init {
        observeServiceChanges()
    }

    /**
     * Does nothing while the events are already observed. clear() stops observing them, and the
     * next entry added starts it again.
     */
    private fun observeServiceChanges() {
        if (busSubscription.size() > 0) return
        busSubscription.add(RxBus.getDefault()
                .observerFor(ServiceRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.clearStale() })

        busSubscription.add(RxBus.getDefault()
                .observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.clearStale() })
    }

    /**
     * Returns the current value at once and starts a first-page load only when the key is
     * Uninitialized; the value returned then is the Loading state that loadLatestIssues has just
     * pushed. While Loading, only a delayed request is recorded, and this call's loadCallback is
     * never invoked because the replay reuses the running load's callback. Loaded or Error keys
     * load nothing.
     */
    fun loadLatestIssuesIfNeeded(key: Pair<Service, String>, loadCallback: (Resource<List<Newspaper>>) -> Unit): Resource<List<Newspaper>>? {
        val latestIssues = obtainLatestIssuesSubject(key)
        return when {
            latestIssues.value is Resource.Loading -> {
                latestIssuesDelayedLoadRequests[key] = true
                latestIssues.value
            }
            latestIssues.value.isUninitialized() -> {
                loadLatestIssues(key, loadCallback, true)
                latestIssues.value
            }
            else -> latestIssues.value
        }
    }

    /**
     * Does nothing while loading and starts the first page when Uninitialized. Every other state
     * goes to loadAllLatestIssues, which decides whether more issues remain.
     */
    fun loadMoreLatestIssuesIfCanLoadNext(key: Pair<Service, String>): Unit = obtainLatestIssuesResource(key).let {
        when {
            it.isLoading() -> {
                // do nothing
            }
            it.isUninitialized() -> {
                loadFirstPageOfLatestIssues(key)
            }
            else -> {
                loadAllLatestIssues(key)
            }
        }
    }

    /**
     * Returns true only when a non-first-page load was started. A Loaded list whose size differs
     * from pageSize counts as complete: with pageSize 31, holding 31 issues triggers a load but
     * holding 20 does not. Null data counts as size 0. Any state that is neither loading nor
     * loaded starts a load.
     */
    fun loadAllLatestIssues(key: Pair<Service, String>): Boolean {
        val latestIssues = obtainLatestIssuesResource(key)
        return when {
            latestIssues.isLoading() -> return false
            latestIssues.isLoaded() && latestIssues.data()?.size ?: 0 != pageSize -> {
                // all are loaded already
                return false
            }
            else -> {
                Timber.d("LatestIssuesRepository", "Loading all issues")
                loadLatestIssues(key, {}, false)
                return true
            }
        }
    }

    /**
     * Starts a first page unless a load is already running. In either case it can attach
     * onLoadedOrError to the subject. That registration lives in subscription, so clear() drops
     * it.
     */
    fun loadFirstPageOfLatestIssues(key: Pair<Service, String>,
                                    onLoadedOrError: ((Resource<List<Newspaper>>) -> Unit)? = null
    ) {
        val latestIssuesSubject = obtainLatestIssuesSubject(key)
        // The !! relies on every subject being created with a default value.
        if (latestIssuesSubject.value!!.isNotLoading()) {
            Timber.d("LatestIssuesRepository", "Loading first page of issues")
            loadLatestIssues(key, {}, true)
        }
        if (onLoadedOrError != null) {
            latestIssuesSubject.runOnLoadedOrError(subscription, onLoadedOrError)
        }
    }

    /**
     * Shared loader for first and later pages. It publishes Loading immediately, then on a
     * computation thread checks whether the service catalog is empty, queries matching newspapers,
     * and fetches issue dates on an io thread. The results are applied on the main thread.
     */
    private fun loadLatestIssues(
            key: Pair<Service, String>,
            loadCallback: (Resource<List<Newspaper>>) -> Unit,
            isFirstPage: Boolean) {

        val latestIssuesSubject = obtainLatestIssuesSubject(key)
        // Snapshot taken before Loading is pushed. It is restored after empty later pages and
        // failed loads, and it is the base of the error resource.
        val latestIssuesResource = latestIssuesSubject.value!!

        val service = key.first

        latestIssuesSubject.onNext(latestIssuesResource.toLoading())

        val filter = getLatestIssuesFilter(key)

        // marker instance, compared by identity to detect an empty catalog
        val emptyCatalogResponse: List<Newspaper> = ArrayList()
        subscription.add(
                Single.fromCallable { CatalogManager.get(service).isEmpty() }
                        .flatMap {
                            when {
                                it -> Single.just(emptyCatalogResponse)
                                else -> newspaperProvider.filterObs(filter)
                            }
                        }
                        .flatMap { newspapers ->
                            when {
                                // The empty-catalog marker and a genuinely empty query both yield
                                // a null date list, so neither one reaches IssueService.
                                newspapers === emptyCatalogResponse ->
                                    Single.just(Pair(null, emptyCatalogResponse))

                                newspapers.isEmpty() ->
                                    Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, listOf()))

                                else -> latestIssuesSingle(key, latestIssuesResource, isFirstPage)
                                        .map { Pair(it, newspapers) }
                            }
                        }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val delayedLoad = latestIssuesDelayedLoadRequests[key] ?: false
                            val (latestIssuesList, newspapers) = it

                            // A non-null date list arises only when the catalog query returned
                            // newspapers. handleLoadedLatestIssues can still produce an empty
                            // Loaded list.
                            if (latestIssuesList != null && newspapers !== emptyCatalogResponse) {
                                val loadedLatestIssuesResource = handleLoadedLatestIssues(key, latestIssuesList, newspapers)
                                // A first page replaces whatever the subject held. A later page is
                                // appended to the subject's current value, and canTryAgain is
                                // derived from that page's size.
                                if (isFirstPage)
                                    latestIssuesSubject.onNext(loadedLatestIssuesResource)
                                else
                                    addLoadedLatestIssues(latestIssuesSubject, loadedLatestIssuesResource, isFirstPage)

                                loadCallback(loadedLatestIssuesResource)
                            } else if (isFirstPage) {
                                latestIssuesSubject.onNext(Resource.Uninitialized())
                                loadCallback(Resource.Uninitialized())
                            } else {
                                latestIssuesSubject.onNext(latestIssuesResource)
                            }

                            // The replay goes through loadLatestIssuesIfNeeded, which reloads only
                            // if the key is Uninitialized again, as after an empty first page.
                            // After a successful load it just returns the value and calls no
                            // callback.
                            if (delayedLoad) {
                                latestIssuesDelayedLoadRequests.remove(key)
                                loadLatestIssuesIfNeeded(key, loadCallback)
                            }
                        }, {
                            // The error is built with canTryAgain true. If the key already held
                            // data, the subject keeps showing that data and only loadCallback
                            // learns of the failure; otherwise the error becomes the subject's
                            // value.
                            val errorResource = latestIssuesResource.toError("", true)

                            if (!latestIssuesResource.hasData())
                                latestIssuesSubject.onNext(errorResource)
                            else
                                latestIssuesSubject.onNext(latestIssuesResource)

                            loadCallback(errorResource)
                        }))
    }

    /**
     * Appends a later page to the subject's current data. With pageSize 31, a page of 31 issues
     * leaves canTryAgain true and a page of 12 sets it false; firstPage true forces it to true. An
     * Error input keeps the existing data as an error with the new message. Other states are
     * ignored.
     */
    private fun addLoadedLatestIssues(
            subject: BehaviorSubject<Resource<List<Newspaper>>>,
            newIssues: Resource<List<Newspaper>>,
            firstPage: Boolean) {
        val existingResource = subject.value!!

        when (newIssues) {
            is Resource.Loaded -> {
                val mergedList = mutableListOf<Newspaper>().apply {
                    addAll(existingResource.data() ?: listOf())
                    addAll(newIssues.data)
                }

                val canTryAgain = firstPage || (newIssues.data.size == pageSize && newIssues.isLoadedAndNotEmpty())

                subject.onNext(Resource.Loaded(data = mergedList, canTryAgain = canTryAgain))
            }

            is Resource.Error -> {
                subject.onNext(existingResource.toError(
                    message = newIssues.message,
                    canLoadNextPage = newIssues.canTryAgain
                ))
            }
            else -> {}
        }
    }

    /**
     * First pages ask for pageSize dates with no earliest date. Later pages pass 0 as the count
     * together with the key's stored cursor. Multi-cid keys call getMultipleIssueDates with a skip
     * count, single-cid keys call getIssueDates, and the call is subscribed on the io scheduler.
     */
    private fun latestIssuesSingle(
            key: Pair<Service, String>,
            issuesResource: Resource<List<Newspaper>>,
            firstPage: Boolean
    ): Single<List<IssueDateInfo>> {

        val earliestDate = when {
            !firstPage -> latestIssuesEarliestDates[key]
            else -> null
        }

        val cids = getCids(key)
        val latestIssuesSingle: Single<List<IssueDateInfo>>

        if (cids.size > 1) {
            val skip = calculateMultipleIssueDatesSkipValue(issuesResource)
            latestIssuesSingle = Single.fromCallable {
                IssueService.getMultipleIssueDates(cids, earliestDate, if (!firstPage) 0 else pageSize, skip, key.first)
            }
        } else {
            latestIssuesSingle = Single.fromCallable {
                IssueService.getIssueDates(cids.first(), key.first, if (!firstPage) 0 else pageSize, earliestDate)
            }
        }

        return latestIssuesSingle.subscribeOn(Schedulers.io())
    }

    /**
     * Counts the held entries whose issueDate equals the last entry's issueDate, scanning the
     * whole list. Dates A, B, B give 2, and an empty or null list gives 0. It is sent only for
     * multi-cid keys, whose cursor keeps the last date unchanged.
     */
    private fun calculateMultipleIssueDatesSkipValue(issuesResource: Resource<List<Newspaper>>): Int {
        val listResource = issuesResource.data()

        when {
            listResource.isNullOrEmpty() -> return 0
            else -> {
                val latestNewspaperDate = listResource!!.last().issueDate

                var counter = 0
                listResource.asReversed().forEach {
                    if (it.issueDate == latestNewspaperDate) {
                        counter++
                    }
                }

                return counter
            }
        }
    }

    /**
     * Turns issue dates into newspapers, one per date, each stamped with that date and its issue
     * and expunge versions. Single-cid keys reuse the first catalog newspaper for every date.
     * Multi-cid keys match each date's cid and skip dates whose cid has no newspaper.
     */
    private fun handleLoadedLatestIssues(
            key: Pair<Service, String>,
            latestIssuesList: List<IssueDateInfo>,
            newspapers: List<Newspaper>): Resource<List<Newspaper>> {

        // Unpaged repositories keep at most maxIssueCount dates: 1500 dates with the default cap
        // give 1000 entries.
        val count = if (isPaged) latestIssuesList.size else minOf(maxIssueCount, latestIssuesList.size)

        val firstNewspaper = newspapers.firstOrNull()
        if (count <= 0 || firstNewspaper == null) {
            return Resource.Loaded(listOf())
        }

        val isMultipleIssues = isMultipleIssueKey(key)
        // The cursor comes from the last date of the full returned list, not from the last kept
        // entry. Single-cid cursors step back one day, so date d3 stores d3 minus one day;
        // multi-cid cursors store the date unchanged.
        val latestIssueDateInfo = latestIssuesList.lastOrNull()?.date

        latestIssueDateInfo?.let { issueDateInfo ->
            latestIssuesEarliestDates[key] = when {
                !isMultipleIssues -> issueDateInfo.minusDays(1)
                else -> issueDateInfo
            }
        }

        val resultNewspapers = mutableListOf<Newspaper>()

        for (idx in 0 until count) {
            val issueDateInfo = latestIssuesList[idx]

            val newspaper = when {
                isMultipleIssues -> {
                    newspapers.firstOrNull { it.cid == issueDateInfo.cid }
                }
                else -> firstNewspaper
            }

            newspaper?.let {
                // the night edition is only shown once, ahead of the first issue
                if (it.nightEdition != null && idx == 0) {
                    // Trace for dates d1 and d2 on a newspaper that has a night edition: the
                    // result is night edition, paper at d1, paper at d2. Clearing nightEdition
                    // changes the queried newspaper object itself.
                    resultNewspapers.add(it.nightEdition!!.clone())
                    it.nightEdition = null
                }

                // The date and version fields are set on the object returned by clone(), not on
                // the queried newspaper.
                val newNewspaper = it.clone().apply {
                    latestIssueDate = issueDateInfo.date
                    mIssueVersion = issueDateInfo.issueVersion
                    mExpungeVersion = issueDateInfo.expungeVersion
                }

                resultNewspapers.add(newNewspaper)
            }
        }

        return Resource.Loaded(resultNewspapers)
    }

    /**
     * Builds the catalog query for a latest-issues key: sorted by date, night editions included,
     * limited to the key's service. A single cid goes into cid; several go into contains with cid
     * left null, so "a,b" gives contains [a, b].
     */
    private fun getLatestIssuesFilter(key: Pair<Service, String>): NewspaperFilter {
        val cids = getCids(key)

        return NewspaperFilter(
                priceCategoryMode = NewspaperFilter.Mode.All,
                filter = "",
                sort = NewspaperFilter.SortType.Date,
                cid = when (cids.size) {
                    1 -> cids.first()
                    else -> null
                },
                includeNightEditions = true,
                contains = if (cids.size > 1) cids else listOf(),
                services = Collections.singletonList(key.first)
        )
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b".
     */
    private fun getCids(key: Pair<Service, String>) =
            if (isMultipleIssueKey(key)) key.second.split(',') else listOf(key.second)

    private fun isMultipleIssueKey(key: Pair<Service, String>) = key.second.contains(',')

    /**
     * Creates the subject if it is missing, so the value is never absent here.
     */
    fun obtainLatestIssuesResource(key: Pair<Service, String>): Resource<List<Newspaper>> {
        return obtainLatestIssuesSubject(key).value!!
    }

    /**
     * Creating a subject also restarts bus observation, which clear() may have stopped.
     */
    fun obtainLatestIssuesSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Newspaper>>> {
        var latestIssues = latestIssuesSubject(key)
        if (latestIssues == null) {
            observeServiceChanges()
            latestIssues = BehaviorSubject.createDefault(Resource.Uninitialized())
            this.latestIssues[key] = latestIssues
        }
        return latestIssues!!
    }

    /**
     * Lookup only: returns null for unknown keys and never creates a subject.
     */
    fun latestIssuesSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Newspaper>>>? {
        return latestIssues[key]
    }

    /**
     * Mirrors loadLatestIssuesIfNeeded for section lists. While Loading, only a delayed request is
     * recorded; in the uninitialized case a load starts, and the map is reread so that the Loading
     * value just stored is returned.
     */
    fun loadNewspapersIfNeeded(key: Pair<Service, Section>, loadCompletion: (Resource<List<Newspaper>>) -> Unit):
            Resource<List<Newspaper>>? {
        var news: Resource<List<Newspaper>>? = newspapers[key]
        when {
            news is Resource.Loading -> {
                newspapersDelayedLoadRequests[key] = true
            }
            news.isUninitialized() -> {
                loadNewspapers(key, loadCompletion)
                news = newspapers[key]
            }
        }
        return news
    }

    /**
     * Stores Loading, then on a computation thread queries the catalog with the section's filter
     * and sorts by that filter's sort. The result is stored on the main thread and passed to
     * loadCompletion.
     */
    private fun loadNewspapers(key: Pair<Service, Section>, loadCompletion: (Resource<List<Newspaper>>) -> Unit) {
        val newspapersResource = (newspapers[key] ?: Resource.Uninitialized())
        val service = key.first

        observeServiceChanges()
        newspapers[key] = newspapersResource.toLoading()

        val newspaperFilter = getNewspaperFilter(key)

        // marker instance, compared by identity to detect an empty catalog
        val emptyResponse: List<Newspaper> = ArrayList()
        subscription.add(
                Single.fromCallable { CatalogManager.get(service).isEmpty() }
                        .flatMap {
                            when {
                                it -> Single.just(emptyResponse)
                                else -> newspaperProvider.filterObs(newspaperFilter)
                                        .map { it.sortedNewspapers(newspaperFilter.sort) }
                            }
                        }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val delayedLoad = newspapersDelayedLoadRequests[key] ?: false

                            when {
                                // An empty catalog restores the pre-load value, such as
                                // Uninitialized for a new key, so a later loadNewspapersIfNeeded
                                // tries again.
                                it === emptyResponse -> {
                                    newspapers[key] = newspapersResource
                                    loadCompletion(newspapersResource)
                                }
                                it != null -> {
                                    val loaded = newspapersResource.toLoaded(it)
                                    newspapers[key] = loaded
                                    loadCompletion(loaded)
                                }
                            }

                            // Replays a request that arrived during this load.
                            // loadNewspapersIfNeeded starts a new load only if the stored value is
                            // uninitialized again.
                            if (delayedLoad) {
                                newspapersDelayedLoadRequests.remove(key)
                                loadNewspapersIfNeeded(key, loadCompletion)
                            }
                        }, {
                            // Unlike latest issues, the stored value becomes an error built from
                            // the pre-load value even when that value held data.
                            val errorResource = newspapersResource.toError("", true)
                            newspapers[key] = errorResource
                            loadCompletion(errorResource)
                        })
        )
    }

    /**
     * includeCidPremium is set for every section cidFilter except CidFilter.All.
     */
    private fun getNewspaperFilter(key: Pair<Service, Section>) = NewspaperFilter(
            priceCategoryMode = NewspaperFilter.Mode.All,
            filter = "",
            sort = key.second.sort.toNewspaperFilterSortType(),
            includeCidPremium = key.second.cidFilter !is CidFilter.All,
            services = Collections.singletonList(key.first))

    private fun clearStale() {
        // Uses the service list that is current when the bus event arrives.
        clearStale(ServiceLocator.getInstance().serviceManager.services)
    }

    private fun clearStale(services: List<Service>) {
        clearStaleLatestIssues(services)
        clearStaleNewspapers(services)
    }

    /**
     * Removes entries whose service is missing from the list. The delayed-request flag of every
     * visited entry is dropped, kept entries included, so any service event cancels pending
     * replays.
     */
    private fun clearStaleNewspapers(services: List<Service>) {
        val iterator = newspapers.iterator()
        while (iterator.hasNext()) {
            val currentEntry = iterator.next()
            if (services.contains(currentEntry.key.first) == false) {
                iterator.remove()
            }

            newspapersDelayedLoadRequests.remove(currentEntry.key)
        }
    }

    /**
     * Follows the same rules as clearStaleNewspapers, applied to the subject map.
     */
    private fun clearStaleLatestIssues(services: List<Service>) {
        val iterator = latestIssues.iterator()
        while (iterator.hasNext()) {
            val currentEntry = iterator.next()
            if (services.contains(currentEntry.key.first) == false) {
                iterator.remove()
            }

            latestIssuesDelayedLoadRequests.remove(currentEntry.key)
        }

    }

    /**
     * Matches the key string exactly across all services: clear("a") removes ("s","a") but not
     * ("s","a,b"). A load already running for a removed key keeps publishing to the subject it
     * captured, while the next obtainLatestIssuesSubject creates a fresh one.
     */
    fun clear(cid: String) {
        val iterator = latestIssues.iterator()
        while (iterator.hasNext()) {
            val currentEntry = iterator.next()
            if (currentEntry.key.second == cid) {
                iterator.remove()
            }

            latestIssuesDelayedLoadRequests.remove(currentEntry.key)
        }
    }

    /**
     * Resets everything, including paging cursors. subscription.clear() disposes in-flight loads,
     * so none of their handlers run.
     */
    fun clear() {
        latestIssuesDelayedLoadRequests.clear()
        latestIssues.clear()
        latestIssuesEarliestDates.clear()

        newspapersDelayedLoadRequests.clear()
        newspapers.clear()

        subscription.clear()
        busSubscription.clear()
    }
}
