/*
 * Answers device questions from resources and display metrics: the tablet flag, status and
 * navigation bar heights, an offscreen page count, a low-memory check, and a screen size in dp.
 * Tablets treat the longer display side as width and the shorter as height, phones the opposite.
 * getDeviceSize combines the width and height helpers, shifts the navigation bar height from
 * height to width on portrait tablets with soft keys, and converts both values with toDp, which
 * rounds up.
 */
package com.evtevia.editions.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.device.yearclass.YearClass;
import com.dralanor.coffeeshop.util.screen.DimenUtils;
import com.evtevia.editions.R;
import com.evtevia.kit.model.KITSize;

public class DeviceUtil {

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	public static int getStatusBarHeight(Context context){
		return toDp(Resources.getSystem().getDisplayMetrics(), getStatusBarHeightInPixels(context));
	}

	public static int getStatusBarHeightInPixels(Context context){
		int result = 0;
		// The dimension is looked up by name in the "android" package; getIdentifier returns 0
		// when no such resource exists, so the result then stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = context.getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	private static int getNavigationBarHeight(Context context) {
		// Without soft keys the navigation bar takes no screen space, so 0 is returned even if the
		// dimension resource exists.
		if(!hasSoftKeys(context)){
			return 0;
		}

		Resources resources = context.getResources();

		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	private static boolean hasSoftKeys(Context context) {
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realWidth = realDisplayMetrics.widthPixels;
		int realHeight = realDisplayMetrics.heightPixels;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);

		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;

		// Real metrics include areas that getMetrics leaves out, so any gap in either dimension is
		// read as an on-screen navigation bar.
		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
	}

	private static boolean isPortrait(Context context) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// Only tablets can count as portrait here; phones always return false.
		return isTablet(context) && displayMetrics.heightPixels > displayMetrics.widthPixels;
	}

	private static final long HIGH_END_DEVICE_MEMORY_THRESHOLD = 128;

	private static boolean isHighEndDevice() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (Runtime.getRuntime().maxMemory() >= HIGH_END_DEVICE_MEMORY_THRESHOLD);
	}

	public static int getOffScreenLimit(Context context) {
		// Devices of year class 2013 or newer get two pages and older ones one, but a device that
		// fails isHighEndDevice gets 1 either way.
		int offscreenPageLimit = YearClass.get(context) >= YearClass.CLASS_2013 ? 2 : 1;
		return isHighEndDevice() ? offscreenPageLimit : 1;
	}

	public static int getDeviceHeightInPixels(Context context){
		int statusBarHeight = DimenUtils.getStatusBarHeight(context);
		if (isTablet(context)){
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
			// The shorter display side is used as height so it matches getDeviceWidthInPixels,
			// which gives tablets the longer side as width.
			return Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) - statusBarHeight;
		}
		else {
			return DimenUtils.getRealScreenHeight(context) - statusBarHeight - getNavigationBarHeight(context);
		}
	}

	private static int getDeviceWidthInPixels(Context context){
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		if (isTablet(context)) {
			return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		} else {
			return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		}
	}

	public static KITSize getDeviceSize(Context context) {

		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

		float width = getDeviceWidthInPixels(context);
		float height = getDeviceHeightInPixels(context);

		if (isTablet(context) && isPortrait(context) && hasSoftKeys(context)) {
			float offset = getNavigationBarHeight(context);
			width += offset;
			height -= offset;
		}

		width = toDp(displayMetrics, width);
		height = toDp(displayMetrics, height);

		return new KITSize((int)width, (int)height);
	}

	private static int toDp(DisplayMetrics displayMetrics, float pixels){
		// Divides by the density scale densityDpi / 160; e.g. 1080 px at 480 dpi is 1080 / 3 = 360
		// dp, and 1081 px rounds up to 361.
		return (int) Math.ceil(pixels / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	private static final long LOW_MEMORY_FOR_SCREEN_SIZE_RATIO_THRESHOLD = 1450000;

	public static boolean isLowMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		long totalMemory = memoryInfo.totalMem;
		int screenWidth = getDeviceWidthInPixels(context);

		// Compares total RAM bytes per pixel of device width with the threshold; a zero width or
		// zero memory gives false. E.g. 2147483648 bytes over 1440 px is about 1491308, above
		// 1450000, so not low; over 1500 px it is about 1431655, so low.
		return screenWidth > 0 && totalMemory > 0 && (totalMemory / screenWidth < LOW_MEMORY_FOR_SCREEN_SIZE_RATIO_THRESHOLD);
	}
}
