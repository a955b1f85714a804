/*
 * A ViewPager adapter builds the pages of a publication details screen from a tab list fixed at
 * construction: the issue-date page always comes first, then the optional online-stories,
 * supplements and editions pages, in that order. Each page view is created lazily on its first
 * instantiateItem call and kept in a field, so later calls re-add the same view, while destroyItem
 * only detaches it from the container. Latest issues can arrive before the issue page exists, so
 * bindLatestIssues stores them and binds them only if that view is present. instantiateItem then
 * rebinds the stored list every time the issue page is added. Page titles come from string
 * resources, and the first tab's title depends on the newspaper type.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.OnlineStoriesView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel

import java.util.Date

class PublicationDetailsPagerAdapter(
        private val activity: ConductorActivity,
        private val viewLifecycleOwner: LifecycleOwner,
        private val viewModel: PublicationDetailsViewModel,
        hasChannel: Boolean,
        hasSupplements: Boolean,
        hasEditions: Boolean
) : PagerAdapter() {
    /**
     * Page positions come from the order of entries in tabs, not from this enum; init happens to
     * add them in the same order.
     */
    enum class Tab {
        IssueDate,
        OnlineStories,
        SupplementsView,
        EditionsView
    }

    /**
     * Cached page for the IssueDate tab, reused across instantiateItem calls and targeted by
     * bindLatestIssues and scrollToDate.
     */
    private var publicationDetailsView: PublicationDetailsView? = null
    private var publicationSupplementsView: PublicationDetailsView? = null
    private var publicationEditionsView: PublicationDetailsView? = null
    private var onlineStoriesView: OnlineStoriesView? = null
    /**
     * Holds the last list passed to bindLatestIssues, so a page created later is still bound with
     * it; it starts empty.
     */
    private var latestIssues = listOf<HubItem.Newspaper>()

    val tabs = mutableListOf<Tab>()

    fun bindLatestIssues(newspapers: List<HubItem.Newspaper>) {
        latestIssues = newspapers

        // If the issue page has not been instantiated yet, this safe call does nothing and the
        // list is only stored.
        publicationDetailsView?.bind(
                newspapers,
                viewLifecycleOwner,
                viewModel,
                true
        )
    }

    /**
     * The tabs initializer above runs before this block because Kotlin runs property initializers
     * and init blocks in declaration order. For example, hasChannel=false, hasSupplements=true and
     * hasEditions=true give [IssueDate, SupplementsView, EditionsView], so position 1 is
     * supplements.
     */
    init {
        tabs.add(Tab.IssueDate)
        if (hasChannel) {
            tabs.add(Tab.OnlineStories)
        }
        if (hasSupplements) {
            tabs.add(Tab.SupplementsView)
        }
        if (hasEditions) {
            tabs.add(Tab.EditionsView)
        }
    }


    /**
     * This factory is shared by the issue, supplements and editions pages; the horizontal recycler
     * paddings use getDimension truncated to Int.
     */
    private fun createPublicationDetailsView(): PublicationDetailsView {
        return PublicationDetailsView(activity as Context).apply {
            with(context.resources) {
                setTopOffset(getDimensionPixelOffset(R.dimen.publication_details_publications_top_padding))
                setBottomOffset(getDimensionPixelOffset(R.dimen.footer_button_container_height))
                setRecyclerHorizontalPaddings(
                        getDimension(R.dimen.publication_details_publications_edge_padding).toInt(),
                        getDimension(R.dimen.publication_details_publication_cell_spacing).toInt()
                )
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (tabs[position]) {
            Tab.IssueDate -> {
                if (publicationDetailsView == null) {
                    publicationDetailsView = createPublicationDetailsView()
                }
                // Runs on every instantiation, including when the cached view is re-added, so the
                // page always shows the latest stored list.
                bindLatestIssues(latestIssues)
                container.addView(publicationDetailsView)

                publicationDetailsView!!
            }
            Tab.SupplementsView -> {
                if (publicationSupplementsView == null) {
                    // Binding happens only when the view is created, with the value
                    // viewModel.supplements holds at that moment; this adapter does not rebind it
                    // later.
                    publicationSupplementsView = createPublicationDetailsView().apply {
                        bind(
                                viewModel.supplements.value!!,
                                viewLifecycleOwner,
                                viewModel,
                                false,
                                true
                        )
                    }
                }

                container.addView(publicationSupplementsView)

                publicationSupplementsView!!
            }
            Tab.OnlineStories -> {
                // Called each time this page is instantiated, not only when the view is first
                // built.
                viewModel.onOnlineStoriesOpened()
                if (onlineStoriesView == null) {
                    // The bottom padding equals the footer container height, so the last content
                    // can scroll clear of the footer.
                    onlineStoriesView = OnlineStoriesView(activity, viewModel.cid!!).apply {
                        updatePadding(bottom = container.resources
                                .getDimensionPixelOffset(R.dimen.footer_button_container_height))
                        bind(
                                viewLifecycleOwner,
                                viewModel
                        )
                    }
                }
                container.addView(onlineStoriesView)
                onlineStoriesView!!
            }
            Tab.EditionsView -> {
                if (publicationEditionsView == null) {
                    publicationEditionsView = createPublicationDetailsView().apply {
                        bind(
                                viewModel.editions.value!!,
                                viewLifecycleOwner,
                                viewModel,
                                false,
                                true,
                                false,
                                true
                        )
                    }
                }

                container.addView(publicationEditionsView)

                publicationEditionsView!!
            }
        }

    }

    /**
     * This only detaches the view; the cached field still references it, so instantiateItem can
     * add it again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * instantiateItem returns the page view itself as its key, so the view is compared directly
     * with that key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return (activity as Context).resources.getString(
                when (tabs[position]) {
                    Tab.IssueDate -> {
                        // A null newspaper or any type other than Magazine or Book falls back to
                        // the newspapers title.
                        when (viewModel.newspaper.value?.type) {
                            Newspaper.NewspaperType.Magazine -> R.string.magazines
                            Newspaper.NewspaperType.Book -> R.string.books
                            else -> R.string.newspapers
                        }
                    }
                    Tab.SupplementsView -> R.string.supplements
                    Tab.OnlineStories -> R.string.online_stories
                    Tab.EditionsView -> R.string.editions
                }
        )
    }

    /**
     * A null date is ignored, and nothing happens if the issue page has not been created yet.
     */
    fun scrollToDate(date: Date?) {
        date?.let { publicationDetailsView?.scrollToDate(it) }
    }
}
