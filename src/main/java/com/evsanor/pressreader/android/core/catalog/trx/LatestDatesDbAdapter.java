/*
 * Stores, for each newspaper of a service, its latest issue date, its layout, expunge and issue
 * versions, and its preview size. insert replaces the whole set for one service: inside one
 * transaction it deletes that service's rows through deleteAll and then inserts one row per
 * newspaper. The class has only static members, and its private constructor stops it from being
 * instantiated from outside.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.List;

public class LatestDatesDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "newspapers_latest_date";

    /**
     * There is no primary key, so repeated rows are accepted. issue_date holds the millisecond
     * value from Date.getTime.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INT NOT NULL,"
            + Columns.CID + " TEXT NOT NULL,"
            + Columns.DATE + " INT NOT NULL,"
            + Columns.LAYOUT_VERSION + " INTEGER,"
            + Columns.EXPUNGE_VERSION + " TEXT,"
            + Columns.ISSUE_VERSION + " INTEGER,"
            + Columns.WIDTH + " INT,"
            + Columns.HEIGHT + " INT"
            + ");";

    public static final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX newspapers_latest_date_idx_by_cid ON newspapers_latest_date(cid);",

    };


    public static final class Columns {
        static public final String CID = "CID";
        static public final String SERVICE_ID = "service_id";
        static public final String DATE = "issue_date";

        public static final String LAYOUT_VERSION = "layout_version";
        public static final String EXPUNGE_VERSION = "expunge_version";
        public static final String ISSUE_VERSION = "issue_version";
        static public final String WIDTH = "width";
        static public final String HEIGHT = "height";
    }


    private LatestDatesDbAdapter() {

    }


    /**
     * Replaces the rows of serviceId with the given list. A null or empty list returns before the
     * database is touched, so the existing rows stay. Each row takes its service id from the
     * newspaper's getServiceId, not from serviceId, so a newspaper of another service is stored
     * under that other id and is not covered by this call's delete.
     */
    public static void insert(List<Newspaper> newspapers, long serviceId) {

        if (newspapers == null || newspapers.isEmpty())
            return;

        //make updates atomic if possible

        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();

        try {
            // The delete and all the inserts share one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // remain.
            db.beginTransaction();

            // deleteAll catches its own exceptions, so a failed delete does not stop the inserts.
            deleteAll(db, serviceId);

            DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);

            try {

                final int columnServiceIndex = insertHelper.getColumnIndex(Columns.SERVICE_ID);
                final int columnIdIndex = insertHelper.getColumnIndex(Columns.CID);
                final int columnDateIndex = insertHelper.getColumnIndex(Columns.DATE);
                final int columnLayoutVersionIndcex = insertHelper.getColumnIndex(Columns.LAYOUT_VERSION);
                final int columnExpungeVersionIndex = insertHelper.getColumnIndex(Columns.EXPUNGE_VERSION);
                final int columnIssueVersionIndex = insertHelper.getColumnIndex(Columns.ISSUE_VERSION);
                final int columnMaxWidthIndex = insertHelper.getColumnIndex(Columns.WIDTH);
                final int columnMaxHeightIndex = insertHelper.getColumnIndex(Columns.HEIGHT);

                for (Newspaper np : newspapers) {
                    insertHelper.prepareForInsert();

                    insertHelper.bind(columnServiceIndex, np.getServiceId());
                    insertHelper.bind(columnIdIndex, np.getCid());

                    // A newspaper whose getMaxIssueDate is null throws here, and that rolls back
                    // the whole batch.
                    insertHelper.bind(columnDateIndex, np.getMaxIssueDate().getTime());

                    insertHelper.bind(columnLayoutVersionIndcex, np.mLayoutVersion);
                    insertHelper.bind(columnExpungeVersionIndex, np.mExpungeVersion);
                    insertHelper.bind(columnIssueVersionIndex, np.mIssueVersion);


                    insertHelper.bind(columnMaxWidthIndex, np.getPreviewWidth());
                    insertHelper.bind(columnMaxHeightIndex, np.getPreviewHeight());

                    insertHelper.execute();
                }
            } finally {
                // The helper is closed before the transaction is marked successful, both after
                // success and after a failed insert.
                insertHelper.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Exceptions are printed and not rethrown, so the caller cannot tell whether the
            // replace took effect.
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every row of one service and prints and swallows any error. insert calls it inside
     * its transaction.
     */
    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        try {
            db.delete(TABLE_NAME, Columns.SERVICE_ID + "=?", new String[]{String.valueOf(serviceId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
