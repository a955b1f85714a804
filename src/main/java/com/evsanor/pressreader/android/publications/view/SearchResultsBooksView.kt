/*
 * Shows book search results in a grid, linking a SearchViewModel's result and status LiveData to a
 * BooksAdapter. bind waits for layout, then bindWhenMeasured sizes cells from the measured width,
 * builds the adapter, attaches a scroll listener, starts observing and restores the saved scroll
 * position. onChanged feeds results into the adapter and tracks whether more pages exist, and
 * onBindItem asks for the next page as binding nears the end of the list. On detach the scroll
 * state is saved into the view model under a fixed key, subscriptions are cleared and observers
 * are removed through onClear.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

/**
 * One instance serves as both the results observer and the adapter listener, so it is added and
 * removed with removeObserver(this).
 */
class SearchResultsBooksView : FrameLayout, Observer<Resource<List<Book>>>, BooksAdapter.BooksListener {
    private val subscription = CompositeDisposable()
    val verticalItemSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    var horizontalItemSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    /**
     * Only the second constructor sets this; bindWhenMeasured creates an adapter only while the
     * helper is still reachable.
     */
    private var openBookHelper: WeakReference<OpenBookHelper>? = null
    private var booksRepository: WeakReference<BooksRepository>? = null
    private lateinit var itemsRecycler: RecyclerView
    private lateinit var loadingStatusView: LoadingStatusView
    /**
     * Null status values are ignored; others are bound into the loading view with the searching
     * text as its message.
     */
    private val searchStatusObserver = Observer<Resource<Boolean>> { isSearching ->
        isSearching?.let {
            it.bind(loadingStatusView, context.resources.getString(R.string.searching))
        }
    }
    /**
     * Starts empty, so onBindItem, onBookClicked and state saving do nothing until bind has run.
     */
    private var viewModelReference = WeakReference<SearchViewModel>(null)
    private val viewStateKey = "booksTab"
    private var postScrollAction: (() -> Unit)? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Gates loadMoreBooks: set from each Loaded resource and forced false by Uninitialized or any
     * other non-Loading state.
     */
    private var hasNextPage = true
    /**
     * Any value of zero or less counts as unset, and the dimension resource is used instead.
     */
    private var edgePadding = -1
    /**
     * Holds the step that unregisters the current view model's observers; it is run and cleared
     * before each rebind and on detach, so observers never stack.
     */
    var onClear: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.search_results_publications_view, this)
                ?.apply {
                    loadingStatusView =
                        findViewById(R.id.search_results_publications_loading_status_view)
                    initItemsRecycler()
                }
    }

    constructor(context: Context, openBookHelper: OpenBookHelper, booksRepository: BooksRepository) : this(context, null) {
        this.openBookHelper = WeakReference(openBookHelper)
        this.booksRepository = WeakReference(booksRepository)
    }

    /**
     * The new spacing changes cell width only on the next bindWhenMeasured; the padding is applied
     * at once.
     */
    fun setRecyclerHorizontalPaddings(edgePadding: Int, itemSpacing: Int) {
        this.edgePadding = edgePadding
        horizontalItemSpacing = itemSpacing
        updateRecyclerHorizontalPaddings()
    }

    private fun initItemsRecycler() {
        itemsRecycler = findViewById(R.id.search_results_publications_items_view)

        // Removing old decorations first keeps spacing from being added twice if the recycler is
        // set up again.
        while(itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, columnCount).apply {

            orientation = androidx.recyclerview.widget.GridLayoutManager.VERTICAL
            spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = itemsRecycler.adapter?.getItemViewType(position)
                    // View types 25 and 16 take the full row
                    return if (viewType == 25 || viewType == 16) {
                        columnCount
                    } else {
                        1
                    }
                }
            }
        }
        itemsRecycler.layoutManager = layoutManager
        // Views of the ignored class get no vertical spacing from this decoration.
        itemsRecycler.addItemDecoration(VerticalSpacesItemDecoration(verticalItemSpacing).apply {
            ignoredClasses = listOf(ServiceSelectionFrameLayout::class.java)
        })
        updateRecyclerHorizontalPaddings()
    }

    private fun updateRecyclerHorizontalPaddings() {
        var edgePadding = this.edgePadding
        if (edgePadding <= 0) {
            edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        }
        // Example: edge padding 32 and spacing 8 give left padding 32 and right padding 24.
        itemsRecycler.setPadding(
            edgePadding,
            itemsRecycler.paddingTop,
            edgePadding - horizontalItemSpacing,
            itemsRecycler.paddingBottom
        )
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel, isUpdateNeeded: Boolean) {
        viewModelReference = WeakReference(viewModel)
        // An existing adapter is reused unless an update is forced; the work waits for layout
        // because cell size depends on measuredWidth.
        if (itemsRecycler.adapter == null || isUpdateNeeded) {
            doOnLayoutCompat {
                // Drops the observers of any earlier binding before new ones are registered.
                onClear?.invoke()
                onClear = null
                bindWhenMeasured(lifecycleOwner, viewModel)
            }
        }
    }

    private fun bindWhenMeasured(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel) {
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        // Example: width 1080, paddings 32 and 24, spacing 8, three columns give (1080 - 32 - 24 -
        // 24) / 3 = 333, and height 333 * 1.29 truncates to 429.
        val width = (measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight - horizontalItemSpacing * columnCount) / columnCount
        val height = (width * 1.29f).toInt()
        openBookHelper?.get()?.let {
            itemsRecycler.adapter = BooksAdapter(
                Point(width, height),
                false, this,
                subscription,
                it, booksRepository?.get())
        }
        // The old listener is removed so repeated binds leave exactly one.
        scrollListener?.let { itemsRecycler.removeOnScrollListener(it) }
        scrollListener = SearchScrollListener(viewModel).also { itemsRecycler.addOnScrollListener(it) }
        observeViewModel(lifecycleOwner, viewModel)
        onClear = { stopObservingViewModel(viewModel) }
        postScrollAction?.invoke()
        postScrollAction = null
        // Runs after the adapter is set, so the saved position can be applied to the new list.
        itemsRecycler.layoutManager?.onRestoreInstanceState(viewModelReference.get()?.savedViewStates?.get(viewStateKey))
    }

    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            offset,
            itemsRecycler.paddingRight,
            itemsRecycler.paddingBottom
        )
    }

    fun setBottomOffset(offset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            itemsRecycler.paddingTop,
            itemsRecycler.paddingRight,
            offset
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saved under the same key bindWhenMeasured reads, so the scroll position survives
        // detaching and rebinding.
        viewModelReference.get()?.savedViewStates?.put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        // clear, unlike dispose, leaves the container usable for adapters created by later binds.
        subscription.clear()
        onClear?.invoke()
        onClear = null
    }

    private fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel) {
        viewModel.booksSearchResult.observe(lifecycleOwner, this)
        viewModel.booksSearchStatus.observe(lifecycleOwner, searchStatusObserver)
    }

    // Search results changed
    override fun onChanged(resource: Resource<List<Book>>?) {
        if (resource == null) return

        // Requires bindWhenMeasured to have installed a BooksAdapter before any result arrives.
        val adapter = itemsRecycler.adapter as BooksAdapter

        when (resource) {
            is Resource.Loaded -> {
                // Each book is wrapped as a single-book hub item, replacing the whole list.
                adapter.submitList(resource.data.map { HubItem.SingleBook(it) })
                hasNextPage = resource.canLoadNextPage
            }
            is Resource.Loading -> {
                // A Loading value that carries data keeps the current list shown; only an empty
                // one clears it.
                if (resource.data.isNullOrEmpty()) {
                    adapter.submitList(null)
                }
            }
            is Resource.Uninitialized -> {
                // Clears the list and forces a full refresh, and stops further page requests.
                hasNextPage = false
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
            else -> {
                hasNextPage = false
            }
        }
    }

    private fun stopObservingViewModel(viewModel: SearchViewModel) {
        viewModel.booksSearchResult.removeObserver(this)
        viewModel.booksSearchStatus.removeObserver(searchStatusObserver)
    }


    override fun onBookClicked(book: Book) {
        viewModelReference.get()?.onBookClicked(book, false)
    }


    override fun onBindItem(position: Int, itemCount: Int) {
        viewModelReference.get()?.let {
            // Example: page size 20 and 40 items load more at positions 31 to 39; integer division
            // makes page size 21 use the same threshold of 10.
            if (position > itemCount - it.booksSearchPageSize / 2 && hasNextPage) {
                it.loadMoreBooks()
            }
        }
    }

}
