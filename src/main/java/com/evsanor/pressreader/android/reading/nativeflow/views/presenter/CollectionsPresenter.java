package com.evsanor.pressreader.android.reading.nativeflow.views.presenter;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collections;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.BookmarkCollectionsAdapter;
import com.google.gson.JsonElement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Drives the bookmark dialog: loads the user's collections (marking those the item is already
 * in), creates, edits and deletes collections, and saves the item into the chosen ones.
 */
public abstract class CollectionsPresenter {

    /**
     * "All" first, then the other system collections, the user's own, the shared ones; by name
     * within a group.
     */
    public static class CollectionComparator implements Comparator<Collection> {
        @Override
        public int compare(Collection a, Collection b) {
            if (a.isAll() != b.isAll()) {
                return a.isAll() ? -1 : 1;
            }
            if (a.getType() != b.getType()) {
                return Integer.compare(a.getType(), b.getType());
            }
            String na = a.getName() == null ? "" : a.getName();
            String nb = b.getName() == null ? "" : b.getName();
            return na.compareToIgnoreCase(nb);
        }
    }

    @Inject
    CollectionsDataService mCollectionsService;

    protected Service mService;
    protected JsonElement mCachedCollectionsData;
    protected Set<String> mBookmarkCollections;

    protected abstract BookmarkCollectionsAdapter createAdapter(List<Collection> collections);

    public abstract Completable saveToCollections(Set<Collection> selectedCollections);

    public abstract boolean isTheSameSelection(Set<Collection> selectedCollections);

    public abstract boolean secondarySaveCondition();

    /**
     * The user's collections ("all" left out), those holding the item marked as assigned. The
     * first call may use the collections handed in by the caller.
     */
    public Single<List<Collection>> loadCollections() {
        return loadCollections(false);
    }

    /**
     * As loadCollections(), with the "all" collection kept when includeAll.
     */
    public Single<List<Collection>> loadCollections(boolean includeAll) {
        Single<JsonElement> source;
        if (mCachedCollectionsData != null && mCachedCollectionsData.isJsonArray()) {
            source = Single.just(mCachedCollectionsData);
            mCachedCollectionsData = null;
        } else {
            source = mCollectionsService.getCollections(mService);
        }
        return source.map(json -> {
            List<Collection> collections = Collections.parse(json.isJsonArray() ? json.getAsJsonArray() : null, !includeAll);
            if (mBookmarkCollections != null) {
                for (Collection c : collections) {
                    if (mBookmarkCollections.contains(c.getId())) {
                        c.setBookmarkAssigned(true);
                    }
                }
            }
            return collections;
        });
    }

    /**
     * The same collections with the system ones (type 1) moved to the front, order kept otherwise.
     */
    public Single<List<Collection>> sortSystemFirst(Single<List<Collection>> collections) {
        return collections.map(list -> {
            List<Collection> sorted = new ArrayList<>();
            for (Collection c : list) {
                if (c.getType() == Collection.TYPE_SYSTEM) {
                    sorted.add(c);
                }
            }
            for (Collection c : list) {
                if (c.getType() != Collection.TYPE_SYSTEM) {
                    sorted.add(c);
                }
            }
            return sorted;
        });
    }

    public Single<BookmarkCollectionsAdapter> loadCollectionsAndCreateAdapter() {
        return loadCollections().map(this::createAdapter);
    }

    /**
     * Creates a collection (collection null) or renames and re-publishes the given one.
     */
    public Single<JsonElement> saveCollection(Collection collection, String name, boolean isPublic) {
        return collection == null
                ? mCollectionsService.createCollection(mService, name, isPublic)
                : mCollectionsService.editCollection(mService, collection, name, isPublic);
    }

    public Single<JsonElement> deleteCollection(Collection collection) {
        return mCollectionsService.deleteCollection(mService, collection);
    }
}
