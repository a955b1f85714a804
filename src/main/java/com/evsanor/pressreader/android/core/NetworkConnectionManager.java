/*
 * Static helpers that answer connectivity and Wi-Fi questions from the Android system services,
 * and broadcast availability changes. init() must run first: it stores the context, reads the
 * offline-mode flag and creates the PublishSubject. Until then the other methods have neither a
 * context nor a subject to use. Availability values reach the subject from three places: the
 * connectivity broadcast, getState() when it sees the active network's state differ from the last
 * one, and sendReconnect(). subscribe() delivers those values on the main thread.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkConnectionManager {

    private static PublishSubject<Boolean> mObservable;
    /**
     * Last active network seen by getState(), used only to detect state changes between calls.
     */
    private static NetworkInfo sLastState;
    private static Context mContext;
    /**
     * Read once from resources in init(); when true, isNetworkAvailable() always returns false.
     */
    private static boolean mIsOfflineMode;

    public static void init(Context context) {
        mObservable = PublishSubject.create();
        mIsOfflineMode = context.getResources().getBoolean(R.bool.offline_mode);
        mContext = context;

        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each connectivity broadcast pushes a fresh availability value, even if it matches the
        // previous one.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mObservable.onNext(isNetworkAvailable());
            }
        }, filter);
    }

    public static boolean isWifiAvailable() {
        final ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }

        boolean isWaiFi = false;
        try {
            final NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // True only when the active network is Wi-Fi and connected. Any exception from the
            // system service yields false.
            final boolean isWifi = networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
            final boolean isConnected = networkInfo != null && networkInfo.isConnected();

            isWaiFi = isWifi && isConnected;

        } catch (Throwable ignored) {
        }

        return isWaiFi;
    }

    public static boolean isNetworkAvailable() {
        return !mIsOfflineMode && (NetworkInfo.State.CONNECTED == NetworkConnectionManager.getState());
    }

    /**
     * Returns UNKNOWN when there is no service, no active network, or the SecurityException is
     * caught.
     */
    public static NetworkInfo.State getState() {
        final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        if (cm != null) {
            try {
                active = cm.getActiveNetworkInfo();
            } catch (SecurityException ignored) {
            }
        }

        if (null != active) {
            boolean stateChanged = (sLastState != null && sLastState.getState() != active.getState());

            // Stored before emitting, so the isNetworkAvailable() call below, which calls back
            // into getState(), compares against the new state and does not report the same change
            // a second time.
            sLastState = active;

            if (stateChanged) {
                mObservable.onNext(isNetworkAvailable());
            }
            return active.getState();
        } else {
            return NetworkInfo.State.UNKNOWN;
        }
    }

    /**
     * Returns the SSID only while connected to Wi-Fi; otherwise, or when the SSID is empty,
     * returns null.
     */
    public static String getNetworkId() {
        if (isWifiAvailable()) {
            final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                final WifiInfo currentConnection = wifiManager.getConnectionInfo();
                if (currentConnection != null && !TextUtils.isEmpty(currentConnection.getSSID())) {
                    return currentConnection.getSSID();
                }
            }
        }
        return null;
    }

    public static List<ScanResult> getWifiAvailableFiltered() {
        try {
            final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                final List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null && !scanResults.isEmpty()) {
                    // compareSignalLevel gives a negative value when the first signal is weaker,
                    // so the list ends up weakest first. The scan list itself is sorted in place.
                    Collections.sort(scanResults,
                            (o1, o2) -> WifiManager.compareSignalLevel(o1.level, o2.level));
                    return scanResults;
                }
            }
        } catch (Throwable ignored) {
        }
        // Empty scans and any failure both give a new empty list, never null.
        return new ArrayList<>();
    }

    public static String getWifiMacRouterAddress() {
        final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getBSSID();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Empty string when there is no connection info or the lookup throws, including when no
        // WifiManager is returned.
        return "";
    }

    public static boolean needPauseItemDueNetworkSettings() {
        // True when the user allows Wi-Fi only, Wi-Fi is not connected, but another network is,
        // for example mobile data.
        return ServiceLocator.getInstance().getUserSettings().isWifiOnly() && !isWifiAvailable() && isNetworkAvailable();
    }

    public static BigInteger convertMacToBigInteger(String macAddress) {
        if (!TextUtils.isEmpty(macAddress)) {
            try {
                int len = macAddress.length();
                // A full address such as "aa:bb:cc:dd:ee:ff" has 17 characters. Anything else is
                // treated as having short octets: "a:bb:cc:dd:ee:ff" becomes "0abbccddeeff".
                if (len != 17) {
                    // pad single-digit octets to two hex digits
                    final String[] parts = macAddress.split(":");
                    for (int i = 0; i < parts.length; i++) {
                        String part = parts[i];
                        if (part.length() == 1) {
                            parts[i] = "0" + part;
                        }
                    }
                    macAddress = TextUtils.join("", parts);
                }

                // Non-hex text makes the parse throw; that is caught below and null is returned,
                // as it is for empty input.
                return new BigInteger(macAddress.replace(":", ""), 16);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PublishSubject<Boolean> get() {
        // Null until init() has run.
        return mObservable;
    }

    public static void sendReconnect() {
        mObservable.onNext(isNetworkAvailable());
    }

    public static Disposable subscribe(Consumer<? super Boolean> onNext) {

        return subscribe(onNext, Throwable::printStackTrace);
    }

    public static Disposable subscribe(Consumer<? super Boolean> onNext, Consumer<? super Throwable> onError) {

        return mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
