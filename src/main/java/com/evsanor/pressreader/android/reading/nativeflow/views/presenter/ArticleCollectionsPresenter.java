/*
 * Saves an article's bookmark collections and keeps the in-memory Article in step with the result.
 * saveToCollections either removes the article from all collections or adds it to the chosen ones.
 * On completion it updates the article's collection list and posts an ArticleBookmarkEvent on the
 * RxBus. The returned Completable does no work until a caller subscribes to it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.ArticleBookmarkEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.BookmarkCollectionsAdapter;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Completable;

import java.util.List;
import java.util.Set;

public class ArticleCollectionsPresenter extends CollectionsPresenter {
    private Article mArticle;

    public ArticleCollectionsPresenter(Service service, Article article, JsonElement cachedCollectionsData, Set<String> selectedList) {
        ServiceLocator.getInstance().getServiceComponent().inject(this);
        this.mService = service;
        this.mArticle = article;
        this.mCachedCollectionsData = cachedCollectionsData;
        this.mBookmarkCollections = selectedList;
    }

    @Override
    protected BookmarkCollectionsAdapter createAdapter(List<Collection> collections) {
        return new BookmarkCollectionsAdapter(collections, null, null,
                null, false);
    }

    @Override
    public Completable saveToCollections(Set<Collection> selectedCollections) {
        // An empty selection means the article leaves every collection, so its local list is reset
        // to an empty JSON array instead of being fetched again.
        if (selectedCollections.isEmpty()) {
            return mCollectionsService.removeFromCollections(mService, mArticle)
                    .doOnComplete(() -> {
                        mArticle.parseCollections(new JsonArray());
                        RxBus.getDefault().postEvent(new ArticleBookmarkEvent(mArticle));
                    });
        } else {
            // After adding, the article's collections are fetched again rather than copied from
            // the selection, so the article holds what the service returned.
            return mCollectionsService.addToCollections(mService, mArticle, selectedCollections)
                    .doOnComplete(() -> {
                        ServiceLocator.getInstance().getAnalyticsTracker().PR_Bookmark_Changed(mArticle, "added");
                        loadArticleCollection();
                    });
        }
    }

    @Override
    public boolean isTheSameSelection(Set<Collection> selectedCollections) {
        return mArticle.isTheSameCollections(selectedCollections);
    }

    private void loadArticleCollection() {
        // Fire-and-forget: the request is subscribed here, and the event is posted only after the
        // "collections" array of the response object has been parsed into the article.
        mCollectionsService.getArticleCollections(mService, mArticle.getBaseLongArticleId())
                .doOnSuccess(articleCollectionInfo -> {
                    mArticle.parseCollections(articleCollectionInfo.getAsJsonObject().getAsJsonArray("collections"));

                    RxBus.getDefault().postEvent(new ArticleBookmarkEvent(mArticle));
                }).subscribe();
    }

    @Override
    public boolean secondarySaveCondition() {
        return true;
    }
}
