/*
 * Stores the app's user settings and one-off state in four private SharedPreferences files: a main
 * file, one for tips, one for per-publication page-layout flags, and one for onboarding, banner,
 * prompt and counter state. The constructor loads a group of often-read values into fields: theme,
 * book reading options, postpone-sleep time, selected folder, push id and a few toggles. Their
 * setters update the field and then write through with apply(). Most other getters read the file
 * on every call. clear() empties all four files and resets the cached fields to the constructor's
 * defaults. The onboarding and banner methods combine several state keys, then ask the banner
 * presenter from ServiceLocator to refresh.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.banners.BannerPresenterInterface;
import com.evsanor.pressreader.android.banners.CompoundBannerPresenter;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.events.AutoDeliveryChanged;
import com.evsanor.pressreader.android.core.reader.books.BookLineHeight;
import com.evsanor.pressreader.android.core.reader.books.BookTextAlignment;
import com.evsanor.pressreader.android.core.translation.AutoTranslationLanguagePair;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.OpinionController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.misc.TimeUtils;

import dagger.Lazy;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Dagger's singleton scope gives one shared instance per component. The cached fields and the
 * in-memory credit-card request set below are therefore seen by every caller that gets this object
 * injected.
 */
@Singleton
public class UserSettings {

    /**
     * Sleep-postpone choices in milliseconds, shown by getPostponeValues and looked up by
     * getPostponeSleepIndex by array position. 0 is listed as the system option, and the 300000
     * default sits at index 5.
     */
    public static final long[] POSTPONE_SLEEP_VALUES = new long[]{0, 15000, 30000, 60000, 120000, 300000};

    /**
     * The string constants below are the keys actually written to the preference files. Renaming
     * one leaves any value saved under the old key unread.
     */
    private static final String PREF_SHOW_HIGHLIGHT_FULL_SCREEN = "show_highlight_full_screen";
    private static final String PREF_POSTPONE_SLEEP = "postpone_sleep";
    private static final String PREF_SELECTED_DIR = "selected_dir";
    private static final String PREF_BOOKS_FONTFAMILY = "books_font_family";
    private static final String PREF_BOOKS_FONTSIZE = "books_font_size";
    private static final String PREF_BOOKS_READINGMODE = "books_reading_mode";
    private static final String PREF_BOOKS_SPREADMODE = "books_spread_mode";
    private static final String PREF_BOOKS_TEXT_ALIGNMENT = "books_text_alignment";
    private static final String PREF_BOOK_LINE_HEIGHT = "books_line_height";
    private static final String PREF_BOOKS_RESET_CACHE_TIME = "books_reset_cache_time";
    private static final String PREF_BOOKS_CATALOG_CATEGORIES_ORDER = "books_catalog_categories_order";
    private static final String PREF_REQUEST_USER_INFO = "request_user_info";
    private static final String PREF_SAVE_OFFLINE_POST_DRAFT = "save_offline_post_draft";
    private static final String PREF_POST_OFFLINE_POST = "post_offline_post";
    private static final String PREF_RATE_ASK = "rate_ask";
    private static final String PREF_RATE_ASK_DATE = "rate_ask_date";
    private static final String PREF_PLAYBACK_RATE = "playback_rate_v2";
    private static final String PREF_THEME = "theme";
    public static final String MYLIBRARY_VIEW_MODE = "mylibrary_view_mode";
    public static final String LOCAL_STORE_VIEW_MODE = "local_store_view_mode";
    private static final String APP_BACKGROUND = "app_background";
    private static final String APP_FIRST_RUN = "app_first_run";
    private static final String IS_PREMIUM_PRODUCT_TRIAL_AVAILABLE = "is_trial_available";
    private static final String LAST_USED_TRANSLATION_LANG = "last_used_translation_lang";

    private static final String SHOW_ACCORDION_AUTO = "show_accordion_auto";
    /**
     * Evaluated once when the class loads. The constructor and clear() both fall back to it when
     * no accordion preference is stored.
     */
    private static final boolean SHOW_ACCORDION_DEFAULT = GlobalConfiguration.SCREEN_SIZE > 3;

    /**
     * Font sizes kept in ascending order. The increase and decrease methods step one index at a
     * time through this array, so its order decides the step direction. The default is index 2,
     * which is 125.
     */
    public static final int[] BOOK_FONT_SIZE_VALUES = new int[]{75, 100, 125, 150, 175, 225};

    /**
     * Keys in the tips file. A stored true hides that tip, because isShowTips returns the negated
     * value. A missing key reads as false, so the tip is shown.
     */
    public static final String TIP_ORDER_FAVORITES = "order_favorites_invisibility";
    public static final String TIP_ORDER_AUTODELIVERY = "order_autodelivery_invisibility";
    public static final String TIP_MY_LIBRARY_DETAILS_PURCHASE_ADVICE =
            "mylibrary_detailed_purchase_advice_invisibility";
    public static final String TIP_MY_LIBRARY_VIEW_MODES = "mylibrary_view_modes_invisibility";
    public static final String TIP_MY_LIBRARY_LEFT_PANEL = "mylibrary_left_panel_invisibility";
    public static final String TIP_LOCALSTORE_ACCORDION = "localstore_accordion_tools_invisibility";
    public static final String TIP_LOCALSTORE_BREADCRUMBS = "localstore_breadcrumbs";
    public static final String TIP_LOCALSTORE_DETAILS = "localstore_tools_details_invisibility";
    public static final String TIP_LOCALSTORE_FEATURED_DATE =
            "localstore_featured_date_tools_invisibility";
    public static final String TIP_LOCALSTORE_FREE = "localstore_free_tools_invisibility";
    public static final String TIP_LEFT_MENU_HOME_FEED = "left_menu_home_feed_invisibility";
    public static final String TIP_RADIO = "radio_popup_invisibility";
    public static final String TIP_NEWSPAPER_VIEW_HIGHLIGHT = "newspaper_view_highlight_invisibility";
    public static final String TIP_SMARTFLOW_ACTION_MENU = "smartflow_action_menu_invisibility";
    public static final String TIP_SMARTFLOW_EXPAND_GESTURES = "smartflow_expand_gestures_invisibility";
    public static final String TIP_SMARTFLOW_BOOKMARK = "smartflow_bookmark_invisibility";
    public static final String TIP_SMARTFLOW_SWITCH_PAGE_VIEW = "smartflow_switch_pageview_invisibility";
    public static final String TIP_NATIVE_SMARTFLOW_SWITCH_PAGE_VIEW =
            "native_smartflow_switch_pageview_invisibility";
    public static final String TIP_HOTSPOT_GENERAL = "hotspot_map_general";
    public static final String TIP_HOTSPOT_CURRENT_LOCATION = "hotspot_map_current_location";
    public static final String TIP_HOTSPOT_MAP_DISTANCE = "hotspot_map_distance";
    public static final String TIP_HOTSPOT_MAP_LIST_HEADER = "hotspot_map_list_header";

    /**
     * Values stored under "user_start_activity". getStartScreen accepts any stored value that
     * begins with one of these names, which lets a "|param" suffix ride along.
     */
    public static final String SCREEN_NEWSFEED = "Newsfeed";
    public static final String SCREEN_MYLIBRARY = "MyLibrary";
    public static final String SCREEN_LOCALSTORE = "LocalStore";

    public static final String HOT_SPOT_BANNER_OFF = "HS.banner.off";
    /**
     * 5 * 60 * 1000 = 300000 ms, the same as the last entry of POSTPONE_SLEEP_VALUES, so the
     * default maps to index 5.
     */
    private static final long POSTPONE_SLEEP_DEFAULT = 5 * 60 * 1000;
    private static final String PUSH_ID = "push_id";
    private static final String LAST_HOME_FEED_TOKEN = "last_home_feed_token";
    private static final String LOCAL_STORE_SORT = "localstore_sort";
    private static final String OPINIONS_SORT = "opinions_sort";
    private static final String AUTO_DELIVERY = "auto_delivery";
    private static final String DATA_ACCESS_WIFI = "data_access_wifi";
    private static final String NEWSFEED_DEFAULT_ASK = "user_start_activity_ask";
    private static final String AUTODOWNLOAD_PROMPT_SHOWN_DATE = "autodownload_prompt_shown_date";
    private static final String AUTODOWNLOAD_PROMPT_DONT_SHOW = "autodownload_prompt_dont_show";
    private static final String AUTODOWNLOAD_PROMPT_SHOWN_TIMES = "autodownload_prompt_shown_times";
    private static final String UNHANDLED_CRASH_APP_VERSION = "unhandled_crash_app_version";
    private static final String ASK_FOR_REVIEW_FOR_VERSION = "ask_for_review_version";
    private static final String HAD_LONG_SESSION = "had_long_session";
    private static final String CURRENT_VERSION_INSTALLED_TIME = "current_version_installed_time";
    private static final String CURRENT_VERSION_LAST_TIME_ASK = "current_version_last_time_ask";
    private static final String APP_UPDATE_VERSION_LAST_TIME_ASK = "update_version_last_time_ask";
    private static final String SCREEN_LOCK = "screen_lock";
    private static final String START_SHOW_PREMIUM_BANNER_DATE = "start_show_trial_banner_date";
    private static final String START_BANNER_ROTATION_DATE = "start_banner_rotation_date";
    private static final String START_SHOW_OPEN_ONBOARDING_BANNER_DATE =
            "start_show_try_onboarding_banner_date";
    private static final String CHECK_OLD_DATA_DIR = "check_old_data_dir";
    private static final String SEND_CRASH_REPORT = "SEND_CRASH_REPORT";
    private static final String SEND_CRASH_REPORT_ASKED = "SEND_CRASH_REPORT_ASKED";
    private static final String NEED_SHOW_ONBOARDING = "need_show_onboarding";
    private static final String NEED_SHOW_ONBOARDING_INTRO = "need_show_onboarding_intro";
    private static final String NEED_SHOW_ONBOARDING_FINISHED_BANNER =
            "need_show_onboarding_finished_banner";
    private static final String ONBOARDING_STATE = "show_onboarding_experiment_state";
    private static final String IS_ONBOARDING_PASSED = "is_onboarding_passed";
    private static final String IS_SHOWING_BANNERS_ON_HOME_SCREEN =
            "is_showing_banners_on_homescreen";
    private static final String PUBLICATIONS_LAST_CALCULATED_HEIGHT =
            "publications_last_calculated_height";
    private static final String ARTICLE_READS_COUNT = "article_reads_count";
    private static final String ISSUE_OPENS_COUNT = "issue_opens_count";
    private static final String IS_SPLASH_PASSED = "is_splash_passed";
    private static final String FIREBASE_PROPERTIES_VERSION = "firebase_properties_version";
    private static final String SUBSCRIPTION_COUNTRY = "subscription_country";
    private static final String ISSUE_10_OPENS = "issue_10_opens";
    private static final String ARTICLE_10_READS = "article_10_reads";
    private static final String ARTICLE_30_READS = "article_30_reads";
    private static final String DEBUG_RATE = "debug_rate";
    private static final String LANDING_TAB_EXPERIMENT_STATE = "landing_tab_experiment_state";
    private static final String LOCATION_PERMISSION_REQUESTED_LAST_TIME =
            "location_permission_requested_last_time";
    private static final String ONBOARDING_UPGRADED_SHOWN = "onboarding_upgraded_shown";
    private static final String AUTO_TRANSLATION_IN_SETTINGS = "auto_translation_in_settings";
    private static final String AUTO_TRANSLATION_PAIRS = "auto_translation_pairs";
    private static final String CAN_OFFER_AUTO_TRANSLATION = "can_offer_auto_translation";
    private final Context mContext;
    private final AppConfiguration mAppConfiguration;
    /**
     * Main preference file, named by AppConfiguration.databaseName. It holds most settings and is
     * handed out raw by getCustom().
     */
    private final SharedPreferences mpref;
    /**
     * Tips file, holding only the hide flags. It is the only file resetTips() empties.
     */
    private final SharedPreferences mprefTips;
    /**
     * Per-publication page-mode flags, keyed by a prefix plus the publication cid.
     */
    private final SharedPreferences mprefNewspaperView;
    /**
     * State file for onboarding, banner dates, prompt counters, usage counters, translation and
     * trial flags.
     */
    private final SharedPreferences mprefState;
    /**
     * True when the running build has FLAG_DEBUGGABLE set. It is used only as the default for
     * isDebugMode().
     */
    private final boolean mDebug;
    /**
     * Resolved on the first get() call, so NavigationController is created no earlier than the
     * first start-screen mapping.
     */
    private final Lazy<NavigationController> pageController;
    private final GeneralInfo generalInfo;
    /**
     * The fields from here down cache preference values so their getters avoid a file read. Each
     * matching setter assigns the field before writing, so the field is current even while apply()
     * is still flushing to disk.
     */
    private boolean mShowHighlightFullScreen;
    private long mPostponeSleep;
    private String mPushId;
    /**
     * Null until getOpinionsSort first runs. clear() sets it back to null so the next call
     * re-reads the emptied file.
     */
    private OpinionController.SortType mOpinionsSortType;
    /**
     * Holds a ThemeValues ordinal: 0 LIGHT, 1 DARK, 2 SYSTEM.
     */
    private int mThemeSelected;
    private String mBooksFontFamily;
    private int mBooksFontSize;
    private String mBooksReadingMode;
    private String mBooksSpreadMode;
    /**
     * Stored as the enum constant name and turned back into BookTextAlignment by valueOf in the
     * getter.
     */
    private String mBooksTextAlignment;
    private float mBooksLineHeight;
    /**
     * Null means no folder is chosen. Otherwise it is persisted as the absolute path string.
     */
    private File mSelectedDir;
    private boolean mShowAccordionAutomatically;
    private boolean mSingleTapZoom;
    /**
     * Result of the last isUsingDarkHomefeedTheme call that had an Activity. It starts false and
     * is returned unchanged when no Activity is passed.
     */
    private boolean mIsUsingDarkHomefeedTheme;
    /**
     * In-memory only, so it is empty again after a process restart. It records billing service
     * tags for which canRequestUpdateCreditCardForService already returned true.
     */
    private final Set<String> requestedUpdateCreditCardForServices = new HashSet<>();

    /**
     * Opens the four preference files and fills the cached fields, each with the default that
     * clear() also uses, so a fresh install and a cleared install read the same values.
     */
    @Inject
    public UserSettings(Context context,
                        AppConfiguration appConfiguration,
                        Lazy<NavigationController> pageController,
                        GeneralInfo generalInfo) {
        mContext = context;
        mAppConfiguration = appConfiguration;
        this.pageController = pageController;
        this.generalInfo = generalInfo;
        // Bitwise test of the application flags. Any non-zero result means the package is marked
        // debuggable.
        mDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // All four files are opened in private mode. The main file's name comes from
        // AppConfiguration rather than a literal.
        mpref = context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE);
        mprefTips = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
        mprefNewspaperView = context.getSharedPreferences("newspaper_view", Context.MODE_PRIVATE);
        mprefState = context.getSharedPreferences("state", Context.MODE_PRIVATE);

        mShowHighlightFullScreen = mpref.getBoolean(PREF_SHOW_HIGHLIGHT_FULL_SCREEN, true);
        mPushId = mpref.getString(PUSH_ID, "");
        mPostponeSleep = mpref.getLong(PREF_POSTPONE_SLEEP, POSTPONE_SLEEP_DEFAULT);
        // When the user has never set single-tap zoom, the default comes from the app's reading
        // settings configuration.
        mSingleTapZoom = mpref
                .getBoolean("single_tap_zoom", mAppConfiguration.getReadingSettings().getSingleTapZoomDefault());

        final String sdirpath = mpref.getString(PREF_SELECTED_DIR, "");
        // Both a missing key and an empty stored path give null, so callers only need a null
        // check.
        mSelectedDir = (TextUtils.isEmpty(sdirpath) ? null : new File(sdirpath));

        mShowAccordionAutomatically = mpref.getBoolean(SHOW_ACCORDION_AUTO, SHOW_ACCORDION_DEFAULT);

        mThemeSelected = mpref.getInt(PREF_THEME, ThemeValues.LIGHT.ordinal());

        mBooksFontFamily = mpref.getString(PREF_BOOKS_FONTFAMILY, "default");
        // BOOK_FONT_SIZE_VALUES[2] is 125, the middle of the list, so both increase and decrease
        // work from the start.
        mBooksFontSize = mpref.getInt(PREF_BOOKS_FONTSIZE, BOOK_FONT_SIZE_VALUES[2]);
        mBooksReadingMode = mpref.getString(PREF_BOOKS_READINGMODE, "day");
        mBooksSpreadMode = mpref.getString(PREF_BOOKS_SPREADMODE, "auto");
        mBooksTextAlignment =
                mpref.getString(PREF_BOOKS_TEXT_ALIGNMENT, BookTextAlignment.LEFT.name());
        mBooksLineHeight =
                mpref.getFloat(PREF_BOOK_LINE_HEIGHT, BookLineHeight.MEDIUM.getValue());
    }

    /**
     * Clears every key in all four files, including tips, page modes and onboarding state, not
     * just the cached settings.
     */
    public void clear() {
        mpref.edit().clear().apply();
        mprefTips.edit().clear().apply();
        mprefNewspaperView.edit().clear().apply();
        mprefState.edit().clear().apply();

        // These defaults match the constructor's, so the fields agree with the now-empty files
        // without re-reading them.
        mShowHighlightFullScreen = true;
        mPostponeSleep = POSTPONE_SLEEP_DEFAULT;
        mSelectedDir = null;
        // Dropping the cache makes the next getOpinionsSort read the cleared file and fall back to
        // TopGrowing.
        mOpinionsSortType = null;
        mPushId = null;
        mSingleTapZoom = mAppConfiguration.getReadingSettings().getSingleTapZoomDefault();
        mShowAccordionAutomatically = SHOW_ACCORDION_DEFAULT;
        mThemeSelected = ThemeValues.LIGHT.ordinal();
        mBooksFontFamily = "default";
        mBooksFontSize = BOOK_FONT_SIZE_VALUES[2];
        mBooksReadingMode = "day";
        mBooksSpreadMode = "auto";
        mBooksTextAlignment = BookTextAlignment.LEFT.name();
        mBooksLineHeight = BookLineHeight.MEDIUM.getValue();
    }

    /**
     * Resolves the store sort order in three steps: the saved name, then the name in the
     * local_store_sort_by string resource, then Rate. Example: a saved "Foo" fails valueOf, so the
     * resource value is tried, and if that also fails the result is Rate. The method never returns
     * null.
     */
    public NewspaperFilter.SortType getNewspaperSortType() {
        NewspaperFilter.SortType sort = null;

        // A missing or empty value skips valueOf entirely, which would otherwise throw on an empty
        // name.
        if (mpref.contains(LOCAL_STORE_SORT) && !TextUtils
                .isEmpty(mpref.getString(LOCAL_STORE_SORT, ""))) {
            try {
                sort = NewspaperFilter.SortType
                        .valueOf(mpref.getString(LOCAL_STORE_SORT, ""));
            } catch (Throwable t) {
                // valueOf throws IllegalArgumentException for a name that is not a constant. The
                // error is printed and sort stays null, so the resource fallback runs.
                t.printStackTrace();
            }
        }

        if (sort == null) {
            try {
                sort = NewspaperFilter.SortType
                        .valueOf(mContext.getString(R.string.local_store_sort_by));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (sort == null) {
            // Last resort when neither the saved value nor the resource names a valid constant.
            sort = NewspaperFilter.SortType.Rate;
        }

        return sort;
    }

    public void setNewspaperSortType(NewspaperFilter.SortType sort) {
        // Saves the constant name, which getNewspaperSortType reads back through valueOf. The sort
        // must be non-null, since name() is called on it.
        mpref.edit().putString(LOCAL_STORE_SORT, sort.name()).apply();
    }

    /**
     * Writes made through this raw handle bypass the cached fields. For example, changing the
     * "theme" key here does not change getThemeSelected() for this instance.
     */
    public SharedPreferences getCustom() {
        return mpref;
    }

    public SharedPreferences getCustom(String name) {
        // Opens or creates any named private preference file, separate from the four this class
        // manages.
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isInternalStorageAvailable() {
        return mpref.getBoolean("PressReader.UseInternalMemory", false);
    }

    public void setInternalStorageAvailable(boolean isInternalStorageAvailable) {
        mpref.edit()
                .putBoolean("PressReader.UseInternalMemory", isInternalStorageAvailable)
                .apply();
    }

    public boolean isWifiOnly() {
        // Defaults to true when the key was never written. containsWifiOnly() lets a caller tell
        // that default apart from an explicit choice.
        return mpref.getBoolean(DATA_ACCESS_WIFI, true);
    }

    public void setWifiOnly(boolean isWifi) {
        mpref.edit().putBoolean(DATA_ACCESS_WIFI, isWifi).apply();
    }

    public boolean needDisplayLargeFileDownloading() {
        return NetworkConnectionManager.needPauseItemDueNetworkSettings();
    }

    public boolean containsWifiOnly() {
        return mpref.contains(DATA_ACCESS_WIFI);
    }

    public boolean isSmartZoomEnabled() {
        return mpref.getBoolean("smart_zoom", true);
    }

    public void setSmartZoomEnabled(boolean smartZoomEnabled) {
        mpref.edit().putBoolean("smart_zoom", smartZoomEnabled).apply();
    }

    public boolean isNewArticleView() {
        // Both conditions must hold. With SmartFlow disabled in the feature config this returns
        // false whatever is stored, and an unset key defaults to the config's
        // isSmartFlowShouldBeEnabled value.
        return mAppConfiguration.getFeatures().isSmartFlowEnabled() && mpref
                .getBoolean("new_article_view", mAppConfiguration.isSmartFlowShouldBeEnabled());
    }

    public void setNewArticleView(boolean articleView) {
        mpref.edit().putBoolean("new_article_view", articleView).apply();
    }

    public long getPostponeSleep() {
        return mPostponeSleep;
    }

    /**
     * The value is not checked against POSTPONE_SLEEP_VALUES. A value outside that list makes
     * getPostponeSleepIndex report index 0.
     */
    public void setPostponeSleep(long postponeSleep) {
        mPostponeSleep = postponeSleep;
        mpref.edit().putLong(PREF_POSTPONE_SLEEP, postponeSleep).apply();
    }

    public CharSequence[] getThemeValues() {
        // The array is indexed by ThemeValues ordinal and sized 3 to match the three enum
        // constants. A new constant would need a bigger array and a new entry here.
        final CharSequence[] items = new CharSequence[3];
        items[ThemeValues.LIGHT.ordinal()] = mContext.getString(R.string.theme_light);
        items[ThemeValues.DARK.ordinal()] = mContext.getString(R.string.theme_dark);
        items[ThemeValues.SYSTEM.ordinal()] = mContext.getString(R.string.theme_system);
        return items;
    }

    public int getThemeSelected() {
        return mThemeSelected;
    }

    /**
     * Turns the stored theme into a dark-or-light answer. LIGHT and DARK are fixed, and SYSTEM
     * follows the Activity's current night mode. With a null Activity nothing is recomputed, and
     * the last result (false before any call) is returned.
     */
    public boolean isUsingDarkHomefeedTheme(Activity activity) {
        if (activity != null) {
            if (getThemeSelected() == ThemeValues.LIGHT.ordinal()) {
                mIsUsingDarkHomefeedTheme = false;
            } else if (getThemeSelected() == ThemeValues.DARK.ordinal()) {
                mIsUsingDarkHomefeedTheme = true;
            } else { //system
                // Masking uiMode keeps only the night-mode bits, so UI_MODE_NIGHT_YES can be
                // compared directly. NO and UNDEFINED both count as light.
                int nightModeFlags =
                        activity.getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    mIsUsingDarkHomefeedTheme = true;
                } else {
                    mIsUsingDarkHomefeedTheme = false;
                }
            }
        }
        return mIsUsingDarkHomefeedTheme;
    }

    public void setThemeSelected(int themeSelected) {
        // Writes only when the value actually changes, avoiding a needless apply().
        if (mThemeSelected != themeSelected) {
            mThemeSelected = themeSelected;
            mpref.edit().putInt(PREF_THEME, mThemeSelected).apply();
        }
    }

    public boolean setThemeSelected(int themeSelected, Activity activity) {
        // On a change, saves the value and recreates the Activity so it is rebuilt under the
        // stored theme. Returns true only in that case, and false when the theme was already
        // selected.
        if (mThemeSelected != themeSelected) {
            mThemeSelected = themeSelected;
            mpref.edit().putInt(PREF_THEME, mThemeSelected).apply();
            activity.recreate();
            return true;
        }
        return false;
    }

    public String getBooksFontFamily() {
        return mBooksFontFamily;
    }

    public void setBooksFontFamily(String booksFontFamily) {
        if (mBooksFontFamily != booksFontFamily) {
            mBooksFontFamily = booksFontFamily;
            mpref.edit().putString(PREF_BOOKS_FONTFAMILY, mBooksFontFamily).apply();
        }
    }

    public int getBooksFontSize() {
        return mBooksFontSize;
    }

    public void setBooksFontSize(int booksFontSize) {
        if (mBooksFontSize != booksFontSize) {
            mBooksFontSize = booksFontSize;
            mpref.edit().putInt(PREF_BOOKS_FONTSIZE, mBooksFontSize).apply();
        }
    }

    public void decreaseBooksFontSize() {
        // Moves one entry down in BOOK_FONT_SIZE_VALUES. At 75 the index would become -1, so
        // nothing changes.
        changeBooksFontSize(-1);
    }

    public void increaseBooksFontSize() {
        // Moves one entry up. At 225 the index would pass the end, so nothing changes.
        changeBooksFontSize(1);
    }

    public String getBooksReadingMode() {
        return mBooksReadingMode;
    }

    public void setBooksReadingMode(String booksReadingMode) {
        if (mBooksReadingMode != booksReadingMode) {
            mBooksReadingMode = booksReadingMode;
            mpref.edit().putString(PREF_BOOKS_READINGMODE, mBooksReadingMode).apply();
        }
    }

    public String getBooksSpreadMode() {
        return mBooksSpreadMode;
    }

    public void setBooksSpreadMode(String booksSpreadMode) {
        if (mBooksSpreadMode != booksSpreadMode) {
            mBooksSpreadMode = booksSpreadMode;
            mpref.edit().putString(PREF_BOOKS_SPREADMODE, mBooksSpreadMode).apply();
        }
    }

    public BookTextAlignment getBooksTextAlignment() {
        // valueOf throws IllegalArgumentException if the stored name is not a BookTextAlignment
        // constant.
        return BookTextAlignment.valueOf(mBooksTextAlignment);
    }

    public void setBooksTextAlignment(BookTextAlignment alignment) {
        if (mBooksTextAlignment != null) {
            mBooksTextAlignment = alignment.name();
            mpref.edit().putString(PREF_BOOKS_TEXT_ALIGNMENT, alignment.name()).apply();
        }
    }

    public float getBooksLineHeight() {
        return mBooksLineHeight;
    }

    public void setBooksLineHeight(BookLineHeight booksLineHeight) {
        // Only the enum's float value is cached and stored, so the getter returns that float
        // rather than a BookLineHeight.
        mBooksLineHeight = booksLineHeight.getValue();
        mpref.edit().putFloat(PREF_BOOK_LINE_HEIGHT, booksLineHeight.getValue()).apply();
    }

    /**
     * Steps by index rather than by size. Example: 125 is at index 2, and inc 1 gives index 3, so
     * 150 is saved. If the current size is not in the table the lookup gives -1: increasing then
     * lands on index 0 (75), while decreasing gives -2 and is ignored.
     */
    private void changeBooksFontSize(int inc) {
        int currFontIndex = findFontSizeIndex();
        currFontIndex += inc;
        if (0 <= currFontIndex && currFontIndex < BOOK_FONT_SIZE_VALUES.length) {
            setBooksFontSize(BOOK_FONT_SIZE_VALUES[currFontIndex]);
        }
    }

    /**
     * Linear search for the cached size in the table. It returns -1 when the size matches no
     * entry, for example a value set directly through setBooksFontSize.
     */
    private int findFontSizeIndex() {
        int currFontIndex = -1;

        for (int idx = 0; idx < BOOK_FONT_SIZE_VALUES.length; idx++) {
            if (BOOK_FONT_SIZE_VALUES[idx] == mBooksFontSize) {
                currFontIndex = idx;
                break;
            }
        }

        return currFontIndex;
    }

    public boolean isSingleTapToggleZoom() {
        return mSingleTapZoom;
    }

    public void setSingleTapToggleZoom(boolean singleTapToggleZoom) {
        mSingleTapZoom = singleTapToggleZoom;
        mpref.edit().putBoolean("single_tap_zoom", mSingleTapZoom).apply();
    }

    public boolean isShowTips(String tip) {
        // A missing key reads as false, so every tip is shown until a true flag is written for it.
        return !mprefTips.getBoolean(tip, false);
    }

    /**
     * Appends to the caller's list every tip name from tipArrays that is not already present and
     * not hidden. It changes the list in place, and a null or empty array leaves it untouched.
     */
    public void loadTips(List<String> tips, String[] tipArrays) {
        if (tipArrays != null && tipArrays.length > 0) {
            for (String tipArray : tipArrays) {
                if (!tips.contains(tipArray) && isShowTips(tipArray)) {
                    tips.add(tipArray);
                }
            }
        }
    }

    public void setShowTips(List<String> tips, boolean show) {
        // A null list is ignored. Each tip is written with its own apply() call.
        if (tips != null) {
            for (String tip : tips) {
                setShowTips(tip, show);
            }
        }
    }

    public void setShowTips(String tip, boolean show) {
        // The flag is stored exactly as passed, under the tip name as key. isShowTips reads it
        // negated.
        mprefTips.edit().putBoolean(tip, show).apply();
    }

    public void resetTips() {
        // Empties only the tips file, so every tip reads as shown again. Other settings are kept.
        mprefTips.edit().clear().apply();
    }

    public boolean isAutoDelivery() {
        return mpref.getBoolean(AUTO_DELIVERY, false);
    }

    public boolean isShowAccordionAutomatically() {
        return mShowAccordionAutomatically;
    }

    /**
     * Updates the cached flag first, so the getter reflects the change before the asynchronous
     * write finishes.
     */
    public void setShowAccordionAutomatically(boolean showAccordionAutomatically) {
        mShowAccordionAutomatically = showAccordionAutomatically;
        mpref.edit().putBoolean(SHOW_ACCORDION_AUTO, mShowAccordionAutomatically).apply();
    }

    /**
     * Saves auto-delivery along with whether the choice was manual. Once a manual choice is
     * stored, automatic calls (isManually false) return without writing, so only another manual
     * call or clear() can change it. Example: a manual false followed by an automatic true leaves
     * auto-delivery false.
     */
    public void setAutoDelivery(boolean isAutoDelivery, boolean isManually) {
        // Compared against the stored value before any write, so the event reflects a real
        // transition.
        final boolean isChanged = isAutoDelivery() != isAutoDelivery;

        // An automatic call is blocked only when the stored manual flag is true. Otherwise it
        // writes and records the manual flag as false.
        if (!isManually && mpref.getBoolean("auto_delivery_manually", false)) {
            return;
        }

        mpref.edit().putBoolean("auto_delivery_manually", isManually)
                .putBoolean(AUTO_DELIVERY, isAutoDelivery)
                .apply();

        // Subscribers on RxBus hear about it only when the stored value actually flipped, not on
        // every call.
        if (isChanged) {
            RxBus.getDefault().postEvent(new AutoDeliveryChanged());
        }
    }

    public boolean isHideMyLibraryBanner() {
        return mpref.getBoolean("mylib.banner.1", false);
    }

    public void setHideMyLibraryBanner(boolean hide) {
        mpref.edit().putBoolean("mylib.banner.1", hide).apply();
    }

    public int getAutoCleanUp() {
        // The default comes from the settings options config, so an unset key follows that config.
        return mpref
                .getInt("auto_cleanup", mAppConfiguration.getSettingsOptions().getAutoCleanupDefault());
    }

    public void setAutoCleanUp(int days) {
        // Compares with the effective value, default included. Setting the default while the key
        // is unset writes nothing, and the key keeps following the config.
        if (days != getAutoCleanUp()) {
            mpref.edit().putInt("auto_cleanup", days).apply();
        }
    }

    public boolean isNewspaperViewSinglePageMode(String cid) {
        // The flag is per publication: the cid is appended to a fixed prefix to form the key. An
        // absent key means false.
        return mprefNewspaperView.getBoolean("single_page_mode_cid" + cid, false);
    }

    public void setNewspaperViewSinglePageMode(String cid, boolean singlePageMode) {
        final String key = "single_page_mode_cid" + cid;
        // False removes the key instead of storing false. The file holds only publications with
        // the flag on, and absence reads as false.
        if (singlePageMode) {
            mprefNewspaperView.edit().putBoolean(key, true).apply();
        } else {
            mprefNewspaperView.edit().remove(key).apply();
        }
    }

    public boolean isForceNewspaperViewDoublePageMode(String cid) {
        return mprefNewspaperView.getBoolean("force_double_page_mode_cid" + cid, false);
    }

    public void setForceNewspaperViewDoublePageMode(String cid, boolean singlePageMode) {
        // Same pattern as the single-page flag, under its own key prefix. True stores the key, and
        // false removes it.
        final String key = "force_double_page_mode_cid" + cid;
        if (singlePageMode) {
            mprefNewspaperView.edit().putBoolean(key, true).apply();
        } else {
            mprefNewspaperView.edit().remove(key).apply();
        }
    }

    public boolean isDebugMode() {
        // When never set explicitly, follows whether the build is debuggable.
        return mpref.getBoolean("debug_mode", mDebug);
    }

    public void setDebugMode(boolean debugMode) {
        mpref.edit().putBoolean("debug_mode", debugMode).apply();
    }

    public boolean isLocalTTsEngine() {
        // The default comes from the reading settings config when the user has not chosen.
        return mpref.getBoolean("use_local_tts", mAppConfiguration.getReadingSettings().getLocalTTSDefault());
    }

    public void setLocalTtsEngine(boolean useLocal) {
        mpref.edit().putBoolean("use_local_tts", useLocal).apply();
    }

    public String getDebugServerName() {
        // Falls back to "Productive" when no server name was chosen.
        return mpref.getString("debug_mode.server_mode", "Productive");
    }

    public void setDebugServerName(String debugServerName) {
        mpref.edit().putString("debug_mode.server_mode", debugServerName).apply();
    }

    public int getTextViewScale() {
        // Defaults are 2 for this scale and 0 for the native scale below. The two are stored under
        // separate keys.
        return mpref.getInt("text_view_scale", 2);
    }

    public void setTextViewScale(int scale) {
        mpref.edit().putInt("text_view_scale", scale).apply();
    }

    public int getTextViewScaleNative() {
        return mpref.getInt("text_view_scale_native", 0);
    }

    public void setTextViewScaleNative(int scale) {
        mpref.edit().putInt("text_view_scale_native", scale).apply();
    }

    public boolean isCheckOldDataDir() {
        return mpref.getBoolean(CHECK_OLD_DATA_DIR, true);
    }

    public void setCheckOldDataDir(boolean check) {
        mpref.edit().putBoolean(CHECK_OLD_DATA_DIR, check).apply();
    }

    public boolean isSendCrashReport() {
        return mpref.getBoolean(SEND_CRASH_REPORT, true);
    }

    public void setSendCrashReport(boolean isSendCrashReport) {
        mpref.edit().putBoolean(SEND_CRASH_REPORT, isSendCrashReport).apply();
    }

    public boolean isSendCrashReportAsked() {
        return mpref.getBoolean(SEND_CRASH_REPORT_ASKED, false);
    }

    public void setSendCrashReportAsked(boolean isSendCrashReportAsked) {
        mpref.edit().putBoolean(SEND_CRASH_REPORT_ASKED, isSendCrashReportAsked).apply();
    }

    public boolean isStartScreenSet() {
        // Checks for presence only, so any stored value, even an unrecognised one, counts as set.
        return mpref.contains("user_start_activity");
    }

    /**
     * The default depends on the configured default app panel: 0 gives Newsfeed, anything else
     * gives MyLibrary. A stored value is checked by prefix, so "MyLibrary|x" is accepted. A value
     * starting with none of the three names becomes LocalStore.
     */
    public String getStartScreen() {
        String screen = mpref.getString("user_start_activity",
                mAppConfiguration.getCatalogSettings().getDefaultAppPanel() == 0 ?
                        SCREEN_NEWSFEED : SCREEN_MYLIBRARY);
        if (screen == null || !(screen.startsWith(SCREEN_NEWSFEED) ||
                screen.startsWith(SCREEN_MYLIBRARY) ||
                screen.startsWith(SCREEN_LOCALSTORE))) {
            screen = SCREEN_LOCALSTORE;
        }
        return screen;
    }


    public String getStartViewController() {
        // Combines the validated start screen with the screen-to-class mapping. The result is a
        // class name, possibly followed by a "|param" suffix.
        return mapStartScreenToViewController(getStartScreen());
    }

    /**
     * Splits at the last "|" and keeps the separator in the suffix. Example: "MyLibrary|abc"
     * becomes screen "MyLibrary" and param "|abc", so the My Library class name plus "|abc" is
     * returned. Returns null when the remaining screen matches none of the three names.
     */
    private String mapStartScreenToViewController(String screen) {
        String param = "";
        if (screen != null && screen.contains("|")) {
            param = screen.substring(screen.lastIndexOf("|"));
            screen = screen.substring(0, screen.lastIndexOf("|"));
        }
        if (SCREEN_NEWSFEED.equals(screen)) {
            // This get() is the first point where the lazily provided NavigationController is
            // created.
            return pageController.get().getViewControllerFactory().getNewsfeedClassname() + param;
        } else if (SCREEN_MYLIBRARY.equals(screen)) {
            return pageController.get().getViewControllerFactory().getMyLibraryClassname() + param;
        } else if (SCREEN_LOCALSTORE.equals(screen)) {
            return pageController.get().getViewControllerFactory().getLocalStoreClassname() + param;
        }
        return null;
    }

    public void setStartScreen(String screen) {
        setStartScreen(screen, true);
    }

    public void setStartScreen(String screen, boolean shouldResetAsk) {
        // Both keys go through one editor, so the new screen and the reset ask counter are applied
        // together.
        SharedPreferences.Editor editor = mpref.edit();
        editor.putString("user_start_activity", screen);
        if (shouldResetAsk) {
            editor.putInt(NEWSFEED_DEFAULT_ASK, 0);
        }
        editor.apply();
    }

    public int getStartScreenAsk() {
        // -1 means the ask value was never stored. setStartScreen with a reset writes 0.
        return mpref.getInt(NEWSFEED_DEFAULT_ASK, -1);
    }

    public void setStartScreenAsk(int ask) {
        mpref.edit().putInt(NEWSFEED_DEFAULT_ASK, ask).apply();
    }

    public void setRateAsk(int ask) {
        // Stores the ask value and the current time in one edit, so they are applied together.
        mpref
                .edit()
                .putInt(PREF_RATE_ASK, ask)
                .putLong(PREF_RATE_ASK_DATE, System.currentTimeMillis())
                .apply();
    }

    public int getPlaybackRate() {
        // The default is 100 when no playback rate is stored.
        return mpref.getInt(PREF_PLAYBACK_RATE, 100);
    }

    public void setPlaybackRate(int playbackRate) {
        mpref.edit().putInt(PREF_PLAYBACK_RATE, playbackRate).apply();
    }

    public boolean getShowHighlightFullScreen() {
        return mShowHighlightFullScreen;
    }

    public void setShowHighlightFullScreen(boolean showHighlightFullScreen) {
        mShowHighlightFullScreen = showHighlightFullScreen;
        mpref.edit().putBoolean(PREF_SHOW_HIGHLIGHT_FULL_SCREEN, mShowHighlightFullScreen).apply();
    }

    /**
     * Builds labels in table order. 0 gets the system label, values under 60 s use the seconds
     * string, and the rest use minutes. Example: 15000 gives 15 seconds, 60000 gives 1 minute and
     * takes the singular minutes_one string, and 300000 gives 5 minutes.
     */
    public CharSequence[] getPostponeValues() {
        final CharSequence[] items = new CharSequence[POSTPONE_SLEEP_VALUES.length];
        for (int i = 0; i < POSTPONE_SLEEP_VALUES.length; i++) {
            if (POSTPONE_SLEEP_VALUES[i] == 0) {
                items[i] = mContext.getString(R.string.postpone_sleep_system);
            } else {
                // Converts milliseconds to whole seconds before choosing the unit.
                final long value = POSTPONE_SLEEP_VALUES[i] / 1000;
                if (value < 60) {
                    items[i] = mContext.getString(R.string.seconds, value);
                } else {
                    // Whole minutes. Every table entry from 60 s up divides evenly: 60, 120 and
                    // 300 s give 1, 2 and 5.
                    int minutes = (int) (value / 60);
                    if (minutes == 1) {
                        items[i] = mContext.getString(R.string.minutes_one);
                    } else {
                        items[i] = mContext.getString(R.string.minutes, minutes);
                    }
                }
            }
        }
        return items;
    }

    public int getPostponeSleepIndex() {
        // Exact-match lookup of the cached value. A value not in the table falls back to index 0,
        // the system option.
        for (int i = 0; i < POSTPONE_SLEEP_VALUES.length; i++) {
            if (POSTPONE_SLEEP_VALUES[i] == getPostponeSleep()) {
                return i;
            }
        }
        return 0;
    }

    public File getSelectedDir() {
        return mSelectedDir;
    }

    public void setSelectedDir(File dir) {
        // Null removes the key, which the constructor then reads back as null. Otherwise the
        // absolute path is stored.
        mSelectedDir = dir;
        if (mSelectedDir != null) {
            mpref.edit().putString(PREF_SELECTED_DIR, mSelectedDir.getAbsolutePath()).apply();
        } else {
            mpref.edit().remove(PREF_SELECTED_DIR).apply();
        }
    }

    /**
     * Reads the file only on the first call after construction or clear(), then serves the cached
     * value. A missing, empty or unknown name falls back to TopGrowing.
     */
    public OpinionController.SortType getOpinionsSort() {
        if (mOpinionsSortType != null) {
            return mOpinionsSortType;
        }

        OpinionController.SortType sort = null;
        if (mpref.contains(OPINIONS_SORT) && !TextUtils
                .isEmpty(mpref.getString(OPINIONS_SORT, ""))) {
            try {
                sort = OpinionController.SortType
                        .valueOf(mpref.getString(OPINIONS_SORT, ""));
            } catch (Throwable t) {
                // valueOf fails on a name that is not a constant. The error is printed, and the
                // TopGrowing fallback below applies.
                t.printStackTrace();
            }
        }

        if (sort == null) {
            sort = OpinionController.SortType.TopGrowing;
        }

        mOpinionsSortType = sort;
        return mOpinionsSortType;
    }

    public void setOpinionsSortType(OpinionController.SortType sort) {
        // The cache is updated before writing, so getOpinionsSort returns this value immediately.
        // The sort must be non-null, since name() is called on it.
        mOpinionsSortType = sort;
        mpref.edit().putString(OPINIONS_SORT, mOpinionsSortType.name()).apply();
    }

    public String getPushId() {
        // The constructor loads "" when nothing is stored, while clear() sets the field to null.
        return mPushId;
    }

    public void setPushId(String pushId) {
        mPushId = pushId;
        mpref.edit().putString(PUSH_ID, mPushId).apply();
    }

    public boolean isRequestUserInfo() {
        return mpref.getBoolean(PREF_REQUEST_USER_INFO, false);
    }

    public void setRequestUserInfo(boolean requestUserInfo) {
        mpref.edit().putBoolean(PREF_REQUEST_USER_INFO, requestUserInfo).apply();
    }

    public boolean isSaveOfflinePostDraft() {
        return mpref.getBoolean(PREF_SAVE_OFFLINE_POST_DRAFT, false);
    }

    public void setSaveOfflinePostDraft(boolean saveOfflinePostDraft) {
        mpref.edit().putBoolean(PREF_SAVE_OFFLINE_POST_DRAFT, saveOfflinePostDraft).apply();
    }

    public boolean isPostOffline() {
        return mpref.getBoolean(PREF_POST_OFFLINE_POST, false);
    }

    public void setPostOffline(boolean postOffline) {
        mpref.edit().putBoolean(PREF_POST_OFFLINE_POST, postOffline).apply();
    }

    /**
     * Records the running app version. hasCrashedForCurrentVersion compares against it, so the
     * flag lapses by itself when the version changes.
     */
    public void reportCrash() {
        mpref.edit()
                .putString(UNHANDLED_CRASH_APP_VERSION, generalInfo.getAppVersion())
                .apply();
    }

    public boolean hasCrashedForCurrentVersion() {
        // True only when the stored version equals the current one. A missing key gives null, so
        // equals returns false.
        return generalInfo
                .getAppVersion()
                .equals(mpref.getString(UNHANDLED_CRASH_APP_VERSION, null));
    }

    public void doReviewOrDecline() {
        // Saves the current version under the review key that askedForReviewForCurrentVersion
        // compares against.
        mpref.edit()
                .putString(ASK_FOR_REVIEW_FOR_VERSION, generalInfo.getAppVersion())
                .apply();
    }

    public boolean askedForReviewForCurrentVersion() {
        // Returns true when the stored version differs from the current one, including when none
        // was stored, and false once doReviewOrDecline has run for this version.
        return !generalInfo
                .getAppVersion()
                .equals(mpref.getString(ASK_FOR_REVIEW_FOR_VERSION, null));    }

    public void setHadLongSession() {
        mpref.edit().putBoolean(HAD_LONG_SESSION, true).apply();
    }

    public boolean hadLongSession() {
        return mpref.getBoolean(HAD_LONG_SESSION, false);
    }

    /**
     * Stores "<version>|<millis>" when nothing is stored or when the stored version differs from
     * the running one, so the install time is recorded once per version.
     */
    public void checkCurrentVersionInstalled() {
        final String versionInfo = mpref.getString(CURRENT_VERSION_INSTALLED_TIME, null);
        if (!Extensions.isNullOrEmpty(versionInfo)) {
            // String.split takes a regular expression, so the pipe is escaped. Index 0 is the
            // version part.
            final String[] vi = versionInfo.split("\\|");
            if (!generalInfo.getAppVersion().equals(vi[0])) {
                storeVersionInstallInfo();
            }
        } else {
            storeVersionInstallInfo();
        }
    }

    public long getCurrentVersionInstalled() {
        // Returns the millis part of "<version>|<millis>", or 0 when nothing has been stored yet.
        final String versionInfo = mpref.getString(CURRENT_VERSION_INSTALLED_TIME, null);
        if (!Extensions.isNullOrEmpty(versionInfo)) {
            final String[] vi = versionInfo.split("\\|");
            return Long.valueOf(vi[1]);
        }
        return 0;
    }

    public void reportAskForReview() {
        mpref
                .edit()
                .putLong(CURRENT_VERSION_LAST_TIME_ASK, System.currentTimeMillis())
                .apply();
    }

    public void askForUpdate() {
        mpref
                .edit()
                .putLong(APP_UPDATE_VERSION_LAST_TIME_ASK, System.currentTimeMillis())
                .apply();
    }

    public long lastTimeAskedForReviewForCurrentVersion() {
        return mpref.getLong(CURRENT_VERSION_LAST_TIME_ASK, 0);
    }

    public long lastTimeAskedForAppVersionUpdate() {
        return mpref.getLong(APP_UPDATE_VERSION_LAST_TIME_ASK, 0);
    }

    /**
     * Besides the version and time pair, resets the last review-ask time to 0, so
     * lastTimeAskedForReviewForCurrentVersion reports 0 for a newly installed version. The two
     * writes are separate edits.
     */
    private void storeVersionInstallInfo() {
        mpref
                .edit()
                .putString(CURRENT_VERSION_INSTALLED_TIME,
                        generalInfo.getAppVersion() + "|" + System.currentTimeMillis())
                .apply();
        mpref.edit().putLong(CURRENT_VERSION_LAST_TIME_ASK, 0).apply();
    }

    /**
     * Picks the stored type from the text: a long is tried first, and a float only if Long.valueOf
     * throws. Example: "42" is stored as a long and "1.5" as a float. The name is used as the key
     * in the main file, so it can overwrite any existing setting of a different type.
     */
    public void storeCustomSetting(String name, String value) {
        try {
            mpref.edit().putLong(name, Long.valueOf(value)).apply();
        } catch (NumberFormatException ignored1) {
            try {
                mpref.edit().putFloat(name, Float.valueOf(value)).apply();
            } catch (NumberFormatException ignored2) {
                try {
                    mpref.edit().putBoolean(name, Boolean.valueOf(value)).apply();
                } catch (NumberFormatException ignored3) {
                    mpref.edit().putString(name, value).apply();
                }
            }
        }
    }

    public void debugRate() {
        mpref.edit().putBoolean(DEBUG_RATE, true).apply();
    }

    public boolean isDebugRate() {
        return mpref.getBoolean(DEBUG_RATE, false);
    }

    public void setScreenShotLock() {
        // Toggles rather than sets. Since the default is true, the first call stores false and the
        // next stores true.
        mpref.edit().putBoolean(SCREEN_LOCK, !isScreenShotLocked()).apply();
    }

    public boolean isScreenShotLocked() {
        return mpref.getBoolean(SCREEN_LOCK, true);
    }

    public void appGoesBackground() {
        // The background flag is set here and cleared by appGoesForeground. moveFromBackground
        // reads whichever was written last.
        mpref.edit().putBoolean(APP_BACKGROUND, true).apply();
    }

    public void appGoesForeground() {
        mpref.edit().putBoolean(APP_BACKGROUND, false).apply();
    }

    public boolean moveFromBackground() {
        return mpref.getBoolean(APP_BACKGROUND, false);
    }

    public void appDidFirstRun() {
        // Once written, isNotAppFirstRun returns true until clear() runs.
        mpref.edit().putBoolean(APP_FIRST_RUN, true).apply();
    }

    public boolean isNotAppFirstRun() {
        return mpref.getBoolean(APP_FIRST_RUN, false);
    }

    public boolean isHotSpotBannerOff() {
        return mpref.getBoolean(HOT_SPOT_BANNER_OFF, false);
    }

    public void saveHomeFeedToken(String token) {
        mpref.edit().putString(LAST_HOME_FEED_TOKEN, token).apply();
    }

    public String getLastSavedHomeFeedToken() {
        return mpref.getString(LAST_HOME_FEED_TOKEN, null);
    }

    public void reportLocationPermissionRequested() {
        mpref.edit().
                putLong(LOCATION_PERMISSION_REQUESTED_LAST_TIME, System.currentTimeMillis())
                .apply();
    }

    public long lastTimeLocationPermissionRequested() {
        return mpref.getLong(LOCATION_PERMISSION_REQUESTED_LAST_TIME, 0);
    }

    public long startPremiumBannerDate() {
        // Banner start times live in the state file. 0 means never set, which updateBannerRotation
        // treats as uninitialised for the rotation date.
        return mprefState.getLong(START_SHOW_PREMIUM_BANNER_DATE, 0);
    }

    public void setStartPremiumBannerDate(long time) {
        mprefState.edit().putLong(START_SHOW_PREMIUM_BANNER_DATE, time).apply();
    }

    public long startOpenOnboardingBannerDate() {
        return mprefState.getLong(START_SHOW_OPEN_ONBOARDING_BANNER_DATE, 0);
    }

    public void setStartOpenOnboardingBannerDate(long time) {
        mprefState.edit().putLong(START_SHOW_OPEN_ONBOARDING_BANNER_DATE, time).apply();
    }

    public long startBannerRotationDate() {
        return mprefState.getLong(START_BANNER_ROTATION_DATE, 0);
    }

    public void setStartBannerRotationDate(long time) {
        mprefState.edit().putLong(START_BANNER_ROTATION_DATE, time).apply();
    }

    public void setSubscriptionCountry(String country) {
        // The literal "reset" removes the stored country instead of saving it, so
        // getSubscriptionCountry returns null again.
        if (country.equals("reset")) {
            mpref.edit().remove(SUBSCRIPTION_COUNTRY).apply();
        } else {
            mpref.edit().putString(SUBSCRIPTION_COUNTRY, country).apply();
        }
    }

    public int getPublicationsLastCaclulatedHeight() {
        return mpref.getInt(PUBLICATIONS_LAST_CALCULATED_HEIGHT, 0);
    }

    public void savePublicationsLastCalculatedHeight(int publicationsLastCalculatedHeight) {
        mpref.edit().putInt(PUBLICATIONS_LAST_CALCULATED_HEIGHT, publicationsLastCalculatedHeight)
                .apply();
    }

    public String getSubscriptionCountry() {
        return mpref.getString(SUBSCRIPTION_COUNTRY, null);
    }

    public int getFirebasePropertiesVersion() {
        // The default is 0 when no version was stored.
        return mprefState.getInt(FIREBASE_PROPERTIES_VERSION, 0);
    }

    public void setFirebasePropertiesVersion(int version) {
        mprefState.edit().putInt(FIREBASE_PROPERTIES_VERSION, version).apply();
    }

    public boolean isSplashPassed() {
        return mprefState.getBoolean(IS_SPLASH_PASSED, false);
    }

    public void setSplashPassed(boolean isSplashPassed) {
        mprefState.edit().putBoolean(IS_SPLASH_PASSED, isSplashPassed).apply();
    }

    public boolean hasLandingTabExperimentState() {
        // Lets callers tell "never assigned" apart from a stored value. The getter below returns
        // -1 when absent.
        return mprefState.contains(LANDING_TAB_EXPERIMENT_STATE);
    }

    public void setLandingTabExperimentState(int state) {
        mprefState.edit().putInt(LANDING_TAB_EXPERIMENT_STATE, state).apply();
    }

    public int getLandingTabExperimentState() {
        return mprefState.getInt(LANDING_TAB_EXPERIMENT_STATE, -1);
    }

    public boolean isShowingBannersOnHomeScreen() {
        return mprefState.getBoolean(IS_SHOWING_BANNERS_ON_HOME_SCREEN, false);
    }

    public void setShowingBannersOnHomeScreen(boolean isShowingBannersOnHomeScreen) {
        mprefState.edit().putBoolean(IS_SHOWING_BANNERS_ON_HOME_SCREEN, isShowingBannersOnHomeScreen)
                .apply();
    }

    public boolean isOnboardingPassed() {
        return mprefState.getBoolean(IS_ONBOARDING_PASSED, false);
    }

    public void setOnboardingPassed(boolean isOnboardingPassed) {
        mprefState.edit().putBoolean(IS_ONBOARDING_PASSED, isOnboardingPassed).apply();
    }

    public boolean hasOnboardingState() {
        // A has-check paired with the getter, which defaults to false. It separates an unset state
        // from a stored false.
        return mprefState.contains(ONBOARDING_STATE);
    }

    public void setOnboardingState(boolean isOnboarding) {
        mprefState.edit().putBoolean(ONBOARDING_STATE, isOnboarding).apply();
    }

    public boolean getOnboardingState() {
        return mprefState.getBoolean(ONBOARDING_STATE, false);
    }

    public void resetOnboardingState() {
        // Removes three keys in one edit. The intro flag is kept, so a later
        // setupOnboardingSettings re-seeds only NEED_SHOW_ONBOARDING.
        mprefState.edit()
                .remove(ONBOARDING_STATE)
                .remove(NEED_SHOW_ONBOARDING)
                .remove(IS_ONBOARDING_PASSED)
                .apply();
    }

    public boolean hasNeedShowOnboarding() {
        return mprefState.contains(NEED_SHOW_ONBOARDING);
    }

    public void setNeedShowOnboarding(boolean needShowOnboarding) {
        mprefState.edit().putBoolean(NEED_SHOW_ONBOARDING, needShowOnboarding).apply();
    }

    public boolean needShowOnboarding() {
        return mprefState.getBoolean(NEED_SHOW_ONBOARDING, false);
    }

    public boolean hasNeedShowOnboardingIntro() {
        return mprefState.contains(NEED_SHOW_ONBOARDING_INTRO);
    }

    public void setNeedShowOnboardingIntro(boolean needShowOnboardingIntro) {
        mprefState.edit()
                .putBoolean(NEED_SHOW_ONBOARDING_INTRO, needShowOnboardingIntro)
                .apply();
    }

    public boolean needShowOnboardingIntro() {
        return mprefState.getBoolean(NEED_SHOW_ONBOARDING_INTRO, false);
    }

    public void setNeedShowOnboardingFinishedBanner(boolean needShow, String id) {
        // The id is appended to the key, so each id keeps its own finished-banner flag.
        mprefState.edit().putBoolean(NEED_SHOW_ONBOARDING_FINISHED_BANNER + id, needShow).apply();
    }

    public boolean needShowOnboardingFinishedBanner(String id) {
        return mprefState.getBoolean(NEED_SHOW_ONBOARDING_FINISHED_BANNER + id, false);
    }

    public void setOnboardingUpgradedShown(boolean isOnboardingUpgradedShown) {
        mprefState.edit()
                .putBoolean(ONBOARDING_UPGRADED_SHOWN, isOnboardingUpgradedShown)
                .apply();
    }

    public boolean isOnboardingUpgradedShown() {
        return mprefState.getBoolean(ONBOARDING_UPGRADED_SHOWN, false);
    }

    private int autodownloadPromptShownTimes() {
        // Counts prompts shown in the current window. canShowAutoDownloadPrompt resets it to 0
        // once the delay has passed.
        return mprefState.getInt(AUTODOWNLOAD_PROMPT_SHOWN_TIMES, 0);
    }

    private void setAutodownloadPromptShownTimes(int value) {
        mprefState.edit().putInt(AUTODOWNLOAD_PROMPT_SHOWN_TIMES, value).apply();
    }

    public long autodownloadPromptShownDate() {
        return mprefState.getLong(AUTODOWNLOAD_PROMPT_SHOWN_DATE, 0);
    }

    public void setAutodownloadPromptShownDate(long time) {
        mprefState.edit().putLong(AUTODOWNLOAD_PROMPT_SHOWN_DATE, time).apply();
    }

    private boolean autodownloadPromptDontShow() {
        return mprefState.getBoolean(AUTODOWNLOAD_PROMPT_DONT_SHOW, false);
    }

    public void setAutodownloadPromptDontShow() {
        mprefState.edit().putBoolean(AUTODOWNLOAD_PROMPT_DONT_SHOW, true).apply();
    }

    public boolean isShowingAutoDownloadPromptLastTime() {
        // True once the shown count has reached the configured limit. Example with a limit of 3:
        // after the third successful canShowAutoDownloadPrompt call the count is 3, so this
        // returns true.
        int autodownloadPromptCount = mAppConfiguration.getOemParams().getAutodownloadPromptCount();
        return autodownloadPromptShownTimes() >= autodownloadPromptCount;
    }

    /**
     * Calling this counts as showing the prompt, because a true result increments the counter and
     * records the time. Example with delay 2 days and limit 3: calls within 2 days of the last
     * shown prompt return true three times, then false. After the delay the counter resets. The
     * stored date defaults to 0, so the first call always resets.
     */
    public boolean canShowAutoDownloadPrompt() {
        if (autodownloadPromptDontShow()) {
            return false;
        }

        int autodownloadPromptCount = mAppConfiguration.getOemParams().getAutodownloadPromptCount();
        int autodownloadPromptDaysDelay =
                mAppConfiguration.getOemParams().getAutodownloadPromptDaysDelay();
        long currentTime = System.currentTimeMillis();
        // The 24L makes the multiplication long, so a day count times 86,400,000 ms cannot
        // overflow int.
        if (currentTime >= (autodownloadPromptShownDate() + (autodownloadPromptDaysDelay * 24L
                * 60L * 60L * 1000L))) {
            // Starts a fresh window: past shows stop counting once the delay has passed since the
            // last prompt.
            setAutodownloadPromptShownTimes(0);
        }
        int shownTimes = autodownloadPromptShownTimes();
        if (shownTimes < autodownloadPromptCount) {
            setAutodownloadPromptShownTimes(shownTimes + 1);
            setAutodownloadPromptShownDate(currentTime);
            return true;
        }

        return false;
    }

    public int increaseArticleReads() {
        // Read, add one, write. The first call returns 1. The new count is returned so callers can
        // check it against thresholds without a second read.
        int count = mprefState.getInt(ARTICLE_READS_COUNT, 0) + 1;
        mprefState.edit().putInt(ARTICLE_READS_COUNT, count).apply();
        return count;
    }

    public int increaseIssueOpens() {
        int count = mprefState.getInt(ISSUE_OPENS_COUNT, 0) + 1;
        mprefState.edit().putInt(ISSUE_OPENS_COUNT, count).apply();
        return count;
    }

    public boolean is10IssueOpensLogged() {
        // These milestone flags are set once and stay true until clear() empties the state file.
        return mprefState.getBoolean(ISSUE_10_OPENS, false);
    }

    public void set10IssueOpensLogged() {
        mprefState.edit().putBoolean(ISSUE_10_OPENS, true).apply();
    }

    public boolean is10ArticleReadsLogged() {
        return mprefState.getBoolean(ARTICLE_10_READS, false);
    }

    public void set10ArticleReadsLogged() {
        mprefState.edit().putBoolean(ARTICLE_10_READS, true).apply();
    }

    public boolean is30ArticleReadsLogged() {
        return mprefState.getBoolean(ARTICLE_30_READS, false);
    }

    public void set30ArticleReadsLogged() {
        mprefState.edit().putBoolean(ARTICLE_30_READS, true).apply();
    }

    public void updateOnboardingSettings() {
        // Seeds the onboarding flags first, so the rotation step that follows sees them.
        setupOnboardingSettings();
        updateBannerRotation();
    }

    public String lastUsedTranslationLanguageIso() {
        return mprefState.getString(LAST_USED_TRANSLATION_LANG, "");
    }

    public void setLastUsedTranslationLanguageIso(String iso) {
        mprefState.edit().putString(LAST_USED_TRANSLATION_LANG, iso).apply();
    }

    /**
     * Each flag is seeded only when absent. A fresh install gets onboarding true and intro false,
     * an update gets the reverse, and a flag already stored is never overwritten.
     */
    private void setupOnboardingSettings() {
        if (!hasNeedShowOnboarding()) {
            setNeedShowOnboarding(!generalInfo.isApplicationUpdate());
        }
        if (!hasNeedShowOnboardingIntro()) {
            setNeedShowOnboardingIntro(generalInfo.isApplicationUpdate());
        }
    }

    /**
     * Advances the banner rotation date and alternates the two banner start dates. It then asks
     * the compound banner presenter, when there is one, to re-pick its active presenter.
     */
    private void updateBannerRotation() {
        long startBannerRotation = startBannerRotationDate();
        long currTime = System.currentTimeMillis();
        // First run: the same new value seeds both the rotation date and the onboarding-banner
        // date. The premium-banner date stays 0.
        if (startBannerRotation == 0) {
            startBannerRotation = TimeUtils.getStartDayTime(1);
            setStartOpenOnboardingBannerDate(startBannerRotation);
            setStartBannerRotationDate(startBannerRotation);
        } else if (currTime > startBannerRotation) {
            startBannerRotation = TimeUtils.getStartDayTime(1);
            setStartBannerRotationDate(startBannerRotation);
            long premiumBannerTime = startPremiumBannerDate();
            long openOnboardingTime = startOpenOnboardingBannerDate();
            // Onboarding counts as active when its state flag is on and it has not been passed.
            boolean isOnboardingActive = getOnboardingState() && !isOnboardingPassed();
            if (isOnboardingActive && currTime > premiumBannerTime &&
                    currTime > openOnboardingTime) {
                // Moves whichever banner date is older to the new rotation date. Example: premium
                // 200 and onboarding 100 moves onboarding; premium 100 and onboarding 200 moves
                // premium.
                if (premiumBannerTime > openOnboardingTime) {
                    setStartOpenOnboardingBannerDate(startBannerRotation);
                } else {
                    setStartPremiumBannerDate(startBannerRotation);
                }
            }

        }
        // The refresh runs on every call, whether or not any date changed.
        CompoundBannerPresenter bannerPresenter = getCompoundBannerPresenter();
        if (bannerPresenter != null) {
            bannerPresenter.updateActivePresenter();
        }
    }


    public void disableOnboarding() {
        // Clears both need-show flags, marks onboarding passed, then refreshes rotation. The next
        // two methods differ only in the passed flag, which is set to false or left as is.
        disableOnboardingOnStartInternal();
        setOnboardingPassed(true);
        updateBannerRotation();
    }

    public void enableOnboarding() {
        disableOnboardingOnStartInternal();
        setOnboardingPassed(false);
        updateBannerRotation();
    }

    public void disableOnboardingOnStart() {
        disableOnboardingOnStartInternal();
        updateBannerRotation();
    }

    private void disableOnboardingOnStartInternal() {
        setNeedShowOnboarding(false);
        setNeedShowOnboardingIntro(false);
    }

    /**
     * Returns null both when the locator's presenter is another implementation and when it is
     * null, since instanceof is false for null.
     */
    @Nullable
    private CompoundBannerPresenter getCompoundBannerPresenter() {
        BannerPresenterInterface iBannerPresenter =
                ServiceLocator.getInstance().getBannerPresenterInterface();
        CompoundBannerPresenter bannerPresenter = null;
        if (iBannerPresenter instanceof CompoundBannerPresenter) {
            bannerPresenter = (CompoundBannerPresenter) iBannerPresenter;
        }
        return bannerPresenter;
    }

    public boolean getGdprAccepted() {
        // Stored in the state file with a default of false, so clear() resets it as well.
        return mprefState.getBoolean("GdprAccepted", false);
    }

    public void setGdprAccepted(Boolean isGdprAccepted) {
        mprefState.edit().putBoolean("GdprAccepted", isGdprAccepted).apply();
    }

    public void setBooksResetCacheTime(long value) {
        mprefState.edit().putLong(PREF_BOOKS_RESET_CACHE_TIME, value).apply();
    }

    public long getBooksResetCacheTime() {
        return mprefState.getLong(PREF_BOOKS_RESET_CACHE_TIME, 0);
    }

    public void setBooksCatalogCategoriesOrder(String value) {
        mprefState.edit().putString(PREF_BOOKS_CATALOG_CATEGORIES_ORDER, value).apply();
    }

    public String getBooksCatalogCategoriesOrder() {
        return mprefState.getString(PREF_BOOKS_CATALOG_CATEGORIES_ORDER, "");
    }

    public void setCanOfferAutoTranslation(boolean value) {
        // The default is true, so offering auto translation is allowed until false is stored.
        mprefState.edit().putBoolean(CAN_OFFER_AUTO_TRANSLATION, value).apply();
    }

    public boolean canOfferAutoTranslation() {
        return mprefState.getBoolean(CAN_OFFER_AUTO_TRANSLATION, true);
    }

    /**
     * Rebuilds the string set without the matching pair and writes a new HashSet, leaving the set
     * returned by getStringSet unmodified, as SharedPreferences requires. Stored strings that fail
     * to parse are dropped by this rewrite.
     */
    public void removeAutoTranslationLanguagePair(AutoTranslationLanguagePair pairToRemove) {
        Set<AutoTranslationLanguagePair> pairs = getAutoTranslationLanguagePair();
        Set<String> newPairs = new HashSet<>();
        for (AutoTranslationLanguagePair pair : pairs) {
            if (!pair.equals(pairToRemove)) {
                newPairs.add(pair.toString());
            }
        }
        mprefState.edit().putStringSet(AUTO_TRANSLATION_PAIRS, newPairs).apply();
    }

    /**
     * Adds only while the stored set holds no more than languageLimit pairs. Adding a pair already
     * present leaves the set unchanged but still rewrites it.
     */
    public void addAutoTranslationLanguagePair(AutoTranslationLanguagePair pairToAdd,
                                               int languageLimit) {
        Set<AutoTranslationLanguagePair> pairs = getAutoTranslationLanguagePair();
        if (pairs.size() <= languageLimit) {
            pairs.add(pairToAdd);
            Set<String> newPairs = new HashSet<>();
            for (AutoTranslationLanguagePair pair : pairs) {
                newPairs.add(pair.toString());
            }
            mprefState.edit().putStringSet(AUTO_TRANSLATION_PAIRS, newPairs).apply();
        }
    }

    public Set<AutoTranslationLanguagePair> getAutoTranslationLanguagePair() {
        // A missing key yields an empty set. Each string is parsed with fromString, and entries it
        // cannot parse (null result) are skipped.
        Set<String> pairString =
                mprefState.getStringSet(AUTO_TRANSLATION_PAIRS, new HashSet<>());
        Set<AutoTranslationLanguagePair> result = new HashSet<>();

        for (String pair : pairString) {
            AutoTranslationLanguagePair p = AutoTranslationLanguagePair.Companion.fromString(pair);
            if (p != null) {
                result.add(p);
            }
        }

        return result;
    }

    public void enableAutoTranslationInSettings(boolean value) {
        mprefState.edit().putBoolean(AUTO_TRANSLATION_IN_SETTINGS, value).apply();
    }

    public boolean isAutoTranslationEnabledInSettings() {
        // The default is true until a value is stored.
        return mprefState.getBoolean(AUTO_TRANSLATION_IN_SETTINGS, true);
    }

    public boolean canRequestUpdateCreditCardForService(String billingServiceTag) {
        // Set.add returns false for a tag already present, so this returns true only the first
        // time a tag is seen in this process.
        return requestedUpdateCreditCardForServices.add(billingServiceTag);
    }

    public boolean isTrialAvailable() {
        // The default is true until a value is stored.
        return mprefState.getBoolean(IS_PREMIUM_PRODUCT_TRIAL_AVAILABLE, true);
    }

    public void setTrialAvailable(boolean available) {
        mprefState.edit().putBoolean(IS_PREMIUM_PRODUCT_TRIAL_AVAILABLE, available).apply();
    }

    /**
     * The ordinals are what the "theme" key stores and what getThemeValues indexes by. Reordering
     * or inserting constants changes the meaning of values already saved.
     */
    public enum ThemeValues {
        LIGHT,
        DARK,
        SYSTEM
    }
}
