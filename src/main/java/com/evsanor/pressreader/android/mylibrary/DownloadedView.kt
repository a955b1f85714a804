/*
 * Shows downloaded issues in a grid or a list, with a placeholder view when there are none. Setup
 * inflates the layout, reads the column count from a resource and installs a grid with vertical
 * spacing; bind then chooses the layout for the mode, sets padding, computes a per-cell width and
 * installs a DownloadsAdapter. The model is initialised with that width and the screen size, and
 * only after that signals does the view subscribe to model.items, whose emissions switch between
 * placeholder and list. The nested adapter shows four placeholder cells until items arrive and, in
 * grid mode, sizes each thumbnail to the model's page size.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.utils.extensions.doubleLet
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DownloadedView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Column count from a resource, used both for the grid layout manager and as the divisor in
     * the cell-width calculation.
     */
    private var columns = 0

    private var downloadsPlaceholder: View? = null
    private var downloadsRecyclerView: RecyclerView? = null
    /**
     * Subscription to model.items, held by the view rather than the caller's container and
     * replaced each time subscribeToUpdates runs.
     */
    private var updatedDisposable: Disposable? = null

    init {
        init(context, null)
    }

    /**
     * Accepts a parent but passes on only the context, so the view is not added to that parent
     * here.
     */
    constructor(
        context: Context,
        parent: ViewGroup
    ) : this(context, null)

    protected open fun init(context: Context, parent: ViewGroup?) {
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)
        val value = TypedValue()
        // The integer resource's raw data becomes the column count; for example a value of 3
        // yields a three-column grid.
        resources.getValue(R.integer.download_expanded_view_cols, value, true)
        columns = value.data
        val layoutManager = GridLayoutManager(context, columns)
        downloadsPlaceholder = findViewById(R.id.downloads_placeholder)
        // If the layout lacks the recycler this stays null, and setMode and bind then leave the
        // list untouched.
        downloadsRecyclerView = findViewById<RecyclerView?>(R.id.downloads_recycler_view)?.also {
            it.layoutManager = layoutManager
            it.addItemDecoration(
                VerticalSpacesItemDecoration(it.resources.getDimension(R.dimen.keyline_1).toInt())
            )
        }
    }

    /**
     * Each bind replaces the layout manager; any mode other than Grid or List keeps the current
     * one, which on first use is the grid from setup.
     */
    private fun setMode(mode: ViewMode) {
        val recyclerView = downloadsRecyclerView ?: return
        when (mode) {
            ViewMode.Grid -> recyclerView.layoutManager =
                GridLayoutManager(recyclerView.context, columns)
            ViewMode.List -> recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context)
            else -> Unit
        }
    }

    open fun bind(model: DownloadedViewViewModel, mode: ViewMode, subscription: CompositeDisposable) {
        setMode(mode)

        // The usable screen size feeds both the cell-width calculation and the model's
        // initialisation below.
        val screenInfo = GlobalConfiguration.getAppUsableScreenSize(context)
        val widthDpi = screenInfo.x
        val heightDpi = screenInfo.y
        val isTabletBig = GlobalConfiguration.isTabletBig()
        // Large tablets get 40 on the left and 12 on top, other devices 20 and 20, both passed
        // through getDimensionSize; the right side is padded only in list mode.
        val rightSidePadding =
            GlobalConfiguration.getDimensionSize(if (isTabletBig) 40 else 20).toInt()
        val topPadding =
            GlobalConfiguration.getDimensionSize(if (isTabletBig) 12 else 20).toInt()
        val listPadding = if (mode == ViewMode.List) rightSidePadding else 0
        downloadsRecyclerView?.let { recyclerView ->
            recyclerView.setPadding(rightSidePadding, topPadding, listPadding, 0)
            // With clipping off, items scroll through the padded area instead of being cut off at
            // its edge.
            recyclerView.clipToPadding = false
            // Screen width less the side nav bar, divided by columns, then less one keyline and
            // the left padding; e.g. width 1200, nav bar 80, 4 columns, keyline 16, padding 20
            // gives 1120/4 = 280, then 280 - 16 - 20 = 244.
            val availableWidth =
                ((widthDpi - recyclerView.resources.getDimension(R.dimen.nav_bar_side_fixed_size)) / columns).toInt() - recyclerView.resources.getDimension(
                    R.dimen.keyline_1
                ).toInt() - rightSidePadding
            // Creating the adapter reports the mode to the model; stable ids let RecyclerView keep
            // item views across notifyDataSetChanged.
            val adapter = DownloadsAdapter(model, mode, subscription)
            adapter.setHasStableIds(true)
            recyclerView.adapter = adapter
            // Items are subscribed only once initModel signals, so the first list is rendered with
            // the model already sized; this disposable belongs to the caller's container.
            subscription.add(
                model.initModel(availableWidth, widthDpi, heightDpi)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { subscribeToUpdates(model) }
            )
        }
    }

    private fun subscribeToUpdates(model: DownloadedViewViewModel) {
        // Disposing the previous items subscription keeps a single stream alive across repeated
        // binds.
        updatedDisposable?.dispose()
        updatedDisposable = model.items
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { items: List<NewspaperIssueDescription> ->
                showDownloadedItems(
                    items
                )
            }
    }

    private fun showDownloadedItems(items: List<NewspaperIssueDescription>) {
        // An empty list only swaps visibility; the adapter keeps whatever items it held before.
        if (items.isEmpty()) {
            downloadsPlaceholder?.visibility = VISIBLE
            downloadsRecyclerView?.visibility = GONE
        } else {
            // The safe cast means items reach the list only when its adapter is a
            // DownloadsAdapter.
            downloadsRecyclerView?.adapter
                ?.let { it as? DownloadsAdapter }
                ?.setItems(items)
            downloadsPlaceholder?.visibility = GONE
            downloadsRecyclerView?.visibility = VISIBLE
        }
    }

    /**
     * Until setItems is called it reports four cells bound as placeholders; afterwards it binds
     * each issue to a list row or a thumbnail, chosen by the mode fixed at construction.
     */
    class DownloadsAdapter(
        private val model: DownloadedViewViewModel?,
        private val mode: ViewMode,
        val subscription: CompositeDisposable
    ) : RecyclerView.Adapter<DownloadsAdapter.ItemViewHolder>() {
        private var items: List<NewspaperIssueDescription>? = null

        init {
            // The model learns the mode once per adapter, so a mode change needs a new adapter,
            // which bind creates each time.
            model?.onViewModeChanged(mode)
        }

        fun setItems(data: List<NewspaperIssueDescription>) {
            items = data
            notifyDataSetChanged()
        }

        /**
         * List mode builds list rows and every other mode builds thumbnails; both kinds draw a
         * selection frame.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                if (mode == ViewMode.List) MyLibraryListItemView(parent.context)
                    .apply { isUsingSelectionFrame = true } else MyLibraryThumbnailView(parent.context).apply {
                    isUsingSelectionFrame = 
                        true
                    
                }
            )
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Only grid cells are resized to the model's page size, and this happens before the
            // item is bound.
            if (mode == ViewMode.Grid)
                model?.let { holder.applySize(it.pageSize()) }

            doubleLet(model, items) { model, items ->
                val item = items[position]
                // The complete icon is requested only for MyLibraryItem entries with
                // needShowCompleteIcon set; plain issue descriptions never show it.
                holder.thumbnailView.bindDownloadedItem(
                    model,
                    item,
                    item is MyLibraryItem && item.needShowCompleteIcon,
                    subscription
                )
            } ?: holder.thumbnailView.bindPlaceholder()
        }

        override fun onViewRecycled(holder: ItemViewHolder) {
            super.onViewRecycled(holder)
            // Each recycled view is cleared before it can be rebound to another position.
            holder.thumbnailView.clear()
        }

        // Placeholder thumbnails are shown until the items are loaded
        override fun getItemCount(): Int {
            return items?.size ?: 4
        }

        /**
         * Ids hash the issue id for MyLibraryItem entries and the cid for others; a null id, or no
         * items yet, gives 0.
         */
        override fun getItemId(position: Int): Long {
            val item = items?.get(position)
            return if (item is MyLibraryItem) item.issueId?.hashCode()?.toLong() ?: 0
            else item?.cid?.hashCode()?.toLong() ?: 0
        }

        class ItemViewHolder(val thumbnailView: ThumbnailView) :
            RecyclerView.ViewHolder(thumbnailView) {
            val thumbnail: View? = thumbnailView.findViewById(R.id.thumbnail)

            /**
             * A size with a zero dimension is ignored, keeping the previous size; otherwise a page
             * size of 200x300 sets the thumbnail to 200 by 300, and reassigning the params
             * requests a new layout.
             */
            fun applySize(size: Point) {
                if (size.x != 0 && size.y != 0) {
                    thumbnail?.let { thumb ->
                        thumb.layoutParams.apply {
                            if (this.width != size.x ||
                                this.height != size.y
                            ) {
                                this.width = size.x
                                this.height = size.y
                            }
                        }.also {
                            thumb.layoutParams = it
                        }
                    }
                }
            }
        }
    }
}
