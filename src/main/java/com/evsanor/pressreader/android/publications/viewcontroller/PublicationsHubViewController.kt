/*
 * Shows a scrollable hub of publication sections in a Conductor controller, driven by a
 * PublicationsHubViewModel. onCreateView injects dependencies, gets the view model, inflates and
 * binds the toolbar and list, subscribes to the view model's live data, adds optional top and
 * bottom ad banners, and then consumes the launch arguments. The argument handlers read one-shot
 * bundle keys, remove them, and turn them into filters that open a filter, search, order or trial
 * screen; the filter part runs again each time the swipe-refresh state turns false. The list
 * adapter is created on the first pre-draw after sections arrive, and a layout listener keeps its
 * content width in step with the list. A listener on the dialog router reacts when dialogs close.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.banners.OnboardingFinishedBannerPresenter
import com.evsanor.pressreader.android.banners.TrialBannerController
import com.evsanor.pressreader.android.banners.onboardingfinished.OnBoardingFinishedDialog
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.core.advertisement.AdItem
import com.evsanor.pressreader.android.core.advertisement.BannerPlacement
import com.evsanor.pressreader.android.core.advertisement.BannerPosition
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.TrialEligibilityService
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.permissions.PermissionHelper
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.analytics.AnalyticsHelper
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.publications.vm.PublicationsHubViewModel
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.pressreader.android.view.WebContentType
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.view.rx.RxProgressDialog
import com.evsanor.pressreader.android.viewcontroller.DialogViewController
import com.evsanor.pressreader.android.viewcontroller.EmptyViewController
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Built from an optional Bundle; the Intent and no-argument constructors both delegate to the
 * Bundle constructor.
 */
class PublicationsHubViewController : BasePublicationsViewController {
    /**
     * Assigned in onCreateView; reading it earlier, including through the viewModel override,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var publicationsViewModel: PublicationsHubViewModel

    private val appConfiguration = ServiceLocator.getInstance().getAppConfiguration()
    /**
     * True only when the args contain IS_HOME set to true. It selects the view model mode, the
     * toolbar title, the web content type and the default hub configuration.
     */
    private var isHome = args.containsKey("IS_HOME") && args.getBoolean(
            "IS_HOME"
    )


    /**
     * Held so that onDestroyView can remove the same listener instance it added.
     */
    private var onLayoutChangeListener: View.OnLayoutChangeListener? = null

    private var swipeRefreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? = null
    private var publicationSections: RecyclerView? = null
    /**
     * Set by createAdapter and cleared in onDestroyView. While it is null, updateSections creates
     * a new adapter instead of resubmitting to the existing one.
     */
    internal var publicationAdapter: PublicationsAdapter? = null

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var advertisementViewBuilder: AdvertisementFramework

    private var trialController: TrialBannerController? = null

    constructor(intent: Intent?) : this(intent?.extras)

    constructor() : this(null as Bundle?)

    constructor(arguments: Bundle?) : super(arguments)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Injection must come before the next statement, which reads viewModelProvider.
        PublicationsControllerComponent.component.inject(this)

        // The provider uses this controller's viewModelStore, so the view model is scoped to the
        // controller rather than to any one view.
        val viewModel =
                ViewModelProvider(viewModelStore, viewModelProvider).get(
                    PublicationsHubViewModel::class.java
                )
        // init runs on every view creation with the current isHome value.
        viewModel.init(isHome)
        publicationsViewModel = viewModel


        val view =
            inflater.inflate(R.layout.viewcontroller_publications, container, false) as ViewGroup
        // bindView must run before observeViewModel, because the observers use mainToolbar,
        // publicationSections and swipeRefreshLayout, which are assigned here.
        bindView(view)
        observeViewModel()
        (ServiceLocator.getInstance().getAdsRepository()
            .getAdIfExists(BannerPlacement.EXPLORE, BannerPosition.TOPFIXED) as AdItem.BannerAdItem?)
            ?.let { banner ->
                val bannerHolder = view.findViewById<FrameLayout>(R.id.banner_holder)
                // The top fixed banner is added only when the ads repository returns an item for
                // the explore placement. activity!! throws if no activity is attached at this
                // point.
                val bannerView = advertisementViewBuilder.buildBanner(activity!!, banner)
                bannerHolder.addView(bannerView)
            }
        (ServiceLocator.getInstance().getAdsRepository()
            .getAdIfExists(BannerPlacement.EXPLORE, BannerPosition.BOTTOM) as AdItem.BannerAdItem?)?.let { banner ->
                val bannerHolder = view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
                // Whenever the bottom banner invokes this callback, the whole root view requests a
                // new layout; both callback arguments are ignored.
                val bannerView =
                    advertisementViewBuilder.buildBanner(activity!!, banner, { _, _ -> view.requestLayout() })
                bannerHolder.addView(bannerView)
            }
        // Arguments are handled last, once the view model and observers exist, because the
        // handling calls into publicationsViewModel and can trigger a refresh.
        processArgs()

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        AnalyticsHelper.trackAction(activity!!, null)
        // Registered on every attach and removed in onDetach, so each attach/detach pair adds and
        // removes the listener exactly once.
        dialogRouter?.addChangeListener(dialogRouterChangeListener)
        // Only builds with appBuild.isKyoskoymas reload the toolbar web banner. The HOME content
        // is used on the home screen and EXPLORE everywhere else.
        if(appConfiguration.appBuild.isKyoskoymas){
            val toolbar = view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)
            if (toolbar != null){
                toolbar.webViewBanner?.loadPageContent((if(isHome) WebContentType.HOME else WebContentType.EXPLORE))
            }
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        dialogRouter?.removeChangeListener(dialogRouterChangeListener)
    }

    /**
     * Handles the trial path first, then either refreshes or applies filter arguments, never both
     * directly. When reloadCatalog is true, the filter keys stay in args, and the swipeRefreshing
     * observer runs processFilterArgs once that value turns false.
     */
    private fun processArgs() {
        val trialPath = args.getString("trial_path")
        if (trialPath != null) {
            // Removing the key means a later call finds it gone, so the trial flow starts at most
            // once for each argument value.
            args.remove("trial_path")
        }

        if (trialPath != null) {
            handleTrialPath(trialPath)
        }

        var openCatalog = false
        // Only an explicit true triggers a refresh. A missing key or a false value goes straight
        // to the filter arguments.
        if (args.containsKey("reloadCatalog")) {
            openCatalog = args.getBoolean("reloadCatalog")
            args.remove("reloadCatalog")
        }

        if (openCatalog) {
            pushRefresh()
        } else {
            processFilterArgs()
        }
    }

    /**
     * Turns the remaining bundle keys into a chain of NewspaperFilter values and opens a screen
     * for each one. If no filter comes out, it falls back to opening the only recent newspaper.
     * Every key is removed after it is read, so a repeated call, such as one after a swipe
     * refresh, sees only keys added since.
     */
    private fun processFilterArgs() {
        val appConfiguration = ServiceLocator.getInstance().getAppConfiguration()
        // Example: smart edition with the catalog enabled and isHome false gives oem_explorer. The
        // same settings with isHome true fail the first test and match the second, giving
        // oem_home. Any build that is not a smart edition gets the default.
        val defaultPubHub = if ( (appConfiguration.appMode.isSmartEdition && appConfiguration.navigationOptions.isCatalogEnabled && !isHome)) {
            PubHubConfiguration.oem_explorer
        }else if(appConfiguration.appMode.isSmartEdition && (!appConfiguration.navigationOptions.isCatalogEnabled || isHome)) {
            PubHubConfiguration.oem_home
        }else PubHubConfiguration.getDefault()

        // This is the same read-then-remove pattern used for every key below.
        val cid = args.getString("issue_cid")
        if (cid != null) {
            args.remove("issue_cid")
        }

        val countryCode = args.getString("countrycode")
        if (countryCode != null) {
            args.remove("countrycode")
        }

        val region = args.getString("region")
        if (region != null) {
            args.remove("region")
        }

        val languageCode = args.getString("language_iso_code")
        if (languageCode != null) {
            args.remove("language_iso_code")
        }

        val categoryId = args.getString("category")
        if (categoryId != null) {
            args.remove("category")
        }

        val publicationType = args.getString("publication_type")
        if (publicationType != null) {
            args.remove("publication_type")
        }

        val searchText = args.getString("search_text")
        if (searchText != null) {
            args.remove("search_text")
        }

        val filterParcelable = args.getParcelable<Parcelable>("filter")
        if (filterParcelable != null) {
            args.remove("filter")
        }
        // A parcelable of any other type becomes null here, so it is ignored rather than causing a
        // failure.
        val filter = filterParcelable as? NewspaperFilter

        val sequence = args.getStringArray("sequence")
        if (sequence != null) {
            args.remove("sequence")
        }

        val documentId = args.getString("document_id")
        if (documentId != null) {
            args.remove("document_id")
        }

        val newFilters = ArrayList<NewspaperFilter>()
        // The services online right now; an empty list disables the single-newspaper fallback
        // below.
        val onlineServices = ServiceLocator.getInstance().getServiceReachability()
            .getOnlineServices(true)

        val recentFilters: List<Newspaper>? = if (onlineServices.isNotEmpty()) {
            val newspapers =
                ServiceLocator.getInstance().getNewspaperProvider().getNewspapersCount(onlineServices)
            // The recent list is computed only when the online services hold exactly one
            // newspaper. Supplements are skipped unless the first hub item's cidFilter is
            // CidFilter.All. With no hub items, firstOrNull gives null, null !is CidFilter.All is
            // true, and supplements are skipped.
            if (newspapers == 1) {
                val recentFilter = createEmptyFilter()
                recentFilter.skipSupplements = defaultPubHub.items.firstOrNull()?.cidFilter !is CidFilter.All
                recentFilter.skipSupplementsSelection = defaultPubHub.items.firstOrNull()?.cidFilter !is CidFilter.All
                recentFilter.services = onlineServices
                ServiceLocator.getInstance().getNewspaperProvider().filter(recentFilter)
            } else {
                null
            }
        } else {
            null
        }

        // toInt() throws NumberFormatException when document_id is not a decimal integer, and
        // activityAsBase!! throws when it is null. The click is reported only if list_index is
        // present, but the document is opened either way.
        if (documentId != null) {
            val listIndex = args.getString("list_index")
            if (listIndex != null) {
                args.remove("list_index")
            }
            if (listIndex != null) {
                publicationsViewModel.reportDocumentClick(
                    documentId.toInt(),
                    listIndex,
                    activityAsBase!!
                )
            }

            publicationsViewModel.openDocument(documentId.toInt(), activityAsBase!!)
        }

        // The filter chain is built only if at least one of the seven string arguments is
        // non-empty. A sequence or filter argument on its own does not start it.
        if (cid.isNullOrEmpty().not()
            || countryCode.isNullOrEmpty().not()
            || region.isNullOrEmpty().not()
            || languageCode.isNullOrEmpty().not()
            || searchText.isNullOrEmpty().not()
            || categoryId.isNullOrEmpty().not()
            || publicationType.isNullOrEmpty().not()
        ) {

            // A caller-supplied sequence sets both the order and the set of keys. Unknown keys
            // fall to the else branch below and are skipped, and a duplicated key is applied again
            // to the latest accepted filter.
            val keys =
                if (sequence == null || sequence.isEmpty()) {
                    arrayOf(
                        "issue_cid",
                        "countrycode",
                        "region",
                        "language_iso_code",
                        "category",
                        "publication_type",
                        "search_text"
                    )
                } else {
                    sequence
                }

            // Each key narrows a copy of the last accepted filter
            for (key in keys) {
                // This is only read for publication_type; every other key recomputes success from
                // the filter fields below.
                var success = false

                // The first key starts from an empty filter over the online services with the
                // local-store columns. Later keys clone the last accepted filter, so a rejected
                // key leaves no trace in the filters that follow.
                val nextFilter =
                    if (newFilters.isEmpty()) {
                        val emptyFilter = createEmptyFilter()
                        emptyFilter.services = onlineServices
                        emptyFilter.columns = NewspaperDbAdapter.LOCALSTORE_COLUMNS.toList()
                        emptyFilter
                    } else {
                        newFilters.last().clone()
                    }

                when (key) {
                    "countrycode" -> if (countryCode.isNullOrEmpty().not()) {
                        // Trims characters up to and including space at both ends and lowercases
                        // with the default locale; for example, " CA " becomes "ca". An unknown
                        // code leaves country unset, and the key is then rejected.
                        val correctCountryCode = countryCode!!.trim({ it <= ' ' }).toLowerCase()
                        val country =
                            Country.getCountry(null, correctCountryCode)
                        if (country != null) {
                            nextFilter.country = country
                            nextFilter.title = country.name
                            nextFilter.path = "country." + country.isoCode
                        }
                    }

                    "region" -> {
                        // When the current filter yields exactly one category, that category is
                        // used as a temporary region and its own categories are searched instead,
                        // one level down. The first category whose name or id equals region,
                        // ignoring case, wins. A null region matches none of them.
                        var categories =
                            ServiceLocator.getInstance().getNewspaperProvider()
                                .getCategories(nextFilter, true)
                        if (categories.size == 1) {
                            val newNextFilter = nextFilter.clone()
                            newNextFilter.region = categories[0]
                            categories =
                                ServiceLocator.getInstance().getNewspaperProvider()
                                    .getCategories(newNextFilter, true)
                        }

                        for (category in categories) {
                            if (region.equals(
                                    category.name,
                                    ignoreCase = true
                                ) || region.equals(category.id, ignoreCase = true)
                            ) {
                                nextFilter.region = category
                                nextFilter.title = category.displayName
                                nextFilter.path = "region." + category.slug
                                break
                            }
                        }
                    }
                    "language_iso_code" -> if (languageCode.isNullOrEmpty().not()) {
                        val correctLanguageCode = languageCode!!.trim({ it <= ' ' })
                        // The language is always non-null after this, so this key succeeds
                        // whenever languageCode is non-empty, even if no publication has that
                        // language; the result check below still rejects it then.
                        val language = Language("", correctLanguageCode)
                        nextFilter.language = language
                        nextFilter.title = language.name
                        nextFilter.path = "language." + language.isoName
                    }

                    "publication_type" -> if (publicationType.isNullOrEmpty().not()) {
                        // Only "magazines" or "newspapers", in any case, are accepted; any other
                        // value leaves success false.
                        if (publicationType!!.equals("magazines", ignoreCase = true)) {
                            nextFilter.type = Newspaper.NewspaperType.Magazine
                            nextFilter.title =
                                ServiceLocator.getInstance().getContext()
                                    .getString(R.string.magazines)
                            nextFilter.path = "magazines"
                            success = true
                        } else if (publicationType.equals("newspapers", ignoreCase = true)) {
                            nextFilter.type = Newspaper.NewspaperType.Newspaper
                            nextFilter.title =
                                ServiceLocator.getInstance().getContext()
                                    .getString(R.string.newspapers)
                            nextFilter.path = "newspapers"
                            success = true
                        }
                    }

                    "category" -> {
                        if (categoryId.isNullOrEmpty().not()) {
                            // Categories are looked up against an empty filter, not the chain so
                            // far, and are matched by name or id, ignoring case; the first match
                            // wins.
                            for (category in ServiceLocator.getInstance().getNewspaperProvider()
                                .getCategories(createEmptyFilter())) {
                                if (category.name.equals(categoryId,
                                        ignoreCase = true
                                    )
                                    || category.id.equals(categoryId, ignoreCase = true)) {
                                    nextFilter.category = category
                                    nextFilter.title = category.displayName
                                    nextFilter.path = "category." + category.slug
                                    break
                                }
                            }
                        }
                    }

                    "issue_cid" -> {
                        // cid is assigned even when it is null; the success check then rejects a
                        // null or empty value.
                        nextFilter.cid = cid
                    }

                    "search_text" -> {
                        nextFilter.filterKeyword = searchText
                    }
                }

                // Each check reads the field on the cloned filter, so a value inherited from an
                // earlier accepted filter also counts. For example, a repeated countrycode key
                // succeeds because country is already set.
                success = when (key) {
                    "issue_cid" -> !nextFilter.cid.isNullOrEmpty()

                    "countrycode" -> nextFilter.country != null

                    "region" -> nextFilter.region != null

                    "language_iso_code" -> nextFilter.language != null

                    "category" -> nextFilter.category != null

                    "publication_type" -> success

                    "search_text" -> !nextFilter.filterKeyword.isNullOrEmpty()
                    else -> false
                }

                // A filter is kept only when the provider returns at least one publication for it;
                // otherwise the chain goes on from the previous accepted filter.
                if (success) {
                    val prvFilters =
                        ServiceLocator.getInstance().getNewspaperProvider().filter(nextFilter)
                    if (prvFilters.isNotEmpty()) {
                        newFilters.add(nextFilter)
                    }
                }
            }
        }

        // An explicit filter argument replaces the whole chain. It is kept only if it matches at
        // least one publication.
        if (filter != null) {
            newFilters.clear()
            val filters =
                ServiceLocator.getInstance().getNewspaperProvider().filter(filter)
            if (filters.isNotEmpty()) {
                newFilters.add(filter)
            }
        }

        // Every accepted filter is opened in order. For example, countrycode=ca plus a matching
        // category gives two filters, the country alone and then country plus category, and both
        // go to onFilterClicked. A keyword opens a search whose fresh filter carries only that
        // keyword, and a cid opens an order.
        if (newFilters.isNotEmpty()) {
            for (newFilter in newFilters) {
                val searchKeyword = newFilter.filterKeyword
                when {
                    !searchKeyword.isNullOrEmpty() -> {
                        val searchFilter = createEmptyFilter()
                        searchFilter.filterKeyword = searchKeyword
                        onSearchClicked(searchFilter, null)
                    }
                    newFilter.cid.isNullOrEmpty() -> {
                        onFilterClicked(newFilter, null)
                    }
                    else -> {
                        openOrder(newFilter, newFilter.cid!!, null)
                    }
                }
            }
        } else if (recentFilters != null && recentFilters.size == 1) {
            openOrder(filter, recentFilters[0].cid, recentFilters[0].latestIssueDate)
        }
    }

    /**
     * Passes a service name only when the filter has exactly one service. It passes a date,
     * formatted as yyyy-MM-dd with Locale.US, only when the filter is in Recently mode and a
     * latest issue date exists.
     */
    private fun openOrder(filter: NewspaperFilter?, cid: String, latestIssueDate: Date?) {
        val serviceName =
            if (filter != null && filter.services.size == 1) filter.services[0].name else null

        val selectedDate =
            if (latestIssueDate != null && filter != null && NewspaperFilter.Mode.Recently == filter.mode)
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(latestIssueDate)
            else
                null

        ServiceLocator
            .getInstance().getNavigationController()
            .openNewOrder(dialogRouter, cid, serviceName, selectedDate, -1)

    }


    /**
     * When the new payment flow is enabled, it starts that flow with is_long set to true whatever
     * the path is. Otherwise it runs the eligibility check on the main thread behind a progress
     * dialog, ignores the response, and acts only on the two known path values, compared ignoring
     * case. Any other path does nothing.
     */
    private fun handleTrialPath(path: String) {

        if (appConfiguration.features.isNewPaymentFlowEnabled) {
            val bundle = Bundle()
            bundle.putBoolean("is_long", true)
            ServiceLocator.getInstance().getNavigationController().startPaymentFlow(
                dialogRouter,
                bundle
            )
        } else {

            subscription.add(
                TrialEligibilityService(ServiceLocator.getInstance().getServiceManager())
                    .eligible()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxProgressDialog(activity as Context))
                    .subscribe { response ->
                        if ("premiumtrial-details"
                                .equals(path, ignoreCase = true)
                        ) {
                            ServiceLocator.getInstance().getNavigationController()
                                .openTrialDialog(router)
                        } else if ("premiumtrial-try"
                                .equals(path, ignoreCase = true)
                        ) {
                            // The previous banner controller is cleared before a new one replaces
                            // it. When the trial starts, the view model closes the banner.
                            destroyTrialController()
                            trialController =
                                TrialBannerController(activity)
                                    .onStarted { publicationsViewModel.onCloseBanner() }
                                    .tryTrial()
                        }
                    }
            )
        }

    }

    /**
     * Called before replacing the controller and from onDestroyView, so no more than one trial
     * controller is held at a time.
     */
    private fun destroyTrialController() {
        trialController?.clear()
        trialController = null
    }

    private fun bindView(view: ViewGroup) {
        // These fields belong to the base controller, which uses them for the toolbar and filter
        // bindings.
        mainToolbar = view.findViewById(R.id.publications_toolbar)
        filterView = view.findViewById(R.id.filter_view)

        this.publicationSections = view.findViewById(R.id.publications_sections)
        bindPublicationSections(view, publicationSections!!)

        val swipeRefreshLayout =
                view.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container)
        val color = intArrayOf(
            R.color.pressreader_main_green,
            R.color.blue,
            R.color.pressreader_main_green,
            R.color.blue
        )
        swipeRefreshLayout.setColorSchemeResources(*color)
        // A pull gesture only notifies the view model. The spinner state comes back through the
        // swipeRefreshing observer.
        swipeRefreshLayout.setOnRefreshListener {
            publicationsViewModel.onPullRefresh()
        }
        this.swipeRefreshLayout = swipeRefreshLayout

        // There are three toolbar modes. Home has a title and no search. Smart edition shows a
        // search icon. Every other case shows an inline search box that never takes focus: a touch
        // that ends opens the search screen on the main router, and returning true consumes every
        // touch so the field never gets input. The tools icon is hidden in all modes.
        mainToolbar?.let { publicationsToolbar ->
            if (isHome) {
                publicationsToolbar.toolbarTitle.text = getString(R.string.navigation_home)
                publicationsToolbar.setSearchIconVisible(false)
            } else if (ServiceLocator.getInstance().getAppConfiguration().appMode
                    .isSmartEdition
            ) {
                publicationsToolbar.setSearchIconVisible(true)
            } else {
                publicationsToolbar.setSearchIconVisible(false)
                val searchContainer = publicationsToolbar.findViewById<View>(R.id.search_container)
                val searchView =
                    searchContainer.findViewById<SearchView>(R.id.search)
                searchContainer.visibility = View.VISIBLE
                searchView.setHint(if (ServiceLocator.getInstance().getAppConfiguration()
                        .features.isInterestSearchEnabled) R.string.publications_stories_interests else R.string.publications_stories)
                searchView.searchEditText.isFocusable = false
                searchView.searchEditText.isFocusableInTouchMode = false
                searchView.searchEditText.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        pageController.openSearch(
                            (activity as ConductorActivity?)!!.mainRouter,
                            false,
                            createEmptyFilter(),
                            false
                        )
                    }
                    true
                }
                searchView.searchMagIcon.isClickable = false
            }

            publicationsToolbar.findViewById<View>(R.id.icon_tools)?.visibility = View.GONE
        }

        // The scroll listener is added only when the toolbar's search view is visible at bind
        // time.
        if (mainToolbar?.isSearchViewVisible == true) {
            addOnScrollListener()
        }
    }

    private fun addOnScrollListener() {
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical scroll, in either direction, drops the search focus;
                // horizontal-only scrolls are ignored.
                if (dy != 0) {
                    mainToolbar?.findViewById<SearchView>(R.id.search)?.clearSearchFocusIfNeeded()
                }
            }
        }
        publicationSections?.addOnScrollListener(scrollListener)
    }

    override fun clearSearchFocusIfNeeded() {
        mainToolbar?.findViewById<SearchView>(R.id.search)?.clearSearchFocusIfNeeded()
    }

    private fun pushRefresh() {
        publicationsViewModel.onPullRefresh()
    }

    /**
     * Releases the trial controller, removes the stored layout listener and drops the list and
     * adapter references. The next onCreateView then starts from a null adapter, and
     * updateSections builds a new one.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        destroyTrialController()
        publicationSections?.removeOnLayoutChangeListener(onLayoutChangeListener)
        onLayoutChangeListener = null
        publicationSections = null
        publicationAdapter = null
    }

    private fun bindPublicationSections(
        view: ViewGroup,
        publicationSections: RecyclerView
    ) {
        // Predictive item animations are turned off, and the item animator is set to null further
        // down, so section updates are applied without animation.
        publicationSections.layoutManager = object : LinearLayoutManager(publicationSections.context) {
            override fun supportsPredictiveItemAnimations() = false
        }

        // Example: a 168 px toolbar plus a 24 px first spacing puts the top padding at 192 px.
        // clipToPadding false lets rows scroll through that padding and the bottom section
        // spacing.
        val firstSectionSpacing = publicationSections.context.resources.getDimensionPixelOffset(
            R.dimen.publications_start_section_spacing
        )
        val sectionSpacing =
            publicationSections.context.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
        publicationSections.clipToPadding = false
        // Keep the first section below the toolbar once it has been laid out
        mainToolbar?.doOnLayoutCompat { toolbar ->
            publicationSections.setPadding(
                publicationSections.paddingLeft,
                toolbar.height + firstSectionSpacing,
                publicationSections.paddingRight,
                sectionSpacing
            )
        }

        val onLayoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                publicationAdapter?.apply {
                    // Rows are rebuilt only when the measured width really changes, such as on a
                    // resize, rather than on every layout pass.
                    if (contentWidth != publicationSections.measuredWidth) {
                        contentWidth = publicationSections.measuredWidth
                        updatePublicationsRows()
                    }
                }
            }
        }
        publicationSections.addOnLayoutChangeListener(onLayoutChangeListener).also {
            this.onLayoutChangeListener = onLayoutChangeListener
        }

        publicationSections.setItemAnimator(null)
    }

    /**
     * The caller's forceTopLevelFilters value is ignored; the base class always receives true.
     */
    override fun bindToolbar(topLevelFilters: List<LocalStoreFilterAdapter.Item>?, forceTopLevelFilters: Boolean) {
        super.bindToolbar(topLevelFilters, true)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Sections are shown whenever the value is non-null. Adapter states are cleared when the
        // value is null, when its data is null or when the data is empty; each of these makes the
        // expression differ from false. Only a non-empty list yields false.
        publicationsViewModel.sectionsLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                showSections(it)
            }
            val adapter = publicationSections?.adapter
            if (it?.data()?.isNullOrEmpty() != false) {
                (adapter as? PublicationsAdapter)?.clearStates()
            }
        })

        Timber.i("PublicationsHub", "bindToolbar 1")
        // This binds the toolbar once with no top-level filters, before the filter live data
        // delivers any.
        bindToolbar(null)

        publicationsViewModel.filterLiveData.observe(viewLifecycleOwner, Observer {
            Timber.i("PublicationsHub", "bindToolbar 2")
            bindToolbar(it.topLevelFilters)
        })

        publicationsViewModel.scrollToTopLiveData.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                scrollToTop()
                // Resetting to false makes the scroll one-shot, so a later re-observation does not
                // scroll again.
                publicationsViewModel.scrollToTopLiveData.setValue(false)
            }
        })

        // Whenever refreshing turns false, processFilterArgs runs again. With every key already
        // consumed, the run can still reach the single-newspaper fallback and call openOrder.
        publicationsViewModel.swipeRefreshing.observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout?.isRefreshing = it
            if (it == false) {
                processFilterArgs()
            }
        })

        publicationsViewModel.showOnboardingFinishedBanner.observe(viewLifecycleOwner, Observer {
            // The banner needs both the view model flag and the presenter's own check for the
            // local-store destination key.
            if (it == true
                && OnboardingFinishedBannerPresenter.needShowBanner("DESTINATION_SCREEN_LOCAL_STORE")
            ) {
                val bannerPresenter =
                    OnboardingFinishedBannerPresenter(ServiceLocator.getInstance().getContext())
                bannerPresenter.showBanner(dialogRouter, "DESTINATION_SCREEN_LOCAL_STORE")
            }
        })

        publicationsViewModel.shouldRequestPermissionForGiftBanner.observe(viewLifecycleOwner,
            Observer {
                // null means the value has not been computed yet. The observer fills it from the
                // rationale check, and the resulting non-null value is ignored on the next
                // callback.
                if (it == null) {
                    publicationsViewModel.shouldRequestPermissionForGiftBanner.value =
                        shouldRequestPermissionForGiftBanner()
                }
            })

        publicationsViewModel.shouldRequestUpdateCreditCardForService.observe(viewLifecycleOwner,
            Observer {
                if (it != null) {
                    // Clearing the value before prompting makes each service request show the
                    // prompt once; the null that follows is skipped.
                    publicationsViewModel.shouldRequestUpdateCreditCardForService.value = null
                    UpdateCreditCardHelper.askToUpdateBillingInfo(it, this)
                }
            })
    }

    private fun scrollToTop() {
        publicationSections?.scrollToPosition(0)
        mainToolbar?.setExpanded(true)
    }

    private val dialogRouterChangeListener =
        object : ControllerChangeHandler.ControllerChangeListener {
            override fun onChangeStarted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
            }

            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
                // Closing a dialog wrapper whose child is the onboarding-finished dialog tells the
                // view model the banner was closed.
                if (from is DialogViewController) {
                    val dialogController = from.childController
                    if (dialogController is OnBoardingFinishedDialog) {
                        publicationsViewModel.onCloseOnboardingFinishedBanner()
                    }
                }
                // Going from publication details back to an empty controller reloads the toolbar
                // web banner, but only on isKyoskoymas builds.
                if(from is PublicationDetailsViewController
                    && to is EmptyViewController
                    && appConfiguration.appBuild.isKyoskoymas
                ){
                    view?.findViewById<PublicationsToolbar>(R.id.publications_toolbar)
                        ?.webViewBanner?.loadPageContent((if(isHome) WebContentType.HOME else WebContentType.EXPLORE))
                }
            }
        }


    /**
     * Updates the list first, then binds the resource's status to the loading view with the
     * loading text. The status binding is skipped when no view exists.
     */
    private fun showSections(sections: Resource<List<HubItemView<*>>>) {
        updateSections(sections.data())
        view?.let {
            val loadingText = activity?.getString(R.string.loading_publications)
            bind(sections, it.findViewById<LoadingStatusView>(R.id.publications_loading_status_view), loadingText)
        }
    }

    /**
     * A null list is treated as empty. While no adapter exists, creation is deferred to the next
     * pre-draw, when measuredWidth is known. The views captured at call time are submitted then.
     */
    private fun updateSections(sectionViews: List<HubItemView<*>>?) {
        val views = sectionViews ?: emptyList()
        val recyclerView = publicationSections

        if (recyclerView != null && publicationAdapter == null) {
            // Create the adapter once the list has been measured
            OneShotPreDrawListener
                .add(recyclerView) {
                    val adapter = createAdapter()
                    adapter.contentWidth = recyclerView.measuredWidth
                    recyclerView.adapter = adapter
                    adapter.submitSections(views, recyclerView.context)
                }
        } else {
            val adapter = publicationAdapter
            if (adapter != null && recyclerView != null) {
                adapter.submitSections(views, recyclerView.context)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The request code and result arrays are not read. The banner closes if fine location is
        // now granted or if no rationale should be shown any more.
        if (PermissionHelper.hasPermission(
                ServiceLocator.getInstance().getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) || shouldRequestPermissionForGiftBanner().not()
        ) {
            publicationsViewModel.shouldRequestPermissionForGiftBanner.value = false
            publicationsViewModel.onCloseBanner()
        }
    }

    /**
     * Delegates to PermissionHelper for fine location against the current activity, which may be
     * null.
     */
    fun shouldRequestPermissionForGiftBanner() =
        PermissionHelper.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        )


    /**
     * Each adapter gets a listener that routes category, filter, see-all and book clicks and book
     * paging to this controller and its view model. The new adapter is also stored in
     * publicationAdapter.
     */
    internal fun createAdapter() = PublicationsAdapter(publicationsViewModel, viewLifecycleOwner)
        .also {
            it.listener = object : PublicationsAdapter.Listener {
                override fun onCategoryClicked(category: Category, parentFilter: NewspaperFilter?) {
                    filterViewListener.onCategoryClicked(category, parentFilter)
                }

                override fun onFilterClicked(filter: LocalStoreFilterAdapter.Item, anchorView: View) {
                    this@PublicationsHubViewController.onFilterClicked(filter.filter, anchorView)
                }

                override fun onSeeAllClicked(filter: HubItem.NewspaperFilter) {
                    this@PublicationsHubViewController.onFilterClicked(filter.filter, null)
                }

                override fun onBookClicked(book: Book) {
                    val arguments = Bundle()
                    arguments.putSerializable("BookDetailsViewController.Book", book)
                    ServiceLocator.getInstance().getNavigationController().openBookDetailsViewController(dialogRouter, arguments)
                }

                override fun loadMoreBooks(cToken: String?) {
                    publicationsViewModel.loadMoreBooks(cToken)
                }
            }
            publicationAdapter = it
        }

    /**
     * Exposes this screen's view model to the base controller.
     */
    override val viewModel get() = publicationsViewModel

    override fun getCategoriesImageUrl() = publicationsViewModel.categoriesImageUrl
}
