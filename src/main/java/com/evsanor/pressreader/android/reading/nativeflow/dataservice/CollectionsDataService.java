/*
 * Adds an offline path to the collections network calls. With a network, each call goes to
 * CollectionsService; without one, changes are queued as offline actions and applied to a local
 * JSON cache so they show at once. The main cache file holds a JSON array of collection objects
 * and is rewritten after successful list fetches and after every offline create, edit or delete.
 * Offline create, edit and delete all read that file, so a fetch must have written it first. Cache
 * files named with a per-id prefix add a max-age check.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.AddArticleToCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.CreateCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.DeleteCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.EditCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.OfflineAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CollectionsDataService {

    /**
     * Name of the main cache file in the app's private files directory. It holds the JSON array
     * that every offline edit reads and rewrites.
     */
    private static final String COLLECTIONS_DATA_CACHE = "collections_cache";
    /**
     * Prefix for per-request cache files; the collection id is appended, so each id has its own
     * file and expiry.
     */
    private static final String COLLECTIONS_TEMPORARY_DATA_CACHE = "collections_temporary_cache_";

    @Inject
    public CollectionsDataService() {
        // Each time a primary service is added, its collections are fetched on the IO scheduler
        // and written to the main cache. This means offline reads usually find a file.
        RxBus.getDefault().observerFor(ServiceAdded.class)
                .filter(event -> event.getService().isPrimary())
                .observeOn(Schedulers.io())
                .subscribe(event -> {
                    // The empty success handler is intended: the result is used only by the
                    // doAfterSuccess write.
                    CollectionsService.getCollections(event.getService())
                            .doAfterSuccess(this::saveCollections)
                            .subscribe(json -> {
                            }, throwable -> {
                                // A failed fetch leaves the existing cache as it is.
                            });
                });
    }

    public Completable removeFromCollections(Service service, Article article) {
        // Unlike adding, removal has no offline branch and always goes through CollectionsService.
        return CollectionsService.deleteArticleCollections(service, article.getBaseLongArticleId());
    }

    public Completable addToCollections(Service service, Article article, Set<Collection> collections) {
        // Online, only the collection ids are sent. Offline, storeOfflineAction merges with any
        // matching queued action, and the returned action id is dropped.
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return CollectionsService.addToCollections(service, article.getBaseLongArticleId(), Collection.extractIds(collections));
        } else {
            return storeOfflineAction(service, new AddArticleToCollectionAction(article.getBaseLongArticleId(), collections))
                    .toCompletable();
        }
    }

    public Single<JsonElement> deleteCollection(final Service service, final Collection collection) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return CollectionsService.deleteCollection(service, collection.getId());
        } else {
            return Single.fromCallable(() -> {
                // An offline id other than -1 marks a collection created offline and not yet sent,
                // so removing its queued action is enough. Otherwise a delete for the server id is
                // queued. Both branches use the primary service, not the service argument.
                if (collection.getOfflineId() != -1)
                    OfflineActionDbAdapter.delete(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), collection.getOfflineId());
                else
                    OfflineActionsDataProvider.insertAndTrack(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), new DeleteCollectionAction(collection.getId()));

                // Removes the matched object from the cached array and rewrites the file; the
                // Single emits the whole remaining array.
                return doActionOnCollection(collection, JsonArray::remove);
            });
        }
    }

    public Single<JsonElement> getCollections(final Service service, final String collectionId, final long maxAge, final boolean isArticleCount) {
        final String cacheName = COLLECTIONS_TEMPORARY_DATA_CACHE + collectionId;
        // A maxAge of 0 turns caching off: the file is neither read nor written. Example: with
        // maxAge 60000, a file written 30 s ago is served; one written 90 s ago is deleted by
        // isCacheValid, refetched and written again.
        final boolean isSave = maxAge != 0;

        if (isSave && isCacheValid(cacheName, maxAge)) {
            return loadCollectionsFromCache(cacheName);
        } else {
            return CollectionsService.getCollections(service, collectionId, isArticleCount)
                    .doAfterSuccess(json -> {
                        if (isSave)
                            saveCollections(json, cacheName);
                    });
        }
    }

    /**
     * This shares the main cache with getCollections(Service), so whichever list succeeded last is
     * what offline reads return. Offline, the file is read without an existence check.
     */
    public Single<JsonElement> getCurrentUserCollections(final Service service, final String userId) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return CollectionsService.getCollections(service, userId, false)
                    .doAfterSuccess(this::saveCollections);
        } else {
            return loadCollectionsFromCache(COLLECTIONS_DATA_CACHE);
        }
    }

    public Single<JsonElement> getCollections(final Service service) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return CollectionsService.getCollections(service)
                    .doAfterSuccess(this::saveCollections);
        } else if (isCacheExists()) {
            return loadCollectionsFromCache(COLLECTIONS_DATA_CACHE);
        } else {
            // An empty JSON array keeps the result the same shape as a real list when there is
            // neither network nor cache.
            return Single.just(new JsonHelper.JsonArrayBuilder(new ArrayList<>()).build());
        }
    }

    public Single<JsonElement> getArticleCollections(Service service, String articleId) {
        // No offline branch and no caching.
        return CollectionsService.getArticleCollections(service, articleId);
    }

    public Single<JsonElement> createCollection(Service service, String name, boolean isPublic) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return CollectionsService.createCollection(service, name, isPublic);
        } else {
            // The id of the stored action becomes the local collection's offline id. Its JSON is
            // appended to the cached array, and the whole array is emitted, not just the new
            // collection as the online branch returns.
            return storeOfflineAction(service, new CreateCollectionAction(name, isPublic))
                    .map(offlineId -> Collection.createLocalCollection(offlineId, name, isPublic))
                    .map(collection -> {
                        JsonParser parser = new JsonParser();
                        Context context = ServiceLocator.getInstance().getContext();
                        // The action is already queued at this point, so a failing cache read here
                        // leaves it queued.
                        StringBuilder stringBuilder = FileUtil.readStream(context.openFileInput(COLLECTIONS_DATA_CACHE));
                        JsonElement jsonElement = parser.parse(stringBuilder.toString());
                        jsonElement.getAsJsonArray().add(collection.toJson());
                        saveCollections(jsonElement);
                        return jsonElement;
                    });
        }
    }

    public Single<JsonElement> editCollection(Service service, Collection collection, String name, boolean isPublic) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return CollectionsService.editCollection(service, collection.getId(), name, isPublic);
        } else {
            EditCollectionAction action = new EditCollectionAction(collection.getId(), name, isPublic);
            Completable completable;
            // For a collection created offline, the edit is written onto its existing queued
            // action by offline id. Otherwise an edit action is stored, merging with any matching
            // earlier one.
            if (collection.getOfflineId() != -1)
                completable = Completable.fromAction(() -> OfflineActionsDataProvider.updateDataAndTrack(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), action, collection.getOfflineId()));
            else
                completable = storeOfflineAction(service, action).toCompletable();

            // The cache is patched only after the queue write completes, setting name and isPublic
            // on the matched object.
            return completable
                    .andThen(Single.fromCallable(() -> doActionOnCollection(collection, (array, e) -> {
                        JsonObject colObj = e.getAsJsonObject();
                        colObj.addProperty("name", name);
                        colObj.addProperty("isPublic", isPublic);
                    })));
        }
    }

    /**
     * Reads the main cache, finds the target collection, applies the action to the array, and
     * rewrites the file. An empty or null server id means the collection exists only locally, so
     * it is matched by "offline_id" rather than "id". If nothing matches, the file is left
     * untouched and the unchanged array is returned.
     */
    private JsonArray doActionOnCollection(Collection collection, BiConsumer<JsonArray, JsonElement> action) throws Exception {
        Context context = ServiceLocator.getInstance().getContext();
        JsonParser parser = new JsonParser();

        StringBuilder stringBuilder = FileUtil.readStream(context.openFileInput(COLLECTIONS_DATA_CACHE));
        JsonArray array = parser.parse(stringBuilder.toString()).getAsJsonArray();

        int index;
        JsonElement element = null;
        boolean isOfflineOperation = TextUtils.isEmpty(collection.getId());
        // A linear scan that stops at the first match, so with duplicate keys only the first
        // object is changed.
        for (index = 0; index < array.size(); index++) {
            JsonElement e = array.get(index);
            if (isOfflineOperation
                    ? collection.getOfflineId() == JsonHelper.getAsLong(e.getAsJsonObject(), "offline_id")
                    : collection.getId().equals(JsonHelper.getAsString(e.getAsJsonObject(), "id"))) {
                element = e;
                break;
            }
        }

        if (element != null) {
            action.accept(array, element);
            // Without this write-back, the change would exist only in the in-memory array.
            saveCollections(array);
        }

        return array;
    }

    /**
     * Decides between inserting a new queued action and updating a matching one. The lookup runs
     * when this method is called, but the insert or update runs only on subscription. The Single
     * emits the Long returned by the data provider.
     */
    private Single<Long> storeOfflineAction(Service service, OfflineAction action) {
        Cursor cursor = OfflineActionDbAdapter.load(service, action);
        Long actionId = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a missing column; that case is treated like no
                // existing action.
                int idx = cursor.getColumnIndex("action_id");
                if (idx >= 0) actionId = cursor.getLong(idx);
            }
            // Only the first row is used, and the cursor is closed before the deferred write.
            cursor.close();
        }

        Long finalActionId = actionId;
        return Single.fromCallable(() -> {
            if (finalActionId == null) {
                return OfflineActionsDataProvider.insertAndTrack(service, action);
            } else {
                return OfflineActionsDataProvider.updateAndTrack(service, action, finalActionId);
            }
        });
    }

    /**
     * The file is read and parsed only on subscription. A missing file or bad JSON becomes an
     * error of the Single.
     */
    private Single<JsonElement> loadCollectionsFromCache(final String cacheName) {
        return Single.fromCallable(() -> {
            Context context = ServiceLocator.getInstance().getContext();
            JsonParser parser = new JsonParser();

            StringBuilder stringBuilder = FileUtil.readStream(context.openFileInput(cacheName));
            return parser.parse(stringBuilder.toString());
        });
    }

    private void saveCollections(JsonElement jsonElement) throws IOException {
        saveCollections(jsonElement, COLLECTIONS_DATA_CACHE);
    }

    /**
     * MODE_PRIVATE replaces the whole file with the element's JSON text.
     */
    private void saveCollections(JsonElement jsonElement, String cacheName) throws IOException {
        Context context = ServiceLocator.getInstance().getContext();
        FileOutputStream outputStream = context.openFileOutput(cacheName, Context.MODE_PRIVATE);
        outputStream.write(jsonElement.toString().getBytes());
        outputStream.close();
    }

    public static boolean isCacheExists() {
        return isCacheValid(COLLECTIONS_DATA_CACHE, 0);
    }

    /**
     * maxAge is in milliseconds and is compared with the file's last-modified time; 0 accepts any
     * existing file. Example: modified at 1000, maxAge 500, now 1600: 1500 > 1600 is false, so the
     * file is deleted and false is returned. A later isCacheExists for that name then also returns
     * false.
     */
    public static boolean isCacheValid(String cacheName, long maxAge) {
        File file = ServiceLocator.getInstance().getContext().getFileStreamPath(cacheName);
        if (file.exists()) {
            if (maxAge == 0 || file.lastModified() + maxAge > new Date().getTime()) {
                return true;
            }
            // expired cache is removed
            file.delete();
        }
        return false;
    }
}
