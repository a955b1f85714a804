/*
 * Shared static helpers read from the app's SQLite database and time each query. getCount builds a
 * COUNT statement and runs it through getRaw, which takes the database from the service locator.
 * getEntities runs a structured query on a database the caller passes in. Both query helpers catch
 * exceptions and return null when the query fails, and they log a warning with the SQL and its
 * arguments when a query takes longer than MAX_EXECUTE_TIME. A cursor returned by getRaw or
 * getEntities belongs to the caller, who must close it.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.Arrays;

public abstract class BaseDbAdapter {

    /**
     * Slow-query threshold in milliseconds: a query that takes 101 ms is logged, and one that
     * takes exactly 100 ms is not.
     */
    private static final long MAX_EXECUTE_TIME = 100;

    /**
     * Counts the rows of tableName that match the optional where clause, filling its ?
     * placeholders from params. Returns 0 when there is no database, when the query throws or when
     * the cursor has no row.
     */
    static public int getCount(String tableName, String where,String[] params) {
        int count = 0;

        Cursor cnt = null;
        try {
            StringBuilder strQuery = new StringBuilder();
            strQuery.append("SELECT COUNT(1) FROM ");

            strQuery.append(tableName);

            // A null or empty clause counts the whole table.
            if (!TextUtils.isEmpty(where)) {
                strQuery.append(" WHERE ");
                strQuery.append(where);
            }
            cnt = getRaw(strQuery.toString(), params);
            if (cnt != null && cnt.moveToFirst()) {
                count = cnt.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here because only the single count value is read from it.
            if (cnt != null) {
                cnt.close();
            }
        }

        return count;
    }

    static public Cursor getRaw(String query, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        long started = System.currentTimeMillis();

        // A null database makes the method return null instead of throwing, so callers must check
        // the result.
        db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();

        if (db == null)
            return null;

        try {
            cursor = db.rawQuery(query, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The time is checked in finally, so a query that throws is still reported if it was
            // slow.
            long executionTime = System.currentTimeMillis() - started;
            if (executionTime > MAX_EXECUTE_TIME) {
                Timber.w("SQL QUERY", "Took: " + executionTime + "ms\n" + query + "\nParams: " + Arrays.toString(selectionArgs));
            }
        }
        return cursor;
    }

    /**
     * Works like getRaw but calls SQLiteDatabase.query with no GROUP BY or HAVING. It returns null
     * when db is null or when the query throws.
     */
    static protected Cursor getEntities(SQLiteDatabase db, String table, String[] columns, String where, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        long started = System.currentTimeMillis();

        if (db == null)
            return null;

        try {
            cursor = db.query(table, columns, where, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long executionTime = System.currentTimeMillis() - started;
            if (executionTime > MAX_EXECUTE_TIME) {
                Timber.w("SQL QUERY", "Took: " + executionTime + "ms\n from " + table + " where " + where + "\nParams: " + Arrays.toString(selectionArgs));
            }
        }

        return cursor;
    }
}
