/*
 * Shows a list of hub items as RecyclerView rows, mostly thumbnails plus a loading cell. Each item
 * reports its own view type, createView maps that type to a view, and onBindViewHolder picks what
 * to bind by the item's class, not by its view type. Every bound thumbnail gets a view model built
 * from the adapter's shared settings: base URL, page size, subscription, mode and the mutable
 * haveIssues and isLinkedService flags. Subclasses change behaviour by overriding the open factory
 * methods, and recycled thumbnail views are cleared.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.getLayoutInflater
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import com.evsanor.pressreader.android.v2.thumbnail.view.FeaturedDocumentThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.applyViewOptions
import com.evsanor.pressreader.android.v2.thumbnail.vm.FeaturedDocumentViewVM
import com.evsanor.pressreader.android.v2.thumbnail.vm.PlaceholderViewVM
import com.evsanor.pressreader.android.view.PRListAdapter
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable

abstract class PublicationAdapter(
    val baseUrl: String,
    val pageSize: Point,
    val isLinearLayout: Boolean,
    val subscription: CompositeDisposable,
    val mode: NewspaperFilter.Mode,
    val openBookHelper: OpenBookHelper? = null,
    val booksRepository: BooksRepository? = null) : PRListAdapter<HubItemView<*>, PublicationAdapter.ItemViewHolder>(DIFF_CALLBACK) {
    companion object {

        /**
         * Rows match when equalsByIds is true and are rebound only when full equality fails, so an
         * item whose ids stay the same but whose fields change is updated in place rather than
         * removed and inserted.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItemView<*>>() {

            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem.equalsByIds(newItem)

            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem == newItem
        }
    }

    /**
     * Read only when a publication view model is created, so changing this or isLinkedService does
     * not affect rows that are already bound until they are bound again.
     */
    var haveIssues: Boolean = false
    var isLinkedService: Boolean = false

    /**
     * Because the type comes from the item, createView must accept every type the list can hold;
     * any other value makes createView throw IllegalArgumentException.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(createView(parent, viewType))

    // All item types except the loading cell are shown as thumbnails
    open fun createView(parent: ViewGroup, viewType: Int): View = when (viewType) {
        // The casts to ThumbnailView in onBindViewHolder depend on these types producing a
        // ThumbnailView.
        4, 21, 22, 23, 26 -> createPublicationView(parent)

        16 -> createLoadingCell(parent)

        else -> throw IllegalArgumentException("PublicationAdapter.createView invalid viewType $viewType")
    }

    open fun createPublicationView(parent: ViewGroup): ThumbnailView =
        ThumbnailView(parent.context, null)
            .apply {
                // Width always wraps content; height fills the parent in linear layout and wraps
                // otherwise.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    if (isLinearLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    open fun createFeaturedDocumentView(parent: ViewGroup): FeaturedDocumentThumbnailView =
        FeaturedDocumentThumbnailView(parent.context, null)
            .apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    if (isLinearLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            }

    open fun createLoadingCell(parent: ViewGroup): View =
        parent.getLayoutInflater().inflate(R.layout.pr_loading_cell, parent, false)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Item classes not listed here, such as whatever backs the loading cell, reach the empty
        // branch and bind nothing.
        when (item) {
            is HubItemView.Publication -> (holder.itemView as ThumbnailView).let {
                // Display options and the bound newspaper both come from the item's first entry
                // only.
                it.applyViewOptions(item.firstItem())
                it.bind(createPublicationVM(item.firstItem().newspaper))
            }

            is HubItemView.FeaturedContentDocument -> (holder.itemView as ThumbnailView).let {
                it.showTitle = true
                it.showDate = true
                it.showDownload = true
                // The adapter position is handed to the document view model along with the
                // document data.
                it.bind(createDocumentViewVM(item.firstItem().document.data, position))
            }
            is HubItemView.FeaturedContentPlaceholder -> (holder.itemView as ThumbnailView).let {
                it.showTitle = true
                it.showDate = true
                it.showDownload = false
                // The placeholder uses the adapter base URL and page size but hides the download
                // control.
                it.bind(PlaceholderViewVM(subscription, baseUrl, pageSize.x, pageSize.y))
            }
            is HubItemView.FeaturedContentNewspaper -> (holder.itemView as ThumbnailView).let {
                it.applyViewOptions(item.firstItem())
                it.bind(createPublicationVM(item.firstItem().newspaper))
            }
            is HubItemView.Book -> (holder.itemView as ThumbnailView).let {
                it.showTitle = true
                it.showDate = false
                it.showAuthor = true
                // Book thumbnails use a drawable background, and the fit-XY flag below stretches
                // the image to the cell.
                it.fakeThumbnailBackground = R.drawable.books_placeholder
                it.fakeThumbnailName = true
                it.fakeThumbnailAuthor = true
                it.thumbnailFitXy = true
                it.bind(createPublicationVM(item.firstItem().book))
            }
            else -> {}
        }
    }

    /**
     * The cast throws ClassCastException for a Newspaper that is not a NewspaperIssueDescription;
     * the result is bound as the thumbnail's view model.
     */
    protected open fun createPublicationVM(newspaper: Newspaper) =
        PublicationNewspaperVM(
            newspaper as NewspaperIssueDescription,
            subscription,
            baseUrl,
            pageSize.x,
            pageSize.y,
            haveIssues,
            false,
            isLinkedService,
            mode)

    // Book thumbnails open the book details dialog on click
    private fun createPublicationVM(book: Book) = object : PublicationNewspaperVM(book as NewspaperIssueDescription, subscription, "", pageSize.x, pageSize.y) {
        // Both overrides expose the adapter's constructor arguments, which stay null unless the
        // caller supplied them.
        override val openBookHelper: OpenBookHelper? = this@PublicationAdapter.openBookHelper

        override val booksRepository: BooksRepository? = this@PublicationAdapter.booksRepository

        // The view and allowDirectOpen are ignored: every click opens the book details dialog
        // through the service locator's navigation controller.
        override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
            val bundle = Bundle()
            // The cast throws if the Book is not Serializable; the dialog reads the book back
            // under this exact key.
            bundle.putSerializable("BookDetailsViewController.Book", book as Serializable)
            ServiceLocator.getInstance().navigationController.openBookDetailsViewController(NavigationController.getConductorDialogRouter(context), bundle)
        }
    }

    /**
     * The safe cast skips views that are not thumbnails, such as the loading cell.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.clear()
    }

    /**
     * The download URL comes from the current smart-flow config value and falls back to an empty
     * string when none is loaded.
     */
    private fun createDocumentViewVM(document: Document, position: Int): FeaturedDocumentViewVM =
        FeaturedDocumentViewVM(subscription, SmartFlowConfig.getInstance().value?.downloadUrl
            ?: "", pageSize.x, pageSize.y, document, position)

    /**
     * Open so subclasses can return their own holder type from onCreateViewHolder.
     */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
