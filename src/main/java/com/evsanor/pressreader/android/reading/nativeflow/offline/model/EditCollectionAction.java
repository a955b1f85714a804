/*
 * Holds one queued edit of a collection's title and public flag. The new values go in mData, but
 * the collection id is kept only in a field and returned by onItem. A restored action can
 * therefore recover the id only from the row's action_on_item column.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class EditCollectionAction extends OfflineAction {
    public static final String TITLE = "title";
    public static final String IS_PUBLIC = "is_public";

    private String mCollectionId;

    /**
     * collectionId is not written to mData. If the row's item column is lost, the restored action
     * has no collection id.
     */
    public EditCollectionAction(String collectionId, String title, boolean isPublic) {
        mCollectionId = collectionId;

        mData = new JsonHelper.JsonBuilder()
                .add(TITLE, title)
                .add(IS_PUBLIC, isPublic)
                .build();
    }

    public EditCollectionAction(Cursor cursor) {
        int serviceIdIndex = cursor.getColumnIndex("service_id");
        int actionIdIndex = cursor.getColumnIndex("action_id");
        int actionOnItemIndex = cursor.getColumnIndex("action_on_item");
        int actionDataIndex = cursor.getColumnIndex("action_data");

        // A stored service id that no longer resolves falls back to the primary service.
        mService = ServiceLocator.getInstance().getServiceManager().getById(cursor.getLong(serviceIdIndex));
        if (mService == null) {
            mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        }

        mId = cursor.getLong(actionIdIndex);
        // This is the only place the collection id is recovered when the action is read back from
        // storage.
        mCollectionId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
    }

    public String getTitle() {
        // Reads the new title from the JSON, passing "" as the fallback.
        return JsonHelper.get(mData, TITLE,"");
    }

    public boolean isPublic() {
        // Reads the new public flag from the JSON, passing false as the fallback.
        return JsonHelper.get(mData, IS_PUBLIC,false);
    }

    @Override
    public String onItem() {
        return mCollectionId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/edit_collection";
    }

    @Override
    public int getType() {
        return 7;
    }
}
