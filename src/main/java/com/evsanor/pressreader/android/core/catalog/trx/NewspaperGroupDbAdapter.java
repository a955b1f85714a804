/*
 * Stores named newspaper groups per service. Each group has a minimum item count and a list of
 * CIDs kept as a JSON text column. insert writes one group to the shared database from the service
 * locator, load turns a query cursor back into groups and closes it, and deleteAll removes every
 * group of one service. The CID list goes through Gson both ways: toJson when writing and fromJson
 * into a List when reading.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.catalog.NewspaperGroup;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NewspaperGroupDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "newspaper_group";
    /**
     * There is no key or unique constraint, so inserting the same group twice stores two rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER, "
            + Columns.NAME + " TEXT, "
            + Columns.MIN_ITEMS + " INTEGER, "
            + Columns.CIDS + " TEXT)";

    public static final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
            "CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);",
    };

    @Inject
    public NewspaperGroupDbAdapter() {
    }

    static public void deleteAll(SQLiteDatabase db, long serviceId) {
        // serviceId is joined into the where clause as a number, not bound as an argument.
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
    }

    public void insert(NewspaperGroup group) {

        ContentValues values = new ContentValues();

        values.put(Columns.SERVICE_ID, group.serviceId);
        values.put(Columns.MIN_ITEMS, group.minItems);
        values.put(Columns.NAME, group.name);
        // For example, cids a and b are stored as the text ["a","b"]. A new Gson is created on
        // each call.
        values.put(Columns.CIDS, new Gson().toJson(group.cids));

        // The row id returned by insert is ignored, so a failed insert goes unnoticed.
        ServiceLocator.getInstance().getDatabaseHelper().getDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Reads every remaining row from the cursor's current position and closes the cursor in all
     * cases, so the caller must not use it afterwards. A null cursor gives an empty list. A row
     * whose cids column is null or empty, or decodes to an empty list such as "[]", is left out.
     */
    public List<NewspaperGroup> load(Cursor cursor) {

        List<NewspaperGroup> groups = new ArrayList<>();

        try {
            if (cursor != null) {
                int columnIndexServiceId = cursor.getColumnIndex(Columns.SERVICE_ID);
                int columnIndexMinItems = cursor.getColumnIndex(Columns.MIN_ITEMS);
                int columnIndexName = cursor.getColumnIndex(Columns.NAME);
                int columnIndexCids = cursor.getColumnIndex(Columns.CIDS);

                while (cursor.moveToNext()) {
                    NewspaperGroup group = new NewspaperGroup();
                    group.serviceId = cursor.getLong(columnIndexServiceId);
                    group.minItems = cursor.getInt(columnIndexMinItems);
                    group.name = cursor.getString(columnIndexName);

                    String json = cursor.getString(columnIndexCids);
                    if (!TextUtils.isEmpty(json)) {
                        // The value is decoded as a raw List, so a JSON array of strings comes
                        // back as a list of strings.
                        group.cids = new Gson().fromJson(json, List.class);
                        if (group.cids != null && !group.cids.isEmpty()) {
                            groups.add(group);
                        }
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return groups;
    }

    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String NAME = "name";
        public static final String MIN_ITEMS = "min_items";
        public static final String CIDS = "cids";
    }
}
