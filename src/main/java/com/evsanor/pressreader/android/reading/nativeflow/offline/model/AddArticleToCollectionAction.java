/*
 * Holds one queued request to add an article to a set of collections. The first constructor is
 * used when the user acts: it sorts the collections into server ids and locally assigned offline
 * ids and stores both as comma-joined strings in the inherited mData JSON. The cursor constructor
 * rebuilds the same action from a stored row, and the getters split the strings back into sets.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AddArticleToCollectionAction extends OfflineAction {
    public static final String ARTICLE_ID = "article_id";
    public static final String COLLECTIONS = "collections";
    public static final String OFFLINE_COLLECTIONS = "offline_collections";

    private String mArticleId;

    /**
     * Every collection lands in exactly one of the two lists, chosen by whether it carries an
     * offline id.
     */
    public AddArticleToCollectionAction(String articleId, Set<Collection> collections) {
        mArticleId = articleId;

        Set<String> collectionIds = new HashSet<>();
        Set<String> offlineCollectionsIds = new HashSet<>();

        for (Collection collection : collections) {
            // An offline id of -1 marks a collection that already has a server id. Any other value
            // marks a collection created offline, which is tracked by that local number instead.
            if (collection.getOfflineId() != -1L) {
                offlineCollectionsIds.add(String.valueOf(collection.getOfflineId()));
            } else {
                collectionIds.add(collection.getId());
            }
        }

        // For a server collection "abc" and an offline collection with id 12, this stores
        // collections="abc" and offline_collections="12". Join order follows HashSet iteration, so
        // it is not fixed.
        mData = new JsonHelper.JsonBuilder()
                .add(ARTICLE_ID, articleId)
                .add(COLLECTIONS, TextUtils.join(",", collectionIds))
                .add(OFFLINE_COLLECTIONS, TextUtils.join(",", offlineCollectionsIds))
                .build();
    }

    /**
     * Rebuilds a queued action from a row that has the service_id, action_id, action_on_item and
     * action_data columns; the article id comes from action_on_item.
     */
    public AddArticleToCollectionAction(Cursor cursor) {
        int serviceIdIndex = cursor.getColumnIndex("service_id");
        int actionIdIndex = cursor.getColumnIndex("action_id");
        int actionTypeIndex = cursor.getColumnIndex("action_type");
        int actionOnItemIndex = cursor.getColumnIndex("action_on_item");
        int actionDataIndex = cursor.getColumnIndex("action_data");

        // If the stored service id no longer matches a known service, the action is replayed
        // against the primary service.
        mService = ServiceLocator.getInstance().getServiceManager().getById(cursor.getLong(serviceIdIndex));
        if (mService == null) {
            mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        }

        mId = cursor.getLong(actionIdIndex);
        mArticleId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
    }

    /**
     * Splitting an empty stored string yields one empty element, so with no server collections
     * this returns a set holding just "".
     */
    public Set<String> getCollections() {
        String idsString = mData.get(COLLECTIONS).getAsString();
        return new HashSet<>(Arrays.asList(idsString.split(",")));
    }

    public Set<String> getOfflineCollections() {
        String idsString = mData.get(OFFLINE_COLLECTIONS).getAsString();
        return new HashSet<>(Arrays.asList(idsString.split(",")));
    }

    @Override
    public String onItem() {
        return mArticleId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/add_article_to_collection";
    }

    @Override
    public int getType() {
        // Type code for this action; the nine action classes in this package return distinct codes
        // 0 through 8.
        return 5;
    }
}
