/*
 * Turns a list of hub sections into rows for one RecyclerView, builds a view for each numeric item
 * type and binds each item to it, forwarding clicks and paging requests to one adapter-level
 * listener. submitSections first splits every publications grid into fixed-width rows, then hands
 * the flat list to the diffing base adapter. Views with their own inner scrolling lists are tagged
 * with their section filter when bound. When such a view is recycled, its scroll state is saved
 * under that filter in a shared map, and the next bind of the same section restores it. The map
 * lives until clearStates is called.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.featuredContentToHubItemView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.CategoriesView
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.FilterButtonsView
import com.evsanor.pressreader.android.publications.view.PublicationsFeaturedView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsRowView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.vm.PublicationsHubViewModel
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework
import com.evsanor.pressreader.android.view.AdWrapper
import com.evsanor.pressreader.android.view.PRListAdapter
import javax.inject.Inject

/**
 * Item identity and change detection come from DiffCallback. Every item view is built in code
 * rather than inflated.
 */
class PublicationsAdapter(
    private val publicationsViewModel: PublicationsHubViewModel,
    private val viewLifecycleOwner: LifecycleOwner
) :
    PRListAdapter<HubItemView<*>, PublicationsAdapter.ItemViewHolder>(DiffCallback) {

    /**
     * Saved inner-list scroll states, keyed by a section's filter object (the view's idObject).
     * Entries are written in onViewRecycled and read back by bind calls; a missing key yields
     * null, meaning no state to restore.
     */
    private val recyclersStates = mutableMapOf<Any, Parcelable?>()

    /**
     * Child view callbacks read this field at click time, so replacing it takes effect for views
     * that are already bound.
     */
    var listener: Listener? = null

    /**
     * Width passed to every PublicationsRowView bind; it stays 0 until the owner sets it, and
     * updatePublicationsRows rebinds rows after a change.
     */
    var contentWidth: Int = 0

    @Inject
    lateinit var advertisementViewBuilder: AdvertisementFramework

    init {
        // Injection runs in the constructor, so advertisementViewBuilder is set before any
        // AdBanner item can be bound.
        PublicationsControllerComponent.component.inject(this)
    }

    /**
     * Callers should use this instead of submitList, so that grids reach the list already split
     * into rows.
     */
    fun submitSections(sections: List<HubItemView<*>>?, context: Context) {
        val hubItemVisitors = transformList(sections, context)
        super.submitList(hubItemVisitors)
    }

    // Splits publication grids into rows of column-count items
    private fun transformList(sections: List<HubItemView<*>>?, context: Context) = sections?.let {
        val result = mutableListOf<HubItemView<*>>()
        for (visitor in it) {
            if (visitor is HubItemView.PublicationsGrid) {
                // The column count is read again for each grid, so it follows the current resource
                // configuration. The step in the loop below needs it to be positive.
                val columnCount =
                    context.resources.getInteger(R.integer.publications_column_count)
                // Example: a grid of 7 items with 3 columns gives slices [0,3), [3,6) and [6,7),
                // so the last row holds one item.
                for (start in 0 until visitor.items.size step columnCount) {
                    val slice = visitor.items.subList(start, minOf(start + columnCount, visitor.items.size))
                    // Each row copies its grid's flags. haveIssues is true when the filter has a
                    // cid or the grid already had issues; isLinkedService depends on the filter
                    // path prefix.
                    val item = HubItemView.PublicationsRow(
                        slice,
                        visitor.filter.cid != null || visitor.haveIssues,
                        visitor.filter.path.startsWith("linked_service.")
                    )
                    result.add(item)
                }
            } else {
                result.add(visitor)
            }
        }

        result

    } ?: sections

    /**
     * The number returned here picks the branch in onCreateViewHolder; onBindViewHolder then casts
     * the view according to the item's class, so the two must agree.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        // Any type not listed falls to the else branch, a PublicationsHeaderView, which both
        // PublicationsHeader and TextHeader items bind to.
        val view = when (viewType) {
            3 -> PublicationsRowView(context, null).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            6 -> FilterButtonsView(context, null).apply {
                isNestedScrollingEnabled = false
            }
            7 -> CategoriesView(context, null).apply {
                isNestedScrollingEnabled = false
            }
            18 -> BannersView(context, null).apply {
                // A tap on the book banner is sent to the adapter listener as a "see all" request
                // carrying a books filter built on the spot.
                listener = object : BannersView.Listener {
                    override fun onBookBannerClicked() {
                        val filter = HubItem.NewspaperFilter(createBooksFilter())
                        this@PublicationsAdapter.listener?.onSeeAllClicked(filter)
                    }
                }
            }
            24 -> FeaturedPublicationsHeaderView(context, null).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            // Types 1 and 20 share one view class because both FeaturedPublications and
            // FeaturedContentRow items bind to PublicationsFeaturedView.
            1, 20 -> PublicationsFeaturedView(context, null).apply {
                itemsRecycler.isNestedScrollingEnabled = false
            }
            2 -> PublicationsSectionView(context, null).apply {
                itemsRecycler.isNestedScrollingEnabled = false
            }
            13 -> BooksRowView(context, null).apply {
                isNestedScrollingEnabled = false
            }
            // The ad wrapper stays empty here; the banner is put inside it at bind time.
            25 -> AdWrapper(context)
            else -> PublicationsHeaderView(context, null).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        }

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is HubItemView.FeaturedPublications -> {
                holder.itemView.run {
                    this as PublicationsFeaturedView
                    // idObject is set before binding so that onViewRecycled can later save the
                    // inner scroll state under this filter.
                    idObject = item.filter
                    haveIssues = item.haveIssues
                }
                holder.view as PublicationsFeaturedView
                // A null thumbnail URL is passed as an empty string. The saved state is null the
                // first time this filter is shown.
                holder.view.bind(
                    item.items.toHubItemViewPublications(),
                    publicationsViewModel.thumbnailUrl ?: "",
                    recyclersStates[item.filter],
                    item.filter.mode
                )
            }
            is HubItemView.PublicationsSection -> {
                holder.itemView.run {
                    this as PublicationsSectionView
                    idObject = item.filter
                    // Uses the same haveIssues and linked-service rules as transformList applies
                    // to grid rows.
                    haveIssues = item.filter.cid != null || item.haveIssues
                    linkedService =
                        item.filter.path.startsWith("linked_service.")
                }
                holder.view as PublicationsSectionView
                holder.view.bind(
                    item.items.toHubItemViewPublications(),
                    publicationsViewModel.thumbnailUrl ?: "",
                    recyclersStates[item.filter],
                    item.filter.mode
                )
            }
            is HubItemView.Filters -> {
                holder.view as FilterButtonsView
                holder.view.bind(item.items)
                // A new listener object replaces the old one on every bind, so a recycled view
                // never reports clicks for its previous item.
                holder.view.listener = object : FilterButtonsView.Listener {
                    override fun onItemClick(item: LocalStoreFilterAdapter.Item, itemView: View) {
                        listener?.onFilterClicked(item, itemView)
                    }
                }
            }
            is HubItemView.Categories -> {
                holder.view as CategoriesView
                holder.view.listener = object : CategoriesView.Listener {
                    override fun onCategoryClicked(category: Category, filter: NewspaperFilter?) {
                        listener?.onCategoryClicked(category, filter)
                    }
                }
                holder.view.bind(item.items, publicationsViewModel.categoriesImageUrl)
            }
            is HubItemView.PublicationsHeader -> {
                holder.view as PublicationsHeaderView
                holder.view.bind(
                    item.title,
                    item.needShowSeeAll,
                    item.new,
                    item.standout
                )
                holder.view.listener = object : PublicationsHeaderView.Listener {
                    override fun onSeeAllClicked() {
                        // Captures the item bound at this time, so "see all" reports the filter of
                        // the header the view currently shows.
                        listener?.onSeeAllClicked(item.firstItem())
                    }
                }
            }
            is HubItemView.FeaturedPublicationsHeader -> {
                holder.view as FeaturedPublicationsHeaderView
                holder.view.bind(
                    featuredTitle = item.featuredTitle,
                    title = item.title,
                    showAddAll = item.needShowSeeAll
                )
                holder.view.listener = object : FeaturedPublicationsHeaderView.Listener {
                    override fun onSeeAllClicked() {
                        listener?.onSeeAllClicked(item.firstItem())
                    }
                }
            }
            is HubItemView.TextHeader -> {
                holder.view as PublicationsHeaderView
                holder.view.bind(item.firstItem().text)
            }
            is HubItemView.PublicationsRow -> holder.run {
                view as PublicationsRowView
                // Reads the same column count transformList used, so the row lays out exactly the
                // number of items it was given.
                val columnCount = view.resources.getInteger(R.integer.publications_column_count)
                view.isLinkedService = item.isLinkedService
                view.haveIssues = item.haveIssues
                view.bind(contentWidth, item.items, columnCount, publicationsViewModel.thumbnailUrl ?: "")
            }
            is HubItemView.Books -> holder.run {
                view as BooksRowView
                val cellHeight = view.context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                val cellWidth = view.context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
                // Book cells use a fixed pixel size taken from dimension resources, not from
                // contentWidth.
                val contentSize = Point(cellWidth, cellHeight)
                view.idObject = item.filter
                view.bind(contentSize, item.items, item.standout, onBookClick = { book ->
                    listener?.onBookClicked(book)
                }, state = recyclersStates[item.filter])
                view.booksRowListener = object : BooksRowView.Listener {
                    override fun onRecyclerViewAtTheEnd() {
                        // Scrolling to the end asks for more books only when this item carries a
                        // continuation token; otherwise nothing happens.
                        item.continuationToken?.let { listener?.loadMoreBooks(it) }
                    }
                }

            }
            is HubItemView.BannerSection -> holder.run {
                view as BannersView
                view.isNestedScrollingEnabled = false
                view.bind(item.items)
            }
            is HubItemView.AdBanner -> {
                // Builds a new banner on every bind, and clears the wrapper first so that a
                // recycled wrapper never holds two banners.
                holder.view as ViewGroup
                val ctx = holder.view.context
                val bannerView = advertisementViewBuilder.buildBanner(
                    ctx,
                    item.adItem
                )
                holder.view.removeAllViews()
                holder.view.addView(bannerView)
            }
            is HubItemView.FeaturedContentRow -> {
                holder.view as PublicationsFeaturedView
                holder.view.idObject = item.filter
                holder.view.haveIssues = item.haveIssues
                holder.view.bind(
                    item.items.featuredContentToHubItemView(),
                    publicationsViewModel.thumbnailUrl ?: "",
                    recyclersStates[item.filter],
                    item.filter.mode
                )
            }
            else -> {}
        }
    }

    /**
     * Section and books views store their inner scroll state under their idObject before being
     * cleared. A view that never had an idObject set saves nothing. Row views are only cleared.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (val view = holder.view) {
            is PublicationsSectionView -> {
                val id = view.idObject
                if (id != null) {
                    recyclersStates[id] = view.recyclerState
                }
                view.clear()
            }
            is PublicationsRowView -> {
                view.clear()
            }
            is BooksRowView -> {
                val id = view.idObject
                if (id != null) {
                    recyclersStates[id] = view.getRecyclerState()
                }
                view.clear()
            }
        }
    }

    /**
     * Notifies each unbroken run of PublicationsRow items as one changed range, so those rows
     * rebind with the current contentWidth. The loop runs one step past the last index, and that
     * step always counts as a non-row, so a run reaching the end is closed inside the loop.
     * Example: for [header, row, row, header, row] it sends (1, 2) at i = 3 and (4, 1) at i = 5.
     */
    fun updatePublicationsRows() {
        val size = itemCount
        var start = -1
        for (i in 0..size) {
            val isRecyclerRow = i < size && getItem(i) is HubItemView.PublicationsRow
            if (isRecyclerRow && start == -1) {
                start = i
                continue
            }

            if (!isRecyclerRow && start != -1) {
                notifyItemRangeChanged(start, i - start)
                start = -1
            }
        }
        if (start != -1) {
            notifyItemRangeChanged(start, itemCount - start)
        }
    }

    /**
     * After this, every bind receives a null state, so inner lists open at their start position.
     */
    fun clearStates() {
        recyclersStates.clear()
    }

    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    interface Listener {
        fun onCategoryClicked(category: Category, filter: NewspaperFilter?)
        fun onFilterClicked(filter: LocalStoreFilterAdapter.Item, view: View)
        fun onSeeAllClicked(filter: HubItem.NewspaperFilter)
        fun onBookClicked(book: Book)
        fun loadMoreBooks(continuationToken: String?)
    }

    companion object {
        @JvmStatic
        val DiffCallback = object : DiffUtil.ItemCallback<HubItemView<*>>() {

            // Two items count as the same entry when their ids match, which lets DiffUtil move or
            // update an item instead of removing and inserting it. A same-id item whose equals
            // fails is then rebound in place.
            override fun areItemsTheSame(oldCellInfo: HubItemView<*>, newCellInfo: HubItemView<*>) =
                oldCellInfo.equalsByIds(newCellInfo)

            override fun areContentsTheSame(
                oldCellInfo: HubItemView<*>, newCellInfo: HubItemView<*>
            ) = oldCellInfo == newCellInfo
        }
    }
}
