/*
 * Keeps a per-service snapshot of recent items in one SQLite table: the schema strings create the
 * table and a cid index, and insert replaces a service's rows in one transaction. insert deletes
 * that service's rows first, then writes each item through an InsertHelper. If anything throws,
 * the exception is printed and the transaction ends without being marked successful, so the delete
 * is rolled back along with the inserts.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.RecentItem;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.List;

public class RecentItemsDbAdapter {

    // region TABLE NAME

    public static final String TABLE_NAME = "my_library_recent_orders";

    // endregion

    // region TABLE COLUMNS

    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String CID = "CID";
        public static final String DATE = "issue_date";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
    }

    // endregion

    // region SQL

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.DATE + " INT NOT NULL," +
                    Columns.CID + " TEXT NOT NULL," +
                    Columns.SERVICE_ID + " INT NOT NULL," +
                    Columns.WIDTH + " INT," +
                    Columns.HEIGHT + " INT" + ");";

    /**
     * SQLite column names are case-insensitive, so this index on cid covers the CID column.
     */
    public static final String[] CREATE_INDEXES = {
            "CREATE INDEX " + TABLE_NAME + "_idx_by_cid ON " + TABLE_NAME + "(cid);"
    };

    // endregion

    private RecentItemsDbAdapter() {
    }

    public static void insert(List<RecentItem> items, long serviceId) {

        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        try {
            db.beginTransaction();

            // deleteAll catches its own exceptions, so a failed delete does not stop the inserts
            // that follow.
            deleteAll(db, serviceId);

            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_NAME);

            try {
                // Column indexes are resolved once and reused for every row in the loop.
                final int COLUMN_SERVICE_ID = ih.getColumnIndex(Columns.SERVICE_ID);
                final int COLUMN_CID = ih.getColumnIndex(Columns.CID);
                final int COLUMN_DATE = ih.getColumnIndex(Columns.DATE);
                final int COLUMN_WIDTH = ih.getColumnIndex(Columns.WIDTH);
                final int COLUMN_HEIGHT = ih.getColumnIndex(Columns.HEIGHT);
                for (RecentItem item : items) {
                    ih.prepareForInsert();
                    // Each row takes its service id from the item itself, not from the serviceId
                    // argument used for the delete.
                    ih.bind(COLUMN_SERVICE_ID, item.getServiceId());
                    ih.bind(COLUMN_CID, item.getCID());
                    // The date is stored as epoch milliseconds; a null date throws here and rolls
                    // back the whole batch.
                    ih.bind(COLUMN_DATE, item.getDate().getTime());
                    ih.bind(COLUMN_WIDTH, item.getWidth());
                    ih.bind(COLUMN_HEIGHT, item.getHeight());
                    ih.execute();
                }

            } finally {
                ih.close();
            }


            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }


    }

    /**
     * Runs on the caller's database handle, so when called from insert it takes part in that
     * transaction.
     */
    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        try {
            db.delete(TABLE_NAME, Columns.SERVICE_ID + "=?", new String[]{String.valueOf(serviceId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
