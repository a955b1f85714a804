/*
 * Shared controller logic for catalog screens. Filter events from the view model arrive through
 * observeViewModel. A top-level event opens its filter at once, and any other known event fills
 * the filter view with a picker and shows it. Picking an item hides the view, builds a filter from
 * the choice and passes it to onFilterClicked. That goes to the parent or target Listener, or else
 * opens the page on this controller's router. The toolbar and filter view are set from outside and
 * may be null, in which case binding and pickers are skipped.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.publications.events.FilterBookCategoryEvent
import com.evsanor.pressreader.android.publications.events.FilterCategoriesEvent
import com.evsanor.pressreader.android.publications.events.FilterCountriesEvent
import com.evsanor.pressreader.android.publications.events.FilterCustomCategoriesEvent
import com.evsanor.pressreader.android.publications.events.FilterEvent
import com.evsanor.pressreader.android.publications.events.FilterLanguagesEvent
import com.evsanor.pressreader.android.publications.events.FilterRegionInfoEvent
import com.evsanor.pressreader.android.publications.events.FilterTopLevelEvent
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.publications.vm.BasePublicationsFilterableViewModel
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

/**
 * Base of the catalog screens (hub, lists, issues, books): binds the filter toolbar, answers its
 * filter events with a picker in the filter view, and hands a chosen filter or a search to the
 * hosting Listener (the parent screen).
 */
abstract class BasePublicationsViewController(args: Bundle?) : BaseViewController(args) {

    interface Listener {
        fun onFilterClicked(filter: NewspaperFilter, view: View?)
        fun onSearchClicked(filter: NewspaperFilter, view: View?)
    }

    abstract val viewModel: BasePublicationsFilterableViewModel

    /**
     * This URL goes only to the newspaper category picker; the book category picker gets no image
     * URL.
     */
    abstract fun getCategoriesImageUrl(): String?

    abstract fun clearSearchFocusIfNeeded()

    /**
     * Renaming the generated Java setter keeps it from clashing with setMainToolbar below, which
     * has the same signature.
     */
    @set:JvmName("assignMainToolbar")
    var mainToolbar: PublicationsToolbar? = null

    @set:JvmName("assignFilterView")
    var filterView: PublicationsFilterView? = null

    fun setMainToolbar(toolbar: PublicationsToolbar?) {
        mainToolbar = toolbar
    }

    fun setFilterView(view: PublicationsFilterView?) {
        filterView = view
    }

    /** The screen that opens what is chosen here. */
    protected val listener: Listener?
        get() = (parentController as? Listener) ?: (targetController as? Listener)

    /** Opens the list of a chosen filter through the hosting screen, or on this router without one. */
    open fun onFilterClicked(filter: NewspaperFilter, view: View?) {
        // When a listener exists, its Unit result is non-null, so the fallback never runs. With no
        // parent or target Listener, the page opens on this controller's own router.
        listener?.onFilterClicked(filter, view) ?: pageController.openPublicationsFilter(router, filter)
    }

    /** Opens the search of a filter through the hosting screen, or on this router without one. */
    open fun onSearchClicked(filter: NewspaperFilter, view: View?) {
        // This uses the same fallback rule as onFilterClicked.
        listener?.onSearchClicked(filter, view) ?: pageController.openPublicationsSearch(router, filter)
    }

    /** Binds the toolbar from the view model's facets; top-level filters only when forced. */
    open fun bindToolbar(topLevelFilters: List<LocalStoreFilterAdapter.Item>?, forceTopLevelFilters: Boolean = false) {
        // With no toolbar set, nothing is bound and no toolbar listener is attached.
        val toolbar = mainToolbar ?: return
        // The value is read once. If the facets haven't loaded, the toolbar gets empty lists and
        // no regions.
        val data = viewModel.filterLiveData.value
        // The base filter is always a new empty one. Top-level filters are passed only when
        // forced: the argument wins, else the facets' own list is used; without the flag the
        // toolbar gets null.
        toolbar.bind(
            viewModel,
            createEmptyFilter(),
            data?.countries.orEmpty(),
            data?.categories.orEmpty(),
            data?.languages.orEmpty(),
            data?.regions,
            if (forceTopLevelFilters) topLevelFilters ?: data?.topLevelFilters else null
        )
        // An existing listener is kept, so rebinding doesn't replace one set elsewhere. Search
        // from the toolbar opens with no anchor view.
        if (toolbar.listener == null) {
            toolbar.listener = object : PublicationsToolbar.Listener {
                override fun onSearchClicked(filter: NewspaperFilter) {
                    onSearchClicked(filter, null)
                }
            }
        }
    }

    open fun observeViewModel() {
        // Observing with the view's lifecycle stops delivery once the view is destroyed; a null
        // event is ignored.
        viewModel.filterEvent.observe(viewLifecycleOwner) { event -> event?.let { onFilterEvent(it) } }
    }

    private fun onFilterEvent(event: FilterEvent) {
        // Every event drops search focus first, even one that is then ignored.
        clearSearchFocusIfNeeded()
        if (event is FilterTopLevelEvent) {
            // A top-level event skips the filter view and opens straight away, anchored to the
            // event's view.
            onFilterClicked(event.filter, event.anchor)
            return
        }
        // Without a filter view, picker events are dropped.
        val filterView = filterView ?: return
        when (event) {
            is FilterCategoriesEvent -> filterView.bindCategories(event.categories, event.filter, getCategoriesImageUrl())
            is FilterCustomCategoriesEvent -> filterView.bindCustomCategories(event.categories, event.filter)
            is FilterCountriesEvent -> filterView.bindCountries(event.countries, event.filter)
            is FilterLanguagesEvent -> filterView.bindLanguages(event.languages, event.filter)
            is FilterRegionInfoEvent -> filterView.bindRegions(event.regionsInfo)
            is FilterBookCategoryEvent -> filterView.bindCategories(event.categories, event.filter)
            else -> return
        }
        // The listener is set each time a picker is shown. Unknown events return before this line,
        // so the view stays hidden for them.
        filterView.listener = filterViewListener
        filterView.visibility = View.VISIBLE
    }

    private fun choose(filter: NewspaperFilter) {
        // The picker closes before the chosen filter is opened.
        filterView?.visibility = View.GONE
        onFilterClicked(filter, null)
    }

    protected val filterViewListener = object : PublicationsFilterView.Listener {
        // Each choice works on filter.clone() rather than on the event's filter, sets the chosen
        // field and uses its name as the page title.
        override fun onCountryClicked(country: Country, filter: NewspaperFilter) =
            choose(filter.clone().apply {
                this.country = country
                title = country.name
            })

        override fun onLanguageClicked(language: Language, filter: NewspaperFilter) =
            choose(filter.clone().apply {
                this.language = language
                title = language.name
            })

        override fun onCategoryClicked(category: Category, filter: NewspaperFilter?) =
            choose((filter ?: createEmptyFilter()).clone().apply {
                this.category = category
                title = category.displayName
            })

        // The region's own filter is used as it is, with no title set here.
        override fun onRegionClicked(region: Region) = choose(region.filter)

        override fun onBookCategoryClicked(bookCategory: BookCategory, filter: NewspaperFilter) =
            choose(filter.clone().apply { title = bookCategory.name ?: title })

        override fun onCloseClicked() {
            // Closing only hides the picker; nothing is opened.
            filterView?.visibility = View.GONE
        }
    }
}
