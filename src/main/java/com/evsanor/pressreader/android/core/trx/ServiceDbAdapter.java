/*
 * Persists Service records in the SQLite table "services", with each Service getter mapped to one
 * column named in Columns. Writes use the database that ServiceLocator supplies at call time,
 * while getServices reads from a database the caller passes in. Inserts match rows by name, and
 * updates and deletes match them by row id. Exceptions are printed rather than thrown: insert
 * reports them as -1 and the update methods report them as false.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;

public final class ServiceDbAdapter extends BaseDbAdapter {
    public static final String TABLE_NAME = "services";
    /**
     * Holds the table definition followed by a unique index on name. Because id is an INTEGER
     * PRIMARY KEY, SQLite treats it as an alias of ROWID, so the "ROWID = ?" clauses below match
     * against service.getId().
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT not null,display_name TEXT,client_name TEXT not null,url TEXT not null,application_url TEXT not null,user_name TEXT not null,activation_number TEXT not null," +
            "activation_type INTEGER not null,activation_id TEXT,online_view_url TEXT,logon_name TEXT,full_name TEXT," +
            "photo_url TEXT,account_number INTEGER,user_info TEXT);" +
            "CREATE UNIQUE INDEX idx_by_name ON services(name);";

    /**
     * Passes only the database and table name to the base helper and leaves the other four
     * arguments null.
     */
    public static Cursor getServices(SQLiteDatabase db) {
        return getEntities(db, TABLE_NAME, null, null, null, null);
    }

    /**
     * Replaces any stored row with the same name by a new row that includes display_name and
     * user_info, and returns the new row id, or -1 when an exception is caught.
     */
    public static long insert(Service service) {
        ContentValues data = new ContentValues();
        data.put(Columns.NAME, service.getName());
        data.put(Columns.DISPLAY_NAME, service.getDisplayName());
        data.put(Columns.CLIENT_NAME, service.getClientName());
        data.put(Columns.URL, service.getUrl());
        data.put(Columns.APPLICATION_URL, service.getApplicationUrl());
        data.put(Columns.USER_NAME, service.getUserName());
        data.put(Columns.ACTIVATION_NUMBER, service.getActivationNumber());
        // Stored as an integer flag: 1 for a registered user, 0 otherwise.
        data.put(Columns.ACTIVATION_TYPE, service.isRegisteredUser() ? 1 : 0);
        data.put(Columns.ACTIVATION_ID, service.getActivationId());
        data.put(Columns.ONLINE_VIEW_URL, service.getOnlineViewUrl());
        data.put(Columns.LOGON_NAME, service.getLogonName());
        data.put(Columns.FULL_NAME, service.getUserFullName());
        data.put(Columns.PROFILE_PHOTO_URL, service.getProfilePhotoUrl());
        data.put(Columns.ACCOUNT_NUMBER, service.getAccountNumber());
        // user_info is written only when user info exists; otherwise it is left out and stays NULL
        // in the new row.
        if (service.getUserInfo() != null) {
            data.put(Columns.USER_INFO, service.getUserInfo().toJson().toString());
        }
		try{
            // Deleting by name first keeps one row per name, so storing a service again produces a
            // fresh row with a new id and does not clash on the unique name index.
            ServiceLocator.getInstance().getDatabaseHelper().getDatabase().delete(TABLE_NAME, "name=?", new String[]{service.getName()});
            return ServiceLocator
                    .getInstance()
                    .getDatabaseHelper()
                    .getDatabase()
                    .insert(TABLE_NAME, null, data);
        }catch(Exception e){
            e.printStackTrace();
        }
        return -1l;
    }

    /**
     * Removes the row whose row id equals service.getId(), and does nothing when no database is
     * available.
     */
    public static void delete(Service service) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) {
            return;
        }
        try {
            // For example, a service with id 7 runs "ROWID=?" with the argument "7".
            db.delete(TABLE_NAME, "ROWID=?", new String[]{String.valueOf(service.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the row matched by service.getId() with the current field values. display_name and
     * user_info are not included, so their stored values stay unchanged, and user_info is changed
     * through updateUserProfile.
     */
    public static boolean update(Service service) {
        ContentValues data = new ContentValues();
        data.put(Columns.NAME, service.getName());
        data.put(Columns.CLIENT_NAME, service.getClientName());
        data.put(Columns.URL, service.getUrl());
        data.put(Columns.APPLICATION_URL, service.getApplicationUrl());
        data.put(Columns.USER_NAME, service.getUserName());
        data.put(Columns.ACTIVATION_NUMBER, service.getActivationNumber());
        data.put(Columns.ACTIVATION_TYPE,  service.isRegisteredUser() ? 1 : 0);
        data.put(Columns.ACTIVATION_ID, service.getActivationId());
        data.put(Columns.ONLINE_VIEW_URL, service.getOnlineViewUrl());
        data.put(Columns.LOGON_NAME, service.getLogonName());
        data.put(Columns.FULL_NAME, service.getUserFullName());
        data.put(Columns.PROFILE_PHOTO_URL, service.getProfilePhotoUrl());
        data.put(Columns.ACCOUNT_NUMBER, service.getAccountNumber());
		try{
            return ServiceLocator.getInstance().getDatabaseHelper().getDatabase().update(TABLE_NAME, data, "ROWID = ?", new String[] { String.valueOf(service.getId())}) != -1;
		}catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites only the user_info column of the row with the given row id, storing the JSON
     * object as its serialized string.
     */
    public static boolean updateUserProfile(long serviceRowId, JsonObject userJson) {
        ContentValues data = new ContentValues();
        data.put(Columns.USER_INFO, userJson.toString());
		try{
            return ServiceLocator.getInstance().getDatabaseHelper().getDatabase().update(TABLE_NAME, data, "ROWID = ?", new String[] { String.valueOf(serviceRowId) }) != -1;
		} catch (Exception e) {
            e.printStackTrace();
		}
        return false;
    }

    /**
     * Column names exactly as used in CREATE_TABLE.
     */
    public static final class Columns {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String DISPLAY_NAME = "display_name";
        public static final String CLIENT_NAME = "client_name";
        public static final String URL = "url";
        public static final String APPLICATION_URL = "application_url";
        public static final String USER_NAME = "user_name";
        public static final String ACTIVATION_NUMBER = "activation_number";
        public static final String ACTIVATION_TYPE = "activation_type";
        public static final String ACTIVATION_ID = "activation_id";
        public static final String ONLINE_VIEW_URL = "online_view_url";
        public static final String LOGON_NAME = "logon_name";
        public static final String FULL_NAME = "full_name";
        /**
         * The constant's name differs from the stored column, which is photo_url.
         */
        public static final String PROFILE_PHOTO_URL = "photo_url";
        public static final String ACCOUNT_NUMBER = "account_number";
        public static final String USER_INFO = "user_info";
    }
}
