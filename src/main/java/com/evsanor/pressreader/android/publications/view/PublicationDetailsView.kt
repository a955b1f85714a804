/*
 * Shows publications as a grid in a RecyclerView, sizing each cell from the view's measured width
 * and the column count from resources. A caller passes padding and offsets in, then calls bind.
 * bind picks either a list adapter fed with the given newspapers or a paged adapter fed by the
 * view model's latestIssues LiveData. Rebuilding the adapter waits for layout so the measured
 * width is known, and onClear holds the step that undoes the current LiveData observation. A
 * scrollToDate request made before the paged adapter exists is stored and replayed once binding
 * finishes.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsGridAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsGridPagedAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class PublicationDetailsView : FrameLayout {

    /**
     * Passed to each adapter built in bindWhenMeasured; clear() on detach drops their disposables
     * but leaves the container reusable.
     */
    private val subscription = CompositeDisposable()
    private lateinit var itemsRecycler: RecyclerView
    /**
     * -1 means no edge padding was given, so updateRecyclerHorizontalPaddings falls back to the
     * publications_edge_padding dimension.
     */
    private var edgePadding: Int = -1
    /**
     * Property initializers run before the secondary constructor body, so this value is already
     * set when initItemsRecycler builds the spacing decoration.
     */
    val verticalItemSpacing = resources.getDimensionPixelOffset(
        R.dimen.publications_publication_vertical_cell_spacing
    )
    var horizontalItemSpacing = resources.getDimensionPixelOffset(
        R.dimen.publications_publication_cell_spacing
    )

    var onClear: (() -> Unit)? = null
    /**
     * Only one pending scroll is kept; a later scrollToDate before binding replaces it. It runs
     * and is cleared at the end of bindWhenMeasured.
     */
    private var postScrollAction: (() -> Unit)? = null
    var isPaged = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (LayoutInflater.from(context).inflate(R.layout.publications_list_view, this) != null) {
            initItemsRecycler()
        }
    }

    fun setRecyclerHorizontalPaddings(edgePadding: Int, itemSpacing: Int) {
        this.edgePadding = edgePadding
        horizontalItemSpacing = itemSpacing
        updateRecyclerHorizontalPaddings()
    }

    /**
     * Every other method touches itemsRecycler, which is assigned only here.
     */
    private fun initItemsRecycler() {
        itemsRecycler = findViewById(R.id.publications_detailed_items_view)
        // Strips any decorations already on the recycler so the only one left is the vertical
        // spacing added below.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }

        val columnCount = resources.getInteger(R.integer.publications_column_count)
        val layoutManager = GridLayoutManager(context, columnCount)
        layoutManager.orientation = RecyclerView.VERTICAL

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                itemsRecycler.adapter?.apply {
                    val viewType = getItemViewType(position)
                    // 14 and 15 are the header view types, 16 is the "view all" item of the paged adapter
                    val isServiceSelectionViewType =
                        viewType == 14 ||
                                viewType == 15
                    val isViewAll = this is PublicationDetailsGridPagedAdapter
                            && getItemViewType(position) == 16

                    // Headers and the view-all item fill a whole row, other cells take one span;
                    // with 3 columns a header takes 3 spans and each publication 1.
                    return if (isServiceSelectionViewType || isViewAll) columnCount else 1
                }
                return 1
            }
        }
        itemsRecycler.layoutManager = layoutManager
        val spacesItemDecoration = VerticalSpacesItemDecoration(verticalItemSpacing)
        // Service-selection headers are excluded from the vertical spacing.
        spacesItemDecoration.setIgnoredClasses(listOf(ServiceSelectionFrameLayout::class.java))
        itemsRecycler.addItemDecoration(spacesItemDecoration)
        updateRecyclerHorizontalPaddings()
    }

    private fun updateRecyclerHorizontalPaddings() {
        val itemEdgePadding =
            if (edgePadding <= 0) resources.getDimensionPixelOffset(R.dimen.publications_edge_padding) else edgePadding
        // The right edge is reduced by the item spacing. Example: edgePadding 24 and spacing 8
        // give left 24, right 16; edgePadding 0 or -1 uses the dimension instead.
        itemsRecycler.setPadding(
            itemEdgePadding,
            itemsRecycler.paddingTop,
            itemEdgePadding - horizontalItemSpacing,
            itemsRecycler.paddingBottom
        )
    }

    fun bind(
        newspapers: List<HubItem.Newspaper>,
        lifecycleOwner: LifecycleOwner,
        viewModel: PublicationDetailsViewModel,
        isPaged: Boolean,
        isNested: Boolean = false,
        replaceTitleWithDate: Boolean = true,
        editionMode: Boolean = false
    ) {

        // A rebuild happens only when there is no adapter yet, the adapter is not a
        // PublicationAdapter, or the paged mode flipped. Otherwise the adapter is kept and, in
        // non-paged mode, receives the new list.
        val isPagedChanged = itemsRecycler.adapter?.let {
            // Compares against the previous mode, so it must run before the assignment on the next
            // line.
            it !is PublicationAdapter || this.isPaged != isPaged
        } ?: true
        this.isPaged = isPaged

        if (isPagedChanged) {
            // bindWhenMeasured reads measuredWidth, so the rebuild is run from this layout
            // callback. The old observation is released first so two observers never feed the new
            // adapter.
            doOnLayoutCompat {
                onClear?.invoke()
                onClear = null
                bindWhenMeasured(
                    newspapers,
                    lifecycleOwner,
                    viewModel,
                    isNested,
                    replaceTitleWithDate,
                    editionMode
                )
            }
        } else if (!isPaged) {
            (itemsRecycler.adapter as PublicationAdapter).submitList(newspapers.toHubItemViewPublications())
        }
    }

    private fun bindWhenMeasured(
        newspapers: List<HubItem.Newspaper>,
        lifecycleOwner: LifecycleOwner,
        viewModel: PublicationDetailsViewModel,
        isNested: Boolean,
        replaceTitleWithDate: Boolean,
        editionMode: Boolean
    ) {
        val columnsCount = resources.getInteger(R.integer.publications_column_count)
        val horizontalPadding = itemsRecycler.paddingLeft + itemsRecycler.paddingRight
        val containerWidth = measuredWidth - horizontalPadding

        // Example: measuredWidth 1080, padding 32 + 16, 3 columns, spacing 16 gives (1032 - 48) /
        // 3 = 328 wide and (328 × 1.29).toInt() = 423 high. The size is fixed here, so later
        // padding changes take effect only at the next rebuild.
        val width =
            (containerWidth - horizontalItemSpacing * columnsCount) / columnsCount
        val height = (width * 1.29f).toInt()
        if (isPaged) {
            itemsRecycler.adapter = PublicationDetailsGridPagedAdapter(
                Point(width, height),
                false,
                subscription,
                lifecycleOwner,
                viewModel,
                isNested
            ).also { it.haveIssues = true }

            // The observer and its removal are paired: onClear stores the removal so a rebuild or
            // detach can undo this observation.
            observeViewModel(lifecycleOwner, viewModel)
            onClear = { stopObservingViewModel(lifecycleOwner, viewModel) }
        } else {
            itemsRecycler.adapter = PublicationDetailsGridAdapter(
                Point(width, height),
                false,
                subscription,
                lifecycleOwner,
                viewModel,
                isNested,
                NewspaperFilter.Mode.All,
                replaceTitleWithDate,
                editionMode
            )
            (itemsRecycler.adapter as PublicationAdapter).submitList(newspapers.toHubItemViewPublications())
        }

        // Replays a scrollToDate that arrived before this adapter existed.
        postScrollAction?.invoke()
        postScrollAction = null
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

    /**
     * Clears adapter subscriptions and removes the LiveData observer, so a later bind on reattach
     * starts clean.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
        onClear?.invoke()
        onClear = null
    }

    private fun observeViewModel(
        lifecycleOwner: LifecycleOwner,
        viewModel: PublicationDetailsViewModel
    ) {

        viewModel.latestIssues.observe(lifecycleOwner) { result ->
            result ?: return@observe
            with((itemsRecycler.adapter as PublicationDetailsGridPagedAdapter)) {
                submitData(this, result, viewModel)
                hasNextPage = result.canLoadNextPage
            }
        }
    }

    private fun submitData(
        adapter: PublicationDetailsGridPagedAdapter, result: Resource<List<Newspaper>>,
        viewModel: PublicationDetailsViewModel
    ) {
        // Both headers are inserted at index 0, so the auto-download header ends first. Example:
        // [A, B] becomes [AutoDownloadHeader, ServiceSelectionHeader, A, B]. If the resource has
        // no data, null is submitted.
        val list: MutableList<HubItemView<*>>? = result.data()?.map<Newspaper, HubItemView<*>> { HubItemView.Publication(HubItem.Newspaper(it, false)) }?.toMutableList()
            ?.apply {
                if (viewModel.isLatestIssuesServiceSelectionHeaderPresent) {
                    add(0, HubItemView.ServiceSelectionHeader())
                }
                if (viewModel.isLatestIssuesAutoDownloadHeaderPresent) {
                    add(0, HubItemView.AutoDownloadHeader())
                }
            }

        adapter.submitList(list)
    }

    private fun stopObservingViewModel(
        lifecycleOwner: LifecycleOwner,
        viewModel: PublicationDetailsViewModel
    ) {
        viewModel.latestIssues.removeObservers(lifecycleOwner)
    }

    fun scrollToDate(date: Date) {
        // Only the paged adapter is searched; with no adapter or the list adapter, the call is
        // deferred until the next bindWhenMeasured.
        val adapter = itemsRecycler.adapter as? PublicationDetailsGridPagedAdapter

        if (adapter != null) {
            // Matches issueDate with Date equality. Each match calls scrollToPosition, so when
            // dates repeat, the last match is the final request.
            adapter.currentList?.forEachIndexed { index, item ->
                if (item is HubItemView.Publication && item.firstItem().newspaper.issueDate == date) {
                    itemsRecycler.scrollToPosition(index)
                }
            }
        } else {
            postScrollAction = { scrollToDate(date) }
        }
    }

}
