/*
 * Shows a paged list of publications for a filter passed in the arguments Bundle, with a toolbar
 * for view mode, sort, search, back and retry. onCreateView injects dependencies, inflates the
 * layout, creates and initializes the view model, registers observers, and only then wires the
 * views. Each change to filterLiveData or searchResult rebinds the toolbar, and each searchResult
 * change calls showNewspapers. showNewspapers merges every newly loaded page into the adapter's
 * current list. publicationsListView and lastBoundResult belong to one view instance and are
 * cleared in onDestroyView.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.analytics.AnalyticsHelper
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.publications.vm.BasePublicationsFilterableViewModel
import com.evsanor.pressreader.android.publications.vm.FilterableViewModel
import com.evsanor.pressreader.android.publications.vm.PublicationsListViewModel
import com.evsanor.pressreader.android.publications.vm.SearchResultVM
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.WebContentType
import com.evsanor.pressreader.android.view.bind
import javax.inject.Inject

class PublicationsListViewController(arguments: Bundle) : BasePublicationsViewController(arguments) {

    /**
     * Set by the inject call in onCreateView, which must run before initializeViewModel reads this
     * factory.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Assigned in initializeViewModel, so reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var viewModel: PublicationsListViewModel

    override fun getCategoriesImageUrl(): String {
        // A missing image URL is reported as an empty string rather than null.
        return viewModel.categoriesImageUrl ?: ""
    }

    private var publicationsListView: PublicationsListView? = null

    /**
     * The last mode given to showNewspapers, starting at Grid, so that later search results render
     * in the mode the user picked.
     */
    private var viewMode: ViewMode = ViewMode.Grid

    /**
     * Compared by reference (!==), not equality, to tell a fresh Loaded result from a repeat
     * delivery of the same object.
     */
    private var lastBoundResult: Resource<SearchResultVM>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        PublicationsControllerComponent.component.inject(this)

        return inflater
            .inflate(R.layout.viewcontroller_publications_list, container, false)
            .apply {
                // The view model must exist before bindView, which reads haveIssues and filter
                // from it.
                initializeViewModel()
                bindView(this)
            }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        publicationsListView = null
        // After the view is recreated, the next Loaded result counts as new again.
        lastBoundResult = null
    }

    private fun bindView(view: View) {
        view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar).apply {
            setMainToolbar(this)
            setFilterView(view.findViewById(R.id.filter_view))
            view
                .findViewById<PublicationsListView?>(R.id.publications_list_view)
                .also {
                    publicationsListView = it
                    it?.haveIssues = viewModel.haveIssues!!
                    // Reaching the end only notifies the view model; any page it then posts to
                    // searchResult reaches showNewspapers and, with a non-zero offset, is
                    // appended.
                    publicationsListView?.listener = object : PublicationsListView.Listener {
                        override fun onRecyclerViewAtTheEnd(view: PublicationsListView) {
                            viewModel.onPublicationsEndReached()
                        }
                    }
                }

            val isAllCategoriesAllowed = view.resources
                .getBoolean(R.bool.publications_toolbar_show_search_in_categories)
            // The icon is hidden only when the resource flag disallows search in categories and
            // the filter has a category. For example, with the flag false and category set, the
            // icon is hidden; with the flag true, visibility follows
            // publications_details_search_enabled.
            setSearchIconVisible(
                if (!isAllCategoriesAllowed && isCategoryFilterApplied(viewModel.filter)) false
                else view.resources.getBoolean(R.bool.publications_details_search_enabled)
            )
            // Runs when the toolbar is laid out and applies the section spacing dimension as the
            // list's top offset.
            doOnLayoutCompat {
                val offset = it.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
                publicationsListView?.setTopOffset(offset)
            }

            setOnBackClickListener {
                router.popCurrentController()
            }

            view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.apply {
                button?.setOnClickListener {
                    viewModel.onTryAgainPressed()
                }
            }

            // The toolbar's existing listener is captured here so that search can still be
            // forwarded to it when this controller is nested.
            val originalListener = listener
            detailsListener = object : PublicationsListToolbar.Listener {
                override fun onViewModeChanged(viewMode: ViewMode) {
                    // In books mode, view mode and sort changes from the toolbar are ignored.
                    if (!viewModel.isBooksMode) {
                        showNewspapers(viewMode)
                        publicationsListView?.setMode(viewMode)
                    }
                }

                override fun onSortChanged(filter: NewspaperFilter) {
                    if (!viewModel.isBooksMode) {
                        viewModel.onSortChanged(filter)
                    }
                }

                override fun onSearchClicked(initialFilter: NewspaperFilter) {
                    // When nested in a parent controller, search is handed to the original
                    // listener, or dropped if there was none.
                    if (parentController != null) {
                        originalListener?.onSearchClicked(initialFilter)
                        return
                    }
                    val inGlobalCategories = initialFilter.cid != null
                        || initialFilter.cidList.isNotEmpty()
                    // Search is global only when the filter has neither a cid nor any cidList
                    // entry. For example, cid = null with an empty cidList gives true, while any
                    // cid gives false.
                    val isGlobalCids = !inGlobalCategories
                    pageController.openSearch(router, false, initialFilter, isGlobalCids)
                }
            }
        }
    }

    override fun bindToolbar(topLevelFilters: List<LocalStoreFilterAdapter.Item>?, forceTopLevelFilters: Boolean) {
        val result = viewModel.searchResult.value
        // Until a search result exists, the base class binds the toolbar. After that, a result
        // with null data leaves the toolbar unchanged.
        if (result == null || result is Resource.Uninitialized) {
            super.bindToolbar(topLevelFilters, forceTopLevelFilters)
        } else {
            val vm = result.data() ?: return
            mainToolbar?.bind(
                model = viewModel as FilterableViewModel,
                filter = vm.filter,
                countries = vm.countries,
                categories = vm.categories,
                languages = vm.languages,
                regions = vm.regions,
                topLevelFiltersList = if (forceTopLevelFilters) topLevelFilters else null,
                webContentType = if (parentController?.args?.containsKey("IS_HOME") == true) {
                    WebContentType.HOME
                } else {
                    WebContentType.EXPLORE
                },
                customCategories = vm.customCategories,
                bookCategories = vm.bookCategories ?: emptyList()
            )
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Renders any result already held by the view model before the observers fire.
        showNewspapers(viewMode)
        viewModel.filterLiveData.observe(viewLifecycleOwner) {
            bindToolbar(null)
        }

        viewModel.searchResult.observe(viewLifecycleOwner) {
            bindToolbar(null)
            showNewspapers(viewMode)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The extra binding on attach happens only for builds where isKyoskoymas is true.
        if (ServiceLocator.getInstance().appConfiguration.appBuild.isKyoskoymas) {
            bindToolbar(null)
        }
    }

    private fun initializeViewModel() {
        // The view model is scoped to this controller's viewModelStore, so a recreated view gets
        // the same instance and init runs again with the same arguments.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[PublicationsListViewModel::class.java]
        viewModel.init(
            args.getParcelable<NewspaperFilter>(KEY_FILTER)!!,
            args.getBoolean(KEY_HAVE_ISSUES),
            args.getBoolean(KEY_SHOW_ONLY_TITLES)
        )
        observeViewModel()
    }

    override fun clearSearchFocusIfNeeded() {

    }

    private fun showNewspapers(viewMode: ViewMode) {
        this.viewMode = viewMode
        // Without a view, only the mode is stored, and the content is drawn when observeViewModel
        // next calls this method.
        val view = view ?: return
        val result = viewModel.searchResult.value
        if (result == null || result is Resource.Uninitialized) return

        if (result is Resource.Loaded) {
            // New pages are appended to what the adapter shows. Items of type 16 are dropped from
            // the current list first, so 20 shown items plus 20 new ones bind 40. A first page
            // replaces the list, and a result already bound is not appended again, so the list
            // is bound as it is, its loading cell included.
            val isNewResult = result !== lastBoundResult
            lastBoundResult = result
            // A new first page starts from an empty list. Otherwise the current list is taken from
            // the adapter, or treated as empty when the adapter isn't a PublicationAdapter.
            val currentHubItems = if (isNewResult && result.data()?.offset == 0) {
                emptyList<HubItemView<*>>()
            } else {
                (publicationsListView?.itemsRecycler?.adapter as? PublicationAdapter)
                    ?.currentList
                    ?.filter { !isNewResult || (it as HubItemView<*>).type != 16 }
                    ?: emptyList<HubItemView<*>>()
            }
            // A repeat delivery of the same result adds no items.
            val hubItems: List<HubItemView<*>> =
                if (isNewResult) result.data()?.newspapers ?: emptyList() else emptyList()
            val mergedHubItems = currentHubItems + hubItems
            publicationsListView?.bind(mergedHubItems, viewModel.baseUrl, viewModel.filter.mode)
            // Tracked for every Loaded delivery, repeats included. activity!! requires the
            // controller to be attached to an activity.
            AnalyticsHelper.trackAction(
                activity!!,
                viewModel.filter
            )
        }

        val searchVM = result.data()
        // The status view is bound only when data exists and its offset is 0. A result with null
        // data gives null, which doesn't equal 0, so it is skipped.
        if (searchVM?.offset == 0) {
            result.bind(
                view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)
            )
        }
    }

    /**
     * Argument keys read by initializeViewModel when the view model is set up.
     */
    companion object {
        const val KEY_FILTER = "filter"
        const val KEY_HAVE_ISSUES = "haveIssues"
        const val KEY_SHOW_ONLY_TITLES = "onlyTitles"
    }
}

/**
 * Whether the list is narrowed to a category.
 */
private fun isCategoryFilterApplied(filter: NewspaperFilter?): Boolean = filter?.category != null
