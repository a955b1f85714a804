/*
 * Treats a device as a tablet when its smallest screen width exceeds 600dp.
 */
package com.evdarix.lib.pdfreader.device;

import android.content.Context;

public final class ScreenUtils
{
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp > 600;
	}	
}
