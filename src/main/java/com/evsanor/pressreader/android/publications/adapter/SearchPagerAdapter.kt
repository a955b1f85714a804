/*
 * Supplies the pages of a search results pager, one page per entry of tabs. Each page is a
 * full-size results view picked by the tab's ordinal as view type and bound to the shared
 * SearchViewModel. The tabs live in a TreeSet, so their position order follows the Tab declaration
 * order, not the order they were added. Construction observes the view model's results for the
 * enabled tabs; when isShowingEmptyTabs is false, empty results drop a tab and non-empty ones
 * bring it back, with matching remove and insert notifications. tabs is declared before init so it
 * exists when those observers are attached.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import java.util.TreeSet

class SearchPagerAdapter(
    private val activity: ConductorActivity,
    private val currentRouter: Router,
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel,
    private val searchPagerSeeAllListener: SearchPagerSeeAllListener,
    val hasAll: Boolean,
    val hasPublications: Boolean,
    val hasArticles: Boolean,
    val hasInterests: Boolean,
    val hasBooks: Boolean,
    private val openBookHelper: OpenBookHelper,
    private val booksRepository: BooksRepository,
    private val isShowingEmptyTabs: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The TreeSet orders tabs by ordinal, so this declaration order sets page order, and the
     * ordinals double as view types.
     */
    enum class Tab {
        All, // Order matters
        Publications,
        Books,
        Articles,
        Interests
    }

    fun getPageTitle(position: Int): CharSequence {
        val resources = (activity as Context).resources
        // The set is copied to a list on each call so it can be indexed by position.
        val tab = tabs.toList()[position]

        val stringId = when (tab) {
            Tab.All -> R.string.all
            Tab.Publications -> R.string.local_store_title
            Tab.Articles -> R.string.stories
            Tab.Interests -> R.string.userinterests_title
            Tab.Books -> R.string.books
        }
        return resources.getString(stringId)
    }

    val tabs: TreeSet<Tab> = TreeSet<Tab>().apply {
        if (hasAll) add(Tab.All)
        if (hasPublications) add(Tab.Publications)
        if (hasArticles) add(Tab.Articles)
        if (hasInterests) add(Tab.Interests)
        if (hasBooks) add(Tab.Books)
    }

    init {
        listenOnResultsToUpdateTabs()
    }

    override fun getItemCount(): Int = tabs.size

    /**
     * Example: with tabs All and Books, position 1 maps to Books, view type 2.
     */
    override fun getItemViewType(position: Int): Int = tabs.toList()[position].ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Tab.Publications.ordinal -> createSearchResultsPublicationsView()
            // The All page reuses the articles view with isShowingAllResults set.
            Tab.All.ordinal -> createSearchResultsArticlesView(true)
            Tab.Articles.ordinal -> createSearchResultsArticlesView(false)
            Tab.Interests.ordinal -> createSearchResultsInterestsView()
            Tab.Books.ordinal -> createSearchResultsBooksView()
            else -> {
                Timber.e(TAG, "Create unknown view type: $viewType")
                View(parent.context)
            }
        }.let {
            // Every page, including the fallback plain View, is sized to fill its parent in both
            // directions.
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The holder carries no fields; binding dispatches on the page view's class.
            object : RecyclerView.ViewHolder(it) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView) {
            when (this) {
                is SearchResultsPublicationsView -> bind(viewLifecycleOwner, viewModel, isUpdateNeeded = true)
                is SearchResultsArticlesView -> bind(viewLifecycleOwner, viewModel, searchPagerSeeAllListener)
                is SearchResultsInterestsView -> bind(viewLifecycleOwner, viewModel)
                is SearchResultsBooksView -> bind(viewLifecycleOwner, viewModel, isUpdateNeeded = true)
                else -> Timber.e(TAG, "Bind unknown view type: ${holder.itemView.javaClass.simpleName}")
            }
        }
    }

    private fun createSearchResultsPublicationsView() = SearchResultsPublicationsView(activity as Context).also {
        it.setBottomOffset(it.context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height))
    }

    private fun createSearchResultsArticlesView(isShowingAllResults: Boolean) = SearchResultsArticlesView(activity).apply {
        this.isShowingAllResults = isShowingAllResults
        this.currentRouter = this@SearchPagerAdapter.currentRouter
    }

    private fun createSearchResultsInterestsView()  = SearchResultsInterestsView(activity)

    /**
     * Books pages get the section start spacing above and the footer button height below;
     * publications pages get only the footer offset.
     */
    private fun createSearchResultsBooksView() = SearchResultsBooksView(activity as Context, openBookHelper, booksRepository).also {
        it.apply {
            it.context.resources.apply {
                setTopOffset(getDimensionPixelOffset(R.dimen.publications_start_section_spacing))
                setBottomOffset(getDimensionPixelOffset(R.dimen.footer_button_container_height))
            }
        }
    }

    /**
     * Only tabs enabled at construction get an observer, and each lives as long as
     * viewLifecycleOwner; the All tab has none, so it is never hidden or reshown here.
     */
    private fun listenOnResultsToUpdateTabs() {
        if (hasArticles) {
            viewModel.articlesSearchResult.observe(viewLifecycleOwner) {
                if (it != null && it is Resource.Loaded) {
                    // Only a result starting at offset 0 changes the tab, so later pages of the
                    // same search cannot hide it.
                    if (it.data()?.startOffset == 0) {
                        setTabVisibilityForResult(it.data()?.items, Tab.Articles)
                    }
                }
            }
        }

        if (hasPublications) {
            viewModel.publicationsSearchResult.observe(viewLifecycleOwner) {
                if (it != null && it is Resource.Loaded) {
                    setTabVisibilityForResult(it.data.newspapers.data(), Tab.Publications)
                }
            }
        }

        if (hasInterests) {
            viewModel.interestsSearchResult.observe(viewLifecycleOwner) {
                if (it != null && it is Resource.Loaded) {
                    setTabVisibilityForResult(it.data as? List<*>, Tab.Interests)
                }
            }
        }

        if (hasBooks) {
            viewModel.booksSearchResult.observe(viewLifecycleOwner) {
                if (it != null && it is Resource.Loaded) {
                    setTabVisibilityForResult(it.data as? List<*>, Tab.Books)
                }
            }
        }
    }

    /**
     * Does nothing when isShowingEmptyTabs is true. A null or empty result removes the tab unless
     * it is the tab the search was requested on; its index is read before removal so the
     * notification uses the old position. A non-empty result adds a missing tab, which the TreeSet
     * slots in by ordinal, and the index is read after adding. Example: with tabs All,
     * Publications and Articles, an empty Publications result removes position 1, and a later hit
     * reinserts it at 1.
     */
    private fun setTabVisibilityForResult(result: List<*>?, tab: Tab) {
        if (!isShowingEmptyTabs) {
            if (result.isNullOrEmpty()) {
                if (viewModel.searchRequestedOnResultTab.value != tab) {
                    tabs.indexOf(tab).let {
                        if (it >= 0) {
                            tabs.remove(tab)
                            notifyItemRemoved(it)
                        }
                    }
                }
            } else {
                if (!tabs.contains(tab)) {
                    tabs.add(tab)
                    notifyItemInserted(tabs.indexOf(tab))
                }
            }
        }
    }

    companion object {
        private const val TAG = "SearchPagerAdapter"
    }

}
