/*
 * Shows a publication issues screen for a NewspaperFilter passed in the controller's arguments. In
 * onCreateView the controller injects its dependencies, gets the view model from its own
 * viewModelStore and initialises it with that filter, then binds views and starts observing. The
 * view model's searchResult drives both the toolbar and the content. A loaded result with a search
 * keyword fills a grid of newspapers, and one without a keyword fills a sectioned RecyclerView.
 * "See all" clicks open a publications list narrowed to one category.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationsIssuesAdapter
import com.evsanor.pressreader.android.publications.analytics.AnalyticsHelper
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.publications.vm.PublicationsIssuesViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import javax.inject.Inject

/**
 * The arguments must hold a parcelable NewspaperFilter under KEY_FILTER, or initializeViewModel
 * throws when the view is created.
 */
internal class PublicationsIssuesViewController(arguments: Bundle) :
    BasePublicationsViewController(arguments), PublicationsIssuesAdapter.SeeAllListener {

    /**
     * Set by PublicationsControllerComponent at the start of onCreateView, so it is ready before
     * initializeViewModel reads it.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var publicationsIssuesViewModel: PublicationsIssuesViewModel
    /**
     * Both view references are nullable and cleared in onDestroyView, so every later use goes
     * through a safe call.
     */
    private var publicationsIssuesList: RecyclerView? = null
    private var publicationsListView: PublicationsListView? = null

    override val viewModel: PublicationsIssuesViewModel
        get() = publicationsIssuesViewModel

    /**
     * Falls back to an empty string when the view model has no categories image URL.
     */
    override fun getCategoriesImageUrl(): String = publicationsIssuesViewModel.categoriesImageUrl ?: ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        PublicationsControllerComponent.component.inject(this)
        val view = inflater.inflate(
            R.layout.viewcontroller_publications_issues,
            container,
            false
        )

        // The order matters: bindView reads haveIssues from the view model, so the view model must
        // exist first, and observing starts only once the views it updates are bound.
        initializeViewModel()
        bindView(view)
        observeViewModel()

        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        publicationsListView = null
        publicationsIssuesList = null
    }

    override fun clearSearchFocusIfNeeded() {
        // Nothing to clear on this screen.
    }

    private fun bindView(view: View) {
        val mainToolbar = view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar)
        // Stores the toolbar in the base-class property, which bindToolbar and the base controller
        // also use.
        this.mainToolbar = mainToolbar
        filterView = view.findViewById(R.id.filter_view)
        publicationsIssuesList = view.findViewById(R.id.publications_issues_list)
        publicationsListView = view.findViewById<PublicationsListView?>(R.id.publications_list_view)?.also {
            it.setMode(ViewMode.Grid)
            it.haveIssues = publicationsIssuesViewModel.haveIssues
        }

        mainToolbar.apply {
            setSearchIconVisible(false)
            // After the toolbar is laid out, one spacing dimension becomes the list view's top
            // offset and the RecyclerView's top padding, with its other padding sides kept.
            doOnLayoutCompat {
                val topOffset = it.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
                publicationsListView?.setTopOffset(topOffset)
                publicationsIssuesList?.let { list ->
                    list.setPadding(
                        list.paddingLeft,
                        topOffset,
                        list.paddingRight,
                        list.paddingBottom
                    )
                }
            }
            setOnBackClickListener {
                router.popCurrentController()
            }
        }

        // The retry button asks the view model to try again, and the new state comes back through
        // the searchResult observer.
        view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.run {
            button?.setOnClickListener {
                publicationsIssuesViewModel.onTryAgainPressed()
            }
        }

        mainToolbar.detailsListener = object : PublicationsListToolbar.Listener {
            override fun onSearchClicked(filter: NewspaperFilter) {
                // Searches all publications unless the filter is limited to a category
                val showAll = filter.cid != null || filter.cidList.isNotEmpty()
                pageController.openSearch(
                    router,
                    false,
                    filter,
                    !showAll
                )
            }

            override fun onSortChanged(filter: NewspaperFilter) {
                // Not handled on this screen.
            }

            override fun onViewModeChanged(mode: ViewMode) {
                // Not handled on this screen.
            }
        }
    }

    override fun bindToolbar(
        topLevelFilters: List<LocalStoreFilterAdapter.Item>?,
        forceTopLevelFilters: Boolean
    ) {
        // A result past Uninitialized binds the toolbar with the result's filter and facets, and
        // top-level filters are passed only when forced. A loaded result whose data is null binds
        // nothing here.
        val result = publicationsIssuesViewModel.searchResult.value
        if (result != null && result !is Resource.Uninitialized) {
            result.data()?.let { resultVM ->
                mainToolbar?.bind(
                    viewModel,
                    resultVM.filter,
                    resultVM.countries,
                    resultVM.categories,
                    resultVM.languages,
                    resultVM.regions,
                    if (forceTopLevelFilters) topLevelFilters else null,
                    customCategories = resultVM.customCategories
                )
            }
        } else {
            super.bindToolbar(topLevelFilters, forceTopLevelFilters)
        }

        // Whenever the result has no data, a PublicationsListToolbar is bound again with the view
        // model's own filter and an empty list, even after the base-class binding above.
        val listToolbar = mainToolbar as? PublicationsListToolbar
        if (viewModel.searchResult.value?.data() == null && listToolbar != null) {
            listToolbar.bind(publicationsIssuesViewModel, publicationsIssuesViewModel.filter, emptyList())
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Renders whatever result the view model already holds, without waiting for an observer
        // callback.
        showNewspapers()

        // A filter change only rebinds the toolbar, while a new search result rebinds the toolbar
        // and the content.
        publicationsIssuesViewModel.filterLiveData.observe(viewLifecycleOwner) {
            bindToolbar(null)
        }

        publicationsIssuesViewModel.searchResult.observe(viewLifecycleOwner) {
            bindToolbar(null)
            showNewspapers()
        }
    }

    private fun initializeViewModel() {
        publicationsIssuesViewModel = ViewModelProvider(viewModelStore, viewModelProvider)
            .get(PublicationsIssuesViewModel::class.java)
        // The !! throws if the arguments lack a filter under KEY_FILTER.
        publicationsIssuesViewModel.init(args.getParcelable(KEY_FILTER)!!)
    }

    private fun showNewspapers() {
        // Nothing is drawn without a view, without a result, or while the result is still
        // Uninitialized.
        val view = view ?: return
        val searchResult = publicationsIssuesViewModel.searchResult.value ?: return
        if (searchResult is Resource.Uninitialized) {
            return
        }

        if (searchResult is Resource.Loaded) {
            // A non-empty keyword shows matching newspapers as a grid, using the view model's base
            // URL and filter mode; an empty keyword shows the sectioned issues list instead.
            val query = searchResult.data()?.filter?.filterKeyword.orEmpty()
            if (query.isNotEmpty()) {
                publicationsListView?.bind(
                    searchResult.data()?.newspapers.orEmpty(),
                    publicationsIssuesViewModel.baseUrl,
                    publicationsIssuesViewModel.filter.mode
                )
            } else {
                publicationsIssuesList?.let { bindPublicationsIssuesList(it) }
            }

            // Analytics is tracked only for loaded results.
            AnalyticsHelper.trackAction(activity!!, publicationsIssuesViewModel.filter)
        }

        // The loading status view is bound for every state that gets this far, such as loading or
        // error.
        searchResult.bind(view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view))
    }

    private fun bindPublicationsIssuesList(publicationsIssuesList: RecyclerView) {
        // A new layout manager and adapter are created each time a loaded result without a keyword
        // arrives.
        publicationsIssuesList.layoutManager = LinearLayoutManager(activity)
        publicationsIssuesList.adapter = PublicationsIssuesAdapter(publicationsIssuesViewModel, viewLifecycleOwner, this)
    }

    override fun onSeeAllClicked(cid: String, title: String) {
        val parent: NewspaperFilter = publicationsIssuesViewModel.filter
        // The parent filter is cloned, so setting fields here leaves the view model's filter
        // object as it was. For example, a parent with cidList [a, b] and "See all" on category c
        // yields cid c with an empty cidList.
        val filter = parent.clone().apply {
            this.title = title
            this.cidList = emptyList()
            this.cid = cid
        }
        ServiceLocator.getInstance().navigationController.openPublicationsList(
            router,
            filter,
            true,
            false
        )
    }

    companion object {
        /**
         * Key under which the caller stores the NewspaperFilter in this controller's arguments.
         */
        val KEY_FILTER = "filter"
    }
}
