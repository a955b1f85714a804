/*
 * Builds the toolbar for a publication list: a title, a popup tools menu of sorting and view-mode
 * choices and, when book categories are given, one book-category button in place of the usual
 * filter buttons. `bind` sets both titles, rebuilds the menu data through `updateContextMenu` and
 * can load web content into the banner. Each menu choice either changes the shared filter's sort
 * or the local view mode. It then rebuilds the menu so the checked item follows, and reports the
 * change through `detailsListener`. `actionWindow` keeps the most recently opened popup so item
 * handlers can dismiss it.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.events.FilterBookCategoryEvent
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.vm.FilterableViewModel
import com.evsanor.pressreader.android.view.ListPopupWindowEx
import com.evsanor.pressreader.android.view.WebContentType
import com.evsanor.pressreader.android.view.listview.CommonListItem
import com.evsanor.pressreader.android.view.listview.RadioListItemBaseAdapter

class PublicationsListToolbar constructor(
    context: Context, attrs: AttributeSet?
) : PublicationsToolbar(context, attrs) {
    /**
     * Every popup opened from the tools icon gets an adapter over this list. `updateContextMenu`
     * clears and refills it, so the items always carry the current sort and mode.
     */
    private val actionMenuData = arrayListOf<CommonListItem>()
    /**
     * Starts at Grid, so the Grid entry is checked until the user picks List. It is kept only here
     * and never written into the filter.
     */
    private var mode = ViewMode.Grid
    /**
     * Null until the tools icon is first tapped, and replaced by a new popup on every tap.
     */
    private var actionWindow: ListPopupWindowEx? = null
    private var backClickListener: (() -> Unit)? = null
    override var isBackIconHidden: Boolean = false
    override var isSearchViewVisible: Boolean = false
        private set
    /**
     * Nothing in this class changes it, so in practice the tools icon shows whenever the menu has
     * entries.
     */
    private var isToolsMenuEnabled: Boolean = true


    fun setSearchViewVisible(visible: Boolean) {
        isSearchViewVisible = visible
    }

    override fun init() {
        titleOffsetX = context.resources.getDimension(R.dimen.publications_title_offset_x)
        // The stored lambda is looked up at click time, so `setOnBackClickListener` may be called
        // before or after `init`.
        toolbarTools.setNavigationOnClickListener { backClickListener?.invoke() }

        val iconTools = findViewById<View>(R.id.icon_tools)
        // A fresh themed popup is created and anchored to the icon on each tap, rather than
        // reusing the previous one.
        iconTools.setOnClickListener {
            actionWindow = ListPopupWindowEx.createThemed(context).apply {
                setAdapter(RadioListItemBaseAdapter(context, actionMenuData))
                anchorView = iconTools
                show()
            }
        }
    }

    fun setOnBackClickListener(listener: () -> Unit) {
        backClickListener = listener
    }

    override fun bind(
        model: FilterableViewModel,
        filter: NewspaperFilter,
        countries: List<Country>,
        categories: List<Category>,
        languages: List<Language>,
        regions: RegionsInfo?,
        topLevelFiltersList: List<LocalStoreFilterAdapter.Item>?,
        webContentType: WebContentType?,
        customCategories: List<Category>?,
        bookCategories: List<BookCategory>
    ) {
        super.bind(
            model = model,
            filter = filter,
            countries = countries,
            categories = categories,
            languages = languages,
            regions = regions,
            topLevelFiltersList = topLevelFiltersList,
            webContentType = webContentType,
            customCategories = customCategories,
            bookCategories = bookCategories
        )
        // Runs the narrower `bind` with an empty book-category list, so this entry point never
        // takes the book-category button path.
        bind(model, filter, bookCategories = emptyList(), webContentType)
    }

    fun bind(
        model: FilterableViewModel,
        filter: NewspaperFilter,
        bookCategories: List<BookCategory>,
        webContentType: WebContentType? = null
    ) {
        if (isAlwaysCollapsed) {
            forceCollapsed()
        }

        toolbarTitle.text = filter.title
        findViewById<TextView>(R.id.publication_toolbar_fixed_title).text = filter.title

        // Called on every bind so the checked sort entry matches the filter just passed in.
        updateContextMenu(filter)
        if (bookCategories.isNotEmpty()) {
            val dimension =
                resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            // Sets only the left padding; the top, right and bottom padding become zero.
            findViewById<View>(R.id.filters).setPadding(dimension, 0, 0, 0)
            showCategoriesButton(model, filter, bookCategories)
        }

        // The banner loads only in that build and only when a content type is supplied; otherwise
        // it is left as it was.
        if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas && webContentType != null) {
            webViewBanner.loadPageContent(webContentType)
        }
    }

    private fun showCategoriesButton(
        model: FilterableViewModel,
        filter: NewspaperFilter,
        bookCategories: List<BookCategory>
    ) {

        // Hides every other filter button so only the book-category button remains in the filter
        // row.
        categoriesButton.visibility = View.GONE
        countriesButton.visibility = View.GONE
        languagesButton.visibility = View.GONE
        regionsButton.visibility = View.GONE
        customCategoriesButton.visibility = View.GONE
        bookCategoriesButton.visibility = View.VISIBLE

        bookCategoriesButton.setOnClickListener {
            model.filterEvent.value = FilterBookCategoryEvent(filter, bookCategories, it)
            // Setting the value back to null right after posting keeps the click event from
            // staying as the held value.
            model.filterEvent.value = null
        }
    }

    fun updateContextMenu(filter: NewspaperFilter) {
        // Starts from an empty list so repeated calls do not append duplicate sections.
        actionMenuData.clear()

        if (supportSorting()) {
            addSortingMenuOptions(filter)
        }

        if (supportViewModes()) {
            addViewModeMenuOptions(filter)
        }

        val iconTools = findViewById<View>(R.id.icon_tools)
        // If both resource flags are false the list stays empty and the icon is hidden.
        iconTools.visibility =
            if (isToolsMenuEnabled && actionMenuData.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun addSortingMenuOptions(filter: NewspaperFilter) {
        // A section heading, followed by three sort choices. Each choice is checked when
        // `filter.sort` equals its type.
        actionMenuData += CommonListItem(1, 0, context.getString(R.string.sorting), null, null)
        actionMenuData += CommonListItem(
            0, R.drawable.am_sorting_alphabet, context.getString(R.string.sort_alphabet), null,
            filter.sort == NewspaperFilter.SortType.Title
        ) { _, _, _ ->
            actionWindow?.dismiss()
            // Example: with the sort at Rate, tapping this sets Title, rebuilds the list so only
            // the alphabet entry is checked, and passes the same filter object on.
            filter.sort = NewspaperFilter.SortType.Title
            updateContextMenu(filter)
            detailsListener?.onSortChanged(filter)
        }

        actionMenuData += CommonListItem(
            0, R.drawable.am_sorting_popular, context.getString(R.string.most_popular), null,
            filter.sort == NewspaperFilter.SortType.Rate
        ) { _, _, _ ->
            actionWindow?.dismiss()
            filter.sort = NewspaperFilter.SortType.Rate
            updateContextMenu(filter)
            detailsListener?.onSortChanged(filter)
        }

        actionMenuData += CommonListItem(
            0, R.drawable.ic_sorting_recent_black_24dp,
            context.getString(R.string.most_current), null,
            filter.sort == NewspaperFilter.SortType.Date
        ) { _, _, _ ->
            actionWindow?.dismiss()
            filter.sort = NewspaperFilter.SortType.Date
            updateContextMenu(filter)
            detailsListener?.onSortChanged(filter)
        }
    }

    private fun addViewModeMenuOptions(filter: NewspaperFilter) {
        // A section heading, followed by List and Grid choices that are checked against the local
        // `mode`, not the filter.
        actionMenuData += CommonListItem(1, 0, context.getString(R.string.view), null, null)
        actionMenuData += CommonListItem(
            0, R.drawable.am_view_list, context.getString(R.string.list), null, mode == ViewMode.List
        ) { _, _, _ ->
            actionWindow?.dismiss()
            // The view mode is stored only in this toolbar. The listener gets the new mode and is
            // responsible for changing the layout.
            mode = ViewMode.List
            updateContextMenu(filter)
            detailsListener?.onViewModeChanged(ViewMode.List)
        }

        actionMenuData += CommonListItem(
            0, R.drawable.am_view_grid, context.getString(R.string.grid), null, mode == ViewMode.Grid
        ) { _, _, _ ->
            actionWindow?.dismiss()
            mode = ViewMode.Grid
            updateContextMenu(filter)
            detailsListener?.onViewModeChanged(ViewMode.Grid)
        }
    }

    /**
     * Both flags come from boolean resources, so they can differ by resource configuration, such
     * as screen size.
     */
    private fun supportViewModes()            = resources.getBoolean(R.bool.publications_details_show_view_modes)

    private fun supportSorting()              = resources.getBoolean(R.bool.publications_details_show_sorting)

    // Typed view of the base toolbar listener
    var detailsListener: Listener?
        get() = listener as? Listener
        set(value) {
            // Stored in the base toolbar's field. The getter returns null when that field holds a
            // listener of another type, so sort and view-mode changes then go unreported.
            listener = value
        }

    /**
     * Adds sort and view-mode callbacks to the base toolbar's listener contract.
     */
    interface Listener : PublicationsToolbar.Listener {
        fun onSortChanged(filter: NewspaperFilter)
        fun onViewModeChanged(mode: ViewMode)
    }
}
