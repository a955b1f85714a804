/*
 * Stores and reads catalog countries in an SQLite table keyed by the pair of service id and ISO
 * code. insertCountries writes them in bulk, and deleteAll clears one service's rows so that
 * service can be inserted again without breaking the key. getCountry reads one country, and
 * getCountries reads countries with their title counts by joining the newspapers_to_countries
 * table on code and service id.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The countries of each service's catalog, keyed by their lowercase ISO code.
 */
public class CountryDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "countries";

    /**
     * The composite primary key allows each ISO code once per service, so two services may each
     * list the same country.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.ISO_CODE + " TEXT NOT NULL,"
            + Columns.NAME + " TEXT NOT NULL,"
            + "CONSTRAINT primary_key_constraint PRIMARY KEY (" + Columns.SERVICE_ID + "," + Columns.ISO_CODE + ")"
            + ");";

    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String ISO_CODE = "iso_code";
        public static final String NAME = "name";
    }

    /**
     * Reuses one compiled insert for every country. Rows with a null or empty code are skipped,
     * and a null name is stored as an empty string because the column is NOT NULL. The helper is
     * closed in finally even when an insert throws, and the code is bound as given, not lowercased
     * here.
     */
    public static void insertCountries(SQLiteDatabase db, Collection<Country> countries) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);
        try {
            final int serviceIndex = insertHelper.getColumnIndex(Columns.SERVICE_ID);
            final int isoIndex = insertHelper.getColumnIndex(Columns.ISO_CODE);
            final int nameIndex = insertHelper.getColumnIndex(Columns.NAME);
            for (Country country : countries) {
                if (TextUtils.isEmpty(country.getISOCode())) {
                    continue;
                }
                insertHelper.prepareForInsert();
                insertHelper.bind(serviceIndex, country.getServiceId());
                insertHelper.bind(isoIndex, country.getISOCode());
                insertHelper.bind(nameIndex, country.getName() == null ? "" : country.getName());
                insertHelper.execute();
            }
        } finally {
            insertHelper.close();
        }
    }

    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=?", new String[]{String.valueOf(serviceId)});
    }

    /**
     * The countries of these services, with the number of their titles (news_count).
     */
    public static Cursor getCountries(Long[] servicesIds) {
        // Builds one placeholder per id: ids {3, 7} give " WHERE C.service_id IN (?,?)" with
        // params ["3","7"]; a null or empty array adds no WHERE, so countries of every service
        // come back.
        StringBuilder where = new StringBuilder();
        List<String> params = new ArrayList<>();
        if (servicesIds != null && servicesIds.length > 0) {
            where.append(" WHERE C.").append(Columns.SERVICE_ID).append(" IN (");
            for (int i = 0; i < servicesIds.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                params.add(String.valueOf(servicesIds[i]));
            }
            where.append(")");
        }
        // LEFT JOIN keeps countries with no linked titles (news_count 0), and COUNT(DISTINCT)
        // counts a title once even when the link table holds repeated rows for it.
        return getRaw("SELECT C.service_id, C.iso_code, C.name, COUNT(DISTINCT NC.newspaper_cid) news_count"
                        + " FROM " + TABLE_NAME + " C"
                        + " LEFT JOIN " + NewspapersToCountriesDbAdapter.TABLE_NAME + " NC ON C.iso_code=NC.country_iso_code"
                        + " AND C.service_id=NC.newspaper_service_id"
                        + where
                        + " GROUP BY C.service_id, C.iso_code",
                params.toArray(new String[0]));
    }

    /** The country of this code in this service, or in any service when the service id is null. */
    public static Cursor getCountry(Long serviceId, String isoCode) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        // The code is lowercased with the default locale before matching, and a null code is
        // queried as the empty string instead of failing.
        String code = isoCode == null ? "" : isoCode.toLowerCase();
        if (serviceId == null) {
            return getEntities(db, TABLE_NAME, null, Columns.ISO_CODE + "=?", new String[]{code}, null);
        }
        return getEntities(db, TABLE_NAME, null,
                Columns.SERVICE_ID + "=? AND " + Columns.ISO_CODE + "=?",
                new String[]{String.valueOf(serviceId), code}, null);
    }
}
