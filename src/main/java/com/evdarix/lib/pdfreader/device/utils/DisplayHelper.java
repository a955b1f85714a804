/*
 * Reads screen metrics from the current reader's activity, falling back to the last values read.
 * Also reports whether the device is not a tablet.
 */
package com.evdarix.lib.pdfreader.device.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.device.ScreenUtils;

public final class DisplayHelper {

    // Last known metrics, returned when no activity is available
    private static DisplayMetrics cachedMetrics = new DisplayMetrics();

    /**
     * Before the first successful read, the fallback is a default-constructed DisplayMetrics.
     */
    public static DisplayMetrics getDisplayMetrics() {
        final PdfReader core = PdfReader.getCurrentReader();
        if (core == null)
            return cachedMetrics;

        final Activity activity = core.getActivity();
        if (activity == null)
            return cachedMetrics;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        cachedMetrics = metrics;
        return metrics;
    }

    /**
     * True exactly when ScreenUtils.isTablet is false.
     */
    public static boolean isNotRestricted(Context context) {
        return !ScreenUtils.isTablet(context);
    }
}
