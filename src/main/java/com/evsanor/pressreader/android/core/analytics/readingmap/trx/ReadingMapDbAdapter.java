/*
 * Stores reading-map messages, each a type code and a text, in a SQLite table and hands them back
 * as a cursor. Every method fetches the database from ServiceLocator on each call, so none holds a
 * connection; insert() and delete() do nothing when no database is available.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;

/**
 * The reading statistics kept while the device is offline, sent later by ReadingMapService.
 */
public class ReadingMapDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "reading_map";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Columns.TYPE + " INTEGER NOT NULL,"
            + Columns.MESSAGE + " TEXT NOT NULL"
            + ");";

    public static final class Columns {
        public static final String ID = "_id";
        public static final String TYPE = "type";
        public static final String MESSAGE = "message";
    }

    private static SQLiteDatabase db() {
        return ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
    }

    public static Cursor getData() {
        return getEntities(db(), TABLE_NAME, null, null, null, Columns.ID);
    }

    /**
     * A null message is skipped before touching the table, since the message column is NOT NULL.
     */
    public static void insert(int type, String message) {
        SQLiteDatabase db = db();
        if (db == null || message == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Columns.TYPE, type);
        values.put(Columns.MESSAGE, message);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            // A failed insert is logged and dropped, so a statistic can be lost without the caller
            // knowing.
            Timber.e("ReadingMapDbAdapter", "Storing statistics failed", e);
        }
    }

    public static void delete() {
        SQLiteDatabase db = db();
        if (db != null) {
            // With no where-clause every row is removed, whatever its type.
            db.delete(TABLE_NAME, null, null);
        }
    }
}
