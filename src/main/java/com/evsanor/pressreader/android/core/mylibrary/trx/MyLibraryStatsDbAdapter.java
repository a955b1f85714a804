/*
 * Records, per issue, when it was first opened and whether that opening has been reported, in the
 * my_library_stats table. insert adds an unreported row only when getItemOpenDate finds none for
 * the issue. markReported flips the issue's rows to reported, and deleteReported removes only rows
 * already marked, so a row must pass through markReported before it can be deleted. Open times are
 * stored as minute-precision text and parsed back with the same pattern.
 */
package com.evsanor.pressreader.android.core.mylibrary.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLibraryStatsDbAdapter extends BaseDbAdapter {
    private final static String TAG = "MyLibraryStatsDbAdapter";

    public static final String TABLE_NAME = "my_library_stats";

    public static final class Columns {
        public static final String ISSUE_ID = "issue_id";
        public static final String OPEN_TIME = "open_time";
        public static final String REPORTED = "reported";
    }

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            Columns.ISSUE_ID + " TEXT NOT NULL," +
            Columns.OPEN_TIME + " TEXT NOT NULL," +
            Columns.REPORTED + " INTEGER NOT NULL" +
            ");";

    /**
     * The index on issue_id serves the lookups, updates and deletes, each of which filters by
     * issue id.
     */
    public static final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX " + TABLE_NAME + "_idx_by_issue_id ON " + TABLE_NAME +
                    "(" + Columns.ISSUE_ID + ");",
    };

    /**
     * Private so the class is used only through its static methods.
     */
    private MyLibraryStatsDbAdapter() {

    }

    /**
     * Returns rows already reported; column 0 holds the issue id and column 1 the open time text.
     */
    public static Cursor getReportedItems() {
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        String[] columns = new String[]{Columns.ISSUE_ID, Columns.OPEN_TIME};
        return getEntities(db, TABLE_NAME, columns, "reported=1",
                null, null);
    }

    /**
     * Returns rows still waiting to be reported, with the same two columns as getReportedItems.
     */
    public static Cursor getUnreportedItems() {
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        String[] columns = new String[]{Columns.ISSUE_ID, Columns.OPEN_TIME};
        return getEntities(db, TABLE_NAME, columns, "reported=0",
                null, null);
    }

    /**
     * Returns the parsed open time of the first row for the issue. Returns null when the cursor is
     * null or empty, or when reading or parsing throws; the exception is printed, not rethrown.
     * The cursor is closed in every case. Seconds are not stored, so a time saved as 14:05 comes
     * back as 14:05:00.
     */
    public static Date getItemOpenDate(String issueId) {
        Date itemOpenDate = null;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{Columns.OPEN_TIME};

            cursor = getEntities(
                    ServiceLocator.getInstance().getDatabaseHelper().getDatabase(),
                    TABLE_NAME,
                    columns,
                    Columns.ISSUE_ID + "=?",
                    new String[]{issueId},
                    null
            );

            if(cursor == null){
                return null;
            }

            if(cursor.getCount() == 0){
                return null;
            }

            if(cursor.moveToNext()) {
                String timeStr = cursor.getString(0);
                itemOpenDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return itemOpenDate;
    }

    /**
     * Returns -1 without writing when a row for the issue already exists, which keeps the first
     * open time for each issue. Otherwise returns the new rowid, or -1 on failure. New rows always
     * start unreported.
     */
    public static long insert(String issueId, Date date) {
        if(getItemOpenDate(issueId) != null){
            return -1;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.ISSUE_ID, issueId);
        initialValues.put(Columns.OPEN_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date));
        initialValues.put(Columns.REPORTED, 0);
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if(db == null) return -1;
        try {
            return db.insert(TABLE_NAME, null, initialValues);
        } catch(SQLiteException e){
            Timber.e(TAG,"Inserting statistics for issue " + issueId
                    + " into DB failed", e);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Removes only the issue's rows with reported=1; an unreported row survives this call.
     */
    public static void deleteReported(String issueId) {
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if(db == null) return;
        try {
            db.delete(TABLE_NAME, Columns.ISSUE_ID + "=? AND reported=1",
                    new String[]{issueId});
        } catch(SQLiteException e){
            Timber.e(TAG, "Deleting statistics for issue " + issueId
                    + " from DB failed", e);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every row for the issue as reported. The result is true whenever update completes,
     * even when no row matched, and false when the database is null or an exception is caught.
     */
    public static boolean markReported(String issueId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.REPORTED, 1);
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if(db == null) return false;
        try {
            return db.update(TABLE_NAME, initialValues,
                    Columns.ISSUE_ID + "=?", new String[]{issueId}) == -1 ? false : true;
        } catch(SQLiteException e){
            Timber.e(TAG, "Updating statistics for issue " + issueId
                    + " in DB failed", e);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
