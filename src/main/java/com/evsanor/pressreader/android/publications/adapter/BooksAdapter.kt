/*
 * Shows a list of hub items as book thumbnails and loading cells, using ListAdapter with
 * DIFF_CALLBACK to work out changes between submitted lists. getItemViewType and onBindViewHolder
 * both map each item through toViewType, and onCreateViewHolder builds either a ThumbnailView or
 * an inflated loading cell for that type. Each bound book gets its own PublicationNewspaperVM,
 * which receives the adapter's CompositeDisposable, open-book helper and repository and sends its
 * clicks to BooksListener. Recycled thumbnails are cleared with ThumbnailView.clear.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.extenstions.layoutInflater
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable

open class BooksAdapter(
    private val pageSize: Point,
    private val isLinearLayout: Boolean,
    val listener: BooksListener,
    private val subscription: CompositeDisposable,
    val openBookHelper: OpenBookHelper,
    val booksRepository: BooksRepository?
) : ListAdapter<HubItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Both view types are wrapped in the same PublicationAdapter.ItemViewHolder. Any view type
     * other than the two constants throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicationAdapter.ItemViewHolder {
        return when (viewType) {
            SINGLE_BOOK_VIEW_TYPE -> {
                val publicationView = createSingleBookCell(parent.context)
                PublicationAdapter.ItemViewHolder(publicationView)
            }
            LOADER_VIEW_TYPE -> {
                val loadingView = createLoadingCell(parent)
                PublicationAdapter.ItemViewHolder(loadingView)
            }
            else -> throw IllegalStateException("Not supported view type = $viewType.")
        }
    }

    /**
     * Only book cells are configured here. A loader cell gets no binding and keeps its inflated
     * layout as it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (toViewType(getItem(position))) {
            SINGLE_BOOK_VIEW_TYPE -> {
                val book: Book = (getItem(position) as HubItem.SingleBook).book
                val thumbnailView = holder.itemView as ThumbnailView
                thumbnailView.showTitle = true
                thumbnailView.showDate = false
                thumbnailView.showAuthor = true
                thumbnailView.fakeThumbnailBackground = R.drawable.books_placeholder
                thumbnailView.fakeThumbnailName = true
                thumbnailView.fakeThumbnailAuthor = true
                thumbnailView.thumbnailFitXy = true
                thumbnailView.bind(createPublicationVM(book))
                // Reports each bound book position with the current item count. For example,
                // binding position 9 of 10 items calls onBindItem(9, 10).
                listener.onBindItem(position, itemCount)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Loader cells fail this type check, so only thumbnail cells are cleared before reuse.
        if (holder.itemView is ThumbnailView) {
            val thumbnailView = holder.itemView as ThumbnailView
            thumbnailView.clear()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return toViewType(getItem(position))
    }

    private fun createLoadingCell(parent: ViewGroup): View {
        val view = parent.layoutInflater.inflate(R.layout.pr_loading_cell, parent, false)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = params

        return view
    }

    private fun createSingleBookCell(context: Context): View {
        val publicationView = ThumbnailView(context, null)
        // In a linear layout each book cell fills the list's height. Otherwise its height wraps
        // the content, and its width always wraps.
        val height =
            if (isLinearLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        val params = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, height
        )
        publicationView.layoutParams = params

        return publicationView
    }

    /**
     * Called on every bind, so each rebind creates a new view model, even for a book that is
     * already shown.
     */
    private fun createPublicationVM(book: Book): PublicationNewspaperVM {
        // Every view model gets the same CompositeDisposable that the adapter was given, plus
        // pageSize's x and y values.
        return object : PublicationNewspaperVM(book, subscription, "", pageSize.x, pageSize.y) {

            override val openBookHelper: OpenBookHelper? = this@BooksAdapter.openBookHelper
            override val booksRepository: BooksRepository? = this@BooksAdapter.booksRepository

            /**
             * Ignores context, view and allowDirectOpen and always passes the book to the
             * listener. This puts the listener callback in place of the view model's own click
             * handling.
             */
            override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
                listener.onBookClicked(book)
            }
        }
    }

    /**
     * Maps each item to its cell type. Any other HubItem subtype throws IllegalStateException, and
     * because getItemViewType calls this during layout, submitted lists must hold only SingleBook
     * and Loader items.
     */
    private fun toViewType(item: HubItem): Int {
        return when(item) {
            is HubItem.SingleBook -> SINGLE_BOOK_VIEW_TYPE
            is HubItem.Loader -> LOADER_VIEW_TYPE
            else -> throw IllegalStateException("$item not supported as view type for this adapter.")
        }
    }

    companion object {

        private const val SINGLE_BOOK_VIEW_TYPE = 0
        private const val LOADER_VIEW_TYPE = 1

        val DIFF_CALLBACK: DiffUtil.ItemCallback<HubItem> = object : DiffUtil.ItemCallback<HubItem>() {

            // Two books count as the same item when their cid values match. Every other pair, such
            // as two loaders, is reported as the same item, and areContentsTheSame decides whether
            // it changed.
            override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                return if (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook) {
                    oldItem.book.cid == newItem.book.cid
                } else {
                    true
                }
            }

            // Items of different classes always have different contents. Two books are compared
            // with Book's equals, and two loaders count as unchanged, so swapping one loader for
            // another causes no rebind.
            override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                return if (oldItem::class != newItem::class) {
                    false
                } else {
                    if (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook) {
                        oldItem.book == newItem.book
                    } else {
                        true
                    }
                }
            }
        }
    }

    interface BooksListener {
        fun onBindItem(position: Int, itemCount: Int)
        fun onBookClicked(book: Book)
    }
}
