/*
 * Adapts the publication list for a details screen, which adds a service-selection header row and
 * an auto-download header row. The base URL is taken from the details view model. Header items are
 * bound through the holder with that view model and the lifecycle owner; every other item falls
 * through to the base adapter. Newspaper thumbnails get a details-specific view model, and
 * thumbnails can show a date in place of the title.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.extenstions.getLayoutInflater
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationDetailsNewspaperVM
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable

open class PublicationDetailsGridAdapter(pageSize: Point,
                                         isLinearLayout: Boolean,
                                         subscription: CompositeDisposable,
                                         private val lifecycleOwner: LifecycleOwner,
                                         private val viewModel: PublicationDetailsViewModel,
                                         private val isNested: Boolean,
                                         mode: NewspaperFilter.Mode,
                                         private val _replaceTitleWithDate: Boolean,
                                         private val editionMode: Boolean) : PublicationAdapter(viewModel.baseUrl, pageSize, isLinearLayout, subscription, mode) {

    /**
     * Every holder is created as PublicationDetailsItemViewHolder, and the casts in
     * onBindViewHolder and onViewRecycled rely on that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PublicationDetailsItemViewHolder(createView(parent, viewType))

    // 15: service selection header, 14: auto-download header
    override fun createView(parent: ViewGroup, viewType: Int): View = when (viewType) {
        15 -> parent.getLayoutInflater().inflate(R.layout.publication_details_service_selection, parent, false)
        14 -> parent.getLayoutInflater().inflate(R.layout.publication_details_autodownload, parent, false)
        else -> super.createView(parent, viewType)
    }

    override fun createPublicationView(parent: ViewGroup): ThumbnailView =
        super.createPublicationView(parent)
            .apply {
                // Applied once when the view is created, not on each bind, so the setting stays
                // fixed for the adapter's lifetime.
                replaceTitleWithDate = _replaceTitleWithDate
            }

    override fun onBindViewHolder(holder: PublicationAdapter.ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Header classes are caught here first, because the base adapter would bind nothing for
        // them.
        when (item) {
            is HubItemView.ServiceSelectionHeader -> (holder as PublicationDetailsItemViewHolder).bindServiceSelectionWhenAvailable(viewModel, lifecycleOwner)
            is HubItemView.AutoDownloadHeader -> (holder as PublicationDetailsItemViewHolder).bindAutoDownload(viewModel, lifecycleOwner)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The base clears thumbnails first; then each holder, header or not, releases its binding with
     * the same view model and lifecycle owner it was bound with.
     */
    override fun onViewRecycled(holder: PublicationAdapter.ItemViewHolder) {
        super.onViewRecycled(holder)
        (holder as PublicationDetailsItemViewHolder).onViewRecycled(viewModel, lifecycleOwner)
    }

    /**
     * Replaces the base view model for newspapers only. Book items still use the base adapter's
     * private book factory, and mode is not passed here, unlike the base.
     */
    override fun createPublicationVM(newspaper: Newspaper) =
        PublicationDetailsNewspaperVM(isNested,
            viewModel,
            newspaper,
            subscription,
            baseUrl,
            pageSize.x,
            pageSize.y,
            haveIssues,
            isLinkedService,
            editionMode)

}
