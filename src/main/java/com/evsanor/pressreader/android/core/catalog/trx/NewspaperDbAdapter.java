/*
 * Stores newspaper catalog rows in SQLite and reads them back as Newspaper objects, along with
 * language, type, category and country lists with per-item counts. Most reads build a WHERE clause
 * and its positional arguments from a NewspaperFilter through buildWhereClause, run it with
 * getRaw, and turn cursors into objects through getNewspapers. The main query path runs filter →
 * filterLoadCursor → getNewspapers, then merges featured items, attaches night editions, folds
 * duplicate CIDs and supplements, adds supplement counts, and groups titles in addAdditionalData.
 * Writes go through insertNewspapers or small update methods that take the database from the
 * ServiceLocator or as an argument. The Observable variants run on the computation scheduler and
 * check for disposal between steps so a cancelled query stops early.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Optional;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.Category;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterKt;
import com.evsanor.pressreader.android.core.catalog.NewspaperGroup;
import com.evsanor.pressreader.android.core.catalog.NightEditionRepository;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance is injected; it keeps no per-query state, because every query builds its own
 * StringBuilder and argument list.
 */
@Singleton
public class NewspaperDbAdapter extends BaseDbAdapter {

    /**
     * Also used as a literal table name in other SQL strings here, so renaming the table means
     * changing those joins and subqueries too.
     */
    public static final String TABLE_NAME = "newspapers";
    /**
     * Passed as a column by getCount; filterLoadCursor checks for it so that it is not prefixed
     * with the table name.
     */
    private static final String COLUMN_COUNT = "COUNT(*)";
    /**
     * Cursor alias that getNewspapers prefers over service_id when it is present in the result
     * set.
     */
    private static final String COLUMN_RECENTLY_SERVICE_ID = "recently_service_id";
    /**
     * Alias for my_library_recent_orders.issue_date in Recently mode; getNewspapers uses it as the
     * latest issue date when it is non-zero.
     */
    private static final String COLUMN_RECENTLY_DATE = "recently_date";
    /**
     * Alias for a per-category or per-edition order selected by filterLoadCursor; when present it
     * replaces order_num as the newspaper's order.
     */
    private static final String CONTEXT_ORDER = "context_order";
    /**
     * Column names shared by the schema, the insert helper, cursor readers and the filter SQL, so
     * each string must match the CREATE_TABLE definition exactly.
     */
    public static final class Columns {
        public static final String SERVICE_ID = "service_id";
        public static final String CID = "cid";
        public static final String TITLE = "title";
        public static final String PARENT_NAME = "parent_name";
        public static final String READING_ALLOWED = "reading_allowed";
        public static final String PRINTING_ALLOWED = "printing_allowed";
        public static final String EXPORT_ALLOWED = "export_allowed";
        public static final String ENABLE_SMART = "enable_smart";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String MEDIA = "media";
        public static final String IS_RIGHT_TO_LEFT = "is_right_to_left";
        public static final String RATE = "rate";
        public static final String SUPPLEMENT_NAME = "supplement_name";
        public static final String SCHEDULE = "schedule";
        public static final String SUBSCRIBED = "subscribed";
        public static final String COUNTRY_ISO_CODE = "country_iso_code";
        public static final String TITLE_IS_FREE = "title_is_free";
        public static final String TITLE_IS_FAVORITE = "title_is_favorite";
        public static final String TITLE_IS_FEATURED = "title_is_featured";
        public static final String LANGUAGE = "language";
        public static final String PARENT_CID = "parent_cid";
        public static final String REGIONAL_PARENT_CID = "regional_parent_cid";
        public static final String REGIONAL_PARENT_NAME = "regional_parent_name";
        public static final String IS_LANGUAGE_SUPPORTED = "is_language_supported";
        public static final String ALTERNATIVE_NAME = "alternative_name";
        public static final String SLUG = "slug";
        public static final String LANGUAGE_ISO = "language_iso";
        public static final String DATE_LATEST = "date_latest";
        public static final String DATE_ACTIVATED = "date_activated";
        public static final String PREVIEW_WIDTH = "preview_width";
        public static final String PREVIEW_HEIGHT = "preview_height";
        public static final String LAYOUT_VERSION = "layout_version";
        public static final String RADIO_DISABLED = "radio_disabled";
        public static final String EXPUNGE_VERSION = "expunge_version";
        public static final String ISSUE_VERSION = "issue_version";
        /**
         * The column is order_num rather than order, since ORDER is an SQL keyword.
         */
        public static final String ORDER = "order_num";
        public static final String FEATURED_ORDER = "featured_order_num";
        public static final String VISIBILITY = "visibility";

        /**
         * Stores the ordinal of Newspaper.NewspaperType, so reordering that enum changes how
         * existing rows are read.
         */
        public static final String TYPE = "type";
    }

    /**
     * The composite primary key (service_id, cid) lets the same cid appear once per service, which
     * is why readers fold duplicate CIDs into merged items.
     */
    public static final String CREATE_TABLE = "CREATE TABLE newspapers ("
            + Columns.SERVICE_ID + " INTEGER NOT NULL,"
            + Columns.CID + " TEXT NOT NULL,"
            + Columns.TITLE + " TEXT NOT NULL,"
            + Columns.PARENT_NAME + " TEXT,"
            + Columns.READING_ALLOWED + " INTEGER NOT NULL,"
            + Columns.PRINTING_ALLOWED + " INTEGER NOT NULL,"
            + Columns.EXPORT_ALLOWED + " INTEGER NOT NULL,"
            + Columns.ENABLE_SMART + " INTEGER NOT NULL,"
            + Columns.BACKGROUND_COLOR + " INTEGER NOT NULL,"
            + Columns.MEDIA + " TEXT NOT NULL,"
            + Columns.IS_RIGHT_TO_LEFT + " INTEGER NOT NULL,"
            + Columns.RATE + " INTEGER NOT NULL,"
            + Columns.SUPPLEMENT_NAME + " TEXT,"
            + Columns.SCHEDULE + " TEXT NOT NULL,"
            + Columns.SUBSCRIBED + " INTEGER NOT NULL,"
            + Columns.COUNTRY_ISO_CODE + " TEXT NOT NULL,"
            + Columns.TITLE_IS_FREE + " INTEGER,"
            + Columns.TITLE_IS_FAVORITE + " INTEGER,"
            + Columns.LANGUAGE + " TEXT NOT NULL,"
            + Columns.PARENT_CID + " TEXT,"
            + Columns.TYPE + " INTEGER,"
            + Columns.ORDER + " INTEGER,"
            + Columns.REGIONAL_PARENT_CID + " TEXT,"
            + Columns.REGIONAL_PARENT_NAME + " TEXT,"
            + Columns.IS_LANGUAGE_SUPPORTED + " INTEGER,"
            + Columns.LANGUAGE_ISO + " TEXT NOT NULL,"
            + Columns.DATE_LATEST + " INTEGER,"
            + Columns.DATE_ACTIVATED + " INTEGER,"
            + Columns.PREVIEW_WIDTH + " INTEGER,"
            + Columns.PREVIEW_HEIGHT + " INTEGER,"
            + Columns.LAYOUT_VERSION + " INTEGER,"
            + Columns.RADIO_DISABLED + " INTEGER,"
            + Columns.EXPUNGE_VERSION + " TEXT,"
            + Columns.ISSUE_VERSION + " INTEGER,"
            + Columns.TITLE_IS_FEATURED + " INTEGER,"
            + Columns.FEATURED_ORDER + " INTEGER,"
            + Columns.ALTERNATIVE_NAME + " TEXT,"
            + Columns.SLUG + " TEXT,"
            + Columns.VISIBILITY + " INTEGER,"

            // Constraint
            + "CONSTRAINT primary_key_constraint PRIMARY KEY (" + Columns.SERVICE_ID + "," + Columns.CID + ")"
            + ");";

    /**
     * The default projection in filterLoadCursor when the filter names no columns; columns left
     * out here, such as reading_allowed, media or visibility, are not read back, and getNewspapers
     * leaves those fields at Newspaper defaults.
     */
    public static final String[] LOCALSTORE_COLUMNS = new String[]
            {       Columns.SERVICE_ID,
                    Columns.CID,
                    Columns.TITLE,
                    Columns.PARENT_NAME,
                    Columns.RATE,
                    Columns.SUPPLEMENT_NAME,
                    Columns.COUNTRY_ISO_CODE,
                    Columns.TITLE_IS_FREE,
                    Columns.TITLE_IS_FAVORITE,
                    Columns.LANGUAGE,
                    Columns.PARENT_CID,
                    Columns.REGIONAL_PARENT_CID,
                    Columns.TYPE,
                    Columns.ORDER,
                    Columns.LANGUAGE_ISO,
                    Columns.DATE_LATEST,
                    Columns.DATE_ACTIVATED,
                    Columns.PREVIEW_WIDTH,
                    Columns.PREVIEW_HEIGHT,
                    Columns.LAYOUT_VERSION,
                    Columns.ISSUE_VERSION,
                    Columns.EXPUNGE_VERSION,
                    Columns.RADIO_DISABLED,
                    Columns.TITLE_IS_FEATURED, // include featured
                    Columns.FEATURED_ORDER, // include featured
                    Columns.IS_LANGUAGE_SUPPORTED,
                    Columns.ENABLE_SMART,
                    Columns.SCHEDULE,
                    Columns.ALTERNATIVE_NAME,
                    Columns.SLUG,
                    Columns.BACKGROUND_COLOR
            };

    /**
     * Single-column indexes on the fields that the filter WHERE clauses, joins and sorts use most.
     */
    public static final String[] CREATE_INDEXES =  new String[] {
            "CREATE INDEX " + TABLE_NAME + "_idx_by_language_iso"     + " ON " + TABLE_NAME + "(" + Columns.LANGUAGE + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_cid"              + " ON " + TABLE_NAME + "(" + Columns.CID + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_parent_cid"       + " ON " + TABLE_NAME + "(" + Columns.PARENT_CID + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_country_iso_code" + " ON " + TABLE_NAME + "(" + Columns.COUNTRY_ISO_CODE + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_title_is_free"    + " ON " + TABLE_NAME + "(" + Columns.TITLE_IS_FREE + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_title_is_favorite" + " ON " + TABLE_NAME + "(" + Columns.TITLE_IS_FAVORITE + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_rate"             + " ON " + TABLE_NAME + "(" + Columns.RATE + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_title"            + " ON " + TABLE_NAME + "(" + Columns.TITLE + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_title_is_featured" + " ON " + TABLE_NAME + "(" + Columns.TITLE_IS_FEATURED + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_alternative_name" + " ON " + TABLE_NAME + "(" + Columns.ALTERNATIVE_NAME + ");",
    };

    /**
     * One row of getTypes: a newspaper type and the number of distinct CIDs of that type that
     * match the filter.
     */
    public static class NewspaperTypeItem {
        public Newspaper.NewspaperType type;
        public int count;
    }

    /**
     * Orders by the simplified title with plain String.compareTo, so the ordering is by character
     * code and not locale-aware.
     */
    public static class ComparatorTitle implements Comparator<Newspaper> {
        @Override
        public int compare(Newspaper lhs, Newspaper rhs) {
            return lhs.getTitleSimplified().compareTo(rhs.getTitleSimplified());
        }
    }

    /**
     * Arguments are swapped, so the newest latestIssueActivationDate comes first; a null date in
     * either item throws.
     */
    public static class ComparatorActivationDate implements Comparator<Newspaper> {
        @Override
        public int compare(Newspaper lhs, Newspaper rhs) {
            return rhs.latestIssueActivationDate.compareTo(lhs.latestIssueActivationDate);
        }
    }

    /**
     * Ascending by the server-provided order value, which getNewspapers may have replaced with a
     * category or edition order.
     */
    public static class ComparatorServerSorting implements Comparator<Newspaper> {
            @Override
            public int compare(Newspaper lhs, Newspaper rhs) {
                return Long.compare(lhs.getOrder(), rhs.getOrder());
            }
        }

    /**
     * Filter-compliant items come first, then a higher group rate, then a newer group latest-issue
     * date.
     */
    public static class ComparatorRate implements Comparator<Newspaper> {
        @Override
        public int compare(Newspaper lhs, Newspaper rhs) {
            // mFilterCompliant is set by filter() when a parent item is given, so compliant items
            // sort ahead whatever their rate.
            if (lhs.mFilterCompliant != rhs.mFilterCompliant) {
                return lhs.mFilterCompliant ? -1 : 1;
            }
            // rhs is compared to lhs so that higher rates sort first: rate 9 vs 4 gives a negative
            // result and the rate-9 item leads.
            int result = Integer.valueOf(rhs.getGroupRate()).compareTo(lhs.getGroupRate());
            if (result == 0) {
                // A missing date becomes the epoch, so an undated item sorts after any dated one
                // when rates are equal.
                Date lDate = lhs.getGroupLatestIssueDate();
                if (lDate == null) {
                    lDate = new Date(0);
                }
                Date rDate = rhs.getGroupLatestIssueDate();
                if (rDate == null) {
                    rDate = new Date(0);
                }
                // Reversed again so the later date wins the tie.
                return rDate.compareTo(lDate);
            } else {
                return result;
            }
        }
    }

    /**
     * Same as ComparatorRate with the keys swapped: compliance, then newest group latest-issue
     * date, then higher rate.
     */
    public static class ComparatorDate implements Comparator<Newspaper> {
        @Override
        public int compare(Newspaper lhs, Newspaper rhs) {
            if (lhs.mFilterCompliant != rhs.mFilterCompliant) {
                return lhs.mFilterCompliant ? -1 : 1;
            }
            // Null dates are treated as the epoch so undated items go last instead of throwing.
            Date lDate = lhs.getGroupLatestIssueDate();
            if (lDate == null) {
                lDate = new Date(0);
            }
            Date rDate = rhs.getGroupLatestIssueDate();
            if (rDate == null) {
                rDate = new Date(0);
            }
            // Descending by date: 2 March before 1 March.
            int result = rDate.compareTo(lDate);
            if (result == 0) {
                // Rate only breaks ties between equal dates, again highest first.
                return Integer.valueOf(rhs.getGroupRate()).compareTo(lhs.getGroupRate());
            } else {
               return result;
            }
        }
    }

    /**
     * Ascending by featured order; items with no featured order go last, and equal orders fall
     * back to ComparatorRate.
     */
    public static class ComparatorFeatured implements Comparator<Newspaper> {
        /**
         * One ComparatorRate per instance, reused for every tie.
         */
        Comparator<Newspaper> rateComparator = new ComparatorRate();

        @Override
        public int compare(Newspaper lhs, Newspaper rhs) {
            // A null order becomes Integer.MAX_VALUE: orders 1, null and 3 sort as 1, 3, null.
            Integer lInt = (lhs.getFeaturedOrder() == null) ? Integer.MAX_VALUE : lhs.getFeaturedOrder();
            Integer rInt = (rhs.getFeaturedOrder() == null) ? Integer.MAX_VALUE : rhs.getFeaturedOrder();
            // equals compares the boxed values; two missing orders are both MAX_VALUE and so fall
            // through to rate ordering.
            if (lInt.equals(rInt)) {
                return rateComparator.compare(lhs, rhs);
            } else {
                return lInt.compareTo(rInt);
            }
        }
    }

    /**
     * Pushes titles whose cid appears in the configured comma-separated privilege list ahead of
     * all others.
     */
    public static class PrivilegeTitleSort implements Comparator<Newspaper> {
        /**
         * Read from app configuration when the comparator is constructed; the list is fixed for
         * the life of the instance.
         */
        String cid = ServiceLocator.getInstance().getAppConfiguration().getCatalogSettings().getCidPrivilege();
        /**
         * split keeps the entries as written, so a space after a comma becomes part of the next
         * entry and will not match a cid.
         */
        List<String> privCIDs  = Arrays.asList(cid.split(","));

        @Override
        public int compare(Newspaper o1, Newspaper o2) {

            if (privCIDs.size() == 0) {
                return 0;
            }

            // indexOf is -1 for a cid that is not in the list.
            int o1index = privCIDs.indexOf(o1.getCid());
            int o2index = privCIDs.indexOf(o2.getCid());

            // Equal indexes, including two unlisted cids, keep their relative order under a stable
            // sort.
            if (o1index == o2index) {
                return 0;
            }
            // Unlisted items sort after listed ones.
            if (o1index == -1) {
                return 1;
            }
            if (o2index == -1) {
                return -1;
            }

            // Among listed cids the later list entry sorts first: with the list "a,b", b is placed
            // before a.
            if (o1index < o2index) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * All three dependencies are injected; the ServiceLocator is still used directly for the
     * database, other adapters and the privilege setting.
     */
    @Inject
    public NewspaperDbAdapter(ServiceManager serviceManager, NightEditionRepository nightEditionRepository, AppConfiguration appConfiguration) {
        mServiceManager = serviceManager;
        mNightEditionRepository = nightEditionRepository;
        mAppConfiguration = appConfiguration;
    }

    /**
     * Resolves service ids read from rows into Service objects in getServices.
     */
    private final ServiceManager mServiceManager;
    /**
     * Maps a cid to its night-edition cid for replaceWithNightEditions.
     */
    private final NightEditionRepository mNightEditionRepository;
    /**
     * Checked in buildWhereClause to decide whether rows must have visibility=1.
     */
    private final AppConfiguration mAppConfiguration;

    /**
     * Same as the two-argument form using the unqualified service_id column.
     */
    public static String getServicesSelection(Long[] servicesIds) {
        return getServicesSelection(servicesIds, Columns.SERVICE_ID);
    }

    /**
     * Builds an OR list over the given column: ids {3, null, 7} give " ( service_id=3  OR
     * service_id=7  ) ", and null, empty or all-null input gives the always-true "1=1 ".
     */
    public static String getServicesSelection(Long[] servicesIds, String col) {

        // With no ids at all, every service matches rather than none, so a filter with no services
        // is not restricted by service.
        if (servicesIds != null && servicesIds.length > 0) {
            final StringBuilder sb = new StringBuilder();
            // The ids are Long values written straight into the SQL, not bound as arguments, so
            // they add no entries to the params list.
            for (Long oneId : servicesIds) {
                if (oneId != null) {
                    if (sb.length() > 0)
                        sb.append( " OR " );
                    sb.append(col)
                            .append("=")
                            .append(oneId)
                            .append(" ");
                }
            }
            // The parentheses keep the OR group from mixing with the AND clauses that callers
            // append.
            if (sb.length() > 0)
                return " ( " + sb.toString() + " ) ";
        }
        // Trailing space lets callers append " AND ..." directly.
        return "1=1 ";
    }

    /**
     * Bulk-inserts newspaper rows with a reused prepared statement, then writes the country and
     * category link rows for the same list; callers supply the database, and any transaction is
     * theirs.
     */
    public void insertNewspapers(SQLiteDatabase db, List<Newspaper> list) {
        // Column indexes are resolved once here and reused for every row in the loop below.
        final DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_NAME);
        try {

            // Every index lookup must name a column in CREATE_TABLE; a new column needs both a
            // lookup here and a bind in the loop.
            final int indexServiceId = insertHelper.getColumnIndex(Columns.SERVICE_ID);
            final int indexCid = insertHelper.getColumnIndex(Columns.CID);
            final int indexTitle = insertHelper.getColumnIndex(Columns.TITLE);
            final int indexParentName = insertHelper.getColumnIndex(Columns.PARENT_NAME);
            final int indexReadingAllowed = insertHelper.getColumnIndex(Columns.READING_ALLOWED);
            final int indexPrintingAllowed = insertHelper.getColumnIndex(Columns.PRINTING_ALLOWED);
            final int indexExportAllowed = insertHelper.getColumnIndex(Columns.EXPORT_ALLOWED);
            final int indexEnableSmart = insertHelper.getColumnIndex(Columns.ENABLE_SMART);
            final int indexBackgroundColor = insertHelper.getColumnIndex(Columns.BACKGROUND_COLOR);
            final int indexMedia = insertHelper.getColumnIndex(Columns.MEDIA);
            final int indexIsRightToLeft = insertHelper.getColumnIndex(Columns.IS_RIGHT_TO_LEFT);
            final int indexRate = insertHelper.getColumnIndex(Columns.RATE);
            final int indexSupplementName = insertHelper.getColumnIndex(Columns.SUPPLEMENT_NAME);
            final int indexSchedule = insertHelper.getColumnIndex(Columns.SCHEDULE);
            final int indexSubscribed = insertHelper.getColumnIndex(Columns.SUBSCRIBED);
            final int indexCountryIsoCode = insertHelper.getColumnIndex(Columns.COUNTRY_ISO_CODE);
            final int indexTitleIsFree = insertHelper.getColumnIndex(Columns.TITLE_IS_FREE);
            final int indexTitleIsFavorite = insertHelper.getColumnIndex(Columns.TITLE_IS_FAVORITE);
            final int indexTitleIsFeatured = insertHelper.getColumnIndex(Columns.TITLE_IS_FEATURED);
            final int indexLanguage = insertHelper.getColumnIndex(Columns.LANGUAGE);
            final int indexParentCid = insertHelper.getColumnIndex(Columns.PARENT_CID);
            final int indexRegionalParentCid = insertHelper.getColumnIndex(Columns.REGIONAL_PARENT_CID);
            final int indexRegionalParentName = insertHelper.getColumnIndex(Columns.REGIONAL_PARENT_NAME);
            final int indexIsLanguageSupported = insertHelper.getColumnIndex(Columns.IS_LANGUAGE_SUPPORTED);
            final int indexLanguageIso = insertHelper.getColumnIndex(Columns.LANGUAGE_ISO);
            final int indexPreviewWidth = insertHelper.getColumnIndex(Columns.PREVIEW_WIDTH);
            final int indexPreviewHeight = insertHelper.getColumnIndex(Columns.PREVIEW_HEIGHT);
            final int indexDateLatest = insertHelper.getColumnIndex(Columns.DATE_LATEST);
            final int indexDateActivated = insertHelper.getColumnIndex(Columns.DATE_ACTIVATED);
            final int indexType = insertHelper.getColumnIndex(Columns.TYPE);
            final int indexLayoutVersion = insertHelper.getColumnIndex(Columns.LAYOUT_VERSION);
            final int indexExpungeVersion = insertHelper.getColumnIndex(Columns.EXPUNGE_VERSION);
            final int indexRadioDisabled = insertHelper.getColumnIndex(Columns.RADIO_DISABLED);
            final int indexIssueVersion = insertHelper.getColumnIndex(Columns.ISSUE_VERSION);
            final int indexFeaturedOrder = insertHelper.getColumnIndex(Columns.FEATURED_ORDER);
            final int indexAlternativeName = insertHelper.getColumnIndex(Columns.ALTERNATIVE_NAME);
            final int indexSlug = insertHelper.getColumnIndex(Columns.SLUG);
            final int indexOrder = insertHelper.getColumnIndex(Columns.ORDER);

            // Each newspaper becomes one row; a duplicate (service_id, cid) pair violates the
            // primary key and that row is not stored.
            for (Newspaper newspaper : list) {

                // Starts a fresh row; columns that are not bound below for this newspaper are
                // stored as NULL.
                insertHelper.prepareForInsert();

                // service_id and cid form the primary key and must be bound for every row.
                insertHelper.bind(indexServiceId, newspaper.getServiceId());
                insertHelper.bind(indexCid, newspaper.getCid());
                insertHelper.bind(indexTitle, newspaper.getTitle());

                // The alternative names go into alternative_name, which the keyword search also
                // matches.
                insertHelper.bind(indexAlternativeName, newspaper.getAlternativeNames());
                insertHelper.bind(indexSlug, newspaper.getSlug());
                insertHelper.bind(indexOrder, newspaper.getOrder());

                // An empty parent name is left unbound and stored as NULL instead of an empty
                // string.
                if (!TextUtils.isEmpty(newspaper.getParentName())) {
                    insertHelper.bind(indexParentName, newspaper.getParentName());
                }
                insertHelper.bind(indexReadingAllowed, newspaper.getReadingAllowed());
                insertHelper.bind(indexPrintingAllowed, newspaper.getPrintingAllowed());
                insertHelper.bind(indexExportAllowed, newspaper.getExportAllowed());
                insertHelper.bind(indexEnableSmart, newspaper.getEnableSmart());
                insertHelper.bind(indexBackgroundColor, newspaper.getBackgroundColor());
                insertHelper.bind(indexMedia, newspaper.getMedia());
                insertHelper.bind(indexIsRightToLeft, newspaper.isRightToLeft());
                insertHelper.bind(indexRate, newspaper.getRate());

                if (!TextUtils.isEmpty(newspaper.getSupplementName())) {
                    insertHelper.bind(indexSupplementName, newspaper.getSupplementName());
                }

                insertHelper.bind(indexSchedule, newspaper.getSchedule());
                insertHelper.bind(indexSubscribed, newspaper.getSubscribed());

                // country_iso_code is NOT NULL in the schema, so a missing code is stored as an
                // empty string; getNewspapers then sets no Country for that row.
                insertHelper.bind(indexCountryIsoCode,
                        newspaper.getCountryISOCode() == null ? "" : newspaper.getCountryISOCode());

                insertHelper.bind(indexTitleIsFree, newspaper.isFree());
                insertHelper.bind(indexTitleIsFavorite, newspaper.isFavorite());
                insertHelper.bind(indexTitleIsFeatured, newspaper.isFeatured());
                insertHelper.bind(indexRegionalParentCid, newspaper.getRegionalParentCid());
                insertHelper.bind(indexRegionalParentName, newspaper.getRegionalParentName());
                // language is NOT NULL, so a newspaper without a Language cannot be inserted.
                insertHelper.bind(indexLanguage, newspaper.getLanguage().getName());

                if (!TextUtils.isEmpty(newspaper.getParentCid())) {
                    insertHelper.bind(indexParentCid, newspaper.getParentCid());
                }

                insertHelper.bind(indexIsLanguageSupported, newspaper.isLanguageSupported());
                insertHelper.bind(indexLanguageIso, newspaper.getLanguageIso());

                // A width or height of zero or less is stored as NULL instead of 0.
                if (newspaper.getPreviewWidth() > 0) {
                    insertHelper.bind(indexPreviewWidth, newspaper.getPreviewWidth());
                }
                if (newspaper.getPreviewHeight() > 0) {
                    insertHelper.bind(indexPreviewHeight, newspaper.getPreviewHeight());
                }
                // Dates are stored as epoch milliseconds; getNewspapers treats 0 or NULL as no
                // date.
                if (newspaper.latestIssueDate != null) {
                    insertHelper.bind(indexDateLatest, newspaper.latestIssueDate.getTime());
                }
                if (newspaper.latestIssueActivationDate != null) {
                    insertHelper.bind(indexDateActivated, newspaper.latestIssueActivationDate.getTime());
                }

                // The enum ordinal is stored, and getNewspapers maps it back through
                // NewspaperType.values().
                insertHelper.bind(indexType, newspaper.getType().ordinal());
                insertHelper.bind(indexExpungeVersion, newspaper.mExpungeVersion);
                insertHelper.bind(indexLayoutVersion, newspaper.mLayoutVersion);
                insertHelper.bind(indexRadioDisabled, newspaper.mRadioDisabled);
                insertHelper.bind(indexIssueVersion, newspaper.mIssueVersion);

                // Without a featured order the column stays NULL, and ComparatorFeatured later
                // sorts such items last.
                if (newspaper.getFeaturedOrder() != null) {
                    insertHelper.bind(indexFeaturedOrder, newspaper.getFeaturedOrder().intValue());
                }

                // Runs the insert for the row bound since prepareForInsert.
                insertHelper.execute();
            }
        } finally {
            // Closed in finally so the compiled statement is released even when a bind or insert
            // throws.
            insertHelper.close();
        }
        // Link rows are written after the main rows and outside the try, so they are skipped if
        // the newspaper insert throws.
        ServiceLocator.getInstance().getNewspapersToCountriesDbAdapter().insert(db, list);
        ServiceLocator.getInstance().getNewspapersToCategoriesDbAdapter().insert(db, list);
    }

    /**
     * Removes every newspaper row of one service; only the newspapers table is touched here.
     */
    public void deleteAll(SQLiteDatabase db, long serviceid) {
        // The numeric id is concatenated into the clause, so no arguments are bound.
        db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceid, null);
    }

    /**
     * Reads every row; a limit of 0 means no limit in the overload below.
     */
    public List<Newspaper> getNewspapers(Cursor cursor,SingleEmitter singleEmitter){
        return getNewspapers(cursor,0, singleEmitter);
    }

    /**
     * Maps each cursor row to a new Newspaper, setting only the fields whose columns are in the
     * projection, stops at limit rows when limit > 0, and always closes the cursor.
     */
    public List<Newspaper> getNewspapers(Cursor cursor, int limit, SingleEmitter singleEmitter) {

        // filterLoadCursor returns null when the emitter is already disposed, and that case lands
        // here as an empty list.
        if (cursor == null) {
            return new ArrayList<Newspaper>();
        }
        // With the default limit 0 the initial capacity is 0; the list still grows as rows are
        // added.
        final List<Newspaper> result = new ArrayList<>(Math.min(limit, cursor.getCount()));
        // Caches are per call: rows sharing a country or language reuse one lookup, though
        // countries are cloned per newspaper below.
        final Map<String, Country> countriesCache = new HashMap<>();
        final Map<String, Language> languageCache = new HashMap<>();

        try {
            int indexServiceId,indexCid, indexTitle, indexParentName, indexReadingAllowed,
                    indexPrintingAllowed, indexExportAllowed, indexEnableSmart, indexBackgroundColor, indexMedia, indexIsRightToLeft, indexRate, indexSupplementName, indexSchedule,
                    indexSubscribed, indexCountryIsoCode, indexTitleIsFree, indexTitleIsFavorite, indexTitleIsFeatured, indexLanguage, indexParentCid, indexRegionalParentCid, indexRegionalParentName, indexIsLanguageSupported,
                    indexLanguageIso, indexDateLatest, indexDateActivated, indexType, indexLayoutVersion, indexExpungeVersion, indexRadioDisabled, indexIssueVersion,
                    indexPreviewWidth, indexPreviewHeight, indexOrder, indexFeaturedOrder, indexCustomOrder, indexSlug, indexRecentlyActivationDate;

            // The recently alias wins when present, so Recently queries can carry a different
            // service id than the newspaper row.
            indexServiceId= cursor.getColumnIndex(NewspaperDbAdapter.COLUMN_RECENTLY_SERVICE_ID);
            // getColumnIndex returns -1 for an absent column, and every read below is guarded by a
            // >= 0 check, so any projection subset works.
            indexServiceId = (indexServiceId >= 0) ? indexServiceId : cursor.getColumnIndex(Columns.SERVICE_ID);
            indexCid = cursor.getColumnIndex(Columns.CID);
            indexTitle = cursor.getColumnIndex(Columns.TITLE);
            indexParentName = cursor.getColumnIndex(Columns.PARENT_NAME);
            indexReadingAllowed = cursor.getColumnIndex(Columns.READING_ALLOWED);
            indexPrintingAllowed = cursor.getColumnIndex(Columns.PRINTING_ALLOWED);
            indexExportAllowed = cursor.getColumnIndex(Columns.EXPORT_ALLOWED);
            indexEnableSmart = cursor.getColumnIndex(Columns.ENABLE_SMART);
            indexBackgroundColor = cursor.getColumnIndex(Columns.BACKGROUND_COLOR);
            indexMedia = cursor.getColumnIndex(Columns.MEDIA);
            indexIsRightToLeft = cursor.getColumnIndex(Columns.IS_RIGHT_TO_LEFT);
            indexRate = cursor.getColumnIndex(Columns.RATE);
            indexSupplementName = cursor.getColumnIndex(Columns.SUPPLEMENT_NAME);
            indexSchedule = cursor.getColumnIndex(Columns.SCHEDULE);
            indexSubscribed = cursor.getColumnIndex(Columns.SUBSCRIBED);
            indexCountryIsoCode = cursor.getColumnIndex(Columns.COUNTRY_ISO_CODE);
            indexTitleIsFavorite = cursor.getColumnIndex(Columns.TITLE_IS_FAVORITE);
            indexTitleIsFeatured = cursor.getColumnIndex(Columns.TITLE_IS_FEATURED);
            indexLanguage = cursor.getColumnIndex(Columns.LANGUAGE);
            indexParentCid = cursor.getColumnIndex(Columns.PARENT_CID);
            indexTitleIsFree = cursor.getColumnIndex(Columns.TITLE_IS_FREE);
            indexIsLanguageSupported = cursor.getColumnIndex(Columns.IS_LANGUAGE_SUPPORTED);
            indexLanguageIso = cursor.getColumnIndex(Columns.LANGUAGE_ISO);
            indexDateLatest = cursor.getColumnIndex(Columns.DATE_LATEST);
            // Only present in Recently mode, where it takes precedence over date_latest.
            indexRecentlyActivationDate = cursor.getColumnIndex(NewspaperDbAdapter.COLUMN_RECENTLY_DATE);
            indexDateActivated = cursor.getColumnIndex(Columns.DATE_ACTIVATED);

            indexPreviewWidth = cursor.getColumnIndex(Columns.PREVIEW_WIDTH);
            indexPreviewHeight = cursor.getColumnIndex(Columns.PREVIEW_HEIGHT);
            indexLayoutVersion = cursor.getColumnIndex(Columns.LAYOUT_VERSION);
            indexExpungeVersion = cursor.getColumnIndex(Columns.EXPUNGE_VERSION);
            indexRadioDisabled = cursor.getColumnIndex(Columns.RADIO_DISABLED);
            indexIssueVersion = cursor.getColumnIndex(Columns.ISSUE_VERSION);

            indexType = cursor.getColumnIndex(Columns.TYPE);
            indexOrder = cursor.getColumnIndex(Columns.ORDER);
            // Present only when filterLoadCursor adds a category or edition order column.
            indexCustomOrder = cursor.getColumnIndex(CONTEXT_ORDER);
            indexFeaturedOrder = cursor.getColumnIndex(Columns.FEATURED_ORDER);

            indexRegionalParentCid = cursor.getColumnIndex(Columns.REGIONAL_PARENT_CID);
            indexRegionalParentName = cursor.getColumnIndex(Columns.REGIONAL_PARENT_NAME);

            indexSlug = cursor.getColumnIndex(Columns.SLUG);

            // moveToNext starts from before the first row on a new cursor and returns false at the
            // end.
            while (cursor.moveToNext()) {

                // Checked on every row so a disposed subscriber stops a long read; the cursor is
                // still closed by the finally block.
                if (isUnsubscribed(singleEmitter))
                    return new ArrayList<>();

                final Newspaper newspaper = new Newspaper();

                if (indexServiceId >= 0) newspaper.setServiceId(cursor.getLong(indexServiceId));
                if (indexCid >= 0) newspaper.setCid(cursor.getString(indexCid));

                if (indexTitle >= 0) newspaper.setTitle(cursor.getString(indexTitle));
                if (indexParentName >= 0) newspaper.setParentName(cursor.getString(indexParentName));
                if (indexReadingAllowed >= 0) newspaper.setReadingAllowed(cursor.getInt(indexReadingAllowed) != 0);
                if (indexPrintingAllowed >= 0) newspaper.setPrintingAllowed(cursor.getInt(indexPrintingAllowed) != 0);
                if (indexExportAllowed >= 0) newspaper.setExportAllowed(cursor.getInt(indexExportAllowed) != 0);
                if (indexEnableSmart >= 0) newspaper.setEnableSmart(cursor.getInt(indexEnableSmart) != 0);
                if (indexBackgroundColor >= 0) newspaper.setBackgroundColor(cursor.getInt(indexBackgroundColor));
                if (indexMedia >= 0) newspaper.setMedia(cursor.getString(indexMedia));
                if (indexIsRightToLeft >= 0) newspaper.setIsRightToLeft(cursor.getInt(indexIsRightToLeft) != 0);
                if (indexRate >= 0) newspaper.setRate(cursor.getInt(indexRate));
                if (indexSupplementName >= 0) newspaper.setSupplementName(cursor.getString(indexSupplementName));
                if (indexSchedule >= 0) newspaper.setSchedule(cursor.getString(indexSchedule));
                if (indexSubscribed >= 0) newspaper.setSubscribed(cursor.getInt(indexSubscribed) != 0);
                // Empty codes, which insertNewspapers writes for missing countries, leave the
                // newspaper without a Country.
                if (indexCountryIsoCode >= 0) {
                    final String countryIsoCode = cursor.getString(indexCountryIsoCode);
                    if (!TextUtils.isEmpty(countryIsoCode)) {
                        Country country = countriesCache.get(countryIsoCode);
                        if (country == null) {
                            // The cached Country has an empty name and count 0; only the ISO code
                            // comes from the row.
                            country = new Country(cursor.getString(indexCountryIsoCode), "", 0);
                            countriesCache.put(countryIsoCode, country);
                        }

                        // Each newspaper gets its own clone, so changing one newspaper's country
                        // does not affect others from the same code.
                        newspaper.setCountry((Country)country.clone());
                        newspaper.setCountryISOCode(cursor.getString(indexCountryIsoCode));
                    }
                }

                if (indexTitleIsFavorite >= 0) newspaper.setIsFavorite(cursor.getInt(indexTitleIsFavorite) != 0);
                if (indexTitleIsFeatured >= 0) newspaper.setIsFeatured(cursor.getInt(indexTitleIsFeatured) != 0);
                // The key joins name and ISO code, e.g. "English_en"; unlike countries, one
                // Language instance is shared by all matching newspapers.
                if (indexLanguage >= 0 && indexLanguageIso >= 0) {
                    String key = cursor.getString(indexLanguage) + "_" + cursor.getString(indexLanguageIso);

                    Language language = languageCache.get(key);
                    if (language == null) {
                        language = new Language(cursor.getString(indexLanguage), cursor.getString(indexLanguageIso));
                        languageCache.put(key, language);
                    }

                    newspaper.setLanguage(language);
                }

                if (indexParentCid >= 0) newspaper.setParentCid(cursor.getString(indexParentCid));
                if (indexTitleIsFree >= 0) newspaper.setIsFree(cursor.getInt(indexTitleIsFree) != 0);
                if (indexIsLanguageSupported >= 0) newspaper.setIsLanguageSupported(cursor.getInt(indexIsLanguageSupported) != 0);
                if (indexLanguageIso >= 0) newspaper.setLanguageIso(cursor.getString(indexLanguageIso));
                // Example: a recently_date of 1700 and a date_latest of 1500 give a latest issue
                // date of 1700; a recently_date of 0 falls back to 1500, and if both are 0 the
                // date stays null.
                if (indexRecentlyActivationDate >= 0 && cursor.getLong(indexRecentlyActivationDate) != 0) newspaper.latestIssueDate = new Date(cursor.getLong(indexRecentlyActivationDate));
                else if (indexDateLatest >= 0 && cursor.getLong(indexDateLatest) != 0) newspaper.latestIssueDate = new Date(cursor.getLong(indexDateLatest));
                // A stored 0 means no activation date, and the field stays null.
                if (indexDateActivated >= 0 && cursor.getLong(indexDateActivated) != 0) newspaper.latestIssueActivationDate = new Date(cursor.getLong(indexDateActivated));

                if (indexPreviewWidth >= 0) newspaper.setPreviewWidth(cursor.getInt(indexPreviewWidth));
                if (indexPreviewHeight >= 0) newspaper.setPreviewHeight(cursor.getInt(indexPreviewHeight));

                if (indexRegionalParentCid >= 0) newspaper.setRegionalParentCid(cursor.getString(indexRegionalParentCid));
                if (indexRegionalParentName >= 0) newspaper.setRegionalParentName(cursor.getString(indexRegionalParentName));

                // The ordinal is mapped straight through values(), so a stored value outside the
                // enum range throws and is caught only by the caller.
                if (indexType >= 0) newspaper.setType(Newspaper.NewspaperType.values()[cursor.getInt(indexType)]);

                // The context order replaces the global order_num when the cursor has one.
                if (indexCustomOrder > 0) {
                    newspaper.setOrder(cursor.getLong(indexCustomOrder));
                } else if (indexOrder >= 0) {
                    newspaper.setOrder(cursor.getLong(indexOrder));
                }

                // The version fields are read directly into Newspaper's public fields; the integer
                // reads below ignore any exception and keep the default.
                if (indexExpungeVersion >= 0) newspaper.mExpungeVersion = cursor.getString(indexExpungeVersion);
                // Each integer read is wrapped separately so that a failure on one field does not
                // stop the others.
                if (indexLayoutVersion >= 0) {
                    try {
                        newspaper.mLayoutVersion = cursor.getInt(indexLayoutVersion);
                    } catch (Exception ex) {}
                }
                if (indexRadioDisabled >= 0) {
                    try {
                        newspaper.mRadioDisabled = cursor.getInt(indexRadioDisabled);
                    } catch (Exception ex) {}
                }
                if (indexIssueVersion >= 0) {
                    try {
                        newspaper.mIssueVersion = cursor.getInt(indexIssueVersion);
                    } catch (Exception ex) {}
                }
                // A NULL featured_order reads as 0 through getInt, so stored rows always yield a
                // non-null featured order.
                if (indexFeaturedOrder >= 0) newspaper.setFeaturedOrder(cursor.getInt(indexFeaturedOrder));

                if (indexSlug >= 0) newspaper.setSlug(cursor.getString(indexSlug));

                result.add(newspaper);

                // Checked after adding, so limit 5 returns at most five newspapers.
                if (limit > 0 && result.size() >= limit) {
                    break; // while
                }
            }
        } finally {
            // The cursor belongs to this method after the call; callers must not use it
            // afterwards.
            cursor.close();
        }

        return result;
    }

    /**
     * Lists the distinct languages of the given services, one per ISO code, ordered by language
     * name in SQL.
     */
    public List<Language> getLanguages(Long[] servicesIds) {

        final List<Language> result = new ArrayList<>();

        // GROUP BY language_iso keeps one row per ISO code; if two rows share an ISO code but
        // differ in name, SQLite returns the name from one of them.
        final Cursor cursor = getRaw(
                "SELECT " + Columns.LANGUAGE + ", " + Columns.LANGUAGE_ISO + " FROM " + TABLE_NAME + " WHERE " + getServicesSelection(servicesIds) + " GROUP BY " + Columns.LANGUAGE_ISO + " ORDER BY " +Columns.LANGUAGE,
                null);

        if (cursor == null) return result;

        try {
            final int indexLanguage, indexLanguageIso;
            indexLanguage = cursor.getColumnIndex(Columns.LANGUAGE);
            indexLanguageIso = cursor.getColumnIndex(Columns.LANGUAGE_ISO);

            while (cursor.moveToNext()) {
                result.add(new Language(cursor.getString(indexLanguage), cursor.getString(indexLanguageIso)));
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Like the overload above but applies the full filter and counts distinct CIDs per language,
     * then sorts by name with a Collator.
     */
    public List<Language> getLanguages(NewspaperFilter filter) {

        final List<Language> result = new ArrayList<>();

        // The service selection comes first; buildWhereClause appends its AND clauses after it.
        final StringBuilder select = new StringBuilder(getServicesSelection(filter.getServicesIds()));

        final List<String> params = new ArrayList<>();

        // Fills params in the same order as the placeholders it appends, which getRaw relies on
        // for positional binding.
        buildWhereClause(filter, select, params);

        try {
            // The counter alias is read by name below.
            final Cursor cursor = getRaw(
                    " SELECT " + Columns.LANGUAGE + ", " + Columns.LANGUAGE_ISO + ", count(distinct " + Columns.CID + ") counter FROM " + TABLE_NAME + " WHERE " + select + " GROUP BY " + Columns.LANGUAGE_ISO,
                    params.toArray(new String[params.size()]));

            if (cursor != null) {
                try {
                    final int indexLanguage = cursor.getColumnIndex(Columns.LANGUAGE);
                    final int indexLanguageIso = cursor.getColumnIndex(Columns.LANGUAGE_ISO);
                    final int indexCounter = cursor.getColumnIndex("counter");

                    while (cursor.moveToNext()) {
                        result.add(new Language(cursor.getString(indexLanguage),
                                cursor.getString(indexLanguageIso),
                                cursor.getInt(indexCounter)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }

                // SECONDARY strength ignores case differences but still separates accented from
                // unaccented letters.
                final Collator collator = Collator.getInstance();
                collator.setStrength(Collator.SECONDARY);

                // The sort runs only when a cursor was returned.
                Collections.sort(result, new Comparator<Language>() {
                    @Override
                    public int compare(Language lhs, Language rhs) {
                        return collator.compare(lhs.getName(), rhs.getName());
                    }
                });
            }
        } catch (Throwable t) {
            // Any failure, including a query error, returns the languages read so far.
            return result;
        }

        return result;
    }

    /**
     * Counts distinct CIDs per newspaper type for the filter and sorts the types by localized
     * name.
     */
    public List<NewspaperTypeItem> getTypes(NewspaperFilter filter) {

        final List<NewspaperTypeItem> result = new ArrayList<>();

        // Columns are qualified with the table name, matching the qualified clauses
        // buildWhereClause writes.
        final StringBuilder select = new StringBuilder(getServicesSelection(filter.getServicesIds(), TABLE_NAME + "." + Columns.SERVICE_ID));

        final List<String> params = new ArrayList<>();

        buildWhereClause(filter, select, params);

        // Reads by position: column 0 is the type ordinal and column 1 the count.
        final Cursor cursor = getRaw(
                "SELECT " + TABLE_NAME + "." + Columns.TYPE + ", "
                        + "count(DISTINCT " + TABLE_NAME + "." + Columns.CID + ")"
                        + " FROM " + TABLE_NAME + " WHERE " + select
                        + " GROUP BY " + TABLE_NAME + "." + Columns.TYPE,
                params.toArray(new String[params.size()])
        );


        if (cursor != null) {
            try {

                while (cursor.moveToNext()) {
                    try {
                        NewspaperTypeItem newspaperTypeItem = new NewspaperTypeItem();

                        // A row whose ordinal is outside the enum throws inside the inner try and
                        // is skipped without ending the loop.
                        newspaperTypeItem.type = Newspaper.NewspaperType.values()[cursor.getInt(0)];
                        newspaperTypeItem.count = cursor.getInt(1);

                        result.add(newspaperTypeItem);
                    } catch (Exception ignored) {
                    }
                }

            } finally {
                cursor.close();
            }
        }

        // The Collator compares localized type names so the order follows the device locale.
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);

        Collections.sort(result, new Comparator<NewspaperTypeItem>() {
            @Override
            public int compare(NewspaperTypeItem lhs, NewspaperTypeItem rhs) {
                return collator.compare(lhs.type.getLocalizedName(), rhs.type.getLocalizedName());
            }
        });

        return result;

    }

    /**
     * Top-level categories, or children of the filter's category, with counts.
     */
    public List<Category> getCategories(NewspaperFilter filter) {
        return getCategories(filter, false);
    }

    /**
     * forRegions chooses region-based parent matching in the three-argument form.
     */
    public List<Category> getCategories(NewspaperFilter filter, boolean forRegions) {
        return getCategories(filter, forRegions, false);
    }

    /**
     * Lists categories with distinct-CID counts, picking which level of the category tree to
     * return from the flags and the filter, and sorts them by display name.
     */
    public List<Category> getCategories(NewspaperFilter filter, boolean forRegions, boolean hasParent) {
        final List<Category> result = new ArrayList<>();

        final StringBuilder select = new StringBuilder(getServicesSelection(filter.getServicesIds(),
                TABLE_NAME + "." + Columns.SERVICE_ID));

        final List<String> params = new ArrayList<>();

        // Parameters added below come after those from buildWhereClause, matching the order of
        // their placeholders in the WHERE text.
        buildWhereClause(filter, select, params);



        // For regions the parent is the selected region's name or, when there is no region, the
        // country ISO code: with country "ca" and no region, categories whose parent_name is "ca"
        // are returned.
        if (forRegions && (filter.getRegion() != null || filter.getCountry() != null)) {
            select.append(" AND C.parent_name=?");
            params.add(filter.getRegion() != null ? filter.getRegion().getName() : filter.getCountry().getISOCode());
        } else if (hasParent) {
            // hasParent returns every subcategory whatever its parent.
            select.append(" AND C.parent_name IS NOT NULL");
        } else {
            // Otherwise the children of the filter's category are returned, or top-level
            // categories whose parent_name is NULL.
            if (filter.getCategory() != null) {
                select.append(" AND C.parent_name=?");
                params.add(filter.getCategory().getName());
            } else {
                // SQL needs IS NULL here; "= NULL" would match nothing.
                select.append(" AND C.parent_name is null");
            }
        }

        // A newspaper linked to a category counts once per category thanks to count(distinct cid),
        // even if it is stored for several services.
        final Cursor cursor = getRaw(
                " SELECT id, name, display_name, C.slug, C.category_order, count(distinct " + TABLE_NAME + "." + Columns.CID + ") counter " +
                        " FROM categories C" +
                        " INNER JOIN newspapers_to_categories NC ON C.name=NC.category_name" +
                        " INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME + "." + Columns.CID + "=NC.newspaper_cid" +
                        " WHERE " + select +
                        " GROUP BY name",
                params.toArray(new String[params.size()]));

        // A null cursor gives an empty list.
        if (cursor == null) return result;

        try {
            final int indexName, indexDisplayName, indexCounter, indexId, indexSlug, indexOrder;
            indexName = cursor.getColumnIndex("name");
            indexDisplayName = cursor.getColumnIndex("display_name");
            indexCounter = cursor.getColumnIndex("counter");
            indexId = cursor.getColumnIndex("id");
            indexSlug = cursor.getColumnIndex("slug");
            indexOrder = cursor.getColumnIndex("category_order");

            while (cursor.moveToNext()) {
                result.add(
                        new Category(cursor.getString(indexId),
                                cursor.getString(indexName),
                                cursor.getString(indexDisplayName),
                                cursor.getString(indexSlug),
                                cursor.getInt(indexOrder),
                                cursor.getInt(indexCounter)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        // Sorted by display name in Java; the SQL has no ORDER BY.
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);

        // SECONDARY strength sorts case-insensitively but keeps accent differences.
        Collections.sort(result, (lhs, rhs) -> collator.compare(lhs.getDisplayName(), rhs.getDisplayName()));

        return result;
    }

    /**
     * Lists countries through each newspaper's own country_iso_code column with distinct-CID
     * counts; getCountries uses the link table instead.
     */
    public List<Country> getPublicationCountryList(NewspaperFilter filter) {
        final List<Country> result = new ArrayList<>();

        final StringBuilder select = new StringBuilder(getServicesSelection(filter.getServicesIds(),
                TABLE_NAME + "." + Columns.SERVICE_ID));

        final List<String> params = new ArrayList<>();

        buildWhereClause(filter, select, params);


        try {
            // An inner join, so countries without a matching newspaper are not listed.
            final Cursor cursor = getRaw(
                    " SELECT iso_code, name, count(distinct " + TABLE_NAME + "." + Columns.CID + ") counter " +
                            " FROM countries C " +
                            " INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME + "." + Columns.COUNTRY_ISO_CODE + "=C.iso_code" +
                            " WHERE " + select +
                            " GROUP BY iso_code",
                    params.toArray(new String[params.size()]));

            if (cursor == null) return result;

            try {

                final int indexCId, indexName, indexCounter;

                // Column indexes are looked up by alias so the query's column order can change.
                indexCId = cursor.getColumnIndex("iso_code");
                indexName = cursor.getColumnIndex("name");
                indexCounter = cursor.getColumnIndex("counter");

                while (cursor.moveToNext()) {
                    result.add(new Country(cursor.getString(indexCId), cursor.getString(indexName), cursor.getInt(indexCounter)));
                }
            } finally {
                cursor.close();
            }

            // A country with the code "_i" is always placed first, and the rest sort by name.
            final Collator collator = Collator.getInstance();
            collator.setStrength(Collator.SECONDARY);

            Collections.sort(result, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    // When both sides have "_i" the left one is reported smaller; only one such
                    // row exists per query, since rows are grouped by iso_code.
                    if ("_i".equals(lhs.getISOCode())) {
                        return -1;
                    }

                    if ("_i".equals(rhs.getISOCode())) {
                        return 1;
                    }

                    return collator.compare(lhs.getName(), rhs.getName());
                }
            });
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * Lists countries through the newspapers_to_countries link table, so a newspaper counts toward
     * every country it is linked to, not only its publication country.
     */
    public List<Country> getCountries(NewspaperFilter filter) {
        final List<Country> result = new ArrayList<>();

        final StringBuilder select = new StringBuilder(getServicesSelection(filter.getServicesIds(),
                TABLE_NAME + "." + Columns.SERVICE_ID));

        final List<String> params = new ArrayList<>();

        buildWhereClause(filter, select, params);


        try {
            // The link join can match several rows per newspaper, so the counter uses
            // count(distinct cid).
            final Cursor cursor = getRaw(
                    " SELECT iso_code, name, count(distinct " + TABLE_NAME + "." + Columns.CID + ") counter " +
                            " FROM countries C" +
                            " INNER JOIN newspapers_to_countries NC ON C.iso_code=NC.country_iso_code" +
                            " INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME + "." + Columns.CID + "=NC.newspaper_cid" +
                            " WHERE " + select +
                            " GROUP BY iso_code",
                    params.toArray(new String[params.size()]));

            // Any failure in this block is swallowed and returns what was read so far.
            if (cursor == null) return result;

            try {

                final int indexCId, indexName, indexCounter;

                indexCId = cursor.getColumnIndex("iso_code");
                indexName = cursor.getColumnIndex("name");
                indexCounter = cursor.getColumnIndex("counter");

                while (cursor.moveToNext()) {
                    result.add(new Country(cursor.getString(indexCId), cursor.getString(indexName), cursor.getInt(indexCounter)));
                }
            } finally {
                cursor.close();
            }

            final Collator collator = Collator.getInstance();
            collator.setStrength(Collator.SECONDARY);

            // Same ordering as getPublicationCountryList: "_i" first, then by name.
            Collections.sort(result, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    if ("_i".equals(lhs.getISOCode())) {
                        return -1;
                    }

                    if ("_i".equals(rhs.getISOCode())) {
                        return 1;
                    }

                    return collator.compare(lhs.getName(), rhs.getName());
                }
            });
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * Qualifies every column with the newspapers table name.
     */
    private void buildWhereClause(NewspaperFilter filter, StringBuilder sb, List<String> params) {
        buildWhereClause(filter, sb, params, "newspapers");
    }

    /**
     * Appends one "?" per value and adds the values to params in the same order: {a, b, c} gives
     * "?,?,?".
     */
    private static void appendInPlaceholders(StringBuilder sb, List<String> params, Collection<String> values) {
        // An empty collection still writes one placeholder bound to an empty string, so the
        // placeholder count always equals the argument count and "IN (" is never left without a
        // list.
        if (values.isEmpty()) {
            sb.append("?");
            params.add("");
            return;
        }
        // nCopies builds the placeholder list without copying the values.
        sb.append(TextUtils.join(",", Collections.nCopies(values.size(), "?")));
        params.addAll(values);
    }

    /**
     * Appends the filter's conditions to sb as AND clauses and adds the bound values to params in
     * placeholder order; some filters end the clause early, so later conditions do not apply to
     * them.
     */
    private void buildWhereClause(NewspaperFilter filter, StringBuilder sb, List<String> params, String tabelName) {

        // An empty builder gets an always-true start so every later " AND ..." stays valid SQL.
        if (sb.length() == 0) {
            sb.append(" 1=1 ");
        }

        // A group name restricts rows to the CIDs of every matching group for the filter's
        // services.
        if (!TextUtils.isEmpty(filter.getGroup())) {
            // The group query binds only the group name; the service ids are written into the SQL
            // text.
            List<NewspaperGroup> groups = ServiceLocator.getInstance().getNewspaperGroupDbAdapter().load(
                    getRaw("SELECT * FROM newspaper_group WHERE name=? AND "
                                    + getServicesSelection(filter.getServicesIds(), "newspaper_group.service_id"),
                            new String[]{filter.getGroup()}));

            // An unknown group makes the clause always false and skips every other condition.
            if (groups.isEmpty()) {
                sb.append(" AND 1!=1 ");
                return;
            } else {
                // One "?" per CID across all matched groups, e.g. two groups with 2 and 3 CIDs
                // give five placeholders.
                ArrayList<String> masks = new ArrayList<>();
                for (NewspaperGroup group : groups) {
                    for (int i = 0; i< group.cids.size(); i++) masks.add("?");
                    params.addAll(group.cids);
                }
                // The placeholders and the CIDs added to params above keep the same order.
                sb.append(" AND " + tabelName + "." + Columns.CID + " in (" + TextUtils.join(",", masks) + ") ");
            }

        }

        // A single-cid lookup without a keyword matches that cid, lowercased, and nothing else is
        // applied.
        if (!TextUtils.isEmpty(filter.getCid())) {

            // With a keyword present, the cid check is skipped and the keyword clauses below take
            // over.
            if (TextUtils.isEmpty(filter.getFilterKeyword())) {
                params.add(filter.getCid().toLowerCase());

                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.CID)
                        .append("=?");

                // Returning here means language, type, country, category, mode and visibility are
                // all ignored for a cid lookup.
                return;
            }
        }

        // A CID list without a keyword is the last early exit: only the listed CIDs, nothing else.
        if (!filter.getCidList().isEmpty()) {

            if (TextUtils.isEmpty(filter.getFilterKeyword())) {
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.CID)
                        .append(" IN (");
                // An empty list never reaches this call because of the isEmpty check above.
                appendInPlaceholders(sb, params, filter.getCidList());
                sb.append(") ");

                // As with the single cid, later filters are not applied to a CID list.
                return;
            }
        }

        // For this app build, general listings show only rows with visibility=1, while direct
        // lookups by cid, edition parent or parent item also see hidden rows.
        if (mAppConfiguration.getAppBuild().isKyoskoymas()) {
            if (filter.getCid() == null
                    && filter.getParentForEditions() == null
                    && filter.getParentItem() == null) {
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.VISIBILITY)
                        .append("=1");
            }
        }

        // Hotspot-featured CIDs narrow the result; unlike the CID list above, the other conditions
        // still apply.
        if (!filter.getFeaturedByHotSpotCidList().isEmpty()) {

            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.CID)
                    .append(" IN (");
            appendInPlaceholders(sb, params, filter.getFeaturedByHotSpotCidList());
            sb.append(") ");
        }

        // A non-group parent item restricts rows to that parent's supplements, read from
        // newspaper_supplement.
        if (filter.getParentItem() != null && !filter.getParentItem().isGroup()) {
            // The parent cid is bound as the only argument of this separate query.
            Cursor row = getRaw("SELECT cid  FROM newspaper_supplement WHERE parent_cid=?",
                    new String[]{filter.getParentItem().getCid()});

            if (row != null) {

                final Set<String> cids = new HashSet<>();

                // During a keyword search the parent itself is kept beside its supplements.
                if (!TextUtils.isEmpty(filter.getFilterKeyword())) {
                    cids.add(filter.getParentItem().getCid());
                }

                try {
                    while (row.moveToNext()) {
                        cids.add(row.getString(0));
                    }
                } finally {
                    row.close();
                }

                // A parent with no supplements still gets a valid clause through the
                // empty-collection placeholder.
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.CID)
                        .append(" IN (");
                appendInPlaceholders(sb, params, cids);
                sb.append(") ");
            }
            // Unless supplements are being filtered or a keyword is given, the clause stops here
            // and the parent restriction is the only filter.
            if (!(filter.getFilterSupplements() || !TextUtils.isEmpty(filter.getFilterKeyword()))) return;
        }

        // The keyword is lowercased and matched anywhere in the title, alternative name or cid.
        if (!TextUtils.isEmpty(filter.getFilterKeyword())) {
            // "%%" is a literal percent in String.format, so "Times" becomes "%times%".
            final String keyword = String.format("%%%s%%", filter.getFilterKeyword().toLowerCase());
            sb.append(" AND (")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.TITLE)
                    .append(" LIKE ?");

            params.add(keyword);

            sb.append(" OR ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.ALTERNATIVE_NAME)
                    .append(" LIKE ?");

            params.add(keyword);

            sb.append(" OR ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.CID)
                    .append(" LIKE ?)");

            // Three placeholders get three copies of the same pattern, one per LIKE.
            params.add(keyword);
        } else if (filter.getSkipSupplementsSelection()) {

            // Keeps only rows whose cid equals their own parent_cid; this clause is added only
            // when there is no keyword.
            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.CID)
                    .append("=")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.PARENT_CID);

        }

        // The ISO code is lowercased before binding, so stored codes must also be lowercase to
        // match.
        if ( filter.getLanguage() != null && !TextUtils.isEmpty(filter.getLanguage().getIsoName())) {
            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.LANGUAGE_ISO)
                    .append("=?");

            // An empty ISO code adds no clause, so such a language filter has no effect.
            params.add(filter.getLanguage().getIsoName().toLowerCase());
        }

        // The type is bound as its ordinal in text form, matching the integer stored by
        // insertNewspapers.
        if (filter.getType() != null) {
            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.TYPE)
                    .append("=?");

            // SQLite compares the text argument with the integer column through type affinity.
            params.add(String.valueOf(filter.getType().ordinal()));
        }

        // A country matches through the link table, so a newspaper linked to several countries
        // appears under each.
        if (filter.getCountry() != null) {
            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.CID)
                    .append(" in (SELECT ")
                    .append("newspaper_cid")
                    .append(" FROM ")
                    .append("newspapers_to_countries")
                    .append(" WHERE ")
                    .append("country_iso_code")
                    .append("=?)");

            // The ISO code is lowercased before binding.
            params.add(filter.getCountry().getISOCode().toLowerCase());
        }

        // Regions are category names in newspapers_to_categories.
        if (filter.getRegion() != null) {
            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.CID)
                    .append(" in (SELECT ")
                    .append("newspaper_cid")
                    .append(" FROM ")
                    .append("newspapers_to_categories")
                    .append(" WHERE ")
                    .append("category_name")
                    .append("=?)");

            params.add(filter.getRegion().getName());
        }

        // The subquery is left open so the section branch can extend it before it is closed.
        if (filter.getCategory() != null) {
            sb.append(" AND ")
                    .append(tabelName)
                    .append(".")
                    .append(Columns.CID)
                    .append(" in (SELECT ")
                    .append("newspaper_cid")
                    .append(" FROM ")
                    .append("newspapers_to_categories")
                    .append(" WHERE ")
                    .append("category_name")
                    .append("=? ");

            params.add(filter.getCategory().getName());

            // With a section, the subquery matches rows for either name, groups them by cid and
            // keeps cids that have exactly two matching rows.
            if (filter.getSection() != null) {
                // only newspapers belonging to both the category and the section
                sb.append(" OR ")
                        .append("category_name")
                        .append("=? ")
                        .append(" GROUP BY ")
                        .append("newspaper_cid")
                        .append(" HAVING COUNT(").append("newspaper_cid").append(") = 2");
                params.add(filter.getSection().getName());
            }

            // Closes the subquery opened for the category in either branch.
            sb.append(")");
        }

        // Modes not listed here add no condition.
        switch (filter.getMode()) {
            case Favorites:
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.TITLE_IS_FAVORITE)
                        .append("=1");
                break;
            case Free:
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.TITLE_IS_FREE)
                        .append("=1");
                break;
            // Recently keeps CIDs that appear in the recent-orders table for the filter's
            // services.
            case Recently:
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.CID)
                        .append(" in (SELECT ")
                        .append("CID")
                        .append(" FROM ")
                        .append("my_library_recent_orders")
                        .append(" WHERE ")
                        .append(getServicesSelection(filter.getServicesIds(), "service_id"))
                        .append(" )");
                break;
            case Featured:
                sb.append(" AND ")
                        .append(tabelName)
                        .append(".")
                        .append(Columns.TITLE_IS_FEATURED)
                        .append("=1");
                break;
            default:
                break;
        }
    }

    /**
     * Counts distinct CIDs for the given services, restricted by the parent_cid clause.
     */
    public int getNewspapersCount(List<Service> services) {
        final NewspaperFilter filter = NewspaperFilterKt.createEmptyFilter();

        filter.setServices(services);
        // Makes buildWhereClause keep only rows whose cid equals their parent_cid.
        filter.setSkipSupplementsSelection(true);

        return getNewspapersCount(filter);
    }

    /**
     * Counts distinct CIDs matching the filter; a null filter counts every cid in the table.
     */
    public int getNewspapersCount(NewspaperFilter filter) {

        final StringBuilder sb;
        final List<String> params = new ArrayList<>();

        // The filter's services become the leading clause, then buildWhereClause appends its
        // conditions.
        if (filter != null) {
            sb = new StringBuilder(getServicesSelection(filter.getServicesIds()));

            buildWhereClause(filter, sb, params);

        } else {
            // Without a filter no params are added, so the argument array is empty.
            sb = new StringBuilder();
            sb.append("1=1");
        }

        // DISTINCT folds a cid stored for several services into one count.
        final Cursor cursor = getRaw("SELECT COUNT(DISTINCT " + NewspaperDbAdapter.Columns.CID + ")" +
                " FROM " + NewspaperDbAdapter.TABLE_NAME +
                " WHERE " + sb.toString(),
                params.toArray(new String[params.size()]));

        if (cursor != null) {
            try {
                // An aggregate query always returns one row, and the finally closes the cursor
                // even on this early return.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns true only when the service has no rows; a null cursor or no result row returns
     * false.
     */
    public boolean isEmpty(Long serviceId) {
        boolean isEmpty = false;
        // EXISTS yields 1 as soon as one row matches, so the table is not scanned in full.
        Cursor cursor = getRaw("SELECT EXISTS(SELECT 1 FROM " + NewspaperDbAdapter.TABLE_NAME + " WHERE " +
                getServicesSelection(new Long[]{serviceId}) + " LIMIT 1)", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // Any value other than 1, i.e. 0, means the service has no newspapers.
                    isEmpty = cursor.getLong(0) == 1 ? false : true; /* 1 - false; */
                }
            } finally {
                cursor.close();
            }
        }

        return isEmpty;
    }

    /**
     * Number of updates committed per transaction in updateLatestIssueInfo.
     */
    private static final int BATCH_SIZE = 500;
    /**
     * Milliseconds slept between batches, while no transaction is open.
     */
    private static final int TIMEOUT = 100;

    /**
     * Sets the favorite flag of one (cid, service) row and returns whether at least one row
     * changed.
     */
    public boolean updateFavorite(String cid, Service service, boolean isFavorite) {

        final ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.TITLE_IS_FAVORITE, isFavorite ? 1 : 0);

        final SQLiteDatabase sdb = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (sdb == null)
            return false;
        try {
            // A cid unknown for that service updates 0 rows and returns false.
            return sdb.update(TABLE_NAME, initialValues, NewspaperDbAdapter.Columns.CID + "=? and "
                    + NewspaperDbAdapter.Columns.SERVICE_ID + "=?", new String[]{cid, String.valueOf(service.getId())}) > 0;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Clears every featured flag and order of the service, then marks the given CIDs featured with
     * orders 1, 2, 3... in list order, all in one transaction.
     */
    public boolean updateFeatured(List<String> cids, Service service) {

        final SQLiteDatabase sdb = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (sdb == null)
            return false;

        try {
            final ContentValues initialValues = new ContentValues();
            initialValues.put(Columns.TITLE_IS_FEATURED, 0);
            initialValues.put(Columns.FEATURED_ORDER, 0);

            // The clearing and the re-marking commit together, so readers never see a service with
            // all featured flags cleared.
            sdb.beginTransaction();
            // Resets every row of the service first, so titles left out of the list lose their
            // featured state.
            sdb.update(TABLE_NAME, initialValues, NewspaperDbAdapter.Columns.SERVICE_ID + "=?", new String[]{String.valueOf(service.getId())});

            // A null list only clears; the method still returns true.
            if (cids != null) {
                initialValues.put(Columns.TITLE_IS_FEATURED, 1);

                // Example: ["a", "b"] gives a featured_order of 1 and b featured_order of 2, which
                // ComparatorFeatured later sorts ascending.
                int i = 1;
                for (String aCid : cids) {
                    initialValues.put(Columns.FEATURED_ORDER, i++);
                    sdb.update(TABLE_NAME, initialValues, NewspaperDbAdapter.Columns.CID + "=? AND " + NewspaperDbAdapter.Columns.SERVICE_ID + "=?",
                            new String[]{aCid, String.valueOf(service.getId())});
                }

            }

            // Only reached when every update succeeded; a thrown exception leaves the transaction
            // unmarked and it rolls back.
            sdb.setTransactionSuccessful();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // endTransaction runs in every case and commits only if setTransactionSuccessful was
            // called.
            sdb.endTransaction();
        }
    }

    /**
     * Writes latest-issue dates, version fields and preview size for each newspaper of one
     * service, committing every BATCH_SIZE updates.
     */
    public void updateLatestIssueInfo(Long serviceId, Collection<Newspaper> newspapers) {
        // Returns before opening a transaction when there is nothing to write.
        if (newspapers.isEmpty()) {
            return;
        }

        final SQLiteDatabase sdb = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (sdb == null)
            return;
        try {
            int count = 0;
            sdb.beginTransaction();
            // One ContentValues is reused; every key is overwritten on each iteration, so no value
            // carries over between newspapers.
            ContentValues initialValues = new ContentValues();
            for (Newspaper item : newspapers) {
                // Items lacking either date are skipped and do not count toward the batch size.
                if (item.latestIssueDate == null || item.latestIssueActivationDate == null) continue;
                initialValues.put(Columns.DATE_LATEST, item.latestIssueDate.getTime());
                initialValues.put(Columns.DATE_ACTIVATED, item.latestIssueActivationDate.getTime());
                initialValues.put(Columns.EXPUNGE_VERSION, item.mExpungeVersion);
                initialValues.put(Columns.LAYOUT_VERSION, item.mLayoutVersion);
                initialValues.put(Columns.RADIO_DISABLED, item.mRadioDisabled);
                initialValues.put(Columns.ISSUE_VERSION, item.mIssueVersion);

                initialValues.put(Columns.PREVIEW_WIDTH, item.getPreviewWidth());
                initialValues.put(Columns.PREVIEW_HEIGHT, item.getPreviewHeight());

                sdb.update(TABLE_NAME, initialValues, NewspaperDbAdapter.Columns.CID + "=? AND " + NewspaperDbAdapter.Columns.SERVICE_ID + "=?",
                        new String[]{item.getCid(), String.valueOf(serviceId)});

                // commit in batches to release the database lock periodically
                if (++count >= BATCH_SIZE) {
                    // After 500 updates the batch is committed, the thread sleeps, and a new
                    // transaction starts, so an error only rolls back the open batch.
                    count = 0;
                    sdb.setTransactionSuccessful();
                    sdb.endTransaction();
                    // An interrupt during the sleep throws and is caught below, and the finally
                    // ends the transaction opened before the sleep.
                    Thread.sleep(TIMEOUT);
                    sdb.beginTransaction();
                }
            }

            // Marks the last, partial batch for commit in the finally.
            sdb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Runs updatePreviewSize on the computation scheduler without waiting for it.
     */
    public void updatePreviewSizeAsync(Newspaper item) {
        Completable.fromAction(() -> updatePreviewSize(item))
                .subscribeOn(Schedulers.computation())
                .subscribe();
    }

    /**
     * Stores one newspaper's preview size on every row with its cid, across all services.
     */
    public void updatePreviewSize(Newspaper item) {

        final SQLiteDatabase sdb = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        if (sdb == null)
            return;
        try {
            sdb.beginTransaction();
            ContentValues initialValues = new ContentValues();

            initialValues.put(Columns.PREVIEW_WIDTH, item.getPreviewWidth());
            initialValues.put(Columns.PREVIEW_HEIGHT, item.getPreviewHeight());

            // The WHERE has no service id, so every copy of the cid gets the same size.
            sdb.update(TABLE_NAME, initialValues, NewspaperDbAdapter.Columns.CID + "=?",
                    new String[]{item.getCid()});

            sdb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Returns the services that have a row for this cid; service ids not known to the
     * ServiceManager are left out.
     */
    public List<Service> getServices(String cid) {

        List<Service> result = new LinkedList<>();

        Cursor cursor = getEntities(
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase(),
                NewspaperDbAdapter.TABLE_NAME,
                null,
                Columns.CID + "=?",
                new String[]{String.valueOf(cid)},
                null);

        if (cursor == null) {
            return result;
        }
        try {

            int columnServiceId = cursor.getColumnIndex(Columns.SERVICE_ID);

            while (cursor.moveToNext()) {
                // getById may return null for a service id that is no longer configured, and such
                // rows are skipped.
                final Service service = mServiceManager.getById(cursor.getLong(columnServiceId));
                if (service != null)
                    result.add(service);
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Copies stored dates and version fields from the database into matching in-memory newspapers
     * of one service, moving dates only forward.
     */
    public void readDates(long serviceId, List<Newspaper> items) {

        if (items == null || items.isEmpty()) return;

        // Keyed by cid, so if two items share a cid only the last one is updated.
        Hashtable<String, Newspaper> newspapers = new Hashtable<>();
        for (Newspaper newspaper : items) {
            newspapers.put(newspaper.getCid(), newspaper);
        }

        // Columns are read by position below, so their order here must stay in step with the
        // getX(0..6) calls.
        Cursor cursor = getEntities(
                ServiceLocator.getInstance().getDatabaseHelper().getDatabase(),
                NewspaperDbAdapter.TABLE_NAME,
                new String[] {
                        Columns.CID,
                        Columns.DATE_LATEST,
                        Columns.DATE_ACTIVATED,
                        Columns.ISSUE_VERSION,
                        Columns.EXPUNGE_VERSION,
                        Columns.RADIO_DISABLED,
                        Columns.LAYOUT_VERSION},
                getServicesSelection(new Long[] {serviceId}),
                null,
                null);

        if (cursor == null)
            return;

        try {
            while (cursor.moveToNext()) {

                String cid = cursor.getString(0);
                long dateLatest = cursor.getLong(1);
                long dateActivated = cursor.getLong(2);
                int issueVersion = cursor.getInt(3);
                String expungeVersion = cursor.getString(4);
                int radioDisabled = cursor.getInt(5);
                int layoutVersion = cursor.getInt(6);

                // Rows for CIDs not in the list are ignored.
                Newspaper newspaper = newspapers.get(cid);
                if (newspaper != null) {
                    // Example: an item's latest date of 1000 with a stored value of 2000 becomes
                    // 2000, while a stored 500 leaves 1000; a stored 0 never replaces anything.
                    if (dateLatest > 0 && (newspaper.latestIssueDate == null || newspaper.latestIssueDate.getTime() < dateLatest)) {
                        newspaper.latestIssueDate = new Date(dateLatest);
                    }
                    if (dateActivated > 0 && (newspaper.latestIssueActivationDate == null || newspaper.latestIssueActivationDate.getTime() < dateActivated)) {
                        newspaper.latestIssueActivationDate = new Date(dateActivated);
                    }
                    // Version fields are always overwritten by the stored values, unlike the
                    // dates.
                    newspaper.mIssueVersion = issueVersion;
                    newspaper.mExpungeVersion = expungeVersion;
                    newspaper.mRadioDisabled = radioDisabled;
                    newspaper.mLayoutVersion = layoutVersion;
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Loads one newspaper by cid with its supplement count as a cancellable Single; an empty
     * Optional means not found.
     */
    public Single<Optional<Newspaper>> getNewspaperObs(String cid) {
        return Single.<Optional<Newspaper>>create(emitter -> {
            final NewspaperFilter filter = NewspaperFilterKt.createEmptyFilter();
            filter.setCid(cid);
            filter.setAddSupplementCount(true);

            List<Newspaper> result = filter(filter, emitter);
            // The first result is used; getNewspaper below has the same contract.
            emitter.onSuccess(Optional.of(!result.isEmpty() ? result.get(0) : null));

        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Looks up a cid across all services.
     */
    public Newspaper getNewspaper(String cid) {
        return getNewspaper(null, cid);
    }

    /**
     * Loads one newspaper by cid, optionally limited to one service, or null when not found.
     */
    public Newspaper getNewspaper(Service service, String cid) {
        final NewspaperFilter filter = NewspaperFilterKt.createEmptyFilter();
        // The cid is lowercased to match the lowercased argument that buildWhereClause binds.
        filter.setCid(cid.toLowerCase());
        filter.setAddSupplementCount(true);
        if(service!=null)
        filter.setService(service);

        // Runs the full filter pipeline, including night-edition lookup, supplement folding and
        // supplement counts.
        List<Newspaper> result = filter(filter, null);
        return !result.isEmpty() ? result.get(0) : null;
    }

    /**
     * Builds and runs the main SELECT for a filter: picks one context join, adds its parameter
     * first, appends the filter conditions, chooses the projection, and returns the raw cursor or
     * null when the emitter is disposed.
     */
    private Cursor filterLoadCursor(NewspaperFilter filter, SingleEmitter emitter) {

        final StringBuilder joins = new StringBuilder();
        // The service id is qualified because the joined tables also have service id columns.
        final StringBuilder where = new StringBuilder(getServicesSelection(filter.getServicesIds(), TABLE_NAME + "." + Columns.SERVICE_ID));
        final List<String> params = new ArrayList<>();

        // Only one join is added, in this priority: Recently, then category with order sorting,
        // then edition parent.
        if (NewspaperFilter.Mode.Recently.equals(filter.getMode())) {

            joins
                    .append(" INNER JOIN my_library_recent_orders ON ")
                    .append(NewspaperDbAdapter.TABLE_NAME)
                    .append(".").append(Columns.CID)
                    .append("=my_library_recent_orders.CID");

        } else if (filter.getCategory() != null && filter.getSort().equals(NewspaperFilter.SortType.Order)) {

            // A LEFT JOIN keeps category rows even without an order entry; the category name is
            // bound inside the ON clause.
            joins
                    .append(" LEFT JOIN newspapers_to_categories ON ")
                    .append(NewspaperDbAdapter.TABLE_NAME)
                    .append(".").append(Columns.CID)
                    .append("=newspapers_to_categories.newspaper_cid")
                    .append(" AND ")
                    .append(NewspaperDbAdapter.TABLE_NAME)
                    .append(".").append(Columns.SERVICE_ID)
                    .append("=newspapers_to_categories.newspaper_service_id")
                    .append(" AND newspapers_to_categories.category_name=?");

            // This parameter is added before buildWhereClause runs, matching its placeholder's
            // position in the JOIN, which comes before the WHERE.
            params.add(filter.getCategory().getName());

        } else if (filter.getParentForEditions() != null) {
            // An inner join, so only newspapers listed as editions of the parent are returned.
            joins
                    .append(" INNER JOIN newspaper_edition ON ")
                    .append(NewspaperDbAdapter.TABLE_NAME)
                    .append(".").append(Columns.CID)
                    .append("=newspaper_edition.cid")

                    .append(" AND ")
                    .append(NewspaperDbAdapter.TABLE_NAME)
                    .append(".").append(Columns.SERVICE_ID)
                    .append("=newspaper_edition.service_id")

                    .append(" AND newspaper_edition.parent_cid=?");

            // Also added before the WHERE parameters for the same reason.
            params.add(filter.getParentForEditions().getCid());

        }

        // Must run after the join parameters are added and before the query is assembled.
        buildWhereClause(filter, where, params);

        StringBuilder columns = new StringBuilder();

        final List<String> inColumns = filter.getColumns();
        // An empty column list falls back to LOCALSTORE_COLUMNS.
        for (String filterColumn : inColumns.size() == 0 ? Arrays.asList(NewspaperDbAdapter.LOCALSTORE_COLUMNS) : inColumns) {

            if (columns.length() != 0) {
                columns.append(", ");
            }

            // COUNT(*) is written bare; every other column is prefixed to avoid clashes with
            // joined tables.
            if ((COLUMN_COUNT).equals(filterColumn)) {
                columns.append(filterColumn);
            } else {
                columns.append(NewspaperDbAdapter.TABLE_NAME)
                        .append(".")
                        .append(filterColumn);
            }
        }

        // Each extra column here matches the join chosen above; the edition order is only added
        // when sorting by order.
        if (NewspaperFilter.Mode.Recently.equals(filter.getMode())) {

           columns.append(", my_library_recent_orders.issue_date")
                   .append(" AS ").append(COLUMN_RECENTLY_DATE);

        } else if (filter.getCategory() != null && filter.getSort().equals(NewspaperFilter.SortType.Order)) {

            // Aliased as context_order, which getNewspapers prefers over order_num.
            columns.append(", newspapers_to_categories.newspaper_order")
                    .append(" AS ").append(CONTEXT_ORDER)
            ;


        } else if (filter.getParentForEditions() != null && filter.getSort().equals(NewspaperFilter.SortType.Order)) {


            // Edition order also becomes context_order.
            columns.append(", newspaper_edition.order_num")
                    .append(" AS ").append(CONTEXT_ORDER)
            ;


        }

        // Assembly order is SELECT, FROM, joins, WHERE, and the parameter list follows that order.
        StringBuilder sql = new StringBuilder(" SELECT " + columns);
        sql.append(" FROM ").append(NewspaperDbAdapter.TABLE_NAME);

        // The joins must come before the WHERE so their bound parameter is consumed first.
        sql.append(joins);

        sql.append(" WHERE ").append(where);

        // Recent orders are also limited to the filter's services, since the join matched on cid
        // only.
        if (NewspaperFilter.Mode.Recently.equals(filter.getMode())) {



            sql.append(" AND ")
                    .append(getServicesSelection(filter.getServicesIds(), "my_library_recent_orders.service_id"));
        }

        // Checked just before the query so a disposed subscriber skips the database work.
        if (isUnsubscribed(emitter))
            return null;

        return getRaw(sql.toString(), params.toArray(new String[params.size()]));
    }

    /**
     * Counts rows matching the filter by rerunning filterLoadCursor with a COUNT(*) projection on
     * a copy of the filter.
     */
    public int getCount(NewspaperFilter filter) {
        final NewspaperFilter clone = filter.clone();
        // Works on a clone so the caller's column list is not changed.
        clone.setColumns(new String[]{COLUMN_COUNT});

        Cursor cursor = null;

        try {
            cursor = filterLoadCursor(clone, null);

            // A null cursor or no row gives 0.
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Merges recently-read rows with the same cid and latest issue date into one holder, returning
     * the holders in no fixed order.
     */
    private List<Newspaper> filterRecently(List<Newspaper> list) {
        Map<String, Newspaper> result = new HashMap<>();

        for (Newspaper newspaper : list) {
            // The key uses Date.toString, so two rows with a null date and the same cid also
            // merge.
            String key = newspaper.getCid() + " " + newspaper.latestIssueDate;

            // The first row seen becomes the holder; later duplicates go into its merged items.
            Newspaper holder = result.get(key);
            if (holder != null) {
                if (holder.getMergedItems() == null) {
                    holder.setMergedItems(new ArrayList<>());
                }

                holder.getMergedItems().add(newspaper);
            } else {
                result.put(key, newspaper);
            }
        }
        // HashMap values come back in no defined order, so callers must sort if order matters.
        return new ArrayList<>(result.values());
    }

    /**
     * Converts each library item with Newspaper.create, one-to-one and in the same order.
     */
    public List<Newspaper> convertLibraryItems(List<MyLibraryItem> myLibraryItems){
        List<Newspaper> newspaperList = new ArrayList<>();
        for (MyLibraryItem item : myLibraryItems) {
            newspaperList.add(Newspaper.create(item));
        }
        return newspaperList;
    }

    /**
     * Runs filter on the computation scheduler; disposing the Single makes the pipeline return
     * early with an empty list.
     */
    public Single<List<Newspaper>> filterObs(NewspaperFilter filter) {
        return Single.<List<Newspaper>>create(emitter -> emitter.onSuccess(filter(filter, emitter))).subscribeOn(Schedulers.computation());
    }


    /**
     * Blocking form without a cancellation check.
     */
    public List<Newspaper> filter(NewspaperFilter filter) {
        return filter(filter, null);
    }

    /**
     * A null emitter means the caller cannot cancel, so this is false.
     */
    private boolean isUnsubscribed(SingleEmitter emitter) {
        return emitter != null && emitter.isDisposed();
    }

    /**
     * The main query pipeline: load rows, adjust featured and night editions, fold duplicates and
     * supplements, mark compliance, add supplement counts, then group titles; any failure or
     * cancellation returns an empty list.
     */
    private List<Newspaper> filter(NewspaperFilter filter, SingleEmitter singleEmitter) {

        try {
            // getNewspapers returns an empty list for a null cursor, the case where
            // filterLoadCursor saw a disposed emitter.
            List<Newspaper> result = getNewspapers(filterLoadCursor(filter, singleEmitter),singleEmitter);

            if (isUnsubscribed(singleEmitter))
                return new ArrayList<>();

            // Has an effect only in Featured mode with services set; it may replace the list
            // contents.
            addFeaturedAdditionalItems(result, filter, singleEmitter);

            // Runs before the empty check, and each night-edition lookup calls this pipeline again
            // for the night cid.
            replaceWithNightEditions(result);

            if (isUnsubscribed(singleEmitter))
                return new ArrayList<>();

            // Nothing further applies to an empty result.
            if (result.isEmpty()) return result;

            // Recently results skip supplement folding and counts; they are merged by cid and date
            // and then get groups and countries.
            if (NewspaperFilter.Mode.Recently.equals(filter.getMode())) return addAdditionalData(filterRecently(result), filter, singleEmitter);

            // Supplements are only hidden when the filter both asks for it and supports it.
            final boolean skipSupplements = filter.getSkipSupplements() && filter.supportsSupplements();

            final Map<String, Newspaper> loadedNewspapers = new HashMap<>(result.size());
            final Map<String, Newspaper> loadedSupplements = new HashMap<>();

            for (Newspaper newspaper : result) {

                if (isUnsubscribed(singleEmitter))
                    return new ArrayList<>();

                // A supplement whose parent was already loaded is dropped; otherwise it is kept,
                // with further copies of the same cid merged into the first.
                if (skipSupplements && newspaper.isSupplement()) {
                    // This depends on row order: a supplement seen before its parent goes into
                    // loadedSupplements.
                    if (loadedNewspapers.containsKey(newspaper.getParentCid())) continue;

                    // Same-cid supplements from other services are attached to the first one seen.
                    if (loadedSupplements.containsKey(newspaper.getCid())) {
                        loadedSupplements.get(newspaper.getCid()).getMergedItems().add(newspaper);
                    } else {
                        loadedSupplements.put(newspaper.getCid(), newspaper);
                    }
                } else {
                    // A cid already loaded, for example from a second service, becomes a merged
                    // item of the first instead of a separate entry.
                    if (loadedNewspapers.containsKey(newspaper.getCid())) {
                        loadedNewspapers.get(newspaper.getCid()).getMergedItems().add(newspaper);
                        continue;
                    }
                    loadedNewspapers.put(newspaper.getCid(), newspaper);
                }
            }

            // After all rows are seen, supplements whose parent never appeared are promoted into
            // the result.
            for (Newspaper s : loadedSupplements.values()) {

                if (isUnsubscribed(singleEmitter))
                    return new ArrayList<>();

                // So a supplement appears on its own only when its parent is not in this result.
                if (!loadedNewspapers.containsKey(s.getParentCid())) {
                    loadedNewspapers.put(s.getCid(), s);
                }
            }

            // With a parent item, a second query finds which CIDs match with supplement filtering
            // on, and every result row is flagged as compliant or not.
            if (filter.getParentItem() != null) {

                final NewspaperFilter containsQuery = filter.clone();
                // Turning filterSupplements on makes buildWhereClause carry on past the
                // parent-item clause, so the other filter conditions also apply.
                containsQuery.setFilterSupplements(true);

                final Set<String> supplementCids = new HashSet<>();

                if (isUnsubscribed(singleEmitter))
                    return new ArrayList<>();

                // Only the CIDs are kept from this second read.
                for (Newspaper supplement : getNewspapers(filterLoadCursor(containsQuery, singleEmitter), singleEmitter)) {
                    supplementCids.add(supplement.getCid());
                    if (isUnsubscribed(singleEmitter))
                        return new ArrayList<>();
                }

                for (Newspaper newspaper : result) {

                    if (isUnsubscribed(singleEmitter))
                        return new ArrayList<>();

                    // ComparatorRate and ComparatorDate put flagged items first.
                    newspaper.mFilterCompliant = supplementCids.contains(newspaper.getCid());
                }

            }

            // HashMap order, so the result has no defined order until the caller sorts it.
            List<Newspaper> newspapersResult = new ArrayList<>(loadedNewspapers.values());

            if (isUnsubscribed(singleEmitter))
                return new ArrayList<>();

            // Supplement counts come from one grouped query, narrowed to a single parent when
            // there is only one newspaper.
            if (!newspapersResult.isEmpty() && filter.getAddSupplementCount()) {

                Map<String, Newspaper> map = new HashMap<>(newspapersResult.size());
                for (Newspaper newspaper : newspapersResult) {

                    if (isUnsubscribed(singleEmitter))
                        return new ArrayList<>();

                    map.put(newspaper.getCid(), newspaper);
                }

                String servicesSelection = getServicesSelection(filter.getServicesIds());

                String args[] = null;

                // The single-newspaper case binds its cid as the only argument; otherwise args
                // stays null and counts for every parent are read.
                if (newspapersResult.size() == 1) {
                    servicesSelection += " AND parent_cid=?";
                    args = new String[] {newspapersResult.get(0).getCid()};
                }

                // COUNT(DISTINCT cid) counts a supplement once even if it is listed for several
                // services.
                final Cursor cursorSupplementCount = getRaw("SELECT  parent_cid, COUNT(DISTINCT cid)" +
                                " FROM newspaper_supplement" +
                                " WHERE " + servicesSelection +
                                " GROUP BY parent_cid",
                        args
                );

                try {
                    while (cursorSupplementCount.moveToNext()) {

                        if (isUnsubscribed(singleEmitter))
                            return new ArrayList<>();


                        String parentCid = cursorSupplementCount.getString(0);
                        // Rows with an empty parent cid, or a parent not in this result, are
                        // ignored.
                        if (!TextUtils.isEmpty(parentCid)) {
                            Newspaper newspaper = map.get(parentCid);
                            if (newspaper != null) {
                                newspaper.setSupplementsCount(cursorSupplementCount.getInt(1));
                            }
                        }
                    }
                } finally {
                    cursorSupplementCount.close();
                }
            }
            // Groups and countries are added last, on the folded list.
            return addAdditionalData(newspapersResult, filter, singleEmitter);
        } catch (Throwable throwable) {
            // Any failure in the pipeline is printed and an empty list is returned, so callers
            // cannot tell an error from no matches.
            throwable.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Attaches a night edition to each newspaper when the repository maps its cid to another cid
     * whose latest issue is newer.
     */
    private void replaceWithNightEditions(List<Newspaper> result) {
        // Skips all lookups when the repository is empty.
        if (mNightEditionRepository.hasItems()) {
            for (Newspaper newspaper : result) {
                String nightCid = mNightEditionRepository.get(newspaper.getCid());
                if (TextUtils.isEmpty(nightCid)) continue;
                // A cid mapped to itself is skipped, which also keeps the nested lookup below from
                // reaching the same cid again.
                if (nightCid.equals(newspaper.getCid())) continue;

                // Each mapped newspaper costs a full getNewspaper query.
                Newspaper night = getNewspaper(nightCid);
                // The night edition is attached only when it has a date and that date is later
                // than the day edition's, or the day edition has no date.
                if (night != null && night.latestIssueDate != null && (newspaper.latestIssueDate == null || night.latestIssueDate.after(newspaper.latestIssueDate))) {
                    newspaper.nightEdition = night;
                }
            }
        }
    }

    /**
     * Optionally fills each newspaper's countries and folds newspapers that belong to a group into
     * one group head, modifying and returning the same list.
     */
    private List<Newspaper> addAdditionalData(List<Newspaper> newspapers, NewspaperFilter filter, SingleEmitter singleEmitter) {
        // Runs getCountries once per newspaper with the cid set on a clone of the filter.
        if (filter.getFillCountries()) {
            for (Newspaper newspaper : newspapers) {
                NewspaperFilter areaFilter = filter.clone();
                areaFilter.setCid(newspaper.getCid());
                // With the cid set, buildWhereClause matches only that newspaper, so each list
                // holds that title's linked countries.
                newspaper.countries = getCountries(areaFilter);
            }
        }

        // Grouping is skipped when the filter already targets one group.
        if (filter.getGroupData() && TextUtils.isEmpty(filter.getGroup())) {

            if (isUnsubscribed(singleEmitter))
                return new ArrayList<>();

            // Every group of the filter's services is checked against the current result.
            List<NewspaperGroup> groups = ServiceLocator.getInstance().getNewspaperGroupDbAdapter().load(
                    getRaw("SELECT * FROM newspaper_group WHERE " + getServicesSelection(filter.getServicesIds(), "newspaper_group.service_id"),
                            null));

            for (NewspaperGroup group : groups) {

                if (isUnsubscribed(singleEmitter))
                    return new ArrayList<>();

                // A set makes the membership test constant-time per newspaper.
                Set<String> set = new HashSet<>(group.cids);
                List<Newspaper> located = new ArrayList<>();
                for (Newspaper newspaper : newspapers) {

                    if (isUnsubscribed(singleEmitter))
                        return new ArrayList<>();

                    if (set.contains(newspaper.getCid())) located.add(newspaper);
                }

                if (isUnsubscribed(singleEmitter))
                    return new ArrayList<>();

                // A group folds only with at least two members present and at least minItems of
                // them: with minItems 3 and two members present, nothing changes.
                if (located.size() > 1 && located.size() >= group.minItems && located.size() > 0) {
                    Collections.sort(located, new ComparatorRate());
                    // After sorting by ComparatorRate the top-rated member becomes the head and
                    // takes the group's name as its title.
                    located.get(0).setTitle(group.name);
                    located.get(0).setGroup(true);

                    // The other members move under the head and are removed from the result list.
                    for (int i = 1; i < located.size(); i++) {
                        located.get(0).getGroupItems().add(located.get(i));
                        newspapers.remove(located.get(i));
                    }
                }
            }
        }
        return newspapers;
    }

    /**
     * In Featured mode with services set, offsets each row's featured order by a per-service
     * amount and keeps one row per cid, replacing the list contents.
     */
    private void addFeaturedAdditionalItems(List<Newspaper> newspapers, NewspaperFilter filter, SingleEmitter singleEmitter) {
        if (NewspaperFilter.Mode.Featured.equals(filter.getMode()) &&
                filter.getServices() != null && !filter.getServices().isEmpty()) {

            Map<String, Newspaper> map = new HashMap<>(newspapers.size() + 5);

            // Primary services use an offset of (service count + 1) × 100, which is larger than
            // any non-primary offset: with three services the primary offset is 400.
            int coeff = filter.getServices().size() + 1;
            // Non-primary services get 100, 200, ... in the order they appear in the filter.
            int i = 1;
            for (Service service : filter.getServices()) {
                // Rows whose service is not in the filter are never put in the map and so drop out
                // of the result.
                if (service.isPrimary()) {
                    for (Newspaper newspaper : newspapers) {

                        if (isUnsubscribed(singleEmitter))
                            return;

                        if (newspaper.getServiceId() == service.getId()) {
                            // The stored featured order is 0 when unset, so e.g. order 2 with
                            // coefficient 4 becomes 402.
                            newspaper.setFeaturedOrder(newspaper.getFeaturedOrder() + coeff * 100);
                            newspaper.setTitle(newspaper.getTitle());
                            Newspaper existing = map.get(newspaper.getCid());
                            // For a cid seen again under a primary service, the row with the lower
                            // adjusted order is kept.
                            if (existing == null || existing.getFeaturedOrder() > newspaper.getFeaturedOrder()) {

                                map.put(newspaper.getCid(), newspaper);
                            }
                        }
                    }
                } else {
                    // Non-primary services are processed in filter order, and i increases only
                    // after each of them.
                    for (Newspaper newspaper : newspapers) {

                        if (isUnsubscribed(singleEmitter))
                            return;

                        if (newspaper.getServiceId() == service.getId()) {

                            if (isUnsubscribed(singleEmitter))
                                return;

                            map.put(newspaper.getCid(), newspaper);
                            // Example: the second non-primary service turns order 3 into 203.
                            newspaper.setFeaturedOrder(newspaper.getFeaturedOrder() + i * 100);
                            newspaper.setTitle(newspaper.getTitle());

                            Newspaper existing = map.get(newspaper.getCid());
                            if (existing == null || existing.getFeaturedOrder() > newspaper.getFeaturedOrder()) {
                                map.put(newspaper.getCid(), newspaper);
                            }
                        }
                    }

                    // Incremented once per non-primary service, whether or not it had rows.
                    i++;
                }
            }

            // The caller's list is replaced in place with one row per cid, in HashMap order.
            newspapers.clear();
            newspapers.addAll(map.values());
        }
    }

    /**
     * Sets the server order of one (cid, service) row on the given database; failures are logged,
     * not thrown.
     */
    public void updateOrder(SQLiteDatabase database, Long serviceId, String cid, int order) {
        final ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.ORDER, order);
        try {
            database.update(TABLE_NAME, initialValues, Columns.CID + "=? and " + Columns.SERVICE_ID + "=?", new String[]{cid, String.valueOf(serviceId)});
        } catch (Exception ex) {
            // The exception is logged under the "newspapers" tag and the method returns normally.
            Timber.e("newspapers", ex);
        }
    }

    /**
     * Sets visibility and order of one (cid, service) row together; rows with visibility 0 are
     * hidden from general listings in the build checked by buildWhereClause.
     */
    public void updateVisibilityOrder(SQLiteDatabase database, Long serviceId, String cid, boolean visibility, int order) {
        final ContentValues initialValues = new ContentValues();
        // Stored as 1 or 0, the form that the visibility=1 clause compares against.
        initialValues.put(Columns.VISIBILITY, visibility ? 1 : 0);
        initialValues.put(Columns.ORDER, order);
        try {
            database.update(TABLE_NAME, initialValues, Columns.CID + "=? and " + Columns.SERVICE_ID + "=?", new String[]{cid, String.valueOf(serviceId)});
        } catch (Exception ex) {
            Timber.e("newspapers", ex);
        }
    }

}
