/*
 * Turns a search view model's LiveData streams into the rows of one RecyclerView by editing the
 * inherited mData list in place and sending a matching notify call for each edit. With
 * isShowingAllResults set, the list starts with fixed sections: publications header and carousel
 * at the top, then books, then interests, then a stories header. Articles, a load-stories button
 * or loading placeholders follow those sections; in the other mode a sorting row comes before the
 * articles. fixedCellsCount is shared state that every add and remove helper keeps equal to the
 * number of section rows present. Observers are registered in onAttachedToRecyclerView and removed
 * in onDetachedFromRecyclerView, and nested carousels store their scroll state in the view model's
 * savedViewStates.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.net.ArticleSearchSorting
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.getCellsUntilEnd
import com.evsanor.pressreader.android.extenstions.getLayoutInflater
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.BooksCarouselFlowBlock
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.InterestsCarouselFlowBlock
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.PublicationsCarouselFlowBlock
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.SearchLoadStoriesFlowBlock
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.SearchSortingFlowBlock
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCellBinder
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.reading.nativeflow.adapters.EmptyDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vh.LoadingViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vh.SearchFlowBlockViewHolderFactory
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock
import com.evsanor.pressreader.android.reading.nativeflow.vm.LoadingPlaceholder
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration
import com.evsanor.pressreader.android.view.decoration.VariableFixedItemsAdapter
import ep.odyssey.PdfDocumentController
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * One adapter works in one of two modes chosen by isShowingAllResults. The interest and book flags
 * default to the view model's values read once at construction, so later changes in the view model
 * do not reach this adapter. The !! on preferredService makes construction throw when the service
 * locator has no preferred service.
 */
class SearchResultsArticlesAdapter(
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    listener: FlowListener,
    viewModel: SearchViewModel,
    lifecycleOwner: LifecycleOwner,
    private val isShowingAllResults: Boolean,
    private val isInterestSearchEnabled: Boolean = viewModel.isInterestSearchEnabled,
    private val isBookSearchEnabled: Boolean = viewModel.isBookSearchEnabled
) :
    FlowAdapter(
        EmptyDataProvider(ServiceLocator.getInstance().serviceManager.preferredService!!),
        SearchFlowBlockViewHolderFactory(GlobalConfiguration.isTablet()),
        listener,
        null,
        articlePreviewLayoutManager,
        ArticleHtmlController.Mode.Search,
        false,
        {},
        {},
        null
    ), VariableFixedItemsAdapter {

    // Held weakly so the adapter does not keep the view model or lifecycle owner alive. Every use
    // goes through get() and quietly does nothing once the referent is collected. It is internal
    // because SortingHolder and LoadStoriesHolder receive this adapter.
    internal val viewModelReference = WeakReference(viewModel)
    private val lifecycleOwnerReference = WeakReference(lifecycleOwner)

    // Counts the non-article rows: the publications pair, the books pair, the interests pair, and
    // either the stories header or the sorting row. The load-stories button and the loading
    // placeholders are not counted. Each helper that inserts or removes one of these rows adjusts
    // this value by the same amount.
    override var fixedCellsCount: Int = 0
    // Set when a Loaded page brings nothing new or the first page is empty, and cleared when a
    // first page with articles arrives. While it is true, loadMore asks for nothing.
    private var isAtEnd = false
    // Passed to every BooksAdapter this adapter creates. It is cleared when a books carousel
    // holder is cleaned and whenever the books rows are removed, which ends the work of all those
    // adapters at once.
    private val booksSubscription: CompositeDisposable = CompositeDisposable()

    init {
        // Fills booksRepository and openBookHelper. It must run before onCreateViewHolder builds a
        // books carousel, because that code reads both lateinit fields.
        PublicationsControllerComponent.component.inject(this)
    }

    // Invoked right after the publications header and carousel are inserted at the top of the
    // list.
    var onPublicationsCarouselAdded: (() -> Unit)? = null

    @Inject
    lateinit var booksRepository: BooksRepository

    @Inject
    lateinit var openBookHelper: OpenBookHelper

    // Rebinds the first row that wraps an article card whose baseLongArticleId matches.
    // indexOfFirst returns -1 when nothing matches, and the range check below filters that case
    // out before notifyItemChanged.
    fun invalidateArticle(articleId: String) {
        val position = mData.indexOfFirst {
            val data = it.data
            it is ArticleViewBlock
                    && data is ArticleCardView
                    && data.article.baseLongArticleId == articleId
        }
        if (position > 0 && position < mData.size) {
            notifyItemChanged(position)
        }
    }

    // toString returns the description, so any list that renders its items through toString shows
    // the human-readable text rather than the sorting value.
    class SortingTypeItem(
        val sorting: ArticleSearchSorting,
        val description: String
    ) {
        override fun toString(): String {
            return description
        }
    }

    // The article stream is observed in both modes. Publications, the search-started signal and,
    // depending on their flags, interests and books are observed only when all results are shown.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        observeArticles()
        if (isShowingAllResults) {
            observePublications()
            if (isInterestSearchEnabled) {
                observeInterests()
            }
            if (isBookSearchEnabled) {
                observeBooks()
            }
            observeIsSearchStarted()
        }
    }

    // Removes exactly the observers that onAttachedToRecyclerView added, using the same mode and
    // flag checks.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        stopObservingArticles()
        if (isShowingAllResults) {
            stopObservingPublications()
            if (isInterestSearchEnabled) {
                stopObservingInterests()
            }
            if (isBookSearchEnabled) {
                stopObservingBooks()
            }
            stopObservingIsSearchStarted()
        }
    }

    // Stores carousel scroll state for every holder that is currently a child of the RecyclerView.
    // Those holders are still on screen and have not gone through onViewRecycled. The cast holds
    // because this adapter only creates FlowItemViewHolder instances.
    fun recyclerViewDetachedFromWindow(recyclerView: RecyclerView) {
        val count = recyclerView.childCount
        var i = 0
        while (i < count) {
            val view = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(view)
            saveStateIfNeeded(holder as FlowItemViewHolder<*>)
            i++
        }
    }

    // Treats the value as a one-shot event. On true it resets the LiveData to null so the signal
    // is consumed; the null that is then redelivered fails the it == true check. It then empties
    // the whole list, and size is captured before clear() so the removal range matches what was on
    // screen. fixedCellsCount returns to zero because no section rows remain.
    private val isSearchStartedObserver = Observer<Boolean?> {
        if (it == true) {
            viewModelReference.get()?.isSearchStartedConsumable?.value = null
            val size = mData.size
            mData.clear()
            notifyItemRangeRemoved(0, size)
            fixedCellsCount = 0
        }
    }

    // Observation needs both the lifecycle owner and the view model. If either has been collected,
    // nothing is registered.
    private fun observeIsSearchStarted() {
        lifecycleOwnerReference.get()?.run {
            viewModelReference.get()?.isSearchStartedConsumable?.observe(this, isSearchStartedObserver)
        } ?: return
    }

    private fun stopObservingIsSearchStarted() {
        viewModelReference.get()?.isSearchStartedConsumable?.removeObserver(isSearchStartedObserver)
    }

    // Compares the list size with the number of section rows, stories header included. For
    // example, a publications pair plus a stories header makes 3, so a list of exactly 3 rows
    // holds no articles. Any extra row, including a placeholder or a button, makes this false.
    private fun isNoArticlesInData(): Boolean {
        val nonArticleItemsCount = getNonArticleItemsIfAdded(true).size
        return mData.size <= nonArticleItemsCount
    }

    // Returns the items of the current article result only when that result belongs to the present
    // query. A missing view model, a resource without data, a stale query or null items all give
    // an empty list.
    private fun getLoadedArticles(): List<FlowBlock> {
        val articlesSearchResultResource = viewModelReference.get()?.articlesSearchResult?.value
        val articlesSearchResult = articlesSearchResultResource?.data() ?: return mutableListOf()
        if (!isActual(articlesSearchResult)) {
            return mutableListOf()
        }
        return articlesSearchResult.items ?: mutableListOf()
    }

    private fun hasLoadedArticles(): Boolean {
        return getLoadedArticles().isNotEmpty()
    }

    // True when articles were never requested (Uninitialized), or when the loaded result belongs
    // to another query. Either way, the stories section needs a manual trigger.
    private fun canLoadArticles(): Boolean {
        val result = viewModelReference.get()?.articlesSearchResult?.value
        return result is Resource.Uninitialized
                || (result is Resource.Loaded && !isActual(result.data))
    }

    // Appends at most one load-stories button to the end of the list, and only in all-results
    // mode. The section observers call this when their content arrives, so the button sits after
    // those sections.
    private fun addLoadArticlesButtonIfNeeded() {
        if (!isShowingAllResults || !canLoadArticles()) {
            return
        }
        val isButtonAdded = mData.any { isLoadStories(it) }
        if (!isButtonAdded) {
            val block = ViewFlowBlock(SearchLoadStoriesFlowBlock())
            mData.add(block)
            val position = mData.size - 1
            notifyItemInserted(position)
        }
    }

    // Removes the first load-stories row, if there is one. It does not touch fixedCellsCount
    // because the button is not counted there.
    private fun removeLoadArticlesButtonIfNeeded() {
        val position = mData.indexOfFirst { isLoadStories(it) }
        if (position != -1) {
            mData.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // Appends the stories header in all-results mode, or the sorting row in the other mode, only
    // if it is missing. It updates fixedCellsCount but sends no notify call, so callers must add
    // the returned count (0 or 1) to their own insertion range.
    private fun addArticleHeaders(): Int {
        var count = 0
        if (isShowingAllResults) {
            if (mData.none { isArticleHeader(it) }) {
                val block = ViewFlowBlock(SectionHeaderBlock(SectionHeaderBlock.SectionType.SEARCH_STORIES))
                mData.add(block)
                count++
            }
        } else {
            if (mData.none { isArticleSorting(it) }) {
                val block = ViewFlowBlock(SearchSortingFlowBlock())
                mData.add(block)
                count++
            }
        }
        fixedCellsCount += count
        return count
    }

    // In all-results mode, rebuilds the list from the section rows that getNonArticleItemsIfAdded
    // returns. Those rows lead the list, so everything removed is treated as one trailing range.
    // For example, publications 2 + header 1 + 10 articles = 13 rows; keeping 3 gives diff 10,
    // reported as notifyItemRangeRemoved(3, 10).
    private fun removeArticleDataKeepingOtherViews(keepArticlesHeader: Boolean) {
        if (isShowingAllResults) {
            val viewsToKeep = getNonArticleItemsIfAdded(keepArticlesHeader)
            // The stories header is about to be dropped, so each header found is taken out of
            // fixedCellsCount before the list is rebuilt.
            if (!keepArticlesHeader) {
                mData.forEach {
                    if (isArticleHeader(it)) {
                        fixedCellsCount--
                    }
                }
            }
            val diff = mData.size - viewsToKeep.size
            mData.clear()
            mData.addAll(viewsToKeep)
            if (diff > 0) {
                notifyItemRangeRemoved(viewsToKeep.size, diff)
            }
        } else {
            // In the articles mode the only row worth keeping is the sorting row; without it the
            // list is cleared and reported with notifyDataSetChanged.
            if (keepArticlesHeader) {
                val viewsToKeep = mData.filter { isArticleSorting(it) }
                val diff = mData.size - viewsToKeep.size
                mData.clear()
                mData.addAll(viewsToKeep)
                if (diff > 0) {
                    notifyItemRangeRemoved(viewsToKeep.size, diff)
                }
            } else {
                if (mData.any { isArticleSorting(it) }) {
                    fixedCellsCount--
                }
                mData.clear()
                notifyDataSetChanged()
            }
        }
    }

    // Registered only when both the lifecycle owner and the view model are still alive.
    private fun observeArticles() {
        lifecycleOwnerReference.get()?.run {
            viewModelReference.get()?.articlesSearchResult?.observe(
                this,
                articlesSearchResultObserver
            )
        } ?: return
    }

    private fun stopObservingArticles() {
        viewModelReference.get()?.articlesSearchResult?.removeObserver(
            articlesSearchResultObserver
        )
    }

    // Drives the article part of the list from the four Resource states. Each branch first removes
    // whatever transient row (button, loading cell, placeholders) the previous state left behind.
    private val articlesSearchResultObserver: Observer<Resource<ArticlesSearchResult>> =
        Observer {
            when (it) {
                is Resource.Loaded -> {
                    // Results for a query other than the current one are ignored, so a late
                    // response cannot overwrite newer results.
                    if (!isActual(it.data)) {
                        return@Observer
                    }
                    if (isShowingAllResults) {
                        removeLoadArticlesButtonIfNeeded()
                    }
                    // The loading cell is removed while the loading flag is raised, and the flag
                    // is cleared afterwards, so a page that has arrived always leaves the adapter
                    // not loading.
                    setIsLoading(true)
                    removeLoadingCellIfNeeded()
                    setIsLoading(false)
                    val offset = it.data.startOffset
                    val articles = it.data.items
                    // An offset of 0 means a first page. A list without articles is treated the
                    // same way, so its content is rebuilt from this result rather than appended
                    // to.
                    if (offset == 0 || isNoArticlesInData()) {
                        if (!articles.isNullOrEmpty()) {
                            // Old articles are dropped but the stories header is kept, so
                            // positionStart lands right after the remaining section rows. With a
                            // publications pair and a header kept, positionStart is 3, and 20
                            // articles give notifyItemRangeInserted(3, 20 + 0).
                            removeArticleDataKeepingOtherViews(true)
                            val positionStart = mData.size
                            val itemCount = articles?.size ?: 0
                            val addedHeaders = addArticleHeaders()
                            mData.addAll(prepareViewFlowBlocks(articles))
                            notifyItemRangeInserted(positionStart, itemCount + addedHeaders)
                            isAtEnd = false
                        } else {
                            // An empty first page clears the articles together with their header
                            // and stops further paging.
                            removeArticleDataKeepingOtherViews(false)
                            isAtEnd = true
                        }
                    } else {
                        //we should cut already displayed articles
                        if (articles == null || articles.size <= offset) {
                            // items holds the whole accumulated list and offset marks where the
                            // new page starts, so a list no longer than the offset holds nothing
                            // new.
                            isAtEnd = true
                        } else {
                            // there are more articles, just add update existing adapter with new data
                            val positionStart = mData.size
                            // For example, with offset 20 and 35 items, subList(20, 35) yields the
                            // 15 new articles appended after the current rows.
                            val newArticles = articles.subList(offset, articles.size)
                            val viewNewArticles = prepareViewFlowBlocks(newArticles)

                            mData.addAll(viewNewArticles)
                            val itemCount = newArticles.size
                            notifyItemRangeInserted(positionStart, itemCount)
                            // Both modes can receive the same page, so the analytics event is sent
                            // only by the adapter whose tab is currently selected.
                            val currentTab =
                                if (isShowingAllResults) SearchPagerAdapter.Tab.All else SearchPagerAdapter.Tab.Articles
                            if (viewModelReference.get()?.currentResultTab?.value == currentTab) {
                                ServiceLocator.getInstance().analyticsTracker.PR_Search_Article_Loaded(
                                    articles.size,
                                    isShowingAllResults
                                )
                            }
                        }
                    }
                }
                is Resource.Loading -> {
                    // In all-results mode, a request replaces the load-stories button with the
                    // stories header, and the header insertion is reported on its own.
                    if (isShowingAllResults) {
                        removeLoadArticlesButtonIfNeeded()
                        val position = mData.size
                        val headersCount = addArticleHeaders()
                        if (headersCount > 0) {
                            notifyItemRangeInserted(position, headersCount)
                        }
                    }
                    // With nothing loaded yet for this query, three placeholder rows are appended.
                    // A list of 3 rows grows to 6, reported as notifyItemRangeInserted(3, 3).
                    if (!hasLoadedArticles()) {
                        mData.add(LoadingPlaceholder())
                        mData.add(LoadingPlaceholder())
                        mData.add(LoadingPlaceholder())
                        notifyItemRangeInserted(mData.size - 3, 3)
                    } else {
                        // A further page is loading. If the list lost its article rows, the
                        // already loaded articles are restored first, and then the loading cell is
                        // added at the end.
                        if (isNoArticlesInData()) {
                            val resourceData = getLoadedArticles()
                            val articlesPosition = mData.size
                            val headersCount = addArticleHeaders()
                            mData.addAll(prepareViewFlowBlocks(resourceData))
                            notifyItemRangeInserted(articlesPosition, resourceData.size + headersCount)
                        }
                        addLoadingCell()
                    }
                }
                is Resource.Error -> {
                    // On failure, all article rows and the stories header are removed, so only the
                    // other sections remain, and a network error toast is shown.
                    if (isShowingAllResults) {
                        removeLoadArticlesButtonIfNeeded()
                    }
                    setIsLoading(true)
                    removeLoadingCellIfNeeded()
                    setIsLoading(false)
                    removeArticleDataKeepingOtherViews(false)
                    Toast.makeText(
                        ServiceLocator.getInstance().context,
                        ServiceLocator.getInstance().context.getString(R.string.error_network_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
                is Resource.Uninitialized -> {
                    // A reset request clears the transient loading row and every article row,
                    // together with the stories header or the sorting row.
                    setIsLoading(true)
                    removeLoadingCellIfNeeded()
                    setIsLoading(false)
                    removeArticleDataKeepingOtherViews(false)
                }
            }
        }

    // Shows the publications pair when the loaded newspapers list is non-empty, and removes it on
    // empty, error or reset. Loading leaves the rows as they are. Adding the load-stories button
    // here puts it after the new sections when articles were not yet requested.
    private val publicationsSearchResultObserver = Observer<Resource<PublicationsSearchResult>> {
        when (it) {
            is Resource.Loaded -> {
                if (it.data.newspapers.data().isNullOrEmpty()) {
                    removePublicationViewsIfNeeded()
                } else {
                    addPublicationViewsIfNeeded()
                    addLoadArticlesButtonIfNeeded()
                }
            }
            is Resource.Error -> {
                removePublicationViewsIfNeeded()
            }
            is Resource.Uninitialized -> {
                removePublicationViewsIfNeeded()
            }
            else -> {}
        }
    }

    // Same pattern as the publications observer, applied to the interests header and carousel.
    private val interestsSearchResultObserver = Observer<Resource<List<Interest>>> {
        when (it) {
            is Resource.Loaded -> {
                if (it.data.isNullOrEmpty()) {
                    removeInterestsIfNeeded()
                } else {
                    addInterestsIfNeeded()
                    addLoadArticlesButtonIfNeeded()
                }
            }
            is Resource.Error -> {
                removeInterestsIfNeeded()
            }
            is Resource.Uninitialized -> {
                removeInterestsIfNeeded()
            }
            else -> {}
        }
    }

    // Same pattern as the publications observer, applied to the books header and carousel.
    private val booksSearchResultObserver = Observer<Resource<List<Book>>> {
        when (it) {
            is Resource.Loaded -> {
                if (it.data.isNullOrEmpty()) {
                    removeBooksIfNeeded()
                } else {
                    addBooksIfNeeded()
                    addLoadArticlesButtonIfNeeded()
                }
            }
            is Resource.Error -> {
                removeBooksIfNeeded()
            }
            is Resource.Uninitialized -> {
                removeBooksIfNeeded()
            }
            else -> {}
        }
    }

    // Converts raw article blocks into view blocks using the current query, or an empty string
    // once the view model is gone, plus its search tokens. It then applies the span rules.
    private fun prepareViewFlowBlocks(items: List<FlowBlock>): List<ViewFlowBlock> {
        val query = viewModelReference.get()?.searchQuery ?: ""
        val viewFlowBlocks = convertToViewFlowBlocks(
            items,
            query,
            viewModelReference.get()?.getSearchTokens()
        )
        return setSpans(viewFlowBlocks)
    }

    // On tablets every block spans 1. On phones every block spans 2, and article cards take the
    // preview layout manager's maxWidth. The list is changed in place and returned.
    override fun setSpans(result: MutableList<ViewFlowBlock>): MutableList<ViewFlowBlock> {
        if (GlobalConfiguration.isTablet()) {
            result.forEach {
                it.spanSize = 1
            }
        } else {
            result.forEach {
                val data = it.data
                if (data is ArticleCardView) {
                    data.width = mArticlePreviewLayoutManager.maxWidth
                }
                it.spanSize = 2
            }
        }
        return result
    }

    // Requests the next page only when the current result is Loaded, non-empty and still matches
    // the query, so empty or stale results never trigger paging. The new page comes back through
    // the article observer with a non-zero offset.
    override fun loadMore() {
        if (isAtEnd) {
            return
        }
        val viewModel = viewModelReference.get() ?: return
        val result = viewModel.articlesSearchResult.value
        if (result is Resource.Loaded) {
            val articles = result.data.items
            if (!articles.isNullOrEmpty() && isActual(result.data)) {
                setIsLoading(true)
                viewModel.searchMoreArticles()
                addLoadingCell()
            }
        }
    }

    // A result is current when its query equals the view model's searchQuery. Once the view model
    // is collected, the comparison is made against null.
    private fun isActual(result: ArticlesSearchResult): Boolean {
        return result.query == viewModelReference.get()?.searchQuery
    }


    // Builds holders for the search-only rows and leaves every other view type to FlowAdapter.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlowItemViewHolder<*> {
        return when (viewType) {
            // publications carousel
            19 -> {
                val view = object : PublicationsSectionView(parent.context) {}
                // While bound, this holder observes publicationsSearchResult itself and stops in
                // clean(), so the carousel content updates without the adapter rebinding the row.
                object : FlowItemViewHolder<PublicationsCarouselFlowBlock>(view),
                    Observer<Resource<PublicationsSearchResult>> {

                    override fun bind(
                        service: Service,
                        model: PublicationsCarouselFlowBlock,
                        listener: FlowListener,
                        pdfController: PdfDocumentController?,
                        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                        mode: ArticleHtmlController.Mode
                    ) {
                        val viewModel = viewModelReference.get()
                        val owner = lifecycleOwnerReference.get()
                        if (viewModel != null && owner != null) {
                            viewModel.publicationsSearchResult.observe(owner, this)
                        }
                    }

                    override fun clean() {
                        viewModelReference.get()?.publicationsSearchResult?.removeObserver(this)
                    }

                    override fun onChanged(result: Resource<PublicationsSearchResult>) {

                        when (result) {
                            is Resource.Loaded -> {
                                // Each newspaper is wrapped as a publication hub item. A missing
                                // result or list becomes an empty list.
                                val newspapers = result.data()?.newspapers
                                    ?.data()
                                    ?.map { HubItemView.Publication(HubItem.Newspaper(it, true)) }
                                    ?: emptyList()
                                val adapter = view.itemsRecycler.adapter
                                val baseUrl = viewModelReference.get()?.baseUrl ?: ""
                                // When the nested grid already uses the same base URL, only its
                                // list is replaced through submitList. Otherwise the whole section
                                // is bound again, with any saved scroll state.
                                if (adapter is PublicationGridAdapter && adapter.baseUrl == baseUrl) {
                                    adapter.submitList(newspapers)
                                    return
                                }
                                // The key has no mode suffix, so both modes read and write the
                                // same saved state for this carousel.
                                val state = viewModelReference.get()
                                    ?.savedViewStates
                                    ?.get("publicationsCarousel")
                                view.bind(
                                    newspapers,
                                    baseUrl,
                                    state, com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Mode.All
                                )
                            }
                            else -> {}
                        }
                    }
                }
            }
            // sorting for articles
            20 -> {
                // The sorting holder receives this adapter, which lets it reach the view model
                // through viewModelReference.
                val view = parent.getLayoutInflater()
                    .inflate(R.layout.sorting_item_for_articles, parent, false)
                SortingHolder(this, view)
            }
            // load more stories button
            22 -> {
                val view = parent.getLayoutInflater()
                    .inflate(R.layout.search_load_stories, parent, false)

                LoadStoriesHolder(this, view)
            }
            // loading placeholder
            -5 -> {
                // The placeholder animation starts as soon as the view is inflated. The cast
                // requires the image background to be an AnimatedVectorDrawable.
                val view = parent.getLayoutInflater()
                    .inflate(R.layout.article_placeholder, parent, false)
                (view.findViewById<View>(R.id.article_placeholder_image).background as AnimatedVectorDrawable).start()
                LoadingViewHolder(view)
            }
            // books carousel
            27 -> {
                // Sets up a horizontal list of books with fixed spacing between cells.
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.viewpager2_nested_books, parent, false)
                val recyclerView = view.findViewById<RecyclerView>(R.id.nested_books_carousel)
                recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                val booksRecyclerMargin = parent.context.resources
                    .getDimensionPixelOffset(R.dimen.books_cell_spacing)
                recyclerView.addItemDecoration(HorizontalSpacesItemDecoration(booksRecyclerMargin))

                val resultListener = object : BooksAdapter.BooksListener {
                    override fun onBindItem(position: Int, itemCount: Int) = Unit
                    override fun onBookClicked(book: Book) {
                        viewModelReference.get()?.onBookClicked(book, true)
                    }
                }
                // Book cells reuse the publication cell width and height, so covers in both
                // carousels have the same size.
                val publicationCellHeight = parent.context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                val publicationCellWidth = parent.context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
                val bookSize = Point(publicationCellWidth, publicationCellHeight)

                // The adapter shares booksSubscription, so clearing it here or in
                // removeBooksIfNeeded affects every books carousel this adapter has built.
                val adapter = BooksAdapter(
                    bookSize,
                    false,
                    resultListener,
                    booksSubscription,
                    openBookHelper,
                    booksRepository
                )
                recyclerView.adapter = adapter
                // While bound, this holder observes booksSearchResult directly and then restores
                // the nested scroll position saved under the key for this mode.
                object : FlowItemViewHolder<BooksCarouselFlowBlock>(view),
                    Observer<Resource<List<Book>>> {
                    override fun bind(
                        service: Service,
                        model: BooksCarouselFlowBlock,
                        listener: FlowListener,
                        pdfController: PdfDocumentController?,
                        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                        mode: ArticleHtmlController.Mode
                    ) {
                        val viewModel = viewModelReference.get()
                        val owner = lifecycleOwnerReference.get()
                        if (viewModel != null && owner != null) {
                            viewModel.booksSearchResult.observe(owner, this)
                        }
                        recyclerView.layoutManager?.apply {
                            val state = viewModel?.savedViewStates?.get("booksCarousel$isShowingAllResults")
                            onRestoreInstanceState(state)
                        }
                    }

                    override fun clean() {
                        viewModelReference.get()?.booksSearchResult?.removeObserver(this)
                        // Stops observing, and clears the shared subscription of every books
                        // carousel built by this adapter.
                        booksSubscription.clear()
                    }

                    override fun onChanged(result: Resource<List<Book>>) {
                        when (result) {
                            is Resource.Loaded -> {
                                // Each Book is wrapped as a single-book hub item before it is
                                // submitted; non-loaded states leave the shown list as it is.
                                adapter.submitList(result.data.map { HubItem.SingleBook(it) })
                            }
                            else -> {}
                        }
                    }
                }
            }
            // interests carousel
            21 -> {
                // Sets up a horizontal interests list whose clicks go to the view model and also
                // send an analytics event.
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.viewpager2_nested_interests, parent, false)
                val recyclerView = view.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                val cellBinderListener = object : SearchResultsInterestCellBinder.Listener {

                    override fun onInterestClicked(interest: Interest) {
                        viewModelReference.get()?.onInterestClicked(interest)
                        ServiceLocator.getInstance().analyticsTracker.PR_Search_Interest_Click(true)
                    }

                    // Loads the image as a bitmap through Glide and passes it to the cell through
                    // ImageLoadTarget, together with the requested width.
                    override fun loadImage(url: String, width: Int, callback: (Bitmap) -> Unit) {
                        Glide.with(parent.context)
                            .asBitmap()
                            .load(url)
                            .into(ImageLoadTarget(callback, width))
                    }
                }
                val cellBinder = SearchResultsInterestCellBinder()
                cellBinder.listener = cellBinderListener
                val adapter = SearchResultsInterestsAdapter(cellBinder, true)
                recyclerView.adapter = adapter
                view.isNestedScrollingEnabled = false
                // Pages the interests carousel while it scrolls. A negative value from
                // getCellsUntilEnd is skipped. A value such as 5, which is below 20, calls
                // loadMoreInterests.
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val cellsUntilEnd = recyclerView.getCellsUntilEnd()
                        if (cellsUntilEnd < 0)
                            return
                        if (cellsUntilEnd < 20) {
                            viewModelReference.get()?.loadMoreInterests()
                        }
                    }
                })
                object : FlowItemViewHolder<InterestsCarouselFlowBlock>(view),
                    Observer<Resource<List<Interest>>> {
                    override fun bind(
                        service: Service,
                        model: InterestsCarouselFlowBlock,
                        listener: FlowListener,
                        pdfController: PdfDocumentController?,
                        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                        mode: ArticleHtmlController.Mode
                    ) {
                        val viewModel = viewModelReference.get()
                        val owner = lifecycleOwnerReference.get()
                        if (viewModel != null && owner != null) {
                            viewModel.interestsSearchResult.observe(owner, this)
                        }
                        // Restores the saved scroll position after observation starts, using the
                        // same mode-suffixed key that saveStateIfNeeded writes.
                        recyclerView.layoutManager?.apply {
                            val state = viewModel?.savedViewStates?.get("interestsCarousel$isShowingAllResults")
                            onRestoreInstanceState(state)
                        }
                    }

                    override fun clean() {
                        viewModelReference.get()?.interestsSearchResult?.removeObserver(this)
                    }

                    override fun onChanged(result: Resource<List<Interest>>) {
                        when (result) {
                            is Resource.Loaded -> {
                                // Replaces the shown interests with the loaded list, or with an
                                // empty list when the data is null.
                                adapter.showInterests(
                                    result.data() ?: emptyList(),
                                    false,
                                    false,
                                    {}
                                )
                            }
                            else -> {}
                        }
                    }
                }
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    // Saves the nested carousel state after the base adapter has handled recycling, so the
    // position can be restored when the row is bound again.
    override fun onViewRecycled(holder: FlowItemViewHolder<*>) {
        super.onViewRecycled(holder)
        saveStateIfNeeded(holder)
    }

    // Writes scroll state to the view model, keyed by view type. The interests and books keys
    // include the mode flag, for example "booksCarouseltrue" in all-results mode. Other view types
    // store nothing.
    private fun saveStateIfNeeded(holder: FlowItemViewHolder<*>) {
        when (holder.itemViewType) {
            // publications carousel
            19 -> {
                val itemView = holder.itemView as PublicationsSectionView
                viewModelReference.get()
                    ?.savedViewStates
                    ?.put("publicationsCarousel", itemView.recyclerState)
            }
            // interests carousel
            21 -> {
                val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                viewModelReference.get()
                    ?.savedViewStates
                    ?.put("interestsCarousel$isShowingAllResults", recyclerView.layoutManager?.onSaveInstanceState())
            }
            // books carousel
            27 -> {
                val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.nested_books_carousel)
                viewModelReference.get()
                    ?.savedViewStates
                    ?.put("booksCarousel$isShowingAllResults", recyclerView.layoutManager?.onSaveInstanceState())
            }
        }
    }

    private fun isLoadStories(viewFlowBlock: ViewFlowBlock?): Boolean {
        return viewFlowBlock?.data is SearchLoadStoriesFlowBlock
    }

    // Only SEARCH_STORIES headers count as article headers; the publications, books and interests
    // headers use the same block type with other section types.
    private fun isArticleHeader(viewFlowBlock: ViewFlowBlock?): Boolean {
        val data = viewFlowBlock?.data
        return data is SectionHeaderBlock
                && data.sectionType == SectionHeaderBlock.SectionType.SEARCH_STORIES
    }

    private fun isArticleSorting(viewFlowBlock: ViewFlowBlock?): Boolean {
        return viewFlowBlock?.data is SearchSortingFlowBlock
    }

    private fun observePublications() {
        lifecycleOwnerReference.get()?.run {
            viewModelReference.get()?.publicationsSearchResult?.observe(
                this,
                publicationsSearchResultObserver
            )
        } ?: return
    }

    private fun stopObservingPublications() {
        viewModelReference.get()?.publicationsSearchResult?.removeObserver(
            publicationsSearchResultObserver
        )
    }

    // The publications pair always goes to indexes 0 and 1, ahead of every other section. It is
    // reported as one two-row insertion and then announced through onPublicationsCarouselAdded.
    private fun addPublicationViewsIfNeeded() {
        if (!isPublicationBlockAdded()) {
            val publications =
                ViewFlowBlock(SectionHeaderBlock(SectionHeaderBlock.SectionType.SEARCH_PUBLICATIONS))
            mData.add(0, publications)
            val carousel =
                ViewFlowBlock(PublicationsCarouselFlowBlock())
            mData.add(1, carousel)
            fixedCellsCount += 2
            notifyItemRangeInserted(0, 2)
            onPublicationsCarouselAdded?.invoke()
        }
    }

    // Removes the first two rows, relying on the publications pair occupying indexes 0 and 1,
    // since the check only inspects index 0.
    private fun removePublicationViewsIfNeeded() {
        if (isPublicationBlockAdded()) {
            mData.removeAt(0)
            mData.removeAt(0)
            fixedCellsCount -= 2
            notifyItemRangeRemoved(0, 2)
        }
    }

    // The publications pair is detected from the first row alone.
    private fun isPublicationBlockAdded(): Boolean {
        val item = mData.firstOrNull()?.data
        return item is SectionHeaderBlock
                && item.sectionType == SectionHeaderBlock.SectionType.SEARCH_PUBLICATIONS
    }

    // Collects the section rows in display order. The books and interests pairs are found anywhere
    // in the list, but each is kept only when both its header and its carousel exist. The stories
    // header is taken only if it sits right after the counted sections. For example, publications
    // plus books gives counter 4, so mData[4] must be the header, and the result has 5 rows.
    private fun getNonArticleItemsIfAdded(addArticlesHeader: Boolean): MutableList<ViewFlowBlock> {
        val result = mutableListOf<ViewFlowBlock>()
        var counter = 0
        if (isPublicationBlockAdded()) {
            result.add(mData[0])
            result.add(mData[1])
            counter += 2
        }
        if (mData.size > counter + 1) {
            val books = mData.firstOrNull { isBooksHeader(it) }
            val carousel = mData.firstOrNull { isBooksCarousel(it) }
            if (books != null && carousel != null) {
                result.add(books)
                result.add(carousel)
                counter += 2
            }
        }
        if (mData.size > counter + 1) {
            val interests = mData.firstOrNull { isInterestsHeader(it) }
            val interestsCarousel = mData.firstOrNull { isInterestsCarousel(it) }
            if (interests != null && interestsCarousel != null) {
                result.add(interests)
                result.add(interestsCarousel)
                counter += 2
            }
        }
        if (addArticlesHeader) {
            if (mData.size > counter) {
                val articleHeader = mData[counter]
                if (isArticleHeader(articleHeader)) {
                    result.add(articleHeader)
                }
            }
        }
        return result
    }

    private fun observeInterests() {
        lifecycleOwnerReference.get()?.run {
            viewModelReference.get()?.interestsSearchResult?.observe(
                this,
                interestsSearchResultObserver
            )
        } ?: return
    }

    private fun stopObservingInterests() {
        viewModelReference.get()?.interestsSearchResult?.removeObserver(
            interestsSearchResultObserver
        )
    }

    // Interests go after the publications pair and the books pair when those exist. With both
    // present, startIndex is 4, the header goes to 4 and the carousel to 5. The insertion is
    // reported as one range of the rows actually added.
    private fun addInterestsIfNeeded() {
        var startIndex = 0
        if (isPublicationBlockAdded()) {
            startIndex += 2
        }
        if (isBooksBlockAdded()) {
            startIndex += 2
        }
        var counter = 0
        if (mData.none { isInterestsHeader(it) }) {
            val header =
                ViewFlowBlock(SectionHeaderBlock(SectionHeaderBlock.SectionType.SEARCH_INTERESTS))
            mData.add(startIndex, header)
            counter++
        }
        if (mData.none { isInterestsCarousel(it) }) {
            val interestsCarousel = ViewFlowBlock(InterestsCarouselFlowBlock())
            mData.add(startIndex + 1, interestsCarousel)
            counter++
        }
        fixedCellsCount += counter
        notifyItemRangeInserted(startIndex, counter)
    }

    // When the header is followed directly by its carousel, the carousel is removed first so the
    // header index stays valid, and one two-row range is reported. Otherwise each part is removed
    // on its own, and the carousel index is looked up again because removing the header shifts
    // later rows.
    private fun removeInterestsIfNeeded() {
        val header = mData.indexOfFirst { isInterestsHeader(it) }
        val carousel = mData.indexOfFirst { isInterestsCarousel(it) }
        if (header < 0 || carousel != header + 1) {
            if (header >= 0) {
                mData.removeAt(header)
                fixedCellsCount--
                notifyItemRemoved(header)
            }
            val interestCarousel = mData.indexOfFirst { isInterestsCarousel(it) }
            if (interestCarousel >= 0) {
                mData.removeAt(interestCarousel)
                fixedCellsCount--
                notifyItemRemoved(interestCarousel)
            }
        } else {
            mData.removeAt(carousel)
            mData.removeAt(header)
            fixedCellsCount -= 2
            notifyItemRangeRemoved(header, 2)
        }
    }

    private fun isInterestsHeader(viewFlowBlock: ViewFlowBlock?): Boolean {
        val data = viewFlowBlock?.data
        return data is SectionHeaderBlock
                && data.sectionType == SectionHeaderBlock.SectionType.SEARCH_INTERESTS
    }

    private fun isInterestsCarousel(viewFlowBlock: ViewFlowBlock?) =
        viewFlowBlock?.data is InterestsCarouselFlowBlock

    private fun observeBooks() {
        lifecycleOwnerReference.get()?.run {
            viewModelReference.get()?.booksSearchResult?.observe(
                this,
                booksSearchResultObserver
            )
        } ?: return
    }

    private fun stopObservingBooks() {
        viewModelReference.get()?.booksSearchResult?.removeObserver(
            booksSearchResultObserver
        )
    }

    // Books go right after the publications pair, ahead of the interests rows, which shift down by
    // the rows inserted here.
    private fun addBooksIfNeeded() {
        var startIndex = 0
        if (isPublicationBlockAdded()) {
            startIndex += 2
        }
        var counter = 0
        if (mData.none { isBooksHeader(it) }) {
            val header =
                ViewFlowBlock(SectionHeaderBlock(SectionHeaderBlock.SectionType.SEARCH_BOOKS))
            mData.add(startIndex, header)
            counter++
        }
        if (mData.none { isBooksCarousel(it) }) {
            val booksCarousel = ViewFlowBlock(BooksCarouselFlowBlock())
            mData.add(startIndex + 1, booksCarousel)
            counter++
        }
        fixedCellsCount += counter
        notifyItemRangeInserted(startIndex, counter)
    }

    // Uses the same adjacent-pair removal as removeInterestsIfNeeded, then clears the shared books
    // subscription.
    private fun removeBooksIfNeeded() {
        val header = mData.indexOfFirst { isBooksHeader(it) }
        val carousel = mData.indexOfFirst { isBooksCarousel(it) }
        if (header < 0 || carousel != header + 1) {
            if (header >= 0) {
                mData.removeAt(header)
                fixedCellsCount--
                notifyItemRemoved(header)
            }
            val booksCarousel = mData.indexOfFirst { isBooksCarousel(it) }
            if (booksCarousel >= 0) {
                mData.removeAt(booksCarousel)
                fixedCellsCount--
                notifyItemRemoved(booksCarousel)
            }
        } else {
            mData.removeAt(carousel)
            mData.removeAt(header)
            fixedCellsCount -= 2
            notifyItemRangeRemoved(header, 2)
        }
        booksSubscription.clear()
    }

    private fun isBooksHeader(viewFlowBlock: ViewFlowBlock?): Boolean {
        val data = viewFlowBlock?.data
        return data is SectionHeaderBlock
                && data.sectionType == SectionHeaderBlock.SectionType.SEARCH_BOOKS
    }

    private fun isBooksCarousel(viewFlowBlock: ViewFlowBlock?) =
        viewFlowBlock?.data is BooksCarouselFlowBlock

    // The books block counts as present when its carousel exists, whether or not the header does.
    private fun isBooksBlockAdded(): Boolean {
        return mData.any { isBooksCarousel(it) }
    }
}
