/*
 * Bookmarks or unbookmarks an article in the read-later collection, first locally and then on the
 * server, and tells whether the current user may bookmark at all. The local toggle and
 * updateViewAction run as soon as quickBookmarkArticle is called. The returned Completable then
 * loads the article's server collections, writes the opposite state back, brings the local fields
 * in line and posts an ArticleBookmarkEvent. On failure the local change is reversed.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.events.ArticleBookmarkEvent
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.UUID

/**
 * Toggles the `article` in the default read-later collection
 * The receiver is the service used for the collections requests.
 * @param article The article to bookmark.
 * @param updateViewAction Called after the local bookmark state changes, so views can
 * show the new state.
 */
fun Service.quickBookmarkArticle(article: Article, updateViewAction : ()->Unit): Completable {
    val service = this

    val collectionElement = Collection.READ_LATER()
    val collectionsDataService = com.evsanor.pressreader.android.di.ServiceLocator.getInstance().collectionsDataService

    // A non-empty bookmarkId or any local collection counts as bookmarked and is cleared; only an
    // article with neither gains the read-later id.
    if (article.bookmarkId.isNullOrEmpty()) {
        if (article.collections.isNotEmpty()) {
            article.apply {
                collections.clear()
                bookmarkId = null
            }
        }else {
            article.collections.add(collectionElement.id)
        }
    } else {
        article.apply {
            collections.clear()
            bookmarkId = null
        }
    }

    updateViewAction()

    return collectionsDataService.getArticleCollections(service, article.baseLongArticleId)
            .map{
                val collections: MutableSet<Collection> = mutableSetOf()

                val obj = it.asJsonObject
                val ar = obj.getAsJsonArray("collections")
                article.parseCollections(ar)


                // The decision uses the server collections just parsed: if any exist the target
                // set stays empty, removing the article, otherwise it holds read-later.
                if (article.hasCollections()){
                    collections.clear()
                }
                else {
                    collections.add(collectionElement)
                }


                // The write is awaited inside map, so the event below is posted only after it
                // completes.
                collectionsDataService.addToCollections(service, article, collections).blockingAwait()

                if (collections.isEmpty()){
                    article.apply {
                        this.collections.clear()
                        bookmarkId = null
                    }
                }else {
                    article.collections.add(collectionElement.id)
                }

                com.evsanor.pressreader.android.di.ServiceLocator.getInstance().analyticsTracker.PR_Bookmark_Changed(article, "added")
                RxBus.getDefault().postEvent(ArticleBookmarkEvent(article))

            }
            .ignoreElement()
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // Flips the local state back; doOnError does not swallow the error, so subscribers
                // still receive it.
                if (article.collections.isNotEmpty()){
                    article.apply {
                        collections.clear()
                        bookmarkId = null
                    }
                }else {
                    article.collections.add(collectionElement.id)
                    article.bookmarkId = UUID.randomUUID().toString()
                }
            }
}

/**
 * True for registered users or when the OEM parameters mark the app as free.
 */
fun Service.canBookmark(): Boolean {
    return isRegisteredUser ||  com.evsanor.pressreader.android.di.ServiceLocator.getInstance().appConfiguration.oemParams.isFreeApp
}
