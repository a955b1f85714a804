/*
 * Serves the primary service's catalog rows to other apps through the ContentProvider interface.
 * query picks a statement by the URI's last path segment and filters the newspapers or countries
 * data by the primary service's id. getLanguages turns a languages cursor into Language objects.
 * insert, update and delete refuse every write. The provider keeps no state: each query looks up
 * the primary service again through ServiceLocator, so a change of primary service shows at the
 * next query.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only access to the primary service's catalog for the host app
 * (content://{package}.catalogprovider/{newspapers|countries|languages}); the SDK's PressReader
 * builds the URIs and reads the rows.
 */
public class CatalogContentProvider extends ContentProvider {

    public static final String PATH_NEWSPAPERS = "newspapers";
    public static final String PATH_COUNTRIES = "countries";
    public static final String PATH_LANGUAGES = "languages";

    @Override
    public boolean onCreate() {
        // Returns true without any setup, since each query fetches what it needs from
        // ServiceLocator at call time.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        ServiceLocator locator = ServiceLocator.getInstance();
        // When the locator or the primary service is missing, query returns null rather than an
        // empty cursor, so readers must check for null.
        Service service = locator != null ? locator.getServiceManager().getPrimaryService() : null;
        if (service == null) {
            return null;
        }
        // The id is bound to the ? placeholder rather than spliced into the SQL; for example,
        // service 7 binds the text "7".
        String serviceId = String.valueOf(service.getId());
        // Only the last segment is compared, so any URI ending in newspapers, countries or
        // languages matches, and any other ending gives null.
        String path = uri.getLastPathSegment();
        if (PATH_NEWSPAPERS.equals(path)) {
            return BaseDbAdapter.getRaw("SELECT * FROM " + NewspaperDbAdapter.TABLE_NAME
                    + " WHERE " + NewspaperDbAdapter.Columns.SERVICE_ID + "=?"
                    + " ORDER BY " + NewspaperDbAdapter.Columns.ORDER, new String[]{serviceId});
        } else if (PATH_COUNTRIES.equals(path)) {
            return CountryDbAdapter.getCountries(new Long[]{service.getId()});
        } else if (PATH_LANGUAGES.equals(path)) {
            // Gives one row per language ISO code, with the number of distinct cids in it under
            // the alias counter, which getLanguages reads by that name.
            return BaseDbAdapter.getRaw("SELECT " + NewspaperDbAdapter.Columns.LANGUAGE + ", "
                    + NewspaperDbAdapter.Columns.LANGUAGE_ISO + ", count(distinct " + NewspaperDbAdapter.Columns.CID + ") counter"
                    + " FROM " + NewspaperDbAdapter.TABLE_NAME
                    + " WHERE " + NewspaperDbAdapter.Columns.SERVICE_ID + "=?"
                    + " GROUP BY " + NewspaperDbAdapter.Columns.LANGUAGE_ISO
                    + " ORDER BY " + NewspaperDbAdapter.Columns.LANGUAGE, new String[]{serviceId});
        }
        return null;
    }

    /**
     * The languages of a "languages" cursor, with their title counts; the cursor is closed.
     */
    public static List<Language> getLanguages(Cursor cursor) {
        List<Language> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        try {
            int indexLanguage = cursor.getColumnIndex(NewspaperDbAdapter.Columns.LANGUAGE);
            int indexLanguageIso = cursor.getColumnIndex(NewspaperDbAdapter.Columns.LANGUAGE_ISO);
            // A cursor without a counter column gets -1 from getColumnIndex, and each language's
            // count then falls back to 0.
            int indexCounter = cursor.getColumnIndex("counter");
            while (cursor.moveToNext()) {
                result.add(new Language(cursor.getString(indexLanguage), cursor.getString(indexLanguageIso),
                        indexCounter >= 0 ? cursor.getInt(indexCounter) : 0));
            }
        } finally {
            // The cursor is closed even when reading throws, so callers must not use it
            // afterwards.
            cursor.close();
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // For example, authority a.catalogprovider and path countries give
        // vnd.android.cursor.dir/vnd.a.catalogprovider.countries.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + uri.getLastPathSegment();
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("The catalog is read-only");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("The catalog is read-only");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("The catalog is read-only");
    }
}
