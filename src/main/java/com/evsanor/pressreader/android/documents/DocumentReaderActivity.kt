/*
 * Opens one library document item in a full-screen page reader and keeps the reader in sync with
 * downloads, orientation and user input. onCreate finds the item from intent extras or saved
 * state, sets up the toolbars, page sliders and a ViewSwitcher holding a single-page and a
 * double-page render view, and then starts an asynchronous layout load. Once the layout arrives,
 * the display mode is chosen from orientation, per-item user settings and a page-proportion check.
 * While resumed, the activity listens on the PageViewEvent and DownloadEvent streams to react to
 * toolbar actions and newly downloaded pages, and it drops these subscriptions in onPause. Toolbar
 * hiding is done by two runnables posted on a shared handler, which touches, clicks and lifecycle
 * calls cancel. A Conductor router hosts overlay controllers, and the top one gets the first
 * chance at key, back, result and permission events.
 */
package com.evsanor.pressreader.android.documents

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.DataStorageHelper
import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.core.downloading.DownloadTask
import com.evsanor.pressreader.android.core.events.DownloadEvent
import com.evsanor.pressreader.android.core.events.MyLibraryItemChangedEvent
import com.evsanor.pressreader.android.core.events.MyLibraryItemRedownload
import com.evsanor.pressreader.android.core.events.PageViewEvent
import com.evsanor.pressreader.android.core.events.PageViewEvent.Actions
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Link
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.MyLibraryController
import com.evsanor.pressreader.android.mylibrary.MyLibraryGroup
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.newspaperview.BasePageDisplay
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView
import com.evsanor.pressreader.android.newspaperview.PageDisplayView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.newspaperview.R
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView
import com.evsanor.pressreader.android.pageslider.PageSliderCompact
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.view.TocPopup
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.vm.TocVM
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface
import com.evsanor.pressreader.android.utils.misc.KeyCodes
import com.evsanor.pressreader.android.view.ViewUtils
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.EmptyViewController

import ep.odyssey.PdfDocument
import ep.odyssey.PdfDocumentController
import ep.odyssey.PdfRange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import kotlin.math.max
import kotlin.math.min

class DocumentReaderActivity : BaseActivity(), ConductorActivity {

    /**
     * Read from ServiceLocator in init. It holds the per-cid single/double page preferences, and
     * its single-tap-toggle-zoom flag decides whether the toolbar may be hidden at all.
     */
    private val mUserSettings: UserSettings
    private val analyticsTracker: AnalyticsService
    private val myLibraryCatalog: MyLibraryCatalog
    /**
     * Attached in onCreate once an item has been found. The members that dereference it with !!
     * rely on onCreate having got that far.
     */
    private var mRouter: Router? = null

    /**
     * Computed in doLoadLayout from the proportions of pages 2 and 3, and read by
     * configNewspaperView in landscape to prefer double-page mode.
     */
    private var mIsDoublePageRecommended: Boolean = false
    private var mIsRightToLeftNewspaper: Boolean = false
    private var mNewspaperViewConfigured: Boolean = false
    /**
     * Page number the activity treats as current. It starts from the item's saved page, the render
     * view listener and the mode switches update it, and double-page mode snaps it to the left
     * page of a spread.
     */
    private var mPageNumber = 1

    /**
     * Stays uninitialized when neither saved state nor extras name an item; onCreate checks for
     * this and finishes before anything else touches it.
     */
    private lateinit var mItem: MyLibraryDocumentItem

    /**
     * Removed from the decor view's tree observer in onDestroy whenever it is non-null.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var mToolbar: Toolbar? = null
    private var mWindow: ViewGroup? = null
    private var mWindowContent: ViewGroup? = null
    private var mPageSliderCompact: PageSliderCompact? = null
    private var mNewspaperViewSwitch: ViewSwitcher? = null
    private var mNewspaperView: BaseRenderView? = null
    private var pdfDocumentController: PdfDocumentController? = null
    private var mProgressBarDownload: ProgressBar? = null
    private var mProgress: View? = null
    private var mPageViewToolbar: PageViewToolbar? = null
    private var mPageSliderView: PageSliderView? = null

    private var mExternalStorageDialog: Dialog? = null
    /**
     * Set while a storage-state callback is being handled, so a nested callback during that
     * handling is ignored.
     */
    private var mExternalStorageDialogFlag: Boolean = false

    private var mNewspaperTitle: String? = null
    /**
     * Posted with a 3 second delay after the toolbar is shown on tablets or after a page settles.
     * It hides the toolbar only if the action bar is still showing and canHideToolbar allows it.
     */
    private val mAutoHideRunnable = Runnable {
        if (!isFinishing) {
            val actionBar = supportActionBar
            if (actionBar != null && actionBar.isShowing && canHideToolbar()) {
                hideToolbar()
            }
        }
    }
    /**
     * Posted 2 seconds after each layout load. It is skipped once the user has touched the top
     * strip (mAutoCloseToolbar false), or while the PDF for the current page is not yet available
     * (getDocument returns null), so the toolbar stays up while the page is still loading.
     */
    private val mHideToolbarOnLayoutLoad = Runnable {
        if (!isFinishing && mAutoCloseToolbar) {
            val canHide = pdfDocumentController == null || pdfDocumentController!!.getDocument(mPageNumber, false) != null
            if (canHide && canHideToolbar()) {
                hideToolbar()
            }
        }
    }
    /**
     * Hands MyLibraryController a MyLibraryGroup for this item, created lazily on first request,
     * and refreshes the download progress bar whenever the controller reports progress.
     */
    private val mNewspaperItemViewDownloadInterface = object : NewspaperItemViewDownloadInterface {

        private var myLibraryGroup: MyLibraryGroup? = null

        override fun getMyLibraryGroupItem(): MyLibraryGroup {
            if (myLibraryGroup == null) {
                myLibraryGroup = MyLibraryGroup(mItem)
            }
            return myLibraryGroup!!
        }

        override fun invalidateProgress() {
            if (isFinishing) {
                return
            }
            updateDownloadProgressBar()
        }

        override fun setMylibraryGroup(myLibraryGroup: MyLibraryGroup) {
            this.myLibraryGroup = myLibraryGroup
        }
    }
    /**
     * Created in onResume and destroyed and cleared in onPause, so it exists only while the
     * activity is resumed.
     */
    private var myLibraryController: MyLibraryController? = null
    private var mCommentsSubscription = CompositeDisposable()
    /**
     * Holds the layout-load subscriptions. These live until cleanUp, unlike
     * mActiveViewSubscriptions, which are cleared on every pause and resume.
     */
    private val subscriptions = CompositeDisposable()
    private var mActiveViewSubscriptions = CompositeDisposable()
    /**
     * Turned off by a touch in the top strip (see dispatchTouchEvent). Nothing in this class sets
     * it back to true.
     */
    private var mAutoCloseToolbar = true
    /**
     * Ensures the PDF controller is handed to both switcher children only on the first
     * initNewspaperView call; later calls only re-pick and reconfigure the visible view.
     */
    private var mInitViewDone: Boolean = false
    /**
     * Only the first successful layout load runs configNewspaperView. Later forced reloads, after
     * a layout download, keep whatever mode is already shown.
     */
    private var mLoadLayoutFirstTime = true

    /**
     * Called on storage state changes. If the item's files are no longer consistent, it shows (or
     * re-shows) an error dialog on the UI thread, and cancelling that dialog finishes the
     * activity. If the files are consistent again and a dialog exists, it dismisses the dialog and
     * sets the current page again so the render view reloads it.
     */
    private val mOnExternalStorageStateChangedListener = DataStorageHelper.OnExternalStorageStateChangedListener { isExternalStorageReadOnly, isExternalStorageAvailable ->
        if (!mExternalStorageDialogFlag && !isFinishing) {
            mExternalStorageDialogFlag = true
            if (!mItem.checkFilesConsistency()) {
                runOnUiThread {
                    if (mExternalStorageDialog == null) {
                        mExternalStorageDialog = AlertDialog.Builder(this@DocumentReaderActivity)
                                .setTitle(R.string.error_dialog_title)
                                .setMessage(R.string.error_storage_not_available)
                                .setCancelable(true)
                                .setOnCancelListener { dialog ->
                                    if (!isFinishing) {
                                        dialog.dismiss()
                                        finish()
                                    }
                                }
                                .show()
                    } else {
                        mExternalStorageDialog!!.show()
                    }
                }
            } else {
                if (mExternalStorageDialog != null) {
                    mExternalStorageDialog!!.dismiss()
                    if (mNewspaperView != null) {
                        // Re-sets the page the activity considers current, rather than the item's
                        // saved page, so the view redraws where the reader was.
                        mNewspaperView!!.setCurrentPage(mItem.layout.getPage(mPageNumber))
                    }
                }
            }
            mExternalStorageDialogFlag = false
        }
    }

    /**
     * Runs at construction, before onCreate, so the services are available to every lifecycle
     * method.
     */
    init {
        mUserSettings = ServiceLocator.getInstance().userSettings
        analyticsTracker = ServiceLocator.getInstance().analyticsTracker
        myLibraryCatalog = ServiceLocator.getInstance().myLibraryCatalog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // Saved state is used only when the intent carries no extras at all. Otherwise the
        // "issue_id" extra names the item, and if neither path matches, mItem stays uninitialized.
        if (bundle == null && savedInstanceState != null
                && savedInstanceState.getString(STATE_CURRENT_ISSUE_KEY) != null) {
            mItem = myLibraryCatalog.findItem(savedInstanceState.getString(STATE_CURRENT_ISSUE_KEY)) as MyLibraryDocumentItem
        } else if (bundle != null && bundle.containsKey("issue_id")) {
            mItem = myLibraryCatalog.findItem(bundle.getString("issue_id")) as MyLibraryDocumentItem
        }
        if (!this::mItem.isInitialized) {
            finishNoItemSelected()
            return
        }

        val window = window
        window.statusBarColor = resources.getColor(R.color.newspaper_view_toolbar_color)

        setContentView(R.layout.activity_document_reader)

        // The router is attached to the dialog container, and mainRouter and dialogRouter both
        // return this same router.
        mRouter = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.dialog_viewcontroller_container), savedInstanceState)

        // Gives the backstack an empty root. onBackPressed lets the router handle back only when
        // the backstack holds more than one entry, so this root is never popped.
        if (mRouter == null || !mRouter!!.hasRootController()) {
            mRouter?.setRoot(RouterTransaction.with(EmptyViewController()))
        }

        // Optional extra naming a file of key codes to load before the views are built.
        if (bundle?.containsKey("key_codes_file_path") == true) {
            val keysPath = bundle.getString("key_codes_file_path")
            KeyCodes.loadKeys(File(keysPath))
        }

        mToolbar = findViewById(R.id.toolbar)

        // Marks the item opened and broadcasts the change so other screens showing it can update.
        mItem.setIsOpened(true)
        RxBus.getDefault().postEvent(MyLibraryItemChangedEvent(mItem, MyLibraryItemChangedEvent.ItemChangeType.IS_OPENED))

        mNewspaperTitle = mItem.title

        // A "my_library_text" extra overrides the item title shown in the toolbar and enables the
        // up button.
        if (bundle?.containsKey("my_library_text") == true) {
            mNewspaperTitle = bundle.getString("my_library_text")
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Resumes at the page stored on the item; later page changes write back through
        // setCurrentPageNumber or Page.setAsCurrent.
        mPageNumber = mItem.currentPageNumber

        trackIssueOpen()

        mPageViewToolbar = findViewById(R.id.pageViewToolbar)
        mPageViewToolbar?.setItem(mItem)
        mPageViewToolbar?.changeHomeToBackButton()
        mPageViewToolbar?.findViewById<ImageView>(R.id.icMore)?.visibility = View.GONE

        mWindow = findViewById(R.id.newspaperview_window)
        mWindowContent = findViewById(R.id.newspaperview_window_content)
        mNewspaperViewSwitch = findViewById(R.id.newspaper_view_switcher)
        mProgressBarDownload = findViewById(R.id.progressBarDownload)
        mProgress = findViewById(R.id.progress_bar)
        mPageSliderView = findViewById<View>(R.id.pageSlider) as PageSliderView
        mPageSliderCompact = findViewById(R.id.pageSliderCompact)

        this.setSupportActionBar(findViewById(R.id.toolbar))

        // Shows the toolbar at start. On tablets this also schedules the 3 second auto-hide.
        this.toggleActionBar(true)

        // Must run after the views above are looked up: it creates the PDF controller, picks the
        // render view and starts the layout load.
        initView()

        currentRenderView?.requestFocus(View.FOCUS_DOWN)

        title = mNewspaperTitle

        updateActions()
        // The double-page button is offered only outside portrait, matching configNewspaperView,
        // which forces single-page mode in portrait.
        mPageViewToolbar?.setDoublePageVisibility(resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Cancels any notification posted under the hash code of this item's issue id.
        with(applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
            cancel(mItem.getIssueId().hashCode())
        }
    }

    private fun trackIssueOpen() {
        analyticsTracker.PR_Replica(this, mItem)
    }

    /**
     * Handles toolbar actions from the event bus. Only Title, PageSlider and PageMode do anything
     * here; every action, handled or not, ends with updateActions.
     */
    private fun onPageViewEvent(pageViewEvent: PageViewEvent) {
        when (pageViewEvent.actions) {
            Actions.Title -> showToolbar()
            Actions.PageSlider -> {
                val view = pageViewEvent.view
                showToc(view)
            }
            Actions.SetCurrentPage -> {
            }
            Actions.PageMode -> {
                // PageMode flips between the two modes; each button handler returns early if that
                // mode is already active.
                if (isSinglePageView) {
                    onDoublePageViewBtnClicked()
                } else {
                    onSinglePageViewBtnClicked()
                }
            }
            Actions.PageView -> {
            }
            Actions.TextView -> {
            }
            Actions.Radio -> {
            }
            Actions.Favorites -> {
            }
            Actions.Font -> {
            }
            Actions.FontIncrease -> {
            }
            Actions.FontDecrease -> {
            }
            Actions.More -> {
            }
            else -> {
            }
        }
        updateActions()
    }

    /**
     * Shows the table of contents below the anchor, using the app theme. Picking a page stores it
     * on the item first, because onCurrentPageChanged reads the target from
     * mItem.currentPageNumber.
     */
    private fun showToc(anchor: View) {
        val context = ContextThemeWrapper(anchor.context, R.style.Theme_Pressreader)

        val popup = TocPopup(context, object : TocPopup.Listener {
            override fun onPageSelected(page: Page) {
                mItem.setCurrentPageNumber(page.mNumber)
                onCurrentPageChanged(page.mNumber)
            }
        })
        popup.showAsDropDown(anchor)
        popup.bind(TocVM(mItem))
    }

    /**
     * Mirrors the activity title into the custom page view toolbar, which replaces the hidden
     * action bar title.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        mPageViewToolbar?.setTitle(title.toString())
    }

    /**
     * Reacts to download progress for this item only (identity compare) and only once a render
     * view exists. The download stream is subscribed without observeOn, so the UI work is posted
     * with runOnUiThread; a new layout triggers a forced layout reload instead.
     */
    fun onDownloadComplete(e: DownloadEvent) {
        if (!isFinishing && e.item === mItem && mNewspaperView != null) {
            when (e.state) {
                MyLibraryItem.STATE_HAS_LAYOUT -> doLoadLayout(true)
                MyLibraryItem.STATE_HAS_PAGES, MyLibraryItem.STATE_HAS_PDF -> runOnUiThread(Runnable {
                    if (isFinishing || mNewspaperView == null || mItem.getLayout() == null) {
                        return@Runnable
                    }
                    // For a ranged PDF download, it acts only if the current page is within one
                    // page of the range. For example, with From 10 and To 20, pages 9 through 21
                    // react and page 8 returns. A finished range (progress at least 100 and
                    // completed) redraws the page; partial progress only refreshes the progress
                    // display.
                    if (e.tag is PdfRange) {
                        val r = e.tag
                        if (mItem.currentPageNumber < r.From - 1 || mItem.currentPageNumber > r.To + 1) {
                            return@Runnable
                        }

                        if (r.progress >= 100 && e.completed) {
                            forceUpdateCurrentPage()
                        } else {
                            renderView.invalidateProgress()
                        }
                    } else {
                        // A whole-PDF event always redraws. A page event redraws if any page in
                        // the clamped window current-1..current+1 is not reported as downloaded;
                        // for example, on page 1 of 5 the window is 1..2.
                        var updatePage = e.state == MyLibraryItem.STATE_HAS_PDF
                        if (!updatePage && pdfDocumentController != null) {
                            for (page in max(1, mItem.currentPageNumber - 1)..min(mItem.currentPageNumber + 1, mItem.pagesCount)) {
                                if (pdfDocumentController?.isDownloadedPage(page) != true) {
                                    updatePage = true
                                    break
                                }
                            }
                        }

                        if (updatePage) {
                            forceUpdateCurrentPage()
                        }

                        if (e.state == MyLibraryItem.STATE_HAS_PDF) {
                            generateThumbnails()
                        }
                    }
                })
                // New thumbnails or small pages only refresh the two sliders.
                MyLibraryItem.STATE_HAS_THUMBNAIL, MyLibraryItem.STATE_HAS_SMALL_PAGES -> runOnUiThread(Runnable {
                    if (isFinishing || mNewspaperView == null) {
                        return@Runnable
                    }
                    if (mPageSliderView != null) {
                        mPageSliderView?.downloadedThumbnails()
                        mPageSliderCompact?.downloadedThumbnails()
                    }
                })
            }
        }
    }

    /**
     * Forces a reload of the current page (second argument true). Zoom state is captured first and
     * restored afterwards, so a background download does not reset the reader's zoom.
     */
    private fun forceUpdateCurrentPage() {
        var state: BaseRenderView.RenderViewState? = null
        if (mNewspaperView?.isInZoomMode == true) {
            state = mNewspaperView?.renderViewState
        }
        mNewspaperView?.setCurrentPage(mItem.layout.getPage(mItem.currentPageNumber), true)
        if (state != null) {
            mNewspaperView?.restoreRenderViewState(state)
        }
    }

    /**
     * Rebuilds the slider thumbnails once a layout exists; called after a whole PDF arrives.
     */
    private fun generateThumbnails() {
        if (mItem.layout != null) {
            mPageSliderView?.build(mItem)
        }
    }

    /**
     * Immersive mode is used only on KitKat or later and only when single-tap toggle zoom is on;
     * otherwise showSystemToolbar leaves the system UI alone.
     */
    private val isSupportsImmensiveFullScreenMode: Boolean
        get() = isSupportsImmensiveFullScreenModeByApi() && mUserSettings.isSingleTapToggleZoom()

    private fun isSupportsImmensiveFullScreenModeByApi(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    /**
     * Both branches keep the layout flags, so content stays laid out under the system bars and
     * does not jump. Hiding adds the hide-navigation, fullscreen and immersive-sticky flags on
     * top.
     */
    private fun showSystemToolbar(show: Boolean) {
        if (isSupportsImmensiveFullScreenMode) {
            if (show) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    /**
     * Tells the user the item could not be opened and returns RESULT_NO_MY_LIBRARY_ITEM_SELECTED
     * to the caller before finishing.
     */
    private fun finishNoItemSelected() {
        Toast.makeText(this, getString(R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT).show()
        setResult(RESULT_NO_MY_LIBRARY_ITEM_SELECTED)
        finish()
    }

    private fun initView() {
        // The PDF controller is created at most once, and only when PDF rendering is supported.
        // Without it, the render views get a null controller and setPdf(false).
        if (pdfDocumentController == null && PdfDocument.isPDFSupported()) {
            pdfDocumentController = PdfDocumentController(mItem)
            if (!pdfDocumentController!!.isDocumentValid) {

                // An invalid document offers a choice. Redownload finishes the reader and posts
                // MyLibraryItemRedownload for the item; continue just closes the dialog and
                // reading goes on.
                AlertDialog.Builder(this)
                        .setMessage(R.string.redownload_issue)
                        .setPositiveButton(R.string.redownload) { dialog, which ->
                            dialog.cancel()
                            finish()
                            RxBus.getDefault().postEvent(MyLibraryItemRedownload(mItem))
                        }
                        .setNegativeButton(R.string.continue_reading) { dialog, which -> dialog.cancel() }
                        .show()
            }
        }
        mIsRightToLeftNewspaper = mItem.isRightToLeft

        initNewspaperView()

        // A non-forced load; doLoadLayout(true) is used only when a new layout has been
        // downloaded.
        doLoadLayout(false)
    }

    /**
     * Loads the layout off the main thread and handles it on the main thread. Each subscription is
     * kept in subscriptions until cleanUp, and errors are only logged.
     */
    private fun doLoadLayout(force: Boolean) {
        subscriptions.add(mItem.loadLayout(force)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ issueLayout ->

                    if (isFinishing) {
                        return@subscribe
                    }

                    // Recommends double-page mode when two facing pages, pages 2 and 3, scaled so
                    // page 2's height fits the screen's shorter side, would fill more than 70% of
                    // the longer side. Example: a 1080x1920 view gives width 1080 and height 1920.
                    // With page 2 at 600x800 and page 3 600 wide, k = 1080/800*1200 = 1620, which
                    // is above 1344, so double mode is recommended.
                    if (mItem.pagesCount > 2) {
                        val b = mNewspaperView!!
                        val height = if (b.height > b.width) b.height else b.width
                        val width = if (b.height < b.width) b.height else b.width

                        val k = (width * 1f / mItem.layout.getPage(2).mRect.height *
                                (mItem.layout.getPage(2).mRect.width + mItem.layout.getPage(3).mRect.width)).toInt()

                        mIsDoublePageRecommended = (k > height * 0.7)

                    }

                    // A layout with no pages cannot be shown, so the reader closes with the
                    // no-item result.
                    if (mItem.pagesCount <= 0) {
                        finishNoItemSelected()
                        return@subscribe
                    }

                    val firstTime = mLoadLayoutFirstTime
                    mLoadLayoutFirstTime = false
                    mProgress?.visibility = View.GONE

                    if (firstTime) {
                        this@DocumentReaderActivity.configNewspaperView()
                    }

                    // Both sliders share one listener. Selecting a page stores it on the item and
                    // then moves the reader through onCurrentPageChanged.
                    if (mPageSliderView != null) {
                        mPageSliderCompact?.build(mItem)
                        mPageSliderCompact?.show(true)
                        mPageSliderView?.build(mItem)

                        // selecting a page in the slider moves the reader to it
                        val listener = object : PageSliderView.Listener {
                            override fun onPageSelected(page: Page) {
                                mItem.setCurrentPageNumber(page.mNumber)
                                onCurrentPageChanged(page.mNumber)
                            }
                        }
                        mPageSliderView?.listener = listener
                        mPageSliderCompact?.listener = listener
                    }

                    if (isFinishing) {
                        return@subscribe
                    }

                    // Replaces any pending regular auto-hide with the layout-load hide, which has
                    // its own extra checks.
                    HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable)
                    HandlerHolder.getHandler().postDelayed(mHideToolbarOnLayoutLoad, 2000)

                    // After a forced reload, the render view is invalidated so it redraws with the
                    // new layout.
                    if (force) {
                        mNewspaperView?.postInvalidate()
                    }

                    updateActions()
                }, { throwable -> Timber.e("LoadLayout", throwable) })
        )
    }

    /**
     * Moves the reader to the page already stored on the item and hides the toolbar. If that page
     * is already among the displayed page displays, for example page 5 while a spread shows 4 and
     * 5, nothing more happens. Otherwise the render view listener is detached during the jump and
     * restored in finally, even if setCurrentPage throws.
     */
    internal fun onCurrentPageChanged(pageNumber: Int) {
        this@DocumentReaderActivity.hideToolbar()
        var rendered = false
        if (currentRenderView != null) {
            for (pd in currentRenderView!!.displayBox.pageDisplay) {
                if (pd?.mPage != null && pd.mPage.number == pageNumber) {
                    rendered = true
                    break
                }
            }
        }

        if (!rendered) {
            val listener = mNewspaperView?.listener
            mNewspaperView?.listener = null
            try {
                mPageNumber = mItem.currentPageNumber
                if (mItem.layout != null) {
                    mNewspaperView?.setCurrentPage(mItem.layout.getPage(mPageNumber))
                    updateCurrentPageView()
                    initNewFrame()
                }
            } finally {
                mNewspaperView?.listener = listener
            }
        }

    }

    /**
     * Undoes what onResume set up: event subscriptions, the library controller, the storage
     * listener and the slider activity.
     */
    override fun onPause() {
        mActiveViewSubscriptions.clear()

        myLibraryController?.onDestroy()
        myLibraryController = null

        DataStorageHelper.removeOnExternalStorageStateChangedListener(mOnExternalStorageStateChangedListener)

        mPageSliderView?.onPause()
        mPageSliderCompact?.onPause()

        super.onPause()
    }

    /**
     * Clearing first keeps a resume from stacking a second set of event subscriptions on top of
     * old ones.
     */
    override fun onResume() {
        super.onResume()

        mActiveViewSubscriptions.clear()

        // Missing or inconsistent files, when no download is running, lead to a prompt. Its action
        // stops any download, corrects the item state, resets the base directory and downloads the
        // item again.
        if (!mItem.checkFilesConsistency()) {
            if (!mItem.isDownloading) {
                val r = Runnable {
                    mItem.stopDownloading()
                    mItem.correctState()
                    mItem.setCurrentBaseDir()
                    mItem.download(true)
                }
                showLargeFileDownloadDialog(r, mItem)
            }
        }

        DataStorageHelper.addOnExternalStorageStateChangedListener(mOnExternalStorageStateChangedListener)

        mActiveViewSubscriptions.add(RxBus.getDefault().observerFor(PageViewEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pageViewEvent -> onPageViewEvent(pageViewEvent) })

        mActiveViewSubscriptions.add(DownloadEvent.createDownloadEventObs()
                .subscribe { downloadEvent -> this@DocumentReaderActivity.onDownloadComplete(downloadEvent) })

        updateDownloadProgressBar()

        myLibraryController = MyLibraryController(this)
        myLibraryController?.addDownloadState(mNewspaperItemViewDownloadInterface.getMyLibraryGroupItem(),
                mNewspaperItemViewDownloadInterface)

        // A paused download of an item that is not ready is resumed automatically when the reader
        // comes back.
        if (!mItem.isReady) {
            if (mItem.isPaused) {
                mItem.resumeDownloading()
                DownloadTask.resetToast()
            }
        }

        mPageSliderView?.onResume()
        mPageSliderCompact?.onResume()
    }

    /**
     * The top overlay controller gets the key first; the activity's default handling runs only if
     * the controller did not consume it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val viewController = topController

        var result = false
        if (viewController != null) {
            result = viewController.onKeyDown(keyCode, event)
        }

        if (!result) {
            result = super.onKeyDown(keyCode, event)
        }

        return result
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val viewController = topController
        viewController?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The top controller sees results before the activity; onConductorResult also routes Conductor
     * results through here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val viewController = topController
        viewController?.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns the last backstack entry's controller, or null when the backstack is empty.
     */
    private val topController: BaseViewController?
        get() {
            var controller: BaseViewController? = null
            if (mRouter!!.backstackSize > 0) {
                controller = mRouter!!.backstack[mRouter!!.backstackSize - 1].controller as BaseViewController

            }

            return controller
        }

    /**
     * Stores the issue id so onCreate can find the item again when the intent has no extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_CURRENT_ISSUE_KEY, mItem.getIssueId())
    }

    /**
     * Forwards the change to every backstack controller. Mode selection is deferred to the next
     * global layout so the render view already has its new size, and the listener removes itself
     * so it runs once per change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        sendConfigurationChanged(mRouter!!, newConfig)
        if (mNewspaperView == null) {
            return
        }
        val observer = mNewspaperView!!.viewTreeObserver ?: return
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mNewspaperView != null) {
                    val observer = mNewspaperView?.viewTreeObserver
                    observer?.removeOnGlobalLayoutListener(this)
                    this@DocumentReaderActivity.doOnConfigurationChanged()
                }
            }
        })
    }

    private fun sendConfigurationChanged(router: Router, newConfig: Configuration) {
        val list = router.backstack
        for (transaction in list) {
            val controller = transaction.controller
            if (controller is BaseViewController) {
                controller.onConfigurationChanged(newConfig)
            }
        }
    }

    private fun doOnConfigurationChanged() {
        configNewspaperView()
    }

    /**
     * Portrait always means single-page mode. In landscape, a saved single-page preference wins.
     * If there is none, the proportion check recommends double mode, or else a forced-double
     * preference or a tablet chooses double; otherwise single.
     */
    private fun configNewspaperView() {
        if (isFinishing) {
            return
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this@DocumentReaderActivity.switchToSinglePageMode()
            mPageViewToolbar?.setDoublePageVisibility(false)
        } else {

            mPageViewToolbar?.setDoublePageVisibility(true)

            if (mUserSettings.isNewspaperViewSinglePageMode(mItem.cid)) {
                this@DocumentReaderActivity.switchToSinglePageMode()
            } else {
                if (!mIsDoublePageRecommended) {
                    if (mUserSettings.isForceNewspaperViewDoublePageMode(mItem.cid) || GlobalConfiguration.isTablet()) {
                        this@DocumentReaderActivity.switchToDoublePageMode()
                    } else {
                        this@DocumentReaderActivity.switchToSinglePageMode()
                    }
                } else {
                    this@DocumentReaderActivity.switchToDoublePageMode()
                }
            }
        }
        mNewspaperViewConfigured = true
    }

    /**
     * Casts the switcher's visible child, which is assumed to be a NewspaperRenderView.
     */
    private val renderView: NewspaperRenderView
        get() = mNewspaperViewSwitch?.currentView as NewspaperRenderView

    /**
     * Both switcher children receive the PDF controller only on the first call. After that,
     * mNewspaperView is re-pointed at whichever render view is visible.
     */
    private fun initNewspaperView() {
        if (!mInitViewDone) {
            (mNewspaperViewSwitch?.getChildAt(0) as NewspaperRenderView).setPdfDocumentController(pdfDocumentController)
            (mNewspaperViewSwitch?.getChildAt(1) as NewspaperRenderView).setPdfDocumentController(pdfDocumentController)
        }

        mNewspaperView = currentRenderView
        mInitViewDone = true

        val config = resources.configuration
        // A double-page view cannot stay visible in portrait, so the switcher flips to the other
        // child before configuring it.
        if (mNewspaperViewSwitch != null && mNewspaperView is DoublePageNewspaperView
                && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNewspaperViewSwitch?.showNext()
            mNewspaperView = currentRenderView
        }

        val newspaperView = mNewspaperView
        if (newspaperView != null) {
            newspaperView.setPdf(pdfDocumentController != null)

            newspaperView.initPageDisplay()
            newspaperView.setBackgroundColor(mItem.backgroundColor)
            newspaperView.setRightToLeftOrientation(mIsRightToLeftNewspaper)
            newspaperView.setController(pdfDocumentController)

            newspaperView.setReadingMapListener { initNewFrame() }

            newspaperView.setListener(createListener())

            // Top and bottom padding keep pages clear of the toolbars only when they stay
            // permanently visible, that is, when single-tap toggle zoom is off.
            if (!mUserSettings.isSingleTapToggleZoom()) {
                newspaperView.setPaddingTop(ViewUtils.getPaddingTop(), ViewUtils.getPaddingBottom())
            }
            newspaperView.visibility = View.VISIBLE
        }
    }

    private fun createListener(): NewspaperViewBaseRenderViewListener {
        return NewspaperViewBaseRenderViewListener()
    }

    private fun addFrames() {

    }

    private fun initNewFrame() {

    }

    /**
     * Passes whether a two-page spread is shown, so the toolbar position can reflect it.
     */
    private fun updateCurrentPageView() {
        mPageViewToolbar?.updateToolbarCurrentPosition(!isSinglePageView)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //postpone toolbar auto hide when user is pressing on screen
        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable)
        // touching the toolbar area cancels hiding the toolbar after the layout loads
        if (ev.y <= 64 * GlobalConfiguration.DPI) {
            // For example, with DPI 2 the strip covers the top 128 pixels of the screen.
            mAutoCloseToolbar = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Receives render view callbacks; it is set on whichever render view initNewspaperView
     * configures.
     */
    private inner class NewspaperViewBaseRenderViewListener : BaseRenderView.Listener {

        /**
         * Records the new page and marks it current on the item. With a PDF controller, toolbar
         * handling follows: if the page's PDF is not yet available, the toolbar is shown and kept
         * up. A real page change on a phone hides it at once. Otherwise auto-hide is scheduled in
         * 3 seconds.
         */
        override fun onPageChanged(page: Page) {
            val pageChanged = mPageNumber != page.number

            mPageNumber = page.number
            page.setAsCurrent()

            this@DocumentReaderActivity.initNewFrame()
            this@DocumentReaderActivity.updateCurrentPageView()

            if (pdfDocumentController != null) {
                val d = pdfDocumentController?.getDocument(mPageNumber, false)
                if (d == null) {
                    this@DocumentReaderActivity.showToolbar()
                    HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable)
                } else if (pageChanged && !GlobalConfiguration.isTablet()) {
                    // force autohide when user scroll on phone
                    this@DocumentReaderActivity.hideToolbar()
                } else {
                    HandlerHolder.getHandler().postDelayed(mAutoHideRunnable, 3 * 1000L)
                }
            }
        }

        override fun beforePageChanged() {

        }

        /**
         * A tap toggles the toolbar. When it is being shown and highlights are not permanently
         * displayed, highlight animation on the page display also starts.
         */
        override fun onPageClicked(page: Page) {
            val actionBar = supportActionBar
            if (actionBar != null && actionBar.isShowing) {
                hideToolbar()
            } else {
                if (!mUserSettings.getShowHighlightFullScreen() && mNewspaperView != null) {
                    val displayBox: PageDisplayView? = mNewspaperView?.displayBox
                    displayBox?.startHighlightsAnimation()
                }
                this@DocumentReaderActivity.showToolbar()
            }
        }

        override fun onArticleLongTap(article: Article?,
                                      point: PointF,
                                      pageNumber: Int) {
        }

        /**
         * Comment clicks cancel both pending hides and bring back the system bars.
         */
        override fun onCommentClicked(article: Article) {
            HandlerHolder.getHandler().removeCallbacks(mHideToolbarOnLayoutLoad)
            HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable)
            this@DocumentReaderActivity.showSystemToolbar(true)
        }

        override fun onScroll(v: Float) {}

        /**
         * mailto and tel targets open the matching system intent; every other target goes to the
         * external web viewer. Non-Link objects are only logged.
         */
        override fun onLinkClicked(link: Any) {
            if (link is Link) {
                if (link.target.startsWith("mailto:")) {
                    launchLinkIntent(Intent.ACTION_SENDTO, link.target)
                } else if (link.target.startsWith("tel:")) {
                    launchLinkIntent(Intent.ACTION_DIAL, link.target)
                } else {
                    ServiceLocator.getInstance().navigationController
                            .launchExternalWebViewer(this@DocumentReaderActivity, link.target)
                }
            } else {
                Timber.e("DocumentReaderActivity", "highlights of " + link.javaClass + " type are not supported")
            }
        }

        /**
         * Any exception from startActivity, such as no installed app handling the scheme, is
         * printed and the reader stays open.
         */
        private fun launchLinkIntent(intentAction: String, target: String) {
            try {
                startActivity(Intent(intentAction, Uri.parse(target)))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onArticleChangeFocus(pd: BasePageDisplay, left: Boolean, right: Boolean, top: Boolean, bottom: Boolean) {}
    }

    /**
     * Hiding happens only when single-tap toggle zoom is on. Focus returns to the render view so
     * key navigation keeps working.
     */
    private fun hideToolbar() {
        if (mUserSettings.isSingleTapToggleZoom()) {
            this@DocumentReaderActivity.toggleActionBar(false)
            mNewspaperView?.requestFocus(View.FOCUS_DOWN)
        }
    }

    internal fun showToolbar() {
        this@DocumentReaderActivity.toggleActionBar(true)
    }

    private val isSinglePageView: Boolean
        get() = mNewspaperView != null && mNewspaperView!!.isSinglePageMode

    /**
     * Back is handled in order by an overlay controller above the empty root, then by closing an
     * open page slider, then by the default behaviour. The finally block refreshes the toolbars on
     * every path unless the activity is finishing.
     */
    override fun onBackPressed() {
        try {
            if (mRouter!!.backstackSize > 1) {
                val backStackHandled = mRouter!!.handleBack()
                if (backStackHandled) {
                    return
                }
            }
            if (mPageSliderView?.isShowing() == true) {
                if (mUserSettings.isSingleTapToggleZoom()) {
                    this@DocumentReaderActivity.hideToolbar()
                }
                mPageSliderView?.show(false)
                return
            }

            handleBackPressed()
        } finally {
            if (!isFinishing) {
                this@DocumentReaderActivity.updateActions()
            }
        }
    }

    /**
     * An IllegalStateException thrown by the default back handling is swallowed rather than
     * allowed to crash.
     */
    private fun handleBackPressed() {
        try {
            super.onBackPressed()
        } catch (e: IllegalStateException) {
            // ignored
        }

    }

    /**
     * Rounds pages after the first down to an even number, so spreads pair an even page with the
     * next odd one and page 1 stands alone. For example, 5 gives 4, 4 stays 4, and 1 stays 1.
     */
    fun getLeftPageNumber(): Int {
        var pageNumber = mPageNumber
        if (pageNumber > 1) {
            pageNumber = pageNumber / 2 * 2
        }
        return pageNumber
    }

    /**
     * Saves single-page mode for this item's cid. On phones it also clears the forced-double
     * preference so configNewspaperView no longer picks double.
     */
    private fun onSinglePageViewBtnClicked() {
        if (isSinglePageView) {
            return
        }
        mUserSettings.setNewspaperViewSinglePageMode(mItem.cid, true)//save state

        if (!GlobalConfiguration.isTablet()) {
            mUserSettings.setForceNewspaperViewDoublePageMode(mItem.cid, false)
        }

        this@DocumentReaderActivity.switchToSinglePageMode()
    }

    /**
     * Resolves the render view actually on screen inside the switcher's visible child, falling
     * back to mNewspaperView when there is no switcher.
     */
    private val currentRenderView: BaseRenderView?
        get() {
            return if (mNewspaperViewSwitch != null) {
                (mNewspaperViewSwitch!!.currentView as NewspaperRenderView).current
            } else mNewspaperView
        }

    /**
     * Captures the zoom state of the visible view, recycles it and flips the switcher when it is
     * not already single-page, and then reconfigures. If the layout is loaded, the page comes from
     * the zoom state or, if none, from mPageNumber, and mPageNumber follows the restored page.
     */
    private fun switchToSinglePageMode() {
        if (isFinishing) {
            return
        }

        var state: BaseRenderView.RenderViewState? = null
        mPageViewToolbar?.setDoublePage(false)

        if (mNewspaperViewSwitch != null) {
            val v = currentRenderView
            if (v != null && v.isInZoomMode) {
                state = v.renderViewState
            }

            if (v !is SinglePageNewspaperView) {
                mNewspaperView?.recycle()
                mNewspaperViewSwitch?.showNext()
            }
        } else if (mNewspaperView?.isInZoomMode == true) {
            state = mNewspaperView!!.renderViewState
        }

        initNewspaperView()

        if (mItem.getLayout() != null) {
            if (state == null || state.mPage == null) {
                state = BaseRenderView.RenderViewState()
                state.mPage = mItem.getLayout().getPage(mPageNumber)
            }
            if (state.mPage != null) {
                mPageNumber = state.mPage.number
            }
            mNewspaperView?.setCurrentPage(state.mPage)
            mNewspaperView?.restoreRenderViewState(state)
        }
    }

    /**
     * Mirror of the single-page handler: it saves double mode for the cid and, on phones, forces
     * double so later orientation changes keep it.
     */
    private fun onDoublePageViewBtnClicked() {
        if (!isSinglePageView) {
            return
        }
        mUserSettings.setNewspaperViewSinglePageMode(mItem.cid, false)//remember state

        if (!GlobalConfiguration.isTablet()) {
            mUserSettings.setForceNewspaperViewDoublePageMode(mItem.cid, true)
        }

        this@DocumentReaderActivity.switchToDoublePageMode()
    }

    /**
     * Without a switcher there is no second view to flip to, so nothing happens. Otherwise the
     * visible view is recycled and flipped if it is single-page, the page snaps to the left of its
     * spread, and any zoom state is restored.
     */
    private fun switchToDoublePageMode() {
        if (isFinishing || mNewspaperViewSwitch == null) {
            return
        }
        mPageViewToolbar?.setDoublePage(true)

        var state: BaseRenderView.RenderViewState? = null
        val v = currentRenderView
        if (v != null) {
            if (v.isInZoomMode) {
                state = v.renderViewState
            }

            if (v.isSinglePageMode) {
                mNewspaperView?.recycle()
                mNewspaperViewSwitch?.showNext()
            }
        }

        initNewspaperView()
        mPageNumber = getLeftPageNumber()

        if (mItem.getLayout() != null) {
            mNewspaperView?.setCurrentPage(mItem.getLayout().getPage(mPageNumber))
            if (state != null) {
                mNewspaperView?.restoreRenderViewState(state)
            }
        }
    }

    /**
     * Besides recycling, it detaches the touch and render listeners so the destroyed view no
     * longer calls back into the activity.
     */
    private fun recycleView(v: BaseRenderView?) {
        if (v == null) {
            return
        }
        v.recycle()
        v.setOnTouchListener(null)
        v.setListener(null)
    }

    override fun onDestroy() {
        if (globalLayoutListener != null) {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }

        cleanUp()

        recycleView(mNewspaperView)
        mNewspaperView = null

        // Clears FLAG_SECURE from the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        super.onDestroy()
    }

    /**
     * Called from both finish and onDestroy. A second call skips release because the controller
     * was set to null after the first.
     */
    private fun cleanUp() {
        mCommentsSubscription.clear()
        subscriptions.clear()
        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable)

        if (pdfDocumentController != null) {
            pdfDocumentController!!.release()
        }
        pdfDocumentController = null
    }

    /**
     * Releases the PDF controller and stops subscriptions as soon as finishing starts, before
     * onDestroy.
     */
    override fun finish() {
        cleanUp()
        super.finish()
    }

    /**
     * Refreshes the toolbars after any action. The top bar is shown only while the page slider is
     * closed. On tablets, the progress bar's bottom margin is 34 while the slider is open and -6
     * otherwise; phones always use -6. The value is converted through getDimensionSize.
     */
    internal fun updateActions() {

        mPageViewToolbar?.setBottomVisibility(false, true)
        mPageViewToolbar?.setTopVisibility(isShowPageViewToolbar)

        if (!mUserSettings.isSingleTapToggleZoom() || !GlobalConfiguration.isTablet()) {
            mPageViewToolbar?.show(true)
        }

        val params = mProgressBarDownload?.layoutParams as ViewGroup.MarginLayoutParams
        val bottomMargin: Int
        if (GlobalConfiguration.isTablet()) {
            bottomMargin = if (mPageSliderView?.isShowing == true) 34 else -6
        } else {
            bottomMargin = -6
        }
        params.bottomMargin = GlobalConfiguration.getDimensionSize(bottomMargin)
    }

    private val isShowPageViewToolbar: Boolean
        get() {
            return isPanelEnabled
        }

    private val isPanelEnabled: Boolean
        get() = !(mPageSliderView?.isShowing == true)

    /**
     * Shows or hides both the system bars and the app toolbar. Any pending auto-hide is cancelled,
     * and showing on a tablet schedules a new one in 3 seconds. The page view toolbar stays hidden
     * while the slider is open.
     */
    fun toggleActionBar(show: Boolean) {
        this.showSystemToolbar(show)
        mToolbar?.setVisibility(if (show) View.VISIBLE else View.GONE)

        if (!mUserSettings.getShowHighlightFullScreen()) {
            mNewspaperView?.postInvalidate()
        }

        HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable)

        if (GlobalConfiguration.isTablet()) {
            if (show) {
                HandlerHolder.getHandler().postDelayed(mAutoHideRunnable, 3 * 1000L)
            }
        }

        mPageViewToolbar?.show(if (mPageSliderView?.isShowing == true) false else show)
        mPageSliderCompact?.syncState()
    }

    /**
     * The bar shows the item's download percentage and disappears at 100 or more.
     */
    private fun updateDownloadProgressBar() {
        val progress = mItem.progress
        mProgressBarDownload?.progress = progress
        mProgressBarDownload?.visibility = if (progress >= 100) View.GONE else View.VISIBLE
    }

    override fun forcePortraitMode(): Boolean {
        return false
    }

    override fun isSupportsLockScreen(): Boolean {
        return true
    }

    /**
     * Both router roles are served by the single router attached to the dialog container.
     */
    override val mainRouter: Router
        get() = mRouter!!

    override val dialogRouter: Router
        get() = mRouter!!

    /**
     * Conductor results are routed into onActivityResult so the top controller receives them.
     */
    override fun onConductorResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The toolbar may hide only in single-tap-toggle-zoom mode and never while the page slider is
     * open.
     */
    private fun canHideToolbar(): Boolean {
        val can = mUserSettings.isSingleTapToggleZoom()
        if (!can) {
            return false
        }
        return if (mPageSliderView?.isShowing == true) false else true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the issue id.
         */
        private const val STATE_CURRENT_ISSUE_KEY = "current_issue_id"
        /**
         * Result code set when no usable item could be opened.
         */
        const val RESULT_NO_MY_LIBRARY_ITEM_SELECTED = 1

        /**
         * Width in pixels of the navigation panel, or 0 when the reading settings disable it.
         */
        val panelWidth: Int
            get() = if (isNavigationPanelEnabled) {
                ServiceLocator.getInstance().context.resources
                        .getDimensionPixelOffset(R.dimen.newspaper_view_navigation_panel_width)
            } else {
                0
            }

        private val isNavigationPanelEnabled: Boolean
            get() {
                return ServiceLocator.getInstance().appConfiguration.readingSettings.isNavigationPanelEnabled
            }
    }


}
