/*
 * Hosts a horizontally snapping list of article detail pages, along with top and bottom toolbars,
 * an article tools block, an animated page preview and an interstitial ad overlay. openArticle
 * must be called first: it installs a fresh adapter built around the builder contract, attaches a
 * snap helper and a scroll listener, and reverses the layout for right-to-left articles. Each
 * settled page change, and the first page bind, ends in onPageChanged. That method makes the new
 * page's article current and refreshes the tools block, preview, prev/next buttons and
 * translation. ViewModel LiveData refills the adapter, swaps the service, locks switching and
 * triggers ads, all sharing currentArticle, currentArticleView and isAccountChanged.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.advertisement.AdItem
import com.evsanor.pressreader.android.core.advertisement.BannerPlacement
import com.evsanor.pressreader.android.core.advertisement.BannerPosition
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.core.sharing.Sharing
import com.evsanor.pressreader.android.core.translation.AutoTranslationRepository
import com.evsanor.pressreader.android.core.translation.AutoTranslationType
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.utils.ui.blur
import com.evsanor.pressreader.android.view.utils.SnapOnScrollListener
import ep.odyssey.PdfDocumentController

/**
 * newspaperMode, explicitHashtag, pdfDocumentController and listener are copied into each page
 * when the builder creates it. Pages built earlier keep the old values.
 */
class ArticlesView constructor(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ArticlesViewViewModel,
    private val advertisementFramework: AdvertisementFramework,
    private val forcePopupArticleDetailsView: Boolean = false
) : FrameLayout(context, null) {
    /**
     * Resolved once at construction and consulted only in onPageChanged, in TextView mode, when no
     * post translation applies.
     */
    private val autoTranslationRepository: AutoTranslationRepository =
        ServiceLocator.getInstance().translationController.autoTranslationRepository

    /**
     * Handed to every built page. While it is null, page changes do not refresh the tools block,
     * preview, buttons or translation.
     */
    var listener: ArticleDetailsView.Listener? = null
    var onArticleSelectedListener: OnArticleSelectedListener? = null
    var newspaperMode = false
    var pdfDocumentController: PdfDocumentController? = null
    var explicitHashtag: String? = null
    /**
     * Applied only to the page whose longArticleId equals openedArticleId.
     */
    var postTranslation: TranslationLanguages.Translation? = null
    var openedArticleId: String? = null
    var service: Service? = null
    var isOnlineFeed = false
    var currentArticle: Article? = null
    /**
     * TextView enables auto translation in onPageChanged, and the view model may hide the page
     * preview for a given mode.
     */
    var mode = ArticleHtmlController.Mode.TopNews

    var currentArticleView: ArticleDetailsView? = null
        private set
    /**
     * Written by onPageChanged and reused to refresh the buttons when a new list arrives.
     * showArticle reads the first visible position instead.
     */
    var currentArticlePosition: Int = 0

    /**
     * Reverses the list layout and swaps which adapter direction counts as next and previous.
     */
    private var isRightToLeft = false
    /**
     * True logs the next settled change as "navigate" and resets to false; false logs "swipe". The
     * toolbar buttons set it, and it also starts true, so the first change after construction logs
     * "navigate".
     */
    private var userNavigation = true
    /**
     * Set on service change and not cleared anywhere in this class. From then on updateAdapter
     * keeps only the current article, the adapter stays locked and the scroll callback ignores
     * page changes.
     */
    private var isAccountChanged = false
    /**
     * Kept so the next ad replaces this view rather than stacking a second one. close hides the
     * frame but leaves this view in it.
     */
    private var interstitialView: View? = null
    lateinit var topToolbar: Toolbar
    internal lateinit var bottomToolbar: View
    val articleToolsBlock: ArticleToolsBlock
    val animatedPagePreview: AnimatedPagePreview
    private val articlesView: RecyclerView

    private val toolbarButtonNext: MenuItem
    private val toolbarButtonPrev: MenuItem

    /**
     * Given to every adapter created by openArticle; the adapter asks it for page views and
     * reports each bind back.
     */
    val builder = object : ArticlesViewContract() {
        override fun buildArticleDetailsView(): ArticleDetailsView {
            return if (forcePopupArticleDetailsView) {
                ArticleDetailsView.PopupArticleDetailsView(
                    context,
                    null,
                    topToolbar,
                    bottomToolbar,
                    lifecycleOwner
                )
            } else {
                ArticleDetailsView(
                    context,
                    null,
                    topToolbar,
                    bottomToolbar,
                    lifecycleOwner
                )
            }.apply {
                newspaperMode = this@ArticlesView.newspaperMode
                pdfController = pdfDocumentController
                explicitHashtag = this@ArticlesView.explicitHashtag
                pdfController = this@ArticlesView.pdfDocumentController
                listener = this@ArticlesView.listener
            }
        }

        // Every bind asks the view model whether to fetch more data. The first view bound while
        // currentArticleView is null (initially, or after a service change) becomes the current
        // page. onPageChanged is then posted with equal positions, giving direction 0, so the
        // preview appears without sliding.
        override fun onBindView(view: View, position: Int) {
            viewModel.checkNeedMoreData(view, position)

            if (currentArticleView == null) {
                currentArticleView = view as ArticleDetailsView
                currentArticleView?.post {
                    listener?.let {
                        onPageChanged(
                            listener = it,
                            oldPosition = position,
                            newPosition = position,
                            mode = mode
                        )
                    }
                }
            }
        }
    }

    val currentView: ArticleDetailsView?
        get() = currentArticleView

    /**
     * The layout is inflated before any lookup. observeViewModel runs last because an observer may
     * fire at once and touch the toolbar buttons, which must already be assigned.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.articles_view, this)

        topToolbar = findViewById(R.id.toolbar)
        bottomToolbar = findViewById(R.id.bottom_toolbar)
        articleToolsBlock = findViewById(R.id.article_tools_block)
        animatedPagePreview = findViewById(R.id.page_preview)
        articlesView = findViewById(R.id.articles)

        topToolbar.inflateMenu(R.menu.article_menu)
        val menu: Menu = topToolbar.menu

        toolbarButtonNext = menu.findItem(R.id.toolbar_btn_next).also {
            // The buttons use action views, so the menu icon is copied into the ImageView, and
            // clicks go to its own listener.
            val imageview = it.actionView as ImageView
            imageview.setImageDrawable(it.icon)
            imageview.setOnClickListener {
                // With right-to-left articles the layout is reversed, so next moves to the lower
                // position, for example from 3 to 2; left-to-right it moves from 3 to 4.
                showArticle(::canOpenNextArticle, if (isRightToLeft) -1 else 1)
            }
        }
        toolbarButtonPrev = menu.findItem(R.id.toolbar_btn_prev).also {
            val imageview = it.actionView as ImageView
            imageview.setImageDrawable(it.icon)
            imageview.setOnClickListener {
                showArticle(::canOpenPrevArticle, if (isRightToLeft) 1 else -1)
            }
        }

        observeViewModel()
    }

    fun observeViewModel() {
        viewModel.articles.observe(lifecycleOwner) {
            updateAdapter(it)
            updateToolbarButtons(currentArticlePosition)
        }
        // Clearing currentArticleView lets the next bound page become current again through
        // onBindView.
        viewModel.serviceChanged.observe(lifecycleOwner) {
            service = it
            isAccountChanged = true
            currentArticleView = null
            setAdapterService(it)
        }
        // Any emission hides both buttons, whatever its value, and nothing here shows them again.
        viewModel.lockArticleSwitch.observe(lifecycleOwner) {
            toolbarButtonNext.isVisible = false
            toolbarButtonPrev.isVisible = false
        }

        // Only an interstitial item for the article placement builds an overlay; any other result
        // leaves the screen unchanged.
        viewModel.showAdvertisement.observe(lifecycleOwner) {
            (
                ServiceLocator.getInstance().adsRepository.getAdIfExists(
                    BannerPlacement.ARTICLE,
                    BannerPosition.INTERSTITIAL
                ) as? AdItem.InterstitialBannerAdItem
                )?.let {
                    val adFrame = findViewById<FrameLayout>(R.id.adFrame)
                    // Touches are compared in screen coordinates against the ad frame's visible
                    // rectangle. A touch outside closes the overlay and is consumed; a touch
                    // inside returns false so it reaches the ad.
                    findViewById<View>(R.id.adFrameLayout).setOnTouchListener { v, event ->
                        val rect = Rect()
                        adFrame.getGlobalVisibleRect(rect)
                        val isOutside = !rect.contains(event.rawX.toInt(), event.rawY.toInt())

                        if (isOutside) {
                            close()
                        }
                        isOutside
                    }
                    interstitialView?.let { old -> adFrame.removeView(old) }
                    // Inserted at index 0, below the frame's other children. Preload hides the
                    // toolbars, snapshots the page as a backdrop, shows the overlay with a spinner
                    // and wires the close button. Ready swaps the spinner for the ad and its close
                    // button, and failure closes the overlay.
                    adFrame.addView(
                        advertisementFramework.buildInterstitial(
                            context,
                            it,
                            onPreLoadAction = {
                                bottomToolbar.visibility = View.GONE
                                topToolbar.visibility = View.GONE
                                loadBitmapFromView()
                                findViewById<View>(R.id.adFrameLayout).visibility = View.VISIBLE
                                findViewById<View>(R.id.progress).visibility = View.VISIBLE
                                findViewById<View>(R.id.adClose).setOnClickListener {
                                    close()
                                }
                            },
                            onReadyAction = {
                                findViewById<View>(R.id.progress).visibility = View.GONE
                                adFrame.visibility = View.VISIBLE
                                findViewById<View>(R.id.adClose).visibility = View.VISIBLE
                            },
                            onFailAction = {
                                close()
                            }
                        ).also { view -> interstitialView = view },
                        0
                    )
                }
        }
    }

    /**
     * Called for outside touches, the close button and failed loads. It hides every overlay view
     * and restores both toolbars.
     */
    internal fun close() {
        findViewById<View>(R.id.adFrameLayout).visibility = View.GONE
        findViewById<View>(R.id.adClose).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.adFrame).visibility = View.GONE

        bottomToolbar.visibility = View.VISIBLE
        topToolbar.visibility = View.VISIBLE
    }

    /**
     * Does nothing until openArticle has installed an ArticlesViewAdapter. The list is rebuilt
     * from scratch: after a service change with an open article it holds just that article. The
     * lock flag only turns on here, never off.
     */
    private fun updateAdapter(newArticles: List<Article>) {
        val adapter = articlesView.adapter as? ArticlesViewAdapter ?: return
        adapter.articles.clear()
        val current = currentArticle
        if (isAccountChanged && current != null) {
            adapter.articles.add(current)
            adapter.currentArticle = current
        } else {
            adapter.articles.addAll(newArticles)
        }
        adapter.isPageLocked = adapter.isPageLocked || isAccountChanged
        adapter.notifyDataSetChanged()
    }

    private fun setAdapterService(service: Service) {
        val adapter = articlesView.adapter as? ArticlesViewAdapter ?: return
        adapter.service = service
    }

    /**
     * Each call installs a new adapter, attaches a new snap helper and adds a scroll listener. The
     * layout manager cast requires a LinearLayoutManager.
     */
    fun openArticle(article: Article) {
        openedArticleId = article.longArticleId
        currentArticle = article
        isRightToLeft = article.layout?.isRightToLeft ?: false

        animatedPagePreview.pdfDocumentController = pdfDocumentController

        val initialPosition = viewModel.checkInitialArticlePosition(article)
        // -1 means the view model has no position for the article, so paging is locked and the
        // scroll callback ignores changes.
        val isPageLocked = initialPosition == -1

        articlesView.adapter = ArticlesViewAdapter(
            isPageLocked = isPageLocked,
            service = service,
            currentArticle = article,
            mode = mode,
            articlesViewContract = builder
        )

        (articlesView.layoutManager as LinearLayoutManager).also {
            it.reverseLayout = isRightToLeft
        }

        // Empties the list, or keeps only the current article after a service change, until the
        // articles LiveData delivers.
        updateAdapter(emptyList())

        val snapHelper = PagerSnapHelper().also {
            it.attachToRecyclerView(findViewById(R.id.articles))
        }

        // Starts from the initial position, or 0 when the article was not found, and reports old
        // and new positions once a snap settles.
        val onScrollListener =
            SnapOnScrollListener(
                snapHelper,
                if (initialPosition != -1) initialPosition else 0,
                articlesView.adapter!!
            ) { oldPosition, newPosition ->

                if (isPageLocked || isAccountChanged)
                    return@SnapOnScrollListener

                currentArticle?.let { current ->
                    if (!userNavigation) {
                        // A higher new position logs "left" and an equal or lower one logs
                        // "right"; for example, 4 to 5 is "left".
                        viewModel.trackAnalytics(
                            event = "swipe",
                            direction = if (newPosition <= oldPosition) "right" else "left",
                            article = current
                        )
                    } else {
                        viewModel.trackAnalytics(
                            event = "navigate",
                            direction = if (newPosition <= oldPosition) "right" else "left",
                            article = current
                        )
                        userNavigation = false
                    }
                }

                // Tracking stops on the outgoing page before currentArticleView is switched.
                currentArticleView?.stopReadingMapAnalytics()

                // Null when no holder is bound at that position; onPageChanged then returns early
                // and tracking is not restarted.
                currentArticleView =
                    (articlesView.findViewHolderForAdapterPosition(newPosition) as? ArticlesViewAdapter.ArticleViewHolder)?.view

                // currentArticle still holds the pre-snap article here, since onPageChanged
                // replaces it below. Without a long id or UID the title hash is used, and a null
                // title gives "0".
                viewModel.articleChanged(
                    currentArticle?.longArticleId
                        ?: currentArticle?.articleUID
                        ?: currentArticle?.title?.toString().hashCode().toString()
                )

                listener?.let {
                    onPageChanged(
                        listener = it,
                        oldPosition = oldPosition,
                        newPosition = newPosition,
                        mode = mode
                    )
                }

                currentArticleView?.also {
                    it.startReadingMapAnalytics()
                    onArticleSelectedListener?.onArticleSelected(currentArticle ?: article)
                }
            }

        articlesView.addOnScrollListener(onScrollListener)
    }

    fun scrollToPosition(position: Int) {
        articlesView.scrollToPosition(position)
    }

    fun setTranslationBadge(resource: Resource<Boolean>) {
        currentArticleView?.setTranslationBadge(resource)
    }

    // Shows a snapshot of the current article behind the ad, then fades it into a blurred copy
    internal fun loadBitmapFromView() {
        // The snapshot is null when no page is current. The drawable is still created, and the
        // blur is skipped.
        val bitmap: Bitmap? = currentArticleView?.takeContentSnapshot()
        val bitmapDrawable = BitmapDrawable(resources, bitmap)
        val adBackground = findViewById<ImageView>(R.id.adBackground)
        adBackground.background = bitmapDrawable
        // Posting defers the blur, so the sharp snapshot shows first and then crossfades over 500
        // ms into the blurred copy.
        adBackground.post {
            val bitmapBlur = bitmap?.blur(context)
            val drawable = TransitionDrawable(
                arrayOf(bitmapDrawable, BitmapDrawable(resources, bitmapBlur))
            )

            drawable.startTransition(500)
            adBackground.background = drawable
        }
    }

    /**
     * Nothing happens before an article is opened. The step (+1 or -1) is applied to the first
     * visible position. The smooth scroll then settles through the scroll listener, which runs
     * onPageChanged and logs "navigate".
     */
    private fun showArticle(
        isPositionValid: (Int) -> Boolean,
        nextArticleDirection: Int
    ) {
        if (currentArticle == null)
            return

        val layoutManager = (articlesView.layoutManager as LinearLayoutManager)
        val currentArticlePosition = layoutManager.findFirstVisibleItemPosition()
        if (isPositionValid(currentArticlePosition)) {
            userNavigation = true
            articlesView.smoothScrollToPosition(currentArticlePosition + nextArticleDirection)
        }
    }

    /**
     * Previous is the lower position left-to-right and the higher one right-to-left, mirroring
     * canOpenNextArticle.
     */
    private fun canOpenPrevArticle(currentArticlePosition: Int): Boolean {
        return if (isRightToLeft) {
            canOpenNextArticleToRight(currentArticlePosition)
        } else {
            canOpenNextArticleToLeft(currentArticlePosition)
        }
    }

    private fun canOpenNextArticle(currentArticlePosition: Int): Boolean {
        return if (isRightToLeft) {
            canOpenNextArticleToLeft(currentArticlePosition)
        } else {
            canOpenNextArticleToRight(currentArticlePosition)
        }
    }

    /**
     * True for positions 1 to itemCount - 1: with 5 items, 0 gives false and 4 gives true. The
     * no-position value -1 and a missing adapter give false.
     */
    private fun canOpenNextArticleToLeft(currentArticlePosition: Int): Boolean {
        return currentArticlePosition > 0 && currentArticlePosition < articlesView.adapter?.itemCount ?: 0
    }

    /**
     * True for positions 0 to itemCount - 2: with 5 items, 4 gives false and 3 gives true.
     */
    private fun canOpenNextArticleToRight(currentArticlePosition: Int): Boolean {
        return currentArticlePosition >= 0 && currentArticlePosition < (articlesView.adapter?.itemCount ?: 0) - 1
    }

    /**
     * Returns unless a page is current. It takes that page's article as current, resolves its
     * service through the view model and rewires the tools block to the outer listener.
     */
    private fun onPageChanged(
        listener: ArticleDetailsView.Listener,
        oldPosition: Int,
        newPosition: Int,
        mode: ArticleHtmlController.Mode
    ) {
        val view = currentArticleView ?: return
        currentArticle = view.article
        currentArticlePosition = newPosition

        val service = viewModel.getArticleService(currentArticle)

        // The click reads currentArticle when tapped, not when wired.
        animatedPagePreview.setOnClickListener {
            listener.showPageView(currentArticle)
        }
        currentArticleView?.setupCoordinator(topToolbar)

        articleToolsBlock.showArticle(
            currentArticle,
            isOnlineFeed,
            service,
            object : ArticleToolsBlock.Listener {
                override fun showShareMenu() {
                    val article = currentArticle
                    Sharing.share(NavigationController.getActivity(context), service, article)
                }

                override fun showComments() {
                    listener.addCommentsView(currentArticle)
                }

                override fun showListen() {
                    listener.listen(currentArticle)
                }

                override fun showContextMenu(anchor: View) {
                    currentArticle?.let { listener.longPress(it, anchor.x.toInt(), anchor.y.toInt(), anchor, false) }
                }

                override fun showBookmarkDialog() {
                    listener.showBookmarkDialog(currentArticle)
                }
            }
        )

        // Without a resolved service, the preview keeps what it showed for the previous page.
        if (service != null) {
            animatePreviewImage(newPosition - oldPosition, view.article, service, mode)
        }
        updateToolbarButtons(newPosition)

        // The post translation wins for the opened article. Otherwise, in TextView mode only, an
        // auto translation for the original language is applied if the repository returns one.
        if (openedArticleId != null && postTranslation != null && openedArticleId == currentArticle?.longArticleId) {
            view.translate(postTranslation!!)
        } else {
            if (mode == ArticleHtmlController.Mode.TextView) {
                autoTranslationRepository.getAutoTranslation(
                    currentArticle?.mOriginalLanguageIso,
                    AutoTranslationType.ARTICLE_DETAILS
                )?.let {
                    view.translate(it)
                }
            }
        }
    }

    /**
     * direction is newPosition minus oldPosition. The preview hides when the article has no issue
     * or the mode hides it. It slides only if it is visible, the bottom toolbar is not shifted
     * down and the page moved; for example, 2 to 3 slides forward.
     */
    private fun animatePreviewImage(
        direction: Int,
        article: Article,
        service: Service,
        mode: ArticleHtmlController.Mode
    ) {
        val issue = article.issue
        val isToolBarAnimating = bottomToolbar.translationY > 0f

        if (issue == null || viewModel.isPreviewHidden(mode)) {
            animatedPagePreview.hideAnimated()
        } else {
            val isStill = direction == 0 || animatedPagePreview.visibility == GONE || isToolBarAnimating
            val isForward = direction > 0

            // currentArticle is the same article as the argument here, because onPageChanged just
            // set it from the view. Without a page, the preview is not updated.
            if (currentArticle?.page != null) {
                val pageUrl: String? = issue.getPagePreviewUrl(service, article.page.number)

                animatedPagePreview.animatePagePreview(
                    article,
                    pageUrl,
                    isForward,
                    !isStill
                )
            }
        }
    }

    private fun updateToolbarButtons(newPosition: Int) {
        setToolbarButtonEnabled(toolbarButtonPrev, canOpenPrevArticle(newPosition))
        setToolbarButtonEnabled(toolbarButtonNext, canOpenNextArticle(newPosition))
    }

    /**
     * A disabled view delivers no clicks, and alpha 127 of 255 draws the icon at about half
     * opacity.
     */
    private fun setToolbarButtonEnabled(menuItem: MenuItem, isEnabled: Boolean) {
        val imageView = menuItem.actionView as ImageView
        imageView.isEnabled = isEnabled
        imageView.imageAlpha = if (isEnabled) 255 else 127
    }

    interface OnArticleSelectedListener {
        fun onArticleSelected(article: Article)
    }
}
