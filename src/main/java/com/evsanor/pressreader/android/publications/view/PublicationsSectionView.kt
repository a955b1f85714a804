/*
 * A FrameLayout holding one RecyclerView of publication cells, shown as a horizontal row or a
 * grid. The constructor either inflates a subclass layout or builds the list in code, then
 * attaches a scroll watcher that calls the ScrollListener while getCellsUntilEnd is between 0 and
 * 3. bind builds the layout manager, spacing, padding and a new adapter from the overridable size
 * and layout hooks, then restores a scroll state taken earlier from recyclerState. update only
 * resubmits items to the current adapter, while clear disposes the adapter's work through the
 * shared CompositeDisposable and detaches the adapter.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.extenstions.getCellsUntilEnd
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration
import io.reactivex.disposables.CompositeDisposable

/**
 * A row (carousel) or grid of publication thumbnails. Subclasses choose the layout, the cell size
 * and spacing, and the adapter.
 */
open class PublicationsSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface ScrollListener {
        fun onRecyclerViewAtTheEnd(view: PublicationsSectionView)
    }

    @JvmField
    val itemsRecycler: RecyclerView

    /**
     * Every adapter built by createAdapter gets this composite. clear disposes what was added to
     * it, and the composite stays usable for the next bind.
     */
    val subscription = CompositeDisposable()

    /** What the saved scroll state is kept under. */
    var idObject: Any? = null
    var haveIssues: Boolean = false

    @get:JvmName("isLinkedService")
    var linkedService: Boolean = false

    private var scrollListener: ScrollListener? = null

    init {
        // getLayoutId runs inside this constructor, before any subclass property is initialised,
        // so an override must return a constant rather than read subclass state.
        val layoutId = getLayoutId()
        itemsRecycler = if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true)
            // The inflated layout is attached under this view and must hold a RecyclerView with id
            // recycler.
            findViewById(R.id.recycler)
        } else {
            RecyclerView(context).also {
                // When built in code, the list fills the width and wraps its content in height.
                addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        itemsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The listener is read on every scroll, so setScrollListener can swap it at any
                // time; with none set, scrolling reports nothing.
                val listener = scrollListener ?: return
                val cellsUntilEnd = recyclerView.getCellsUntilEnd()
                // For example, 2 cells left fires the callback and 4 does not, and a negative
                // count is ignored. It fires on every scroll event while in range, so the listener
                // can be told several times in a row.
                if (cellsUntilEnd in 0..END_THRESHOLD) listener.onRecyclerViewAtTheEnd(this@PublicationsSectionView)
            }
        })
    }

    /** The layout holding a RecyclerView with id "recycler"; 0 builds the list in code. */
    open fun getLayoutId(): Int = 0

    /** A horizontal row, or a grid. */
    protected open val isLinear: Boolean
        get() = true

    protected open fun getGridSpanCount(): Int = context.resources.getInteger(R.integer.publications_column_count)

    protected open fun getGridEdgePadding(): Int = 0

    open fun itemSpacing(): Int = context.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)

    open fun itemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)

    open fun itemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)

    open fun adjustItemSize(itemWidth: Int, itemHeight: Int): Point = Point(itemWidth, itemHeight)

    protected open fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): PublicationGridAdapter =
        PublicationGridAdapter(baseUrl, pageSize, isLinear, subscription, mode)

    open fun bind(newspapers: List<HubItemView<*>>, baseUrl: String, stateSnapshot: Parcelable?, mode: NewspaperFilter.Mode) {
        // Subclasses may reshape the resource cell size here, and the result reaches the adapter
        // as its page size.
        val pageSize = adjustItemSize(itemWidth(), itemHeight())
        // Each bind makes a new layout manager, so the scroll position comes back only through
        // stateSnapshot.
        val layoutManager = if (isLinear) {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            GridLayoutManager(context, getGridSpanCount())
        }
        // Only the first bind adds the spacing decoration, so repeated binds don't stack the gaps.
        if (itemsRecycler.itemDecorationCount == 0) {
            itemsRecycler.addItemDecoration(HorizontalSpacesItemDecoration(itemSpacing()))
        }
        val edge = getGridEdgePadding()
        // This applies to the grid only: left and right padding become the edge value, and top and
        // bottom are kept. A row, or an edge of 0, leaves the padding as it was.
        if (!isLinear && edge > 0) itemsRecycler.setPadding(edge, itemsRecycler.paddingTop, edge, itemsRecycler.paddingBottom)
        itemsRecycler.layoutManager = layoutManager
        val adapter = createAdapter(baseUrl, pageSize, mode)
        itemsRecycler.adapter = adapter
        adapter.submitList(newspapers)
        // The state is restored after the adapter and items are set; a null snapshot leaves the
        // list at its start.
        stateSnapshot?.let { layoutManager.onRestoreInstanceState(it) }
    }

    /** New items for the list already bound. */
    fun update(newspapers: List<HubItemView<*>>) {
        (itemsRecycler.adapter as? PublicationGridAdapter)?.submitList(newspapers)
    }

    /** The scroll position, to give back to bind. */
    val recyclerState: Parcelable
        get() = itemsRecycler.layoutManager?.onSaveInstanceState() ?: Bundle()

    /**
     * Passing null stops the end-of-list callbacks.
     */
    fun setScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    /**
     * After this the list shows nothing until bind runs again with a new adapter.
     */
    open fun clear() {
        subscription.clear()
        itemsRecycler.adapter = null
    }

    companion object {
        /**
         * The inclusive upper bound on the remaining cells that count as being at the end.
         */
        private const val END_THRESHOLD = 3
    }
}
