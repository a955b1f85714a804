/*
 * Keeps track of whether the device is inside a hotspot by calling the server's get-hotspot-status
 * request, publishing each status change to registered observers, and showing or removing a
 * start-screen notification when no observer is attached. Network changes, service reachability
 * changes, geofence hits, app start and the server-supplied call interval all post a RELOAD
 * message to a main-thread handler. The handler calls getState only while observers exist, and
 * getState then runs the blocking request on an io thread, one at a time. The last status, network
 * id, call time and interval are shared with registerObserver, which uses them to replay a fresh
 * cached status instead of polling. Show timestamps for notifications and welcome dialogs are kept
 * in the "Hotspot" preferences, and the location-permission dialogs feed back into the geofence
 * scanner listener.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.hotzone.model.HotzoneInfo;
import com.evsanor.pressreader.android.core.hotzone.model.Status;
import com.evsanor.pressreader.android.core.hotzone.scanners.GeoHotzoneScanner;
import com.evsanor.pressreader.android.core.hotzone.scanners.HotzoneScanner;
import com.evsanor.pressreader.android.core.hotzone.scanners.WifiScanner;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.PRRequestCache;
import com.evsanor.pressreader.android.permissions.PermissionHelper;
import com.evsanor.pressreader.android.rx.CacheRetry;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import dagger.Lazy;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.math.BigInteger;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xml.sax.Attributes;

@Singleton
public class HotzoneController {
    /**
     * The only message the handler acts on; every scheduled poll goes through this code, so
     * removeMessages(RELOAD) cancels any pending poll.
     */
    private static final int RELOAD = 1;

    /**
     * One fixed notification id, so a new hotspot notification replaces the previous one and
     * removeNotification clears whichever is showing.
     */
    public static final int START_SCREEN_NOTIFICATION = 11044;

    /**
     * Passed to startActivityForResult from the dialogs in requestFencing and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ENABLE_LOCATION = 22001;
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 22002;

    /**
     * Carries (status, changed flag); PublishSubject does not replay, which is why
     * registerObserver re-emits the cached status itself, and hasObservers() gates both reloads
     * and the no-UI notification path.
     */
    private final PublishSubject<Pair<Status, Boolean>> mObservable;
    private final UserNotification mNotification;
    private final Context mContext;
    private final ServiceReachability mReachabilityService;
    private final AppConfiguration mAppConfiguration;
    private final Lazy<AppConfigurationRCURepository> mAppConfigurationRepository;
    private final UserSettings mUserSettings;
    private final SharedPreferences mStorage;
    /**
     * Written only from the server's hotzone-enabled attribute in getStateSync, so it is false
     * until the first successful response.
     */
    private volatile boolean mIsEnabled;
    /**
     * Both start as Status(0); the previous one exists only so registerObserver can report whether
     * the latest response changed the status code.
     */
    private volatile Status mLastStatus = new Status(0);
    private volatile Status mPreviousStatus = new Status(0);
    /**
     * Guard that keeps at most one request scheduled by getState; it is cleared when that request
     * completes or when the last observer leaves.
     */
    private volatile boolean mRunning;
    /**
     * Start time of the last request in ms; it is recorded before sending, so a failed request
     * also counts as recent in registerObserver's freshness check.
     */
    private volatile long mLastCall;
    /**
     * Server call interval converted to ms; it stays 0 until a response carries call-interval.
     */
    private volatile int mLastDelay;
    private String mLastNetwork;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Ids last used for a notification or welcome dialog, loaded from storage in the constructor
     * and compared by the should-show checks to detect a switch between hotspots.
     */
    private String mLastShownNotification;
    private String mLastShownWelcome;
    private WifiScanner mWifiScanner;
    /**
     * Once set, this geofence id is appended to every later request body until onHotspotApproached
     * replaces it.
     */
    private String mLastGeoFenceId;
    private GeoHotzoneScanner mGeofencingScanner;
    /**
     * Callback from requestFencing; requestLocationFencingDone runs it once and clears it.
     */
    private Runnable mDone;
    private boolean mIsLoaded;
    /**
     * Bound to the main looper so RELOAD handling is serialized on the UI thread; the network work
     * itself is moved to io by getState.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELOAD:
                    Timber.d("HOTZONE", "RELOAD hasObservers: " + mObservable.hasObservers());
                    // Drops a poll when nothing is listening; this also ends the call-interval
                    // polling chain until an observer registers again.
                    if (mObservable.hasObservers()) {
                        getState();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the persisted last-shown ids first, so the should-show checks work even when the
     * feature is disabled and the method returns before any subscription is made.
     */
    @Inject
    public HotzoneController(Context context, ServiceReachability serviceReachability, AppConfiguration appConfiguration, UserSettings userSettings, UserNotification notification,
                             Lazy<AppConfigurationRCURepository> userProperties) {
        mContext = context;
        mReachabilityService = serviceReachability;
        mAppConfiguration = appConfiguration;
        mAppConfigurationRepository = userProperties;
        mUserSettings = userSettings;
        mNotification = notification;
        mStorage = userSettings.getCustom("Hotspot");
        mLastShownNotification = mStorage.getString("HS.NOTIF.LAST", null);
        mLastShownWelcome = mStorage.getString("HS.WELCOME.LAST", null);
        mObservable = PublishSubject.create();
        mCompositeDisposable = new CompositeDisposable();
        if (disableHotSpots()) {
            return;
        }

        if (mIsEnabled) {
            mWifiScanner = new WifiScanner();
        }

        // show popup alert when the application starts/enterforegaround
        onApplicationStart();
        initFencingScanners();
        listenForServiceReachability();
        initNetworkChangeSubscription();
    }

    private void listenForServiceReachability() {
        // Added to the composite, so onUnregisterObserver's clear() drops it, and registerObserver
        // adds it back when the first observer arrives.
        mCompositeDisposable.add(mReachabilityService.listen(this::onServiceReachabilityChanged));
    }

    private void initNetworkChangeSubscription() {
        // Not added to the composite, so this subscription survives clear() and shutdown.
        NetworkConnectionManager.subscribe(this::onNetworkChange);
    }

    private void onNetworkChange(boolean connected) {
        queueReload();
    }

    private void onServiceReachabilityChanged(List<Service> services) {
        queueReload();
    }

    /**
     * Debounces triggers: removing the pending message before reposting merges bursts into one
     * request, e.g. a network change and a reachability change 100 ms apart produce one poll 250
     * ms after the second. It also replaces any pending call-interval poll.
     */
    private void queueReload() {
        if (mObservable.hasObservers()) {
            mHandler.removeMessages(RELOAD);
            mHandler.sendEmptyMessageDelayed(RELOAD, 250);
        }
    }

    private boolean disableHotSpots() {
        // Prevents calls to get-hotspot-status if you don't have that in your configuration
        return !mAppConfiguration.getFeatures().isHotspotsEnable();
    }

    /**
     * Attaches the listener only; the scanner is null until addScanner supplies one, and the
     * server must have reported the hotzone as enabled.
     */
    private void initFencingScanners() {
        if (mIsEnabled && !isLocationFencingOptout()) {
            if (mGeofencingScanner != null) {
                if (mGeofencingScanner.isEnabled()) {
                    mGeofencingScanner.addListener(this);
                }
            }
        }
    }

    /**
     * When offline, a known geofence id only produces an offline "hotspot nearby" notification,
     * limited by shouldShowNotification; when online it becomes a normal status request, which may
     * still be skipped by getState's guards.
     */
    public void getState(String geofenceId) {
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(geofenceId) && shouldShowNotification(geofenceId)) {
                mNotification.createNotification(
                        mContext,
                        mContext.getString(R.string.app_label),
                        mContext.getString(R.string.hotspot_nearby_offline),
                        START_SCREEN_NOTIFICATION);
                onNotificationShown(geofenceId);
            }
        } else {
            getState();
        }
    }

    /**
     * Returns without work if a request is already in flight, the feature is off, or no preferred
     * online service is reachable. onErrorComplete turns any error into completion, so mRunning is
     * reset in every case that completes.
     */
    public void getState() {
        if (mRunning) {
            return;
        }

        if (disableHotSpots()) {
            return;
        }

        if (getService() == null) {
            return;
        }

        mRunning = true;
        mCompositeDisposable.add(Completable.fromAction(this::getStateSync)
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe(() -> {
                    mRunning = false;
                }));
    }

    /**
     * Builds the XML request body, registers SAX listeners that fill the response fields, then
     * sends the request synchronously on the calling thread. Because it is public, calling it
     * directly skips the mRunning guard.
     */
    public void getStateSync() {
        // Starts with the current status, so a response without an account-status element leaves
        // statusChanged false.
        final NDWrapper<Status> status = new NDWrapper<>(mLastStatus);
        Service service = getService();
        mLastNetwork = NetworkConnectionManager.getNetworkId();
        mLastCall = System.currentTimeMillis();

        StringBuilder builder = new StringBuilder();
        final String address = NetworkConnectionManager.getWifiMacRouterAddress();
        builder.append("<CurrentMACAddress>");
        // The router MAC is sent in the BigInteger decimal form produced by
        // convertMacToBigInteger.
        builder.append(NetworkConnectionManager.convertMacToBigInteger(address));
        builder.append("</CurrentMACAddress>");
        if (mWifiScanner != null) {
            StringBuilder macAddress = new StringBuilder();
            // Nearby filtered access points are joined with commas; the element is left out when
            // the list is empty.
            for (BigInteger mac : mWifiScanner.getWifiAvailableFiltered()) {
                if (macAddress.length() != 0) {
                    macAddress.append(",");
                }
                macAddress.append(mac);
            }
            if (macAddress.length() != 0) {
                builder.append("<HotSpotMACAddresses>");
                builder.append(macAddress);
                builder.append("</HotSpotMACAddresses>");
            }
        }
        if (mLastGeoFenceId != null) {
            builder.append("<geo-fence-id>");
            builder.append(mLastGeoFenceId);
            builder.append("</geo-fence-id>");
        }

        HttpRequestHelper h = new HttpRequestHelper("get-hotspot-status").setRequestBody(builder.toString());
        h.getResponseElement().getChild("account-status").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attrs) {
                // Anything other than the exact string "1", including a missing attribute,
                // disables the hotzone.
                mIsEnabled = "1".equals(attrs.getValue("hotzone-enabled"));
                if (mIsEnabled && mWifiScanner == null) {
                    mWifiScanner = new WifiScanner();
                }
                status.value = new Status(attrs);
            }
        });
        h.getResponseElement().getChild("call-interval").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Seconds to ms, e.g. "300" becomes 300000; the next poll is scheduled here,
                // replacing any pending RELOAD.
                mLastDelay = Integer.valueOf(body) * 1000;
                mHandler.removeMessages(RELOAD);
                mHandler.sendEmptyMessageDelayed(RELOAD, mLastDelay);
            }
        });

        try {
            h.sendRequest(service);

            boolean statusChanged = !mLastStatus.equals(status.value);
            // Brings the geofence listener in line with the latest enabled flag, opt-out setting
            // and scanner state after each completed request.
            if (mIsEnabled && !isLocationFencingOptout() && mGeofencingScanner != null && mGeofencingScanner.isEnabled()) {
                mGeofencingScanner.addListener(this);
            } else if (mGeofencingScanner != null && (!mIsEnabled || isLocationFencingOptout() || !mGeofencingScanner.isEnabled())) {
                mGeofencingScanner.removeListener(this);
            }

            if (statusChanged) {
                // Cached responses may depend on hotspot access, so they are dropped whenever the
                // status changes.
                PRRequestCache.clearCache();
                mPreviousStatus = mLastStatus;
                mLastStatus = status.value;
                mObservable.onNext(new Pair<Status, Boolean>(status.value, statusChanged));
                // With no observer, the notification stands in for the UI: an active hotspot shows
                // its welcome message (or its title if that is empty), limited per id, and any
                // other status removes it. With observers, the notification is removed because the
                // UI shows the status.
                if (!mObservable.hasObservers()) {
                    if (mLastStatus.isActive()){
                        if (shouldShowNotification(mLastStatus.id)) {
                            mNotification.createNotification(
                                    mContext,
                                    mContext.getString(R.string.app_label),
                                    TextUtils.isEmpty(mLastStatus.welcomeMessage) ? mLastStatus.title : mLastStatus.welcomeMessage,
                                    START_SCREEN_NOTIFICATION);
                            onNotificationShown(mLastStatus.id);
                        }
                    } else {
                        mNotification.removeNotification(mContext, START_SCREEN_NOTIFICATION);
                    }
                } else {
                    mNotification.removeNotification(mContext, START_SCREEN_NOTIFICATION);
                }
            }
            // Set only after a request finishes without an exception.
            mIsLoaded = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The synchronized block makes the hadObservers check and the subscription atomic with
     * onUnregisterObserver. onNext reaches every subscriber, and each subscriber's
     * distinctUntilChanged drops a repeated identical pair. Example: same network id, 120000 ms
     * since the last call and a 300000 ms interval means the cached status is emitted at once; a
     * new network id instead schedules a poll in 250 ms.
     */
    public Disposable registerObserver(HotzoneObserver observer) {
        try {
            synchronized (mObservable) {
                boolean hadObservers = mObservable.hasObservers();
                Disposable disposable = mObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .subscribe(observer);

                // Compares only the status codes, so the changed flag sent to a new observer can
                // differ from the equals()-based flag used in getStateSync.
                boolean statusChanged = mLastStatus.status != mPreviousStatus.status;

                if (disableHotSpots()) {
                    mObservable.onNext(new Pair<>(mLastStatus, statusChanged));
                    return disposable;
                }

                if (!hadObservers) {
                    listenForServiceReachability();
                }

                if (Extensions.areEqual(mLastNetwork, NetworkConnectionManager.getNetworkId())
                        && System.currentTimeMillis() - mLastCall <= mLastDelay) {
                    mObservable.onNext(new Pair<Status, Boolean>(mLastStatus, statusChanged));
                    mNotification.removeNotification(mContext, START_SCREEN_NOTIFICATION);
                } else {
                    mHandler.removeMessages(RELOAD);
                    mHandler.sendEmptyMessageDelayed(RELOAD, 250);
                }

                return disposable;
            }
        } catch (IllegalStateException e) {
            // On IllegalStateException the caller gets a disposable that does nothing when
            // disposed.
            return EmptyDisposable.INSTANCE;
        }
    }

    /**
     * Meant to be called after an observer's disposable is disposed; when none remain, clear()
     * cancels the in-flight request subscription and the reachability listener, and mRunning is
     * reset so the next getState can start.
     */
    public final void onUnregisterObserver() {
        try {
            synchronized (mObservable) {
                if (!mObservable.hasObservers()) {
                    mCompositeDisposable.clear();
                    mRunning = false;
                }
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Nothing is sent until subscription; fields stay at HotzoneInfo's defaults when the response
     * lacks their elements. service.getId() is evaluated immediately to build the cache key, so
     * service must not be null.
     */
    public Single<HotzoneInfo> getHotZoneInfo(final Service service, final String locationId) {
        return Single.fromCallable(() -> {
            final HotzoneInfo info = new HotzoneInfo();
            final HttpRequestHelper h = new HttpRequestHelper("get-hotzone-info");
            h.getResponseElement().getChild("brought-to-you-message").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    info.broughtToYouBy = body;
                }
            });
            h.getResponseElement().getChild("sponsored-by-message").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    info.sponsorName = body;
                }
            });
            h.getResponseElement().getChild("hotzone-name").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    info.hotzoneName = body;
                }
            });
            h.sendRequest(service);
            return info;
        })
                .subscribeOn(Schedulers.io())
                .compose(CacheRetry.instance(service.getId() + "/get-hotzone-info/" + locationId));
    }

    public Status getLastStatus() {
        return mLastStatus;
    }

    public String getCurrentCountry() {
        return mLastStatus.currentCountry;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Returns false for an empty id or in SDK mode. Example with the default 3 hours (10800000
     * ms): the same id shown 2 hours ago gives false, while a different id gives true only if
     * NOTIFICATION_SHOW_ON_SWITCH is set. An id never shown reads 0, so it always passes the time
     * test.
     */
    public boolean shouldShowNotification(String id) {
        boolean runningQA = mAppConfiguration.getAppMode().isSdkMode();
        if (TextUtils.isEmpty(id) || runningQA) {
            return false;
        }

        long last = mStorage.getLong("HS.NOTIF." + id, 0);
        // The 60L operand makes the multiplication long, so large configured hour counts do not
        // overflow int.
        long interval = mAppConfigurationRepository.get().get("HOTSPOT_NOTIFICATION_INTERVAL", 3) * 60L * 60 * 1000; // 3 hours
        boolean equalityRequired = mAppConfigurationRepository.get().get("NOTIFICATION_SHOW_ON_SWITCH", false);
        boolean shouldShow = (System.currentTimeMillis() - last > interval) || (equalityRequired && !id.equals(mLastShownNotification));
        Timber.d("HOTZONE", id + " shouldShowNotification " + shouldShow + ": " + (System.currentTimeMillis() - last > interval) + " || " + (equalityRequired && !id.equals(mLastShownNotification)));
        return shouldShow;
    }

    /**
     * Unlike shouldShowNotification, this returns true in SDK mode and for an empty id. Otherwise
     * it also returns true when no welcome has been recorded, so the first check after
     * onApplicationStart clears mLastShownWelcome always passes.
     */
    public boolean shouldShowWelcomeDialog(String locationId) {
        boolean runningQA = mAppConfiguration.getAppMode().isSdkMode();
        if (!runningQA && !TextUtils.isEmpty(locationId)) {
            long lastShown = mStorage.getLong("HS.WELCOME." + locationId, 0);
            long interval = mAppConfigurationRepository.get().get("HOTSPOT_WELCOME_POPUP_INTERVAL", 1) * 60L * 60 * 1000; // 1 hour
            boolean equalityRequired = mAppConfigurationRepository.get().get("HOTSPOT_WELCOME_POPUP_SHOW_ON_SWITCH", true);
            boolean shouldShow = (System.currentTimeMillis() - lastShown > interval ||
                    (TextUtils.isEmpty(mLastShownWelcome) || (equalityRequired && !locationId.equals(mLastShownWelcome))));
            Timber.d("HOTZONE", locationId + " shouldShowWelcomeDialog " + shouldShow + ": " +
                    (System.currentTimeMillis() - lastShown > interval) +
                    " || " + TextUtils.isEmpty(mLastShownWelcome) +
                    " || (" + equalityRequired + " && " + !locationId.equals(mLastShownWelcome) + ")");
            return shouldShow;
        } else {
            return true;
        }
    }

    /**
     * apply() writes asynchronously; the in-memory id is updated at once so the switch test sees
     * it right away.
     */
    public void onNotificationShown(String id) {
        mStorage.edit()
                .putLong("HS.NOTIF." + id, System.currentTimeMillis())
                .putString("HS.NOTIF.LAST", id)
                .apply();
        mLastShownNotification = id;
    }

    /**
     * Also stamps the notification keys, so showing the welcome dialog holds back the notification
     * for the same id for the notification interval.
     */
    public void onWelcomeDialogShown(String id) {
        mStorage.edit()
                .putLong("HS.WELCOME." + id, System.currentTimeMillis())
                .putLong("HS.NOTIF." + id, System.currentTimeMillis())
                .putString("HS.WELCOME.LAST", id)
                .putString("HS.NOTIF.LAST", id)
                .apply();
        mLastShownWelcome = id;
    }

    /**
     * By default the recorded welcome is forgotten, so the welcome dialog can show again after
     * each start, and a poll is requested without the 250 ms delay.
     */
    public void onApplicationStart() {
        if (mAppConfigurationRepository.get().get("HOTSPOT_WELCOME_POPUP_SHOW_ON_START", true)) {
            mLastShownWelcome = null;
            mStorage.edit()
                    .remove("HS.WELCOME.LAST")
                    .apply();
        }
        mHandler.removeMessages(RELOAD);
        mHandler.sendEmptyMessage(RELOAD);
    }

    /**
     * With an id and a scanner the scanner checks the hotspot; otherwise a plain status request is
     * made without a geofence id.
     */
    public void onHotspotApproachedWithCheck(String hotspotId, double lat, double lon, long timestamp) {
        if (hotspotId != null && mGeofencingScanner != null) {
            mGeofencingScanner.checkHotspot(hotspotId, lat, lon, timestamp);
        } else {
            getState(null);
        }
    }

    /**
     * Stores the id before requesting, so it goes into this request body and later ones.
     */
    public void onHotspotApproached(String geofenceId) {
        mLastGeoFenceId = geofenceId;
        getState(geofenceId);
    }

    /**
     * Stored in the general custom user settings, not in the "Hotspot" preferences used for show
     * timestamps.
     */
    public boolean isLocationFencingOptout() {
        return mUserSettings.getCustom().getBoolean("HS.LOCFENC.OPTOUT", false);
    }

    /**
     * Applies the change to the scanner listener at once instead of waiting for the next status
     * response.
     */
    public void setLocationFencingOptout(boolean locationFencingOptout) {
        mUserSettings.getCustom().edit()
                .putBoolean("HS.LOCFENC.OPTOUT", locationFencingOptout)
                .apply();
        if (!locationFencingOptout) {
            if (mIsEnabled) {
                if (mGeofencingScanner != null && mGeofencingScanner.isEnabled()) {
                    mGeofencingScanner.addListener(this);
                }
            }
        } else {
            if (mGeofencingScanner != null) {
                mGeofencingScanner.removeListener(this);
            }
        }
    }

    /**
     * The beacon opt-out is only stored and read here; no scanner logic uses it.
     */
    public boolean isBeaconFencingOptout() {
        return mUserSettings.getCustom().getBoolean("HS.BEACONFENC.OPTOUT", false);
    }

    public void setBeaconFencingOptout(boolean beaconFencingOptout) {
        mUserSettings.getCustom().edit()
                .putBoolean("HS.BEACONFENC.OPTOUT", beaconFencingOptout)
                .apply();
    }

    /**
     * False only when a scanner exists, the device supports it and it is not enabled.
     */
    public boolean checkLocationFencing() {
        return mGeofencingScanner == null || !mGeofencingScanner.isDeviceSupported() || mGeofencingScanner.isEnabled();
    }

    public boolean checkBeaconFencing() {
        return true;
    }

    /**
     * Returns true when a dialog or permission prompt was shown and the caller should wait for the
     * result, false when nothing is pending. A null callback keeps any callback stored earlier. A
     * user who was already asked gets a dialog leading to app settings; otherwise the system
     * prompt is requested.
     */
    public boolean requestFencing(final Activity activity, int requestCode, Runnable onFenceRequestDone) {
        if (onFenceRequestDone != null) {
            mDone = onFenceRequestDone;
        }
        if (!PermissionHelper.INSTANCE.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            if (PermissionHelper.INSTANCE.isPermissionAsked(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hotspot_enable_gifts)
                        .setMessage(R.string.hotspot_enable_location_application)
                        .setPositiveButton(R.string.btn_allow, (dialog, which) -> {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(i, REQUEST_CODE_ENABLE_LOCATION);
                        })
                        .setNegativeButton(R.string.btn_cancel, (dialog, which) -> requestLocationFencingDone())
                        .setOnCancelListener(dialog -> requestLocationFencingDone())
                        .setCancelable(true)
                        .show();
                return true;
            }
            // We do not have this permission. Let's ask the user
            if (PermissionHelper.INSTANCE.askPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                return true;
            }
        }
        // Only reached with permission granted or with a permission request that was not shown;
        // location services are checked only for this request code.
        if (requestCode == REQUEST_CODE_ENABLE_LOCATION) {
            if (mGeofencingScanner != null) {
                if (mGeofencingScanner.isPermissionGranted()) {
                    if (!mGeofencingScanner.isLocationOn()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.hotspot_enable_gifts)
                                .setMessage(R.string.hotspot_enable_location)
                                .setPositiveButton(R.string.btn_allow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_ENABLE_LOCATION);
                                    }
                                })
                                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestLocationFencingDone();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        requestLocationFencingDone();
                                    }
                                })
                                .setCancelable(true)
                                .show();
                        return true;
                    } else {
                        // Location is already on, so the flow finishes right away and the method
                        // returns false.
                        requestLocationFencingDone();
                    }
                }
            }
        }
        return false;
    }

    /**
     * The callback is cleared before it runs, so a requestFencing call from inside it can store a
     * new callback without it being wiped.
     */
    private void requestLocationFencingDone() {
        initFencingScanners();
        if (mDone != null) {
            Runnable mDoneTemp = mDone;
            mDone = null;
            mDoneTemp.run();
        }
    }

    /**
     * Both request codes end the fencing flow the same way; the result is false in every case.
     */
    public boolean onActivityResult(final Activity activity, final int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ENABLE_LOCATION: {
                requestLocationFencingDone();
                return false;
            }
            case REQUEST_CODE_ENABLE_BLUETOOTH: {
                requestLocationFencingDone();
                return false;
            }
        }
        return false;
    }

    /**
     * Inactive color unless the status is restricted or active; mutate() keeps the tint from
     * changing other users of the same drawable resource.
     */
    public Drawable getHotzoneResource(Status status) {
        int color = mContext.getResources().getColor(R.color.hotspot_inactive);
        if (status.status == Status.STATUS_RESTRICTED) {
            color = mContext.getResources().getColor(R.color.hotspot_restricted);
        } else if (status.status == Status.STATUS_ACTIVE) {
            color = mContext.getResources().getColor(R.color.hotspot_active);
        }
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.i_hotspot).mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so subscriptions made by
     * getState or registerObserver after this are cancelled as they are added.
     */
    public void shutdown() {
        mCompositeDisposable.dispose();
    }

    /**
     * Only geofence scanners are kept; the listener is attached unless the user opted out, without
     * checking the enabled flag.
     */
    public void addScanner(HotzoneScanner scanner) {
        if (scanner instanceof GeoHotzoneScanner) {
            mGeofencingScanner = (GeoHotzoneScanner) scanner;
            if (!isLocationFencingOptout()) {
                scanner.addListener(this);
            }
        }
    }

    public boolean isGeofenceScannerSupported() {
        return mGeofencingScanner != null;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * A null result makes getState skip the request.
     */
    private Service getService() {
        return mReachabilityService.getPreferredOnlineService(null);
    }

    /**
     * Named type for subscribers to the (status, changed) stream passed to registerObserver.
     */
    public interface HotzoneObserver extends Consumer<Pair<Status, Boolean>> {
    }
}
