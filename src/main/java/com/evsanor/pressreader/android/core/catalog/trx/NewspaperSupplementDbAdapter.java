/*
 * Records which newspapers, identified by cid, are supplements of which parent newspapers within a
 * service, one row per (service, cid, parent cid). insertItems bulk-inserts the links from one
 * supplement to many parents, insertItem adds a single link, and deleteAll clears one service.
 * Every method works on the database passed in, and the class does not extend BaseDbAdapter.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

public class NewspaperSupplementDbAdapter {

    static public final String TABLE_NAME = "newspaper_supplement";
    /**
     * All three columns together form the primary key. A cid may have several parents, but the
     * same link cannot be stored twice.
     */
    static public final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.CID + " TEXT NOT NULL,"
            + Columns.PARENT_CID + " TEXT,"

            + "CONSTRAINT primary_key_constraint PRIMARY KEY (" + Columns.SERVICE_ID + "," + Columns.CID + ", " + Columns.PARENT_CID + " )"
            + ");";

    static public final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX newspaper_supplement_idx_by_service_id ON newspaper_supplement(service_id);",
            "CREATE INDEX newspaper_supplement_idx_by_cid ON newspaper_supplement(cid);",
            "CREATE INDEX newspaper_supplement_idx_by_parent_cid ON newspaper_supplement(parent_cid);",

    };


    static public final class Columns {
        static public final String SERVICE_ID = "service_id";
        public static final String PARENT_CID = "parent_cid";
        public static final String CID = "cid";
    }

    /**
     * Inserts one row per parent cid, each with the same cid and serviceId, so an empty collection
     * inserts nothing. The helper is closed in finally, and insert errors reach the caller.
     */
    static public void insertItems(SQLiteDatabase db, String cid, long serviceId, Collection<String> parentCids) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);

        final int columnServiceIndex = insertHelper.getColumnIndex(Columns.SERVICE_ID);
        final int columnPcidIndex = insertHelper.getColumnIndex(Columns.PARENT_CID);
        final int columnCidIndex = insertHelper.getColumnIndex(Columns.CID);

        try {
            for (String parentCid : parentCids) {
                insertHelper.prepareForInsert();

                insertHelper.bind(columnServiceIndex, serviceId);
                insertHelper.bind(columnPcidIndex, parentCid);
                insertHelper.bind(columnCidIndex, cid);

                insertHelper.execute();
            }
        } finally {
            insertHelper.close();
        }
    }

    /**
     * Adds a single link. A failed insert, such as one for a link that already exists, adds no row
     * and is not reported to the caller.
     */
    public static void insertItem(SQLiteDatabase db, long serviceId, String parentCid, String cid) {
        ContentValues values = new ContentValues();

        values.put(Columns.CID, cid);
        values.put(Columns.PARENT_CID, parentCid);
        values.put(Columns.SERVICE_ID, serviceId);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void deleteAll(SQLiteDatabase db, long serviceId) {
        // Deletes every link of the service, with serviceId joined into the clause as a number.
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
    }
}
