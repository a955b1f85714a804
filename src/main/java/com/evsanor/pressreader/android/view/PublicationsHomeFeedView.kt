/*
 * Specializes the home feed for publications: the adapter it builds is a
 * PublicationsHomeFlowAdapter, and the listener it hands out wraps the original one. The wrapper
 * forwards nearly every event unchanged. The exceptions are a tap on a section header label, which
 * opens an issues list filtered to the adapter's newspapers; a tap on the header image, which is
 * dropped; and removal of the onboarding banner, which also removes the matching cell from this
 * view. The label handler reads mAdapter back as a PublicationsHomeFlowAdapter, so it relies on
 * createAdapter having built that adapter.
 */
package com.evsanor.pressreader.android.view

import android.view.View
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.opinion.Opinion
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.ExtendedFlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.HomeFlowAdapter
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController
import java.util.Date

class PublicationsHomeFeedView(
        smartFlowView: NativeSmartFlow?,
        listener: FlowListener?,
        pdf: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager?
) : HomeFeedView(smartFlowView, listener, pdf, articlePreviewLayoutManager) {

    override fun createAdapter(
            provider: DataProvider?,
            listener: FlowListener?,
            controller: PdfDocumentController?,
            manager: ArticlePreviewLayoutManager?,
            mode: ArticleHtmlController.Mode?,
            loadDataOnInit: Boolean?,
            onComplete: Runnable?
    ): HomeFlowAdapter {
        // provider, listener and loadDataOnInit are forced non-null with !!, so a null in any of
        // them throws here; controller, manager, mode and onComplete pass through as they are.
        return createPublicationsAdapter(provider!!, listener!!, controller, manager, mode, loadDataOnInit!!, onComplete)
    }

    /**
     * Each member of ExtendedFlowListener needs an override in this object, so a method added to
     * that interface must also be forwarded here.
     */
    override fun createHomeFeedAdapterListener(originalListener: FlowListener): ExtendedFlowListener {
        return object : ExtendedFlowListener {
            override fun setLastArticleDisplayed(flowBlockListView: FlowBlockListView?, currentArticle: Article?) {
                originalListener.setLastArticleDisplayed(flowBlockListView, currentArticle)
            }

            override fun showArticleComments(article: Article?, postId: String?) {
                originalListener.showArticleComments(article, postId)
            }

            override fun openNewspaper(newspaperInfo: NewspaperInfo?, openOnReady: Boolean) {
                originalListener.openNewspaper(newspaperInfo, openOnReady)
            }

            override fun showTranslationDialog() {
                originalListener.showTranslationDialog()
            }

            override fun showSimilar(article: Article?) {
                originalListener.showSimilar(article)
            }

            override fun requestCoverImage() {
                originalListener.requestCoverImage()
            }

            override fun showOpinionTrend(opinionTrend: String?) {
                originalListener.showOpinionTrend(opinionTrend)
            }

            override fun showOpinionUserFeed(opinion: Opinion?, leader: SimpleUserProfile?) {
                originalListener.showOpinionUserFeed(opinion, leader)
            }

            override fun showUser(profileName: String?) {
                originalListener.showUser(profileName)
            }

            override fun showOpinion(opinion: Opinion?) {
                originalListener.showOpinion(opinion)
            }

            override fun createOpinion() {
                originalListener.createOpinion()
            }

            override fun showMonitor(dataProvider: AbstractDataProvider?) {
                originalListener.showMonitor(dataProvider)
            }

            override fun showEditInterests() {
                originalListener.showEditInterests()
            }

            override fun showEditFavouritePublications() {
                originalListener.showEditFavouritePublications()
            }

            override fun openPublicationCategory(category: Category) {
                originalListener.openPublicationCategory(category)
            }

            /**
             * All arguments, including the tapped section's cid and title, are ignored; the filter
             * covers every newspaper the adapter holds at the moment of the tap.
             */
            override fun onSectionHeaderLabelPressed(
                    type: SectionHeaderBlock.SectionType,
                    view: View,
                    cid: String?,
                    title: String?,
                    latestIssueDate: Date?
            ) {
                // Without a primary service the tap does nothing.
                val service = ServiceLocator.getInstance().getServiceManager().primaryService
                if (service != null) {
                    // Throws if mAdapter is null or of another type; createAdapter in this class
                    // returns a PublicationsHomeFlowAdapter.
                    val adapter = mAdapter as PublicationsHomeFlowAdapter
                    val publications = adapter.newspapers
                    val filter = adapter.getFilter(service)
                    // The cid list of the filter returned for this service is replaced, not
                    // merged: with three newspapers it holds exactly their three cids, in the
                    // adapter's order and including any repeats.
                    filter.cidList = publications.map { it.cid }
                    // With no newspapers in the adapter the list is empty and no issues screen is
                    // opened.
                    if (filter.cidList.isNotEmpty()) {
                        // The issues screen is opened through the dialog router obtained from this
                        // view's context.
                        ServiceLocator.getInstance().navigationController.openPublicationsIssues(
                                NavigationController.getConductorDialogRouter(this@PublicationsHomeFeedView.context),
                                filter
                        )
                    }
                }
            }

            /**
             * Left empty, so image taps on a section header never reach the original listener.
             */
            override fun onSectionHeaderImagePressed(type: SectionHeaderBlock.SectionType, view: View) {

            }

            override fun showArticle(article: Article?, topImage: Image?) {
                originalListener.showArticle(article, topImage)
            }

            override fun showFullContextMenu(article: Article?, anchor: View?) {
                originalListener.showFullContextMenu(article, anchor)
            }

            override fun showSection(section: HomeFeedSection?) {
                originalListener.showSection(section)
            }

            override fun showCollections(profile: String?, collections: MutableList<Collection>?, collection: Collection?) {
                originalListener.showCollections(profile, collections, collection)
            }

            override fun showRadio(article: Article?) {
                originalListener.showRadio(article)
            }

            override fun resetHistory(mode: ArticleHtmlController.Mode?) {
                originalListener.resetHistory(mode)
            }

            override fun addNewOpinion() {
                originalListener.addNewOpinion()
            }

            override fun back() {
                originalListener.back()
            }

            override fun showCreatePost() {
                originalListener.showCreatePost()
            }

            override fun requestCoverImagePhoto() {
                originalListener.requestCoverImagePhoto()
            }

            override fun requestPostComment(article: Article?, comment: Comment?) {
                originalListener.requestPostComment(article, comment)
            }

            override fun showOnboarding(onlyAddInterests: Boolean) {
                originalListener.showOnboarding(onlyAddInterests)
            }

            override fun showContextMenu(article: Article?, anchor: View?) {
                originalListener.showContextMenu(article, anchor)
            }

            override fun showContextMenu(pageSet: PageSet?, anchor: View?) {
                originalListener.showContextMenu(pageSet, anchor)
            }

            override fun removeOnboardingFinishedBanner() {
                originalListener.removeOnboardingFinishedBanner()
                // After the original listener is notified, the banner's cell is also removed from
                // this feed view itself.
                this@PublicationsHomeFeedView.removeOnboardingFinishedCell()
            }

            override fun requestAuthorization() {
                originalListener.requestAuthorization()
            }
        }
    }

    /**
     * Takes the arguments createAdapter has already forced to non-null; changing the adapter type
     * built here would break the cast in onSectionHeaderLabelPressed.
     */
    private fun createPublicationsAdapter(provider: DataProvider,
                      listener: FlowListener,
                      pdf: PdfDocumentController?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager?,
                      mode: ArticleHtmlController.Mode?,
                      loadDataOnInit: Boolean,
                      onComplete: Runnable?): HomeFlowAdapter {

        return PublicationsHomeFlowAdapter(provider, listener, pdf, articlePreviewLayoutManager, mode, loadDataOnInit, onComplete)
    }
}
