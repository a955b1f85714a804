/*
 * Drives the text-to-speech "radio" playback screen. It resolves the library issue and an optional
 * PDF controller from the arguments, then builds a page preview that sits behind the article
 * switcher. It then subscribes to RadioViewModel LiveData to update the toolbar, seek bar, slide
 * animations, section banner, TTS install dialogs and purchase flow. User input (buttons, seek
 * bar, swipes, table-of-contents popup) goes back as view-model calls. The TTS check runs as a
 * loop: the installTts event calls checkTtsInstalled, whose activity result in onActivityResult
 * either sends an init command or opens install dialogs that feed back into the same loop.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.OrderHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.R
import com.evsanor.pressreader.android.radio.events.ArticleChangedEvent
import com.evsanor.pressreader.android.radio.events.NextArticle
import com.evsanor.pressreader.android.radio.events.NextSection
import com.evsanor.pressreader.android.radio.events.PrevArticle
import com.evsanor.pressreader.android.radio.events.PrevSection
import com.evsanor.pressreader.android.radio.events.Unknown
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioDataType
import com.evsanor.pressreader.android.radio.model.RadioItem
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import com.evsanor.pressreader.android.radio.v2.di.RadioComponent
import com.evsanor.pressreader.android.radio.v2.viewmodel.RadioViewModel
import com.evsanor.pressreader.android.view.DotPager
import com.evsanor.pressreader.android.view.ListPopupWindowEx
import com.evsanor.pressreader.android.view.listview.CommonListItem
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

import ep.odyssey.PdfDocument
import ep.odyssey.PdfDocumentController

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

/**
 * The view-reference fields are nullable because they are filled in initViews by findViewById
 * lookups, or only when an activity is attached.
 */
class RadioViewController : BaseViewController {
    /**
     * Filled by RadioComponent injection at the start of onCreateView, which must happen before
     * initializeViewModel builds the ViewModelProvider with it.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Built in initViews: HomeFeedRadioPagePreview when there is no issue_cid argument, otherwise
     * RadioPagePreview. It is inserted at index 0 of the switcher's parent so it is drawn
     * underneath the switcher.
     */
    private var radioPagePreview: RadioPagePreview? = null
    /**
     * Reassigned on every article change to the image view inside the switcher child being bound,
     * so later articleImageChanged bitmaps land in that child rather than in the one sliding out.
     */
    private var articleImage: ImageView? = null
    private var playbackControlSpeed: ImageView? = null

    private var toolbarTitle: TextView? = null
    private var toolbarMasthead: ImageView? = null
    private var toolbarCurrentPosition: TextView? = null
    private var dotPagerView: DotPager? = null
    private var playbackProgressSeekBar: SeekBar? = null
    private var playbackPlayedTextView: TextView? = null
    private var viewSwitcher: ViewSwitcher? = null
    /**
     * Set only when the view model asks for a purchase; cleared in onDestroy.
     */
    private var orderHelper: OrderHelper? = null

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the controller; used only to delay the section-banner fade.
     */
    private val handler = Handler()

    private lateinit var viewModel: RadioViewModel

    /**
     * Looked up from issue_cid and issue_date in initViews; stays null when issue_date is absent
     * or the catalog has no match.
     */
    private var libraryItem: MyLibraryItem? = null
    /**
     * Created only when the library item exists, PDF is supported and the file passes its
     * consistency check; passed to the preview on every radio-data update.
     */
    private var pdfDocumentController: PdfDocumentController? = null

    constructor(arguments: Bundle) : super(arguments)

    /**
     * Order matters: views are looked up before the view model is wired, because its observers
     * write into those fields. Listeners come last because they call viewModel.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        RadioComponent.component.inject(this)
        val rootView = inflater.inflate(R.layout.radio_listen, container, false)
        initViews(rootView)
        initializeViewModel()
        rootView.findViewById<View>(R.id.radio_toolbar).visibility = View.VISIBLE
        // The buffering indicator starts hidden; the playbackBuffering observer toggles it
        // afterwards.
        rootView.findViewById<View>(R.id.playback_control_status).visibility = View.GONE

        setupViewListeners(rootView)
        return rootView
    }

    /**
     * Releases the order helper, if a purchase was started, and the view model's media session.
     */
    override fun onDestroy() {
        super.onDestroy()
        orderHelper?.clear()
        viewModel.clearMediaSession()
    }

    /**
     * After the language install returns, TTS is initialised whatever the result. After the engine
     * install, data is checked again. After a data check, CHECK_VOICE_DATA_PASS initialises TTS;
     * any other result offers an engine install, and Cancel closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_INSTALL_LANGUAGE -> onTtsDataInstalled(false)
            REQUEST_CODE_INSTALL_TTS_ENGINE -> checkTtsInstalled()
            REQUEST_CODE_CHECK_TTS_DATA -> if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                onTtsDataInstalled(false)
            } else {
                showAlertDialog(
                    getString(R.string.tts_not_installed),
                    getString(R.string.btn_ok),
                    null,
                    { installTtsData(REQUEST_CODE_INSTALL_TTS_ENGINE) },
                    { finish() },
                    null
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The request code decides which onActivityResult branch runs after the installer returns.
     */
    private fun installTtsData(requestCode: Int) {
        val installIntent = Intent()
        installIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
        try {
            viewModel.playClick()
            // viewModel.playClick() is called just before the install activity is launched.
            startActivityForResult(installIntent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Timber.e(TAG, e)
            view?.let {
                AlertDialog.Builder(it.context)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.error_tts_not_supported)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }
        }

    }

    /**
     * A fresh helper from the ServiceLocator replaces orderHelper, is bound to the issue and given
     * listeners, then confirmOrder starts the flow. A completed purchase is passed on only when
     * purchased is true. Registration opens only while dialogRouter is non-null; authorization
     * uses the activity.
     */
    private fun showOrderPopup(issueString: String, service: Service) {
        val sl = ServiceLocator.getInstance()
        orderHelper = sl.getOrderHelper(activity).also {
            it?.setIssue(issueString, service)
            it?.setOrderCompleteListener { purchased ->
                if (purchased) {
                    viewModel.licensePurchased()
                }
            }
            it?.setAuthorizationListener(object : OrderHelper.OnAuthorizationListener {
                override fun onRegister(response: GetIssuesResponse) {
                    val router = dialogRouter
                    if (router != null) {
                        sl.navigationController.openRegistration(router, response, false)
                    }
                }

                override fun onAuthorize(response: GetIssuesResponse) {
                    sl.navigationController.openAuthorization(activity, response)
                }

            })
        }
        orderHelper?.confirmOrder()
    }

    /**
     * Three choices: Download installs data with the language request code, Cancel closes the
     * screen, and the neutral button falls back to English.
     */
    private fun requestTtsInstallLanguage() {
        showAlertDialog(
            getString(R.string.tts_language_not_installed),
            getString(R.string.btn_download),
            getString(R.string.tts_use_english),
            { installTtsData(REQUEST_CODE_INSTALL_LANGUAGE) },
            { finish() },
            { onTtsDataInstalled(true) }
        )
    }

    /**
     * The view model receives a plain string command; forceUseEnLanguage picks the English-forcing
     * one.
     */
    private fun onTtsDataInstalled(forceUseEnLanguage: Boolean) {
        viewModel.sendCommand(if (forceUseEnLanguage) "COMMAND_TTS_FORCE_ENGLISH" else "COMMAND_TTS_INIT")
    }

    /**
     * Any Throwable from the launch is only printed. In that case no result arrives and the TTS
     * flow stops here.
     */
    private fun checkTtsInstalled() {
        try {
            val ttsIntent = Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)
            startActivityForResult(ttsIntent, REQUEST_CODE_CHECK_TTS_DATA)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Shared builder for the TTS dialogs. It does nothing when the screen is finishing or has no
     * view. It is non-cancelable, so the user must press a button. Each button dismisses first,
     * then runs its optional callback.
     */
    private fun showAlertDialog(
        msg: String,
        okButtonMsg: String,
        neutralButtonMsg: String?,
        onOk: Runnable?,
        onDismiss: Runnable?,
        onNeutral: Runnable?
    ) {
        if (isFinishing) {
            return
        }
        view?.let {
            AlertDialog.Builder(it.context)
                .setTitle(null)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                    dialog.dismiss()
                    onDismiss?.run()
                }
                .setPositiveButton(okButtonMsg) { dialog, _ ->
                    dialog.dismiss()
                    onOk?.run()
                }
                .setNeutralButton(neutralButtonMsg) { dialog, _ ->
                    dialog.dismiss()
                    onNeutral?.run()
                }
                .show()
        }
    }

    /**
     * Rebuilt on every call. The flag tells GestureListener whether the data is an issue, and the
     * four callbacks map to next article, previous article, previous section and next section. The
     * touch listener returns true, so the switcher consumes every touch it gets.
     */
    private fun setupGestureDetector(radioDataType: RadioDataType) {
        val simpleOnGestureListener = GestureListener(
            radioDataType == RadioDataType.ISSUE,
            { viewModel.playNextClick() },
            { viewModel.playPrevClick() },
            { viewModel.playPrevSection() },
            { viewModel.playNextSection() }
        )
        val gestureDetector = GestureDetector(activity, simpleOnGestureListener)


        viewSwitcher?.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    private fun initializeViewModel() {
        // Scoped to this controller's own viewModelStore, so the instance lives as long as the
        // controller rather than the activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[RadioViewModel::class.java]
        viewModel.apply {
            // Gesture setup needs both the data and the detected type. This observer and the
            // radioTypeDetected one each check the other value, so whichever arrives second
            // installs the detector.
            radioData.observe(viewLifecycleOwner) { radioData ->
                radioPagePreview?.init(pdfDocumentController, libraryItem, radioData as? RadioItem ?: RadioItem.create())
                view?.findViewById<View>(R.id.radio_loading)?.visibility = View.GONE
                radioTypeDetected.value?.let { setupGestureDetector(it) }
            }

            radioTypeDetected.observe(viewLifecycleOwner) {
                if (radioData.value != null) {
                    setupGestureDetector(it)
                }
            }

            Transformations.map(playbackPaused) { it }.observe(viewLifecycleOwner) {
                view?.findViewById<ImageView>(R.id.playback_control_play)?.setImageResource(R.drawable.ic_pause_white_24dp)
            }

            Transformations.map(playbackPlaying) { it }.observe(viewLifecycleOwner) {
                view?.findViewById<ImageView>(R.id.playback_control_play)?.setImageResource(R.drawable.ic_play_arrow_white_24dp)
            }

            // While buffering, the status view replaces the play button; afterwards the play
            // button comes back.
            this.playbackBuffering.observe(viewLifecycleOwner) {
                view?.findViewById<View>(R.id.playback_control_status)?.visibility =
                    if (it) View.VISIBLE else View.INVISIBLE
                view?.findViewById<ImageView>(R.id.playback_control_play)?.visibility =
                    if (it) View.INVISIBLE else View.VISIBLE
            }

            // The table-of-contents button is hidden while there are no sections.
            radioSections.observe(viewLifecycleOwner) {
                if (it == null) {
                    view?.findViewById<View>(R.id.radio_toolbar_toc)?.visibility = View.INVISIBLE
                } else {
                    view?.findViewById<View>(R.id.radio_toolbar_toc)?.visibility = View.VISIBLE
                }
            }

            // Radio setup starts from the controller arguments each time the service reports
            // connected.
            isRadioServiceConnected.observe(viewLifecycleOwner) { connected ->
                if (connected) {
                    initRadio(args)
                }
            }

            // The seek bar's range is the duration, in the same unit as progress.
            playbackDuration.observe(viewLifecycleOwner) {
                playbackProgressSeekBar?.max = it
            }
            // A progress value above the current max is ignored, so a position that arrives before
            // its duration does not pin the bar. Units are seconds: 75 shows as "1:15".
            playbackProgress.observe(viewLifecycleOwner) {
                val max = playbackProgressSeekBar?.max ?: 0
                if (it <= max) {
                    playbackProgressSeekBar?.progress = it
                    playbackPlayedTextView?.text = convertTime(it)
                }
            }
            playbackLeft.observe(viewLifecycleOwner) {
                view?.findViewById<TextView>(R.id.radio_playback_left)?.text = convertTime(it)
            }

            // Rates are percentages: 50, 100 and 150 get their own icons, and any other value, 200
            // included, gets the 2.0x icon.
            playbackRateChanged.observe(viewLifecycleOwner) {
                playbackControlSpeed?.setImageResource(
                    when (it) {
                        50 -> R.drawable.ic_05x
                        100 -> R.drawable.ic_10x
                        150 -> R.drawable.ic_15x
                        else -> R.drawable.ic_20x
                    }
                )
            }

            // Shows the banner fully opaque with the section title. The subtitle is the
            // controller's title and is hidden when empty. After 2000 ms the banner fades to
            // transparent over 1000 ms. The dot pager is then reset to the section's article
            // count, or 0, and the current article index.
            sectionChanged.observe(viewLifecycleOwner) {
                val sectionFrame = view?.findViewById<View>(R.id.section_frame) ?: return@observe
                sectionFrame.visibility = View.VISIBLE
                sectionFrame.alpha = 1f
                sectionFrame.findViewById<TextView?>(R.id.section_title)?.text = it.title
                sectionFrame.findViewById<TextView>(R.id.section_subtitle)?.apply {
                    text = this@RadioViewController.title
                    visibility = if (TextUtils.isEmpty(this@RadioViewController.title)) View.GONE else View.VISIBLE
                }

                handler.postDelayed({
                    ObjectAnimator.ofFloat(sectionFrame, "alpha", 1f, 0f).apply {
                        interpolator = LinearInterpolator()
                        duration = 1000L
                    }.start()
                }, 2000)
                dotPagerView?.initView(it?.articles?.size ?: 0, getCurrentArticleIndex())
            }

            // With a known reason, the hidden next child is bound and then slid in. With Unknown,
            // the visible child is rebound in place with no animation. Either way the image is
            // cleared and hidden until articleImageChanged delivers a bitmap.
            playbackArticleChanged.observe(viewLifecycleOwner) { event ->
                val nextView = if (event.reason != Unknown)
                    viewSwitcher?.nextView
                else
                    viewSwitcher?.currentView
                bindToolbarTitle(event.article)
                nextView?.findViewById<TextView>(R.id.article_preview_title)?.text = event.article.title
                articleImage = nextView?.findViewById<ImageView>(R.id.article_preview_image)?.apply {
                    setImageBitmap(null)
                    visibility = View.GONE
                }
                radioPagePreview?.articleChanged(event.article)
                radioPagePreview?.reDraw()

                if (event.reason != Unknown) {
                    initSwitcherAnimation(event)
                    viewSwitcher?.showNext()
                }
                dotPagerView?.setCurrentItem(getCurrentArticleIndex())
            }

            // A null bitmap leaves the image hidden.
            articleImageChanged.observe(viewLifecycleOwner) { bitmap ->
                articleImage?.setImageDrawable(BitmapDrawable(bitmap))
                articleImage?.visibility = if (bitmap != null) View.VISIBLE else View.GONE
            }

            // The playback timeline row is shown or removed from layout by this flag.
            playbackTimelineEnabled.observe(viewLifecycleOwner) {
                view?.findViewById<View>(R.id.radio_playback_container)?.visibility =
                    if (it) View.VISIBLE else View.GONE
            }

            // Starts the TTS data check, whose result comes back through onActivityResult.
            installTts.observe(viewLifecycleOwner) {
                checkTtsInstalled()
            }

            installTtsLanguage.observe(viewLifecycleOwner) {
                requestTtsInstallLanguage()
            }

            issueBuyingRequired.observe(viewLifecycleOwner) {
                showOrderPopup(it.issueString, it.service)
            }

            // Without radio data, a toast is shown and the screen closes.
            noRadioData.observe(viewLifecycleOwner) {
                Toast.makeText(activity, getString(R.string.no_radio), Toast.LENGTH_LONG).show()
                finish()
            }

            toolbarCurrentPositionLabel.observe(viewLifecycleOwner) {
                toolbarCurrentPosition?.text = it
            }
            // Called after every observer is attached, so values the view model sets during init
            // reach them.
            init(this@RadioViewController)
        }
    }

    /**
     * Each control forwards to a view-model call. The view model changes state and reports back
     * through the observed LiveData rather than by direct view updates.
     */
    private fun setupViewListeners(rootView: View) {
        rootView.findViewById<View>(R.id.radio_toolbar_close).setOnClickListener {
            // The issue screen opens the page of the article that was playing.
            val articleKey = viewModel.playbackArticleChanged.value?.article?.key
            // With no article played yet, the screen closes without result data.
            if (articleKey != null) finish(3, Intent().putExtra("article_id", articleKey)) else finish()
        }

        // The popup is rebuilt on each click from the current sections. Each row shows the
        // section's article count, and the row for the current section gets true in its fifth
        // argument. A click closes the popup and jumps to the clicked position, which matches the
        // section index because rows are added in section order.
        rootView.findViewById<View>(R.id.radio_toolbar_toc).setOnClickListener{ view ->
            viewModel.radioSections.value?.let { sections ->
                val anchorListPopupWindow = ListPopupWindowEx.createThemed(view.context)

                val tocListItems = ArrayList<CommonListItem>(sections.size).apply {
                    for (i in sections.indices) {
                        add(
                            CommonListItem(
                                0,
                                0,
                                sections[i].title,
                                viewModel.getSectionArticles(i)?.size.toString(),
                                viewModel.getCurrentSection() == i,
                                CommonListItem.ItemOnClickListener { _, _, pos ->
                                    anchorListPopupWindow?.dismiss()
                                    gotoSection(pos)
                                }
                            )
                        )

                    }
                }

                anchorListPopupWindow?.anchorView = view.findViewById(R.id.radio_toolbar_toc)

                val listItemAdapter: CommonListItemBaseAdapter =
                    CommonListItemBaseAdapter(view.context, tocListItems).apply {
                        setLayouts(R.layout.menu_list_item_light_noicon, R.layout.menu_list_item_header_light)
                    }

                anchorListPopupWindow?.apply {
                    setAdapter(listItemAdapter)
                    show()
                }
            }
        }

        rootView.findViewById<View>(R.id.playback_control_play).setOnClickListener {
            viewModel.playClick()
        }

        rootView.findViewById<View>(R.id.playback_control_next).setOnClickListener {
            viewModel.playNextClick()
        }

        rootView.findViewById<View>(R.id.playback_control_prev).setOnClickListener {
            viewModel.playPrevClick()
        }

        rootView.findViewById<View>(R.id.playback_control_skip15).setOnClickListener {
            viewModel.fastForwardClick()
        }

        rootView.findViewById<View>(R.id.playback_control_rewind15).setOnClickListener {
            viewModel.rewindClick()
        }

        // Only user drags seek. Progress is in seconds and seekTo takes milliseconds, so position
        // 90 seeks to 90000.
        playbackProgressSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar, progress: Int, byUser: Boolean) {
                if (byUser) {
                    viewModel.seekTo(progress * 1000)
                }
            }

            override fun onStartTrackingTouch(seek: SeekBar) {}
            override fun onStopTrackingTouch(seek: SeekBar) {}
        })

        playbackControlSpeed?.setOnClickListener {
            viewModel.switchSpeed()
        }

        // Consume all touches so they don't reach the views underneath
        rootView.setOnTouchListener { _, _ -> true }
    }

    /**
     * Thin wrapper over viewModel.gotoSection, used by the table-of-contents rows.
     */
    private fun gotoSection(sectionId: Int) {
        viewModel.gotoSection(sectionId)
    }

    /**
     * issue_date must be in yyyyMMdd form. SimpleDateFormat.parse throws ParseException on text it
     * cannot parse, and nothing here catches it. The catalog lookup runs only when a date is
     * present.
     */
    private fun initViews(view: View) {
        val issueCid: String? = getArgs().getString("issue_cid")
        val issueDate: String? = getArgs().getString("issue_date")

        if (issueDate != null) {
            val issueDateObject = SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueDate)

            val catalog = ServiceLocator.getInstance().myLibraryCatalog
            libraryItem = catalog.findItem(issueCid, issueDateObject)
        }

        if (libraryItem != null && PdfDocument.isPDFSupported()) {
            if (libraryItem?.checkPdfFileConsistency() == true) {
                pdfDocumentController = PdfDocumentController(libraryItem)
            }
        }

        // Nothing in this block runs without an attached activity, so the preview and viewSwitcher
        // stay null and later calls on them are skipped.
        activity?.let { activity ->
            radioPagePreview = if (issueCid == null) {
                HomeFeedRadioPagePreview(activity).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            } else {
                RadioPagePreview(activity).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
            viewSwitcher = view.findViewById(R.id.article_preview_switcher)
            radioPagePreview?.let {
                viewSwitcher?.parent?.let { parent ->
                    (parent as? ViewGroup)?.addView(it, 0)
                }
            }
        }

        // Initial image target; the article-change observer later moves it to whichever switcher
        // child is bound.
        articleImage = view.findViewById(R.id.article_preview_image)
        playbackControlSpeed = view.findViewById(R.id.playback_control_speed)
        toolbarTitle = view.findViewById(R.id.radio_toolbar_title)
        toolbarMasthead = view.findViewById(R.id.radio_toolbar_masthead)
        toolbarCurrentPosition = view.findViewById(R.id.radio_toolbar_current_position)
        dotPagerView = view.findViewById(R.id.dotPager)
        playbackProgressSeekBar = view.findViewById(R.id.radio_playback_progress)
        playbackPlayedTextView = view.findViewById(R.id.radio_playback_played)
    }

    /**
     * Title fallback order: issue title, then the article source's creator name, then the article
     * title. A masthead URL replaces the text title with the image.
     */
    fun bindToolbarTitle(article: RadioArticle) {
        val title: CharSequence? = if (article.issueTitle.isNotEmpty()) {
            article.issueTitle
        } else {
            if (!article.article?.source?.creatorName.isNullOrEmpty()) {
                article.article?.source?.creatorName
            } else {
                article.title
            }
        }
        toolbarTitle?.text = title

        if (!TextUtils.isEmpty(article.mastHead)) {
            toolbarMasthead?.run {
                visibility = View.VISIBLE
                toolbarTitle?.visibility = View.GONE
                // The text title is hidden before loading. If Glide fails, the title is restored
                // and the masthead hidden. Returning false from both callbacks lets Glide carry on
                // with its normal handling, including putting a loaded drawable into the view.
                Glide.with(this)
                    .load(article.mastHead)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            toolbarTitle?.visibility = View.VISIBLE
                            toolbarMasthead?.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    .into(this)
            }
        } else {
            toolbarTitle?.visibility = View.VISIBLE
            toolbarMasthead?.visibility = View.GONE
        }
    }

    /**
     * Next and previous article slide horizontally over 750 ms; next and previous section slide
     * vertically. Any other reason leaves the last animations set.
     */
    private fun initSwitcherAnimation(articleChangedEvent: ArticleChangedEvent) {
        when (articleChangedEvent.reason) {
            NextArticle -> {
                viewSwitcher?.setInAnimation(activity, R.anim.slide_left_in_750ms)
                viewSwitcher?.setOutAnimation(activity, R.anim.slide_left_out_750ms)
            }
            PrevArticle -> {
                viewSwitcher?.setInAnimation(activity, R.anim.slide_right_in_750ms)
                viewSwitcher?.setOutAnimation(activity, R.anim.slide_right_out_750ms)
            }
            NextSection -> setupSlideUpAnimation()
            PrevSection -> setupSlideDownAnimation()
            else -> {}
        }
    }

    private fun setupSlideUpAnimation() {
        viewSwitcher?.run {
            setInAnimation(context, R.anim.slide_up_in)
            setOutAnimation(context, R.anim.slide_up_out)
        }
    }

    private fun setupSlideDownAnimation() {
        viewSwitcher?.run {
            setInAnimation(context, R.anim.slide_down_in)
            setOutAnimation(context, R.anim.slide_down_out)
        }
    }

    /**
     * Formats seconds as minutes:seconds, padding seconds below 10. For example, 125 becomes
     * "2:05" and 3725 becomes "62:05", since minutes are not wrapped into hours.
     */
    private fun convertTime(totalSeconds: Int): String {
        val minutes: Int = totalSeconds / 60
        val seconds: Int = totalSeconds % 60
        return if (seconds < 10) {
            "$minutes:0$seconds"
        } else {
            "$minutes:$seconds"
        }
    }

    /**
     * The three request codes tell the TTS activity results apart in onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE_INSTALL_LANGUAGE = 10000
        private const val REQUEST_CODE_INSTALL_TTS_ENGINE = 10001
        private const val REQUEST_CODE_CHECK_TTS_DATA = 10002

        private const val TAG = "RadioViewController"
    }
}
