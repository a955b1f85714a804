/*
 * Builds the list of sections for the publications hub and republishes it through sectionsLiveData
 * whenever catalog, service, subscription, hotspot or banner state changes. init must be called
 * first: it marks the list as loading and subscribes to RxBus events, and most of those handlers
 * end in rebuildSections on the main thread. rebuildSections walks the section configuration
 * picked from the app mode and calls one add method per section type. Each add method builds views
 * from in-memory repositories and starts async loads whose callbacks call rebuildSections again.
 * The walk stops at the first section that is still loading, then banners and ads are inserted at
 * fixed positions, while blocking work such as loadCategories runs on io threads and publishes
 * with postValue.
 */
package com.evsanor.pressreader.android.publications.vm

import android.Manifest
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.banners.BannerEligibilityResponse
import com.evsanor.pressreader.android.banners.BannerPresenterInterface
import com.evsanor.pressreader.android.banners.BoolEligibilityResponse
import com.evsanor.pressreader.android.banners.OnboardingFinishedBannerPresenter
import com.evsanor.pressreader.android.banners.OpenOnboardingBannerPresenter
import com.evsanor.pressreader.android.banners.TrialBannerPresenterInterface
import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.advertisement.AdItem
import com.evsanor.pressreader.android.core.advertisement.BannerPlacement
import com.evsanor.pressreader.android.core.advertisement.BannerPosition
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.createCategoryFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.createFeaturedByFilter
import com.evsanor.pressreader.android.core.catalog.createLinkedServiceFilter
import com.evsanor.pressreader.android.core.catalog.createMyDownloadedFilter
import com.evsanor.pressreader.android.core.catalog.createMyPublicationFilter
import com.evsanor.pressreader.android.core.catalog.createRecentlyReadFilter
import com.evsanor.pressreader.android.core.catalog.createRecommendedFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.core.catalog.sortCategories
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.events.CatalogReady
import com.evsanor.pressreader.android.core.events.CatalogRemoved
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.events.MyPublicationsChangedEvent
import com.evsanor.pressreader.android.core.events.OnboardingFinishedEvent
import com.evsanor.pressreader.android.core.events.PublicationListChanged
import com.evsanor.pressreader.android.core.events.ResourceUrlUpdated
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.events.TrialEligibilityStatusChangedEvent
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.isLoading
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.localstore.LocalStoreMainRepository
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.permissions.PermissionHelperWrapper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.events.FilterEvent
import com.evsanor.pressreader.android.publications.vm.BasePublicationsFilterableViewModel.FilterData
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.Mode
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.pressreader.android.publications.repository.CategoriesRepository
import com.evsanor.pressreader.android.publications.repository.FeaturedContentRepository
import com.evsanor.pressreader.android.publications.repository.FilteredNewspapersRepository
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfigLoaded
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Injected with the books repository, resources and the permission helper; every other
 * collaborator is pulled from ServiceLocator, either at construction or on each access. Serves
 * BasePublicationsFilterableViewModel through filterEvent and filterLiveData.
 */
class PublicationsHubViewModel @Inject constructor(
    private val booksRepository: BooksRepository,
    private val resourcesManager: ResourcesManager,
    private val permissionHelperWrapper: PermissionHelperWrapper
) : ViewModel(), BasePublicationsFilterableViewModel {
    /**
     * Set when the onboarding-finished banner is posted and cleared only by
     * onCloseOnboardingFinishedBanner; while it is set, each OnboardingFinishedEvent shows the
     * banner again without asking the presenter.
     */
    private var isShowingOnboardingFinishedBanner = false

    /**
     * Last non-empty recommended view, kept across rebuilds so the section stays visible while the
     * recommended filter reloads; addFeaturedSection sets it to null only after a load finishes
     * with no items.
     */
    private var featuredPublications: HubItemView.FeaturedPublications? = null

    /**
     * Every build reads newspapers from the locator's one provider (the local store and the catalog
     * share its tables). The provider is taken once per ViewModel through the lazy delegate below.
     */
    private fun newspaperProviderFactory(): NewspaperDbAdapter = ServiceLocator.getInstance().newspaperProvider

    /**
     * Read from the locator on each access, so a change of preferred service is seen by the next
     * rebuild without resetting this ViewModel.
     */
    private val preferredService
        get() = ServiceLocator.getInstance().serviceManager.preferredService

    /**
     * Also read on each access; loadCategories checks subscriptions for every entry and
     * addLinkedServicesSections walks the non-primary online ones.
     */
    val services
        get() = ServiceLocator.getInstance().serviceManager.services

    /**
     * Filled by load and by the CatalogReady handler with a blocking lookup for the preferred
     * service; stays null while there is no preferred service.
     */
    var thumbnailUrl: String? = null

    /**
     * Picks between the oem_explorer and oem_home configurations in rebuildSections for
     * smart-edition apps; set only by init.
     */
    private var isHome = false

    /**
     * Both flags are only ever set to true, in loadCategories: unlimitedAccount when a service has
     * an unlimited subscription, unlimitedMode in that case and also when a hotspot is active.
     * unlimitedMode decides which filter buttons the local store offers.
     */
    var unlimitedAccount = false

    var unlimitedMode = false

    /**
     * Stays Uninitialized until loadCategories gets a non-empty button list, so
     * addCommonFilterButtons shows nothing until then.
     */
    var localStoreFilters: Resource<List<LocalStoreFilterAdapter.Item>> =
        Resource.Uninitialized()

    /**
     * Volatile because loadCategories writes it on a background thread while other threads read
     * it.
     */
    @Volatile var countries: List<Country> = emptyList()

    /**
     * Empty string instead of null when the categories repository has no image URL.
     */
    val categoriesImageUrl: String
        get() = categoriesRepository.categoriesImageUrl ?: ""

    /**
     * Written together with countries in loadCategories, from the same filter.
     */
    @Volatile var languages: List<Language> = emptyList()

    private val categoriesRepository = CategoriesRepository()

    private val filteredNewspapers = FilteredNewspapersRepository()

    private val featuredContentRepository = FeaturedContentRepository()

    /**
     * The number of issues per newspaper comes from an integer resource, read once at
     * construction.
     */
    val latestIssues = LatestIssuesRepository(
        resourcesManager.getInteger(
            R.integer.publications_latest_issues_count
        )
    )

    private val newspaperProvider: NewspaperDbAdapter by lazy { newspaperProviderFactory() }

    /**
     * The getter fetches the shared handler on each access; it is used to move hotspot callbacks
     * and banner closes onto the main thread.
     */
    private val mainHandler: Handler
        get() = HandlerHolder.getHandler()

    /**
     * Owns every Rx subscription, the hotspot observer and the async callbacks started here; all
     * of them are disposed in onCleared.
     */
    private val subscription = CompositeDisposable()

    override val filterEvent = MutableLiveData<FilterEvent>()

    override val filterLiveData = MutableLiveData<FilterData>()

    /**
     * Main output: Loading after init, Loaded with the built views, Error when nothing could be
     * built, or Uninitialized after a service is removed.
     */
    val sectionsLiveData = MutableLiveData<Resource<List<HubItemView<*>>>>()

    /**
     * Receives true shortly after each successful rebuild, from scrollToTopDelayed.
     */
    val scrollToTopLiveData = MutableLiveData<Boolean>()

    val showOnboardingFinishedBanner = MutableLiveData<Boolean>()

    /**
     * Reset to null at the start of every rebuild; addBanners reads an unset value as false.
     */
    val shouldRequestPermissionForGiftBanner = MutableLiveData<Boolean>()

    /**
     * Receives a service whose latest order failed when UpdateCreditCardHelper says its card must
     * be updated.
     */
    val shouldRequestUpdateCreditCardForService = MutableLiveData<Service>()

    /**
     * Each presenter may be absent from the locator; addBanners then treats that banner as not
     * ready or not eligible.
     */
    private val actionBannerPresenterInterface: BannerPresenterInterface? = ServiceLocator.getInstance().bannerPresenterInterface

    private val trialBannerPresenter: TrialBannerPresenterInterface? = ServiceLocator.getInstance().trialBannerPresenter

    private val openOnboardingBannerPresenter: OpenOnboardingBannerPresenter? = ServiceLocator.getInstance().openOnboardingBannerPresenter

    private val analyticsTracker: AnalyticsService = ServiceLocator.getInstance().analyticsTracker

    val swipeRefreshing = MutableLiveData<Boolean>()

    /**
     * When true, newspaper items hide their tip and get a container, and the flag is passed to
     * every grid, row and featured view built here.
     */
    private val presentIssueAsExemplar: Boolean = ServiceLocator
        .getInstance().appConfiguration.catalogSettings.presentIssueAsExemplar

    /**
     * Fed hotspot statuses on the main thread; distinctUntilChanged in subscribeOnEvents turns
     * them into a rebuild only when the status actually changes.
     */
    private val hotspotStatusSubject: PublishSubject<Int> = PublishSubject.create()

    init {
        // Hands this ViewModel's books repository to the shared LocalStoreMainRepository singleton
        // before any filter buttons are requested from it.
        LocalStoreMainRepository.getInstance().setBooksRepository(booksRepository)
    }

    /**
     * Each call adds a full new set of subscriptions to the composite. The initial load they start
     * fills the filters and then rebuilds, so sections appear only after that.
     */
    fun init(isHome: Boolean) {
        this.isHome = isHome

        sectionsLiveData.value = Resource.Loading()
        subscribeOnEvents()
    }

    private fun subscribeOnEvents() {
        // The boolean from isBooksAvailable decides whether book filter buttons and banner books
        // are loaded. The thumbnail lookup and loadCategories block inside doOnNext, and the
        // rebuild happens only after they finish, on the main thread.
        val catalogReadySubscription = RxBus.getDefault().observerFor(CatalogReady::class.java)
            .flatMapSingle { booksRepository.isBooksAvailable() }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // evictAll drops the local store repository's cached data before the filter
                // buttons are read again.
                LocalStoreMainRepository.getInstance().evictAll()

                preferredService?.let {
                    thumbnailUrl = ClientConfigService.getThumbnailUrl(it).blockingGet()
                }

                loadCategories(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rebuildSections()
            })

        // A removed catalog is handled by a plain rebuild; each section then reads whatever its
        // repository still holds.
        val catalogRemovedSubscription = RxBus.getDefault().observerFor(CatalogRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rebuildSections()
            })

        // The filtered-newspaper cache is dropped before rebuilding, so each section reloads its
        // filter against the updated catalog.
        val catalogUpdatedSubscription = RxBus.getDefault().observerFor(CatalogUpdated::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                filteredNewspapers.resetCache()
            }
            .subscribe({
                rebuildSections()
            })

        val serviceAddedSubscription = RxBus.getDefault().observerFor(ServiceAdded::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rebuildSections() })

        // Removal does not rebuild; the list goes back to Uninitialized until another event
        // rebuilds it.
        val serviceRemovedSubscription = RxBus.getDefault().observerFor(ServiceRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sectionsLiveData.value = Resource.Uninitialized()
            })

        // Initial load: categories, countries, languages and filter buttons are read on an io
        // thread, and the first rebuild follows.
        val loadCategoriesSubscription = load()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rebuildSections() })

        val trialBannerStatusSubscription = RxBus.getDefault().observerFor(TrialEligibilityStatusChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rebuildSections()
            })

        val showOnboardingFinishedSubscription = RxBus.getDefault().observerFor(OnboardingFinishedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showOnboardingFinishedBannerIfNeeded()
            })

        val myPublicationsChangedSubscription = RxBus.getDefault().observerFor(MyPublicationsChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rebuildSections()
            })

        val publicationListChangedSubscription = RxBus.getDefault().observerFor(PublicationListChanged::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rebuildSections()
            })

        val smartFlowConfigChanged = RxBus.getDefault().observerFor(SmartFlowConfigLoaded::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rebuildSections()
            })

        // takeUntil uses the same test as filter, so the stream completes after the first
        // book-catalog URL update. Banner books are reloaded synchronously once, then the book
        // cache is cleared and the sections are rebuilt on the main thread.
        val bookServiceSubscription = RxBus.getDefault().observerFor(ResourceUrlUpdated::class.java)
            .filter { it.serviceName == ResourceUrl.BOOK_CATALOG_SERVICE.service }
            .takeUntil { it.serviceName == ResourceUrl.BOOK_CATALOG_SERVICE.service }
            .doOnNext { booksRepository.loadBooksForBannerSync() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                Timber.i("BOOK", "ResourceUrlUpdated | subscribe")

                booksRepository.clear()
                rebuildSections()
            })

        subscription.addAll(
            catalogReadySubscription,
            catalogRemovedSubscription,
            catalogUpdatedSubscription,
            serviceAddedSubscription,
            serviceRemovedSubscription,
            loadCategoriesSubscription,
            trialBannerStatusSubscription,
            showOnboardingFinishedSubscription,
            myPublicationsChangedSubscription,
            publicationListChangedSubscription,
            smartFlowConfigChanged,
            bookServiceSubscription
        )

        // Hotzone callbacks are posted to mainHandler so the subject emits on the main thread; the
        // returned handle joins the composite and is released in onCleared.
        ServiceLocator.getInstance().hotzoneController.registerObserver {
            mainHandler.post { hotspotStatusSubject.onNext(it.first.status) }
        }.let {
            subscription.add(it)
        }

        // A second ServiceAdded listener: each added service triggers both the plain rebuild above
        // and this one, which clears the book cache first.
        subscription.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    resetSections()
                }
        )

        // Only a change of hotspot status clears books and rebuilds; repeated identical statuses
        // are dropped.
        subscription.add(
            hotspotStatusSubject
                .distinctUntilChanged()
                .subscribe {
                    resetSections()
                }
        )
    }

    /**
     * Dropping the book cache makes addBooksSection request featured books again during this
     * rebuild.
     */
    private fun resetSections() {
        booksRepository.clear()
        rebuildSections()
    }

    /**
     * Resolves book availability, then does the blocking thumbnail and category work inside one
     * Completable; the caller picks the scheduler, and subscribeOnEvents uses io.
     */
    fun load(): Completable {
        return booksRepository.isBooksAvailable().flatMapCompletable { isBookAvailable ->
            Completable.fromAction {
                preferredService?.let {
                    thumbnailUrl = ClientConfigService.getThumbnailUrl(it).blockingGet()
                }

                loadCategories(isBookAvailable)
            }
        }
    }

    /**
     * Blocks the calling thread while it loads categories, queries countries and languages, and
     * checks every service. Results reach the UI through postValue and through fields that the
     * next rebuild reads.
     */
    private fun loadCategories(isBookAvailable: Boolean) {
        Timber.i("BOOK", "loadCategories")

        Timber.i("PublicationsHubVM", "loadCategories 1")
        categoriesRepository.loadSync()
        Timber.i("PublicationsHubVM", "loadCategories 2")
        // An empty filter, narrowed to the preferred service only when that service is offline, so
        // countries, languages and buttons then come from its local content.
        val filter = createEmptyFilter()
        preferredService?.let {
            if (it.isOffline) filter.service = it
        }

        Timber.i("PublicationsHubVM", "loadCategories 3")
        countries = newspaperProvider.getCountries(filter)
        languages = newspaperProvider.getLanguages(filter)

        Timber.i("PublicationsHubVM", "loadCategories 4")
        // A status cached on the service wins, otherwise it is fetched. Any unlimited service
        // turns both flags on, and nothing here turns them off again.
        services.forEach { service ->
            val subscriptionStatus =
                service.subscriptionStatus ?: SubscriptionService.getSubscriptionStatus(service)
            if (subscriptionStatus != null && subscriptionStatus.isUnlimited) {
                unlimitedMode = true
                unlimitedAccount = true
            }

            // One async order check per service per load; on the main thread it pushes the service
            // to the UI when its card needs updating.
            subscription.add(SubscriptionService.getIsLatestOrderFailed(service)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    if (UpdateCreditCardHelper.isCreditCardUpdatingNeeded(service, it)) {
                        shouldRequestUpdateCreditCardForService.value = service
                    }
                })
        }

        Timber.i("PublicationsHubVM", "loadCategories 5")
        // An active hotspot enables unlimited filter buttons even without an unlimited
        // subscription, but leaves unlimitedAccount unchanged.
        if (isHotspotActive()) {
            unlimitedMode = true
        }
        Timber.i("PublicationsHubVM", "loadCategories 6")
        // A null result from the repository is treated as an empty list.
        val filterButtons = LocalStoreMainRepository.getInstance().getFilterButtons(
            unlimitedMode,
            filter,
            isBookAvailable
        ) ?: emptyList()
        Timber.i("PublicationsHubVM", "loadCategories 7")
        // An empty button list leaves the previous localStoreFilters value untouched.
        if (filterButtons.isNotEmpty())  {
            localStoreFilters = Resource.Loaded(filterButtons)
        }
        Timber.i("PublicationsHubVM", "loadCategories 8")
        // postValue is used because this runs off the main thread; categories fall back to an
        // empty list when they are not loaded, and the fourth argument is null here.
        filterLiveData.postValue(FilterData(categoriesRepository.categories.data()
                ?: emptyList(), countries, languages, null,
                filterButtons))
        Timber.i("PublicationsHubVM", "loadCategories 9")
        // Banner books are fetched only when books are available at all.
        if (isBookAvailable) {
            booksRepository.loadBooksForBannerSync()
        }
        Timber.i("PublicationsHubVM", "loadCategories 10")
    }

    /**
     * True only when the controller is enabled and its last reported status is active; read by
     * loadCategories and by the hotspot section.
     */
    private fun isHotspotActive(): Boolean {
        val controller = ServiceLocator.getInstance().hotzoneController
        return controller.isEnabled && controller.lastStatus.isActive
    }

    /**
     * Builds the whole list from scratch on each call and assigns sectionsLiveData.value directly,
     * so it must run on the main thread. Async loads started by the add methods call it again when
     * they finish.
     */
    private fun rebuildSections() {
        val sections = mutableListOf<HubItemView<*>>()
        shouldRequestPermissionForGiftBanner.postValue(null)

        val appConfiguration = ServiceLocator.getInstance().appConfiguration

        // A smart edition with the catalog enabled and not on home gives oem_explorer; a smart
        // edition on home or without the catalog gives oem_home; any other app uses the default
        // configuration.
        val sectionsConfig = when {
            appConfiguration.appMode.isSmartEdition
                    && appConfiguration.navigationOptions.isCatalogEnabled && !isHome ->
                PubHubConfiguration.oem_explorer
            appConfiguration.appMode.isSmartEdition
                    && (!appConfiguration.navigationOptions.isCatalogEnabled ||
                    isHome) -> PubHubConfiguration.oem_home
            else -> PubHubConfiguration.getDefault()
        }

        // Holds the result of the last add method run. Each add method returns true while its data
        // is still loading, and the first true stops the walk, so later sections wait until it is
        // ready. For example, with Recommended, Categories and MyPublications in that order, if
        // categories are still loading only the recommended views are shown and MyPublications is
        // not requested.
        var load = false
        run stop@{
            sectionsConfig.items.forEach {
                load = when (it.type) {
                    Type.All -> addAllItemsSections(sections, it)
                    Type.Recommended -> addFeaturedSection(sections, it)
                    Type.HotSpot -> addFeaturedByHotSpotSection(sections, it)
                    Type.CommonFilterButtons -> addCommonFilterButtons(sections)
                    Type.Categories -> addCategoriesSections(sections, it)
                    Type.CategoryButtons -> addCategoriesButtons(sections, it)
                    Type.MyPublications -> addMyPublicationSection(sections, it)
                    Type.MyDownloaded -> addDownloadSection(sections, it)
                    Type.LinkedServices -> addLinkedServicesSections(sections, it)
                    Type.TopMagazines -> addTopMagazinesSection(sections, it)
                    Type.TopNewspapers -> addTopNewspapersSection(sections, it)
                    Type.RecentlyRead -> addRecentlyReadSection(sections, it)
                    Type.LatestIssues -> addLatestIssuesSections(sections, it)
                    Type.Books -> addBooksSection(sections, it)
                }
                if (load) {
                    return@stop
                }
            }
        }

        val resources: Resource<List<HubItemView<*>>> = if (sections.isNotEmpty()) {
            // Ordering matters here. The banner section is inserted at index 4 before the ads are
            // added, so a top ad at index 0 pushes it to index 5, and the inline ad then goes in
            // at index 3, or last when fewer sections are shown.
            addBanners(sections)

            (ServiceLocator.getInstance().adsRepository.getAdIfExists(BannerPlacement.EXPLORE, BannerPosition.TOP) as AdItem.BannerAdItem?)?.let { adItem ->
                sections.add(0, HubItemView.AdBanner(adItem))
            }

             (ServiceLocator.getInstance().adsRepository.getAdIfExists(BannerPlacement.EXPLORE, BannerPosition.INLINE) as AdItem.BannerAdItem?)?.let { adItem ->
                sections.add(minOf(3, sections.size), HubItemView.AdBanner(adItem))
             }

            // Each successful rebuild schedules a scroll back to the top.
            scrollToTopDelayed()
            Resource.Loaded(sections)
        } else {
            // Nothing was added: Loading when the walk stopped on a section still loading,
            // otherwise the server error message.
            if (load) Resource.Loading()
            else Resource.Error(resourcesManager.getString(R.string.error_contacting_server), false)
        }
        sectionsLiveData.value = resources
    }

    /**
     * Starts a featured-book load if one is needed, then builds from whatever is cached. A full
     * page of BOOKS_ITEM_LIMIT books, 20, is taken to mean more may exist, so a Loader item is
     * appended; 19 books get none.
     */
    private fun addBooksSection(sections: MutableList<HubItemView<*>>, config: Section): Boolean {
        val filter = createBooksFilter()
        booksRepository.loadFeatureBooksIfNeeded(BOOKS_ITEM_LIMIT) { rebuildSections() }
        val books = booksRepository.getFeaturedBooks()?.data()?.booksOrEmpty?.map(HubItem::SingleBook) ?: emptyList()
        val isLoadAvailable = books.size == BOOKS_ITEM_LIMIT

        if (books.isNotEmpty()) {
            sections.add(
                HubItemView.PublicationsHeader(
                    HubItem.NewspaperFilter(filter),
                    filter.title,
                    config.seeAll,
                    config.new,
                    config.standout
                )
            )

            sections.add(
                HubItemView.Books(
                    books = if (isLoadAvailable) books + listOf(HubItem.Loader) else books,
                    filter = filter,
                    continuationToken = booksRepository.getFeaturedBooks()?.data()?.continuationToken,
                    standout = config.standout
                )
            )
        }

        // Books never stop the walk, even while their load runs.
        return false
    }

    /**
     * Built only when the preferred service is offline or sits behind an active hotspot. Offline
     * shows the documents title alone, while a hotspot shows the featured-by title plus the
     * hotspot label. During loading a single empty placeholder card is shown; after loading, the
     * row appears only if items exist.
     */
    private fun addFeaturedByHotSpotSection(sections: MutableList<HubItemView<*>>, config: Section): Boolean {
        var isLoading = false
        preferredService?.let {
            if (isHotspotActive() || it.isOffline) {
                val filterTitle = if (it.isOffline) {
                    resourcesManager.getString(R.string.documents)
                } else {
                    featuredContentRepository.hotSpotLabel
                }
                val (firstTitle, secondTitle) = if (it.isOffline) {
                    resourcesManager.getString(R.string.documents) to ""
                } else {
                    resourcesManager.getString(R.string.featured_by) to featuredContentRepository.hotSpotLabel
                }

                // The filter carries the featured publication CIDs as the repository knows them at
                // this moment.
                val filter = createFeaturedByFilter(
                    filterTitle,
                    featuredContentRepository.featuredPublicationCidList()
                )
                // Both loads call rebuildSections when they finish, which refreshes this row.
                featuredContentRepository.updateFeaturedContentRecommendedIfNeeded(it) { rebuildSections() }
                featuredContentRepository.loadFeaturedContentHotSpotIfNeeded(filter) { rebuildSections() }

                val items = getFeaturedContentByFilter(filter)
                // Despite its name, this decides whether the header and row are added: true while
                // loading or when there are items.
                isLoading = featuredContentRepository.featuredContentByHotSpot.isLoading
                        || items.isNotEmpty()

                if (isLoading) {
                    sections.add(
                        HubItemView.FeaturedPublicationsHeader(
                            HubItem.NewspaperFilter(filter),
                            featuredTitle = firstTitle,
                            featuredByTitle = secondTitle,
                            isBook = true
                        )
                    )

                    if (featuredContentRepository.featuredContentByHotSpot.isLoading) {
                        val emptyFeaturedContent = listOf(HubItem.FeaturedContent(FeaturedContent.FeaturedContentEmpty()))
                        sections.add(
                            HubItemView.FeaturedContentRow(emptyFeaturedContent, presentIssueAsExemplar, filter)
                        )
                    } else {
                        sections.add(
                            HubItemView.FeaturedContentRow(items, presentIssueAsExemplar, filter)
                        )
                    }
                }
            }
        }

        // The hotspot section never stops the walk.
        return false
    }

    /**
     * Adds the banner section, using the trial and onboarding banner eligibility
     * when the action banner is ready to be shown.
     */
    private fun addBanners(sections: MutableList<HubItemView<*>>) {
        // No banners here when they are shown on the home screen.
        if (ServiceLocator.getInstance().userSettings.isShowingBannersOnHomeScreen) {
            return
        }

        // Without a ready action banner, the banner list is still built, but with no trial or
        // onboarding eligibility.
        val islocationBannerReady = actionBannerPresenterInterface?.needShowBanner() ?: false
        if (islocationBannerReady) {
            // A loaded trial eligibility is used as is; otherwise a rebuild is queued for when it
            // becomes eligible, and the trial banner counts as ineligible for now.
            val trialBannerResponse = trialBannerPresenter?.eligibilityResponse
            val trialBannerEligibilityResponse =
                if (trialBannerResponse is Resource.Loaded) {
                    val data = trialBannerResponse.data
                    data
                } else {
                    trialBannerPresenter?.runWhenEligible {
                        rebuildSections()
                    }
                    BoolEligibilityResponse(false)
                }

            // Same rule for the onboarding banner: loaded data is used, otherwise a rebuild is
            // queued and false is used meanwhile.
            val openOnboardingBannerResponse = openOnboardingBannerPresenter?.eligibilityResponse
            val openOnboardingBannerEligibilityResponse =
                if (openOnboardingBannerResponse is Resource.Loaded) {
                    val data = openOnboardingBannerResponse.data
                    data
                } else {
                    openOnboardingBannerPresenter?.runWhenEligible {
                        rebuildSections()
                    }
                    BoolEligibilityResponse(false)
                }

            addBanners(
                sections,
                trialBannerEligibilityResponse,
                openOnboardingBannerEligibilityResponse
            )

        } else {
            addBanners(sections, null, null)
        }
    }

    /**
     * Banners need more than four sections and go in at index 4, right after the first four; with
     * exactly four sections nothing is inserted. An empty list from buildBannerList adds no
     * section.
     */
    private fun addBanners(
        sections: MutableList<HubItemView<*>>,
        trialBannerEligibilityResponse: BannerEligibilityResponse?,
        openOnboardingBannerEligibilityResponse: BannerEligibilityResponse?
    ) {
        val isFineLocationEnabled =
            permissionHelperWrapper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

        // An unset value counts as false, which is the case after the reset at the start of
        // rebuildSections.
        val shouldRequestPermissionBannerForGift =
            shouldRequestPermissionForGiftBanner.value ?: false

        if (4 < sections.size) {
            val bannerSectionList = HubItem.buildBannerList(
                isFineLocationEnabled,
                shouldRequestPermissionBannerForGift,
                booksRepository.getBooksForBanner(),
                trialBannerEligibilityResponse,
                openOnboardingBannerEligibilityResponse
            )

            if (bannerSectionList.isNotEmpty()) {
                sections.add(
                    4, HubItemView.BannerSection(
                        bannerSectionList
                    )
                )
            }
        }
    }

    /**
     * Posts true and logs a Presented analytics event when the banner is already showing or when
     * the presenter says the local store destination needs it. While the flag is set, every
     * further event posts and logs again.
     */
    private fun showOnboardingFinishedBannerIfNeeded() {
        if (isShowingOnboardingFinishedBanner || OnboardingFinishedBannerPresenter.needShowBanner(
                "DESTINATION_SCREEN_LOCAL_STORE"
            )
        ) {
            isShowingOnboardingFinishedBanner = true
            showOnboardingFinishedBanner.postValue(true)
            analyticsTracker.PR_Banner(
                AnalyticsTracker.BannerType.PersonalizationCompleted,
                AnalyticsTracker.BannerAction.Presented,
                AnalyticsTracker.BannerContext.Publications
            )
        }
    }

    /**
     * Clears the flag, hides the banner and rebuilds the list through onCloseBanner.
     */
    fun onCloseOnboardingFinishedBanner() {
        isShowingOnboardingFinishedBanner = false
        showOnboardingFinishedBanner.postValue(false)
        onCloseBanner()
    }

    /**
     * The rebuild is posted to the main handler because rebuildSections assigns LiveData values
     * directly; this lets the method be called from any thread.
     */
    fun onCloseBanner() {
        mainHandler.post {
            rebuildSections()
        }
    }

    /**
     * A section without a CID filter counts as All. A single CID builds one section, while All and
     * Main both expand to every newspaper loaded for the service.
     */
    private fun addLatestIssuesSections(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        return when (val cidFilter = config.cidFilter ?: CidFilter.All) {
            is CidFilter.Cid -> addPublicationSectionByCid(sections, cidFilter.cid, config)
            is CidFilter.All, is CidFilter.Main -> addPublicationsForNewspapers(sections, config)
        }
    }

    /**
     * With no service it returns true, which stops the walk and, if nothing was added yet, keeps
     * the screen in Loading. The newspaper list for this service and section pair is loaded and
     * cached in latestIssues. Non-combined configs, or a single newspaper, give one section per
     * newspaper; combined configs with two or more newspapers give one joint section.
     */
    private fun addPublicationsForNewspapers(
        sections: MutableList<HubItemView<*>>,
        config: Section,
        service: Service? = preferredService
    ): Boolean {
        if (service == null) {
            return true
        }

        val latestIssuesPair = service to config
        val resources = latestIssues.loadNewspapersIfNeeded(latestIssuesPair) { rebuildSections() }
        val newspapersResult = resources?.data() ?: emptyList()
        var filled = false

        if (newspapersResult.isNotEmpty() && (!config.isCombined || newspapersResult.size <= 1)) {
            newspapersResult.forEach {
                val isFilled = addPublicationSectionByCid(sections, it.cid, config, service)
                // Stays true once any newspaper's issues are loading, while every newspaper still
                // gets its section built.
                if (isFilled || filled) {
                    filled = true
                }
            }
        } else if (newspapersResult.isNotEmpty()) {
            filled = addPublicationSectionForMultipleCids(sections, newspapersResult, config, service)
        }

        // True while the newspaper list or any issue load it started is still in progress.
        return resources.isLoading() || filled
    }

    /**
     * The cache key joins the CIDs with commas, so CIDs a and b give the service paired with the
     * string a,b. The header uses the config title or the other-issues string, and items hide
     * their tip when no header is shown. Returns whether the issues are still loading.
     */
    private fun addPublicationSectionForMultipleCids(
        sections: MutableList<HubItemView<*>>,
        cids: List<Newspaper>,
        config: Section,
        service: Service? = preferredService
    ): Boolean {
        if (service == null) {
            return false
        }

        val latestIssuesPair = service to cids.joinToString(separator = ",") { it.cid }
        val resources =
            latestIssues.loadLatestIssuesIfNeeded(latestIssuesPair) { rebuildSections() }
        val latestIssuesResult = resources?.data() ?: emptyList()

        if (latestIssuesResult.isNotEmpty()) {
            val filter = createEmptyFilter().apply {
                this.cidList = cids.map { it.cid }
                this.title = config.title ?:
                        resourcesManager.getString(R.string.other_issues)
            }

            if (config.show_title) {
                sections.add(
                    HubItemView.PublicationsHeader(
                        HubItem.NewspaperFilter(filter),
                        filter.title,
                        config.seeAll,
                        config.new,
                        config.standout
                    )
                )
            }

            val groupItems = latestIssuesResult.map {
                HubItem.Newspaper(
                    it, !config.show_title
                )
            }

            // Grid mode gives a grid view; any other mode gives a horizontal section.
            if (config.mode == Mode.Grid) {
                sections.add(
                    HubItemView.PublicationsGrid(
                        items = groupItems,
                        presentIssueAsExemplar = presentIssueAsExemplar,
                        filter = filter
                    )
                )
            } else {
                sections.add(
                    HubItemView.PublicationsSection(
                        items = groupItems,
                        presentIssueAsExemplar = presentIssueAsExemplar,
                        filter = filter
                    )
                )
            }
        }
        return resources.isLoading()
    }

    /**
     * Loads latest issues for one CID and titles the section from the first issue. With seeAll,
     * the header's see-all link shows only when more than one issue came back; without it a plain
     * text header is used. Returns whether the issues are still loading, and false with no
     * service.
     */
    private fun addPublicationSectionByCid(
        sections: MutableList<HubItemView<*>>,
        cid: String, config: Section, service: Service? = preferredService
    ): Boolean {
        if (service == null) {
            return false
        }

        val latestIssuesPair = service to cid
        val resources =
            latestIssues.loadLatestIssuesIfNeeded(latestIssuesPair) { rebuildSections() }
        val latestIssuesResult = resources?.data() ?: emptyList()

        if (latestIssuesResult.isNotEmpty()) {
            val firstItem = latestIssuesResult.first()
            // The filter takes the first issue's title when it has one and is pinned to this CID.
            val filter = createEmptyFilter().apply {
                firstItem.title?.let {
                    this.title = it
                }
                this.cid = cid
            }

            if (config.show_title) {
                if (config.seeAll) {
                    sections.add(
                        HubItemView.PublicationsHeader(
                            HubItem.NewspaperFilter(filter),
                            firstItem.title ?: "",
                            latestIssuesResult.size != 1,
                            config.new,
                            config.standout
                        )
                    )
                } else {
                    sections.add(
                        HubItemView.TextHeader(HubItem.Text(firstItem.title ?: ""))
                    )
                }
            }

            val groupItems = latestIssuesResult.map {
                HubItem.Newspaper(
                    it, !config.show_title
                )
            }

            if (config.mode == Mode.Grid) {
                sections.add(
                    HubItemView.PublicationsGrid(
                        items = groupItems,
                        presentIssueAsExemplar = presentIssueAsExemplar,
                        filter = filter
                    )
                )
            } else {
                sections.add(
                    HubItemView.PublicationsSection(
                        items = groupItems,
                        presentIssueAsExemplar = presentIssueAsExemplar,
                        filter = filter
                    )
                )
            }
        }

        return resources.isLoading()
    }

    /**
     * Recently read publications, with the filter's own ordering since no sort is passed.
     */
    private fun addRecentlyReadSection(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        return addPublicationSection(sections, createRecentlyReadFilter(), config)
    }

    private fun addTopMagazinesSection(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        return addPublicationSection(
            sections, createTopMagazinesFilter(
                toNewspaperFilterSortType(
                    config.sort
                )
            ), config
        )
    }

    /**
     * The All section skips supplements unless the config's CID filter is All, and follows the
     * config's sort.
     */
    private fun addAllItemsSections(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        val filter = createEmptyFilter().apply {
            skipSupplements = config.cidFilter !is CidFilter.All
            sort = toNewspaperFilterSortType(config.sort)
        }
        return addPublicationSection(sections, filter, config)
    }

    private fun addTopNewspapersSection(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        return addPublicationSection(
            sections, createTopNewspapersFilter(
                toNewspaperFilterSortType(
                    config.sort
                )
            ), config
        )
    }

    /**
     * Builds a section for each linked service that is neither primary nor offline, in order, and
     * stops at the first one still loading, returning true so the walk stops too.
     */
    private fun addLinkedServicesSections(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        var filled = false
        for (service in services.filter { !it.isPrimary && !it.isOffline }) {
            val filter =
                createLinkedServiceFilter(service, toNewspaperFilterSortType(config.sort))
            // Supplements and their selection are both skipped unless the config's CID filter is
            // All.
            filter.skipSupplements = config.cidFilter !is CidFilter.All
            filter.skipSupplementsSelection = config.cidFilter !is CidFilter.All
            val isFilled = addPublicationSection(sections, filter, config, service)

            if (isFilled) {
                filled = true
                break
            }
        }

        return filled
    }

    private fun addDownloadSection(sections: MutableList<HubItemView<*>>, config: Section): Boolean {
        return addPublicationSection(
            sections, createMyDownloadedFilter(
                toNewspaperFilterSortType(
                    config.sort
                )
            ), config
        )
    }

    private fun addMyPublicationSection(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        return addPublicationSection(
            sections, createMyPublicationFilter(
                toNewspaperFilterSortType(
                    config.sort
                )
            ), config
        )
    }

    /**
     * Uses the categories already cached, starts a load if needed, and returns true while
     * categories are loading. Buttons are sorted by the section's sort.
     */
    private fun addCategoriesButtons(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        val categories = categoriesRepository.categories.data()

        categoriesRepository.loadCategoriesIfNeeded { rebuildSections() }
        if (categories?.isNotEmpty() == true) {
            if (config.show_title) {
                sections.add(
                    HubItemView.TextHeader(
                        HubItem.Text(resourcesManager.getString(R.string.categories))
                    )
                )
            }

            val items = categories.sortCategories(toNewspaperFilterSortType(config.sort))
                .map { category ->
                    HubItem.Category(category)
                }
            sections.add(
                HubItemView.Categories(
                    items = items
                )
            )
        }

        return categoriesRepository.categories.isLoading
    }

    /**
     * Returns true straight away while categories are loading. Otherwise it adds one publication
     * section per category, in the section sort; each category's publications use the sub-config
     * sort when given, else the same sort. The loop stops at the first category whose publications
     * are still loading.
     */
    private fun addCategoriesSections(
        sections: MutableList<HubItemView<*>>,
        config: Section
    ): Boolean {
        val categories = categoriesRepository.categories.data()

        categoriesRepository.loadCategoriesIfNeeded { rebuildSections() }
        var filled = categoriesRepository.categories is Resource.Loading
        if (categories?.isNotEmpty() == true) {
            val subConfig = config.subConfig

            val newspaperFilterSortType = toNewspaperFilterSortType(config.sort)
            val subConfigSort = subConfig?.sort?.let { toNewspaperFilterSortType(it) }
            val subNewspaperFilterSortType = subConfigSort ?: newspaperFilterSortType

            for (category in categories.sortCategories(newspaperFilterSortType)) {
                val filter = createCategoryFilter(category, subNewspaperFilterSortType)
                filter.skipSupplements = config.cidFilter !is CidFilter.All
                filter.skipSupplementsSelection = config.cidFilter !is CidFilter.All
                filled = addPublicationSection(sections, filter, config)
                if (filled) {
                    break
                }
            }
        }
        return filled
    }

    /**
     * The buttons come from loadCategories; this returns true only while localStoreFilters is in
     * the Loading state.
     */
    private fun addCommonFilterButtons(sections: MutableList<HubItemView<*>>): Boolean {
        val items = localStoreFilters.data()
        if (items?.isNotEmpty() == true) {
            sections.add(HubItemView.Filters(items.map { HubItem.Filter(it) }))
        }

        return localStoreFilters.isLoading
    }

    /**
     * Recommended publications for the preferred service. Returns true only while the load runs
     * and no earlier view is cached; with a cached view, that view is shown and the walk
     * continues.
     */
    private fun addFeaturedSection(sections: MutableList<HubItemView<*>>, config: Section): Boolean {
        var resources: Resource<List<Newspaper>>? = null
        preferredService?.let { service ->
            val filter = createRecommendedFilter()
            filter.service = service
            resources = filteredNewspapers.loadForFilterIfNeeded(filter) { rebuildSections() }
            val featuredPublications = getHubNewspapersByFilter(filter)

            // An empty result clears the cache only after loading has finished; during a reload
            // the earlier view is kept.
            if (featuredPublications.isEmpty() && resources.isLoaded()) {
                this.featuredPublications = null
            } else if (featuredPublications.isNotEmpty()) {
                this.featuredPublications = HubItemView.FeaturedPublications(
                    items = featuredPublications,
                    presentIssueAsExemplar = presentIssueAsExemplar,
                    filter = filter
                )
            }

            this.featuredPublications?.let {
                if (config.show_title) {
                    sections.add(
                        HubItemView.PublicationsHeader(
                            HubItem.NewspaperFilter(filter),
                            title = filter.title,
                            seeAll = config.seeAll,
                            config.new,
                            config.standout
                        )
                    )
                }

                sections.add(it)
            }
        }

        return resources.isLoading() && featuredPublications == null
    }

    /**
     * Shared by most section types: binds the filter to the service, starts its load and builds a
     * header and a grid or row from the cached result. Returns whether the filter's load is still
     * in progress; with no service nothing is added.
     */
    private fun addPublicationSection(
        sections: MutableList<HubItemView<*>>,
        filter: NewspaperFilter,
        config: Section,
        service: Service? = preferredService
    ): Boolean {
        var resources: Resource<List<Newspaper>>? = null
        service?.let {
            filter.service = it
            resources = filteredNewspapers.loadForFilterIfNeeded(filter) { rebuildSections() }
            val items = getHubNewspapersByFilter(filter)

            if (items.isNotEmpty()) {
                if (config.show_title) {
                    val titleColumnCount =
                        resourcesManager.getInteger(R.integer.publications_column_count)
                    // See all needs more items than one full row plus one; with a column count of
                    // 3 the link appears from 5 items.
                    val seeAll = config.seeAll && items.size > titleColumnCount + 1
                    sections.add(
                        HubItemView.PublicationsHeader(
                            HubItem.NewspaperFilter(filter),
                            title = resolveTitle(config, filter.title) ?: "",
                            seeAll = seeAll,
                            config.new,
                            config.standout
                        )
                    )
                }

                if (config.mode == Mode.Grid) {
                    sections.add(
                        HubItemView.PublicationsGrid(
                            items = items,
                            presentIssueAsExemplar = presentIssueAsExemplar,
                            filter = filter
                        )
                    )
                } else {
                    sections.add(
                        HubItemView.PublicationsSection(
                            items = items,
                            presentIssueAsExemplar = presentIssueAsExemplar,
                            filter = filter
                        )
                    )
                }
            }
        }

        return resources.isLoading()
    }

    // A string resource key from the config wins over the plain config title.
    private fun resolveTitle(config: Section, filterTitle: String?): String? {
        // A key such as PR.Android.latest is looked up as latest. When no string resource has that
        // name, so the id is 0, the filter title is used and the config title is not tried.
        return when {
            !config.title_res_key.isNullOrEmpty() -> {
                var key: String = config.title_res_key!!
                if (config.title_res_key!!.startsWith("PR.Android.")) {
                    key = config.title_res_key!!.removePrefix("PR.Android.")
                }

                val resId = resourcesManager.getResourceId("string", key)
                if (resId != 0) {
                    resourcesManager.getString(resId)
                } else {
                    filterTitle
                }
            }
            !config.title.isNullOrEmpty() -> config.title
            else -> filterTitle
        }
    }

    /**
     * Looks up the cache with the same filter object that was just passed to
     * loadForFilterIfNeeded; an absent or unloaded entry gives an empty list.
     */
    private fun getHubNewspapersByFilter(favoritesFilter: NewspaperFilter): List<HubItem.Newspaper> {
        filteredNewspapers.newspapers[favoritesFilter]?.data()?.let { list ->
            return list.map { HubItem.Newspaper(it, isHiddenTip = presentIssueAsExemplar, addContainer = presentIssueAsExemplar) }
        }

        return emptyList()
    }

    /**
     * Maps the hotspot content cached in the repository; the list is empty until it has loaded.
     */
    private fun getFeaturedContentByFilter(favoritesFilter: NewspaperFilter): List<HubItem.FeaturedContent> {
        featuredContentRepository.featuredContentByHotSpot.data()?.let { list ->
            return list.map { HubItem.FeaturedContent(it) }
        }

        return emptyList()
    }

    /**
     * Disposes every subscription and empties all repositories this ViewModel filled, including
     * the shared books repository.
     */
    override fun onCleared() {
        super.onCleared()
        subscription.clear()
        filteredNewspapers.clear()
        latestIssues.clear()
        categoriesRepository.clear()
        featuredContentRepository.clear()
        booksRepository.clear()
    }

    /**
     * Ignored while a refresh is already showing. For every online service the caches are reset
     * and, if its catalog is updating, the io thread waits; the hotzone state is fetched at the
     * same time. Errors are swallowed, so the spinner is turned off on failure as well.
     */
    fun onPullRefresh() {
        if (swipeRefreshing.value == true) {
            return
        }

        swipeRefreshing.postValue(true)

        subscription.add(
            Completable.fromObservable(
                Observable.fromIterable(
                    ServiceLocator.getInstance().serviceReachability.onlineServices
                )
                    .flatMap(this::onPullRefreshForService)
            )
                .mergeWith(
                    Completable.fromAction {
                        ServiceLocator.getInstance().hotzoneController.getStateSync()
                    }
                )
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe {
                    swipeRefreshing.postValue(false)
                }
        )
    }

    /**
     * Emits no items and only completes, so it works as a Completable step; both caches are reset
     * once for each online service.
     */
    private fun onPullRefreshForService(service: Service): Observable<Any> {
        return Observable.create<Any> { e ->
            filteredNewspapers.resetCache()
            featuredContentRepository.resetCache()
            // Give a catalog update in progress time to finish.
            if (CatalogManager.get(service, true).isUpdating) {
                try {
                    // Waits 10 seconds; an interruption ends the wait early and is ignored.
                    Thread.sleep(10000L)
                } catch (ignore: Exception) {
                }
            }
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Fetches the document and opens it on the main thread; a missing document or an error opens
     * nothing.
     */
    fun openDocument(documentIdParam: Int, activity: BaseActivity) {
        subscription.add(
            featuredContentRepository.getDocument(documentIdParam)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { document, throwable ->
                    document?.let { doc ->
                        OpenNewspaperHelper.openDocument(activity, doc)
                    }
                }
        )
    }

    /**
     * listPosition must be a decimal integer string, since toInt throws otherwise. Only the first
     * document with the id is reported, and an unknown id reports nothing.
     */
    fun reportDocumentClick(documentIdParam: Int, listPosition: String, activity: BaseActivity) {
        val documentList = featuredContentRepository.filter { document: Document -> document.id == documentIdParam }
        documentList?.firstOrNull()?.let { document ->
            ServiceLocator.getInstance().analyticsTracker.PR_SponsorPDF_tap_WelcomeMessage(
                activity, listPosition.toInt(), document.title)
        }
    }

    /**
     * Does nothing unless the list is Loaded. Requests the next BOOKS_ITEM_LIMIT featured books
     * after the token and rewrites only the Books view: its books without the old Loader, plus the
     * new page, plus a Loader when a next token came back. For example, 20 books plus a Loader and
     * a page of 20 with a token give 40 books plus a Loader.
     */
    fun loadMoreBooks(continuationToken: String?) {
        sectionsLiveData.value?.let { (it as? Resource.Loaded)?.data }?.let { data ->
            val filterFeaturedBooks = createBooksFilter(filter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED))
            val subscription = booksRepository.getBooks(filterFeaturedBooks, continuationToken, BOOKS_ITEM_LIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    val books = data.map { item ->
                        if (item is HubItemView.Books) {
                            val isLoadAvailable = it.continuationToken != null
                            val books = item.items
                                .filterIsInstance(HubItem.SingleBook::class.java)
                                .plus(
                                    it.booksOrEmpty.map(HubItem::SingleBook)
                                ).let { items ->
                                    if (isLoadAvailable) items + HubItem.Loader else items
                                }
                            HubItemView.Books(
                                books = books,
                                filter = createBooksFilter(),
                                continuationToken = it.continuationToken,
                                standout = item.standout
                            )
                        } else {
                            item
                        }
                    }
                    sectionsLiveData.value = Resource.Loaded(books)
                }, {
                    // A failed page is only logged; the list stays as it was.
                    Timber.e("BOOK", it.message ?: "")
                })

            this.subscription.add(subscription)
        }
    }

    /**
     * The delay runs on RxJava's default timer scheduler, hence postValue; true is posted 200 ms
     * after the call.
     */
    private fun scrollToTopDelayed() {
        subscription.add(
            Single.just(true)
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribe { scroll ->
                    scrollToTopLiveData.postValue(scroll)
                }
        )
    }

    companion object {
        /**
         * Page size for featured books, and the count at which addBooksSection appends a Loader.
         */
        const val BOOKS_ITEM_LIMIT = 20
    }
}
