/*
 * Stores catalog bundles in a SQLite table keyed by service id and product id, and reads them back
 * as cursors. insertBundles writes each bundle row and then, through
 * NewspapersToBundlesDbAdapter.insert, that bundle's publication links. deleteAll clears only this
 * table, so callers that replace a service's bundles also need the link table's deleteAll. The
 * write methods use the database passed in, while the read methods take it from ServiceLocator.
 */
package com.evsanor.pressreader.android.core.catalog.bundles.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.Collection;

public class BundleDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "bundles";

    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String ID = "product_id";
        public static final String NAME = "product_name";
        public static final String TYPE = "product_type";
        public static final String ISSUE_DATE_FROM = "issue_date_from";
        public static final String ISSUE_DATE_TO = "issue_date_to";
        public static final String IS_FLEXIBLE = "is_flexible";
        public static final String IS_RENEWABLE = "is_renewable";
        public static final String IS_RENEWABLE_IN_APPSTORE = "is_renewable_in_appstore";
        public static final String IS_SUBSCRIPTION = "is_subscription";
        public static final String BUNDLE_START_DATE = "bundle_start_date";
        public static final String ISSUES_LIMIT = "issues_limit";
        public static final String PREPAID_ISSUES_EXPIRED_AFTER = "prepaid_issues_expired_after";
        public static final String ITUNES_PRODUCT_ID = "itunes_product_id";
        public static final String CURRENCY = "currency";
        public static final String BUNDLE_PRICE = "bundle_price";
        public static final String ORDER = "order_num";
    }

    /**
     * The composite primary key allows one row per product id within each service, so getBundle
     * returns at most one row. Inserting the same pair again makes SQLiteDatabase.insert return -1
     * instead of throwing.
     */
    public static final String CREATE_TABLE =
        "CREATE TABLE " + TABLE_NAME
        + " ("
        + Columns.SERVICE_ID + " INTEGER NOT NULL,"
        + Columns.ID + " TEXT NOT NULL,"
        + Columns.NAME + " TEXT NOT NULL,"
        + Columns.TYPE + " INTEGER NOT NULL,"
        + Columns.ISSUE_DATE_FROM + " TEXT NOT NULL,"
        + Columns.ISSUE_DATE_TO + " TEXT NOT NULL,"
        + Columns.IS_FLEXIBLE + " INTEGER NOT NULL,"
        + Columns.IS_RENEWABLE + " INTEGER NOT NULL,"
        + Columns.IS_RENEWABLE_IN_APPSTORE + " INTEGER NOT NULL,"
        + Columns.IS_SUBSCRIPTION + " INTEGER NOT NULL,"
        + Columns.BUNDLE_START_DATE + " TEXT,"
        + Columns.ISSUES_LIMIT + " INTEGER NOT NULL,"
        + Columns.PREPAID_ISSUES_EXPIRED_AFTER + " TEXT NOT NULL,"
        + Columns.ITUNES_PRODUCT_ID + " TEXT, "
        + Columns.CURRENCY + " TEXT, "
        + Columns.BUNDLE_PRICE + " TEXT, "
        + Columns.ORDER + " INTEGER, "
        + "CONSTRAINT primary_key_constraint PRIMARY KEY ("
        + Columns.SERVICE_ID + ","
        + Columns.ID
        + ")"
        + ");";


    public static void insertBundles(android.database.sqlite.SQLiteDatabase db, Collection<Bundle> bundles) {
        // One ContentValues is reused across bundles, and clear empties it before each bundle is
        // written.
        ContentValues values = new ContentValues();
        for (Bundle bundle : bundles) {
            values.clear();
            values.put(Columns.SERVICE_ID, bundle.getServiceId());
            values.put(Columns.ID, bundle.getId());
            values.put(Columns.NAME, bundle.getName());
            values.put(Columns.TYPE, bundle.getBundleTypeInt());
            values.put(Columns.ISSUE_DATE_FROM, bundle.getIssueDateFrom());
            values.put(Columns.ISSUE_DATE_TO, bundle.getIssueDateToWithType());
            // Boolean values are bound as 1 or 0 in these INTEGER columns.
            values.put(Columns.IS_FLEXIBLE, bundle.isFlexible());
            values.put(Columns.IS_RENEWABLE, bundle.isRenewable());
            values.put(Columns.IS_RENEWABLE_IN_APPSTORE, bundle.isRenewableInAppstore());
            values.put(Columns.IS_SUBSCRIPTION, bundle.isSubscription());
            // The start date is saved as its toString text, so any code that reads this column
            // must parse that same format.
            values.put(Columns.BUNDLE_START_DATE, bundle.getBundleStartDate().toString());
            values.put(Columns.ISSUES_LIMIT, bundle.getIssuesLimit());
            values.put(Columns.PREPAID_ISSUES_EXPIRED_AFTER, bundle.getPrepaidIssuesExpiredAfter());
            values.put(Columns.ITUNES_PRODUCT_ID, bundle.getItunesProductId());
            values.put(Columns.CURRENCY, bundle.getRawCurrency());
            values.put(Columns.BUNDLE_PRICE, bundle.getBundlePrice());
            values.put(Columns.ORDER, bundle.getOrder());
            db.insert(TABLE_NAME, null, values);

            //insert into newspapers bundles
            NewspapersToBundlesDbAdapter.insert(db, bundle);
        }
    }

    /**
     * Deletes every bundle row of the service and leaves the link rows in newspapers_to_bundles in
     * place.
     */
    public static void deleteAll(android.database.sqlite.SQLiteDatabase db, long serviceId) {
        db.delete(BundleDbAdapter.TABLE_NAME, BundleDbAdapter.Columns.SERVICE_ID + "=?",
                new String[]{String.valueOf(serviceId)});
    }

    /**
     * Counts this service's bundles through BaseDbAdapter.getCount, binding the service id as a
     * parameter.
     */
    public static int getBundlesCount(long serviceId) {
        return getCount(TABLE_NAME, BundleDbAdapter.Columns.SERVICE_ID + "=?",
                new String[]{String.valueOf(serviceId)});
    }

    /**
     * Returns all bundle columns for the service sorted by product name. The caller owns the
     * cursor and must close it.
     */
    public static Cursor getBundles(long serviceId) {
        android.database.sqlite.SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        return getEntities(db,TABLE_NAME, null, BundleDbAdapter.Columns.SERVICE_ID + "=?",
                new String[]{String.valueOf(serviceId)}, Columns.NAME);
    }

    /**
     * Matches both key columns, so the cursor holds one row or none, and the ordering by name has
     * no effect.
     */
    public static Cursor getBundle(long serviceId, String productId) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        return getEntities(db, TABLE_NAME, null, Columns.SERVICE_ID + "=? AND " + Columns.ID + "=?",
                new String[]{String.valueOf(serviceId), productId}, Columns.NAME);
    }

}
