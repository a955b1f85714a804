/*
 * Runs the downloaded-issues library screen. It shows either the top-level list or, when the args
 * carry a non-empty "cid", the detail list for one title. onCreateView injects dependencies,
 * obtains two view models from this controller's view model store, initializes the downloaded view
 * model with cid and date, and only then inflates the layout. It wires LiveData observers for
 * one-shot events and Rx subscriptions, added to `subscription`, for edit mode, item changes,
 * view-mode events and navigation. The filter UI is a sliding fullscreen panel or a dropdown
 * popup, depending on which layout was inflated. The grid/list choice is persisted in UserSettings
 * and rebinds the downloads view whenever it changes.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.localstore.settings.UserSettings
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.mylibrary.GoToNewOrder
import com.evsanor.pressreader.android.mylibrary.GoToPageView
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.reading.SmartFlowView
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.settings.GeneralFragment
import com.evsanor.pressreader.android.v2.events.DownloadViewModeEvent
import com.evsanor.pressreader.android.view.ListPopupWindowEx
import com.evsanor.pressreader.android.view.listview.CommonListItem
import com.evsanor.pressreader.android.view.listview.RadioListItemBaseAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

open class MyLibraryViewController : BaseMyLibraryViewController {

    /**
     * Key passed to UserSettings when reading and writing this screen's view mode.
     */
    private val modeTag = "MyLibrary"
    
    /**
     * Both getters read args on every access and are null when no "cid" or "date" was supplied,
     * for example through the no-arg constructor.
     */
    private val cid get() = args.getString("cid")
    private val date get() = args.getString("date")

    /**
     * Set by the inject call at the top of onCreateView; configureSearch reads it, so it must not
     * be touched before that call.
     */
    @Inject lateinit var appConfiguration: AppConfiguration
    @Inject lateinit var viewModelProvider: ViewModelProvider.Factory
    private lateinit var articlesViewViewModel: ArticlesViewViewModel
    private lateinit var viewModel: DownloadedViewViewModel
    /**
     * Kept so updateFilterPanelVisibility can toggle it; onDestroyView clears it so no reference
     * to a destroyed view survives.
     */
    private var filterPanel: DownloadedFilterPanelView? = null
    /**
     * Visibility the inflated layout gave the panel. It is restored when the list has content
     * outside details, so a layout that hides the panel keeps it hidden.
     */
    private var initialFilterPanelVisibility = View.GONE
    private var filterPanelMenu: View? = null
    /**
     * Remembered so the openMore observer can dismiss an open popup before navigating.
     */
    private var downloadedFilterPopup: DownloadedFilterPopup? = null
    /**
     * Chooses between sliding the fullscreen panel closed and dismissing the popup, both in the
     * openMore observer and in handleBack.
     */
    private var isFilterPanelFullscreen = false
    /**
     * Computed once at construction from the args. It is true only for a non-empty "cid", such as
     * the one the openMore observer puts in the Bundle it passes on.
     */
    private val isInDetails = !cid.isNullOrEmpty()

    internal var smartFlowView: SmartFlowView? = null

    //region BaseMyLibraryViewController impl

    override fun getTitle(): String? = args.getString("title") ?: getString(R.string.downloaded)

    //endregion

    //region visibility/dataset checks

    private fun updateFilterPanelVisibility(isListEmpty: Boolean) {
        // Does nothing when the layout has no filter panel or after onDestroyView has cleared it.
        filterPanel.apply {
            this?.visibility = when {
                // Example: with one item onCreateView passes true, so the panel is GONE. With five
                // items outside details, the inflated visibility comes back.
                isInDetails || isListEmpty -> View.GONE
                else -> initialFilterPanelVisibility
            }
        }
    }

    /**
     * If the layout contains filter_panel, the fullscreen container slides vertically. Otherwise a
     * new DownloadedFilterPopup is shown below tv_filter_panel, and isVisible is not consulted in
     * that branch.
     */
    private fun setFullscreenFilterPanelVisibility(isVisible: Boolean) {
        // Returns without effect before the view exists or after it has been destroyed.
        val root = view ?: return
        val filterPanel = root.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)
        val filterPanelContainer = root.findViewById<View>(R.id.filter_panel_container)
        val filterPanelFullscreenContainer = root.findViewById<View>(R.id.filter_panel_fullscreen_container)

        if (filterPanel != null) {
            // slide the fullscreen panel in from / out to the bottom of the screen
            val height = view?.height?.toFloat() ?: 0f
            // Example: a view 1200 px high slides the container from 1200 to 0 when showing and
            // from 0 to 1200 when hiding.
            val translationFrom = if (isVisible) height else .0f
            val translationTo = if (isVisible) .0f else height
            ObjectAnimator.ofFloat(root.findViewById(R.id.filter_panel_fullscreen_container), "translationY", translationFrom, translationTo)
                    .setDuration(250).apply { interpolator = AccelerateDecelerateInterpolator() }.also {
                        // When showing, the views become VISIBLE at animation start so the
                        // slide-in can be seen. When hiding, they turn GONE only at the end, after
                        // the slide-out has played.
                        if (isVisible) it.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animator: Animator) {}
                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationStart(animator: Animator) {
                                filterPanel.visibility = View.VISIBLE
                                filterPanelContainer.visibility = View.VISIBLE
                                filterPanelFullscreenContainer.visibility = View.VISIBLE
                            }

                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                        else it.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animator: Animator) {
                                filterPanel.visibility = View.GONE
                                filterPanelContainer.visibility = View.GONE
                                filterPanelFullscreenContainer.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationStart(animator: Animator) {}
                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                    }.start()

        } else {
            // Replaces any earlier reference; the popup is bound to the same view model as the
            // panel.
            downloadedFilterPopup = DownloadedFilterPopup(root.context).apply {
                bind(viewModel)
                showAsDropDown(root.findViewById(R.id.tv_filter_panel))
            }
        }
    }

    //endregion

    //region Context menu

    private fun updateContextMenu(root: View) = root.findViewById<ImageView>(R.id.menu).setOnClickListener {
        val options = ListPopupWindowEx.createThemed(root.context)

        val adapterData = mutableListOf<CommonListItem>()
        adapterData.add(CommonListItem(1, 0, root.context.getString(R.string.view), null, null))
        // Checked when it matches the stored mode. Selecting it posts a DownloadViewModeEvent
        // rather than writing mode directly; the subscription in onCreateView turns the event into
        // the mode assignment.
        val listModeItem = CommonListItem(0, R.drawable.am_view_list, root.context.getString(R.string.list), null, mode == ViewMode.List) { _, _, _ ->
            options.dismiss()
            RxBus.getDefault().postEvent(DownloadViewModeEvent(ViewMode.List))
        }
        adapterData.add(listModeItem)

        val gridModeItem = CommonListItem(0, R.drawable.am_view_grid, root.context.getString(R.string.grid), null, mode == ViewMode.Grid) { _, _, _ ->
            options.dismiss()
            RxBus.getDefault().postEvent(DownloadViewModeEvent(ViewMode.Grid))
        }
        adapterData.add(gridModeItem)

        adapterData.add(CommonListItem(1, 0, root.context.getString(R.string.main_settings), null, null))

        val editItem = CommonListItem(0, R.drawable.i_edit_dark, root.context.getString(R.string.edit), null) { _, _, _ ->
            options.dismiss()
            viewModel.setEditMode(true)
        }.also {
            // Edit is disabled while items has no value or holds an empty list.
            it.setEnabled(viewModel.items.value.isNullOrEmpty().not())
            it.setCustomLayoutId(R.layout.menu_list_item_light)
        }
        adapterData.add(editItem)

        val cleanupItem = CommonListItem(0, R.drawable.am_removeissues, root.context.getString(R.string.pref_cleanup), null, false) { _, _, _ ->
            options.dismiss()
            showCleanupDialog()
        }
        val autoCleanUp = ServiceLocator.getInstance().userSettings.autoCleanUp
        // -1 is shown as the "never" text, matching the value the cleanup dialog stores for its
        // first choice. Any other value, e.g. 5, is formatted into keep_back_issues.
        cleanupItem.setCounter(if (autoCleanUp == -1) root.context.getString(R.string.cleanup_never) else root.context.getString(R.string.keep_back_issues, autoCleanUp))
        cleanupItem.setCustomLayoutId(R.layout.menu_list_item_light)
        adapterData.add(cleanupItem)

        options.setAdapter(RadioListItemBaseAdapter(root.context, adapterData))
        options.setAnchorView(root.findViewById(R.id.menu))
        options.setVerticalOffset(GlobalConfiguration.getDimensionSize(16))
        options.show()
    }

    /**
     * Requires an attached activity and does nothing otherwise.
     */
    private fun showCleanupDialog() {
        activity?.apply {
            val dialogBuilder = AlertDialog.Builder(this, R.style.Theme_Pressreader_Dark_Dialog_Alert)
            dialogBuilder.setTitle(R.string.pref_cleanup)
            val autoCleanUpPeriods = GeneralFragment.AutoCleanUpPeriods()
            dialogBuilder.setSingleChoiceItems(autoCleanUpPeriods.autoCleanUpStrings,
                    autoCleanUpPeriods.getAutoCleanUpIndex(ServiceLocator.getInstance().userSettings.autoCleanUp)) { dialog, i ->
                dialog.dismiss()
                // Choice 0 is stored as -1. Choice i maps to autoCleanUpPeriods[i - 1], so picking
                // index 2 stores the period at index 1.
                val newAutoCleanUp =
                        if (i == 0) -1
                        else autoCleanUpPeriods.autoCleanUpPeriods[i - 1]
                ServiceLocator.getInstance().userSettings.setAutoCleanUp(newAutoCleanUp)
                // Runs a cleanup right away, so the new limit applies without waiting.
                ServiceLocator.getInstance().myLibraryCatalog.autoCleanUp()
            }
            dialogBuilder.setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            dialogBuilder.show()
        }
    }

    //endregion

    //region life cycle

    constructor() : this(null as Bundle?)

    /**
     * The intent's extras become the args, so the "cid", "date" and "title" extras drive this
     * screen.
     */
    constructor(intent: Intent) : this(intent.extras)

    constructor(args: Bundle?) : super(args)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Must run first, because viewModelProvider is used on the next lines and appConfiguration
        // is used in configureSearch.
        PublicationsControllerComponent.component.inject(this)

        // The mode setter uses viewModel, which is assigned just below. That is safe here because
        // an event only arrives once the context menu has been opened.
        subscription.add(RxBus.getDefault().observerFor(DownloadViewModeEvent::class.java).subscribe { event -> mode = event.mode })
        articlesViewViewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(ArticlesViewViewModel::class.java)
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(DownloadedViewViewModel::class.java)

        // At the top level both cid and date are null.
        viewModel.init(cid, date)

        viewModel.openMore.observe(viewLifecycleOwner) { myLibraryItem ->
            if (myLibraryItem != null) {
                // Resetting to null makes the event one-shot. Otherwise LiveData redelivering the
                // last value to a new observer would reopen the details screen.
                viewModel.openMore.value = null
                if (isFilterPanelFullscreen) setFullscreenFilterPanelVisibility(false) else downloadedFilterPopup?.dismiss()
                // The child screen receives the item's cid, which makes isInDetails true there.
                pageController.openViewControllerOrNavigateUp(router, MyLibraryViewControllerDetails::class.java, Bundle().apply {
                    putString("cid", myLibraryItem.cid)
                    putString("title", myLibraryItem.title)
                })
            }
        }

        viewModel.shouldRequestUpdateCreditCardForService.observe(viewLifecycleOwner) { service ->
            if (service != null) {
                // Cleared for the same one-shot reason as openMore before the billing prompt is
                // shown.
                viewModel.shouldRequestUpdateCreditCardForService.value = null
                UpdateCreditCardHelper.askToUpdateBillingInfo(service, this)
            }
        }

        val root = inflater.inflate(R.layout.viewcontroller_mylibrary, container, false)

        // Only the fullscreen layout variant contains filter_panel_container.
        isFilterPanelFullscreen = root.findViewById<View>(R.id.filter_panel_container) != null

        subscription.add(viewModel.editMode.subscribe { isEditMode ->
            root.findViewById<View>(R.id.actions_toolbar).visibility = if (isEditMode) View.VISIBLE else View.GONE
            root.findViewById<View>(R.id.main_toolbar).visibility = if (isEditMode) View.GONE else View.VISIBLE
        })
        root.findViewById<ToolbarActionsView>(R.id.actions_toolbar).bind(viewModel)

        // The back arrow appears only in details, since the top-level list is reached from the
        // navigation bar.
        val hideBack = !isInDetails

        filterPanel = root.findViewById(R.id.filter_panel)
        // Layout variants use different ids for the menu that opens the filter.
        filterPanelMenu = root.findViewById(R.id.tv_filter_panel) ?: root.findViewById(R.id.filter_panel_menu)
        with(filterPanel) {
            initialFilterPanelVisibility = this?.visibility ?: View.GONE
        }
        // Before the first load items may have no value, which counts as 0 and hides the panel.
        updateFilterPanelVisibility((viewModel.items.value?.size ?: 0) <= 1)

        filterPanel?.bind(viewModel)
        root.findViewById<View>(R.id.tv_all_downloaded)?.setOnClickListener { setFullscreenFilterPanelVisibility(false) }
        root.findViewById<View>(R.id.filter_panel_fullscreen_container)?.setOnClickListener { setFullscreenFilterPanelVisibility(false) }
        // do not use collapsing title behavior
        root.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).isTitleEnabled = false
        root.findViewById<Toolbar>(R.id.main_toolbar).also { toolbar ->
            toolbar.navigationIcon = if (hideBack) null else root.resources.getDrawable(R.drawable.ic_arrow_back_white_24dp, null)
            toolbar.title = title
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }

        // Emits true when the items span at most one distinct cid; with a single title there is
        // nothing to filter by. Example: three issues of one cid give 1, so the menu is hidden.
        // distinct() passes only changes through.
        subscription.add(viewModel.items
                .map { it.map { issue -> issue.cid }.distinct().size <= 1 }
                .distinct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isEmpty ->
                    filterPanelMenu?.visibility = if (isEmpty || isInDetails) View.GONE else View.VISIBLE
                    // With no filter choices the click listener is removed as well as the view
                    // hidden.
                    if (isEmpty) filterPanelMenu?.setOnClickListener(null)
                    else filterPanelMenu?.setOnClickListener {
                        // isInEditMode is View's layout-editor flag, not the view model's edit
                        // mode.
                        if (!isInDetails && !root.isInEditMode) {
                            // On tablets a click always shows the panel. On phones it shows the
                            // panel only if filter_panel is not already visible.
                            val isFilterFullscreenVisible = GlobalConfiguration.isTablet() || root.findViewById<DownloadedFilterPanelView>(R.id.filter_panel).visibility != View.VISIBLE
                            setFullscreenFilterPanelVisibility(isFilterFullscreenVisible)
                        }
                    }
                })

        updateContextMenu(root)
        // Rebuilding on each emission keeps the Edit item's enabled state in step with the list.
        subscription.add(viewModel.items.observeOn(AndroidSchedulers.mainThread()).subscribe { updateContextMenu(root) })

        val downloadsView = root.findViewById<DownloadedView>(R.id.downloads_view)
        // The setter of mode rebinds this view with the new mode.
        downloadsView.bind(viewModel, mode, subscription)

        configureSearch(root.findViewById(R.id.filterPanelSearch), root)

        // GoToNewOrder opens the order flow through dialogRouter; GoToPageView opens the
        // downloaded issue for its issue date.
        subscription.add(viewModel.downloadedNavigation
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { navigation ->
                    when (navigation) {
                        is GoToNewOrder -> ServiceLocator.getInstance().navigationController.openNewOrder(dialogRouter, navigation.cid, null, navigation.date, navigation.forceDownload,-1)
                        is GoToPageView -> OpenNewspaperHelper.openMyLibraryNewspaper(activityAsBase, navigation.cid, navigation.myLibraryItem.issueDate)
                    }
                })
        return root
    }

    /**
     * Marks the My Library navigation button, requests catalog messages, records analytics and
     * cancels the downloaded notification before the base attach logic runs.
     */
    override fun onAttach(view: View) {
        navController.setNavigationButtonActive(this, NavigationBarController.NavigationBarButtonName.MY_LIBRARY)
        ServiceLocator.getInstance().myLibraryCatalog.getMessagesAsync()
        activity?.apply {
            ServiceLocator.getInstance().analyticsTracker.PR_Downloaded(this)
            (getSystemService(android.content.Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(DownloadService.NOTIFICATION_DOWNLOADED_ID)
        }

        super.onAttach(view)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Destroys the web view root configureSearch created. Nulling it lets a recreated view
        // inflate a fresh one, because configureSearch only builds it when it is null.
        smartFlowView?.destroy()
        smartFlowView = null
        filterPanel = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
    }

    /**
     * Has no backing field: every read goes to UserSettings and defaults to Grid. The setter
     * persists the value, then rebuilds the menu and rebinds the downloads view if a view exists.
     */
    private var mode: ViewMode
        get() = UserSettings.getNewspapersViewMode(modeTag, ViewMode.Grid)
        set(value) {
            UserSettings.setNewspapersViewMode(value, modeTag)
            // Reapplies this controller's cid to the view model before the rebind.
            viewModel.cid = cid
            view?.also {
                updateContextMenu(it)
                it.findViewById<DownloadedView>(R.id.downloads_view).bind(viewModel, value, subscription)
            }
        }
    //endregion

    //region Search functionality

    private fun configureSearch(searchView: SearchView?, root: View) {
        // Search is offered only when the smart search feature is on and the offline flag is
        // false.
        val isOfflineMode = ServiceLocator.getInstance().serviceReachability.isOfflineAvailable
        val isSmartSearchEnabled = appConfiguration.features.isSmartSearchEnabled
        val isSearchAvailable = isSmartSearchEnabled && !isOfflineMode
        root.findViewById<View>(R.id.search)?.apply {
            // Opens the search screen with an empty filter.
            setOnClickListener { pageController.openSearch(router, true, createEmptyFilter(), false) }
            visibility = if (isSearchAvailable) View.VISIBLE else View.GONE
        }

        searchView?.apply {
            visibility = if (isSearchAvailable) View.VISIBLE else View.INVISIBLE
            visibility = View.INVISIBLE
            setHint(resources.getString(R.string.main_search))
            if (isSearchAvailable) restoreText()
        }

        // The smart flow root is created lazily and only once per view, guarded by the null check.
        if (searchView != null && searchView.visibility == View.VISIBLE) {
            if (smartFlowView == null) {
                // A ViewStub can inflate only once; later lookups of the stub return null and the
                // safe call skips them.
                root.findViewById<ViewStub>(R.id.viewStubArticleHtmlWebViewRoot)?.inflate()
                root.findViewById<View>(R.id.articleViewHTMLRoot)?.also { smartFlowView = it as SmartFlowView }
                smartFlowView?.apply {
                    visibility = View.INVISIBLE
                    setMyLibraryClickFinish(false)
                    setListener(object : ArticleHtmlWebViewRoot.Listener() {
                        // Closing an article puts the search view's previous text back.
                        override fun onHide(article: Article?, finish: Boolean, zoomArticle: Boolean) {
                            searchView.restoreText()
                        }

                        override fun onBackPressed() {
                            smartFlowView?.hide()
                        }

                        override fun showCommentsView(article: Article) {
                            smartFlowView?.openComments(article)
                        }

                        override fun onVisibilityChanged() {
                            activityAsBase?.supportInvalidateOptionsMenu()
                        }
                    })
                    searchView.setSmartFlowView(this).also {
                        // Search submissions are shown in the smart flow on the UI thread. The
                        // listener returns false once the smart flow has been destroyed.
                        searchView.controller.setListener { searchParams ->
                            val smartFlow = smartFlowView ?: return@setListener false
                            this@MyLibraryViewController.activity?.runOnUiThread {
                                smartFlow.showSearch(searchParams)
                            }
                            true
                        }

                    }
                    // init runs after the listener and search view are connected, in Search mode
                    // with default parameters.
                    init(ArticleHtmlController.Mode.Search, null, SmartFlowViewInitParams(), viewLifecycleOwner, articlesViewViewModel, router)
                }
            }
        }
    }

    //endregion

    //region BackPressedListener

    override fun handleBack(): Boolean {
        // An open fullscreen filter panel is closed first, then a visible smart flow; false leaves
        // the back press to the caller.
        if (isFilterPanelFullscreen && view?.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)?.visibility == View.VISIBLE) {
            setFullscreenFilterPanelVisibility(false)
            return true
        }
        smartFlowView?.apply {
            if (visibility == View.VISIBLE) {
                onBackPressed()
                return true
            }
        }
        return false
    }

    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards activity results to the smart flow view, if one was created.
        smartFlowView?.onActivityResult(requestCode, resultCode, data)
    }
}
