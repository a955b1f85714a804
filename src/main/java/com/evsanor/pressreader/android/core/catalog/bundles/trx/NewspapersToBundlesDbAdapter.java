/*
 * Keeps a link table between publication cids and bundles within each service, with indexes on cid
 * and on bundle id for lookups in both directions. insert adds rows per bundle and is called from
 * BundleDbAdapter.insertBundles; deleteAll clears them per service. Reads join the links to the
 * bundles table to list a cid's bundles, or to the newspapers table to list a bundle's
 * publications as cursors, id lists or ordered id-to-title maps.
 */
package com.evsanor.pressreader.android.core.catalog.bundles.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewspapersToBundlesDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "newspapers_to_bundles";

    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String CID = "cid";
        public static final String BUNDLE_ID = "bundle_id";
        public static final String PRICE = "price";
        public static final String APPLY_TO_SECTIONS = "apply_to_sections";
        public static final String IS_EXCLUDE = "is_exclude";
        public static final String ISSUE_DATE = "issue_date";
        public static final String ISSUE_WEEKDAYS = "issue_weekdays";
    }

    /**
     * The table has no primary key, so the same cid and bundle pair can be stored more than once,
     * and each copy then appears in the joins below.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME
                    + " ("
                    + Columns.SERVICE_ID + " INTEGER NOT NULL,"
                    + Columns.CID + " TEXT NOT NULL,"
                    + Columns.BUNDLE_ID + " TEXT NOT NULL,"
                    + Columns.PRICE + " INTEGER NOT NULL,"
                    + Columns.APPLY_TO_SECTIONS + " INTEGER NOT NULL,"
                    + Columns.IS_EXCLUDE + " INTEGER NOT NULL,"
                    + Columns.ISSUE_DATE + " TEXT,"
                    + Columns.ISSUE_WEEKDAYS + " TEXT NOT NULL"
            + ");";

    public static final String[] CREATE_INDEXES = new String[] {
            "CREATE INDEX " + TABLE_NAME + "_idx_bundle_by_cid ON " + TABLE_NAME +"(" + Columns.CID + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_bundle_id ON " + TABLE_NAME +"(" + Columns.BUNDLE_ID + ");"
    };

    public static void insert(android.database.sqlite.SQLiteDatabase db, Bundle bundle) {
        ContentValues values = new ContentValues();

        long serviceId = bundle.getServiceId();
        String bundleId = bundle.getId();
        // Writes one row per NewspaperBundleInfo, so a bundle with none adds no rows.
        for (NewspaperBundleInfo macinfo : bundle.getNewspapersBundleInfo()) {
            values.clear();
            values.put(Columns.SERVICE_ID, serviceId);
            values.put(Columns.BUNDLE_ID, bundleId);
            values.put(Columns.CID, macinfo.getCid());
            values.put(Columns.PRICE, macinfo.getPrice());
            values.put(Columns.APPLY_TO_SECTIONS, macinfo.isApplyToSections());
            values.put(Columns.IS_EXCLUDE, macinfo.isExclude());
            values.put(Columns.ISSUE_DATE, macinfo.getIssueDate().toString());
            // Weekdays are stored as the enum's ordinal, so reordering that enum's constants
            // changes what existing rows mean.
            values.put(Columns.ISSUE_WEEKDAYS, macinfo.getIssueWeekDays().ordinal());
            db.insert(TABLE_NAME, null, values);
        }
    }

    public static void deleteAll(android.database.sqlite.SQLiteDatabase db, long serviceId) {
        // The service id is a long written straight into the clause, so no selection arguments are
        // passed.
        db.delete(NewspapersToBundlesDbAdapter.TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId,
                null);
    }

    /**
     * Returns the full bundle rows linked to the cid in this service, sorted by product name.
     * Joining on both service id and bundle id keeps out bundles that belong to other services.
     */
    public static Cursor getBundles(long serviceId, String cid) {
        String sql = "SELECT b.* FROM " + TABLE_NAME + " ntb INNER JOIN "
                + BundleDbAdapter.TABLE_NAME + " b ON b." + BundleDbAdapter.Columns.SERVICE_ID + "=ntb." + Columns.SERVICE_ID + " AND b." + BundleDbAdapter.Columns.ID + "=ntb." + Columns.BUNDLE_ID
                + " WHERE ntb." + Columns.SERVICE_ID + "=? AND ntb." + Columns.CID + "=?"
                + " ORDER BY b." + BundleDbAdapter.Columns.NAME;

        return getRaw(sql, new String[]{String.valueOf(serviceId), cid});
    }

    public static Cursor getNewspapers(long serviceId, String bundleId) {
        // Orders by title with SQLite's default binary collation, so uppercase sorts before
        // lowercase and "Zebra" comes before "apple".
        String sql = "SELECT n.* FROM " + TABLE_NAME + " ntb INNER JOIN "
                + "newspapers n ON n.service_id=ntb." + Columns.SERVICE_ID + " AND n.cid=ntb." + Columns.CID
                + " WHERE ntb." + Columns.SERVICE_ID + "=? AND ntb." + Columns.BUNDLE_ID + "=?"
                + " ORDER BY n.title";

        return getRaw(sql, new String[]{String.valueOf(serviceId), bundleId});
    }

    public static ArrayList<String> getNewspaperIds(long serviceId, String bundleId) {
        String sql = "SELECT " + Columns.CID + " FROM " + TABLE_NAME
                + " WHERE " + Columns.SERVICE_ID + "=? AND " + Columns.BUNDLE_ID + "=?";

        // A null cursor gives null rather than an empty list, so callers must tell the two apart.
        // The query has no ORDER BY, so the rows come in no set order.
        Cursor c = getRaw(sql, new String[]{String.valueOf(serviceId), bundleId});
        if (c == null) {
            return null;
        }
        try {
            ArrayList<String> ids = new ArrayList<>();
            int idCid = c.getColumnIndex(Columns.CID);
            while (c.moveToNext()) {
                ids.add(c.getString(idCid));
            }
            return ids;
        } finally {
            c.close();
        }
    }

    /**
     * Delegates to getNewspaperIdTitlePairs; a null serviceId throws NullPointerException when the
     * Long is unboxed.
     */
    public static LinkedHashMap<String, String> getNewspaperIdTitlePair(Long serviceId, String bundleId) {
        return getNewspaperIdTitlePairs(serviceId, bundleId);
    }

    public static LinkedHashMap<String, String> getNewspaperIdTitlePairs(long serviceId, String bundleId) {
        // Sorting on LOWER(title) makes the order ignore case, so "apple" comes before "Zebra",
        // unlike in getNewspapers.
        String sql = "SELECT n.cid, n.title FROM " + TABLE_NAME + " ntb "
                + "INNER JOIN newspapers n "
                + "ON n.service_id=ntb." + Columns.SERVICE_ID + " AND n.cid=ntb." + Columns.CID + " "
                + "WHERE ntb." + Columns.SERVICE_ID + "=? AND ntb." + Columns.BUNDLE_ID + "=? "
                + "ORDER BY LOWER (n.title) ASC";

        Cursor c = getRaw(sql, new String[]{String.valueOf(serviceId), bundleId});
        if (c == null) {
            return null;
        }
        try {
            // LinkedHashMap keeps the query's title order. If a cid appears twice, it keeps its
            // first position but takes the later row's title.
            LinkedHashMap<String, String> idTitle = new LinkedHashMap<>();
            int columnIndexCid = c.getColumnIndex("cid");
            int columnIndexName = c.getColumnIndex("title");
            while (c.moveToNext()) {
                idTitle.put(c.getString(columnIndexCid), c.getString(columnIndexName));
            }
            return idTitle;
        } finally {
            c.close();
        }
    }
}
