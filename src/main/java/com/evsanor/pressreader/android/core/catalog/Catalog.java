/*
 * Keeps one service's newspaper catalog in the local database up to date and tells the rest of the
 * app when it changes. update(boolean) reads per-service timestamps from shared preferences and
 * decides whether to reload the whole catalog, refresh only the latest-issue info, or do nothing.
 * update() runs the full reload as an RxJava chain that loads the catalog XML, refreshes
 * latest-issue data and then posts CatalogReady; the items-only path posts CatalogUpdated.
 * Volatile flags shared by these paths keep reloads and item refreshes from overlapping, schedule
 * retries when there is no network or a reload fails, and hold back delete until a running reload
 * ends.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository;
import com.evsanor.pressreader.android.core.catalog.bundles.trx.BundleDbAdapter;
import com.evsanor.pressreader.android.core.catalog.bundles.trx.NewspapersToBundlesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CategoryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.LatestDatesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperGroupDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperSupplementDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.RecentItemsDbAdapter;
import com.evsanor.pressreader.android.core.events.CatalogReady;
import com.evsanor.pressreader.android.core.events.CatalogUpdated;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Contains general information about available newspapers
 */
public class Catalog {

    public static final String ALL_ID = "all";
    /**
     * Minimum age of the stored items timestamp, in milliseconds, before update(boolean) refreshes
     * latest-issue info without a full reload.
     */
    public static final long ITEMS_UPDATE_INTERVAL = 3600000; // 1h
    /** 120 sec */
    public static final long CATALOG_UPDATE_INTERVAL_OFFLINE = 120000L;
    private static final String TAG = "Catalog";
    /**
     * Each preference key is suffixed with an underscore and the service id, so every service
     * keeps its own catalog date, items date and locale key.
     */
    private static final String CATALOG_UPDATE_DATE = "CatalogUpdateDate";
    private static final String ITEMS_UPDATE_DATE = "ItemsUpdateDate";
    private static final String ITEMS_UPDATE_DATE_LANGUAGE = "ITEMS_UPDATE_DATE_LANGUAGE";
    /**
     * Delay before updateLater retries a reload that could not start or that failed.
     */
    private static final int CHECK_NETWORK_CONNECTION_INTERVAL = 60000; // 1 min
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Poll delay in milliseconds for runUpdateCommand while a reload is still running.
     */
    private static final int RUN_UPDATE_COMMAND_DELAY = 100;
    private final Service mService;
    /**
     * True from the start of a full reload until its success or error handler runs; volatile
     * because those handlers run on computation threads.
     */
    private volatile boolean mIsUpdating;
    /**
     * Cached result of the provider's emptiness check; null means unknown and forces a fresh
     * query, which is why a finished reload resets it.
     */
    private Boolean mIsEmpty;
    /**
     * Set once delete actually runs; stops updateLater and runUpdateCommand from scheduling more
     * work.
     */
    private boolean mIsDeleted;
    /**
     * Set when delete is called during a reload, so that reload's success handler deletes instead
     * of saving.
     */
    private volatile boolean mIsDeletePending;

    /**
     * Guards the items-only refresh so updateDates starts at most one at a time.
     */
    private volatile boolean mIsItemsUpdating;

    /**
     * Construction immediately runs a non-forced update check, so creating a Catalog may start
     * network loading.
     */
    Catalog(Service service) {
        mService = service;
        update(false);
    }


    public boolean isEmpty() {
        if (mIsEmpty == null) {
            mIsEmpty = ServiceLocator.getInstance().getNewspaperProvider().isEmpty(mService.getId());
        }
        return mIsEmpty;
    }

    /**
     * Builds a language key used to detect locale changes between runs. getISO3Language can throw
     * when no three-letter code is known; that failure falls through to the two-letter language
     * and then to the full locale string.
     */
    private String getLocaleKey() {
        String locale = "";

        try {
            locale = Locale.getDefault().getISO3Language();
        } catch (Throwable e) {
            // Ignore
        }

        if (TextUtils.isEmpty(locale)) {
            locale = Locale.getDefault().getLanguage();
        }

        if (TextUtils.isEmpty(locale)) {
            locale = Locale.getDefault().toString();
        }

        return locale;
    }

    /**
     * Decides which refresh, if any, this service needs and starts it. A forced call or a locale
     * change wipes the stored dates, so the age checks below read zero and choose a full reload.
     */
    public void update(boolean forceUpdate) {

        final SharedPreferences settings = ServiceLocator.getInstance().getUserSettings().getCustom();

        String catalogUpdateDateName = CATALOG_UPDATE_DATE + "_" + mService.getId();
        String itemsUpdateDateName = ITEMS_UPDATE_DATE + "_" + mService.getId();
        String itemsUpdateDateLanguageName = ITEMS_UPDATE_DATE_LANGUAGE + "_" + mService.getId();

        String currentLocaleKey = getLocaleKey();
        String prevLocalKey = settings.getString(itemsUpdateDateLanguageName, "");
        // Compares against the key saved by the last full reload, so a first run with nothing
        // saved, or a change of system language, is treated as forced.
        if (!currentLocaleKey.equals(prevLocalKey)) { // force update when user
            // change language
            forceUpdate = true;
        }

        // Saves the new locale key right away, so the next non-forced call is not forced again
        // even if this reload fails; the cleared catalog date still leads that call to a full
        // reload.
        if (forceUpdate) {
            //remove update date for...
            settings.edit().remove(catalogUpdateDateName) // ... catalog
                    .remove(itemsUpdateDateName) // ... newspapers
                    .remove(itemsUpdateDateLanguageName)
                    .apply();

            // save updated locale
            ServiceLocator.getInstance()
                    .getUserSettings()
                    .getCustom()
                    .edit()
                    .putString(itemsUpdateDateLanguageName, currentLocaleKey)
                    .apply();
        }

        // A missing date reads as 0, which makes the age very large and triggers a full reload.
        long catalogUpdate = settings.getLong(catalogUpdateDateName, 0);
        long updateIntervalCatalog = ServiceLocator.getInstance().getAppConfiguration().getCatalogSettings().getUpdateInterval();
        // Offline services use the fixed two-minute interval instead of the configured one.
        if (mService.isOffline()) {
            updateIntervalCatalog = CATALOG_UPDATE_INTERVAL_OFFLINE;
        }
        // In SDK mode with the hotzone enabled, a non-forced call refreshes nothing until the
        // hotzone's expiration, kept in epoch seconds, has passed; in every other case the age
        // checks below run.
        boolean sdkMode = ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSdkMode();
        HotzoneController hotzoneController = ServiceLocator.getInstance().getHotzoneController();

        // check the expired token
        if (forceUpdate ||
                !sdkMode ||
                !hotzoneController.isEnabled() ||
                hotzoneController.getLastStatus().radiantExpiration <= System.currentTimeMillis() / 1000) {

            // need update
            // fetch all catalog if catalog TTL expired or if the catalog of an online service is empty
            if (Math.abs(System.currentTimeMillis() - catalogUpdate) >= updateIntervalCatalog || (!mService.isOffline() && isEmpty())) {

                // Full reload when the catalog is older than its interval, with Math.abs also
                // catching a clock set backwards, or when an online service has no stored
                // newspapers. Example: an offline catalog saved 90000 ms ago is under 120000 ms,
                // so only the items check runs.
                update();

            } else {
                // Otherwise only latest-issue info is refreshed, at most once per
                // ITEMS_UPDATE_INTERVAL.
                long itemsUpdate = settings.getLong(itemsUpdateDateName, 0);
                long updateIntervalItems = ITEMS_UPDATE_INTERVAL;

                if (Math.abs(System.currentTimeMillis() - itemsUpdate) >= updateIntervalItems) {
                    // On error only the items flag is cleared; the items date stays old, so the
                    // next call tries again.
                    mCompositeDisposable.add(updateDates().observeOn(Schedulers.computation())
                            .subscribe(this::updateItemsFinished, throwable -> mIsItemsUpdating = false));
                }
            }
        }
    }


    public boolean isUpdating() {
        return mIsUpdating;
    }

    /**
     * Starts a full reload unless one is already running. Without a network it schedules a retry
     * after CHECK_NETWORK_CONNECTION_INTERVAL and returns without setting mIsUpdating.
     */
    public void update() {
        if (mIsUpdating) {
            return;
        }

        if (!NetworkConnectionManager.isNetworkAvailable()) { // no connection
            // -
            // run
            // update
            // later
            updateLater();
            return;
        }

        mIsUpdating = true;


        // Loads the catalog XML and also waits for the auto-delivery subscriptions, though only
        // the newspaper list is passed on; the custom catalog is then loaded and announced with
        // CustomCatalogLoadedEvent before the list continues.
        Single<List<Newspaper>> newspaperSingle = new CatalogXmlLoader(this).load()
                .zipWith(AutoDeliverySubscriptionRepository.getSubscriptions(), (newspapers, autoDeliverySubscriptions) -> newspapers)
                .flatMap(newspapers ->
                        loadCustomCatalog().map(publications -> {
                            RxBus.getDefault().postEvent(new CustomCatalogXmlLoader.CustomCatalogLoadedEvent(Catalog.this, publications));
                            return newspapers;
                        })
                )
                .observeOn(Schedulers.computation());


        Single<List<Newspaper>> resultSingle;

        // Offline services refresh latest-issue info from the list just loaded, after it arrives;
        // online services subscribe to updateDates together with the catalog load and combine both
        // results.
        if (mService.isOffline()) {
            resultSingle = newspaperSingle
                    .flatMap((Function<List<Newspaper>, SingleSource<List<Newspaper>>>) newspapers -> Single.just(newspapers)
                            .zipWith(updateLatestIssueInfo(newspapers), (xmlNewspapers, updateList) -> {

                                // Stores and announces the changed latest-issue entries before the
                                // list reaches the success handler, so CatalogUpdated, when any
                                // entry changed, is posted ahead of CatalogReady.
                                updateItemsFinished(updateList);
                                return xmlNewspapers;
                            }));

        } else {
            resultSingle = newspaperSingle
                    .zipWith(updateDates(), (newspapers, updateList) -> {
                        updateItemsFinished(updateList);
                        return newspapers;
                    })
            ;

        }

        Disposable disposable = resultSingle.subscribe(newspapers -> {
                    // Cleared before the pending-delete check so that delete sees no running
                    // reload and deletes, instead of marking itself pending again.
                    mIsUpdating = false;

                    if (mIsDeletePending) {
                        delete();

                    } else {
                        // Drops the emptiness cache and records the reload time and locale, which
                        // the next update(boolean) compares against.
                        mIsEmpty = null;
                        ServiceLocator.getInstance().getUserSettings().getCustom().edit()
                                .putLong(CATALOG_UPDATE_DATE + "_" + mService.getId(), new Date().getTime())
                                .putString(ITEMS_UPDATE_DATE_LANGUAGE + "_" + mService.getId(), getLocaleKey())
                                .apply();
                        notifyCatalogLoaded(newspapers);
                    }

                }
                , throwable -> {
                    // On failure the catalog date is left unchanged and a retry is scheduled; both
                    // flags are cleared so the retry and later item refreshes are not blocked.
                    Timber.e(TAG, throwable);
                    updateLater();
                    mIsUpdating = false;
                    mIsItemsUpdating = false;
                });

        // If delete has already disposed the container, adding to it disposes this subscription at
        // once.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Only a build for which the configuration's build check is true loads the extra custom
     * catalog; other builds get an empty list, so the loaded event is still posted, with no
     * publications.
     */
    private Single<List<CustomCatalogXmlLoader.Publication>> loadCustomCatalog() {
        if (ServiceLocator.getInstance().getAppConfiguration().getAppBuild().isKyoskoymas()) {
            return new CustomCatalogXmlLoader(this).load();
        }
        return Single.just(Collections.emptyList());
    }

    /**
     * Clears the items flag. Only when some entries changed does it stamp the items date, write
     * the entries to the newspaper provider and post CatalogUpdated. An empty list leaves the
     * items date old, so the hourly check in update(boolean) retries on its next call.
     */
    private void updateItemsFinished(List<Newspaper> newspapers) {
        mIsItemsUpdating = false;
        if (!newspapers.isEmpty()) {
            ServiceLocator.getInstance().getUserSettings().getCustom().edit()
                    .putLong(ITEMS_UPDATE_DATE + "_" + mService.getId(), new Date().getTime())
                    .apply();

            ServiceLocator.getInstance()
                    .getNewspaperProvider()
                    .updateLatestIssueInfo(mService.getId(), newspapers);

            notifyDatesLoaded(newspapers);
        }
    }

    /**
     * Retries update after one minute unless delete has run; update itself re-checks the network
     * and the running flag.
     */
    private void updateLater() {
        if (!mIsDeleted) {
            // run update later if catalog was not marked for delete meanwhile
            HandlerHolder.getHandler().postDelayed(
                    this::update,
                    CHECK_NETWORK_CONNECTION_INTERVAL);
        }
    }

    /**
     * Unlike update, does not drop a request made during a reload: it polls every
     * RUN_UPDATE_COMMAND_DELAY ms until the reload finishes, then starts a fresh one.
     */
    public void runUpdateCommand() {
        if (!mIsDeleted) {
            // don't run update command if catalog is already marked for
            // delete meanwhile
            if (mIsUpdating) {
                // wait few milliseconds and try again
                HandlerHolder.getHandler().postDelayed(
                        this::runUpdateCommand,
                        RUN_UPDATE_COMMAND_DELAY);
            } else {
                update();
            }
        }
    }

    /**
     * Returns an empty list, which callers read as no changes, when a refresh is already running.
     * Offline services compare against newspapers read from the database; online ones send an
     * empty list to the issue service.
     */
    private Single<List<Newspaper>> updateDates() {
        if (mIsItemsUpdating) {
            return Single.just(new ArrayList<>());
        }

        mIsItemsUpdating = true;

        if (mService.isOffline()) {
            return updateLatestIssueInfoOfflineBackwardCompat();

        } else {
            return updateLatestIssueInfo(new ArrayList<>());
        }
    }

    private void notifyDatesLoaded(List<Newspaper> items) {
        RxBus.getDefault().postEvent(new CatalogUpdated(this, items));
    }

    private void notifyCatalogLoaded(List<Newspaper> items) {
        RxBus.getDefault().postEvent(new CatalogReady(this, items));
    }

    /**
     * Removes this service's newspapers, their country and category links, groups, countries,
     * supplements and categories using the caller's database; it opens no transaction of its own,
     * so grouping these deletes is up to the caller.
     */
    void clear(SQLiteDatabase db) {
        ServiceLocator.getInstance().getNewspapersToCountriesDbAdapter().deleteAll(db, mService.getId());
        ServiceLocator.getInstance().getNewspapersToCategoriesDbAdapter().deleteAll(db, mService.getId());
        ServiceLocator.getInstance().getNewspaperProvider().deleteAll(db, mService.getId());

        NewspaperGroupDbAdapter.deleteAll(db, mService.getId());
        CountryDbAdapter.deleteAll(db, mService.getId());
        NewspaperSupplementDbAdapter.deleteAll(db, mService.getId());
        CategoryDbAdapter.deleteAll(db, mService.getId());
    }

    /**
     * If an update is running, it only marks the delete as pending and leaves the update running.
     * Otherwise it disposes subscriptions first.
     */
    public void delete() {
        if (mIsUpdating) {
            mIsDeletePending = true;
        } else {
            // Disposing stops any running items refresh and makes any later add dispose at once;
            // mIsDeleted then stops scheduled retries.
            mCompositeDisposable.dispose();
            mIsDeleted = true;
            mIsDeletePending = false;

            SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();

            if (db != null) {
                try {
                    // All table deletions and the database cleanup run in one transaction; if any
                    // step throws, endTransaction runs without the success mark and the deletions
                    // are rolled back.
                    db.beginTransaction();

                    ServiceLocator.getInstance().getNewspaperProvider().deleteAll(db, mService.getId());
                    ServiceLocator.getInstance().getNewspapersToCountriesDbAdapter().deleteAll(db, mService.getId());

                    CountryDbAdapter.deleteAll(db, mService.getId());
                    NewspaperSupplementDbAdapter.deleteAll(db, mService.getId());
                    CategoryDbAdapter.deleteAll(db, mService.getId());

                    BundleDbAdapter.deleteAll(db, mService.getId());
                    NewspapersToBundlesDbAdapter.deleteAll(db, mService.getId());

                    NewspaperGroupDbAdapter.deleteAll(db, mService.getId());
                    ServiceLocator.getInstance().getNewspapersToCategoriesDbAdapter().deleteAll(db, mService.getId());
                    LatestDatesDbAdapter.deleteAll(db, mService.getId());
                    RecentItemsDbAdapter.deleteAll(db, mService.getId());

                    db.setTransactionSuccessful();

                    ServiceLocator.getInstance().getDatabaseHelper().cleanupDatabase();

                    // Set only when the transaction body completed, so the emptiness cache keeps
                    // its old value after a failure.
                    mIsEmpty = true;

                } catch (Exception e) {
                    Timber.e(TAG, e);

                } finally {
                    db.endTransaction();
                }
            }

            // With the catalog date removed, a later Catalog for the same service id reads 0 in
            // its age check and chooses a full reload.
            ServiceLocator.getInstance().getUserSettings().getCustom().edit()
                    .remove(CATALOG_UPDATE_DATE + "_" + mService.getId())
                    .apply();
        }
    }

    /**
     * For backward compatibility
     */
    private Single<List<Newspaper>> updateLatestIssueInfoOfflineBackwardCompat() {
        // Reads this offline service's stored newspapers, limited to the id, date and version
        // columns, on a computation thread, and passes them to updateLatestIssueInfo.
        return Single.fromCallable(() -> {
                    NewspaperFilter filter = NewspaperFilterKt.createEmptyFilter();
                    filter.setService(mService);

                    filter.setColumns(new String[]{"cid",
                            "date_activated",
                            "date_latest",
                            "expunge_version",
                            "layout_version",
                            "radio_disabled",
                            "issue_version"});

                    return ServiceLocator.getInstance().getNewspaperProvider().filter(filter);
                }
        ).subscribeOn(Schedulers.computation())
         .observeOn(Schedulers.computation())
         .flatMap(this::updateLatestIssueInfo)
         
         ;
    }

    private Single<List<Newspaper>> updateLatestIssueInfo(List<Newspaper> newspapers) {

        // Asks the issue service for latest-issue data and turns each child of the cids node into
        // a Newspaper that holds only the parsed fields. Each entry is compared with a freshly
        // created Newspaper, not the stored one, and only entries where something differs are
        // returned. The result is emitted only after RecentItem.syncItemList for this service also
        // succeeds; that list is discarded.
        return IssueService.getLatestIssueInfo(mService, newspapers)
                .observeOn(Schedulers.computation())
                .flatMap(lastIssueDates -> Single.fromCallable(() -> {
                    List<Newspaper> list = new ArrayList<>();
                    // Formatters are created on each call because SimpleDateFormat is not
                    // thread-safe and this code runs on a computation thread.
                    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    final SimpleDateFormat dfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // A null response yields an empty list, which callers treat as no changes.
                    if (lastIssueDates != null) {
                        final XmlNode nodeCids = lastIssueDates.getChild("cids");
                        final List<XmlNode> nodes = nodeCids.getChildren();

                        Newspaper paper;
                        boolean changed;
                        for (final XmlNode node : nodes) {
                            paper = new Newspaper();
                            // Ids are lower-cased with a fixed locale, so a cid of ABC12 becomes
                            // abc12 on every device.
                            paper.setCid(node.getAttribute("cid").toLowerCase(Locale.US));
                            changed = false;

                            try {
                                final String date = node.getAttribute("date");
                                // A node with no date, or with a date not in yyyy-MM-dd form, is
                                // skipped entirely, whatever its other attributes.
                                if (!TextUtils.isEmpty(date)) {
                                    Date d = df.parse(date);
                                    if (!d.equals(paper.latestIssueDate)) {
                                        paper.latestIssueDate = d;
                                        changed = true;
                                    }
                                } else {
                                    continue;
                                }


                            } catch (ParseException e) {
                                e.printStackTrace();
                                continue;
                            }

                            Date activationDate;
                            try {
                                final String activationDateStr = node.getAttribute("activated");
                                // A missing or malformed activation time falls back to the current
                                // time instead of skipping the node.
                                activationDate = TextUtils.isEmpty(activationDateStr) ? new Date() : dfTime.parse(activationDateStr);

                            } catch (ParseException e) {
                                activationDate = new Date();
                                e.printStackTrace();
                            }

                            if (!activationDate.equals(paper.latestIssueActivationDate)) {
                                paper.latestIssueActivationDate = activationDate;
                                changed = true;
                            }

                            // Numeric attributes go through Integer.parseInt, so a non-numeric
                            // value throws, fails the whole Single and reaches the subscriber's
                            // error handler.
                            if (node.getAttribute("layout-version") != null) {
                                int version = Integer.parseInt(node.getAttribute("layout-version"));
                                changed = changed || paper.mLayoutVersion != version;
                                paper.mLayoutVersion = version;
                            }

                            if (node.getAttribute("sound-disabled") != null) {
                                int disabled = Integer.parseInt(node.getAttribute("sound-disabled"));
                                changed = changed || paper.mRadioDisabled != disabled;
                                paper.mRadioDisabled = disabled;
                            }

                            // expunge-id takes precedence; expunge-version is read only when
                            // expunge-id is absent.
                            if (node.getAttribute("expunge-id") != null) {
                                String version = node.getAttribute("expunge-id");
                                changed = changed || !version.equals(paper.mExpungeVersion);
                                paper.mExpungeVersion = version;

                            } else if (node.getAttribute("expunge-version") != null) {
                                String version = node.getAttribute("expunge-version");
                                changed = changed || !version.equals(paper.mExpungeVersion);
                                paper.mExpungeVersion = version;
                            }

                            if (node.getAttribute("issue-version") != null) {
                                int version = Integer.parseInt(node.getAttribute("issue-version"));
                                changed = changed || paper.mIssueVersion != version;
                                paper.mIssueVersion = version;

                            }

                            if (node.getAttribute("width") != null) {
                                int value = Integer.parseInt(node.getAttribute("width"));

                                changed = changed || paper.getPreviewWidth() != value;

                                paper.setPreviewWidth(value);
                            }

                            if (node.getAttribute("height") != null) {
                                int value = Integer.parseInt(node.getAttribute("height"));
                                changed = changed || paper.getPreviewHeight() != value;

                                paper.setPreviewHeight(value);
                            }

                            if (changed) {
                                list.add(paper);
                            }
                        }

                        lastIssueDates.clear();
                    }

                    return list;
                })).zipWith(RecentItem.syncItemList(mService),
                        (updateList, recentItemList) -> updateList);

    }

    public Service getService() {
        return mService;
    }
}
