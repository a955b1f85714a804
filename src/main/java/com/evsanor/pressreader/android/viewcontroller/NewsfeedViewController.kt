/*
 * Hosts the news feed reading surface (a SmartFlowView from the layout) together with a child
 * router, inside a Conductor controller. When the view is created, the launch intent decides the
 * starting mode, the view model is set up, and then the reading view is initialised and given a
 * listener. Listener callbacks from the reading view hide the progress view, keep this
 * controller's mode in step with the view, open comments or onboarding, and on tablets may ask
 * once to make the feed the start screen. Activity and attach events start and stop reading
 * statistics, and onDestroyView releases every view reference. Back presses go first to the child
 * router, then to the reading view, and an onboarding result that reports changes reloads top
 * news.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.net.GiftService
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.permissions.PermissionHelper
import com.evsanor.pressreader.android.reading.SmartFlowView
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewController
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * Builds the controller from a Conductor arguments bundle; the launch data it reads comes from the
 * separate intent field.
 */
class NewsfeedViewController(arguments: Bundle?) :
    BaseViewController(arguments), EmptyUserInterestsViewController.Listener {

    constructor() : this(null)

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private lateinit var viewModel: ArticlesViewViewModel

    private var splashDialog: View? = null
    private var smartFlowView: SmartFlowView? = null
    private var toolbarAnimation = false
    /**
     * Set only by the Intent constructor and null otherwise; it lives in this instance and is
     * never put into the arguments bundle.
     */
    var intent: Intent? = null
    private var routerContainer: ViewGroup? = null
    private var childRouter: Router? = null
    /**
     * Assigned in onCreateView before anything reads it, and later replaced by the listener
     * callbacks and reloadTopNews.
     */
    lateinit var mode: ArticleHtmlController.Mode
    /**
     * Passed with every onboarding launch so that onActivityResult can tell the onboarding result
     * apart.
     */
    private val ONBOARDING_REQUEST_CODE = 20005

    constructor(intent: Intent) : this() {
        this.intent = intent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection must run before initializeViewModel, which reads the injected factory.
        ConductorInjection.component?.inject(this)

        val view = inflater.inflate(R.layout.newsfeed, container, false)
        splashDialog = view.findViewById(R.id.progress_bar)
        mode = ArticleHtmlController.Mode.TopNews
        // A "mode" extra must name an ArticleHtmlController.Mode constant exactly, or valueOf
        // throws.
        if (intent?.hasExtra("mode") == true) {
            mode = ArticleHtmlController.Mode.valueOf(intent!!.getStringExtra("mode")!!)
        }
        var profileId = intent?.getStringExtra("profileId")
        // A non-empty profileId overrides any "mode" extra and forces Profile mode; the mode must
        // be settled before initializeViewModel, which compares it with the default home mode.
        if (!TextUtils.isEmpty(profileId)) {
            mode = ArticleHtmlController.Mode.Profile

            claimGiftCampaign()
        }
        initializeViewModel()

        var articleId = intent?.getStringExtra("articleId")
        initSmartFlowView(view, articleId, profileId)
        initChildRouter(view)

        return view
    }

    private fun initializeViewModel() {
        // Scoped to this controller's own viewModelStore, so the same instance is handed back
        // while that store lives.
        viewModel = ViewModelProvider(this.viewModelStore, viewModelProvider).get(ArticlesViewViewModel::class.java)
        viewModel.shouldRequestUpdateCreditCardForService.observe(viewLifecycleOwner, Observer {
            it?.let { service ->
                viewModel.shouldRequestUpdateCreditCardForService.value = null
                UpdateCreditCardHelper.askToUpdateBillingInfo(service, this)
            }
        })

        // The credit card check runs only when the starting mode's name equals the navigation
        // controller's default home mode.
        if (mode.name == ServiceLocator.getInstance().navigationController.defaultHomeMode) {
            viewModel.checkIfUpdateCreditCardNeeded()
        }
    }

    private fun initChildRouter(view: View) {
        routerContainer = view.findViewById(R.id.child_viewcontroller_container)
        routerContainer?.let { routerContainer ->
            childRouter = getChildRouter(routerContainer)
            // A router restored with an existing backstack keeps it; an empty placeholder root is
            // set only when none exists, so anything pushed later sits above it.
            if (!childRouter!!.hasRootController()) {
                childRouter!!.setRoot(
                    RouterTransaction.with(
                        EmptyViewController()
                    )
                )
            }
        }
    }

    private fun initSmartFlowView(rootView: View, articleId: String?, profileId: String?) {
        // The layout's webview id must inflate to a SmartFlowView, or this cast throws.
        smartFlowView = rootView.findViewById<View>(R.id.webview) as SmartFlowView
        if (smartFlowView is NativeSmartFlow) {
            (smartFlowView as NativeSmartFlow).allowDismissRoot = false
        }

        // Depends on viewModel, so initializeViewModel has to run first; the article id may be
        // null.
        smartFlowView!!.init(
            mode, null, SmartFlowViewInitParams(articleId), viewLifecycleOwner, viewModel, router
        )

        smartFlowView!!.setListener(object : ArticleHtmlWebViewRoot.Listener() {
            override fun onScriptReady() {
                super.onScriptReady()
                // The work is posted to the UI thread and skipped when the activity is finishing
                // or gone, since a null activity makes the comparison false.
                activity?.runOnUiThread {
                    if (activity?.isFinishing == false) {
                        hideSplashScreen()
                    }
                }
            }

            override fun onTextViewReady() {
                activity?.runOnUiThread {
                    if (activity?.isFinishing == false) {
                        askSetAsDefault(rootView)
                    }
                }
            }

            override fun onBackPressed() {
                NavigationController.getActivity<android.app.Activity>(rootView.context)?.onBackPressed()
            }

            override fun showCommentsView(article: Article) {
                smartFlowView?.openComments(article)
            }

            override fun showCreatePost() {
                ServiceLocator.getInstance().navigationController.openCreatePost(dialogRouter)
            }

            override fun showCommentsReply(article: Article, comment: Comment) {
                smartFlowView?.openCommentReply(article, comment)
            }

            // An empty title is ignored; otherwise the action bar is shown and the controller's
            // mode is copied from the view.
            override fun updateTitleBar(titleBar: String, supportMainMenu: Boolean) {
                if (!TextUtils.isEmpty(titleBar)) {
                    activity?.runOnUiThread {
                        showActionBar(true)
                        smartFlowView?.let {
                            if (mode != it.mode) {
                                mode = it.mode
                            }
                        }
                    }
                }
            }

            // Keeping mode in sync lets onAttach highlight the matching navigation button.
            override fun onRootOpened(m: ArticleHtmlController.Mode) {
                if (mode != m) {
                    mode = m
                }
            }

            override fun showEditInterests() {
                this@NewsfeedViewController.showEditInterests()
            }

            override fun showEditPublications() {
                openOnboarding("MODE_EDIT_PUBLICATIONS")
            }

            override fun showOnboarding(onlyAddInterests: Boolean) {
                openOnboarding(if (onlyAddInterests) "MODE_ADD_INTERESTS" else null)
            }
        })

        // With a profile id, the bookmark id from the same intent is passed along; in Profile mode
        // without one, openProfile receives null.
        if (!profileId.isNullOrEmpty()) {
            val bookmarkId = intent?.getStringExtra("bookmarkId")
            smartFlowView?.openProfile(profileId, bookmarkId)
        } else {
            if (mode == ArticleHtmlController.Mode.Profile) {
                smartFlowView?.openProfile(null)
            }
        }
    }

    /**
     * Bookmarks mode highlights BOOKMARKS, and every other mode highlights HOME.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        if (mode == ArticleHtmlController.Mode.Bookmarks) {
            navController.setNavigationButtonActive(
                this,
                NavigationBarController.NavigationBarButtonName.BOOKMARKS
            )
        } else {
            navController.setNavigationButtonActive(
                this,
                NavigationBarController.NavigationBarButtonName.HOME
            )
        }
        if (smartFlowView != null) {
            smartFlowView!!.resumeTimers()
            smartFlowView!!.readingStatStartStop(true)
        }
    }

    /**
     * Reading statistics stop while the activity is paused and restart on resume, before the base
     * class handles each event.
     */
    override fun onActivityPaused(activity: Activity) {
        if (smartFlowView != null) {
            smartFlowView!!.readingStatStartStop(false)
        }
        super.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (smartFlowView != null) {
            smartFlowView!!.readingStatStartStop(true)
        }
        super.onActivityResumed(activity)
    }

    override fun onDestroyView(view: View) {
        // The references are cleared because the controller can outlive its view; a later
        // onCreateView assigns them again.
        super.onDestroyView(view)
        if (smartFlowView != null) {
            smartFlowView!!.destroy()
            smartFlowView = null
        }
        splashDialog = null
        routerContainer = null
        childRouter = null
    }

    /**
     * Allocates the gift campaign passed in the host activity's intent, if any,
     * and shows an error dialog when allocation fails.
     */
    private fun claimGiftCampaign() {
        // Reads the host activity's intent, not this controller's intent field, so both must carry
        // the profile data for a gift to be claimed.
        activity?.let { host ->
            val campaignId = host.intent?.getStringExtra("campaignId")
            if (!TextUtils.isEmpty(campaignId)) {
                val accountId = host.intent?.getStringExtra("profileId")
                val cid = host.intent?.getStringExtra("cid")
                // A successful allocation does nothing further; only a failure shows an alert, on
                // the main thread, built from the error's message.
                GiftService.allocateGift(campaignId, accountId, cid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                        },
                        { t ->
                            ServiceLocator.getInstance().userNotification.createAlertDialog(
                                host, host.getString(R.string.error_dialog_title), t.message
                            ).show()
                        }
                    )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Top news reloads only when onboarding returns RESULT_HAS_CHANGES as true; every result,
        // whatever its code, is still passed to the reading view.
        if (requestCode == ONBOARDING_REQUEST_CODE && data?.getBooleanExtra("RESULT_HAS_CHANGES", false) == true) {
            reloadTopNews()
        }
        smartFlowView?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for any request code: it reloads when fine location is granted, or when the helper
        // reports that no rationale should be shown.
        if (PermissionHelper.hasPermission(
                ServiceLocator.getInstance().context, Manifest.permission.ACCESS_FINE_LOCATION
            ) || !PermissionHelper.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            reloadTopNews()
        }
    }

    /**
     * Pops the child router back to its placeholder root and resets the mode; a native view shows
     * top news, a web root reloads its active view, and any other view type is left as it is.
     */
    fun reloadTopNews() {
        childRouter?.popToRoot()
        mode = ArticleHtmlController.Mode.TopNews
        val view = smartFlowView
        if (view is NativeSmartFlow) {
            view.showTopNews(
                null,
                true
            )
        } else if (view is ArticleHtmlWebViewRoot) {
            view.reloadActiveView()
        }
    }

    fun showActionBar(show: Boolean) {
        // Runs only while toolbarAnimation is true, and clears it so the slide plays once.
        if (show && toolbarAnimation) {
            toolbarAnimation = false
            val toolbarHeight =
                resources?.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)
                    ?: 0
            // Index 0 holds the tablet toolbar's first child and index 1 holds the menu actions.
            val views = arrayOfNulls<View>(2)
            views[0] =
                (if (GlobalConfiguration.isTablet()) (smartFlowView as ArticleHtmlWebViewRoot?)!!.toolBar.getChildAt(0) else null)!!
            views[1] = (smartFlowView as View).findViewById<View>(R.id.menu_actions)
            for (view in views) {
                if (view != null && view.visibility == View.VISIBLE) {
                    view.translationY = -toolbarHeight.toFloat()
                }
            }
            // Each visible view starts one toolbar height above its place and slides down over 300
            // ms; with both views visible they start after 100 ms and 200 ms, so they stagger.
            var delay = 100
            for (view in views) {
                if (view != null && view.visibility == View.VISIBLE) {
                    view.animate().translationY(0f).setDuration(300).setStartDelay(delay.toLong())
                    delay += 100
                }
            }
        }
    }

    /**
     * Also tries the action bar slide; the progress view is hidden once and its reference dropped,
     * so later calls skip it.
     */
    private fun hideSplashScreen() {
        showActionBar(true)
        if (splashDialog != null) {
            splashDialog!!.visibility = View.GONE
            splashDialog = null
        }
    }

    /**
     * Once false, the start screen prompt is never shown again by this controller instance.
     */
    private var ask = true

    /**
     * Asks only on tablets, in TopNews, and while the start screen isn't already "Newsfeed".
     * startScreenAsk -1 is moved to 1 without showing anything, so the popup first appears on a
     * later call; 1 shows it; any other value, such as the 0 stored by "No", shows nothing.
     */
    private fun askSetAsDefault(view: View) {
        if (ask && GlobalConfiguration.isTablet()) {
            if (smartFlowView?.mode == ArticleHtmlController.Mode.TopNews) {
                if (ServiceLocator.getInstance()
                        .userSettings.startScreen != "Newsfeed"
                ) {
                    val startScreenAsk =
                        ServiceLocator.getInstance().userSettings.startScreenAsk
                    if (startScreenAsk == -1) {
                        ServiceLocator.getInstance().userSettings.startScreenAsk = 1
                        return
                    } else if (startScreenAsk == 1) {
                        ask = false
                        val popup = view.findViewById<View>(R.id.popup)
                        val tint = view.findViewById<View>(R.id.tint)
                        // Measuring with unspecified specs gives the popup's natural height before
                        // layout; that height is the distance the show and hide slides travel.
                        popup.measure(0, 0)
                        val h = popup.measuredHeight
                        popup.findViewById<View>(R.id.btn_yes)?.setOnClickListener {
                            popup.startAnimation(
                                createHideAnimation(
                                    h,
                                    tint,
                                    popup
                                )
                            )
                            // Choosing "Newsfeed" also ends future prompts through the start
                            // screen check above.
                            ServiceLocator.getInstance()
                                .userSettings.startScreen = "Newsfeed"
                        }
                        popup.findViewById<View>(R.id.btn_no)?.setOnClickListener {
                            popup.startAnimation(
                                createHideAnimation(
                                    h,
                                    tint,
                                    popup
                                )
                            )
                            ServiceLocator.getInstance().userSettings.startScreenAsk = 0
                        }
                        // Returns false, so the touch that hides the popup is not consumed.
                        tint.setOnTouchListener { _: View?, _: MotionEvent? ->
                            popup.startAnimation(
                                createHideAnimation(h, tint, popup)
                            )
                            false
                        }
                        // The popup rises from its own height below into place over one second,
                        // and the tint appears only after the slide ends.
                        val a: Animation = TranslateAnimation(0f, 0f, h.toFloat(), 0f)
                        a.duration = 1000L
                        a.interpolator = DecelerateInterpolator()
                        a.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                tint!!.visibility = View.VISIBLE
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                        popup.startAnimation(a)
                        popup.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun createHideAnimation(
        height: Int,
        tint: View,
        popup: View
    ): TranslateAnimation {
        // The tint disappears at once when the hide begins, while the popup slides down by its
        // height over 500 ms and is hidden at the end.
        val a: Animation = TranslateAnimation(0f, 0f, 0f, height.toFloat())
        a.interpolator = AccelerateInterpolator()
        a.duration = 500L
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                tint.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {
                popup.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return a as TranslateAnimation
    }

    override fun handleBack(): Boolean {
        var handled = false
        // The child router gets the back press only when something sits above its placeholder
        // root.
        if (childRouter != null && childRouter!!.backstackSize > 1) {
            handled = childRouter!!.handleBack()
        }
        val hasSearchText = (smartFlowView as? NativeSmartFlow)?.hasSearchText() == true
        // Otherwise the reading view takes it if it can go back or a native view holds search
        // text; returning false leaves the back press to the caller.
        if (!handled && (smartFlowView?.canGoBack() == true || hasSearchText)) {
            smartFlowView?.onBackPressed()
            handled = true
        }
        return handled
    }

    override fun onNavigateUp() {
        super.onNavigateUp()
        // Up navigation reuses the back logic, and its result is ignored.
        handleBack()
    }

    override fun getInitialArg(): Any? {
        return intent
    }

    /**
     * Called through the empty interests listener, and it opens onboarding in add-interests mode.
     */
    override fun openOnboarding() {
        openOnboarding("MODE_ADD_INTERESTS")
    }

    fun showEditInterests() {
        openOnboarding("MODE_EDIT_INTERESTS")
    }

    private fun openEmptyViewController() {
        EmptyUserInterestsViewController(Bundle()).apply {
            retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
            childRouter?.pushController(RouterTransaction.with(this))
        }
    }

    /**
     * A null mode leaves MODE_KEY out, while the destination is always the home screen.
     */
    private fun openOnboarding(mode: String?) {
        val bundle = Bundle()
        mode?.let { bundle.putString("MODE_KEY", it) }
        bundle.putString("DESTINATION_SCREEN_KEY", "DESTINATION_SCREEN_HOME")
        pageController.openOnboarding(dialogRouter, bundle, ONBOARDING_REQUEST_CODE)
    }
}
