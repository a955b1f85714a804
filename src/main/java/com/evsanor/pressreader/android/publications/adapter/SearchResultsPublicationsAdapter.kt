/*
 * Shows search-result publications in a RecyclerView as HubItemView entries: a sorting header,
 * publication thumbnails and a trailing loading cell. ListAdapter diffs each submitted list with
 * DIFF_CALLBACK. getItemViewType maps each entry to its type, or to 16 for the extra position past
 * the real items, and onCreateViewHolder builds a thumbnail, loading or sorting view from that
 * type. onBindViewHolder binds each thumbnail to its own PublicationNewspaperVM and asks the view
 * model for more results near the end. The hasNextPage flag, changed through setHasNextPage,
 * decides whether the loading cell exists and whether paging continues.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.getLayoutInflater
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable

class SearchResultsPublicationsAdapter(
    private val thumbnailSize: Point,
    private val isLinearLayout: Boolean,
    private val subscription: CompositeDisposable,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel,
    private val pageSize: Int = viewModel.publicationsSearchPageSize
): ListAdapter<HubItemView<*>, SearchResultsPublicationsItemViewHolder>(DIFF_CALLBACK) {

    /**
     * Starts true, so a non-empty first list shows the loading cell until setHasNextPage(false) is
     * called.
     */
    private var hasNextPage = true

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<HubItemView<*>> =
            object : DiffUtil.ItemCallback<HubItemView<*>>() {
                // Two entries count as the same item when equalsByIds matches; areContentsTheSame
                // then uses equals to decide whether a rebind is needed.
                override fun areItemsTheSame(
                    oldItem: HubItemView<*>,
                    newItem: HubItemView<*>
                ) = oldItem.equalsByIds(newItem)

                override fun areContentsTheSame(
                    oldItem: HubItemView<*>,
                    newItem: HubItemView<*>
                ) = oldItem == newItem
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultsPublicationsItemViewHolder {
        val view: View = when (viewType) {
            // Thumbnail views are built in code and returned here, skipping the shared return at
            // the end.
            4 -> {
                return SearchResultsPublicationsItemViewHolder(
                    createPublicationView(parent.context, viewType)
                ).also { (it.itemView as ThumbnailView) }
            }

            // Also used for the extra position past the real items, which getItemViewType maps to
            // 16.
            16 -> {
                parent.getLayoutInflater().inflate(
                    R.layout.pr_loading_cell,
                    parent,
                    false
                )
            }

            25 -> {
                parent.getLayoutInflater().inflate(
                    R.layout.sorting_item,
                    parent,
                    false
                )
            }

            else -> throw IllegalArgumentException("SearchResultsPublicationsAdapter.createView invalid viewType $viewType")
        }

        return SearchResultsPublicationsItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchResultsPublicationsItemViewHolder, position: Int) {
        // Null past the real list, so the loading cell binds nothing here but still reaches the
        // paging check below.
        when (val itemView = getItemOrNull(position)) {
            is HubItemView.Sorting -> {
                holder.bindSorting(viewModel, lifecycleOwner)
            }
            is HubItemView.Publication -> {
                (holder.itemView as ThumbnailView)
                    .bind(
                        createPublicationVM(
                            newspaper = itemView.firstItem().newspaper
                        )
                    )
            }
            else -> {}
        }
        // Request the next page once the list is scrolled close to its end
        if (position > itemCount - pageSize / 2 && hasNextPage) {
            // With pageSize 20 and 40 items plus the loading cell, itemCount is 41 and any
            // position above 31 triggers this; each such bind calls it again.
            viewModel.loadMorePublications()
        }
    }

    override fun onViewRecycled(holder: SearchResultsPublicationsItemViewHolder) {
        super.onViewRecycled(holder)
        // Sorting holders report true and keep their views; other holders fall through, a
        // ThumbnailView is cleared, and the loading cell is not a ThumbnailView so the safe cast
        // leaves it alone.
        if (holder.onViewRecycled(viewModel, lifecycleOwner))
            return
        (holder.itemView as? ThumbnailView)?.clear()
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemOrNull(position)
        return item?.type ?: 16
    }

    private fun getItemOrNull(position: Int): HubItemView<*>? {
        // super.getItemCount is the real list size, unlike the overridden count that includes the
        // loading cell.
        return if (position < super.getItemCount()) super.getItem(position) else null
    }

    // One extra trailing loading cell while more pages are expected
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // An empty list shows nothing, not even a loading cell; 40 items with more pages expected
        // gives 41.
        return if (count > 0) count + (if (hasNextPage) 1 else 0) else 0
    }

    private fun createPublicationView(context: Context, viewType: Int): View {
        return ThumbnailView(context, null).also {
            // Width wraps its content; height fills the parent only in linear layout mode.
            it.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (isLinearLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * The newspaper is cast to NewspaperIssueDescription, which throws ClassCastException for any
     * other Newspaper; the override keeps the default click handling and then reports a search
     * click to analytics.
     */
    private fun createPublicationVM(
        newspaper: Newspaper,
    ) = object : PublicationNewspaperVM(
        newspaper as NewspaperIssueDescription,
        subscription,
        viewModel.baseUrl,
        thumbnailSize.x,
        thumbnailSize.y
    ) {
        override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
            super.handleClick(context, view, allowDirectOpen)
            ServiceLocator.getInstance().analyticsTracker.PR_Search_Publication_Click(false)
        }
    }

    fun setHasNextPage(newValue: Boolean) {
        val oldValue = hasNextPage
        hasNextPage = newValue
        // The loading cell sits at the index equal to the real item count, so with 40 items it is
        // removed or inserted at 40; with no items it is never shown, so no notification is sent.
        if (oldValue != newValue && super.getItemCount() > 0) {
            if (oldValue)
                notifyItemRemoved(super.getItemCount())
            else
                notifyItemInserted(super.getItemCount())
        }
    }
}
