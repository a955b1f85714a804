/*
 * Holds one queued request to create a collection, storing only the title and the public flag in
 * mData. No collection id exists yet, so the cursor constructor restores just the service, the
 * action id and the JSON. The getters read the title and flag straight from the JSON on each call.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class CreateCollectionAction extends OfflineAction {
    public static final String TITLE = "title";
    public static final String IS_PUBLIC = "is_public";

    /**
     * Both values go into mData and nothing is kept in separate fields, so both constructors leave
     * the object in the same shape.
     */
    public CreateCollectionAction(String title, boolean isPublic) {
        mData = new JsonHelper.JsonBuilder()
                .add(TITLE, title)
                .add(IS_PUBLIC, isPublic)
                .build();
    }

    public CreateCollectionAction(Cursor cursor) {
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
        // action_on_item is looked up but not read; everything this action needs is in
        // action_data.
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
    }

    public String getTitle() {
        // Reads the title from the JSON, passing "" as the fallback.
        return JsonHelper.get(mData, TITLE,"");
    }

    public boolean isPublic() {
        // Reads the flag from the JSON, passing false as the fallback.
        return JsonHelper.get(mData, IS_PUBLIC,false);
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/create_collection";
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String onItem() {
        // No item id exists for a collection that has not been created yet, so this returns the
        // same constant path as getAnalyticsPageView.
        return "/pressreader/offline/create_collection";
    }
}
