/*
 * Feeds a RecyclerView with the rows of a publication's details: a service selection header, an
 * auto-download header, publication thumbnails and a trailing loading cell. Submitted lists are
 * diffed with DIFF_CALLBACK. While hasNextPage is true, getItemCount adds one slot past the items,
 * and getItemViewType maps that slot to the loading type 16. Binding any of the last few positions
 * asks the view model for more dates, so scrolling drives paging. Header holders observe
 * view-model LiveData on bind and remove those observers when recycled.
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
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.layoutInflater
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationDetailsNewspaperVM
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.applyViewOptions
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM
import io.reactivex.disposables.CompositeDisposable

internal class PublicationDetailsGridPagedAdapter(
	private val thumbnailSize: Point,
	private val isLinearLayout: Boolean,
	private val subscription: CompositeDisposable,
	private val lifecycleOwner: LifecycleOwner,
	private val viewModel: PublicationDetailsViewModel,
	private val isNested: Boolean,
	private val pageSize: Int = viewModel.latestIssuesPageSize
) : ListAdapter<HubItemView<*>, PublicationDetailsItemViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Items count as the same entry when their ids match, so a changed item keeps its position
         * and is rebound in place; full equality decides whether that rebind is needed.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItemView<*>>() {
            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) =
                oldItem.equalsByIds(newItem)

            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) =
                oldItem.equals(newItem)
        }
    }

    /**
     * Decides whether a loading cell follows the items; setHasNextPage also tells the adapter the
     * row appeared or vanished.
     */
    internal var hasNextPage = true
    /**
     * Read only when a thumbnail view model is created, so changing it does not rebind thumbnails
     * already shown.
     */
    var haveIssues: Boolean = false
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicationDetailsItemViewHolder {
        return when (viewType) {
            // Type 4 thumbnails show the issue date where the title would be.
            4 -> {
                PublicationDetailsItemViewHolder(createPublicationView(parent.context, viewType))
                    .also { (it.itemView as ThumbnailView).replaceTitleWithDate = true }
            }
            15 -> PublicationDetailsItemViewHolder(parent.layoutInflater.inflate(R.layout.publication_details_service_selection, parent, false))
            14 -> PublicationDetailsItemViewHolder(parent.layoutInflater.inflate(R.layout.publication_details_autodownload, parent, false))
            16 -> PublicationDetailsItemViewHolder(parent.layoutInflater.inflate(R.layout.pr_loading_cell, parent, false))
            else -> throw IllegalArgumentException("PublicationDetailsGridAdapter.createView invalid viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: PublicationDetailsItemViewHolder, position: Int) {
        // The loading slot has no item, so this is null there and nothing is bound.
        when (val item = getItemOrNull(position)) {
            is HubItemView.ServiceSelectionHeader -> holder.bindServiceSelectionWhenAvailable(viewModel, lifecycleOwner)
            is HubItemView.AutoDownloadHeader -> holder.bindAutoDownload(viewModel, lifecycleOwner)
            is HubItemView.Publication -> {
                val publicationView = holder.itemView as ThumbnailView
                val hubItem = item.firstItem()
                publicationView.applyViewOptions(hubItem)
                publicationView.bind(createPublicationVM(hubItem.newspaper) as ThumbnailViewVM)
            }
            else -> {}
        }
        // preload next page if we are on position close to the end previous page result
        if (position > itemCount - 5) {
            // Fires for the last four positions: with itemCount 20, binding 16 through 19 each
            // calls loadMoreDates, so it can run several times per page.
            viewModel.loadMoreDates()
        }
    }

    override fun onViewRecycled(holder: PublicationDetailsItemViewHolder) {
        super.onViewRecycled(holder)
        // Header holders drop their observers and return true; any other row that is a thumbnail
        // is cleared so old content does not show in the reused view.
        if (!holder.onViewRecycled(viewModel, lifecycleOwner)) {
            val itemView = holder.itemView
            if (itemView is ThumbnailView) {
                itemView.clear()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemOrNull(position)?.type ?: 16
    }

    private fun getItemOrNull(position: Int): HubItemView<*>? {
        // Checks against the submitted list size, not getItemCount, which also counts the loading
        // slot.
        return if (position < super.getItemCount())
            getItem(position)
        else null
    }

    override fun getItemCount(): Int {
        val size = super.getItemCount()
        // An empty list shows no loading cell either; 10 items give 11 with a next page and 10
        // without.
        return if (size > 0) {
            size + (if (hasNextPage) 1 else 0)
        } else 0
    }

    private fun createPublicationView(context: Context, type: Int): View {
        return ThumbnailView(context, null)
            .apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    if (isLinearLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
    }

    private fun createPublicationVM(newspaper: Newspaper): PublicationNewspaperVM = PublicationDetailsNewspaperVM(
        isNested, viewModel,
        newspaper, subscription, viewModel.baseUrl, thumbnailSize.x, thumbnailSize.y, haveIssues, ServiceLocator.getInstance().appConfiguration.oemParams.singleTitleMode
    )

    fun setHasNextPage(newValue: Boolean) {
        val oldValue = hasNextPage
        hasNextPage = newValue
        if (oldValue != newValue) {
            // The loading slot sits at index super.getItemCount(), right after the last item, so
            // that index is removed when paging ends or inserted when it resumes.
            if (oldValue) notifyItemRemoved(super.getItemCount())
            else notifyItemInserted(super.getItemCount())
        }
    }
}
