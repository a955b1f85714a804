/*
 * Shows publication search results from a SearchViewModel in a vertical grid inside a FrameLayout.
 * bind keeps the view model weakly and waits for layout; bindWhenMeasured then sizes cells from
 * the measured width, installs a new adapter, scroll listener and LiveData observers, and restores
 * the saved scroll state. onChanged feeds loaded results through submitData, which builds list
 * items with a sorting header and downloaded newspapers in front. The observers stay registered
 * until onClear runs, either before the next bind or on detach, when the layout state is saved
 * into the view model.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.SearchResultsPublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind as bindLoadingStatus
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class SearchResultsPublicationsView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    Observer<Resource<PublicationsSearchResult>> {

    // Holds the teardown for the current binding. It is set in bindWhenMeasured, and bind and
    // onDetachedFromWindow invoke it and then null it, so observers are removed only once.
    var onClear: (() -> Unit)? = null
    // Runs once at the end of bindWhenMeasured and is then cleared.
    private var postScrollAction: (() -> Unit)? = null
    private val subscription = CompositeDisposable()
    // -1 means unset: any value that is not positive falls back to the publications_edge_padding
    // dimension.
    private var edgePadding = -1

    private val downloadedNewspapers: MutableList<Newspaper> = mutableListOf()

    val verticalItemSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    var horizontalItemSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    // Starts empty, so get() returns null before the first bind and the saving and restoring of
    // view state are skipped.
    private var viewModelReference = WeakReference<SearchViewModel>(null)

    private lateinit var itemsRecycler: RecyclerView
    private lateinit var loadingStatusView: LoadingStatusView

    // Shows the search status on loadingStatusView, using the searching string as its text.
    private val searchStatusObserver = Observer<Resource<Boolean>> {
        it?.bindLoadingStatus(loadingStatusView, context.resources.getString(R.string.searching))
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)?.let { view ->
            loadingStatusView = view.findViewById(R.id.search_results_publications_loading_status_view)
            initItemsRecycler()
        }
    }

    private val viewStateKey = "publicationsTab"

    private fun initItemsRecycler() {
        itemsRecycler = findViewById(R.id.search_results_publications_items_view)
        // Removes any existing decorations so the vertical spacing decoration added below is the
        // only one.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        val layoutManager = GridLayoutManager(
            context,
            columnCount
        ).apply {
            orientation = RecyclerView.VERTICAL
            // Items of view type 25, or of view type 16 when the adapter is a
            // SearchResultsPublicationsAdapter, span every column; all others take one. With 3
            // columns, a type-16 item fills a row by itself.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val adapter = itemsRecycler.adapter
                    val viewType = adapter?.getItemViewType(position)
                    val isNumberOfResultsView = viewType?.let { it == 25 }
                        ?: false
                    val isLatestHeader = adapter is SearchResultsPublicationsAdapter && viewType?.let { it == 16 }
                        ?: false
                    return if (isNumberOfResultsView || isLatestHeader) columnCount
                    else 1
                }
            }
        }
        itemsRecycler.layoutManager = layoutManager

        // Adds verticalItemSpacing between rows, with ServiceSelectionFrameLayout given as an
        // ignored class.
        val itemDecoration = VerticalSpacesItemDecoration(verticalItemSpacing).apply {
            setIgnoredClasses(
                mutableListOf<Class<*>>().apply {
                    add(ServiceSelectionFrameLayout::class.java)
                }
            )
        }
        itemsRecycler.addItemDecoration(itemDecoration)

        updateRecyclerHorizontalPaddings()
    }

    private fun updateRecyclerHorizontalPaddings() {
        // The right padding is the edge padding minus horizontalItemSpacing. For example, an edge
        // of 32 and spacing of 16 give a left padding of 32 and a right padding of 16. Top and
        // bottom padding are kept.
        val padding = edgePadding.takeIf { it > 0 }
            ?: resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        itemsRecycler.setPadding(
            padding, itemsRecycler.paddingTop, padding - horizontalItemSpacing,
            itemsRecycler.paddingBottom
        )
    }

    // Only the paddings are reapplied here; cell sizes use the new spacing only on the next
    // bindWhenMeasured.
    fun setRecyclerHorizontalPaddings(value: Int, horizontalSpacing: Int) {
        edgePadding = value

        horizontalItemSpacing = horizontalSpacing
        updateRecyclerHorizontalPaddings()
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModelIn: SearchViewModel, isUpdateNeeded: Boolean) {
        viewModelReference = WeakReference(viewModelIn)
        // Rebinds only when there is no adapter yet or the caller asks for an update; otherwise
        // only the weak reference changes.
        if (itemsRecycler.adapter == null || isUpdateNeeded) {
            // Waits for layout because bindWhenMeasured needs measuredWidth. The previous
            // binding's observers are removed before new ones are added.
            doOnLayoutCompat {
                onClear?.invoke()
                onClear = null
                bindWhenMeasured(lifecycleOwner, viewModelIn)
            }
        }
    }

    @Suppress("MagicNumber")
    private fun bindWhenMeasured(lifecycleOwner: LifecycleOwner, viewModelIn: SearchViewModel) {
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        val horizontalPadding = itemsRecycler.paddingLeft + itemsRecycler.paddingRight
        // Example: a width of 1080, paddings 32 + 16 = 48, 3 columns and a spacing of 16 give
        // (1080 - 48 - 48) / 3 = 328. The height is then (328 * 1.29).toInt() = 423.
        val cellWidth = (measuredWidth - horizontalPadding -
                (columnCount * horizontalItemSpacing)) / columnCount
        val cellHeight = (cellWidth * 1.29f).toInt()
        itemsRecycler.adapter = SearchResultsPublicationsAdapter(
            Point(cellWidth, cellHeight),
            false, subscription, lifecycleOwner, viewModelIn
        )
        // Clears old listeners so repeated binds don't stack scroll listeners that point at
        // earlier view models.
        itemsRecycler.clearOnScrollListeners()
        itemsRecycler.addOnScrollListener(PublicationsScrollListener(viewModelIn))
        observeViewModel(lifecycleOwner, viewModelIn)
        onClear = {
            stopObservingViewModel(viewModelIn)
        }
        postScrollAction?.invoke()
        postScrollAction = null
        // Restores the layout state stored under viewStateKey in onDetachedFromWindow, after the
        // new adapter is set. The argument is null when nothing was saved.
        itemsRecycler.layoutManager?.onRestoreInstanceState(viewModelReference.get()?.savedViewStates?.get(viewStateKey))
    }

    // Replaces only the top padding; the horizontal paddings set by
    // updateRecyclerHorizontalPaddings stay.
    fun setTopOffset(topOffset: Int) {
        itemsRecycler.setPadding(
                itemsRecycler.paddingLeft,
                topOffset,
                itemsRecycler.paddingRight,
                itemsRecycler.paddingBottom)
    }

    // Replaces only the bottom padding.
    fun setBottomOffset(bottomOffset: Int) {
        itemsRecycler.setPadding(
                itemsRecycler.paddingLeft,
                itemsRecycler.paddingTop,
                itemsRecycler.paddingRight,
                bottomOffset)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saves the scroll state into the view model so a later bindWhenMeasured can restore it.
        viewModelReference.get()?.savedViewStates?.put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())

        subscription.clear()
        onClear?.invoke()
        onClear = null
    }

    private fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModelIn: SearchViewModel) {
        viewModelIn.publicationsSearchResult.observe(lifecycleOwner, this)
        viewModelIn.publicationsSearchStatus.observe(lifecycleOwner, searchStatusObserver)
    }

    override fun onChanged(value: Resource<PublicationsSearchResult>?) {
        value ?: return
        // Observers are registered only in bindWhenMeasured, after the adapter is set, so the cast
        // finds that adapter.
        val adapter = itemsRecycler.adapter as SearchResultsPublicationsAdapter
        // Any other Resource state leaves the list unchanged.
        when (value) {
            is Resource.Loaded -> {
                submitData(adapter, value.data.newspapers)
                adapter.setHasNextPage(value.canLoadNextPage)
            }
            is Resource.Uninitialized -> {
                // Empties the list when the search is reset.
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    private fun submitData(adapter: SearchResultsPublicationsAdapter, newspapers: Resource<List<Newspaper>>) {
        val data = newspapers.data()
        // Drops newspapers already in downloadedNewspapers, compared with equals, so each one
        // appears only once in the list.
        val searchResults = data?.filter { newspaper -> !downloadedNewspapers.contains(newspaper) }
            ?.map<Newspaper, HubItemView<*>> { newspaper ->
                HubItemView.Publication(HubItem.Newspaper(newspaper, false))
            }?.toMutableList()
        val downloaded = downloadedNewspapers.map { newspaper ->
            HubItemView.Publication(HubItem.Newspaper(newspaper, false))
        }.toMutableList()

        searchResults?.let {
            // The sorting item goes at index 0 only when there are results, and downloaded items
            // are inserted right after it. For example, results [A, B] with downloaded [C] become
            // [Sorting, C, A, B]. Null data submits a null list.
            if (it.size > 0 && it.firstOrNull() !is HubItemView.Sorting) {
                it.add(0, HubItemView.Sorting())
            }
            if (downloaded.isNotEmpty()) {
                it.addAll(1, downloaded)
            }
        }
        adapter.submitList(searchResults)
    }

    // Removes the two observers that observeViewModel registered on this view model.
    private fun stopObservingViewModel(vmReference: SearchViewModel) {
        vmReference.publicationsSearchResult.removeObserver(this)
        vmReference.publicationsSearchStatus.removeObserver(searchStatusObserver)
    }
}
