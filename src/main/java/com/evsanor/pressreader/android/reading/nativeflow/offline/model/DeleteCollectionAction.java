/*
 * Holds one queued request to delete a collection identified by its id. The id is kept both as the
 * action's item and inside mData. A restored action takes it from the action_on_item column and
 * falls back to the primary service when the stored service id is unknown.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class DeleteCollectionAction extends OfflineAction {
    public static final String COLLECTION_ID = "collection_id";

    private String mCollectionId;

    /**
     * The collection id is written to mData as well as kept in the field, so the JSON copy
     * survives alongside the item column.
     */
    public DeleteCollectionAction(String collectionId){
        mCollectionId = collectionId;

        mData = new JsonHelper.JsonBuilder()
                .add(COLLECTION_ID, mCollectionId)
                .build();
    }

    public DeleteCollectionAction(Cursor cursor) {
        int serviceIdIndex = cursor.getColumnIndex("service_id");
        int actionIdIndex = cursor.getColumnIndex("action_id");
        int actionOnItemIndex = cursor.getColumnIndex("action_on_item");
        int actionDataIndex = cursor.getColumnIndex("action_data");

        // If the service with the stored id is no longer known, the primary service is used
        // instead.
        mService = ServiceLocator.getInstance().getServiceManager().getById(cursor.getLong(serviceIdIndex));
        if (mService == null) {
            mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        }

        mId = cursor.getLong(actionIdIndex);
        // The item column is the source of the collection id on restore; the JSON copy is parsed
        // but not read back into the field.
        mCollectionId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
    }

    @Override
    public String onItem() {
        return mCollectionId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/delete_collection";
    }

    @Override
    public int getType() {
        // Type code 6 identifies this action among the queued action kinds.
        return 6;
    }
}
