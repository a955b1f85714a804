/*
 * An SQLiteOpenHelper that creates the app's whole schema from one ordered list of CREATE
 * statements: adapter tables, each followed by its indexes, then the two tables declared here. Any
 * version change, up or down, drops every user table and runs the same creation again, so data in
 * any table is lost on a version change. getDatabase hands out one shared, lazily opened
 * connection, returning null when it can't be opened. cleanupDatabase runs VACUUM on that
 * connection.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsanor.pressreader.android.core.analytics.readingmap.trx.ReadingMapDbAdapter;
import com.evsanor.pressreader.android.core.catalog.bundles.trx.BundleDbAdapter;
import com.evsanor.pressreader.android.core.catalog.bundles.trx.NewspapersToBundlesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.ArticlesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CategoryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.LatestDatesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperEditionDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperGroupDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperSupplementDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.RecentItemsDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.layout.expunges.trx.ExpungeDbAdapter;
import com.evsanor.pressreader.android.core.layout.pages.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's SQLite database, named after the build (AppConfiguration.databaseName). The tables are
 * those whose CREATE statements the *DbAdapter classes hold, plus the auto-delivery
 * "subscriptions" and the radio's "newspaper_radio" tables. A new schema version drops the cached
 * data and builds the tables again.
 */
@Singleton
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * SQLiteOpenHelper compares this to the version stored in the file. For example, if the file
     * holds 1 and this becomes 2, onUpgrade(db, 1, 2) runs, which drops all tables and recreates
     * them empty.
     */
    static final int DATABASE_VERSION = 1;

    static final String CREATE_SUBSCRIPTIONS_TABLE = "CREATE TABLE subscriptions ("
            + "id INTEGER NOT NULL,"
            + "service_name TEXT NOT NULL,"
            + "cid TEXT,"
            + "title TEXT,"
            + "country TEXT,"
            + "language TEXT"
            + ");";

    /** The radio's place in an issue (RadioItemDbAdapter), one row per service and issue. */
    static final String CREATE_NEWSPAPER_RADIO_TABLE = "CREATE TABLE newspaper_radio ("
            + "service_id INTEGER NOT NULL,"
            + "issue_id TEXT NOT NULL,"
            + "current_article INTEGER,"
            + "current_section INTEGER,"
            + "opened_articles TEXT,"
            + "PRIMARY KEY (service_id, issue_id)"
            + ");";

    private final UserSettings mUserSettings;
    private final GeneralInfo mGeneralInfo;
    private final AppConfiguration mAppConfiguration;
    private SQLiteDatabase mDatabase;

    @Inject
    public DatabaseHelper(Context context, UserSettings userSettings, GeneralInfo generalInfo, AppConfiguration appConfiguration) {
        // The file name depends only on the build's databaseName; the null argument means the
        // default cursor factory.
        super(context, AppConfiguration.databaseName + ".db", null, DATABASE_VERSION);
        mUserSettings = userSettings;
        mGeneralInfo = generalInfo;
        mAppConfiguration = appConfiguration;
    }

    /**
     * The open database, or null when it can't be opened.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized, so concurrent callers share one connection. A connection that was closed
        // elsewhere is reopened rather than returned.
        if (mDatabase == null || !mDatabase.isOpen()) {
            try {
                mDatabase = getWritableDatabase();
            } catch (Exception e) {
                Timber.e(TAG, "Opening the database failed", e);
                // Failures are only logged; callers must handle null, as cleanupDatabase does.
                mDatabase = null;
            }
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : createStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops by scanning sqlite_master rather than from a fixed list, so tables unknown to this
        // version are removed as well.
        dropAll(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is treated the same as an upgrade, so opening the file with an older app
        // version rebuilds the schema instead of failing.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Gives back the space of deleted rows (after a catalog or library was cleared).
     */
    public void cleanupDatabase() {
        SQLiteDatabase db = getDatabase();
        // SQLite refuses VACUUM inside a transaction, so the call is skipped when one is open on
        // this connection.
        if (db == null || db.inTransaction()) {
            return;
        }
        try {
            db.execSQL("VACUUM");
        } catch (Exception e) {
            Timber.e(TAG, "VACUUM failed", e);
        }
    }

    /**
     * The order matters: each adapter's table comes before its indexes, because an index can only
     * be created on an existing table.
     */
    static List<String> createStatements() {
        List<String> statements = new ArrayList<>();
        statements.add(ServiceDbAdapter.CREATE_TABLE);
        add(statements, NewspaperDbAdapter.CREATE_TABLE, NewspaperDbAdapter.CREATE_INDEXES);
        add(statements, CountryDbAdapter.CREATE_TABLE);
        add(statements, CategoryDbAdapter.CREATE_TABLE, CategoryDbAdapter.CREATE_INDEXES);
        add(statements, NewspaperSupplementDbAdapter.CREATE_TABLE, NewspaperSupplementDbAdapter.CREATE_INDEXES);
        add(statements, NewspapersToCategoriesDbAdapter.CREATE_TABLE, NewspapersToCategoriesDbAdapter.CREATE_INDEXES);
        add(statements, NewspapersToCountriesDbAdapter.CREATE_TABLE, NewspapersToCountriesDbAdapter.CREATE_INDEXES);
        add(statements, NewspaperGroupDbAdapter.CREATE_TABLE, NewspaperGroupDbAdapter.CREATE_INDEXES);
        add(statements, LatestDatesDbAdapter.CREATE_TABLE, LatestDatesDbAdapter.CREATE_INDEXES);
        add(statements, RecentItemsDbAdapter.CREATE_TABLE, RecentItemsDbAdapter.CREATE_INDEXES);
        add(statements, NewspaperEditionDbAdapter.CREATE_TABLE, NewspaperEditionDbAdapter.Companion.getCREATE_INDEXES());
        add(statements, BundleDbAdapter.CREATE_TABLE);
        add(statements, NewspapersToBundlesDbAdapter.CREATE_TABLE, NewspapersToBundlesDbAdapter.CREATE_INDEXES);
        add(statements, MyLibraryItemDbAdapter.CREATE_TABLE);
        add(statements, MyLibraryStatsDbAdapter.CREATE_TABLE, MyLibraryStatsDbAdapter.CREATE_INDEXES);
        add(statements, PageDbAdapter.CREATE_TABLE, PageDbAdapter.CREATE_INDEXES);
        add(statements, ExpungeDbAdapter.CREATE_TABLE, ExpungeDbAdapter.CREATE_INDEXES);
        add(statements, OfflineActionDbAdapter.CREATE_TABLE);
        add(statements, ArticlesDbAdapter.CREATE_TABLE, ArticlesDbAdapter.CREATE_INDEXES);
        add(statements, BookDbAdapter.CREATE_TABLE);
        add(statements, BooksCatalogDbAdapter.BOOKS_CATALOG_CREATE_TABLE);
        add(statements, BooksCatalogDbAdapter.BOOKS_CATALOG_CROSS_REFERENCES_CREATE_TABLE);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_CREATE_TABLE);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_REFERENCE_CREATE_TABLE, BooksCatalogDbAdapter.BOOK_ENTITY_REFERENCE_CREATE_INDEXES);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_SERIES_CREATE_TABLE, BooksCatalogDbAdapter.BOOK_ENTITY_SERIES_INDEXES);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_CATEGORY_CREATE_TABLE, BooksCatalogDbAdapter.BOOK_ENTITY_CATEGORY_CREATE_INDEXES);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_CONTRIBUTOR_CREATE_TABLE, BooksCatalogDbAdapter.BOOK_ENTITY_CONTRIBUTOR_INDEXES);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_CONTENT_CREATE_TABLE, BooksCatalogDbAdapter.BOOK_ENTITY_CONTENT_CREATE_INDEXES);
        add(statements, BooksCatalogDbAdapter.BOOK_ENTITY_PUBLISHER_CREATE_TABLE, BooksCatalogDbAdapter.BOOK_ENTITY_PUBLISHER_CREATE_INDEXES);
        add(statements, ReadingMapDbAdapter.CREATE_TABLE);
        statements.add(CREATE_SUBSCRIPTIONS_TABLE);
        statements.add(CREATE_NEWSPAPER_RADIO_TABLE);
        return statements;
    }

    /**
     * The varargs let tables without indexes pass only the CREATE statement; indexes are added in
     * the order given, after the table.
     */
    private static void add(List<String> statements, String create, String... indexes) {
        statements.add(create);
        for (String index : indexes) {
            statements.add(index);
        }
    }

    private static void dropAll(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        // The system tables (sqlite_*) and Android's android_metadata are excluded so that they
        // survive the rebuild.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // Names are gathered into a list first, and the cursor is closed before any DROP runs.
        // This keeps the schema from changing while sqlite_master is being read.
        for (String table : tables) {
            // The name is wrapped in double quotes, so table names that need quoting still drop.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
    }
}
