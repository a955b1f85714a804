/*
 * Shows article search results, either for the articles tab or for the all-results view, as a
 * dark-themed grid inside a FrameLayout, and handles the flow list's callbacks for that grid. A
 * caller builds it with a ConductorActivity, sets isShowingAllResults and optionally
 * currentRouter, and then calls bind. bind creates a new adapter, grid layout, decoration, scroll
 * listener, LiveData observers and popup presenter. The view model, lifecycle owner and see-all
 * listener are held only through weak references, and those same references are handed to the data
 * provider given to the article reader. Detaching from the window saves the scroll state in the
 * view model under a mode-specific key and runs the teardown that bind stored in onClear.
 */
package com.evsanor.pressreader.android.publications.view

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createCategoryFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.onboarding.animation.WaveZoomAnimationBuilder
import com.evsanor.pressreader.android.opinion.Opinion
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerSeeAllListener
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesDataProvider
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.MonitorDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock.SectionType
import com.evsanor.pressreader.android.reading.nativeflow.dialog.TranslationLanguagesDialogBuilder
import com.evsanor.pressreader.android.reading.nativeflow.flows.ExtendedFlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model.Monitor
import com.evsanor.pressreader.android.reading.nativeflow.spans.getSpanSizeLookup
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.search.SearchParams
import com.evsanor.pressreader.android.utils.ui.getVisibleRows
import com.evsanor.pressreader.android.view.bind as bindLoadingStatus
import com.evsanor.pressreader.android.view.decoration.SearchResultsArticlesItemDecoration
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Layer to implement FlowListener for search results articles and all results.
 */
@SuppressLint("ViewConstructor")
class SearchResultsArticlesView(private val activity: ConductorActivity) :
    FrameLayout(applyDarkTheme(activity as Context)), ExtendedFlowListener {

    /**
     * The theme helper lives in the companion because the FrameLayout superclass constructor call
     * needs a themed context before any instance member exists.
     */
    companion object {

        /**
         * Wraps the given context in the dark home-feed theme; the result is used for the
         * superclass context, for inflation and for the article preview layout manager.
         */
        fun applyDarkTheme(context: Context): ContextThemeWrapper {
            return ContextThemeWrapper(context, R.style.Theme_Pressreader_DarkHomefeed)
        }
    }

    /**
     * These references are weak, so the view does not keep the lifecycle owner, view model or
     * see-all listener alive. Every use goes through get() with null-safe calls, so after
     * collection those calls simply do nothing.
     */
    private var lifeCycleOwnerReference = WeakReference<LifecycleOwner>(null)
    private var viewModelReference: WeakReference<SearchViewModel?> = WeakReference(null)
    private var searchPagerSeeAllListenerReference: WeakReference<SearchPagerSeeAllListener?> =
        WeakReference(null)

    /**
     * Both lateinit views are assigned in init from the inflated layout, so they are ready before
     * bind runs.
     */
    private lateinit var itemsRecycler: RecyclerView
    private lateinit var loadingStatusView: SearchResultsAllStatusView
    private var viewAdapter: SearchResultsArticlesAdapter? = null
    private var dataProvider: DataProvider? = null
    private var popupPresenter: ArticlePopupPresenter? = null
    /**
     * Teardown closure set by each bind. It captures that bind's observer instances and is run and
     * cleared once on detach. A second bind without a detach replaces it, so only the latest
     * observers are removed.
     */
    var onClear: (() -> Unit)? = null

    /**
     * Must be set before bind. It is passed to the adapter, decides which status LiveData is
     * observed and forms the saved-state key. If it changes between bind and detach, onClear
     * removes the observer from the other LiveData.
     */
    var isShowingAllResults: Boolean = false

    /**
     * Keeps the two modes' scroll states apart, for example "articlesTabtrue" for all results and
     * "articlesTabfalse" for the articles tab.
     */
    private val viewStateKey: String
        get() = "articlesTab$isShowingAllResults"

    /**
     * When set, this router is preferred over the activity's main router for category,
     * similar-article and publication-list navigation.
     */
    var currentRouter: Router? = null

    init {
        val context = this.context
        // Inflating with this view as root attaches the layout to it, so the findViewById calls in
        // apply search this view's children.
        LayoutInflater.from(applyDarkTheme(context))
            .inflate(R.layout.search_results_articles_view, this)?.apply {
                loadingStatusView =
                    findViewById(R.id.search_results_articles_loading_status_view)
                itemsRecycler =
                    findViewById(R.id.search_results_articles_items_view)
            }
        // Lets children draw into the padding area instead of being clipped at it.
        clipToPadding = false
    }

    /**
     * Wires the list to the view model for one attachment period. A fresh adapter, insertion
     * animation, decoration, grid and observers are created on each call, and the old scroll
     * position is restored from the view model.
     */
    fun bind(
        lifecycleOwner: LifecycleOwner,
        viewModel: SearchViewModel,
        searchPagerSeeAllListener: SearchPagerSeeAllListener
    ) {
        viewModelReference = WeakReference(viewModel)
        lifeCycleOwnerReference = WeakReference(lifecycleOwner)
        searchPagerSeeAllListenerReference = WeakReference(searchPagerSeeAllListener)

        val context = this.context
        val layoutManager =
            ArticlePreviewLayoutManager(applyDarkTheme(context), 0, 0)

        viewAdapter = SearchResultsArticlesAdapter(
            layoutManager,
            this,
            viewModel,
            lifecycleOwner,
            isShowingAllResults
        )

        // The insertion animation is registered on the new adapter, so it fires only for rows that
        // this adapter inserts.
        registerInsertionAnimation(viewAdapter, itemsRecycler)

        val isTablet = GlobalConfiguration.isTablet()
        val value = TypedValue()
        // Resolves the integer column-count resource into value.data. Tablets use it for the
        // decoration, and phones use a single column there.
        context.resources.getValue(R.integer.rss_column_count, value, true)
        val issuesColumnsCount = if (isTablet) value.data else 1
        val decorationCount = itemsRecycler.itemDecorationCount
        (0 until decorationCount).forEach { itemsRecycler.removeItemDecorationAt(it) }
        // For example, if the resource resolved to 3, a tablet decoration gets 3 columns while a
        // phone decoration gets 1.
        itemsRecycler.addItemDecoration(
            SearchResultsArticlesItemDecoration(issuesColumnsCount)
        )

        // The grid always has the resource's span count, and the span size lookup receives
        // isTablet and the adapter to decide how wide each item is.
        val layoutManagerGrid = GridLayoutManager(context, value.data)
        layoutManagerGrid.spanSizeLookup =
            getSpanSizeLookup(isTablet, viewAdapter!!, value.data)

        itemsRecycler.layoutManager = layoutManagerGrid
        // When nothing was saved under this mode's key, null is passed to the restore call.
        val viewState = viewModelReference.get()?.savedViewStates?.get(viewStateKey)
        layoutManagerGrid.onRestoreInstanceState(viewState)

        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also reports onScrolled with a dy of 0 after layout changes, so
                // only real vertical movement is posted. The post is asynchronous and carries
                // which mode scrolled.
                if (dy != 0) {
                    viewModelReference.get()?.onResultsScrolled?.postValue(isShowingAllResults)
                }
            }
        }
        itemsRecycler.addOnScrollListener(onScrollListener)

        // When the publications carousel is added, the list jumps back to the top. The scroll
        // listener is taken off around the jump and then put back. The jump happens only while the
        // layout manager is attached to a window.
        viewAdapter?.onPublicationsCarouselAdded = {
            itemsRecycler.removeOnScrollListener(onScrollListener)
            if (layoutManagerGrid.isAttachedToWindow) {
                itemsRecycler.scrollToPosition(0)
            }
            itemsRecycler.addOnScrollListener(onScrollListener)
        }
        itemsRecycler.adapter = viewAdapter

        // Null requests are ignored. After a section is shown, the request is reset to null so a
        // later observer does not replay it.
        val sectionObserver = Observer<HomeFeedSection> { section ->
            section?.let {
                showSection(it)
                viewModelReference.get()?.showSectionRequest?.value = null
            }
        }
        viewModel.showSectionRequest.observe(lifecycleOwner, sectionObserver)

        // Renders each search status Resource into the loading view with the "searching" label.
        // Which status LiveData feeds it depends on the mode.
        val loadingStatusObserver = Observer<Resource<Boolean>> { result ->
            result?.apply {
                bindLoadingStatus(
                    this,
                    loadingStatusView,
                    context.resources.getString(R.string.searching)
                )
            }
        }
        if (isShowingAllResults) {
            viewModel.allResultsSearchStatus.observe(lifecycleOwner, loadingStatusObserver)
        } else {
            viewModel.articlesSearchStatus.observe(lifecycleOwner, loadingStatusObserver)
        }

        createPopupPresenter()

        // The retry button in the status view asks the view model to run the article search again
        // if needed.
        loadingStatusView.button.setOnClickListener {
            viewModelReference.get()?.searchArticlesIfNeeded()
        }

        // Removes exactly the observers registered above and destroys the popup presenter. This
        // closure is run from onDetachedFromWindow.
        onClear = {
            popupPresenter?.destroy()
            viewModelReference.get()?.showSectionRequest?.removeObserver(sectionObserver)
            if (isShowingAllResults) {
                viewModelReference.get()?.allResultsSearchStatus?.removeObserver(loadingStatusObserver)
            } else {
                viewModelReference.get()?.articlesSearchStatus?.removeObserver(loadingStatusObserver)
            }
        }
    }

    override fun showArticle(article: Article?, topImage: Image?) =
        showArticle(article, topImage, null)

    /**
     * Opens the article on the activity's dialog router. The reader gets a new search data
     * provider that shares this view's weak references, and primaryService!! throws if there is no
     * primary service. The trailing callback copies preloaded data back into the adapter, and a
     * click event tagged with the current mode is then sent to analytics.
     */
    private fun showArticle(
        article: Article?,
        topImage: Image?,
        translation: TranslationLanguages.Translation?
    ) {
        ServiceLocator.getInstance()
            .navigationController
            .openArticleView(
                activity.dialogRouter, article, topImage,
                SearchResultsArticlesDataProvider(
                    ServiceLocator.getInstance()
                        .serviceManager
                        .primaryService!!,
                    lifeCycleOwnerReference,
                    viewModelReference
                ),
                null,
                translation,
                null
            ) { addPreloadedDataFromProvider() }

        ServiceLocator.getInstance()
            .analyticsTracker
            .PR_Search_Article_Click(isShowingAllResults)
    }

    /**
     * Passes the adapter's fixedCellsCount into its own preloaded-data merge; nothing happens when
     * no adapter is bound.
     */
    private fun addPreloadedDataFromProvider() {
        viewAdapter?.apply {
            addPreloadedDataFromProvider(fixedCellsCount)
        }
    }

    override fun requestAuthorization() {
        ServiceLocator.getInstance()
            .navigationController.openAuthorization(activity.dialogRouter, false, false, null)
    }

    override fun back() {}

    /**
     * Both article menus call the same popup with zero offsets and differ only in the final flag.
     */
    override fun showFullContextMenu(article: Article?, anchor: View?) {
        popupPresenter?.showArticlePopup(article, 0, 0, anchor, false, true)
    }

    override fun showContextMenu(article: Article?, anchor: View?) {
        popupPresenter?.showArticlePopup(article, 0, 0, anchor, false, false)
    }

    override fun showContextMenu(pageSet: PageSet?, anchor: View?) {
        popupPresenter?.showArticlePopupForPageSet(pageSet, anchor, 0, 0)
    }

    override fun onSectionHeaderImagePressed(type: SectionType, view: View) {}
    /**
     * Maps each search section header to its pager tab through the see-all listener. Other section
     * types are ignored, and nothing happens once the listener has been collected.
     */
    override fun onSectionHeaderLabelPressed(
        type: SectionType,
        view: View,
        cid: String?,
        title: String?,
        latestIssueDate: Date?
    ) {
        when (type) {
            SectionType.SEARCH_PUBLICATIONS -> {
                searchPagerSeeAllListenerReference.get()?.seeAll(SearchPagerAdapter.Tab.Publications)
            }
            SectionType.SEARCH_STORIES -> {
                searchPagerSeeAllListenerReference.get()?.seeAll(SearchPagerAdapter.Tab.Articles)
            }
            SectionType.SEARCH_INTERESTS -> {
                searchPagerSeeAllListenerReference.get()?.seeAll(SearchPagerAdapter.Tab.Interests)
            }
            SectionType.SEARCH_BOOKS -> {
                searchPagerSeeAllListenerReference.get()?.seeAll(SearchPagerAdapter.Tab.Books)
            }
            else -> {
            }
        }
    }

    /**
     * Callbacks below with empty bodies are listener events that this search list does not act on.
     */
    override fun requestCoverImage() {}
    override fun requestCoverImagePhoto() {}
    override fun createOpinion() {}
    override fun showOpinion(opinion: Opinion?) {}
    override fun showOpinionUserFeed(opinion: Opinion?, leader: SimpleUserProfile?) {}
    override fun showOpinionTrend(opinionTrend: String?) {}
    override fun addNewOpinion() {}
    /**
     * Comments open through the popup presenter, so nothing happens if bind has not created one.
     */
    override fun showArticleComments(article: Article?, postId: String?) {
        popupPresenter?.showComments(article, postId)
    }

    /**
     * Opens similar articles on currentRouter, falling back to the activity's main router.
     */
    override fun showSimilar(article: Article?) {
        ServiceLocator.getInstance()
            .navigationController.openArticleSimilarArticles(
                currentRouter ?: activity.mainRouter,
                article
            )
    }

    override fun showRadio(article: Article?) {}
    override fun showUser(profileName: String?) {}
    override fun openNewspaper(newspaperInfo: NewspaperInfo?, openOnReady: Boolean) {}
    /**
     * Builds a category filter sorted by rating. The navigation bar is shown when the filter has a
     * cid, a non-empty cidList or a non-empty hot-spot list, and the last argument is always its
     * negation. For example, a filter with only cidList ["a"] gives true then false. The router
     * falls back to the conductor main router found from the context.
     */
    override fun openPublicationCategory(category: Category) {
        val filter = createCategoryFilter(category, NewspaperFilter.SortType.Rate)
        val isNavigationBarVisible =
            filter.cid != null || !filter.cidList.isEmpty()
                    || !filter.featuredByHotSpotCidList.isEmpty()
        ServiceLocator.getInstance().navigationController.openPublicationsList(
            currentRouter
                ?: NavigationController.getConductorMainRouter(context), filter,
            isNavigationBarVisible, !isNavigationBarVisible
        )
    }

    override fun showMonitor(dataProvider: AbstractDataProvider?) {}
    override fun showOnboarding(onlyAddInterests: Boolean) {}
    override fun showEditInterests() {}
    override fun showEditFavouritePublications() {}
    override fun removeOnboardingFinishedBanner() {}

    override fun setLastArticleDisplayed(flowBlockListView: FlowBlockListView?, currentArticle: Article?) {}

    override fun resetHistory(mode: ArticleHtmlController.Mode?) {}

    override fun showTranslationDialog() {}
    override fun requestPostComment(article: Article?, comment: Comment?) {}
    override fun showCreatePost() {}
    override fun showCollections(
        profile: String?,
        collections: List<Collection>?,
        collection: Collection?
    ) {
    }

    /**
     * A null section matches no branch and does nothing, and section type 4 is also a no-op.
     */
    override fun showSection(section: HomeFeedSection?) {
        when (section?.type) {
            // The id must contain an underscore followed by a numeric part, or the indexing or
            // toLong throws. For example, an id of "m_42" splits into ["m", "42"], which gives
            // monitor id 42 with the section title.
            7 -> {
                // the monitor id is the second part of the section id
                val idParts = section.id.split("_".toRegex())
                val primaryService = ServiceLocator.getInstance()
                    .serviceManager
                    .primaryService!!
                showMonitor(
                    MonitorDataProvider(
                        primaryService,
                        Monitor(
                            idParts[1].toLong(),
                            section.title
                        )
                    )
                )
            }
            // Hands the whole section to the navigation controller, on currentRouter or else the
            // activity's main router.
            6 -> {
                ServiceLocator.getInstance()
                    .navigationController.openArticleCategory(
                        currentRouter ?: activity.mainRouter,
                        section
                    )
            }
            4 -> {
            }
        }
    }

    /**
     * Order matters here. The adapter is told first, then the layout state is saved under the
     * current mode's key while the view model is still reachable, and finally the teardown runs
     * and is cleared so a repeated detach does not run it twice.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewAdapter?.recyclerViewDetachedFromWindow(itemsRecycler)

        // keep the list state so it can be restored on the next bind
        viewModelReference.get()?.savedViewStates?.put(
            viewStateKey,
            itemsRecycler.layoutManager?.onSaveInstanceState()
        )
        onClear?.invoke()
        onClear = null
    }

    /**
     * Creates a popup presenter for the current context, using the primary service, which is
     * passed without a null check. Its listener opens issues, reopens translated articles and
     * refreshes comment counts.
     */
    private fun createPopupPresenter() {
        popupPresenter =
            ArticlePopupPresenter(
                this.context
            )
        popupPresenter?.setService(
            ServiceLocator.getInstance()
                .serviceManager.primaryService
        )
        popupPresenter?.setListener(object : ArticlePopupPresenter.Listener {
            override fun onPageViewClicked(article: Article?) {
                // Opening the page view needs the article's issue (issue!! throws when it is
                // absent) and a BaseActivity reachable from the context. The newspaper opens at
                // that article, waits until it is ready and uses the long payment flow.
                if (article == null) return

                val info =
                    NewspaperInfo.fromIssue(article.issue!!.id).apply {
                        articleId = article.longArticleId
                    }
                OpenNewspaperHelper.openNewspaper(
                    NavigationController.getActivity<BaseActivity>(context)!!,
                    OrderHelperBuilder.Options(info)
                        .setWaitForReady(true)
                        .setLongPaymentFlow(true)
                )
            }

            override fun onTextViewClicked(article: Article?) {}
            override fun showOpinion(opinion: Opinion?) {}
            override fun showUserProfile(profile: SearchParams?) {}
            override fun onSearchArticle(searchParams: SearchParams?) {}
            override fun getRadioSharedObject(): Any? {
                return null
            }

            // A language picked in the dialog reopens the same article through the private
            // showArticle with that translation and no top image.
            override fun showTranslationDialog(article: Article?, anchor: View?) {
                TranslationLanguagesDialogBuilder(
                    context,
                    null
                )
                    .setArticle(article)
                    .setSmartFlowMode(getMode())
                    .setListener {
                        showArticle(article, null, it)
                    }
                    .build()
            }

            // Search mode is reported to the presenter and is also used as the translation
            // dialog's smart-flow mode.
            override fun getMode(): ArticleHtmlController.Mode {
                return ArticleHtmlController.Mode.Search
            }

            // Asks the adapter to redraw the article's row by id, and ignores null ids.
            override fun onUpdateArticleCommentsCount(articleId: String?, count: Int) {
                if (articleId != null) viewAdapter?.invalidateArticle(articleId)
            }
        })
    }

    private fun registerInsertionAnimation(
        adapter: RecyclerView.Adapter<*>?,
        recyclerView: RecyclerView
    ) {
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                animateInsertedCells(recyclerView, positionStart, itemCount)
            }
        })
    }

    /**
     * Returns early when the list has no laid-out children, so inserts that arrive before the
     * first layout are not animated. Otherwise it plays the appear animation built for the
     * inserted range.
     */
    internal fun animateInsertedCells(
        recyclerView: RecyclerView,
        positionStart: Int,
        itemCount: Int
    ) {
        if (recyclerView.childCount == 0) return
        val animatorSet = AnimatorSet()
        val fadeScaleAnimator = createCellsAppearAnimator(recyclerView, positionStart, itemCount)

        var duration = 0L
        var delay = 0L
        if (fadeScaleAnimator.childAnimations.size > 0) {
            val animator = fadeScaleAnimator.childAnimations.last()
            duration = animator.duration
            delay = animator.startDelay
        }

        animatorSet.play(fadeScaleAnimator)
        animatorSet.start()
    }

    /**
     * Collects the visible views of the inserted range as rows and builds a wave animation. Cells
     * start at 0.6 scale on both axes with no rotation, using a 150 ms appear duration. The
     * builder takes its arguments in the order X scale, X rotation, Y scale, Y rotation, Z
     * rotation, then 0.
     */
    private fun createCellsAppearAnimator(
        recyclerView: RecyclerView,
        positionStart: Int,
        itemCount: Int
    ): AnimatorSet {
        val visibleRows = recyclerView.getVisibleRows(positionStart, itemCount)
        val appearStartDurationMs: Long = 150
        val animationStartX = 0.6f
        val animationStartY = 0.6f

        val animationStartRotationY = 0f
        val animationStartRotationX = 0f
        val animationStartRotationZ = 0f

        return WaveZoomAnimationBuilder(
            animationStartX,
            animationStartRotationX,
            animationStartY,
            animationStartRotationY,
            animationStartRotationZ,
            0f
        ).buildAnimatorSet(visibleRows as Array<Array<View?>>, appearStartDurationMs)

    }

    /**
     * Placeholder row with a fixed type value and no token. Its item id comes from the inherited
     * hashCode, so each instance keeps a stable id and separate instances usually differ.
     */
    class SearchLoadStoriesFlowBlock : FlowBlock {
        override val type: Int get() {
            return 22
        }

        override val itemId: Long get() {
            return hashCode().toLong()
        }

        override val token: String? get() {
            return null
        }
    }

    /**
     * Same shape as SearchLoadStoriesFlowBlock, with its own fixed type value and an id taken from
     * the instance hashCode.
     */
    class PublicationsCarouselFlowBlock : FlowBlock {
        override val type: Int get() {
            return 19
        }

        override val itemId: Long get() {
            return hashCode().toLong()
        }

        override val token: String? get() {
            return null
        }
    }

    /**
     * Same shape as the other placeholder blocks, with its own fixed type value and no token.
     */
    class BooksCarouselFlowBlock : FlowBlock {
        override val type: Int get() {
            return 27
        }

        override val itemId: Long get() {
            return hashCode().toLong()
        }

        override val token: String? get() {
            return null
        }
    }

    /**
     * Same shape as the other placeholder blocks, with its own fixed type value and an
     * instance-based id.
     */
    class InterestsCarouselFlowBlock : FlowBlock {
        override val type: Int get() {
            return 21
        }

        override val itemId: Long get() {
            return hashCode().toLong()
        }

        override val token: String? get() {
            return null
        }
    }

    /**
     * Same shape as the other placeholder blocks, with its own fixed type value, an instance-based
     * id and no token.
     */
    class SearchSortingFlowBlock : FlowBlock {
        override val type: Int get() {
            return 20
        }

        override val itemId: Long get() {
            return hashCode().toLong()
        }

        override val token: String? get() {
            return null
        }
    }
}
