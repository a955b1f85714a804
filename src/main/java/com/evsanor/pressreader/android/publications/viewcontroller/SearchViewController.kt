/*
 * Runs the search screen as a Conductor controller: a suggestion list (search history or trending
 * items) shows while no results are visible, and a tabbed pager of results shows once they are.
 * onCreateView injects dependencies, builds the view model and then binds the views, in that
 * order, because the binding code reads both the injected objects and the view model. After that,
 * LiveData from the view model drives what is shown, the in-progress state, error toasts and book
 * navigation, while text typed in the search view flows back into the view model. A router change
 * listener is added in onAttach and removed in onDetach, and it clears search focus whenever
 * either router starts a change. The tab-click analytics listener is taken off while seeAll
 * switches pages itself, so that switch is not counted as a tab click.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeHandler.ControllerChangeListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Suggestion
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter.Tab
import com.evsanor.pressreader.android.publications.adapter.SearchPagerSeeAllListener
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches
import com.evsanor.pressreader.android.view.InterceptTouchListener
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

import javax.inject.Inject

class SearchViewController(arguments: Bundle) : BaseViewController(arguments),
    SearchPagerSeeAllListener {
    private val mSubscriptions = CompositeDisposable()
    /**
     * Set in initViewModel during onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SearchViewModel

    /**
     * These injected fields are filled by the inject call at the start of onCreateView and must be
     * set before initViewModel and bindSearchResults use them.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var booksRepository: BooksRepository

    @Inject
    lateinit var openBookHelper: OpenBookHelper
    /**
     * These view references are set in bindView and nulled in onDestroyView, so callbacks that
     * fire later use safe calls and then do nothing.
     */
    private var suggestionsView: SearchSuggestionsView? = null
    private var searchView: SearchView? = null
    private var searchResultsTabLayout: TabLayout? = null
    private var searchResultsViewPager: ViewPager2? = null

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The same listener goes on both routers, and onDetach removes it from both, so each
        // attach adds exactly one registration per router.
        mainRouter?.addChangeListener(routerChangeListener)
        dialogRouter?.addChangeListener(routerChangeListener)
        // Fires on every attach, including re-attaches, not just the first showing.
        ServiceLocator.getInstance().analyticsTracker.PR_Search_Results()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        mainRouter?.removeChangeListener(routerChangeListener)
        dialogRouter?.removeChangeListener(routerChangeListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        PublicationsControllerComponent.component.inject(this)
        val view =
            inflater.inflate(R.layout.viewcontroller_search, container, false)
        // Must come before bindView, because bindSearchResults and bindSearchView read viewModel.
        initViewModel()
        bindView(view)
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Detaches the click callback so the suggestions view no longer references this
        // controller's listener.
        suggestionsView?.clickedListener = null
        this.suggestionsView = null
        this.searchView = null
        this.searchResultsTabLayout = null
        this.searchResultsViewPager = null
        // clear() disposes the current subscriptions but leaves the container usable for a later
        // view.
        mSubscriptions.clear()
    }

    private fun bindView(view: View) {
        this.searchResultsTabLayout = view.findViewById(R.id.search_results_tab_layout)
        this.searchResultsViewPager = view.findViewById(R.id.search_results_viewpager)
        bindSearchResults()
        this.suggestionsView = view.findViewById<SearchSuggestionsView>(R.id.suggestions_view)?.also {
            bindSuggestionsView(it)
        }
        this.searchView = view.findViewById<SearchView>(R.id.search_search)?.also {
            bindSearchView(it)
        }
        // The interceptor always returns false, so touches still reach the results. On a finger
        // lift while results are visible it clears search focus, and a missing visibility value
        // counts as hidden.
        view.findViewById<FrameLayoutInterceptingTouches>(R.id.search_results_container)
            ?.setInterceptTouchListener(object : InterceptTouchListener {
                override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
                    val resultsVisible = viewModel.searchResultVisibility.value ?: false
                    val isUpEvent = ev?.action == MotionEvent.ACTION_UP
                    if (resultsVisible && ev != null && isUpEvent) {
                        searchView?.clearSearchFocusIfNeeded()
                    }
                    return false
                }
            })
    }

    private fun bindSearchResults() {
        // If either view is missing from the layout, no adapter or callbacks are set up.
        val viewPager = searchResultsViewPager ?: return
        val tabLayout = searchResultsTabLayout ?: return
        val adapter = SearchPagerAdapter(
            activityAsMain!!, router, viewLifecycleOwner, viewModel, this,
            true,
            true,
            true,
            viewModel.isInterestSearchEnabled,
            viewModel.isBookSearchEnabled,
            openBookHelper,
            booksRepository
        )

        // A limit equal to the tab count keeps every result page alive rather than recreating it
        // on swipe.
        viewPager.offscreenPageLimit = adapter.tabs.size
        viewPager.adapter = adapter
        // Restores the tab the view model remembers. Index 0 is skipped because the pager already
        // starts there, and -1 from indexOf (tab not in this adapter) is rejected. Example: a
        // remembered Articles tab at index 2 of 4 sets currentItem to 2.
        val desiredTabIndex = getTabIndex(viewModel.currentResultTab.value)
        if (desiredTabIndex != null && desiredTabIndex > 0 && desiredTabIndex < adapter.itemCount) {
            viewPager.currentItem = desiredTabIndex
        }
        // The view model is held weakly here. selectedTab starts as All, so reaching Articles from
        // any other tab triggers an article search, while reselecting Articles does not.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            val vm = WeakReference<SearchViewModel>(viewModel)
            var selectedTab = Tab.All

            override fun onPageSelected(position: Int) {
                // Assumes the pager positions follow the iteration order of adapter.tabs.
                val newTab = adapter.tabs.toList()[position]
                if (selectedTab != newTab) {
                    if (newTab == Tab.Articles) {
                        vm.get()?.searchArticlesIfNeeded()
                    }
                }

                selectedTab = newTab
                // postValue hands the update to the main thread instead of setting the value at
                // once.
                vm.get()?.currentResultTab?.postValue(newTab)
            }
        })

        // The mediator titles each tab from the adapter and keeps the tab selection and pager page
        // in step.
        TabLayoutMediator(
            tabLayout,
            viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.text = adapter.getPageTitle(position)
            }).attach()
        // Added after attach() so selections made while the mediator sets up are not reported as
        // clicks.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
    }

    private fun bindSearchView(searchView: SearchView) {
        val hintTextResId =
            if (viewModel.isInterestSearchEnabled) R.string.publications_stories_interests else R.string.publications_stories
        searchView.setHint(hintTextResId)
        searchView.setText(viewModel.searchQuery)
        // The magnifier becomes a back arrow, and its click is overridden below to go back.
        val magGlassIcon = searchView.findViewById<ImageView>(R.id.search_mag_icon)
        if (magGlassIcon != null) {
            magGlassIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        }
        // Typing is forwarded on every change, and submit only asks for an article search. Clear
        // and focus-cleared events are ignored here.
        searchView.listener = object : SearchView.Listener {
            override fun onTextChanged(text: String) {
                viewModel.onSearchTextChanged(text)
            }

            override fun onSubmit() {
                viewModel.searchArticlesIfNeeded()
            }

            override fun onClear() {}
            override fun onFocusCleared() {}
        }
        searchView.showBackIcon = true
        searchView.forceShowBackIcon = true
        searchView.overrideMagIconClick { activity?.onBackPressed() }
        searchView.overrideSearchCloseClick { viewModel.onSearchCloseButtonClicked() }
        // Requested last, after the text and listeners are in place.
        searchView.requestSearchFocus()
    }

    private fun bindSuggestionsView(searchSuggestionsView: SearchSuggestionsView) {
        searchSuggestionsView.clickedListener = object :
            SearchSuggestionsView.Listener {
            // Fills the search box with the chosen item and drops focus. On the Articles tab, the
            // article search is deferred with post so it runs after the current UI work.
            override fun onItemClicked(name: String, isHistoryItem: Boolean) {
                searchView?.setText(name)
                searchView?.clearSearchFocusIfNeeded()
                if (viewModel.isOnArticlesTab()) {
                    searchView?.post { viewModel.searchArticlesIfNeeded() }
                }
                // The history analytics event is sent only for history items, not trending ones.
                if (isHistoryItem) {
                    ServiceLocator.getInstance().analyticsTracker.PR_Search_History_Term_Click()
                }
            }

            override fun onClearClicked() {
                viewModel.onClearHistoryClicked()
            }
        }
    }

    private fun initViewModel() {
        // The view model comes from this controller's own viewModelStore through the injected
        // factory.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(
            SearchViewModel::class.java
        )
        // If the flag is missing from the arguments, it defaults to false.
        viewModel.init(args.getBoolean("opened_from_downloaded", false))
        observeViewModel()
    }

    private fun observeViewModel() {
        // Only one suggestion source is observed, chosen once when the view is created.
        if (viewModel.isTrendingReplacedByHistory) {
            viewModel.historyAndSuggestionsResult.observe(
                viewLifecycleOwner
            ) { showSearchHistory() }
        } else {
            viewModel.trendingResult.observe(
                viewLifecycleOwner
            ) { showTrendings() }
        }
        // The pager and the suggestions are always opposite each other. The tab strip also stays
        // visible on a non-All tab. Example: results hidden while on Articles gives visible tabs,
        // a gone pager and visible suggestions.
        viewModel.searchResultVisibility
            .observe(viewLifecycleOwner) { resultVisible: Boolean ->
                val onOtherThanAllTab = viewModel.currentResultTab.value?.let { it != Tab.All } ?: false
                searchResultsTabLayout?.visibility = if (resultVisible || onOtherThanAllTab) View.VISIBLE else View.GONE
                searchResultsViewPager?.visibility = if (resultVisible) View.VISIBLE else View.GONE
                suggestionsView?.visibility = if (resultVisible) View.GONE else View.VISIBLE
            }
        // Handled as a one-shot signal: after focus is cleared the value is reset to null, and
        // null values are ignored, so the reset does not trigger the handler again.
        viewModel.onResultsScrolled.observe(viewLifecycleOwner) { signal: Boolean? ->
            if (signal != null) {
                searchView?.clearSearchFocusIfNeeded()
                viewModel.onResultsScrolled.value = null
            }
        }
        viewModel.isSearchInProgress.observe(viewLifecycleOwner) { inProgress: Boolean ->
            searchView?.setInProgress(
                inProgress
            )
        }
        // The toast shows the posted string itself. Empty or null values are ignored, and the
        // value is reset after showing so it does not show again.
        viewModel.showErrorRequest.observe(viewLifecycleOwner) { requestSource: String? ->
            requestSource?.takeIf { it.isNotEmpty() }?.also {
                Toast.makeText(activity, requestSource, Toast.LENGTH_LONG).show()
                viewModel.showErrorRequest.value = null
            }
        }
        viewModel.openBookRequest.observe(viewLifecycleOwner) { book ->
            book?.also {
                // The request is cleared before navigating, so re-observing does not open the book
                // a second time.
                viewModel.openBookRequest.value = null
                val arguments = Bundle()
                arguments.putSerializable("BookDetailsViewController.Book", it)
                ServiceLocator.getInstance().navigationController
                    .openBookDetailsViewController(dialogRouter, arguments)
            }
        }
    }

    /**
     * Does nothing if the view is gone or no value is loaded yet. Otherwise it binds the resource
     * state to the status view and passes any data to the suggestions.
     */
    private fun showSearchHistory() {
        val rootView = view
        val trendingResult = viewModel.historyAndSuggestionsResult.value
        if (rootView != null && trendingResult != null) {
            trendingResult.bind(rootView.findViewById(R.id.search_loading_status_view))
            trendingResult.data()?.let { suggestions ->
                suggestionsView?.bind(suggestions)
            }
        }
    }

    private fun showTrendings() {
        val rootView = view
        val trendingResult = viewModel.trendingResult.value
        if (rootView != null && trendingResult != null) {
            // An empty loaded list shows a fixed message instead of binding. Loading, error and
            // non-empty states go through bind.
            if (isTrendingResultEmpty()) {
                val emptyResultsText = getString(R.string.search_no_trending)
                val loadingStatusView =
                    rootView.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                loadingStatusView?.showText(emptyResultsText)
            } else {
                trendingResult.bind(rootView.findViewById(R.id.search_loading_status_view))
                trendingResult.data()?.let { trendingItems ->
                    suggestionsView?.bind(trendingItems)
                }
            }
        }
    }

    private fun isTrendingResultEmpty(): Boolean {
        val data = viewModel.trendingResult.value
        // Only a Loaded resource with an empty list counts as empty; every other state returns
        // false.
        return data is Resource.Loaded<List<Suggestion>> && data.data.isEmpty()
    }

    /**
     * Returns null for a null tab or when no search adapter is set, and -1 when the adapter does
     * not contain the tab.
     */
    private fun getTabIndex(tab: Tab?): Int? {
        if (tab == null) {
            return null
        }
        return (searchResultsViewPager?.adapter as? SearchPagerAdapter)?.tabs?.indexOf(tab)
    }

    /**
     * Only the start of a change matters: any push or pop on either router clears search focus,
     * and completion is ignored.
     */
    private val routerChangeListener: ControllerChangeListener =
        object : ControllerChangeListener {
            override fun onChangeStarted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
                searchView?.clearSearchFocusIfNeeded()
            }

            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
            }
        }

    /**
     * A missing or negative index leaves the pager where it is, but the analytics event is still
     * sent. The All tab and any other tab send nothing.
     */
    override fun seeAll(destination: Tab) {
        getTabIndex(destination)?.also {
            if (it >= 0) {
                searchResultsTabLayout?.removeOnTabSelectedListener(onTabSelectedListener)
                searchResultsViewPager?.setCurrentItem(it, true)
                searchResultsTabLayout?.addOnTabSelectedListener(onTabSelectedListener)
            }
        }
        val analytics = ServiceLocator.getInstance().analyticsTracker
        when (destination) {
            Tab.Publications -> analytics.PR_Search_Publication_SeeAll_Click()
            Tab.Articles -> analytics.PR_Search_Article_SeeAll_Click()
            Tab.Interests -> analytics.PR_Search_Interest_SeeAll_Click()
            Tab.Books -> analytics.PR_SearchBookSeeAllClick()
            else -> { }
        }
    }

    /**
     * Sends a click event only for positions 1 and up; the first tab and a null tab (position -1)
     * are skipped. Unselect and reselect do nothing.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val adapter = searchResultsViewPager?.adapter as? SearchPagerAdapter ?: return
            val position = tab?.position ?: -1
            if (position <= 0 || position >= adapter.tabs.size) {
                return
            }
            val analyticsTracker = ServiceLocator.getInstance().analyticsTracker
            when (adapter.tabs.toList()[position]) {
                Tab.Publications -> analyticsTracker.PR_Search_Publication_Tab_Click()
                Tab.Articles -> analyticsTracker.PR_Search_Article_Tab_Click()
                Tab.Interests -> analyticsTracker.PR_Search_Interest_Tab_Click()
                Tab.Books -> analyticsTracker.PR_SearchBookTabClick()
                else -> { }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }
}
