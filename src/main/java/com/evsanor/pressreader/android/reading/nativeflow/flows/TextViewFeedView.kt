/*
 * Shows a downloaded issue's articles as a scrolling text feed in a RecyclerView. It also provides
 * a top toolbar with the masthead or title and the date and page, and a bottom bar with favorite,
 * listen, font, translate, more and an animated page preview. The FlowAdapter built in init loads
 * data from TextViewFeedDataProvider and calls onDataLoadingComplete, which toggles the empty
 * placeholder, sets the translation badge, scrolls to the current page's first article and can
 * start a further reload. Scroll changes and table-of-contents picks turn a list position into an
 * Article through getArticleFromPosition, and that article drives the page preview animation.
 * Choosing a language stores it on the data provider, and reloadAndDo then rebuilds the feed and
 * shows the badge as loading until loading completes.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.events.PageViewEvent
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Translation
import com.evsanor.pressreader.android.core.translation.AutoTranslationType
import com.evsanor.pressreader.android.core.translation.TranslatedPopup
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.SmartPopup
import com.evsanor.pressreader.android.reading.SmartPopupBuilder
import com.evsanor.pressreader.android.reading.SmartPopupListener
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionView
import com.evsanor.pressreader.android.reading.nativeflow.dialog.FontSettingsDialog
import com.evsanor.pressreader.android.reading.nativeflow.dialog.TranslationLanguagesDialogBuilder
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslateAlertDialogBuilder
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowBlockViewHolderFactory
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.view.TocPopup
import com.evsanor.pressreader.android.reading.nativeflow.views.toc.vm.TocVM
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock
import com.evsanor.pressreader.android.reading.nativeflow.vm.CompositeArticlesViewBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.rx.RxBus
import ep.odyssey.PdfDocumentController
import java.util.Locale

/**
 * The view is built only through this constructor, which takes the data provider and listeners, so
 * the lint rule asking for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class TextViewFeedView(
    val dataProvider: TextViewFeedDataProvider,
    val smartFlowView: NativeSmartFlow,
    val listener: FlowListener?,
    val pdfDocumentController: PdfDocumentController?,
    val textViewListener: OnPageViewClick,
    pdf: PdfDocumentController?,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager?
) : FlowBlockListView(smartFlowView, ArticleHtmlController.Mode.TextView, listener, pdf, articlePreviewLayoutManager) {
    /**
     * Built against the activity resolved from this view's context. Its listener sends "translate"
     * picks from the popup back to this view's showTranslationDialog. showMoreActionDialog
     * reconfigures and shows it.
     */
    private val smartPopupWindow: SmartPopup = SmartPopupBuilder(NavigationController.getActivity(context))
        .setListener(object : SmartPopupListener() {
            override fun showTranslationDialog(article: Article, anchor: View) {
                this@TextViewFeedView.showTranslationDialog()
            }
        }).build()

    /**
     * Inflated without attaching and then added with addView. Properties initialize in declaration
     * order, so this must stay above every property that looks up views inside bottomToolbar.
     */
    private val bottomToolbar: View = LayoutInflater
        .from(context).inflate(R.layout.bottom_bar_tools_and_preview, this, false)
        .also { addView(it) }
    private val translationBadgeView: TranslationBadgeView = bottomToolbar
        .findViewById<TranslationBadgeView>(R.id.translation_badge_view)
        .also { it.mode = TranslationBadgeView.Mode.AUTO_TRANSLATION }
    /**
     * These toolbar views are looked up in this view's own hierarchy, unlike the buttons below,
     * which come from bottomToolbar.
     */
    private val logoImageView: ImageView = findViewById(R.id.toolbar_spinner_masthead)
    private val toolbarTextView: TextView = findViewById(R.id.toolbar_spinner)
    private val toolbarCurrentPosition: TextView = findViewById(R.id.title_current_position)

    private val categoryHeaderHolder: View = findViewById(R.id.category_header_holder)
    private val collapsingToolbarLayout: CollapsingToolbarLayout =
        findViewById(R.id.article_flow_collapsing_toolbar_layout)

    private val tocButton: ImageView = findViewById<ImageView>(R.id.toolbar_menu_toc)
        .also {
            // Each tap builds a fresh TocPopup bound to the current library item.
            it.setOnClickListener { view ->
                val myLibraryItem = dataProvider.myLibraryItem
                val wrapper = ContextThemeWrapper(view.context, R.style.Theme_Pressreader)
                // Syncs the library item's current page from the scroll position before the popup
                // is bound, so the table of contents reflects the page being read.
                updatePageSelected(myLibraryItem)
                val tocPopup = TocPopup(wrapper, object : TocPopup.Listener {
                    override fun onPageSelected(page: Page) {
                        myLibraryItem.setCurrentPageNumber(page.mNumber, false)
                        // Finds the section header for the chosen page. If no header matches,
                        // indexOfFirst gives -1, getArticleFromPosition then returns null, and no
                        // preview animation runs.
                        val currentPosition = mAdapter.data.indexOfFirst {
                            val data = it.data
                            data is SectionView && data.pageNumber == page.mNumber
                        }
                        (mRecyclerView.layoutManager as LinearLayoutManager)
                            .scrollToPositionWithOffset(currentPosition, 0)
                        getArticleFromPosition(currentPosition)?.let { article ->
                            animatePreviewImage(0, article)
                        }
                    }
                })
                // Only tablets get the dropdown animation style; phones keep the popup's default.
                if(GlobalConfiguration.isTablet()){
                    tocPopup.animationStyle = R.style.DropdownPopupAnimation
                }
                tocPopup.showAsDropDown(view)
                tocPopup.bind(TocVM(myLibraryItem))
            }
        }
    /**
     * The newspaper is looked up once while the icon is first set. If that lookup returns null,
     * each click retries it, and the click does nothing while it stays null.
     */
    private val favoriteButton: ImageView = bottomToolbar.findViewById<ImageView>(R.id.tools_favorite).apply {
        var favorite = getNewspaper()
        setImageResource(
            if (favorite?.isFavorite == true) R.drawable.ic_favorite_white
            else R.drawable.ic_favorite_empty_white
        )
        setOnClickListener {
            if (favorite == null) {
                favorite = getNewspaper()
            }
            // The shadowing val takes a non-null snapshot of the captured var, so the toggle and
            // icon update below use the same object.
            val favorite = favorite ?: return@setOnClickListener
            favorite.setIsFavorite(!favorite.isFavorite)
            setImageResource(
                if (favorite.isFavorite) R.drawable.ic_favorite_white
                else R.drawable.ic_favorite_empty_white
            )
            // Each toggle, whether on or off, also posts a Favorites page-view event on the
            // default RxBus.
            RxBus.getDefault().postEvent(
                PageViewEvent(PageViewEvent.Actions.Favorites)
            )
        }
    }
    private val listenButton: View = bottomToolbar.findViewById<View>(R.id.tools_listen).apply {
        setOnClickListener {
            listenFirstVisibleArticle()
        }
    }

    /**
     * Tapping the preview resolves the article at the first visible position and hands it to
     * textViewListener. Nothing happens when that position yields no article.
     */
    private val animatedPagePreview: AnimatedPagePreview =
        bottomToolbar.findViewById<AnimatedPagePreview>(R.id.page_preview).apply {
            setPdfDocumentController(pdfDocumentController)
            setOnClickListener {
                getArticleFromPosition(
                    (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                )?.let { article -> textViewListener.onPageViewClick(article) }
            }
        }

    init {
        hideTitleCurrentPosition()
        mSearchView.visibility = View.GONE
        categoryHeaderHolder.visibility = View.VISIBLE
        tocButton.visibility = View.VISIBLE
        mMenuNav.visibility = View.GONE
        listenButton.visibility = if (isListenAvailable()) View.VISIBLE else View.GONE
        // The favorite button appears only when the favourite feature is enabled and the service
        // manager has no offline services.
        ServiceLocator.getInstance().run {
            favoriteButton.visibility =
                if (appConfiguration.features.isFavouriteEnabled && serviceManager.offlineServices.isEmpty())
                    View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.toolbar_extender).visibility = View.GONE

        // When the white masthead file exists, its decoded bitmap replaces the text title.
        // Otherwise the library item's title is shown as text.
        if (dataProvider.issueLayout.myLibraryItem.whiteMastHeadFile.exists()) {
            logoImageView.setImageBitmap(
                BitmapFactory.decodeFile(
                    dataProvider.issueLayout.myLibraryItem.whiteMastHeadFile.absolutePath
                )
            )
            logoImageView.visibility = View.VISIBLE
            toolbarTextView.visibility = View.GONE
        } else {
            logoImageView.visibility = View.GONE
            toolbarTextView.text = dataProvider.issueLayout.myLibraryItem.title
            toolbarTextView.visibility = View.VISIBLE
        }

        updateToolbarCurrentPosition()

        val moreButton: View? = bottomToolbar.findViewById(R.id.tools_more)
        val fontButton: View? = bottomToolbar.findViewById(R.id.tools_font)
        val translateButton: View? = bottomToolbar.findViewById(R.id.tools_translate)
        // Translation counts as available only when the publisher has not disabled it and auto
        // translation is enabled for TEXT_VIEW. When it is available, more and translate are shown
        // and font is hidden. Font size then stays reachable through the more popup, which turns
        // manageFontSize on.
        val translationAvailable = !dataProvider.myLibraryItem.isTranslationDisabledByPublisher &&
                ServiceLocator.getInstance().translationController.autoTranslationRepository
                    .isAutoTranslationFeatureEnabled(AutoTranslationType.TEXT_VIEW)
        // These buttons are nullable lookups, so a bottom bar layout without one of these ids just
        // skips it.
        moreButton?.visibility = if (translationAvailable) View.VISIBLE else View.GONE
        fontButton?.visibility = if (translationAvailable) View.GONE else View.VISIBLE
        translateButton?.visibility = if (translationAvailable) View.VISIBLE else View.GONE
        fontButton?.setOnClickListener {
            FontSettingsDialog(context).show()
        }
        translateButton?.setOnClickListener {
            showTranslationDialog()
        }
        moreButton?.setOnClickListener {
            showMoreActionDialog(it)
        }
        // Clearing both scrims stops the collapsing toolbar from painting a scrim color over the
        // content or the status bar.
        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null

        // The first callback runs the load-complete path with scrolling enabled. The second binds
        // the badge to an error state with an empty message, and because that state is not Loaded,
        // the badge's click listener is removed.
        mAdapter = FlowAdapter(
            dataProvider,
            FlowBlockViewHolderFactory(),
            mListener,
            mPdfDocumentController,
            mArticlePreviewLayoutManager,
            mMode,
            true,
            { onDataLoadingComplete() },
            { bindTranslationBadge(Resource.Error(String.empty, false), null) },
            null
        )
        mRecyclerView.adapter = mAdapter
        // previousPosition starts at 0 and tracks the last first-visible position that resolved to
        // an article. Moving from position 3 to 5 passes +2, and moving back from 5 to 3 passes
        // -2. A position with no article returns early and leaves previousPosition unchanged.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var previousPosition: Int = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val currentPosition =
                    (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val article = getArticleFromPosition(currentPosition) ?: return
                if (previousPosition != currentPosition) {
                    animatePreviewImage(currentPosition - previousPosition, article)
                    previousPosition = currentPosition
                }
            }
        })
        // Only the bottom padding is replaced, with text_view_feed_padding_bottom; the other three
        // sides keep their current values.
        mRecyclerView.setPadding(
            mRecyclerView.paddingLeft,
            mRecyclerView.paddingTop,
            mRecyclerView.paddingRight,
            context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom)
        )
    }

    /**
     * Writes the page of the nearest section header at or above the first visible item into the
     * library item. For example, with the first visible item at 4 and headers at 0 and 3, the page
     * of the header at 3 is used. If no header is found, or nothing is laid out yet (-1), the page
     * is left unchanged.
     */
    private fun updatePageSelected(item: MyLibraryItem) {
        val firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePosition >= 0 && firstVisiblePosition < mAdapter.itemCount) {
            // last section header at or above the first visible item
            val sectionView = mAdapter.data.asSequence().take(firstVisiblePosition + 1)
                .map { it.data }
                .lastOrNull { it is SectionView }
            (sectionView as? SectionView)?.pageNumber?.let { page ->
                item.setCurrentPageNumber(page)
            }
        }
    }

    /**
     * Looked up by the issue's cid, and the result may be null, which favoriteButton handles.
     */
    private fun getNewspaper(): Newspaper? {
        return ServiceLocator.getInstance().newspaperProvider
            .getNewspaper(dataProvider.issueLayout.myLibraryItem.cid)
    }

    override fun getToolbarViewId(): Int {
        return R.layout.text_view_feed_toolbar
    }

    /**
     * Resets the article layout factory before reloading, then puts the badge into its interim
     * state. The load-complete path replaces that state later.
     */
    fun reloadAndDo(postReloadTask: Runnable) {
        mAdapter.initArticleLayoutFactory()
        mAdapter.reloadAndDo(postReloadTask, true)
        switchTranslationBadgeToLoadingIfNeeded()
    }

    /**
     * currentPageNumber is used as a 1-based index into layout pages. With no layout, only the
     * date is shown; otherwise the text is the date and the page label joined by a middle dot.
     */
    private fun updateToolbarCurrentPosition() {
        dataProvider.myLibraryItem.run {
            val date =
                getIssueDateString(resources.getString(R.string.date_format_1), Locale.getDefault())
            val p =
                layout?.run { pages[currentPageNumber - 1] }?.let {
                    String.format(
                        context.getString(R.string.title_page),
                        it.number,
                        pagesCount
                    )
                }
            toolbarCurrentPosition.text = if (p != null) String.format("%s \u00b7 %s", date, p) else date
        }
        toolbarCurrentPosition.visibility = View.VISIBLE
    }

    /**
     * Reuses the shared popup and sets its action flags on each call: listening and bookmarks off,
     * font size and translate on.
     */
    private fun showMoreActionDialog(view: View) {
        val li = IntArray(2)
        view.getLocationOnScreen(li)
        smartPopupWindow.setAnchor(view)
        smartPopupWindow.actionConfig.listening = false
        smartPopupWindow.actionConfig.bookmarks = false
        smartPopupWindow.actionConfig.manageFontSize = true
        smartPopupWindow.actionConfig.translate = true
        smartPopupWindow.showMorePopup(true, true)
    }

    /**
     * The extra "show original" entry is offered only while a translation other than the original
     * language is selected. Its label is the original language's display name followed by the
     * show_original text in parentheses.
     */
    fun showTranslationDialog() {
        val selectedTranslation = dataProvider.getTranslationLanguage()
        val originalLanguage = dataProvider.getOriginalLanguage()
        val showOriginal = if (selectedTranslation != null && selectedTranslation != originalLanguage) {
            val showOriginalText = String.format(" (%s)", context.getString(R.string.show_original))
            Translation(
                originalLanguage.name2ISO,
                originalLanguage.displayName + showOriginalText,
                null
            )
        } else {
            null
        }
        TranslationLanguagesDialogBuilder(context, showOriginal)
            .setStyleId(R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setSmartFlowMode(mMode)
            .setLibraryItem(dataProvider.myLibraryItem)
            .setListener { lang ->
                dataProvider.allowAutoTranslation(lang, false)
                // The language is stored before reloading so the reload loads that translation.
                dataProvider.setTranslation(lang.name2ISO)
                // Passing false keeps the current scroll position instead of jumping to the
                // current page's first article. The reload starts before any auto-translate offer
                // is shown.
                reloadAndDo { onDataLoadingComplete(false) }
                if (ServiceLocator.getInstance().translationController.autoTranslationRepository
                        .canOfferAutoTranslation(originalLanguage, lang, AutoTranslationType.TEXT_VIEW)
                ) {
                    showAutoTranslateDialog(context, originalLanguage, lang)
                }
            }.build()
    }

    /**
     * Continue needs no action here. Settings opens through the dialog router resolved from this
     * view's context.
     */
    private fun showAutoTranslateDialog(context: Context, source: Translation, lang: Translation) {
        AutoTranslateAlertDialogBuilder().show(
            context,
            AutoTranslateAlertDialogBuilder.Content(source, lang),
            AnalyticsTracker.AutoTranslationPairFlowType.DOWNLOADED_ISSUE,
            object : AutoTranslateAlertDialogBuilder.Listener {
                override fun onContinue() {}
                override fun onSettingsClicked() {
                    ServiceLocator.getInstance()
                        .navigationController
                        .openSettings(NavigationController.getConductorDialogRouter(this@TextViewFeedView.context), 0)
                }
            }
        )
    }

    /**
     * Loading is shown only while a translation language is selected; otherwise the badge is reset
     * to uninitialized.
     */
    private fun switchTranslationBadgeToLoadingIfNeeded() {
        if (dataProvider.getTranslationLanguage() != null) {
            bindTranslationBadge(Resource.Loading())
        } else {
            bindTranslationBadge(Resource.Uninitialized())
        }
    }

    /**
     * The badge gets a click listener only for a Loaded state with a known translation. Every
     * other state clears the listener, so an earlier popup handler cannot stay attached.
     */
    private fun bindTranslationBadge(
        state: Resource<Boolean>,
        translation: Translation? = null
    ) {
        translationBadgeView.bind(state)
        if (state is Resource.Loaded && translation != null) {
            translationBadgeView.setOnClickListener {
                TranslatedPopup(ContextThemeWrapper(context, R.style.Theme_Pressreader))
                    .apply {
                        bind(dataProvider.getOriginalLanguage(), translation,
                            AutoTranslationType.TEXT_VIEW,
                            AnalyticsTracker.AutoTranslationPairFlowType.DOWNLOADED_ISSUE,
                            object : TranslatedPopup.Listener {
                                override fun showTranslationLanguageDialog() {
                                    this@TextViewFeedView.showTranslationDialog()
                                }

                                override fun openSettings() {
                                    ServiceLocator.getInstance()
                                        .navigationController
                                        .openSettings(NavigationController.getConductorDialogRouter(this@TextViewFeedView.context), 0)
                                }
                            }
                        )
                    }
                    .showAtLocation(translationBadgeView)
            }
        } else {
            translationBadgeView.setOnClickListener(null)
        }
    }

    fun updateTranslationBadgeAfterLoading() {
        updateTranslationBadgeAfterLoading(isFeedEmpty())
    }

    /**
     * There are three outcomes. If the selected language equals the original, or both are null,
     * the badge is uninitialized. If a translation is set and the feed has content, the badge is
     * Loaded(true) and tappable. In every other case it is uninitialized.
     */
    private fun updateTranslationBadgeAfterLoading(value: Boolean) {
        val translationLanguage = dataProvider.getTranslationLanguage()
        if (translationLanguage == dataProvider.getOriginalLanguage()) {
            bindTranslationBadge(Resource.Uninitialized())
        } else {
            if (translationLanguage != null && !value) {
                val autoTranslationApplied = true
                bindTranslationBadge(Resource.Loaded(autoTranslationApplied), translationLanguage)
            } else {
                bindTranslationBadge(Resource.Uninitialized())
            }
        }
    }

    // empty when every item is a section header or an end-of-stream item
    private fun isFeedEmpty(): Boolean {
        // A count of 0 falls through to true. A feed of only a section header and an end-of-stream
        // item is also empty; any other view type makes it non-empty.
        val count = mAdapter.itemCount
        if (count > 0) {
            for (i in 0 until count) {
                val viewType = mAdapter.getItemViewType(i)
                if (viewType != FlowBlock.TYPE_SECTION_HOMEFEED_HEADER && viewType != FlowBlock.TYPE_END_OF_STREAM) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Runs after each adapter load. The empty placeholder and the list are shown as exact
     * opposites.
     */
    private fun onDataLoadingComplete(scrollToFirstVisibleArticle: Boolean = true) {
        val hasEmptyData = isFeedEmpty()
        findViewById<TextView>(R.id.empty_data_placeholder).run {
            text = context.getString(R.string.newsfeed_recommended_card_halfempty)
            visibility = if (hasEmptyData) View.VISIBLE else View.GONE
        }
        mRecyclerView.visibility = if (!hasEmptyData) View.VISIBLE else View.GONE
        updateTranslationBadgeAfterLoading(hasEmptyData)
        // Scrolls to the first loaded article on the library item's current page. If none is on
        // that page, the scroll and the preview update are skipped.
        dataProvider.loadedArticles.firstOrNull { article ->
            article.mPage.number == dataProvider.myLibraryItem.currentPageNumber
        }?.let { firstSectionArticle ->
            if (scrollToFirstVisibleArticle) {
                (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    mAdapter.getArticleLayoutPosition(firstSectionArticle),
                    0
                )
                animatePreviewImage(0, firstSectionArticle)
            }
        }

        // Starts another reload, with this same completion, for as long as the feed has content
        // and the provider still asks for a reload.
        if (!hasEmptyData && dataProvider.needToReloadAfterInitialLoading()) {
            reloadAndDo { onDataLoadingComplete() }
        }
    }

    /**
     * Articles without an issue are skipped. The page preview URL comes from the service named by
     * the library item, or the default service. A direction of 0, used for jumps and loads, passes
     * false for both of the last two arguments; a positive direction passes true for both, and a
     * negative one passes false and then true.
     */
    fun animatePreviewImage(direction: Int, article: Article) {
        val issue = article.issue ?: return
        animatedPagePreview.animatePagePreview(
            article,
            issue.getPagePreviewUrl(
                ServiceLocator.getInstance().serviceManager
                    .getByNameOrDefault(article.issue?.myLibraryItem?.serviceName),
                article.page.number
            ),
            direction > 0,
            direction != 0
        )
    }

    /**
     * Out-of-range positions return null. A composite block yields its first article. A section
     * header recurses to the next position, so headers at 2 and 3 followed by an article at 4 make
     * position 2 return that article.
     */
    fun getArticleFromPosition(currentPosition: Int): Article? {
        if (mAdapter.data.size > currentPosition && currentPosition >= 0) {
            return when (val viewBlock = mAdapter.data[currentPosition]) {
                is ArticleViewBlock -> (viewBlock.data as ArticleCardView).article
                is CompositeArticlesViewBlock -> (viewBlock.data as CompositeArticlesBlock).articles.first().article
                else -> when (val data = viewBlock?.data) {
                    is SectionView -> {
                        getArticleFromPosition(currentPosition + 1)
                    }
                    is ArticleCardView -> {
                        data.article
                    }
                    else -> null
                }
            }
        }
        return null
    }

    /**
     * Implemented by the host to react when the page preview in the bottom bar is tapped with a
     * resolved article.
     */
    interface OnPageViewClick {
        fun onPageViewClick(article: Article)
    }
}
