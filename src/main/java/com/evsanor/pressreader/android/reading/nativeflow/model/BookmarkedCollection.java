/*
 * Holds one bookmark collection read from JSON: its id, its creation date and a name set
 * afterwards. Static helpers join several collections' names for display and pick the earliest
 * creation date.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookmarkedCollection {
    private static SimpleDateFormat sOriginalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private String mCollectionId;
    private String mCreatedDateString;
    private Date mCreatedDate;
    private String mCollectionName;

    public BookmarkedCollection(JsonObject json) {
        mCollectionId = JsonHelper.getAsString(json, "id");
        // The date stays a raw string here; getCreatedDate parses it on first use.
        mCreatedDateString = JsonHelper.getAsString(json, "createdDate");
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    public Date getCreatedDate() {
        // Parses once and caches; a missing or unparseable string falls back to the current time,
        // which is then kept.
        if (null == mCreatedDate) {
            try {
                mCreatedDate = sOriginalFormat.parse(mCreatedDateString);
            } catch (Exception e) {
                mCreatedDate = new Date();
            }
        }
        return mCreatedDate;
    }

    public String getCollectionName() {
        return mCollectionName;
    }

    public void setCollectionName(String collectionName) {
        this.mCollectionName = collectionName;
    }

    public static String toString(java.util.Collection<BookmarkedCollection> collections) {
        String result = "";
        for (BookmarkedCollection item : collections) {
            // Collections with id channel are left out. For names A and B the loop builds A, B,
            // with a trailing comma and space, trimming leaves A, B, and the last comma is cut to
            // give A, B; with no items the result is empty.
            if (!item.getCollectionId().equals("channel")) {
                result = result + item.getCollectionName() + ", ";
            }
        }
        result = result.trim();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static Date findCreateDate(java.util.Collection<BookmarkedCollection> collections) {
        // Starts from now, so an empty input returns the current time and only dates earlier than
        // now replace it.
        Date result = new Date();
        for (BookmarkedCollection item : collections) {
            if (item.getCreatedDate().before(result)) {
                result = item.getCreatedDate();
            }
        }
        return result;
    }
}
