package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonObject;

/**
 * A user action made while offline, stored in the offline actions table and replayed when the
 * network is back. Its type and item key identify it; its data is kept as JSON text.
 */
public abstract class OfflineAction {
    protected long mId = -1;
    protected Service mService;
    protected JsonObject mData = new JsonObject();

    /**
     * The row id once stored, -1 before.
     */
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Service getService() {
        return mService;
    }

    public void setService(Service service) {
        mService = service;
    }

    public JsonObject getData() {
        return mData;
    }

    public String getActionData() {
        return mData == null ? null : mData.toString();
    }

    /**
     * The key of the item the action is on (article, comment or collection id).
     */
    public abstract String onItem();

    public abstract String getAnalyticsPageView();

    public abstract int getType();
}
