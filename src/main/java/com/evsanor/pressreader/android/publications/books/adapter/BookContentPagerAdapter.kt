/*
 * Feeds a pager with book reader pages of three kinds: table of contents, bookmarks and
 * highlights. Each page is a BookContentItem whose viewType decides which full-size view
 * onCreateViewHolder builds. onBindViewHolder then hands that item's data and the shared location
 * calculator to the view, plus the publication size for contents and highlights. Clicks and
 * deletions raised inside the views go to the single Listener, and getPageTitle gives each page's
 * title resource.
 */
package com.evsanor.pressreader.android.publications.books.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.adapter.BookContentPagerAdapter.BookContentItem.Bookmarks
import com.evsanor.pressreader.android.publications.books.adapter.BookContentPagerAdapter.BookContentItem.Highlights
import com.evsanor.pressreader.android.publications.books.adapter.BookContentPagerAdapter.BookContentItem.TableOfContent
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight
import com.evsanor.pressreader.android.publications.books.view.BookBookmarksView
import com.evsanor.pressreader.android.publications.books.view.BookHighlightsView
import com.evsanor.pressreader.android.publications.books.view.BookTableOfContentView
import io.flowpub.androidsdk.publication.Locator

class BookContentPagerAdapter(
    private val items: List<BookContentItem>,
    private val listener: Listener,
    private val bookReaderLocationCalculator: BookReaderLocationCalculator,
    private val publicationSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives every user action from all pages. The adapter only forwards these events and
     * changes none of its items itself.
     */
    interface Listener {
        fun onBookLinkClicked(bookLink: BookLink)
        fun onBookmarkClicked(singleBookmark: BookSingleBookmark)
        fun onBookmarkDeleted(singleBookmark: BookSingleBookmark)
        fun onHighlightClicked(singleHighlight: BookSingleHighlight)
        fun onHighlightDeleted(singleHighlight: BookSingleHighlight)
    }

    /**
     * Each subclass exposes its type both through a companion constant and through the instance
     * property. onCreateViewHolder matches on the constants without an item, while getItemViewType
     * reads the instance. The values 1, 2 and 3 must stay distinct or the wrong view would be
     * built.
     */
    sealed class BookContentItem {
        abstract val viewType: Int

        /**
         * currentLocation may be null; it is passed to the view unchanged together with the links
         * and positions.
         */
        class TableOfContent(
            val items: List<BookLink>,
            val positions: List<Locator>,
            val currentLocation: Locator?
        ) : BookContentItem() {
            override val viewType: Int = Companion.viewType

            companion object {
                const val viewType = 1
            }
        }

        class Bookmarks(val bookBookmarks: BookBookmarks) : BookContentItem() {
            override val viewType: Int = Companion.viewType

            companion object {
                const val viewType = 2
            }
        }

        class Highlights(val bookHighlights: BookHighlights) : BookContentItem() {
            override val viewType: Int = Companion.viewType

            companion object {
                const val viewType = 3
            }
        }
    }

    /**
     * viewType comes from getItemViewType. Any value other than the three subclass constants
     * throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: ViewGroup = when (viewType) {
            TableOfContent.viewType -> createTableOfContentView(parent.context)
            Bookmarks.viewType -> createBookBookmarksView(parent.context)
            Highlights.viewType -> createBookHighlightsView(parent.context)
            else -> throw Exception("Unsupported view type = $viewType")
        }

        // MATCH_PARENT in both directions makes each page fill the whole pager area.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * The casts below rely on getItemViewType and onCreateViewHolder pairing each item kind with
     * its view. For example, a Bookmarks item has type 2, and type 2 always gets a
     * BookBookmarksView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is TableOfContent -> {
                val itemView = (holder.itemView as BookTableOfContentView)
                itemView.bind(
                    item.items,
                    item.positions,
                    item.currentLocation,
                    bookReaderLocationCalculator,
                    publicationSize
                ) { bookLink ->
                    listener.onBookLinkClicked(bookLink)
                }
            }

            is Bookmarks -> {
                (holder.itemView as BookBookmarksView).bind(
                    item.bookBookmarks,
                    bookReaderLocationCalculator,
                    { bookmark -> listener.onBookmarkClicked(bookmark) },
                    { bookmark -> listener.onBookmarkDeleted(bookmark) }
                )
            }

            is Highlights -> {
                (holder.itemView as BookHighlightsView).bind(
                    item.bookHighlights,
                    publicationSize,
                    bookReaderLocationCalculator,
                    { highlight -> listener.onHighlightClicked(highlight) },
                    { highlight -> listener.onHighlightDeleted(highlight) }
                )
            }
        }
    }

    /**
     * This reads the type from the instance. It is the only link between the items list and the
     * view classes created in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * The page count equals the list size, so a list given with only bookmarks yields a single
     * page.
     */
    override fun getItemCount(): Int = items.size

    /**
     * The when needs no else branch because BookContentItem is sealed and all three kinds are
     * covered. An out-of-range position throws from the list access.
     */
    @StringRes
    fun getPageTitle(position: Int) = when (items[position]) {
        is TableOfContent -> R.string.book_reader_table_of_content
        is Bookmarks -> R.string.book_reader_bookmarks
        is Highlights -> R.string.book_reader_highlights
    }

    /**
     * Each factory only constructs the matching view; layout parameters are set afterwards in
     * onCreateViewHolder.
     */
    private fun createTableOfContentView(context: Context): BookTableOfContentView = BookTableOfContentView(context)

    private fun createBookBookmarksView(context: Context): BookBookmarksView = BookBookmarksView(context)

    private fun createBookHighlightsView(context: Context): BookHighlightsView = BookHighlightsView(context)
}
