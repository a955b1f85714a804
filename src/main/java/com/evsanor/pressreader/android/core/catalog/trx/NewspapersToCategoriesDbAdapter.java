/*
 * Maps newspapers to the categories and regions they belong to, storing one row per newspaper and
 * category name together with that category's order. insert walks each newspaper's categories and
 * then its regions, and for each one also writes rows for every ancestor up the parent chain, so a
 * newspaper listed in a subcategory is also found under the parent categories. insertCustomSection
 * adds one mapping with a name and order given by the caller, and deleteAll clears one service.
 * Every method works on the database passed in.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Category;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NewspapersToCategoriesDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "newspapers_to_categories";

    /**
     * There is no key or unique constraint, so a category reached twice gets two rows. For
     * example, the shared parent of two subcategories of one newspaper is written twice.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.CID + " TEXT NOT NULL,"
            + Columns.CATEGORY_NAME + " TEXT NOT NULL,"
            + Columns.CATEGORY_ORDER + " INTEGER"

            + ");";

    public static final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
            "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);"
    };


    /**
     * The service and cid columns carry a newspaper_ prefix, and newspaper_order holds the
     * category's getOrder value.
     */
    static public final class Columns {
        static public final String SERVICE_ID = "newspaper_service_id";
        static public final String CID = "newspaper_cid";
        static public final String CATEGORY_NAME = "category_name";
        static public final String CATEGORY_ORDER = "newspaper_order";
    }

    @Inject
    public NewspapersToCategoriesDbAdapter() {
    }

    /**
     * A null list returns without writing anything, and a newspaper with null categories or null
     * regions skips that list. Regions are written to the same columns as categories, so the table
     * does not tell them apart. The helper is closed in finally, and insert errors reach the
     * caller.
     */
    public void insert(SQLiteDatabase db, List<Newspaper> newspapers) {
        if (newspapers == null)
            return;

        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);

        try {
            final int columnServiceIndex = insertHelper.getColumnIndex(Columns.SERVICE_ID);
            final int columNewspaperCidIndex = insertHelper.getColumnIndex(Columns.CID);
            final int columnCategoryNameIndex = insertHelper.getColumnIndex(Columns.CATEGORY_NAME);
            final int columnCategoryOrederIndex = insertHelper.getColumnIndex(Columns.CATEGORY_ORDER);

            for (Newspaper np : newspapers) {


                if (np.categories != null) {
                    for (Category category : np.categories) {
                        insertNewspaperToCategory(insertHelper, columnServiceIndex, columNewspaperCidIndex, columnCategoryNameIndex,
                                columnCategoryOrederIndex, np, category);
                    }
                }

                if (np.regions != null) {
                    for (Category category : np.regions) {
                        insertNewspaperToCategory(insertHelper, columnServiceIndex, columNewspaperCidIndex,
                                columnCategoryNameIndex, columnCategoryOrederIndex, np, category);
                    }
                }
            }
        } finally {
            insertHelper.close();
        }
    }

    /**
     * A null name, cid or serviceId violates a NOT NULL column, and the failed insert is not
     * reported to the caller. A null order is stored as SQL NULL.
     */
    public void insertCustomSection(SQLiteDatabase db, Long serviceId, String name, Integer order, String cid) {
        ContentValues values = new ContentValues();

        values.put(Columns.CID, cid);
        values.put(Columns.CATEGORY_NAME, name);
        values.put(Columns.CATEGORY_ORDER, order);
        values.put(Columns.SERVICE_ID, serviceId);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one row for the category and then calls itself with the parent, so a chain n levels
     * deep yields n rows, each with that level's own name and order. For example, Football under
     * Sports gives one row for Football and one for Sports. The recursion stops at the first
     * category whose parent is null.
     */
    private void insertNewspaperToCategory(DatabaseUtils.InsertHelper insertHelper,
                                           int columnServiceIndex, int columnNewspaperCidIndex, int columnCategoryNameIndex,
                                           int columnCategoryOrederIndex, Newspaper np, Category category) {
        // Clears the previous row's bindings before this row's values are bound.
        insertHelper.prepareForInsert();

        insertHelper.bind(columnServiceIndex, np.getServiceId());
        insertHelper.bind(columnNewspaperCidIndex, np.getCid());
        insertHelper.bind(columnCategoryNameIndex, category.getName());
        insertHelper.bind(columnCategoryOrederIndex, category.getOrder());
        insertHelper.execute();

        if (category.getParent() != null) {
            insertNewspaperToCategory(insertHelper, columnServiceIndex, columnNewspaperCidIndex,
                    columnCategoryNameIndex, columnCategoryOrederIndex, np, category.getParent());
        }
    }

    /**
     * Deletes every mapping of one service, with serviceId joined into the where clause as a
     * number.
     */
    public void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null);
    }
}
