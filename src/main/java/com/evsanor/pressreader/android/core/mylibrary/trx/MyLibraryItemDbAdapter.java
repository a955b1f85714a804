/*
 * Maps MyLibraryItem objects to rows of the my_library_items SQLite table and returns a Cursor
 * over every row. createInsertUpdateValues turns an item into a full set of column values, and
 * both insert and update use it. The narrower update methods each write only one or two columns.
 * Rows are addressed by SQLite's hidden ROWID: getItems exposes it as the first column, and each
 * write that targets a row matches it against the item's getId(). Each method fetches the database
 * from ServiceLocator on every call, and date columns are written as text through two shared
 * formatters, one per thread and one guarded by a lock.
 */
package com.evsanor.pressreader.android.core.mylibrary.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All members are static; getItems reads through getEntities inherited from BaseDbAdapter, while
 * every write calls SQLiteDatabase directly.
 */
public class MyLibraryItemDbAdapter extends BaseDbAdapter {

    private final static String TAG = "MyLibraryItemDbAdapter";

    public static final String TABLE_NAME = "my_library_items";

    /**
     * These names are used both in CREATE_TABLE and as ContentValues keys, so changing a value
     * changes the stored schema. Some constants differ from their column names, for example
     * IS_LANGUAGE_SUPPORTED is stored as language_support, TYPE as mylibrary_type and
     * ENCRYPTION_TYPE as enc_type.
     */
    public static final class Columns {
        public static final String ISSUE_ID = "issue_id";
        public static final String TITLE = "title";
        public static final String PAGES_COUNT = "pages_count";
        public static final String ENABLE_SMART = "enable_smart";
        public static final String PARENT_NAME = "parent_name";
        public static final String COUNTRY = "country";
        public static final String LANGUAGE = "language";
        public static final String STATE = "state";
        public static final String LICENSE_URLS = "license_urls";
        public static final String CURRENT_PAGE_NUMBER = "current_page_number";
        public static final String CERTIFICATE = "certificate";
        public static final String ADVICE = "advice";
        public static final String IS_RIGHT_TO_LEFT = "is_right_to_left";
        public static final String MESSAGE_ID = "message_id";
        public static final String DOWNLOAD_DATE = "download_date";
        public static final String EXPIRATION_DATE = "expiration_date";
        public static final String PREVENT_CLEANUP = "prevent_cleanup";
        public static final String SERVICE_NAME = "service_name";
        public static final String SOUND_DISABLED = "sound_disabled";
        public static final String LAYOUT_VERSION = "layout_version";
        public static final String IS_LANGUAGE_SUPPORTED = "language_support";
        public static final String IS_OPENED = "is_opened";
        public static final String IS_SMARTFLOW_DISABLED = "is_smartflow_disabled";
        public static final String IS_BOOKMARKS_RESTRICTED = "is_bookmarks_restricted";
        public static final String IS_PAGE_PRINTING_DISABLED = "is_page_printing_disabled";
        public static final String IS_ARTICLE_PRINTING_DISABLED = "is_article_printing_disabled";
        public static final String IS_COMMENTS_DISABLED = "is_comments_disabled";
        public static final String IS_ARTICLE_EMAIL_SHARING_DISABLED = "is_article_email_sharing_disabled";
        public static final String IS_DIGGIT_DISABLED = "is_diggit_disabled";
        public static final String IS_DELICIOUS_DISABLED = "is_delicious_disabled";
        public static final String IS_FACEBOOK_DISABLED = "is_facebook_disabled";
        public static final String IS_TWITTER_DISABLED = "is_twitter_disabled";
        public static final String IS_LIVEJOURNAL_DISABLED = "is_livejournal_disabled";
        public static final String IS_WORDPRESS_DISABLED = "is_wordpress_disabled";
        public static final String IS_EVERNOTE_DISABLED = "is_evernote_disabled";
        public static final String IS_INSTAPAPER_DISABLED = "is_instapaper_disabled";
        public static final String IS_ONENOTE_DISABLED = "is_onenote_disabled";
        public static final String IS_TRANSLATION_DISABLED = "is_translation_disabled";
        public static final String IS_TRANSLATION_DISABLED_BY_PUBLISHER = "is_translation_disabled_by_publisher";
        public static final String IS_COPY_ARTICLE_DISABLED = "is_copy_article_disabled";
        public static final String IS_VOTE_DISABLED = "is_vote_disabled";
        public static final String ENCRYPTION_TYPE = "enc_type";
        public static final String IS_TRACKED = "is_tracked";
        public static final String PARENT_CID = "parent_cid";
        public static final String SUPPLEMENT_NAME = "supplement_name";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String MESSAGE_DATE = "message_date";
        public static final String EXPUNGE_VERSION = "expunge_version";
        public static final String SENT_TIME = "sent_time";
        public static final String TYPE = "mylibrary_type";
        public static final String BASE_DIR = "base_dir";
        public static final String SCHEDULE = "schedule";
        public static final String DISABLE_SCREENSHOT = "disable_feature1";
        public static final String IS_SAMPLE = "is_sample_content";
        public static final String RENEW_ERROR = "renew_error";
        public static final String ADDITIONAL_RAW_DATA = "additional_raw_data";
    }


    /**
     * No primary key is declared, so rows are identified only by the implicit ROWID. issue_id,
     * title, pages_count, enable_smart, country, language, state, license_urls,
     * current_page_number, message_id, service_name and enc_type are NOT NULL, so a null for any
     * of them makes db.insert fail and return -1. renew_error is declared BOOLEAN, which SQLite
     * stores with numeric affinity, matching the 1 or 0 the code writes.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            Columns.ISSUE_ID + " TEXT NOT NULL," +
            Columns.TITLE + " TEXT NOT NULL," +
            Columns.PAGES_COUNT + " INTEGER NOT NULL," +
            Columns.ENABLE_SMART + " INTEGER NOT NULL," +
            Columns.PARENT_NAME + " TEXT," +
            Columns.COUNTRY + " TEXT NOT NULL," +
            Columns.LANGUAGE + " TEXT NOT NULL," +
            Columns.STATE + " INTEGER NOT NULL," +
            Columns.LICENSE_URLS + " TEXT NOT NULL," +
            Columns.CURRENT_PAGE_NUMBER + " INTEGER NOT NULL," +
            Columns.CERTIFICATE + " TEXT," +
            Columns.ADVICE + " INTEGER," +
            Columns.IS_RIGHT_TO_LEFT + " INTEGER," +
            Columns.MESSAGE_ID + " INTEGER NOT NULL," +
            Columns.DOWNLOAD_DATE + " TEXT," +
            Columns.EXPIRATION_DATE + " TEXT," +
            Columns.PREVENT_CLEANUP + " INTEGER," +
            Columns.SERVICE_NAME + " TEXT NOT NULL," +
            Columns.SOUND_DISABLED + " INTEGER," +
            Columns.LAYOUT_VERSION + " INTEGER," +
            Columns.IS_LANGUAGE_SUPPORTED + " INTEGER," +
            Columns.IS_OPENED + " INTEGER," +
            Columns.IS_SMARTFLOW_DISABLED + " INTEGER," +
            Columns.IS_BOOKMARKS_RESTRICTED + " INTEGER," +
            Columns.IS_PAGE_PRINTING_DISABLED + " INTEGER," +
            Columns.IS_ARTICLE_PRINTING_DISABLED + " INTEGER," +
            Columns.IS_COMMENTS_DISABLED + " INTEGER," +
            Columns.IS_ARTICLE_EMAIL_SHARING_DISABLED + " INTEGER," +
            Columns.IS_DIGGIT_DISABLED + " INTEGER," +
            Columns.IS_DELICIOUS_DISABLED + " INTEGER," +
            Columns.IS_FACEBOOK_DISABLED + " INTEGER," +
            Columns.IS_TWITTER_DISABLED + " INTEGER," +
            Columns.IS_LIVEJOURNAL_DISABLED + " INTEGER," +
            Columns.IS_WORDPRESS_DISABLED + " INTEGER," +
            Columns.IS_EVERNOTE_DISABLED + " INTEGER," +
            Columns.IS_INSTAPAPER_DISABLED + " INTEGER," +
            Columns.IS_ONENOTE_DISABLED + " INTEGER," +
            Columns.IS_TRANSLATION_DISABLED + " INTEGER," +
            Columns.IS_TRANSLATION_DISABLED_BY_PUBLISHER + " INTEGER," +
            Columns.IS_COPY_ARTICLE_DISABLED + " INTEGER," +
            Columns.IS_VOTE_DISABLED + " INTEGER," +
            Columns.ENCRYPTION_TYPE + " INTEGER NOT NULL," +
            Columns.IS_TRACKED + " INTEGER," +
            Columns.PARENT_CID + " TEXT," +
            Columns.SUPPLEMENT_NAME + " TEXT," +
            Columns.BACKGROUND_COLOR + " TEXT," +
            Columns.WIDTH + " INTEGER," +
            Columns.HEIGHT + " INTEGER," +
            Columns.MESSAGE_DATE + " INTEGER," +
            Columns.EXPUNGE_VERSION + " TEXT," +
            Columns.SENT_TIME + " INTEGER," +
            Columns.TYPE + " INTEGER," +
            Columns.BASE_DIR + " TEXT," +
            Columns.SCHEDULE + " TEXT," +
            Columns.DISABLE_SCREENSHOT + " INTEGER," +
            Columns.ADDITIONAL_RAW_DATA + " TEXT," +
            Columns.IS_SAMPLE + " INTEGER," +
            Columns.RENEW_ERROR + " BOOLEAN" +
            ");";

    /**
     * Day-only formatter for DOWNLOAD_DATE. ThreadLocal gives each thread its own
     * SimpleDateFormat, because that class keeps mutable state while formatting and is not safe to
     * share. The pattern drops the time, so two downloads on the same day store identical text.
     */
    public static final ThreadLocal<SimpleDateFormat> sFormat
            = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    /**
     * Used for EXPIRATION_DATE. The 'Z' is a quoted literal, so it is printed as-is and does not
     * convert the time. It is shared and not thread-safe, so every use locks on it.
     */
    public static final SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /**
     * ROWID must be named explicitly because "*" does not include the hidden rowid of a table with
     * no INTEGER PRIMARY KEY. With this list, column 0 is the ROWID and the table's columns follow
     * in CREATE_TABLE order. No selection is passed, so every row is returned.
     */
    public static Cursor getItems() {
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        String[] columns = new String[]{"ROWID", "*"};
        return getEntities(db, TABLE_NAME, columns, null, null, null);
    }

    /**
     * Returns the new ROWID, which update and delete later match against getId(). Returns -1 when
     * the database is null, when SQLiteDatabase.insert reports failure itself (for example on a
     * NOT NULL violation), or when an exception is caught and logged.
     */
    public static long insert(MyLibraryItem myLibraryItem) {
        ContentValues initialValues = createInsertUpdateValues(myLibraryItem);
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return -1;
        try {
            return db.insert(TABLE_NAME, null, initialValues);
        } catch (SQLiteException e) {
            Timber.e(TAG, "Inserting my library item into DB failed", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Writes the item's full state, so update() overwrites each column set here with the item's
     * current values, not only the ones that changed.
     */
    private static ContentValues createInsertUpdateValues(MyLibraryItem myLibraryItem) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.ISSUE_ID, myLibraryItem.getIssueId());
        initialValues.put(Columns.TITLE, myLibraryItem.getTitle());
        initialValues.put(Columns.PAGES_COUNT, myLibraryItem.getPagesCount());
        initialValues.put(Columns.ENABLE_SMART, myLibraryItem.getEnableSmart());
        initialValues.put(Columns.PARENT_NAME, myLibraryItem.getParentName());
        initialValues.put(Columns.COUNTRY, myLibraryItem.getCountry());
        initialValues.put(Columns.LANGUAGE, myLibraryItem.getLanguage());
        initialValues.put(Columns.STATE, myLibraryItem.getState());
        initialValues.put(Columns.LICENSE_URLS, myLibraryItem.getLicenseUrlsString());
        initialValues.put(Columns.CURRENT_PAGE_NUMBER, myLibraryItem.getCurrentPageNumber());
        initialValues.put(Columns.CERTIFICATE, myLibraryItem.getCertificateString());
        // Boolean getters are stored as 1 or 0 in INTEGER columns, so isAdvice() returning true
        // stores 1.
        initialValues.put(Columns.ADVICE, myLibraryItem.isAdvice() ? 1 : 0);
        initialValues.put(Columns.IS_RIGHT_TO_LEFT, myLibraryItem.isRightToLeft() ? 1 : 0);
        initialValues.put(Columns.MESSAGE_ID, myLibraryItem.getMessageId());
        // A missing download date becomes the current day, so calling update() on an item with no
        // date also rewrites the stored day to today.
        initialValues.put(Columns.DOWNLOAD_DATE,
                sFormat.get().format(myLibraryItem.getDownloadDate() == null ? new Date() : myLibraryItem.getDownloadDate()));
        // A null expiration is stored as the far-future date from farFutureDate rather than NULL,
        // so after this method the column always holds text.
        final Date expirationDate = myLibraryItem.getExpirationDate() == null ? farFutureDate() : myLibraryItem.getExpirationDate();
        final String expirationText;
        // Only the format call is inside the block; the Date is chosen beforehand, which keeps the
        // lock held briefly.
        synchronized (sDateTimeFormat) {
            expirationText = sDateTimeFormat.format(expirationDate);
        }
        initialValues.put(Columns.EXPIRATION_DATE, expirationText);
        initialValues.put(Columns.PREVENT_CLEANUP, myLibraryItem.isPreventCleanup() ? 1 : 0);
        initialValues.put(Columns.SERVICE_NAME, myLibraryItem.getServiceName());
        initialValues.put(Columns.SOUND_DISABLED, myLibraryItem.getSoundDisabled());
        initialValues.put(Columns.LAYOUT_VERSION, myLibraryItem.getLayoutVersion());
        initialValues.put(Columns.IS_LANGUAGE_SUPPORTED, myLibraryItem.getIsLanguageSupported());
        initialValues.put(Columns.IS_OPENED, myLibraryItem.isOpened() ? 1 : 0);
        initialValues.put(Columns.IS_SMARTFLOW_DISABLED, myLibraryItem.isSmartFlowDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_BOOKMARKS_RESTRICTED, myLibraryItem.isBookmarksRestricted() ? 1 : 0);
        initialValues.put(Columns.IS_PAGE_PRINTING_DISABLED, myLibraryItem.isPagePrintingDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_ARTICLE_PRINTING_DISABLED, myLibraryItem.isArticlePrintingDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_COMMENTS_DISABLED, myLibraryItem.isCommentsDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_ARTICLE_EMAIL_SHARING_DISABLED, myLibraryItem.isArticleEmailSharingDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_DIGGIT_DISABLED, myLibraryItem.isDiggitDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_DELICIOUS_DISABLED, myLibraryItem.isDeliciousDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_FACEBOOK_DISABLED, myLibraryItem.isFacebookDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_TWITTER_DISABLED, myLibraryItem.isTwitterDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_LIVEJOURNAL_DISABLED, myLibraryItem.isLivejournalDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_WORDPRESS_DISABLED, myLibraryItem.isWordpressDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_EVERNOTE_DISABLED, myLibraryItem.isEvernoteDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_INSTAPAPER_DISABLED, myLibraryItem.isInstapaperDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_ONENOTE_DISABLED, myLibraryItem.isOneNoteDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_TRANSLATION_DISABLED, myLibraryItem.isTranslationDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_TRANSLATION_DISABLED_BY_PUBLISHER, myLibraryItem.isTranslationDisabledByPublisher() ? 1 : 0);
        initialValues.put(Columns.IS_COPY_ARTICLE_DISABLED, myLibraryItem.isCopyArticleDisabled() ? 1 : 0);
        initialValues.put(Columns.IS_VOTE_DISABLED, myLibraryItem.isVoteDisabled() ? 1 : 0);
        initialValues.put(Columns.ENCRYPTION_TYPE, myLibraryItem.EncryptionType);
        initialValues.put(Columns.IS_TRACKED, myLibraryItem.isTracked() ? 1 : 0);
        initialValues.put(Columns.PARENT_CID, myLibraryItem.getParentCid());
        initialValues.put(Columns.SUPPLEMENT_NAME, myLibraryItem.getSupplementName());
        initialValues.put(Columns.BACKGROUND_COLOR, myLibraryItem.getBackgroundColor());
        initialValues.put(Columns.WIDTH, myLibraryItem.getWidth());
        initialValues.put(Columns.HEIGHT, myLibraryItem.getHeight());
        initialValues.put(Columns.MESSAGE_DATE, myLibraryItem.getMessageDate());
        initialValues.put(Columns.EXPUNGE_VERSION, myLibraryItem.getExpungeVersion());
        initialValues.put(Columns.SENT_TIME, myLibraryItem.getSentTime());
        // The enum is stored by ordinal, so its third constant stores 2. Reordering or inserting
        // constants in that enum changes the meaning of rows already stored. A null type stores
        // SQL NULL.
        initialValues.put(Columns.TYPE, myLibraryItem.getType() == null ? null : myLibraryItem.getType().ordinal());
        initialValues.put(Columns.SCHEDULE, myLibraryItem.getSchedule());
        initialValues.put(Columns.DISABLE_SCREENSHOT, myLibraryItem.getDisableScreenshot());
        initialValues.put(Columns.ADDITIONAL_RAW_DATA, myLibraryItem.getAdditionalRawData());
        initialValues.put(Columns.IS_SAMPLE, myLibraryItem.isSample() ? 1 : 0);
        initialValues.put(Columns.RENEW_ERROR, myLibraryItem.renewError() ? 1 : 0);

        final File baseDir = myLibraryItem.getBaseDir();
        // Stored as an absolute path string; a null directory stores NULL.
        initialValues.put(Columns.BASE_DIR, baseDir != null ? baseDir.getAbsolutePath() : null);

        return initialValues;
    }

    /**
     * Builds a fixed far-future day for items without an expiration. Calendar months are
     * zero-based. Only year, month and day are set, so the hour, minute, second and millisecond
     * come from the current time in the default time zone.
     */
    private static Date farFutureDate() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(2100, 0, 1);
        return calendar.getTime();
    }

    /**
     * Deletes the row whose ROWID equals getId(). The id is concatenated into the clause, so id 42
     * gives "ROWID = 42". Failures are logged or printed and never returned, so the caller cannot
     * tell whether a row was removed.
     */
    public static void delete(MyLibraryItem myLibraryItem) {
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return;
        try {
            db.delete(TABLE_NAME, "ROWID = " + myLibraryItem.getId(), null);
        } catch (SQLiteException e) {
            Timber.e(TAG, "Deleting my library item with id = " + myLibraryItem.getId()
                    + " from DB failed", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the STATE column. SQLiteDatabase.update returns the number of rows changed, so
     * the result is true whenever the call completes, even when no row has that ROWID. False means
     * the database was null or an exception was caught.
     */
    public static boolean updateState(long rowId, int state) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.STATE, state);
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return false;
        try {
            return db.update(TABLE_NAME, initialValues, "ROWID = " + rowId, null) != -1;
        } catch (SQLiteException e) {
            Timber.e(TAG, "Updating my library item with id = " + rowId
                    + " in DB failed", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Follows the same pattern and result rule as updateState but writes only CURRENT_PAGE_NUMBER,
     * so saving the reading position leaves every other column untouched.
     */
    public static boolean updateCurrentPage(long rowId, int currentPageNumber) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.CURRENT_PAGE_NUMBER, currentPageNumber);
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return false;
        try {
            return db.update(TABLE_NAME, initialValues, "ROWID = " + rowId, null) != -1;
        } catch (SQLiteException e) {
            Timber.e(TAG, "Updating my library item with id = " + rowId
                    + " in DB failed", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rewrites only DOWNLOAD_DATE from the item's own date, at day precision. Nothing is returned,
     * and errors are only logged or printed.
     */
    public static void updateDownloadDate(MyLibraryItem myLibraryItem) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.DOWNLOAD_DATE,
                sFormat.get().format(myLibraryItem.getDownloadDate()));
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return;
        try {
            db.update(TABLE_NAME, initialValues, "ROWID = " + myLibraryItem.getId(), null);
        } catch (SQLiteException e) {
            Timber.e(TAG, "Updating my library item with id = " + myLibraryItem.getId()
                    + " in DB failed", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only WIDTH and HEIGHT. Any Throwable, including one caused by a missing database
     * handle, is caught and turns into false.
     */
    public static boolean updateSize(MyLibraryItem myLibraryItem) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.WIDTH, myLibraryItem.getWidth());
        initialValues.put(Columns.HEIGHT, myLibraryItem.getHeight());

        try {
            SQLiteDatabase db =
                    ServiceLocator.getInstance().getDatabaseHelper().getDatabase();

            return db.update(TABLE_NAME, initialValues, "ROWID = " + myLibraryItem.getId(), null) != -1;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rewrites every column built by createInsertUpdateValues for the row whose ROWID is getId().
     * The result follows the same rule as updateState.
     */
    public static boolean update(MyLibraryItem myLibraryItem) {
        ContentValues initialValues = createInsertUpdateValues(myLibraryItem);
        SQLiteDatabase db =
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (db == null) return false;
        try {
            return db.update(TABLE_NAME, initialValues, "ROWID = " + myLibraryItem.getId(), null) != -1;
        } catch (SQLiteException e) {
            Timber.e(TAG, "Updating my library item with id = " + myLibraryItem.getId()
                    + " in DB failed", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes each item's PREVENT_CLEANUP flag inside one transaction. setTransactionSuccessful is
     * reached only if every update returns, so an exception from any of them makes endTransaction
     * roll back the earlier updates in the batch. An empty list returns before a transaction
     * opens. There is no catch, so an exception propagates to the caller.
     */
    public static void updatePreventCleanup(List<MyLibraryItem> myLibraryItems) {
        if (myLibraryItems.isEmpty()) return;
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        db.beginTransaction();
        try {
            // One ContentValues object is reused. Each put replaces its single PREVENT_CLEANUP
            // entry, so every update carries only the current item's flag.
            ContentValues initialValues = new ContentValues();
            for (MyLibraryItem myLibraryItem : myLibraryItems) {
                initialValues.put(Columns.PREVENT_CLEANUP, myLibraryItem.isPreventCleanup() ? 1 : 0);
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase()
                        .update(TABLE_NAME, initialValues, "ROWID = " + myLibraryItem.getId(), null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
