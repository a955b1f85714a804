/*
 * Wraps the collection endpoints for listing, creating, editing and deleting user collections, and
 * for assigning articles or issue pages to them. Write requests send the JSON built by
 * serealizeCollections or createCollectionInfoString. Page bookmarks are delegated to
 * PageSetService, which creates a page set, reuses one, or edits it first; the layout's page sets
 * are then reloaded.
 */
package com.evsanor.pressreader.android.core.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.BookmarkDeletedEvent;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.net.URLEncoder;
import java.util.Set;

public class CollectionsService {

    /**
     * Only the "items" member is returned. Any request error becomes an empty JsonArray. A reply
     * without "items" maps to null, which RxJava turns into an error, so that case also yields an
     * empty JsonArray.
     */
    public static Single<JsonElement> getCollections(Service service, String userId, boolean isAuth) {
        return new JsonRequestHelper(service, "user/" + URLEncoder.encode(userId) + "/collections")
                .enablePrVerificationWithKey(isAuth)
                .get()
                .map(root -> root.getAsJsonObject().get("items"))
                .onErrorReturn(e -> new JsonArray());
    }

    public static Single<JsonElement> getCollections(Service service) {
        return new JsonRequestHelper(service, "collections/")
                .get()
                .map(root -> root.getAsJsonObject().get("items"))
                .onErrorReturn(e -> new JsonArray());
    }

    /**
     * longId is placed into the path without URL encoding.
     */
    public static Single<JsonElement> getArticleCollections(Service service, String longId) {
        return new JsonRequestHelper(service, String.format("v1/articles/%s/collections/", longId))
                .get();
    }

    public static Single<JsonElement> createCollection(Service service, String name, boolean isPublic) {
        return new JsonRequestHelper(service, "collections/")
                .setRequestBody(createCollectionInfoString(name, isPublic))
                .post();
    }

    public static Single<JsonElement> editCollection(Service service, String id, String name, boolean isPublic) {
        return new JsonRequestHelper(service, String.format("collections/%s/", id))
                .setRequestBody(createCollectionInfoString(name, isPublic))
                .put();
    }

    private static JsonObject createCollectionInfoString(String name, boolean isPublic) {
        JsonObject result = new JsonObject();
        result.addProperty("name", name);
        result.addProperty("isPublic", isPublic);
        return result;
    }

    public static Single<JsonElement> deleteCollection(Service service, String collectionId) {
        return new JsonRequestHelper(service, String.format("collections/%s/", collectionId))
                .delete();
    }

    /**
     * Pages are fixed at 18 items, with pageToken sent as startToken. String.valueOf turns a null
     * userId into the segment "null".
     */
    public static Single<JsonElement> getFeed(String userId, String collectionId, boolean isAuth, String pageToken) {
        return new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), "users/" + URLEncoder.encode(String.valueOf(userId)) + "/collections/" + URLEncoder.encode(collectionId) + "/items")
                .appendQueryParameter("useContentProxy", "true")
                .appendQueryParameter("startToken", pageToken)
                .appendQueryParameter("limit", "18")
                .enablePrVerificationWithKey(isAuth)
                .get();
    }

    /**
     * A null or empty set does not PUT an empty list; it deletes all of the article's collection
     * links instead.
     */
    public static Completable addToCollections(Service service, String longArticleId, Set<String> collectionsId) {
        if (collectionsId == null || collectionsId.isEmpty()) {
            return deleteArticleCollections(service, longArticleId);
        }

        return Completable.fromSingle(
                new JsonRequestHelper(service, String.format("v1/articles/%s/collections/", longArticleId))
                        .setRequestBody(serealizeCollections(collectionsId))
                        .put()
        );
    }

    /**
     * BookmarkDeletedEvent is posted only after the delete completes without error.
     */
    public static Completable deleteArticleCollections(Service service, String longArticleId) {
        return Completable.fromSingle(
                new JsonRequestHelper(service, String.format("v1/articles/%s/collections/", longArticleId))
                        .delete()
        ).doOnComplete(() -> RxBus.getDefault().postEvent(new BookmarkDeletedEvent(longArticleId)));
    }

    /**
     * With no page set given, the method looks one up from the issue's layout. If none exists, a
     * bookmark is created from issue.getId(), so issue must then be non-null. An existing set with
     * the same pages is bookmarked directly. A set with different pages is edited first and then
     * bookmarked.
     */
    public static Completable addToCollections(Service service, Issue issue, Set<Integer> pagesToBookmark, PageSet pageSet, Set<String> collectionsId) {
        JsonObject body = CollectionsService.serealizeCollections(collectionsId);

        final MyLibraryItem myLibraryItem = issue != null ? issue.getMyLibraryItem() : null;

        if (pageSet == null) {
            pageSet = myLibraryItem != null && myLibraryItem.getLayout() != null ? myLibraryItem.getLayout().getPageSet(pagesToBookmark) : null;
        }

        if (pageSet == null) {
            return PageSetService
                    .createBookmark(service, issue.getId(), pagesToBookmark, body)
                    .andThen(Completable.fromAction(() -> {
                        if (myLibraryItem != null) {
                            myLibraryItem.getLayout().loadPageSets();
                        }
                    }));
        } else if (pageSet.isTheSamePages(pagesToBookmark)) {
            Completable observable = PageSetService.createBookmark(service, pageSet.getId(), body);
            // Only an explicit empty set triggers the reload here; null does not.
            if (collectionsId != null && collectionsId.isEmpty()) {
                //reload All our bookmarks as we delete MyBookmarks
                observable = observable.andThen(Completable.fromAction(() -> {
                    if (myLibraryItem != null) {
                        myLibraryItem.getLayout().loadPageSets();
                    }
                }));
            }
            return observable;
        } else {
            // Effectively final copy so the lambda below can capture the page set.
            final PageSet finalPageSet = pageSet;
            return PageSetService
                    .editPageSet(service, pageSet.getId(), pagesToBookmark)
                    .andThen(PageSetService.createBookmark(service, pageSet.getId(), body))
                    .andThen(Completable.fromAction(() -> {
                        if (myLibraryItem != null) {
                            myLibraryItem.getLayout().loadPageSets();
                        } else {
                            // Without a library item there is no layout to reload, so the page
                            // set's own page list is rebuilt from the requested pages.
                            finalPageSet.rebuildPages(pagesToBookmark);
                        }
                    }));
        }
    }

    /**
     * A null or empty set gives {"collections":[]}. The set {"a","b"} gives
     * {"collections":[{"id":"a"},{"id":"b"}]}, in the set's iteration order.
     */
    public static JsonObject serealizeCollections(Set<String> collectionsId) {
        JsonObject content = new JsonObject();

        if (collectionsId != null && collectionsId.size() > 0) {
            JsonArray collectionsArray = new JsonArray();
            JsonObject collectionElement = null;

            for (String id : collectionsId) {
                collectionElement = new JsonObject();
                collectionElement.addProperty("id", id);
                collectionsArray.add(collectionElement);
            }
            content.add("collections", collectionsArray);
        } else {
            content.add("collections", new JsonArray());
        }
        return content;
    }
}
