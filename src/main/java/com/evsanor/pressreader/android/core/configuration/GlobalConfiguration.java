/*
 * Caches the screen size class, width in dp and density factors in static fields, and offers
 * helpers that read live window metrics. init must run before the static queries. Until then
 * SCREEN_SIZE is undefined, so isTablet returns false, and DPI and SPI are 0, so getDimensionSize
 * and getScaledSize return 0. The navigation bar and screen-size helpers query the default display
 * on every call rather than using the cached fields. getNavBarHeight also reads SCREEN_SIZE.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class GlobalConfiguration {

    public static int SCREEN_SIZE = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
    public static int SCREEN_WIDTH_DP = 0;
    public static float DPI;
    public static float SPI;

    public static void init(Context context) {
        final int screenLayout = context.getResources().getConfiguration().screenLayout;

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        GlobalConfiguration.DPI = metrics.density;
        GlobalConfiguration.SPI = metrics.scaledDensity;
        // Masking keeps only the size bits, whose values run small, normal, large, xlarge in
        // ascending order. So large and xlarge count as tablets, isTabletSmall means exactly large
        // and isTabletBig means xlarge.
        GlobalConfiguration.SCREEN_SIZE = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        GlobalConfiguration.SCREEN_WIDTH_DP = context.getResources().getConfiguration().screenWidthDp;
    }

    public static boolean isTablet() {
        return SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletSmall() {
        return isTablet() && SCREEN_SIZE < Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isTabletBig() {
        return isTablet() && SCREEN_SIZE > Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isw900dp() {
        return SCREEN_WIDTH_DP >= 900;
    }


    /**
     * The cast truncates toward zero: with DPI 1.5, a base of 10 gives 15, but a base of 3 gives 4
     * rather than 4.5.
     */
    public static int getDimensionSize(int baseSize){
        return (int)(baseSize * DPI);
    }

    public static float getScaledSize(int baseSize){
        return baseSize * SPI;
    }

    public static int getNavBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {

            Resources res = context.getResources();
            int orientation = res.getConfiguration().orientation;
            int resourceId;

            // Large screens use the landscape height resource; on smaller screens the landscape
            // value looked up is the bar's width rather than a height.
            if (SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                resourceId = res.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = res.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }

            // getIdentifier returns 0 when the resource name is absent, and in that case the
            // method falls back to 0.
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean isPortrait(Context context) {
        Point appRes = getAppUsableScreenSize(context);

        // A square usable area counts as landscape.
        return appRes.y > appRes.x;
    }

    private static boolean hasNavBar(Context context) {
        Point appRes = getAppUsableScreenSize(context);
        Point realRes = getRealScreenSize(context);

        // A usable area smaller than the physical display in either dimension is taken to mean a
        // navigation bar is present.
        return appRes.y < realRes.y || appRes.x < realRes.x;
    }

    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize excludes system decoration areas, while getRealSize below reports the full
        // display.
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getRealSize(size);

        return size;
    }

    public static int getRealScreenMinSize(Context context) {
        Point point = getRealScreenSize(context);
        return Math.min(point.x, point.y);
    }

    public static int getRealScreenWidth(Context context) {
        return getRealScreenSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealScreenSize(context).y;
    }

    public static int getRealScreenMaxSize(Context context) {
        Point point = getRealScreenSize(context);
        return Math.max(point.x, point.y);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
