/*
 * A RecyclerView grid of latest-news stories for one publication, built from the view model's
 * profile-id LiveData. bind must be called first: until a non-empty Loaded value arrives, the data
 * provider and adapter stay null and the list is empty. The view also serves as the flow listener
 * for its own items. It opens articles and authorization, bookmarks from the full context menu and
 * opens collections from the RSS section header. Every other listener callback does nothing here.
 */
package com.evsanor.pressreader.android.publications.view

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.opinion.Opinion
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.OnlineStoriesAdapter
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationDetailsViewController
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CollectionDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.ExtendedFlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.canBookmark
import com.evsanor.pressreader.android.reading.nativeflow.model.quickBookmarkArticle
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet
import com.evsanor.pressreader.android.reading.nativeflow.spans.getSpanSizeLookup
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.view.decoration.HomeFeedItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date

/**
 * The activity supplies the dialog router for all navigation, and cid is the publication id passed
 * on to the collections screen.
 */
class OnlineStoriesView(
        private val activity: ConductorActivity,
        private val cid: String
) : RecyclerView(activity as android.content.Context), ExtendedFlowListener {

    /**
     * The fixed "latest-news" collection is shared with the data provider created in bind.
     */
    private val collection: Collection = Collection.createCollection("latest-news")
    private var dataProvider: CollectionDataProvider? = null
    private var viewAdapter: OnlineStoriesAdapter? = null

    init {
        // Turning off padding clipping lets items scroll through the padded area instead of being
        // cut at it.
        clipToPadding = false
    }

    fun bind(
            lifecycleOwner: LifecycleOwner,
            viewModel: PublicationDetailsViewModel
    ) {
        viewModel.onlineStoriesProfileIdLiveData.observe(lifecycleOwner, Observer {
            // The adapter == null check makes setup run only once. Later Loaded values, even with
            // new data, do not rebuild the list.
            if (it is Resource.Loaded && it.data.isNotEmpty() && adapter == null) {
                dataProvider = CollectionDataProvider(ServiceLocator.getInstance().serviceManager.primaryService, it.data, collection, true)
                viewAdapter = OnlineStoriesAdapter(dataProvider!!, ArticlePreviewLayoutManager(context, 0, 0), this, context.resources.getString(R.string.latest_news))
                val isTablet: Boolean = GlobalConfiguration.isTablet()
                val column = TypedValue()
                // With resolveRefs true, column.data holds the integer count itself.
                context.resources.getValue(R.integer.rss_column_count, column, true)
                // On phones the decoration is told 1 column, while the grid below always uses
                // column.data spans. The spanSizeLookup gets isTablet to size items to match. For
                // example, with a resource value of 2 on a phone, the decoration gets 1 and the
                // GridLayoutManager 2.
                val columnCount = if (isTablet) column.data else 1
                addItemDecoration(HomeFeedItemDecoration(columnCount, viewAdapter!!.fixedCellsBeforeArticles))
                layoutManager = GridLayoutManager(context, column.data).apply {
                    spanSizeLookup = getSpanSizeLookup(isTablet, viewAdapter!!, column.data)
                }
                // The adapter is attached last, after the decoration and layout manager are in
                // place. Once set, it stops the guard above from running setup again.
                adapter = viewAdapter
            }
            // Errors are checked on their own, so each Error emission shows a toast even after the
            // list has loaded.
            if (it is Resource.Error) {
                networkError()
            }
        })
    }

    override fun setLastArticleDisplayed(flowBlockListView: FlowBlockListView?, currentArticle: Article?) {}

    override fun showArticle(article: Article?, topImage: Image?) {
        // The data provider is passed so the article view can draw on the same stories. The
        // trailing lambda, when the navigation controller invokes it, pushes preloaded provider
        // data into this list's adapter.
        ServiceLocator.getInstance().navigationController.openArticleView(activity.dialogRouter, article, topImage, dataProvider, null, null, null) {
            addPreloadedDataFromProvider()
        }
    }

    private fun addPreloadedDataFromProvider() {
        // Does nothing if bind has not built the adapter yet.
        viewAdapter?.addPreloadedDataFromProvider(0)
    }

    /**
     * This and the other empty overrides below make those flow actions no-ops in this view.
     */
    override fun showRadio(article: Article?) {
    }

    override fun showSimilar(article: Article?) {
    }

    override fun showContextMenu(pageSet: PageSet?, anchor: View?) {
    }

    override fun showContextMenu(mArticle: Article?, anchor: View?) {
    }

    override fun showTranslationDialog() {
    }

    override fun resetHistory(mode: ArticleHtmlController.Mode?) {
    }

    override fun back() {
    }

    override fun showEditInterests() {
    }

    override fun addNewOpinion() {
    }

    override fun showOpinionTrend(opinionTrend: String?) {
    }

    override fun showOpinionUserFeed(opinion: Opinion?, leader: SimpleUserProfile?) {
    }

    override fun requestAuthorization() {
        ServiceLocator.getInstance().navigationController.openAuthorization(activity.dialogRouter, false, false, null)
    }

    override fun showFullContextMenu(article: Article?, anchor: View?) {
        val service = ServiceLocator.getInstance().serviceManager.primaryService
        // Without a primary service, or with one that cannot bookmark, the user is sent to
        // authorization instead and nothing is bookmarked.
        if (service == null || !service.canBookmark()) {
            ServiceLocator.getInstance().navigationController.openAuthorization(activity.dialogRouter, false, false, null)
            return
        }

        // A null article does nothing.
        article?.let {
            // The list row is refreshed from the callback passed to quickBookmarkArticle, on
            // success and on error. After an error a network toast is also shown.
            service.quickBookmarkArticle(article) {
                refreshBookmarkedArticlesList(article)
            }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        refreshBookmarkedArticlesList(article)
                    }, {
                        refreshBookmarkedArticlesList(article)
                        networkError()
                    })
        }
    }

    private fun networkError() {
        Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Redraws the row for the given article. If its view holder is on screen it is rebound in
     * place. Otherwise the adapter is told the item changed. For example, an article at position 5
     * with a visible FlowItemViewHolder is rebound directly, and one scrolled away gets
     * notifyItemChanged(5).
     */
    private fun refreshBookmarkedArticlesList(article: Article?) {
        viewAdapter?.let { adapter ->
            article?.let { article ->
                val pos = adapter.getArticlePosition(article)
                // Only positions from 1 up to itemCount - 1 are refreshed, so position 0 and any
                // negative lookup result are skipped.
                if (pos > 0 && pos < adapter.itemCount) {
                    (findViewHolderForAdapterPosition(pos) as? FlowItemViewHolder<*>)?.let {
                        adapter.onBindViewHolder(it, pos)
                    } ?: run {
                        adapter.notifyItemChanged(pos)
                    }
                }
            }
        }
    }

    override fun onSectionHeaderLabelPressed(type: SectionHeaderBlock.SectionType, view: View, cid: String?, title: String?, latestIssueDate: Date?) {
    }

    override fun onSectionHeaderImagePressed(type: SectionHeaderBlock.SectionType, view: View) {
        // Only the RSS header image reacts. Every other section type is ignored.
        when (type) {
            SectionHeaderBlock.SectionType.RSS -> {
                onRSSMenuPresed(view)
            }
            else -> {
            }
        }
    }

    private fun onRSSMenuPresed(view: View) {
        showCollections(view, cid)
    }

    private fun showCollections(view: View, cid: String) {
        // The cid travels under the "COLLECTIONS_CID" key. The request code comes from
        // PublicationDetailsViewController so the result can be matched there.
        val bundle = Bundle()
        bundle.putString("COLLECTIONS_CID", cid)
        ServiceLocator.getInstance().navigationController.openCollections(view, activity.dialogRouter, bundle, PublicationDetailsViewController.getCollectionsRequestCode())
    }

    override fun requestPostComment(article: Article?, comment: Comment?) {
    }

    override fun openNewspaper(newspaperInfo: NewspaperInfo?, openOnReady: Boolean) {
    }

    override fun showSection(section: HomeFeedSection?) {
    }

    override fun showOnboarding(onlyAddInterests: Boolean) {
    }

    override fun showUser(profileName: String?) {
    }

    override fun showOpinion(opinion: Opinion?) {
    }

    override fun showCreatePost() {
    }

    override fun removeOnboardingFinishedBanner() {
    }

    override fun requestCoverImagePhoto() {
    }

    override fun requestCoverImage() {
    }

    override fun showArticleComments(article: Article?, postId: String?) {
    }

    override fun createOpinion() {
    }

    override fun showMonitor(dataProvider: AbstractDataProvider?) {
    }

    override fun showEditFavouritePublications() {
    }

    override fun openPublicationCategory(category: Category?) {
    }

    /**
     * This listener overload shares the name with the private showCollections above but takes
     * other arguments, and it does nothing.
     */
    override fun showCollections(profile: String?, collections: MutableList<Collection>?, collection: Collection?) {
    }
}
