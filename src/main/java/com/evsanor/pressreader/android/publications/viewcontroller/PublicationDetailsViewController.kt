/*
 * Runs the details screen for one publication and wires its views to a PublicationDetailsViewModel
 * built from the launch arguments. onCreateView does the setup in a fixed order: it injects the
 * factory, inflates and binds the views, creates and observes the view model, then subscribes to
 * network and service events that call reload. LiveData observers redraw the masthead, follow
 * button, subscribe button, alerts and dialogs. The tabbed pager is built in showNewspapers once
 * the first page of latest issues arrives. Every path that opens an issue goes through
 * openNewspaper, which adds the service name and schedule from the loaded newspaper.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsPagerAdapter
import com.evsanor.pressreader.android.publications.calendar.view.CalendarPopup
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.showMasthead
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.view.ListPopupWindowEx
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.WebContentType
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.view.listview.CommonListItem
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.closePopupViewControllers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Date

import javax.inject.Inject

import kotlin.math.abs

/**
 * Screen controller built from an optional Bundle of extras. The secondary constructors send a
 * launch with no arguments to home-screen mode and an Intent launch to its extras.
 */
class PublicationDetailsViewController constructor(
    extras: Bundle?
) : BaseViewController(extras) {
    /**
     * Set by the component inject call in onCreateView. It must be present before
     * initializeViewModel builds the ViewModelProvider.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Assigned in initializeViewModel. Click listeners and observers that read it depend on
     * onCreateView having run first.
     */
    private lateinit var viewModel: PublicationDetailsViewModel
    private val appConfiguration = ServiceLocator.getInstance().appConfiguration

    /**
     * True only when the extras hold IS_HOME set to true; null extras give false. Home mode
     * removes back navigation and the favorite and subscribe handlers, and leaves
     * mastheadToolbarOffset at zero so the masthead never slides.
     */
    private var isHomeScreen = extras?.getBoolean("IS_HOME") == true

    private var appbar: AppBarLayout? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var tabLayout: TabLayout? = null
    private var toolbar: Toolbar? = null
    private var masthead: TextView? = null
    private var favoriteButton: MaterialButton? = null
    private var webViewerLayout: WebViewerLayout? = null
    private var toolbarExtender: View? = null
    private var subscribeToReadButton: View? = null
    private var subscribeToReadButtonContainer: View? = null
    private var calendarButton: ImageButton? = null
    private var actionMenuButton: ImageButton? = null
    private var errorNoInternetConnection: View? = null
    private var publicationDetailsLoadingStatusView: LoadingStatusView? = null
    /**
     * Horizontal distance the masthead moves when the app bar is fully collapsed. For example, an
     * offset of 48f with the bar half collapsed gives translationX 24f.
     */
    private var mastheadToolbarOffset = 0F
    private var publicationDetailsViewPager: ViewPager? = null
    /**
     * Always true, so initToolbarButtons sets up the popup action menu.
     */
    private val isActionMenuEnabled = true
    /**
     * Keeps the last popup shown so the menu entry's click handler can dismiss it before opening
     * the calendar.
     */
    private var actionWindow: ListPopupWindowEx? = null
    /**
     * Entries for the action popup, rebuilt by initActionMenu each time the view is bound.
     */
    private var actionMenuData = ArrayList<CommonListItem>()
    /**
     * Holds the RxBus and network subscriptions made in observeNetwork. It is cleared only in
     * onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * A launch with no arguments is treated as the home screen.
     */
    constructor() : this(Bundle().apply { putBoolean("IS_HOME", true) })
    /**
     * An Intent launch uses the Intent's extras. A null Intent gives null extras, and therefore
     * non-home mode.
     */
    constructor(intent: Intent?) : this(intent?.extras)

    /**
     * Marks the HOME navigation button active on every attach, but only in home mode.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        if (isHomeScreen) {
            ServiceLocator.getInstance().navBarController.setNavigationButtonActive(
                this,
                NavigationBarController.NavigationBarButtonName.HOME
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Injection must come before initializeViewModel, which reads viewModelProvider.
        PublicationsControllerComponent.component.inject(this)
        if (!isHomeScreen) {
            // The masthead slide distance applies only outside home mode; it falls back to 0 when
            // resources are unavailable.
            mastheadToolbarOffset = resources?.getDimension(R.dimen.publication_details_masthead_toolbar_offset) ?: 0F
        }
        val view = inflater.inflate(R.layout.viewcontroller_publication_details, container, false)
        // Views must be bound before initializeViewModel registers observers that write to them.
        bindView(view)
        initializeViewModel()

        // Subscribed after the view model is assigned, because both handlers call
        // viewModel.reload.
        observeNetwork()
        return view
    }

    /**
     * Drops the view references so detached views are not kept. Every setter uses ?., so callbacks
     * that arrive late do nothing.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        publicationDetailsViewPager = null
        appbar = null
        toolbar = null
        collapsingToolbar = null
        tabLayout = null
        masthead = null
        favoriteButton = null
        toolbarExtender = null
        subscribeToReadButton = null
        subscribeToReadButtonContainer = null
        calendarButton = null
        actionMenuButton = null
        errorNoInternetConnection = null
        publicationDetailsLoadingStatusView = null
    }

    /**
     * Ends the RxBus and network subscriptions when the controller itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * Looks up the child views, attaches the app bar listener and, outside home mode, the back,
     * follow and subscribe handlers.
     */
    private fun bindView(view: View) {
        appbar = view.findViewById(R.id.publication_details_appbar)
        toolbar = view.findViewById(R.id.publication_details_toolbar)
        collapsingToolbar = view.findViewById(R.id.publication_details_collapsing_toolbar_layout)
        publicationDetailsViewPager = view.findViewById(R.id.publication_details_viewpager)
        masthead = view.findViewById(R.id.publication_details_masthead)
        favoriteButton = view.findViewById(R.id.follow_button)
        toolbarExtender = view.findViewById(R.id.toolbar_extender)
        subscribeToReadButton = view.findViewById(R.id.subscribe_to_read_button)
        subscribeToReadButtonContainer = view.findViewById(R.id.subscribe_to_read_button_container)
        calendarButton = view.findViewById(R.id.publication_details_toolbar_calendar)
        actionMenuButton = view.findViewById(R.id.publication_details_toolbar_more)
        errorNoInternetConnection = view.findViewById(R.id.error_no_internet_connection)
        publicationDetailsLoadingStatusView = view.findViewById(R.id.publication_details_loading_status_view)
        webViewerLayout = view.findViewById(R.id.webview)
        tabLayout = view.findViewById(R.id.publication_details_tab_layout)

        // Turns the app bar's collapse position into a 0..1 fraction used to slide the masthead.
        appbar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val range = appBarLayout.totalScrollRange
            // A zero scroll range would make the division below give NaN or infinity, so no shift
            // is applied.
            if (range == 0) {
                return@OnOffsetChangedListener
            }
            // verticalOffset runs from 0 when expanded to -range when collapsed; for example, -60
            // with a range of 120 gives 0.5.
            shiftMasthead(abs(verticalOffset.toFloat() / range))
        })
        // In home mode the navigation icon is removed, and the follow and subscribe buttons get no
        // click handlers.
        if (isHomeScreen) {
            toolbar?.navigationIcon = null
        } else {
            toolbar?.setNavigationOnClickListener {
                // Pops only when the router's backstack is not empty.
                if (router.backstackSize > 0) {
                    router.popCurrentController()
                }
            }
            favoriteButton?.setOnClickListener {
                viewModel.onFavorite()
            }
            subscribeToReadButton?.setOnClickListener {
                // Starts the subscribe flow without waiting for the issue to be ready, on the long
                // payment flow, and skipping the download.
                openNewspaper(NewspaperInfo().apply { cid = viewModel.cid }, false, true, true)
                ServiceLocator.getInstance().analyticsTracker.PR_UI_SubscribeToReadButton("subscribe_to_read")
            }
        }
        // Rebuilt on each bind so the menu entry refers to the current actionMenuButton.
        initActionMenu()
    }

    /**
     * Reloads the view model after a ServiceAdded event or a reconnect, and keeps the offline
     * views in step with connectivity.
     */
    private fun observeNetwork() {
        compositeDisposable.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each ServiceAdded event posted on the bus triggers a reload on the main
                    // thread.
                    viewModel.reload()
                }
        )

        // Every connectivity change toggles the views, but a reload happens only when the
        // connection comes back.
        compositeDisposable.add(NetworkConnectionManager.subscribe {
            onNetworkConnectionStateChanged(it)

            if (it) {
                viewModel.reload()
            }
        })
        // Applies the current state right away so the screen is correct before any change is
        // reported.
        onNetworkConnectionStateChanged(NetworkConnectionManager.isNetworkAvailable())
    }

    /**
     * When offline, shows the error view and hides both the pager and the loading status; when
     * online, does the reverse.
     */
    private fun onNetworkConnectionStateChanged(isConnected: Boolean) {
        errorNoInternetConnection?.visibility = if (isConnected) View.GONE else View.VISIBLE
        publicationDetailsViewPager?.visibility = if (isConnected) View.VISIBLE else View.GONE
        publicationDetailsLoadingStatusView?.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    /**
     * Holds a single entry, read-by-date. It is cleared first so repeated binds do not duplicate
     * it.
     */
    private fun initActionMenu() {
        actionMenuData.clear()
        actionMenuData.add(CommonListItem(0, R.drawable.ic_date_range_black_24dp, activity?.getString(R.string.read_newspaper_by_date), null, false) { view, item, index ->
            actionWindow?.dismiss()
            // The calendar popup is anchored to the action menu button, because the menu that held
            // the entry has just been dismissed.
            onCalendarPressed(actionMenuButton!!)
        })
    }

    /**
     * Visible only when the button is enabled by the arguments, the view model says a subscription
     * is needed, and this is not the home screen.
     */
    private fun updateSubscribeToReadButtonVisibility() {
        subscribeToReadButtonContainer?.visibility = if (viewModel.isSubscribeButtonEnabled && viewModel.isSubscriptionNeeded() && !isHomeScreen) View.VISIBLE else View.GONE
    }

    /**
     * Getting the view model from viewModelStore returns the same instance across view
     * recreations. init is still called on every onCreateView, using the current args.
     */
    fun initializeViewModel() {
        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelProvider
        ).get(PublicationDetailsViewModel::class.java)

        // Maps argument keys to the details. The subscribe button defaults to enabled;
        // forceDownload and editionMode default to false.
        viewModel.init(
            PublicationDetailsViewModel.PublicationDetails(
                cid = args.getString("new_order_cid"),
                title = args.getString("title"),
                preferredServiceName = args.getString("service_name"),
                isSubscribeButtonEnabled = args.getBoolean("subscribe_button_enabled", true),
                forceDownload = args.getBoolean("forceDownload", false),
                editionMode = args.getBoolean("edition_mode", false),
                date = args.getString("new_order_date")
            )
        )

        observeViewModel()
    }

    /**
     * All observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again on the next onCreateView.
     */
    fun observeViewModel() {
        viewModel.onSubscriptionsUpdated.observe(viewLifecycleOwner) {
            // One-shot event: after handling, the value is reset to null. The re-dispatch of that
            // null, or a stale null, stops here.
            if (viewModel.onSubscriptionsUpdated.value == null) return@observe
            viewModel.onSubscriptionsUpdated.value = null
            updateSubscribeToReadButtonVisibility()
        }

        // Each newspaper emission redraws the masthead, loads the web banner and rechecks the
        // subscribe button.
        viewModel.newspaper.observe(viewLifecycleOwner) { newspaper ->
            showMasthead(newspaper)
            showWebBannerIfNeeded(newspaper)
            updateSubscribeToReadButtonVisibility()
            // With forceDownload, the issue opens as soon as the newspaper arrives and waits until
            // it is ready. The selected service takes priority over the newspaper's own service.
            if (viewModel.forceDownload) {
                val info = NewspaperInfo()
                info.cid = newspaper.cid
                info.date = viewModel.selectedDate
                info.serviceName = viewModel.selectedService.value?.name ?: newspaper.serviceName
                info.schedule = newspaper.schedulePeriod
                OpenNewspaperHelper.openNewspaper(activityAsBase, OrderHelperBuilder.Options(info).setWaitForReady(true))
            }
        }
        // Both this and the online stories profile feed showNewspapers, so the pager is rebuilt
        // when either value changes.
        viewModel.latestIssuesFirstPage.observe(viewLifecycleOwner) { showNewspapers() }

        viewModel.onlineStoriesProfileIdLiveData.observe(viewLifecycleOwner) { showNewspapers() }

        // The follow button is handled only outside home mode. Single-title mode shows the toolbar
        // extender instead and never observes the favorite state.
        if (!isHomeScreen) {
            val isSingleTitleMode = appConfiguration.oemParams.singleTitleMode
            val isSmartEditionMode = appConfiguration.appMode.isSmartEdition
            if (isSingleTitleMode) {
                toolbarExtender?.visibility = View.VISIBLE
            } else {
                viewModel.isFavoriteVisible.observe(viewLifecycleOwner) {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    favoriteButton?.visibility = if (it) View.VISIBLE else View.INVISIBLE
                }
                viewModel.isFavorite.observe(viewLifecycleOwner) {
                    favoriteButton?.apply {
                        // Text and color follow the favorite state: white in smart-edition mode or
                        // while following, otherwise the main green.
                        text = resources?.getString(if (it.isFavorite) R.string.following else R.string.follow)
                        setTextColor(
                            resources.getColor(
                                when {
                                    isSmartEditionMode -> R.color.white
                                    it.isFavorite -> R.color.white
                                    else -> R.color.pressreader_main_green
                                }
                            )
                        )
                        // A snackbar appears only when the status asks for a notification.
                        showFollowingNotificationIfNeeded(this, it)
                    }
                }
            }
        }
        // One-shot alert: it is reset to null before the dialog is shown, so the same message is
        // not shown again.
        viewModel.alertMessage.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            viewModel.alertMessage.value = null
            ServiceLocator.getInstance().userNotification.createAlertDialog(
                activity,
                activity!!.getString(R.string.error_dialog_title),
                it
            ).show()
        }
        // After a subscription is enabled, the newspaper opens only if the view model still
        // reports that a subscription is needed.
        viewModel.isSubscriptionEnabledSuccessfully.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            viewModel.isSubscriptionEnabledSuccessfully.value = null
            if (viewModel.isSubscriptionNeeded()) {
                openNewspaper(NewspaperInfo().apply { cid = viewModel.cid }, false, true, true)
            }
        }
        // Asks whether supplements should be included in automatic downloads. Each button passes
        // its choice to the view model.
        viewModel.isSupplementsSubscriptionAsked.observe(viewLifecycleOwner) { askSupplements ->
            if (askSupplements == null) return@observe
            viewModel.isSupplementsSubscriptionAsked.value = null

            val themedContext = ContextThemeWrapper(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            AlertDialog.Builder(themedContext)
                .setTitle(R.string.auto_download)
                .setMessage(R.string.new_issues_will_be_automatically_downloaded)
                .setPositiveButton(R.string.include_supplements) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.setSupplementsSubscription(true)
                }
                .setNegativeButton(R.string.maybe_later) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.setSupplementsSubscription(false)
                }
                .show()
        }

        // Every emitted value is handed to the billing update helper with this controller.
        viewModel.shouldRequestUpdateCreditCardForService.observe(viewLifecycleOwner) {
            UpdateCreditCardHelper.askToUpdateBillingInfo(it, this)
        }
    }

    /**
     * Loads ORDER web content for the newspaper on every newspaper emission; the shown code adds
     * no condition.
     */
    private fun showWebBannerIfNeeded(newspaper: Newspaper) {
        webViewerLayout?.loadPageContent(WebContentType.ORDER, newspaper, 0)
    }

    /**
     * Shows a following or no-longer-following snackbar that names the newspaper title.
     */
    private fun showFollowingNotificationIfNeeded(button: View, favoriteStatus: FavoriteStatus) {
        if (favoriteStatus.showNotification) {
            val text = resources?.getString(
                if (favoriteStatus.isFavorite) {
                    R.string.you_are_following
                } else {
                    R.string.you_are_no_longer_following
                }
            ) ?: ""

            val snackbar = Snackbar.make(button, String.format(text, favoriteStatus.newspaperTitle), Snackbar.LENGTH_LONG)
            // Allows up to five lines so long titles are not cut off.
            snackbar.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 5
            // When the subscribe button is showing, the snackbar is anchored above it so the
            // button is not covered.
            subscribeToReadButtonContainer?.let {
                if (it.visibility == View.VISIBLE) {
                    snackbar.anchorView = subscribeToReadButtonContainer
                }
            }

            snackbar.show()
        }
    }

    /**
     * Moves the masthead sideways by the collapse fraction times mastheadToolbarOffset.
     */
    private fun shiftMasthead(offset: Float) {
        masthead?.apply {
            translationX = offset * mastheadToolbarOffset
        }
    }

    /**
     * Chooses the masthead source in order: the title argument, then a masthead image URL, then
     * the newspaper title as plain text.
     */
    private fun showMasthead(newspaper: Newspaper) {
        if (viewModel.title != null) {
            masthead?.let { it.showMasthead("", viewModel.title) }
            return
        }
        val mastHead = newspaper.mastHead
        if (mastHead != null) {
            // Falls back to 48 pixels when resources are unavailable.
            val size = resources?.getDimensionPixelOffset(R.dimen.publication_details_masthead_height) ?: 48
            // The URL is built asynchronously and applied on the main thread. The null check on
            // masthead covers a view destroyed in the meantime.
            subscription.add(MastheadInfo.MastheadUrlBuilder.getUrl(mastHead.whiteImageId, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { url, _ ->
                    masthead?.let {
                        it.showMasthead(url, newspaper.title)
                    }
                })
        } else {
            masthead?.let { it.showMasthead("", newspaper.title) }
        }
    }

    /**
     * True only for a Loaded result with no items; loading, error or absent values give false.
     */
    private fun isLatestIssuesListEmpty(): Boolean {
        val result = viewModel.latestIssuesFirstPage.value
        return result is Resource.Loaded && result.data.isEmpty()
    }

    /**
     * Builds the tabbed pager from the first page of latest issues and updates the loading status
     * and toolbar buttons.
     */
    private fun showNewspapers() {
        // Returns early when no view is attached, because observers may fire before or after it
        // exists.
        view ?: return
        if (viewModel.latestIssuesFirstPage.value is Resource.Uninitialized) return

        // Wraps each issue as a hub item; missing data gives an empty list.
        val newspapers = viewModel.latestIssuesFirstPage.value?.data()?.map { newspaper ->
            HubItem.Newspaper(newspaper, false)
        } ?: listOf()

        // The online stories tab needs both the enabled flag and a non-empty profile id.
        val isOnlineStoriesTabEnabled = viewModel.isOnlineStoriesTabEnabled
                && !viewModel.onlineStoriesProfileIdLiveData.value?.data().isNullOrEmpty()

        // A new adapter is created on every call, but only when there is at least one issue.
        if (newspapers.isNotEmpty()) {
            val hubAdapter = PublicationDetailsPagerAdapter(
                activity as ConductorActivity,
                viewLifecycleOwner,
                viewModel,
                isOnlineStoriesTabEnabled,
                viewModel.supplements.value?.isNotEmpty() == true,
                !viewModel.editions.value.isNullOrEmpty()
            )

            publicationDetailsViewPager?.adapter = hubAdapter

            tabLayout?.apply {
                // Tabs appear only when there is more than one page. On the change from GONE to
                // visible they fade in over 300 ms.
                val shouldTabsBeVisible = hubAdapter.count > 1
                if (visibility == View.GONE && shouldTabsBeVisible) {
                    alpha = 0f
                    animate().alpha(1f).setDuration(300).setListener(null)
                    visibility = View.VISIBLE
                } else {
                    visibility = if (shouldTabsBeVisible) View.VISIBLE else View.GONE
                }
                // Linked after the adapter is set so the tabs take their titles from the current
                // pages.
                setupWithViewPager(publicationDetailsViewPager)
            }
            hubAdapter.bindLatestIssues(newspapers)

            // A selected date earlier than the latest issue date goes straight to onDateSelected
            // for that date.
            viewModel.selectedDate?.let {
                if (it.before(viewModel.newspaper.value?.latestIssueDate)) {
                    onDateSelected(it)
                }
            }
            // Adds the page-change listener for analytics to the pager again on each rebuild.
            bindPagerForTracking()
        }
        // An empty loaded list shows a nothing-found text. Otherwise the resource state is bound
        // to the status view and the toolbar buttons are set up.
        if (isLatestIssuesListEmpty()) {
            val emptyMessage = getString(R.string.local_store_nothing_found)
            publicationDetailsLoadingStatusView?.showText(emptyMessage)
        } else {
            viewModel.latestIssuesFirstPage.value?.bind(publicationDetailsLoadingStatusView)
            initToolbarButtons()
        }
    }

    /**
     * Sends a screen event for the tab at the selected position. The editions and supplements tabs
     * report the same supplement screen event.
     */
    private fun bindPagerForTracking(){
        publicationDetailsViewPager?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    val selectedTab = (publicationDetailsViewPager!!.adapter as PublicationDetailsPagerAdapter).tabs[position]
                    when (selectedTab) {
                        PublicationDetailsPagerAdapter.Tab.IssueDate -> {
                            val activity = activity
                            if (activity != null) {
                                ServiceLocator.getInstance().analyticsTracker.screen_explore_publication_details(activity)
                            }
                        }
                        PublicationDetailsPagerAdapter.Tab.EditionsView -> {
                            val activity = activity
                            if (activity != null) {
                                ServiceLocator.getInstance().analyticsTracker.screen_explore_supplement_screen(activity)
                            }
                        }
                        PublicationDetailsPagerAdapter.Tab.SupplementsView -> {
                            val activity = activity
                            if (activity != null) {
                                ServiceLocator.getInstance().analyticsTracker.screen_explore_supplement_screen(activity)
                            }
                        }
                        PublicationDetailsPagerAdapter.Tab.OnlineStories -> {
                            val activity = activity
                            if (activity != null) {
                                ServiceLocator.getInstance().analyticsTracker.screen_explore_online_stories(activity)
                            }
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
        )
    }

    /**
     * Each click on the action menu button creates a new themed popup from actionMenuData,
     * anchored 16 below the button, and keeps it in actionWindow.
     */
    private fun initToolbarButtons() {
        if (isActionMenuEnabled) {
            actionMenuButton?.let {
                it.setOnClickListener {
                    val themedWindow = ListPopupWindowEx.createThemed(it.context)
                    themedWindow.setAdapter(CommonListItemBaseAdapter(it.context, actionMenuData))
                    themedWindow.anchorView = actionMenuButton
                    themedWindow.verticalOffset = 16
                    themedWindow.show()
                    actionWindow = themedWindow
                }
                it.visibility = View.VISIBLE
            }
        } else {
            calendarButton?.let {
                it.setOnClickListener { view ->
                    onCalendarPressed(view)
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * In isKyoskoymas builds the pager scrolls to the date. Otherwise the issue for that date
     * opens, waits until ready, and does not use the long payment flow.
     */
    private fun onDateSelected(date: Date?) {
        val info = NewspaperInfo()
        info.cid = viewModel.cid
        info.date = date
        if (appConfiguration.appBuild.isKyoskoymas) {
            (publicationDetailsViewPager?.adapter as? PublicationDetailsPagerAdapter)?.scrollToDate(date)
        } else {
            openNewspaper(info, true, false)
        }
    }

    /**
     * Opens the calendar as a dropdown below the view and binds the calendar view model when one
     * exists. A picked date comes back through onDateSelected.
     */
    private fun onCalendarPressed(view: View) {
        CalendarPopup(view.context, router, ::onDateSelected).also {
            it.showAsDropDown(view)
            viewModel.calendarViewModel?.let { viewModel -> it.bind(viewModel) }
        }
    }

    /**
     * When a newspaper is loaded, fills the service name (the selected service first) and schedule
     * before handing off. isLongPaymentFlow also marks the order as coming from subscribe-to-read.
     */
    fun openNewspaper(
        newspaperInfo: NewspaperInfo,
        openOnReady: Boolean,
        isLongPaymentFlow: Boolean,
        isSkipDownload: Boolean = false
    ) {
        viewModel.newspaper.value?.let {
            newspaperInfo.serviceName = viewModel.selectedService.value?.name ?: it.serviceName
            newspaperInfo.schedule = it.schedulePeriod
        }

        OpenNewspaperHelper.openNewspaper(
            activityAsBase, 
            OrderHelperBuilder.Options(newspaperInfo)
                .setWaitForReady(openOnReady)
                .setIsSkipDownload(isSkipDownload)
                .setLongPaymentFlow(isLongPaymentFlow)
                .setFromSubscribeToRead(isLongPaymentFlow)
        )
    }

    /**
     * Handles only the collections request code. The collection view opens only when both the
     * selected collection and its profile id are returned, after any popup controllers are closed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CollectionsRequestCode) {
            val collectionCid = data?.getStringExtra("COLLECTIONS_CID")
            val selectedCollection = data?.extras?.get("SELECTED_COLLECTION") as Collection?
            val selectedProfileId = data?.getStringExtra("SELECTED_COLLECTION_PROFILE_ID")

            if (selectedCollection != null && selectedProfileId != null) {
                dialogRouter?.closePopupViewControllers()
                ServiceLocator.getInstance().navigationController.openCollectionView(dialogRouter!!, collectionCid, selectedCollection, selectedProfileId)
            }
        }
    }

    companion object {
        /**
         * Request code for the collections result; other code can read it through
         * getCollectionsRequestCode.
         */
        private const val CollectionsRequestCode = 51001

        fun getCollectionsRequestCode(): Int {
            return CollectionsRequestCode
        }
    }
}
