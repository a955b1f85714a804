/*
 * A collapsing app bar for publication lists: it inflates the publication toolbar layout, shows
 * filter buttons that post events to a view model, and animates its title as the bar scrolls. The
 * constructor reads the title dimensions, resolves every child view, registers the offset listener
 * and then calls the init hook. bind decides which filter buttons appear from the sizes of the
 * lists it is given. Every button click sets the model's filterEvent and clears it to null
 * straight away. Search input becomes a filter carrying the typed keyword and goes to listener.
 * The offset listener reads isFiltersPanelVisible, so title motion depends on the visibilities
 * that bind sets.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.events.FilterBookCategoryEvent
import com.evsanor.pressreader.android.publications.events.FilterCategoriesEvent
import com.evsanor.pressreader.android.publications.events.FilterCountriesEvent
import com.evsanor.pressreader.android.publications.events.FilterCustomCategoriesEvent
import com.evsanor.pressreader.android.publications.events.FilterLanguagesEvent
import com.evsanor.pressreader.android.publications.events.FilterRegionInfoEvent
import com.evsanor.pressreader.android.publications.events.FilterTopLevelEvent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.vm.FilterableViewModel
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.WebContentType
import com.evsanor.pressreader.android.view.WebViewerLayout

import kotlin.math.abs

open class PublicationsToolbar(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {
    interface Listener {
        fun onSearchClicked(filter: NewspaperFilter)
    }

    /**
     * Maps the collapse progress onto the title. offset is 0 when the bar is fully expanded and 1
     * when fully collapsed. For example, with totalScrollRange 200 and verticalOffset -100, offset
     * is 0.5: the title moves half of titleOffsetX and scales to 0.8. Nothing happens when
     * isAlwaysCollapsed is true, because forceCollapsed hides toolbarTitle.
     */
    private val onOffsetChangedListener: OnOffsetChangedListener =
            OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (isAlwaysCollapsed) {
                    return@OnOffsetChangedListener
                }

                // A bar with nothing to scroll has a range of 0, so offset falls back to 0 instead
                // of dividing by zero, and the title keeps its expanded size.
                val offset = if (appBarLayout.totalScrollRange != 0) {
                    abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange.toFloat())
                } else {
                    0f
                }
                toolbarTitle.translationX = titleOffsetX * offset

                if (isFiltersPanelVisible) {
                    // With filters showing, the title starts titleOffsetY above its rest position
                    // when expanded (offset 0 gives -titleOffsetY) and reaches 0 when fully
                    // collapsed.
                    toolbarTitle.translationY = (offset - 1f) * titleOffsetY
                } else {
                    toolbarTitle.translationY = 0f
                }

                // Pivoting on the left edge and the vertical middle makes the scaled title shrink
                // toward its start without drifting up or down.
                toolbarTitle.pivotX = 0.0f
                toolbarTitle.pivotY = (toolbarTitle.height / 2).toFloat()
                // Scale falls linearly from 1.0 when expanded to 0.6 when collapsed.
                toolbarTitle.scaleX = 0.6f + (1f - offset) * 0.4f
                toolbarTitle.scaleY = 0.6f + (1f - offset) * 0.4f

                // For the isKyoskoymas build this replaces the values above. The title stays at
                // 0.6 scale and at the full x offset, and it rises by the scroll distance still
                // left: with range 200 and offset -50, translationY is -150, reaching 0 at full
                // collapse.
                if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas) {
                    toolbarTitle.translationX = titleOffsetX
                    toolbarTitle.translationY = -(this.totalScrollRange + verticalOffset).toFloat()
                    toolbarTitle.pivotX = 0.0f
                    toolbarTitle.pivotY = (toolbarTitle.height / 2).toFloat()
                    toolbarTitle.scaleX = 0.6f
                    toolbarTitle.scaleY = 0.6f
                }
            }

    /**
     * Receives search requests from both the search icon and the inline search view.
     */
    var listener: Listener? = null

    protected lateinit var topLevelFilters: FilterButtonsView
    protected lateinit var categoriesButton: View
    protected lateinit var countriesButton: View
    protected lateinit var regionsButton: View
    protected lateinit var regionsButtonText: TextView
    protected lateinit var languagesButton: View
    protected lateinit var bookCategoriesButton: View
    protected lateinit var customCategoriesButton: View

    protected open val isBackIconHidden: Boolean = true

    /**
     * Only titleOffsetY, titlePadding and the font sizes are loaded in the init block;
     * titleOffsetX stays 0 here unless a subclass assigns it.
     */
    protected var titleOffsetX = 0f
    protected var titleOffsetY = 0f
    protected var titlePadding: Float = 0f
    protected var titleSmallFontSize = 12.toFloat()
    protected var titleLargeFontSize = 20.toFloat()

    lateinit var toolbarTitle: TextView

    protected lateinit var collapsingToolbar: CollapsingToolbarLayout

    lateinit var webViewBanner: WebViewerLayout

    protected lateinit var expandedToolbar: View
    protected lateinit var toolbarTools: Toolbar
    protected lateinit var publicationFiltersPaddingView: View
    protected lateinit var viewBackgroundToHideFilters: View

    /**
     * Chooses between an inline search view (true) and a search icon (false), taken from a boolean
     * resource.
     */
    open val isSearchViewVisible: Boolean = !context.resources.getBoolean(R.bool.publications_search_minimized_to_icon)

    open val isAlwaysCollapsed: Boolean = context.resources.getBoolean(R.bool.publications_toolbar_always_collapsed)

    /**
     * Set the toolbar up for one listing. adjustView runs first so that the forced-collapsed
     * layout is in place. Button visibility then follows the list sizes. Each click handler
     * captures this call's arguments, so calling bind again replaces them.
     */
    open fun bind(model: FilterableViewModel,
                  filter: NewspaperFilter,
                  countries: List<Country>,
                  categories: List<Category>,
                  languages: List<Language>,
                  regions: RegionsInfo? = null,
                  topLevelFiltersList: List<LocalStoreFilterAdapter.Item>?,
                  webContentType: WebContentType? = null,
                  customCategories: List<Category>? = null,
                  bookCategories: List<BookCategory> = emptyList()) {
        adjustView()

        val isKyoskoyMas = ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas
        // For the isKyoskoymas build, the filter container is shown unless filter.groupData is
        // set, whatever the publications_show_filters resource chose in init.
        if (isKyoskoyMas && !filter.groupData) {
            findViewById<View>(R.id.filters_container)?.visibility = View.VISIBLE
        }
        if (filter.allowDisplayFilterPanel) {
            // Top-level filters, when present, replace the individual buttons: every button below
            // is hidden and the filter row gets no left padding. Otherwise the row is indented by
            // the edge padding.
            val visibleTopLevelFilters = !topLevelFiltersList.isNullOrEmpty()
            val leftPadding = if (visibleTopLevelFilters) {
                topLevelFilters.visibility = View.VISIBLE
                // The non-null assertion holds because visibleTopLevelFilters is true only for a
                // non-empty list.
                val items = prepareTopLevelFilterList(countries, languages, topLevelFiltersList!!)
                topLevelFilters.bind(items.map { HubItem.Filter(it) })
                topLevelFilters.listener = object : FilterButtonsView.Listener {
                    override fun onItemClick(item: LocalStoreFilterAdapter.Item, itemView: View) {
                        // Types 6 and 7 are the entries added by prepareTopLevelFilterList and
                        // open full pickers. Any other item carries its own filter.
                        model.filterEvent.value = when (item.type) {
                            6 -> {
                                FilterCountriesEvent(filter, countries, itemView)
                            }
                            7 -> {
                                FilterLanguagesEvent(filter, languages, itemView)
                            }
                            else -> {
                                FilterTopLevelEvent(item.filter, itemView)
                            }
                        }
                        // The event is cleared right after it is set, so observers have to ignore
                        // null and no event is left behind for later readers.
                        model.filterEvent.value = null
                    }
                }
                0
            } else {
                resources.getDimensionPixelOffset(R.dimen.publications_edge_padding).also {
                    topLevelFilters.visibility = View.GONE
                }
            }

            findViewById<View>(R.id.filters).setPadding(leftPadding, 0, 0, 0)
            // A button appears only when there are at least two choices, since a single choice
            // leaves nothing to pick.
            categoriesButton.visibility = if (visibleTopLevelFilters || categories.size < 2) View.GONE else View.VISIBLE
            countriesButton.visibility = if (visibleTopLevelFilters || countries.size < 2) View.GONE else View.VISIBLE
            languagesButton.visibility = if (visibleTopLevelFilters || languages.size < 2) View.GONE else View.VISIBLE
            // Regions act as the fallback when there are fewer than two countries. For example,
            // one country with three regions shows the regions button, while two countries hide
            // it.
            regionsButton.visibility = if (visibleTopLevelFilters || countries.size >= 2 || regions?.regions.isNullOrEmpty()) View.GONE else View.VISIBLE
            bookCategoriesButton.visibility = if (visibleTopLevelFilters || bookCategories.size < 2) View.GONE else View.VISIBLE
            customCategoriesButton.visibility = if (visibleTopLevelFilters || customCategories == null || customCategories.size < 2) View.GONE else View.VISIBLE
            // Set even when the button is hidden; null regions leave the text empty.
            regionsButtonText.text = regions?.title
            categoriesButton.setOnClickListener {
                model.filterEvent.value = FilterCategoriesEvent(filter, categories.map { HubItem.Category(it) }, it)
                model.filterEvent.value = null
            }
            countriesButton.setOnClickListener {
                model.filterEvent.value = FilterCountriesEvent(filter, countries, it)
                model.filterEvent.value = null
            }
            languagesButton.setOnClickListener {
                model.filterEvent.value = FilterLanguagesEvent(filter, languages, it)
                model.filterEvent.value = null
            }
            regionsButton.setOnClickListener { view ->
                regions?.let {
                    model.filterEvent.value = FilterRegionInfoEvent(filter, it, view)
                    model.filterEvent.value = null
                }
            }
            customCategoriesButton.setOnClickListener { view ->
                customCategories?.let {
                    model.filterEvent.value = FilterCustomCategoriesEvent(
                        filter,
                        customCategories.map {  HubItem.Category(it) },
                        view)
                    model.filterEvent.value = null
                }
            }
            bookCategoriesButton.setOnClickListener {
                model.filterEvent.value = FilterBookCategoryEvent(filter, bookCategories, it)
                model.filterEvent.value = null
            }
        } else {
            // When the filter panel is not allowed, every individual button is hidden and no click
            // handlers are attached.
            categoriesButton.visibility = View.GONE
            countriesButton.visibility = View.GONE
            languagesButton.visibility = View.GONE
            regionsButton.visibility = View.GONE
            bookCategoriesButton.visibility = View.GONE
            customCategoriesButton.visibility = View.GONE
        }


        // The search controls share the same filter as the filter buttons.
        bindSearchButton(filter)
        // Reads the visibilities set above; with no filters showing, the collapsed scrim is
        // transparent.
        if (!isFiltersPanelVisible) {
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Sets the filter padding view to the size for 16 when filters show, or 0, and swaps the
     * animated title for the fixed title view.
     */
    protected fun forceCollapsed() {
        publicationFiltersPaddingView.layoutParams.height = GlobalConfiguration.getDimensionSize(if (isFiltersPanelVisible) 16 else 0)
        findViewById<View>(R.id.publication_toolbar_fixed_title).visibility = View.VISIBLE
        toolbarTitle.visibility = View.GONE
    }

    /**
     * Hook called at the end of construction, once all views are resolved. It runs from the
     * superclass init block, so subclass properties are not yet initialized when it runs.
     */
    open fun init() {}

    /**
     * Computed on every read. It is true only when the container is visible and at least one of
     * the listed buttons, or the top-level filter row, is not GONE.
     */
    private val isFiltersPanelVisible: Boolean
        get() {
            val filtersContainer = findViewById<View>(R.id.filters_container)
            return filtersContainer.visibility == View.VISIBLE
                    && (this.categoriesButton.visibility != View.GONE
                    || this.countriesButton.visibility != View.GONE
                    || this.languagesButton.visibility != View.GONE
                    || this.regionsButton.visibility != View.GONE
                    || this.bookCategoriesButton.visibility != View.GONE
                    || this.topLevelFilters.visibility != View.GONE)
        }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Inflating with this as root attaches the layout's children to the toolbar, so later
        // findViewById calls on either reach them.
        val layout = layoutInflater.inflate(R.layout.publication_toolbar, this)
        titleOffsetY = context.resources.getDimension(R.dimen.publications_title_offset_y)
        titleSmallFontSize = context.resources.getDimension(R.dimen.publications_title_small_font)
        titleLargeFontSize = context.resources.getDimension(R.dimen.publications_title_large_font)
        titlePadding = context.resources.getDimension(R.dimen.publications_title_padding_right)
        if (layout != null) {
            addOnOffsetChangedListener(onOffsetChangedListener)

            topLevelFilters = layout.findViewById(R.id.top_level_filters)
            categoriesButton = layout.findViewById(R.id.categories)
            countriesButton = layout.findViewById(R.id.countries)
            regionsButton = layout.findViewById(R.id.regions)
            regionsButtonText = regionsButton.findViewById(R.id.title)
            languagesButton = layout.findViewById(R.id.languages)
            bookCategoriesButton = layout.findViewById(R.id.genres)
            customCategoriesButton = layout.findViewById(R.id.custom_categories)
            collapsingToolbar = layout.findViewById(R.id.publications_collapsing_toolbar_layout)
            toolbarTitle = layout.findViewById(R.id.publication_toolbar_title)
            toolbarTools = layout.findViewById(R.id.tools)
            webViewBanner = layout.findViewById(R.id.webview)
            expandedToolbar = layout.findViewById(R.id.expanded_toolbar)
            publicationFiltersPaddingView = layout.findViewById(R.id.publication_filters_padding)
            viewBackgroundToHideFilters = layout.findViewById(R.id.toolbar_background_to_hide_filters_below)

            // Clearing the navigation icon removes the back arrow from the tools toolbar.
            if (this.isBackIconHidden) {
                toolbarTools.navigationIcon = null
            }
            // The resource gives the container's starting visibility; bind may show it again for
            // the isKyoskoymas build.
            layout.findViewById<FrameLayout>(R.id.filters_container)?.let { filterContainer ->
                val visible = layout.resources.getBoolean(R.bool.publications_show_filters)
                filterContainer.visibility = if (visible) View.VISIBLE else View.GONE
            }
            layout.findViewById<View>(R.id.web_view_container).visibility =
                    if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            // Extends the background view up under the status bar. A negative top margin equal to
            // the status bar height, plus the same amount added to the height, keeps its bottom
            // edge in place. For example, a status bar of 24 and a height of 100 give a margin of
            // -24 and a height of 124.
            if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas) {
                val params = viewBackgroundToHideFilters.layoutParams as CollapsingToolbarLayout.LayoutParams
                val statusBarHeight = GlobalConfiguration.getStatusBarHeight(context)
                params.topMargin = -statusBarHeight
                params.height = params.height + statusBarHeight
                publicationFiltersPaddingView.visibility = View.GONE
            }
            init()
        }
        this.setBackgroundColor(context.resources.getColor(R.color.viewcontroller_bg))
    }

    /**
     * In inline search mode, the icon and the title are hidden and the padding is set for 16
     * whatever visible is. Only the container follows the argument.
     */
    fun setSearchIconVisible(visible: Boolean) {
        if (isSearchViewVisible) {
            findViewById<View>(R.id.search_container).visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<View>(R.id.icon_search).visibility = View.GONE
            toolbarTitle.visibility = View.GONE
            publicationFiltersPaddingView.layoutParams.height = GlobalConfiguration.getDimensionSize(16)
        } else {
            findViewById<View>(R.id.icon_search).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reports on whichever control the current search mode uses.
     */
    fun isSearchIconVisible(): Boolean {
        if (isSearchViewVisible) {
            return findViewById<View>(R.id.search_container).visibility == View.VISIBLE
        } else {
            return findViewById<View>(R.id.icon_search).visibility == View.VISIBLE
        }
    }

    /**
     * The search listener is detached while the text is reset, so setText("") does not fire
     * onTextChanged and start another search. The listener is restored afterwards.
     */
    protected fun clearSearch() {
        findViewById<SearchView>(R.id.search).run {
            val listener = listener
            this.listener = null
            setText("")
            clearSearchFocus(false)
            findViewById<View>(R.id.searchClose).visibility = View.GONE
            this.listener = listener
        }
    }

    fun adjustView() {
        if (isAlwaysCollapsed) {
            forceCollapsed()
        }
    }

    /**
     * The countries and languages entries come first, each only when there are at least two
     * choices, followed by the caller's items in their given order.
     */
    private fun prepareTopLevelFilterList(
            countries: List<Country>, languages: List<Language>,
            topLevelFiltersList: List<LocalStoreFilterAdapter.Item>): List<LocalStoreFilterAdapter.Item> {

        val items = mutableListOf<LocalStoreFilterAdapter.Item>()

        // Item type 6 opens the countries picker, type 7 the languages picker
        if (countries.size >= 2) {
            items.add(LocalStoreFilterAdapter.Item(6,
                    resources.getString(R.string.countries)))
        }
        if (languages.size >= 2) {
            items.add(LocalStoreFilterAdapter.Item(7,
                    resources.getString(R.string.languages)))
        }
        items.addAll(topLevelFiltersList)
        return items
    }

    fun bindSearchButton(filter: NewspaperFilter) {
        findViewById<View>(R.id.icon_search).setOnClickListener {
            listener?.onSearchClicked(filter)
        }
        findViewById<SearchView>(R.id.search).run {
            listener = object : SearchView.Listener {
                override fun onTextChanged(text: String) {
                    // In smart edition mode empty text is ignored; otherwise any change searches.
                    // The keyword goes on filter.clone() rather than on the bound filter.
                    // clearSearch then empties the field, so the first character typed triggers
                    // onSearchClicked.
                    if (text.isNotEmpty() || !ServiceLocator.getInstance().appConfiguration.appMode.isSmartEdition) {
                        val newFilter = filter.clone().also { it.filterKeyword = text }
                        this@PublicationsToolbar.listener?.onSearchClicked(newFilter)
                        clearSearch()
                    }
                }

                // Submit, clear and focus changes do nothing, because searching is handled in
                // onTextChanged.
                override fun onSubmit() {
                }

                override fun onClear() {
                }

                override fun onFocusCleared() {
                }
            }
        }
    }
}
