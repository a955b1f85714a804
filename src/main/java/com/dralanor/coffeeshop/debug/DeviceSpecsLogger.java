/*
 * Writes diagnostic snapshots of the running device to the Android log under one tag: display
 * density and screen size, multi-window state and configuration sizes, and Java heap usage. Each
 * method builds its report as one string and logs it with a single Log.i call. Screen sizes come
 * from DimenUtils in pixels and are divided by the display density to get dp, and memory figures
 * are divided by ONE_MB to get megabytes. The methods are static and independent of each other.
 */
package com.dralanor.coffeeshop.debug;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.dralanor.coffeeshop.util.screen.DimenUtils;

public class DeviceSpecsLogger {
    public static final String TAG = "DeviceSpecsLogger";
    /**
     * A double so that byte counts divide in floating point; 1024 * 1024 is computed as the int
     * 1048576 and then widened.
     */
    public static final double ONE_MB = 1024 * 1024;

    public static void logDeviceSpecs(Activity activity) {
        // R here resolves to com.dralanor.coffeeshop.debug.R, which belongs to the same package.
        String density = "   Density   = " + activity.getResources().getDisplayMetrics().density + " (" + activity.getResources().getString(R.string.density) + ")\n";
        // Android's baseline density is 160 dpi, so a density of 2.0 reports 320.0.
        String dpi = "   DPI       = " + (activity.getResources().getDisplayMetrics().density * 160.0f) + "\n";
        String widthPx = "   Width PX  = " + DimenUtils.getRealScreenWidth(activity) + "\n";
        // Pixels divided by density, so 1080 px at density 2.0 gives 540.0 dp.
        String widthDp = "   Width DP  = " + (DimenUtils.getRealScreenWidth(activity) / activity.getResources().getDisplayMetrics().density) + "\n";
        String heightPx = "   Height PX = " + DimenUtils.getRealScreenHeight(activity) + "\n";
        String heightDp = "   Height DP = " + (DimenUtils.getRealScreenHeight(activity) / activity.getResources().getDisplayMetrics().density) + "\n";
        String specs = "********** DEVICE SPECS *********\n";
        // maxMemory is the heap limit; 268435456 bytes gives 256.0 MB.
        String maxHeapSize = "   Heap size = " + (Runtime.getRuntime().maxMemory() / ONE_MB) + " MB\n";
        Log.i(TAG, new StringBuilder().append(specs).append(density).append(dpi).append(widthPx).append(widthDp).append(heightPx).append(heightDp).append(maxHeapSize).toString());
    }

    public static void logMultiWindowInformation(Activity activity) {
        StringBuilder multiWindowBuilder = new StringBuilder();

        multiWindowBuilder.append("*** Multi-Window information ***\n");

        // isInMultiWindowMode exists only from API 24 (N), so on older devices the report leaves
        // out this line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            multiWindowBuilder.append("  isInMultiWindowMode = " + activity.isInMultiWindowMode() + "\n");
        }

        Configuration configuration = activity.getResources().getConfiguration();

        multiWindowBuilder.append("  smallestScreenWidth = " + configuration.smallestScreenWidthDp + "dp\n");
        multiWindowBuilder.append("  screenWidth = " + configuration.screenWidthDp + "dp\n");
        multiWindowBuilder.append("  screenHeight = " + configuration.screenHeightDp + "dp\n");
        // Any orientation other than landscape, including undefined, is reported as portrait.
        multiWindowBuilder.append("  orientation = " + ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait") + "\n");
        Log.i(TAG, multiWindowBuilder.toString());
    }

    public static void logCurrentMemoryUsage() {
        // Starting at zero lets the log line still print if reading Runtime fails, showing 0 for
        // each value not yet read.
        double freeSize = 0L;
        double totalSize = 0L;
        double maxSize = 0L;

        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory() / ONE_MB;
            maxSize = info.maxMemory() / ONE_MB;
            totalSize = info.totalMemory() / ONE_MB;
        } catch (Exception e) {
            Log.w(TAG, "Unable to get memory usage");
        }

        Log.i(TAG, "********** Current memory usage: Free size = " + format(freeSize) + " MBs," +
                " Total size = " + format(totalSize) + " MBs," +
                " Max size = " + format(maxSize) + " MBs **********");
    }

    private static String format(double value) {
        // Six decimals with a minimum width of 4 in the default locale, so 256.0 prints as
        // 256.000000 and the decimal separator may be a comma.
        return String.format("%4.6f", (Double) value);
    }
}
