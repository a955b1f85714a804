/*
 * Shows publications in a RecyclerView that can switch between a grid, a vertical list and a
 * horizontal carousel. The constructor injects dependencies, inflates the layout and starts in
 * grid mode. setMode swaps the layout manager, spacing decorations and padding, then rewraps any
 * existing adapter. bind defers to bindWhenMeasured, which builds a grid adapter sized from the
 * view's measured width on first use and afterwards only submits new lists. Scroll events feed
 * handleScroll, which asks the listener for more items near the end, and the subscription handed
 * to adapters is cleared on detach.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.extenstions.getCellsUntilEnd
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationListAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PublicationsListView : FrameLayout {

    /**
     * Gap between grid rows, applied as a vertical decoration in grid mode only.
     */
    val verticalItemSpacing: Int =
            resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)

    /**
     * Used as the list and carousel gap, to trim the grid's right padding, and once per column
     * when computing the grid cell width.
     */
    val horizontalItemSpacing: Int =
            resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    lateinit var itemsRecycler: RecyclerView
    interface Listener {
        /**
         * Called from every scroll callback while fewer than five cells remain, so it can arrive
         * many times in a row and implementations must tolerate repeats.
         */
        fun onRecyclerViewAtTheEnd(view: PublicationsListView)
    }

    var listener: Listener? = null

    @Inject
    lateinit var openBookHelper: OpenBookHelper

    /**
     * Passed into each grid adapter created here and cleared on detach; clearing disposes current
     * work but the container stays usable for later adapters.
     */
    protected val subscription = CompositeDisposable()

    /**
     * Read only when a new adapter is created, so it must be set before the first bind or before
     * an empty list resets the adapter.
     */
    var haveIssues = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        PublicationsControllerComponent.component.inject(this)
        val view = LayoutInflater.from(context).inflate(
                R.layout.publications_list_view,
                this
        )
        view?.run {
            itemsRecycler = view.findViewById(R.id.publications_detailed_items_view)
            // No adapter exists yet, so this only sets up layout and spacing; reloadAdapter has
            // nothing to wrap.
            setMode(ViewMode.Grid)
            addOnScrollListener()
        }
    }

    private fun addOnScrollListener() {
        itemsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleScroll(recyclerView)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                handleScroll(recyclerView)
            }
        })
    }

    fun setMode(mode: ViewMode) {
        // Every decoration is removed first so that repeated mode switches do not stack spacing.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        when (mode) {
            ViewMode.Grid -> {
                val columnCount = resources.getInteger(R.integer.publications_column_count)
                val layoutManager = GridLayoutManager(context, columnCount, GridLayoutManager.VERTICAL, false)
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The adapter is looked up at layout time, so the lookup follows adapter
                    // swaps; with no adapter every item takes one span.
                    override fun getSpanSize(position: Int): Int {
                        // items of view type 16 take the whole row
                        return when (itemsRecycler.adapter?.getItemViewType(position)) {
                            16 -> columnCount
                            else -> 1
                        }
                    }
                }
                itemsRecycler.layoutManager = layoutManager
                itemsRecycler.addItemDecoration(VerticalSpacesItemDecoration(verticalItemSpacing))
                val margin = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                // The right padding is one horizontal spacing smaller than the left, e.g. margin
                // 48 and spacing 16 give left 48 and right 32.
                itemsRecycler.setPadding(
                        margin,
                        itemsRecycler.paddingTop,
                        margin - horizontalItemSpacing,
                        itemsRecycler.paddingBottom)
            }
            ViewMode.List -> {
                itemsRecycler.layoutManager = LinearLayoutManager(context)
                itemsRecycler.addItemDecoration(VerticalSpacesItemDecoration(horizontalItemSpacing))
            }
            ViewMode.Carousel -> {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                itemsRecycler.layoutManager = layoutManager
                itemsRecycler.addItemDecoration(HorizontalSpacesItemDecoration(horizontalItemSpacing))
            }
            else -> {}
        }

        reloadAdapter(mode)
    }

    /**
     * Wraps the current adapter in the grid form for Grid and the list form for List and Carousel;
     * with no adapter, or one that is not a PublicationAdapter, nothing changes.
     */
    private fun reloadAdapter(mode: ViewMode) {
        (itemsRecycler.adapter as? PublicationAdapter)?.let { adapter ->
            itemsRecycler.adapter =
                    when (mode) {
                        ViewMode.Grid -> PublicationGridAdapter(adapter)
                        else -> PublicationListAdapter(adapter)
                    }
        }
    }

    fun bind(newspapers: List<HubItemView<*>>, baseUrl: String, mode: NewspaperFilter.Mode) {
        // Dropping the adapter makes bindWhenMeasured build a fresh one, which is the only path
        // that re-reads haveIssues, baseUrl and mode.
        if (newspapers.isEmpty()) {
            itemsRecycler.adapter = null
        }

        // bindWhenMeasured sizes cells from measuredWidth, so the bind is deferred through
        // doOnLayoutCompat.
        doOnLayoutCompat {
            bindWhenMeasured(newspapers, baseUrl, mode)
        }
    }

    private fun bindWhenMeasured(newspapers: List<HubItemView<*>>, baseUrl: String, mode: NewspaperFilter.Mode) {
        val adapter = itemsRecycler.adapter as? PublicationAdapter
        if (adapter == null) {
            val columnCount = resources.getInteger(R.integer.publications_column_count)

            // Example: width 1080, paddings 48 and 32, spacing 16, three columns gives (1080 - 48
            // - 32 - 48) / 3 = 317, and a height of 408 after truncating 317 * 1.29.
            val itemWidth = (measuredWidth -
                itemsRecycler.paddingLeft -
                itemsRecycler.paddingRight -
                horizontalItemSpacing * columnCount
                ) / columnCount

            // thumbnail height is 1.29 times its width
            val itemSize = Point(
                    itemWidth,
                    (itemWidth * 1.29f).toInt()
            )

            // Later binds only submit lists to this adapter, so baseUrl, mode and the computed
            // size here take effect only on creation.
            val newAdapter = PublicationGridAdapter(baseUrl, itemSize, false, subscription, mode, openBookHelper)
            newAdapter.haveIssues = haveIssues
            newAdapter.submitList(newspapers)
            itemsRecycler.adapter = newAdapter
        } else {
            adapter.submitList(newspapers)
        }
    }

    /**
     * Only the top padding changes; the horizontal padding set by setMode is kept.
     */
    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, offset, itemsRecycler.paddingRight, itemsRecycler.paddingBottom)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }


    private fun handleScroll(recyclerView: RecyclerView) {
        val cellsLeft = recyclerView.getCellsUntilEnd()
        // A negative count from getCellsUntilEnd is ignored and never reaches the listener.
        if (cellsLeft < 0) {
            return
        }

        // Fewer than five cells left, e.g. four, triggers a request for more items.
        if (cellsLeft < 5) {
            listener?.onRecyclerViewAtTheEnd(this)
        }
    }
}
