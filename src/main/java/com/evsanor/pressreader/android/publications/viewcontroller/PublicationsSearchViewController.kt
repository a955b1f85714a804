/*
 * Runs a publication search screen as a Conductor controller. It builds a
 * PublicationsSearchViewModel from the NewspaperFilter and titles-only flag in its args, and sends
 * SearchView text changes to that view model. Each time the view model's searchResult changes, it
 * redraws the PublicationsListView and a LoadingStatusView. Search focus is cleared when the list
 * scrolls vertically or when a dialog router change starts. Dependencies must be injected before
 * the view model is built, and view references are dropped when the view is destroyed.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.analytics.AnalyticsHelper
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.publications.vm.PublicationsSearchViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import javax.inject.Inject

/**
 * The args must hold a parcelable NewspaperFilter under KEY_FILTER, or initializeViewModel throws
 * a NullPointerException; KEY_SHOW_ONLY_TITLES defaults to false when absent.
 */
class PublicationsSearchViewController(args: Bundle) : BaseViewController(args) {

    companion object {
        const val KEY_FILTER = "filter"
        const val KEY_SHOW_ONLY_TITLES = "onlyTitles"
    }

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var viewModel: PublicationsSearchViewModel

    private var publicationsListView: PublicationsListView? = null
    private var searchView: SearchView? = null

    /**
     * Evaluated once at construction; if activity is not yet available the resource is treated as
     * false, so this becomes true.
     */
    private val useTransparentBackground =
        !(activity?.resources?.getBoolean(R.bool.publications_search_minimized_to_icon) ?: false)

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Registered on attach and removed on detach, so the listener only reacts while this
        // controller's view is attached.
        dialogRouter?.addChangeListener(dialogRouterChangeListener)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        dialogRouter?.removeChangeListener(dialogRouterChangeListener)
    }

    /**
     * Any dialog router transition, push or pop, drops search focus as soon as it starts; nothing
     * is done on completion.
     */
    val dialogRouterChangeListener = object : ControllerChangeHandler.ControllerChangeListener {
        override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
            searchView?.clearSearchFocusIfNeeded()
        }

        override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection has to come first because initializeViewModel reads the lateinit
        // viewModelProvider, which would throw if unset.
        PublicationsControllerComponent.component.inject(this)
        val view: View = inflater.inflate(R.layout.viewcontroller_publications_search, container, false)

        // The view model must exist before bindView, since bindSearchView reads
        // viewModel.searchQuery.
        initializeViewModel()
        bindView(view)

        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The controller can outlive its view, so these are cleared; the callbacks use safe calls
        // and become no-ops afterwards.
        publicationsListView = null
        searchView = null
    }

    private fun bindView(view: View) {
        publicationsListView = view.findViewById(R.id.search_publications_view)
        searchView = view.findViewById<SearchView>(R.id.search_search)?.also {
            bindSearchView(it)
        }
        val offset = view.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        publicationsListView?.setTopOffset(offset)
        addOnScrollListener()
    }

    private fun addOnScrollListener() {
        val onScrollListener = object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only vertical movement clears focus; a purely horizontal scroll (dy of 0) leaves
                // it alone.
                if (dy != 0) {
                    searchView?.clearSearchFocusIfNeeded()
                }
            }
        }
        publicationsListView?.itemsRecycler?.addOnScrollListener(onScrollListener)
    }

    private fun bindSearchView(searchView: SearchView) {
        // Restores the query kept by the view model before requesting focus, so a recreated view
        // shows the earlier text.
        searchView.setText(viewModel.searchQuery)
        searchView.requestSearchFocus()

        searchView.listener = object : SearchView.Listener {
            override fun onFocusCleared() {
            }

            override fun onClear() {
            }

            override fun onSubmit() {
            }

            override fun onTextChanged(text: String) {
                viewModel.onSearchTextChanged(text)
            }
        }

        searchView.showBackIcon = true

        // Both the magnifier icon, shown as a back icon, and the close button navigate back
        // instead of doing their default actions.
        searchView.overrideMagIconClick {
            activity?.onBackPressed()
        }
        searchView.overrideSearchCloseClick {
            activity?.onBackPressed()
        }
    }

    private fun initializeViewModel() {
        // Scoped to this controller's viewModelStore.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationsSearchViewModel::class.java)

        val filter = args.getParcelable<NewspaperFilter>(KEY_FILTER)!!
        viewModel.init(filter, args.getBoolean(KEY_SHOW_ONLY_TITLES, false))

        observeViewModel()
    }

    private fun observeViewModel() {
        // Draws once right away, so an existing result appears without waiting for a new emission;
        // the observer ignores the emitted value and re-reads searchResult.value.
        showNewspapers()

        viewModel.searchResult.observe(viewLifecycleOwner) { searchResultResource ->
            showNewspapers()
        }
    }

    private fun showNewspapers() {
        val view = view
        val searchResultResource = viewModel.searchResult.value

        // Nothing is drawn until both a view and a result exist.
        if (view == null || searchResultResource == null) {
            return
        }

        val newspapers = searchResultResource.data()?.newspapers ?: emptyList()
        publicationsListView?.bind(newspapers, viewModel.baseUrl, viewModel.filter.mode)
        // Reported on every redraw, including the initial one.
        AnalyticsHelper.trackAction(activity!!, viewModel.filter, viewModel.searchQuery)

        if (isSearchResultEmpty()) {
            // The query fills the string's format placeholder; the "%s" fallback yields just the
            // query text.
            val noSearchResultFormat = getString(R.string.onboarding_error_searching_publications)
                ?: "%s"
            val noSearchResultText = String.format(noSearchResultFormat, viewModel.searchQuery)
            view.findViewById<LoadingStatusView>(R.id.search_loading_status_view)?.showText(noSearchResultText)
        }
        else {
            val loadingStatusView = view.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
            // For any non-empty state the Resource itself decides what the status view shows.
            searchResultResource.bind(loadingStatusView)
        }
    }

    private fun isSearchResultEmpty(): Boolean {
        val searchResultResource = viewModel.searchResult.value

        // Only a Loaded result with no newspapers counts as empty; every other state returns false
        // and goes through Resource.bind.
        return when (searchResultResource) {
            is Resource.Loaded -> searchResultResource.data.newspapers.isEmpty()
            else -> false
        }
    }
}
