/*
 * A bookmark collection, built by the ALL and READ_LATER factories for the system entries, by
 * createCollection for a known id, by createLocalCollection for one made offline, and by parse for
 * server or cached JSON. Identity rests on the id alone: equals and hashCode ignore name, type and
 * counts, so a renamed collection keeps its place in a set.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * A bookmark collection of the user. Type 1 is a system collection ("all", "read later"), type 2
 * a collection the user made, type 3 one shared with the user. A collection made offline has no
 * server id yet, only its offline id.
 */
public class Collection {
    public static final String ALL_ID = "all";
    public static final String READ_LATER_ID = "read-later";
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_SHARED = 3;

    private String mId;
    private String mName;
    /**
     * The constructor, createCollection and createLocalCollection keep this type; only the system
     * factories and parse set another.
     */
    private int mType = TYPE_USER;
    private boolean mIsPublic;
    private int mCount;
    private boolean mBookmarkAssigned;
    /**
     * -1 means no offline id. Only createLocalCollection and the offline_id key set a real one.
     */
    private long mOfflineId = -1;
    private int mPosition;
    private boolean mChecked;

    public Collection(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Collection ALL() {
        Collection c = new Collection(ALL_ID, "All");
        c.mType = TYPE_SYSTEM;
        return c;
    }

    public static Collection READ_LATER() {
        Collection c = new Collection(READ_LATER_ID, "Read later");
        c.mType = TYPE_SYSTEM;
        return c;
    }

    public static Collection createCollection(String id) {
        return new Collection(id, null);
    }

    public static Collection createCollection(String id, String name) {
        return new Collection(id, name);
    }

    /**
     * A collection made while offline: its id is the offline id until the server gives one.
     */
    public static Collection createLocalCollection(long offlineId, String name, boolean isPublic) {
        // The id is the offline id as text; for example, offline id 42 gives id "42".
        Collection c = new Collection(String.valueOf(offlineId), name);
        c.mOfflineId = offlineId;
        c.mIsPublic = isPublic;
        return c;
    }

    /**
     * Keys id, name, type, isPublic, count (or articlesCount), isBookmarkAssigned and offline_id.
     */
    public static Collection parse(JsonObject json) {
        // Each field tries the lower-case key before the capitalised one and defaults to null. A
        // collection parsed without an id equals no other.
        Collection c = new Collection(JsonHelper.getFromKeys(json, null, "id", "Id"),
                JsonHelper.getFromKeys(json, null, "name", "Name"));
        c.mType = JsonHelper.getFromKeys(json, TYPE_USER, TYPE_USER, "type", "Type");
        c.mIsPublic = JsonHelper.get(json, "isPublic", false);
        // The count may come under any of these keys and is 0 when none is present.
        c.mCount = JsonHelper.getFromKeys(json, 0, 0, "count", "articlesCount", "itemsCount");
        c.mBookmarkAssigned = JsonHelper.get(json, "isBookmarkAssigned", false);
        c.mOfflineId = JsonHelper.getFromKeys(json, -1L, -1L, "offline_id");
        return c;
    }

    /**
     * The keys that parse reads, so a collection written to the cache reads back the same.
     */
    public JsonObject toJson() {
        // Only count is written, never articlesCount, and position and checked are left out, so a
        // round trip through parse resets those two.
        JsonObject json = new JsonObject();
        json.addProperty("id", mId);
        json.addProperty("name", mName);
        json.addProperty("type", mType);
        json.addProperty("isPublic", mIsPublic);
        json.addProperty("count", mCount);
        json.addProperty("isBookmarkAssigned", mBookmarkAssigned);
        json.addProperty("offline_id", mOfflineId);
        return json;
    }

    /**
     * A null input gives an empty set, duplicate ids collapse into one entry, and a null id adds
     * null.
     */
    public static Set<String> extractIds(java.util.Collection<Collection> collections) {
        Set<String> ids = new HashSet<>();
        if (collections != null) {
            for (Collection c : collections) {
                ids.add(c.getId());
            }
        }
        return ids;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    public void setPublic(boolean isPublic) {
        mIsPublic = isPublic;
    }

    /**
     * The number of bookmarks, as shown beside the name.
     */
    public String getCount() {
        return String.valueOf(mCount);
    }

    public boolean isBookmarkAssigned() {
        return mBookmarkAssigned;
    }

    public void setBookmarkAssigned(boolean bookmarkAssigned) {
        mBookmarkAssigned = bookmarkAssigned;
    }

    public long getOfflineId() {
        return mOfflineId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isAll() {
        return ALL_ID.equals(mId);
    }

    /**
     * Like isAll, this compares only the id, so a parsed collection with id "all" counts whatever
     * its type.
     */
    public boolean isAllCollection() {
        return isAll();
    }

    public boolean isReadLater() {
        return READ_LATER_ID.equals(mId);
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, and a collection whose id is null equals nothing.
        return o instanceof Collection && mId != null && mId.equals(((Collection) o).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    @Override
    public String toString() {
        // With no name, the id is used: createCollection("abc") prints abc, and with neither value
        // it prints null.
        return mName != null ? mName : String.valueOf(mId);
    }
}
