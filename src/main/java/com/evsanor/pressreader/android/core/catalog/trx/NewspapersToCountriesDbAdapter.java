/*
 * Keeps a link table of title and country pairs per service, written from each Newspaper's country
 * list and read through joins such as the one in CountryDbAdapter.getCountries. A service can be
 * refreshed with deleteAll followed by insert. The table has no key, so inserting the same list
 * twice stores every pair twice.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Links each title to the countries it is published for (the catalog's country filter).
 */
@Singleton
public class NewspapersToCountriesDbAdapter extends BaseDbAdapter {

    public static final String TABLE_NAME = "newspapers_to_countries";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.CID + " TEXT NOT NULL,"
            + Columns.COUNTRY_ISO_CODE + " TEXT NOT NULL"
            + ");";

    /**
     * Kept apart from CREATE_TABLE and must run after it; the indexes serve lookups by title id
     * and by country code.
     */
    public static final String[] CREATE_INDEXES = new String[]{
            "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
            "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);"
    };

    public static final class Columns {
        public static final String SERVICE_ID = "newspaper_service_id";
        public static final String CID = "newspaper_cid";
        public static final String COUNTRY_ISO_CODE = "country_iso_code";
    }

    @Inject
    public NewspapersToCountriesDbAdapter() {
    }

    /**
     * A null list does nothing, and titles whose country list is null are skipped; one row is
     * written for each title and country.
     */
    public void insert(SQLiteDatabase db, List<Newspaper> newspapers) {
        if (newspapers == null) {
            return;
        }
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);
        try {
            final int serviceIndex = insertHelper.getColumnIndex(Columns.SERVICE_ID);
            final int cidIndex = insertHelper.getColumnIndex(Columns.CID);
            final int isoIndex = insertHelper.getColumnIndex(Columns.COUNTRY_ISO_CODE);
            for (Newspaper np : newspapers) {
                if (np.countries == null) {
                    continue;
                }
                for (Country country : np.countries) {
                    insertHelper.prepareForInsert();
                    insertHelper.bind(serviceIndex, np.getServiceId());
                    insertHelper.bind(cidIndex, np.getCid());
                    // Locale.US lowercasing keeps codes stable on devices with locales such as
                    // Turkish, whose case rules would change letters like I, so joins on the
                    // lowercase code keep matching.
                    insertHelper.bind(isoIndex, country.getISOCode().toLowerCase(Locale.US));
                    insertHelper.execute();
                }
            }
        } finally {
            insertHelper.close();
        }
    }

    public void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=?", new String[]{String.valueOf(serviceId)});
    }
}
