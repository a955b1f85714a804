/*
 * Defines the categories table and writes category rows into it for one service. insertCategories
 * bulk-inserts a collection through a single InsertHelper, insertCategory inserts one row with an
 * order given by the caller, and deleteAll removes every row of one service. Each method works on
 * the database passed in, so any transaction is the caller's to open and commit. A category's
 * parent is stored by the parent's name, not by a reference.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Category;

import java.util.Collection;

public class CategoryDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "categories";

    /**
     * The primary key is (service_id, name), so a name can appear once per service. id may be
     * null, and parent_name and category_order are optional.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.ID + " TEXT NULL,"
            + Columns.NAME + " TEXT NOT NULL,"
            + Columns.DISPLAY_NAME + " TEXT NOT NULL,"
            + Columns.SLUG + " TEXT NOT NULL,"
            + Columns.PARENT_NAME + " TEXT,"
            + Columns.ORDER + " INTEGER,"
            + "CONSTRAINT primary_key_constraint PRIMARY KEY (" + Columns.SERVICE_ID + "," + Columns.NAME + ")"
            + ");";

    public static final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX categories_idx_by_name ON categories(name);",

    };

    /**
     * news_count is not among the columns that CREATE_TABLE defines.
     */
    public static final class Columns {
        static public final String SERVICE_ID = "service_id";
        static public final String ID = "id";
        static public final String NAME = "name";
        static public final String DISPLAY_NAME = "display_name";
        static public final String COMPUTED_NEWS_COUNT = "news_count";
        static public final String ORDER = "category_order";
        static public final String PARENT_NAME = "parent_name";
        static public final String SLUG = "slug";
    }

    /**
     * Column indexes are looked up once and reused for every row. The helper is closed in finally
     * even when an insert throws, and the exception then reaches the caller. An empty collection
     * inserts nothing.
     */
    static public void insertCategories(SQLiteDatabase db, Collection<Category> categories) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);

        final int serviceIndex = insertHelper.getColumnIndex(Columns.SERVICE_ID);
        final int idIndex = insertHelper.getColumnIndex(Columns.ID);
        final int nameIndex = insertHelper.getColumnIndex(Columns.NAME);
        final int displayNameIndex = insertHelper.getColumnIndex(Columns.DISPLAY_NAME);
        final int slugIndex = insertHelper.getColumnIndex(Columns.SLUG);
        final int parentIndex = insertHelper.getColumnIndex(Columns.PARENT_NAME);
        final int orderIndex = insertHelper.getColumnIndex(Columns.ORDER);

        try {
            for (Category category : categories) {
                // Clears the values bound for the previous row before the next category is bound.
                insertHelper.prepareForInsert();

                insertHelper.bind(serviceIndex, category.getServiceId());
                insertHelper.bind(idIndex, category.getId());
                insertHelper.bind(nameIndex, category.getName());
                insertHelper.bind(displayNameIndex, category.getDisplayName());
                insertHelper.bind(slugIndex, category.getSlug());
                // A top-level category stores a null parent name.
                insertHelper.bind(parentIndex, (category.getParent() != null) ? category.getParent().getName() : null);
                insertHelper.bind(orderIndex, category.getOrder());
                insertHelper.execute();
            }
        } finally {
            insertHelper.close();
        }
    }

    /**
     * Inserts one category using the order argument instead of category.getOrder(). A failed
     * insert, such as one with a duplicate (service id, name) key, adds no row and is not reported
     * to the caller.
     */
    public static void insertCategory(SQLiteDatabase db, Category category, int order) {
        ContentValues values = new ContentValues();

        values.put(Columns.SERVICE_ID, category.getServiceId());
        values.put(Columns.ID, category.getId());
        values.put(Columns.NAME, category.getName());
        values.put(Columns.ORDER, order);
        values.put(Columns.DISPLAY_NAME, category.getDisplayName());
        values.put(Columns.SLUG, category.getSlug());
        values.put(Columns.PARENT_NAME, (category.getParent() != null) ? category.getParent().getName() : null);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every category of one service, passing serviceId as a bound argument.
     */
    static public void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=?", new String[]{String.valueOf(serviceId)});
    }
}
