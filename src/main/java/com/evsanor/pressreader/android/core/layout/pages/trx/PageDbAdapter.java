/*
 * Stores the page list of a library item in the SQLite table "pages", and reads or removes it by
 * that item's id. Each call fetches the database from the service locator, and insert and delete
 * return silently when it is null. insert replaces an item's rows inside one transaction, getPages
 * returns a cursor over that item's rows, and delete drops them.
 */
package com.evsanor.pressreader.android.core.layout.pages.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.List;

public class PageDbAdapter extends BaseDbAdapter {
    public static final String TABLE_NAME = "pages";
    /**
     * Every column is NOT NULL, so a page whose name, section or zoom-scale string is null fails
     * its own insert.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.MY_LIBRARY_ITEM_ID + " INTEGER NOT NULL," +
                    Columns.PAGE_NUMBER + " INTEGER NOT NULL," +
                    Columns.PAGE_NAME + " TEXT NOT NULL," +
                    Columns.SECTION_NAME + " TEXT NOT NULL," +
                    Columns.WIDTH + " INTEGER NOT NULL," +
                    Columns.HEIGHT + " INTEGER NOT NULL," +
                    Columns.ZOOM_SCALES + " TEXT NOT NULL" +
                    ");";

    /**
     * Index on the item id, which every query and delete in this class filters on.
     */
    public static final String[] CREATE_INDEXES = {
            "CREATE INDEX " +
                    "pages_idx_by_my_library_item_id ON " +
                    TABLE_NAME + "(" + Columns.MY_LIBRARY_ITEM_ID + ");"
    };


    /**
     * Deletes every row for the item of the first page, then inserts each page under that page's
     * own item id, so the list is expected to hold the pages of one item only.
     */
    public static void insert(List<Page> pages) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (null == db) {
            return;
        }
        try {
            db.beginTransaction();
            // An empty list deletes nothing and inserts nothing, and the empty transaction still
            // commits.
            if (!pages.isEmpty()) {
                db.delete(TABLE_NAME, Columns.MY_LIBRARY_ITEM_ID + "=?",
                        new String[]{ String.valueOf(pages.get(0).getLayout().getMyLibraryItem().getId())});
            }
            for (Page it : pages) {
                cv.clear();
                cv.put(Columns.MY_LIBRARY_ITEM_ID, it.getLayout().getMyLibraryItem().getId());
                cv.put(Columns.PAGE_NUMBER, it.getNumber());
                cv.put(Columns.PAGE_NAME, it.getName());
                cv.put(Columns.SECTION_NAME, it.getSection());
                cv.put(Columns.WIDTH, it.getRect().width);
                cv.put(Columns.HEIGHT, it.getRect().height);
                cv.put(Columns.ZOOM_SCALES, it.getZoomScalesString());
                db.insert(TABLE_NAME, null, cv);
            }
            // Reached only when nothing threw; on an exception, endTransaction rolls back both the
            // delete and the inserts, so the old pages stay in place.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    public static Cursor getPages(MyLibraryItem myLibraryItem) {
        // SQLite applies DISTINCT to the whole selected row, so each row starts with the page
        // number followed by every column.
        final String[] PROJECTION = {"DISTINCT " + Columns.PAGE_NUMBER, "*"};

        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        return getEntities(db, TABLE_NAME, PROJECTION,
                Columns.MY_LIBRARY_ITEM_ID + " = ?",
                new String[]{String.valueOf(myLibraryItem.getId())},
                Columns.PAGE_NUMBER);
    }

    public static void delete(MyLibraryItem myLibraryItem) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (null == db) {
            return;
        }
        try {
            // The numeric id is joined into the where clause instead of being bound; a
            // SQLiteException is printed and otherwise ignored.
            db.delete(TABLE_NAME, Columns.MY_LIBRARY_ITEM_ID + " = " + myLibraryItem.getId(), null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Column names shared by the table definition, the index, the queries and the content values.
     */
    public static final class Columns {
        public static final String MY_LIBRARY_ITEM_ID = "my_library_item_id";
        public static final String PAGE_NUMBER = "page_number";
        public static final String PAGE_NAME = "page_name";
        public static final String SECTION_NAME = "section_name";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String ZOOM_SCALES = "zoom_scales";
    }

}
