/*
 * Forwards navigation and UI requests from the reading flow to a wrapped FlowListener, passing
 * every argument through unchanged, including nulls. Each method overridden here makes exactly one
 * call to the same method on listener and adds no logic, so the wrapper behaves like the listener
 * it holds. Because the class and its methods are open, a subclass can override only the requests
 * it wants to intercept or alter. The rest keep plain forwarding, and an override can still call
 * super to reach the wrapped listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.view.View

import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.opinion.Opinion
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

/**
 * The wrapped listener is fixed at construction and exposed as a public val, so callers and
 * subclasses can reach the target directly; the wrapper keeps no state of its own.
 */
open class FlowListenerWrapper(val listener: FlowListener) : FlowListener {
    override fun back() {
        listener.back()
    }

    /**
     * The blink flag is not interpreted here; it reaches the wrapped listener as given.
     */
    override fun openNewspaper(info: NewspaperInfo?, blink: Boolean) {
        listener.openNewspaper(info, blink)
    }
    override fun openPublicationCategory(category: Category?) {
        listener.openPublicationCategory(category)
    }
    override fun setLastArticleDisplayed(listView: FlowBlockListView?, article: Article?) {
        listener.setLastArticleDisplayed(listView, article)
    }

    override fun showMonitor(feed: AbstractDataProvider?) {
        listener.showMonitor(feed)
    }

    override fun showSection(aSection: HomeFeedSection?) {
        listener.showSection(aSection)
    }

    override fun showArticle(article: Article?, topImage: Image?) {
        listener.showArticle(article, topImage)
    }

    override fun showRadio(article: Article?) {
        listener.showRadio(article)
    }

    override fun showTranslationDialog() {
        listener.showTranslationDialog()
    }

    override fun showSimilar(article: Article?) {
        listener.showSimilar(article)
    }

    /**
     * A null centerOnCommentUuid is passed on as null; the wrapper does no lookup of the comment.
     */
    override fun showArticleComments(article: Article?, centerOnCommentUuid: String?) {
        listener.showArticleComments(article, centerOnCommentUuid)
    }

    override fun requestAuthorization() {
        listener.requestAuthorization()
    }

    override fun showOnboarding(onlyAddInterests: Boolean) {
        listener.showOnboarding(onlyAddInterests)
    }

    override fun removeOnboardingFinishedBanner() {
        listener.removeOnboardingFinishedBanner()
    }

    override fun resetHistory(mode: ArticleHtmlController.Mode?) {
        listener.resetHistory(mode)
    }


    override fun showFullContextMenu(article: Article?, anchor: View?) {
        listener.showFullContextMenu(article, anchor)
    }

    /**
     * Two showContextMenu overloads exist, one taking an Article and one a PageSet; Kotlin picks
     * between them by the static type of the first argument, and each forwards to the matching
     * overload on listener.
     */
    override fun showContextMenu(article: Article?, anchor: View?) {
        listener.showContextMenu(article, anchor)
    }

    override fun showContextMenu(pageSet: PageSet?, anchor: View?) {
        listener.showContextMenu(pageSet, anchor)
    }

    override fun requestPostComment(parent: Article?, comment: Comment?) {
        listener.requestPostComment(parent, comment)
    }

    override fun requestCoverImagePhoto() {
        listener.requestCoverImagePhoto()
    }

    override fun requestCoverImage() {
        listener.requestCoverImage()
    }

    /**
     * The wrapper passes the collections list on as the same instance without copying it, so
     * changes the receiver makes to it are visible to the caller.
     */
    override fun showCollections(selectedTab: String?, collections: MutableList<Collection>?, selectedCollection: Collection?) {
        listener.showCollections(selectedTab, collections, selectedCollection)
    }

    override fun showUser(userEmailAddress: String?) {
        listener.showUser(userEmailAddress)
    }

    override fun showEditFavouritePublications() {
        listener.showEditFavouritePublications()
    }

    override fun showEditInterests() {
        listener.showEditInterests()
    }

    override fun showOpinion(opinion: Opinion?) {
        listener.showOpinion(opinion)
    }

    override fun showOpinionTrend(trendId: String?) {
        listener.showOpinionTrend(trendId)
    }

    override fun showOpinionUserFeed(o: Opinion?, user: SimpleUserProfile?) {
        listener.showOpinionUserFeed(o, user)
    }

    override fun showCreatePost() {
        listener.showCreatePost()
    }

    override fun createOpinion() {
        listener.createOpinion()
    }

    override fun addNewOpinion() {
        listener.addNewOpinion()
    }
}
