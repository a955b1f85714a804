/*
 * Stand-in for the Bugfender remote logging SDK (com.bugfender.sdk), which no registry here serves.
 * Nothing is sent anywhere: after init, log lines and issues go to Logcat, and the device keys are
 * kept in memory for the life of the process.
 */
package com.bugfender.sdk;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Bugfender {
    private static final String TAG = "Bugfender";
    private static final Map<String, Object> deviceKeys = new LinkedHashMap<>();
    private static boolean initialized;
    private static boolean crashReporting;

    private Bugfender() {
    }

    public static synchronized void init(Context context, String appKey, boolean debug) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("The Bugfender app key is empty");
        }
        initialized = true;
    }

    /** Uncaught exceptions are written to the log as an issue before the previous handler runs. */
    public static synchronized void enableCrashReporting() {
        if (!initialized || crashReporting) {
            return;
        }
        crashReporting = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            sendIssue("Crash in " + thread.getName(), Log.getStackTraceString(throwable));
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void i(String tag, String text) {
        if (initialized) {
            Log.i(TAG, tag + ": " + text);
        }
    }

    public static void sendIssue(String title, String text) {
        if (initialized) {
            Log.e(TAG, "Issue: " + title + "\n" + text + "\nDevice: " + getDeviceKeys());
        }
    }

    public static void setDeviceString(String key, String value) {
        putDeviceKey(key, value);
    }

    public static void setDeviceBoolean(String key, boolean value) {
        putDeviceKey(key, value);
    }

    public static void setDeviceInteger(String key, Integer value) {
        putDeviceKey(key, value);
    }

    public static synchronized void removeDeviceKey(String key) {
        deviceKeys.remove(key);
    }

    private static synchronized void putDeviceKey(String key, Object value) {
        deviceKeys.put(key, value);
    }

    private static synchronized Map<String, Object> getDeviceKeys() {
        return new LinkedHashMap<>(deviceKeys);
    }
}
