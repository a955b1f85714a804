package com.evsanor.pressreader.android.reading.nativeflow.offline.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.OfflineAction;

/**
 * Stores offline actions per service in SQLite. Each row is keyed by an autoincrement id and is
 * looked up by service id, action type and on-item key.
 */
public class OfflineActionDbAdapter extends BaseDbAdapter {
    /**
     * Value returned when an action could not be stored or found.
     */
    public static final int DEFAULT_ERROR_ID = -1;

    /**
     * Table of offline actions.
     */
    public static final String TABLE_NAME = "offline_actions";
    /**
     * AUTOINCREMENT keeps ids from being reused after deletes. No constraint stops two rows from
     * sharing the same service, type and on-item values.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Columns.TYPE + " INTEGER NOT NULL,"
            + Columns.ON_ITEM + " TEXT,"
            + Columns.DATA + " TEXT NOT NULL);";
    private static final String TAG = "OfflineActionDbAdapter";

    /**
     * Insert single offline action
     *
     * @param action the action object
     * @return the row_id of created row, or -1 if an error occurred.
     */
    public static long insert(Service service, OfflineAction action) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return -1;

        ContentValues contentValues = createContentValues(service, action);
        long rowId = -1;
        try {
            rowId = db.insert(TABLE_NAME, null, contentValues);
        } catch (SQLiteException sqlE) {
            Timber.e(TAG, "Inserting action for item " + action.onItem() + " into DB failed", sqlE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Create the offline action content values from the object
     *
     * @param action the object to use.
     * @return OfflineAction content values.
     */
    protected static ContentValues createContentValues(Service service, OfflineAction action) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.SERVICE_ID, Long.valueOf(service.getId()));
        contentValues.put(Columns.TYPE, action.getType());
        contentValues.put(Columns.ON_ITEM, action.onItem());
        contentValues.put(Columns.DATA, action.getActionData());
        return contentValues;
    }

    /**
     * Check if a row with the same {@link Columns#SERVICE_ID}, {@link Columns#TYPE} and {@link Columns#ON_ITEM} columns values exists in the offline actions table.
     *
     * @param action an offline action instance
     * @return the row id from the existing record, or -1 meaning that there is no such record.
     */
    public static long find(Service service, OfflineAction action) {
        final String query = String.format("select %s from %s where %s=? and %s=? and %s=? limit 1",
                Columns.ID, TABLE_NAME,
                Columns.SERVICE_ID, Columns.TYPE, Columns.ON_ITEM);
        Cursor cursor = getRaw(query, new String[]{String.valueOf(service.getId()), String.valueOf(action.getType()), action.onItem()});
        if (cursor == null) return -1;
        try {
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndex(Columns.ID);
                if (columnIndex >= 0) {
                    return cursor.getLong(columnIndex);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even on the early return of the found
            // id.
            cursor.close();
        }
        return -1;
    }

    /**
     * Find the single action for the service, type and onItem combination.
     *
     * @param service the service data
     * @param action  the action to lookup for
     * @return the cursor of at most one offline action.
     */
    public static Cursor load(Service service, OfflineAction action) {
        final String query = String.format("select * from %s where %s=? and %s=? and %s=? limit 1",
                TABLE_NAME, Columns.SERVICE_ID,
                Columns.TYPE, Columns.ON_ITEM);
        return getRaw(query, new String[]{String.valueOf(service.getId()), String.valueOf(action.getType()), action.onItem()});
    }

    /**
     * Find the actions using the passed filters.
     *
     * @param service the service data
     * @param type    the action type to lookup for
     * @return the cursor of one or more offline actions.
     */
    public static Cursor load(Service service, int type) {
        final String query = String.format("select * from %s where %s=? and %s=?",
                TABLE_NAME, Columns.SERVICE_ID,
                Columns.TYPE);
        return getRaw(query, new String[]{String.valueOf(service.getId()), String.valueOf(type)});
    }

    /**
     * Find the actions using the passed filters.
     *
     * @param service   the service data.
     * @param type      the type to lookup for
     * @param onItemKey the key of item where the action was invoked.
     * @return the cursor of one or more offline actions.
     */
    public static Cursor load(Service service, int type, String onItemKey) {
        final String query = String.format("select * from %s where %s=? and %s=? and %s=?",
                TABLE_NAME, Columns.SERVICE_ID,
                Columns.TYPE, Columns.ON_ITEM);
        return getRaw(query, new String[]{String.valueOf(service.getId()), String.valueOf(type), onItemKey});
    }

    /**
     * Remove the offline action using it's unique identifier.
     *
     * @param id identifier of the action to remove.
     */
    public static void delete(Service service, long id) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return;
        try {
            db.delete(TABLE_NAME, Columns.ID + "=? and " + Columns.SERVICE_ID + "=?", new String[]{String.valueOf(id), String.valueOf(service.getId())});
        } catch (SQLiteException sqlE) {
            Timber.e(TAG, "Deleting action with id = " + id + " from DB failed", sqlE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove all offline actions of the given type.
     *
     * @param type type of the actions to remove.
     */
    public static void delete(Service service, int type) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return;
        try {
            db.delete(TABLE_NAME, Columns.TYPE + "=? and " + Columns.SERVICE_ID + "=?", new String[]{String.valueOf(type), String.valueOf(service.getId())});
        } catch (SQLiteException sqlE) {
            Timber.e(TAG, "Deleting offline actions of type " + type + " from DB failed", sqlE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update offline action object.
     *
     * @param action the object with updated values.
     * @param id     the id of updated object.
     * @return the number of affected rows, or -1 if an error occurred.
     */
    public static long update(Service service, OfflineAction action, long id) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return -1;
        ContentValues contentValues = createContentValues(service, action);
        int rowsAffected;
        try {
            rowsAffected = db.update(TABLE_NAME, contentValues, Columns.ID + "=" + id, null);
        } catch (SQLiteException sqlE) {
            Timber.e(TAG, "Updating action for item " + action.onItem() + " into DB failed", sqlE);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return rowsAffected;
    }

    /**
     * Replaces only the data column of the row with this id and leaves service, type and on-item
     * untouched. Returns the affected row count, or -1 on a missing database or an exception.
     */
    public static long updateData(Service service, OfflineAction action, long id) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return -1;

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.DATA, action.getActionData());

        int rowsAffected;
        try {
            rowsAffected = db.update(TABLE_NAME, contentValues, Columns.ID + "=" + id, null);
        } catch (SQLiteException sqlE) {
            Timber.e(TAG, "Updating action for item " + action.onItem() + " into DB failed", sqlE);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return rowsAffected;
    }


    public static final class Columns {
        public static final String ID = "action_id";

        /**
         * The id of the service the action belongs to.
         */
        public static final String SERVICE_ID = "service_id";

        /**
         * The type of the action.
         */
        public static final String TYPE = "action_type";

        /**
         * The item that is associated with this action.
         */
        public static final String ON_ITEM = "action_on_item";

        /**
         * The data of the action.
         */
        public static final String DATA = "action_data";
    }
}
