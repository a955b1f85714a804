/*
 * Backs a publication details screen. It resolves the publication cid, loads the newspaper record,
 * its latest issues, supplements, regional editions and online stories, and works out whether the
 * user still has to subscribe. init stores the PublicationDetails once; reload then reaches
 * initWithCid, either directly or through a catalog lookup. initWithCid wires bus events, the
 * latest-issues subject and the config load, and the config load leads to loadNewspaperInfo, the
 * first page of issues and loadAdditionalData. The shared result object, holding the service,
 * subscription status and auto-delivery flag, is rebuilt whenever the service or auto-delivery
 * changes. All long-lived Rx work goes into one CompositeDisposable that onCleared releases.
 */
package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.core.Optional
import com.evsanor.pressreader.android.core.OrderHelper
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.bundles.BundleRepository
import com.evsanor.pressreader.android.core.catalog.bundles.hasTitleInBundles
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.events.AutoDeliveryChanged
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.hotzone.HotzoneController
import com.evsanor.pressreader.android.core.hotzone.model.Status
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.isNotLoadedAndNotLoading
import com.evsanor.pressreader.android.core.isUninitialized
import com.evsanor.pressreader.android.core.merge
import com.evsanor.pressreader.android.core.net.CatalogService
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.core.net.CollectionsService
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.toError
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.calendar.vm.CalendarVM
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.repository.FilteredNewspapersRepository
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository
import com.evsanor.pressreader.android.reading.nativeflow.model.Collections
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.datetime.daysBetween
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.comparisons.then
import kotlin.math.max

/**
 * ViewModel for the screen. Only the resources manager, app configuration and service manager are
 * injected; the bundle repository, newspaper provider, hotzone controller and settings come from
 * ServiceLocator at use time.
 */
class PublicationDetailsViewModel @Inject constructor(
    private val resourcesManager: ResourcesManager,
    private val appConfiguration: AppConfiguration,
    private val serviceManager: ServiceManager
) : ViewModel() {

    /**
     * Set once by init. The getters below that use !! throw if they are read before init has run.
     */
    private var publicationDetails: PublicationDetails? = null

    /**
     * Arguments handed in by the screen. date is a string that selectedDate parses, and
     * preferredServiceName is resolved to a Service on every read of preferredService.
     */
    data class PublicationDetails(
        val cid: String?,
        val title: String?,
        val preferredServiceName: String?,
        val isSubscribeButtonEnabled: Boolean,
        val forceDownload: Boolean,
        val editionMode: Boolean,
        val date: String?
    )

    /**
     * Selects which parent field loadAdditionalNewspapers sets on the filter, and whether the
     * items show dates.
     */
    enum class AdditionalNewspapersType {
        SUPPLEMENTS,
        REGIONAL_EDITIONS
    }

    /**
     * Current order context: cid, service, subscription status and auto-delivery flag. initResult
     * replaces it, and updateSubscriptionStatus only swaps its status.
     */
    var result: OrderHelper.Result? = null
    /**
     * Evaluated at construction, when publicationDetails is still null, so cid and title start
     * null until init or onCatalogLoaded assign them.
     */
    var cid: String? = publicationDetails?.cid
    var title: String? = publicationDetails?.title
    /**
     * Looked up by name on every access, so a service added later is picked up without
     * re-initialising.
     */
    val preferredService get() = serviceManager.getByName(publicationDetails?.preferredServiceName)
    val isSubscribeButtonEnabled get() = publicationDetails!!.isSubscribeButtonEnabled
    val forceDownload get() = publicationDetails!!.forceDownload
    private val editionMode get() = publicationDetails!!.editionMode
    /**
     * Slashes and dashes are stripped first, so yyyy-MM-dd and yyyy/MM/dd inputs both become
     * yyyyMMdd. A missing date or any parse failure lands in the catch and yields null.
     */
    val selectedDate: Date? get() = try {
        SimpleDateFormat("yyyyMMdd", Locale.US)
            .parse(publicationDetails?.date?.replace("/", "").orEmpty().replace("-", ""))
    } catch (e: Throwable) {
        null
    }
    /**
     * Thumbnail base URL, filled by loadConfig off the main thread before the newspaper info is
     * loaded.
     */
    var baseUrl = ""

    /**
     * Holds every long-lived subscription made in initWithCid and the loaders; onCleared clears
     * it.
     */
    private val subscription = CompositeDisposable()
    private val publicationFavoriteService = PublicationFavoriteService()

    /**
     * Kept so onCleared can remove the observer that initWithCid attached with observeForever.
     */
    private var selectedServiceObserver: Observer<Service>? = null
    val selectedService = MutableLiveData<Service>()

    /**
     * Disposed at the start of each onFavorite call, so only the newest favorite request keeps
     * running.
     */
    private var favoriteSubscription: Disposable? = null

    /**
     * Assigned in initWithCid before it is subscribed to; touching it earlier throws.
     */
    private lateinit var latestIssuesSubject: BehaviorSubject<Resource<List<Newspaper>>>

    private var bundleRepository: BundleRepository? = ServiceLocator.getInstance().bundleRepository
    private var newspaperProvider: NewspaperDbAdapter =
        ServiceLocator.getInstance().newspaperProvider
    /**
     * Separate from subscription so loadBundleRepository can drop an earlier pending wait without
     * disposing unrelated work.
     */
    private val bundleRepositoryLoadDisposable = CompositeDisposable()
    /**
     * Turns true once the first bundle load callback has run. Until then, purchased-bundle
     * emissions in initWithCid do not post onSubscriptionsUpdated.
     */
    internal val isBundleRepositoryLoaded = AtomicBoolean(false)

    val isLatestIssuesAutoDownloadHeaderPresent = true

    val isLatestIssuesServiceSelectionHeaderPresent = true

    /**
     * Written by hotzoneObserver and read by isSubscriptionNeeded; while true, no subscription is
     * required.
     */
    private var isHotSpotActive = false

    /**
     * Read once at construction; it picks the client-side ordering used in
     * loadAdditionalNewspapers.
     */
    private val publicationDetailsSupplementsSort: AppConfiguration.PublicationDetailsSupplementsSort =
        ServiceLocator.getInstance().appConfiguration.oemParams.publicationDetailsSupplementsSort

    val newspaper = MutableLiveData<Newspaper>()

    val latestIssuesFirstPage = MutableLiveData<Resource<List<Newspaper>>>()

    val supplements = MutableLiveData<List<HubItem.Newspaper>>()
    val editions = MutableLiveData<List<HubItem.Newspaper>>()
    val isSubscriptionChecked = MutableLiveData<Boolean>()
    val isSubscriptionCheckProgressVisible = MutableLiveData<Boolean>()
    val isSubscriptionEnabledSuccessfully = MutableLiveData<Boolean>()
    val isSupplementsSubscriptionAsked = MutableLiveData<Boolean>()
    val isFavorite = MutableLiveData<FavoriteStatus>()
    val isFavoriteVisible = MutableLiveData<Boolean>(false)
    val alertMessage = MutableLiveData<String>()

    val onlineStoriesProfileIdLiveData = MutableLiveData<Resource<String>>()

    val onSubscriptionsUpdated = MutableLiveData<Boolean>()

    val shouldRequestUpdateCreditCardForService = MutableLiveData<Service>()

    /**
     * Acts only when the preferred online service is primary and the reported hotzone is active
     * with notifications on. It then fetches hotzone info and recomputes the flag from the
     * controller's lastStatus, and posts onSubscriptionsUpdated so the screen re-asks
     * isSubscriptionNeeded.
     */
    private val hotzoneObserver = HotzoneController.HotzoneObserver {
        val service = ServiceLocator.getInstance().serviceReachability.getPreferredOnlineService(null)
        if (service?.isPrimary == true && it.first?.isActive == true && it.first?.notificationEnabled == true) {
            subscription.add(ServiceLocator.getInstance().hotzoneController.getHotZoneInfo(service, it.first.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    val activeStatus = ServiceLocator.getInstance().hotzoneController.lastStatus

                    isHotSpotActive =
                        model != null
                            && activeStatus?.isActive == true
                            && activeStatus?.notificationEnabled == true
                    onSubscriptionsUpdated.postValue(true)
                })
        }
    }

    /**
     * Number of days in one page of latest issues, 31 by default.
     */
    val latestIssuesPageSize: Int = DEFAULT_ISSUES_DAYS_COUNT

    /**
     * The window covers the larger of the page size and the distance to the selected date plus 2
     * days. If daysBetween gives 40, the window is max(31, 42) = 42; with no date it is max(31,
     * 31) = 31. Because it is lazy, selectedDate is only read on first use, which initWithCid
     * normally makes after init has stored the details.
     */
    private val latestIssuesRepository: LatestIssuesRepository by lazy {
        LatestIssuesRepository(
            max(
                latestIssuesPageSize,
                selectedDate?.let { Date().daysBetween(it) + 2 } ?: DEFAULT_ISSUES_DAYS_COUNT
            )
        )
    }

    val latestIssues = MutableLiveData<Resource<List<Newspaper>>>()

    /**
     * When false, loadOnlineStories returns at once and the profile-id LiveData keeps its current
     * value.
     */
    val isOnlineStoriesTabEnabled: Boolean =
        resourcesManager.getBoolean(R.bool.publication_details_show_online_stories)

    /**
     * True in single-title mode when a news feed API is set; loadAdditionalNewspapers then returns
     * empty lists for both supplements and editions.
     */
    private val isSupplementsTabDisabled: Boolean =
        ServiceLocator.getInstance().appConfiguration.oemParams.singleTitleMode
            && ServiceLocator.getInstance().appConfiguration.oemParams.newsFeedApi != AppConfiguration.NewsFeedAPIMode.None

    internal var calendarViewModel: CalendarVM? = null

    init {
        // Both issue streams start as Uninitialized until the repository or loadAdditionalData
        // replaces them.
        latestIssuesFirstPage.postValue(Resource.Uninitialized())
        latestIssues.postValue(Resource.Uninitialized())
    }

    // Falls back to the primary service when no preferred service is set
    private fun getService(): Service? =
        preferredService ?: ServiceLocator.getInstance().serviceManager.primaryService

    fun getCalendarViewModel() = calendarViewModel

    fun setCalendarViewModel(calendarViewModel: CalendarVM?) {
        this.calendarViewModel = calendarViewModel
    }

    /**
     * Returns true only when none of the exemptions apply. The exemptions are a free app, an
     * active hotspot, a free title, an unlimited plan, a web-update URL, an active trial,
     * remaining issue credits, and bundle coverage. For example, a paid app with a non-free title,
     * no trial and credits of 0 gives true, while balanceInIssues with 3 credits left gives false.
     */
    fun isSubscriptionNeeded(): Boolean {
        val status = result?.status
        val isFreeApp = appConfiguration.oemParams.isFreeApp
        val isFreeCatalog = newspaper.value?.isFree ?: false
        val isUnlimitedIfTail = status?.isUnlimited ?: false
        val hasActiveTrial = status?.hasActiveTrial() ?: false
        val hasAvailableCredits =
            status?.let { it.balanceInIssues && it.remainigCredits > 0 } ?: false

        // cid!! throws when no cid is known. For a supplement, the parent cid is put first, so a
        // bundle that covers the parent also counts as covering the supplement.
        val publicationContentIds = mutableListOf(cid!!)
        newspaper.value?.let {
            if (it.isSupplement) {
                publicationContentIds.add(0, it.parentCid!!)
            }
        }

        // Matches each account bundle id from the server against local bundle definitions. forEach
        // cannot break, so once a match is found the return@forEach skips the remaining bundles.
        var haveBundlesFromServerForCurrentPublication = false
        status?.accountBundles?.forEach { bundle ->
            if (haveBundlesFromServerForCurrentPublication) {
                return@forEach
            }
            bundleRepository?.bundles?.value?.data()?.let { localBundles ->
                val serverBundles = localBundles.filter { it.id == bundle.bundleId }
                if (serverBundles.hasTitleInBundles(publicationContentIds, true)) {
                    haveBundlesFromServerForCurrentPublication = true
                }
            }
        }

        // Local repository checks for purchased or trial bundles that are still active and include
        // any of the ids above.
        val localBundlesState = bundleRepository
        val currentPublicationWillBeIncludeByBundles =
            localBundlesState?.haveAnyTitleInPurchasedActiveBundles(
                publicationContentIds,
                true
            ) == true
                || localBundlesState?.haveAnyTitleInTrialActiveBundles(publicationContentIds, true) == true
                || haveBundlesFromServerForCurrentPublication

        // Any configured web-update subscription URL disables the in-app requirement.
        val isWebUpdateAvailable = appConfiguration.oemParams.webUpdateSubscriptionUrl.isNotEmpty()

        return !isFreeApp
            && !isHotSpotActive
            && !isFreeCatalog
            && !isUnlimitedIfTail
            && !isWebUpdateAvailable
            && !hasActiveTrial
            && !hasAvailableCredits
            && !currentPublicationWillBeIncludeByBundles
    }

    /**
     * Only the first call takes effect. Later calls with other details are ignored, so the loads
     * and subscriptions set up by initWithCid are not duplicated.
     */
    fun init(publicationDetails: PublicationDetails) {
        if (this.publicationDetails == null) {
            this.publicationDetails = publicationDetails
            cid = publicationDetails.cid
            title = publicationDetails.title

            reload()

            isFavoriteVisible.postValue(appConfiguration.features.isFavouriteEnabled)
        }
    }

    /**
     * With a known cid, the screen goes straight to initWithCid; otherwise a catalog query picks
     * the first newspaper.
     */
    fun reload() {
        cid?.let {
            initWithCid(it)
        } ?: loadCatalog()
    }

    /**
     * Needs both a service and a cid; either being null throws.
     */
    fun loadMoreDates() {
        latestIssuesRepository.loadAllLatestIssues(getService()!! to cid!!)
    }

    /**
     * Runs only when a primary service exists, and queries the latest issue dates sorted by date,
     * skipping supplements. A non-null return from loadForFilterIfNeeded is handled the same way
     * as the callback.
     */
    private fun loadCatalog() {
        ServiceLocator.getInstance().serviceManager.primaryService?.let { service ->
            val filter = NewspaperFilter(NewspaperFilter.Mode.LatestIssueDates)
            filter.sort = NewspaperFilter.SortType.Date
            filter.service = service
            filter.title = filter.title
            filter.path = service.name
            filter.skipSupplementsSelection = true
            FilteredNewspapersRepository().loadForFilterIfNeeded(filter) {
                onCatalogLoaded(it)
            }?.let { onCatalogLoaded(it) }
        }
    }

    /**
     * Only a Loaded, non-empty list counts: its first newspaper's cid becomes cid. Empty, loading
     * or error results do nothing.
     */
    private fun onCatalogLoaded(newspapers: Resource<List<Newspaper>>) {
        if (newspapers is Resource.Loaded) {
            newspapers.data?.let {
                if (it.isNotEmpty()) {
                    cid = it.first().cid
                    initWithCid(cid!!)
                }
            }
        }
    }

    /**
     * Wires everything for one cid. The CalendarVM shares latestIssuesRepository, and the subject
     * is obtained before it is subscribed further down.
     */
    private fun initWithCid(cid: String) {
        calendarViewModel = CalendarVM(cid, latestIssuesRepository)

        latestIssuesSubject =
            latestIssuesRepository.obtainLatestIssuesSubject(getService()!! to cid)

        // A catalog refresh re-reads the newspaper and masthead for this cid.
        subscription.add(
            RxBus.getDefault()
                .observerFor(CatalogUpdated::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadNewspaperInfo(cid)
                }
        )

        // A completed order only refreshes the status inside the existing result.
        subscription.add(
            RxBus.getDefault()
                .observerFor(OrderHelper.OrderCompleteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateSubscriptionStatus()
                }
        )
        // Adding a service, removing one, or changing auto-delivery rebuilds result, then
        // refreshes its status asynchronously and pushes the auto-delivery checkbox state.
        subscription.add(
            RxBus.getDefault()
                .observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initResult(cid)
                    updateSubscriptionStatus()
                    updateSubscriptionChecked()
                }
        )
        subscription.add(
            RxBus.getDefault()
                .observerFor(ServiceRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initResult(cid)
                    updateSubscriptionStatus()
                    updateSubscriptionChecked()
                }
        )
        subscription.add(
            RxBus.getDefault()
                .observerFor(AutoDeliveryChanged::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initResult(cid)
                    updateSubscriptionStatus()
                    updateSubscriptionChecked()
                }
        )
        // Bundle purchase changes are forwarded only after the first bundle load finished
        // (isBundleRepositoryLoaded).
        bundleRepository?.let {
            subscription.add(
                it.purchasedBundleProducts
                    .subscribe { resource -> if (resource.isLoaded && isBundleRepositoryLoaded.get()) {
                        onSubscriptionsUpdated.postValue(true)
                    }}
            )
        }
        // latestIssues mirrors the repository subject. value= needs the main thread, which
        // observeOn provides.
        subscription.add(
            latestIssuesSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
                latestIssues.value = it
            }
        )

        // Config is loaded first so baseUrl is set before the newspaper info arrives. The blocking
        // call inside loadConfig runs on the computation scheduler.
        subscription.add(
            loadConfig()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadNewspaperInfo(cid)
                }
        )

        if (ServiceLocator.getInstance().appConfiguration.features.isHotspotsEnable) {
            subscription.add(ServiceLocator.getInstance().hotzoneController.registerObserver(hotzoneObserver))
        }

        // Built synchronously so isSubscriptionNeeded and the checkbox have a result right away.
        initResult(cid)

        updateSubscriptionChecked()

        // Seeded with the current service, so an emission of that same service is ignored. A real
        // change persists the service id under Order-PreferService-<cid> in user settings and
        // rebuilds result.
        var lastSelectedService = getService()
        selectedServiceObserver = Observer {
            if (it != lastSelectedService) {
                lastSelectedService = it

                ServiceLocator.getInstance().userSettings.custom.edit().putLong("Order-PreferService-$cid", it.id).apply()
                initResult(cid)
                updateSubscriptionStatus()
                updateSubscriptionChecked()
            }
        }

        // A ViewModel has no LifecycleOwner, hence observeForever; onCleared removes it.
        selectedService.observeForever(selectedServiceObserver!!)
    }

    /**
     * Zips the local newspaper with its masthead. A masthead failure becomes an empty Optional so
     * the zip still emits, and the masthead is attached onto the newspaper object. On a zip error
     * the BiConsumer gets a null value and nothing is posted.
     */
    private fun loadNewspaperInfo(cid: String) {
        subscription.add(
            Single.zip(
                newspaperProvider.getNewspaperObs(cid),
                CatalogService.publicationMasthead(getService(), cid)
                    .map { Optional.of(it) }
                    .onErrorReturn { Optional.empty() },
                BiFunction<Optional<Newspaper?>, Optional<MastheadInfo?>, Optional<Newspaper?>> { newspaperContainer, mastheadContainer ->
                    newspaperContainer.value?.let { it.mastHead = mastheadContainer.value }
                    newspaperContainer
                })
                .subscribe(BiConsumer<Optional<Newspaper?>, Throwable> { optional, _ ->
                    optional?.value?.let {
                        newspaper.postValue(it)
                        isFavorite.postValue(FavoriteStatus(it.isFavorite, it.title ?: "", false))

                        // The first page is requested only after a newspaper was found.
                        loadLatestIssuesFirstPageIfNeeded(cid)
                    }
                })
        )
    }

    /**
     * Runs onComplete once both purchased and trial bundle streams merge into a Loaded resource.
     * Any earlier pending wait is cleared first, and without a repository onComplete runs
     * immediately.
     */
    private fun loadBundleRepository(onComplete: (() -> Unit)) {
        bundleRepository?.let {
            bundleRepositoryLoadDisposable.clear()

            var onCompleteCallback: (() -> Unit)? = onComplete

            it.loadIfNeeded()

            val purchasedBundles = it.purchasedBundleProducts
            val trialBundles = it.trialBundles
            bundleRepositoryLoadDisposable.add(
                Observable
                    .combineLatest(
                        purchasedBundles,
                        trialBundles
                    ) { p: Resource<*>, t: Resource<*> ->
                        merge(
                            p,
                            t
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.isLoaded) {
                            onCompleteCallback?.invoke()
                            // Nulling the callback keeps it to a single run even though the
                            // combined stream keeps emitting.
                            onCompleteCallback = null
                        }
                    })
        } ?: onComplete()
    }

    /**
     * Prefers the service chosen in selectedService. When result is null the status is dropped,
     * but the update is still posted.
     */
    private fun updateSubscriptionStatus() {
        subscription.add(
            SubscriptionService.getSubscriptionStatusAsync(selectedService.value ?: getService())
                .subscribe(Consumer {
                    result?.status = it
                    onSubscriptionsUpdated.postValue(true)
                })
        )
    }

    /**
     * The status comes from the service's cached subscriptionStatus, otherwise from a synchronous
     * fetch. isSubscription is true when an auto-delivery entry exists for this cid and service.
     */
    private fun initResult(cid: String?) {
        val result = OrderHelper.Result()
        result.cid = cid
        result.service = selectedService.value ?: getService()
        if (result.service.subscriptionStatus == null) {
            result.status = SubscriptionService.getSubscriptionStatus(result.service)
        } else {
            result.status = result.service.subscriptionStatus
        }
        result.isSubscription =
            AutoDeliverySubscriptionRepository.getByCid(result.cid, result.service) != null

        val service = result.service

        requestUpdateCreditCardIfNeeded(service)

        this.result = result
    }

    /**
     * Posts the service when its latest order failed and the helper says the card needs updating.
     */
    private fun requestUpdateCreditCardIfNeeded(service: Service) {
        subscription.add(SubscriptionService.getIsLatestOrderFailed(service).observeOn(AndroidSchedulers.mainThread()).subscribe { it ->
            if (UpdateCreditCardHelper.isCreditCardUpdatingNeeded(service, it)) {
                shouldRequestUpdateCreditCardForService.value = service
            }
        })
    }

    /**
     * If no service is available, it completes without touching baseUrl.
     */
    private fun loadConfig(): Completable {
        return Completable.fromAction {
            getService()?.let {
                baseUrl = ClientConfigService.getThumbnailUrl(it).blockingGet()
            }
        }
    }

    /**
     * Loads only when the repository holds no issues and is neither loaded nor loading, so
     * repeated catalog updates do not reload. Only a Loaded result goes on.
     */
    private fun loadLatestIssuesFirstPageIfNeeded(cid: String?) {
        getService()?.let { service ->
            cid?.let {
                val initialLatestIssuesValue = latestIssuesRepository.obtainLatestIssuesResource(service to cid)
                if (initialLatestIssuesValue.data().isNullOrEmpty() && initialLatestIssuesValue.isNotLoadedAndNotLoading()) {
                    latestIssuesRepository.loadFirstPageOfLatestIssues(
                        service to cid
                    ) {
                        if (it.isLoaded) {
                            processLatestIssuesFirstPage(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty page stops here, leaving latestIssuesFirstPage unchanged.
     */
    private fun processLatestIssuesFirstPage(loadedLatestIssues: Resource<List<Newspaper>>?) {
        val data = loadedLatestIssues?.data()
        if (!data.isNullOrEmpty()) {
            loadAdditionalData(data)
        }
    }

    /**
     * Needs newspaper.value. In edition mode, supplements and editions are skipped. In both
     * branches the first page is published only after bundles have loaded, so isSubscriptionNeeded
     * sees the bundle state.
     */
    private fun loadAdditionalData(latestIssues: List<Newspaper>) {
        newspaper.value?.let { newspaper ->
            if (editionMode) {
                loadBundleRepository {
                    isBundleRepositoryLoaded.set(true)

                    latestIssuesFirstPage.postValue(Resource.Loaded(latestIssues))
                }
            } else {
                // Each side turns its errors into an empty list, so the zip always emits.
                subscription.add(
                    Single.zip(
                        loadAdditionalNewspapers(
                            newspaper,
                            AdditionalNewspapersType.SUPPLEMENTS
                        ),
                        loadAdditionalNewspapers(
                            newspaper,
                            AdditionalNewspapersType.REGIONAL_EDITIONS
                        ),
                        { supplements, regionalEditions -> supplements to regionalEditions })
                        .subscribe { (supplements, regionalEditions) ->
                            this.supplements.postValue(supplements)
                            this.editions.postValue(regionalEditions)

                            loadBundleRepository {
                                isBundleRepositoryLoaded.set(true)

                                latestIssuesFirstPage.postValue(Resource.Loaded(latestIssues))
                            }
                        }
                )
            }

            // Online stories are requested whether or not edition mode is on.
            onOnlineStoriesOpened()
        }
    }

    /**
     * Removes the forever observer, disposes the shared subscriptions, unregisters the hotzone
     * observer, clears the issues repository and stops any favorite request.
     */
    override fun onCleared() {
        super.onCleared()

        selectedServiceObserver?.let {
            selectedService.removeObserver(it)
        }

        subscription.clear()

        if (ServiceLocator.getInstance().appConfiguration.features.isHotspotsEnable) {
            ServiceLocator.getInstance().hotzoneController.onUnregisterObserver()
        }

        latestIssuesRepository.clear()
        favoriteSubscription?.dispose()
    }

    /**
     * Does nothing until result exists.
     */
    private fun updateSubscriptionChecked() {
        result?.let { isSubscriptionChecked.postValue(it.isSubscription) }
    }

    /**
     * Updates the checkbox optimistically before the request. The second flag is true only when
     * switching off while supplements are listed. On success with value true, it asks about
     * supplements if any exist, otherwise it reports success; on error it reverts the flag and
     * shows the message.
     */
    fun setSubscription(value: Boolean) {
        val haveSupplements = supplements.value?.isNotEmpty() == true
        isSubscriptionCheckProgressVisible.postValue(true)
        result?.let {
            it.isSubscription = value
            updateSubscriptionChecked()

            AutoDeliverySubscriptionRepository.manageSubscriptions(
                it.cid,
                !value && haveSupplements,
                it.isSubscription,
                false,
                it.service,
                object : AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener {
                    override fun onSubscriptionProcessed() {
                        isSubscriptionCheckProgressVisible.postValue(false)
                        // Switching off only hides the progress on success.
                        if (value) {
                            if (haveSupplements) {
                                isSupplementsSubscriptionAsked.postValue(true)
                            } else {
                                isSubscriptionEnabledSuccessfully.postValue(true)
                            }
                        }
                    }

                    override fun onError(message: String?) {
                        isSubscriptionCheckProgressVisible.postValue(false)
                        it.isSubscription = !value
                        updateSubscriptionChecked()
                        alertMessage.postValue(message ?: "")
                    }
                })
        }
    }

    /**
     * Passing true requests the subscription again with both trailing flags set. Passing false
     * reports success without any request.
     */
    fun setSupplementsSubscription(value: Boolean) {
        if (value) {
            result?.let {
                AutoDeliverySubscriptionRepository.manageSubscriptions(
                    it.cid,
                    false,
                    true,
                    true,
                    it.service,
                    object : AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener {
                        override fun onSubscriptionProcessed() {
                            isSubscriptionEnabledSuccessfully.postValue(true)
                        }

                        override fun onError(message: String?) {
                            alertMessage.postValue(message ?: "")
                        }
                    })
            }
        } else {
            isSubscriptionEnabledSuccessfully.postValue(true)
        }
    }

    /**
     * Flips the favorite on the newspaper object right away. The status's last field is false
     * while pending or on error, and true once the server call completes. The request runs on the
     * io scheduler.
     */
    fun onFavorite() {
        favoriteSubscription?.dispose()
        newspaper.value?.let {
            it.setIsFavorite(!it.isFavorite)

            isFavorite.postValue(FavoriteStatus(it.isFavorite, it.title ?: "", false))

            favoriteSubscription = publicationFavoriteService.setFavorite(result?.service, it, it.isFavorite)
                .subscribeOn(Schedulers.io())
                .doOnError { _ ->
                    isFavorite.postValue(FavoriteStatus(it.isFavorite, it.title ?: "", false))
                    alertMessage.postValue(resourcesManager.getString(R.string.error_contacting_server))
                }
                .doOnComplete {
                    isFavorite.postValue(FavoriteStatus(it.isFavorite, it.title ?: "", true))
                }
                .subscribe()
        }
    }

    /**
     * Loads only while the profile-id LiveData is still uninitialized, so repeated opens do not
     * refetch.
     */
    fun onOnlineStoriesOpened() {
        getService()?.let { service ->
            if (onlineStoriesProfileIdLiveData.value.isUninitialized()) {
                loadOnlineStories(service)
            }
        }
    }

    /**
     * Needs cid; a null cid throws.
     */
    private fun loadProfileIdByCid(service: Service): Single<String> {
        return CatalogService.getPublicationChannel(service, cid!!).map { it.profileId }
    }

    /**
     * Fetches the channel profile id, then the collections. It emits that profile id if a
     * latest-news collection exists, and an empty string otherwise. Loading is posted on
     * subscribe, and failures become an Error resource on the main thread.
     */
    private fun loadOnlineStories(service: Service) {
        if (!isOnlineStoriesTabEnabled) {
            return
        }

        subscription.add(
            loadProfileIdByCid(service)
                .doOnSubscribe {
                    onlineStoriesProfileIdLiveData.postValue(Resource.Loading())
                }
                .flatMap { profileId ->
                    CollectionsService.getCollections(service, profileId, true)
                        .map { response ->
                            Collections.parse(response.asJsonArray, true) to profileId
                        }
                        .map { (collections, profileId) ->
                            val latestNewsCollection = collections.firstOrNull { it.id == LATEST_NEWS }

                            if (latestNewsCollection != null) profileId else ""
                        }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profileId ->
                    onlineStoriesProfileIdLiveData.value = Resource.Loaded(profileId)
                }, { e ->
                    onlineStoriesProfileIdLiveData.value = e.toError(resourcesManager)
                })
        )
    }

    /**
     * Queries child titles of the parent: supplements via parentItem without dates, or regional
     * editions via parentForEditions with dates. The query is limited to the parent's service when
     * its serviceName resolves.
     */
    private fun loadAdditionalNewspapers(
        parentNewspaper: Newspaper,
        type: AdditionalNewspapersType
    ): Single<List<HubItem.Newspaper>> {
        if (isSupplementsTabDisabled) {
            return Single.just(emptyList())
        }

        val filter = createEmptyFilter()
        val showDate = when (type) {
            AdditionalNewspapersType.SUPPLEMENTS -> {
                filter.parentItem = parentNewspaper
                false
            }
            AdditionalNewspapersType.REGIONAL_EDITIONS -> {
                filter.parentForEditions = parentNewspaper
                true
            }
        }

        // Filter supplements or editions by parent newspaper service
        parentNewspaper.serviceName
            ?.let {
                ServiceLocator.getInstance().serviceManager.getByName(it)
            }
            ?.let {
                filter.service = it
            }

        filter.fillCountries = true

        // Server-side sort is Order for smart-edition builds and Rate otherwise; the list is then
        // re-sorted on the client.
        val sort = if (appConfiguration.appMode.isSmartEdition) {
            NewspaperFilter.SortType.Order
        } else {
            NewspaperFilter.SortType.Rate
        }

        filter.sort = sort

        return ServiceLocator.getInstance()
            .newspaperProvider
            .filterObs(filter)
            .map { newspapers ->
                val sortedNewspapers =
                    if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas) {
                        newspapers.sortedWith(NewspaperDbAdapter.ComparatorServerSorting())
                    } else
                        when (this.publicationDetailsSupplementsSort) {
                            AppConfiguration.PublicationDetailsSupplementsSort.Default -> {
                                newspapers.sortedWith(NewspaperDbAdapter.ComparatorServerSorting())
                            }
                            // Keeps the first item in place and orders the rest by date, then by
                            // server order. For [A, B, C], A stays first and only B and C are
                            // reordered.
                            AppConfiguration.PublicationDetailsSupplementsSort.Date -> {
                                val list1 = newspapers.take(1)
                                val list2 = newspapers
                                    .drop(1)
                                    .sortedWith(
                                        NewspaperDbAdapter.ComparatorDate()
                                            .then(NewspaperDbAdapter.ComparatorServerSorting())
                                    )
                                list1 + list2
                            }
                            else -> {
                                newspapers
                                    .sortedWith(
                                        NewspaperDbAdapter.PrivilegeTitleSort()
                                            .then(NewspaperDbAdapter.ComparatorServerSorting())
                                    )
                            }
                        }

                return@map sortedNewspapers
            }
            .map { newspaper ->
                newspaper.map {
                    HubItem.Newspaper(
                        it,
                        true,
                        showDate,
                        false
                    )
                }
            }
            .onErrorReturnItem(listOf()) // return empty list - if filter return error
    }

    /**
     * LATEST_NEWS is the collection id that enables online stories; DEFAULT_ISSUES_DAYS_COUNT is
     * the 31-day default window.
     */
    companion object {
        private const val LATEST_NEWS = "latest-news"
        private const val DEFAULT_ISSUES_DAYS_COUNT = 31
    }
}
