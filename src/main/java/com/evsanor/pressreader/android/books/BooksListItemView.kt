/*
 * Renders one horizontal section of the books catalog: a title, a scrolling row of book thumbnails
 * and a "see all" link. bind picks the section variant, sets the title and see-all click handler,
 * then fills the row through bindBooks; refresh later swaps in new items while keeping the row's
 * current scroll state. The row's end-of-scroll callback asks the listener to load more, and the
 * listener gets the loaded item back through refresh. Clicks, see-all and paging all go through
 * the nullable listener, so nothing happens while it is unset.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BooksRowView

/**
 * Each constructor inflates the same layout and looks up the same three children, so the non-null
 * view fields are set whichever constructor Android or code uses.
 */
class BooksListItemView : LinearLayout {

    private val titleTextView: TextView
    private val seeAllTextView: TextView
    private val booksRowView: BooksRowView
    /**
     * Receives book clicks, see-all filters and load-more requests; when null those events are
     * dropped.
     */
    var listener: BooksListItemViewListener? = null

    /**
     * Reads the row's live recycler state on every access; refresh passes this back into the row
     * so new items do not reset the scroll position, and callers can store it to hand to bind
     * later.
     */
    val recyclerState: Parcelable?
        get() = booksRowView.getRecyclerState()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)

        titleTextView = findViewById<TextView>(R.id.section_name).apply {
            typeface = null
            setTextAppearance(context, R.style.TextAppearance_AppCompat_Title)
        }
        seeAllTextView = findViewById(R.id.see_all)
        booksRowView = findViewById<BooksRowView>(R.id.books_row_view).apply {
            // The horizontal row does not take part in nested scrolling with its scrolling parent.
            isNestedScrollingEnabled = false
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)

        titleTextView = findViewById<TextView>(R.id.section_name).apply {
            typeface = null
            setTextAppearance(context, R.style.TextAppearance_AppCompat_Title)
        }
        seeAllTextView = findViewById(R.id.see_all)
        booksRowView = findViewById<BooksRowView>(R.id.books_row_view).apply {
            isNestedScrollingEnabled = false
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)

        titleTextView = findViewById<TextView>(R.id.section_name).apply {
            typeface = null
            setTextAppearance(context, R.style.TextAppearance_AppCompat_Title)
        }
        seeAllTextView = findViewById(R.id.see_all)
        booksRowView = findViewById<BooksRowView>(R.id.books_row_view).apply {
            isNestedScrollingEnabled = false
        }
    }


    /**
     * The when covers every BooksListItem subtype handled here; each branch sets the title text
     * and see-all handler and binds the row, so adding a subtype needs a new branch.
     */
    fun bind(booksListItem: BooksListItem, recyclerState: Parcelable?) {
        when (booksListItem) {
            is BooksListItem.Featured -> bindFeatured(booksListItem, recyclerState)
            is BooksListItem.NewReleases -> bindNewReleases(booksListItem, recyclerState)
            is BooksListItem.JustAdded -> bindJustAdded(booksListItem, recyclerState)
            is BooksListItem.MoreFromAuthor -> bindMoreFromAuthor(booksListItem, recyclerState)
            is BooksListItem.MoreFromCategory -> bindMoreByCategory(booksListItem, recyclerState)
            is BooksListItem.MoreFromSeries -> bindMoreFromSeries(booksListItem, recyclerState)
            is BooksListItem.Category -> bindCategory(booksListItem, recyclerState)
        }
        // Set after the branch because it depends only on the item count and screen width, not on
        // the section kind.
        seeAllTextView.visibility = getSeeAllVisibility(booksListItem)
    }

    /**
     * Rebinds only the row, leaving title, see-all handler and see-all visibility as set by the
     * last bind; the row listener is replaced so later paging requests carry the updated item
     * rather than the one first bound.
     */
    fun refresh(updatedListItem: BooksListItem) {
        booksRowView.booksRowListener = (object : BooksRowView.Listener {
            override fun onRecyclerViewAtTheEnd() {
                // Past the last page, reaching the end of the row does nothing.
                if (updatedListItem.hasMoreToLoad) {
                    listener?.loadMore(updatedListItem)
                }
            }
        })
        val updatedItems: List<HubItem.SingleBook> = updatedListItem.items.map { HubItem.SingleBook(it) }
        // A trailing loader cell is shown only while more pages exist, so the row ends on a
        // spinner exactly when scrolling to it will trigger loadMore.
        val loader = if (updatedListItem.hasMoreToLoad) listOf(HubItem.Loader) else emptyList()
        booksRowView.bind(
            thumbnailSize = getThumbnailSizePoint(),
            items = updatedItems + loader,
            standout = false,
            onBookClick = { book -> listener?.onBookClicked(book) },
            state = recyclerState
        )
    }

    /**
     * Empties the row; bind or refresh must be called again before it shows books.
     */
    fun clear() {
        booksRowView.clear()
    }

    private fun bindFeatured(
        featured: BooksListItem.Featured,
        recyclerState: Parcelable?
    ) {
        titleTextView.text = context.getString(R.string.featured)
        bindBooks(featured, recyclerState)
        // The handler is reassigned on every bind, so a reused view never sends the previous
        // section's filter.
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = context.getString(R.string.featured),
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.FEATURED
                    )
                )
            )
        }
    }

    private fun bindNewReleases(
        newReleases: BooksListItem.NewReleases,
        recyclerState: Parcelable?
    ) {
        titleTextView.text = context.getString(R.string.new_releases)
        bindBooks(newReleases, recyclerState)
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = context.getString(R.string.new_releases),
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.NEWS_RELEASES
                    )
                )
            )
        }
    }

    private fun bindJustAdded(justAdded: BooksListItem.JustAdded,
                              recyclerState: Parcelable?) {
        titleTextView.text = context.getString(R.string.just_added)
        bindBooks(justAdded, recyclerState)
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = context.getString(R.string.just_added),
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.JUST_ADDED
                    )
                )
            )
        }
    }

    private fun bindCategory(category: BooksListItem.Category,
                             recyclerState: Parcelable?) {
        // Category sections use the category name as their title directly, with no formatted
        // string.
        titleTextView.text = category.bookCategory.name
        bindBooks(category, recyclerState)
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = category.bookCategory.name,
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        categoryId = category.bookCategory.id
                    )
                )
            )
        }
    }

    private fun bindMoreFromAuthor(
        moreFromAuthor: BooksListItem.MoreFromAuthor,
        recyclerState: Parcelable?
    ) {
        // A missing contributor name becomes an empty string, used both in the formatted title and
        // as the see-all filter name.
        val name = moreFromAuthor.bookContributor.name ?: ""
        titleTextView.text = context.getString(R.string.more_by_author_format, name)
        bindBooks(moreFromAuthor, recyclerState)
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = name,
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        contributorRole = "A01",
                        contributorId = moreFromAuthor.bookContributor.id
                    )
                )
            )
        }
    }

    private fun bindMoreByCategory(
        category: BooksListItem.MoreFromCategory,
        recyclerState: Parcelable?
    ) {
        // Same category fields as bindCategory, but the title is wrapped in the more-genre format
        // string.
        val name = category.bookCategory.name
        titleTextView.text = context.getString(R.string.more_genre_format, name)
        bindBooks(category, recyclerState)
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = name,
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        categoryId = category.bookCategory.id
                    )
                )
            )
        }
    }

    private fun bindMoreFromSeries(
        series: BooksListItem.MoreFromSeries,
        recyclerState: Parcelable?
    ) {
        val title = series.bookSeries.title
        // The title shows a fixed string, while the see-all filter is named after the series
        // title.
        titleTextView.text = context.getString(R.string.more_from_series)
        bindBooks(series, recyclerState)
        seeAllTextView.setOnClickListener {
            listener?.onSeeAllClicked(
                filter = createBooksFilter(
                    name = title,
                    filter = NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        seriesId = series.bookSeries.id
                    )
                )
            )
        }
    }

    /**
     * Shared by every bind variant; the listener built here captures this exact item, so loadMore
     * reports the section that was bound even if the view is later rebound to another.
     */
    private fun bindBooks(
        booksListItem: BooksListItem,
        recyclerState: Parcelable?
    ) {
        booksRowView.booksRowListener = (object : BooksRowView.Listener {
            override fun onRecyclerViewAtTheEnd() {
                if (booksListItem.hasMoreToLoad) {
                    listener?.loadMore(booksListItem)
                }
            }
        })
        val updatedItems: List<HubItem.SingleBook> = booksListItem.items.map { HubItem.SingleBook(it) }
        val loader = if (booksListItem.hasMoreToLoad) listOf(HubItem.Loader) else emptyList()
        booksRowView.bind(
            thumbnailSize = getThumbnailSizePoint(),
            items = updatedItems + loader,
            standout = false,
            onBookClick = { book -> listener?.onBookClicked(book) },
            state = recyclerState
        )
    }

    /**
     * Shows "see all" only when the section has at least as many books as fit across the screen
     * plus one. Example: a usable width of 1080 px with a 300 px cell and 20 px spacing gives 1080
     * / 320 = 3 by integer division, so visibleBooks is 4; a section with 3 books hides the link,
     * while 4 or more show it.
     */
    private fun getSeeAllVisibility(bookListItem: BooksListItem): Int {
        val appUsableScreenSize = GlobalConfiguration.getAppUsableScreenSize(context)
        val cellWidth = (
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
                        + resources.getDimensionPixelOffset(R.dimen.books_cell_spacing))
        // The division truncates, so a partly visible cell does not count; the + 1 then demands
        // one book beyond the whole cells.
        val visibleBooks = appUsableScreenSize.x / cellWidth + 1
        return if (bookListItem.items.size >= visibleBooks) View.VISIBLE else View.GONE
    }

    /**
     * Thumbnails use the publication cell dimensions in pixels; the same width feeds
     * getSeeAllVisibility, so the visibility check matches the rendered cell width.
     */
    private fun getThumbnailSizePoint() = Point(
        context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width),
        context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
    )

    /**
     * Implemented by the host to react to this section: see-all opens the given filter, a
     * thumbnail click passes its book, and loadMore should fetch the next page and answer with
     * refresh.
     */
    interface BooksListItemViewListener {
        fun onSeeAllClicked(filter: NewspaperFilter)
        fun onBookClicked(book: Book)
        fun loadMore(booksListItem: BooksListItem)
    }
}
