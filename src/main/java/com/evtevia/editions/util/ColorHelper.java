/*
 * Builds derived ARGB colors: one replaces the alpha channel with an opacity fraction, the other
 * scales each RGB channel by a factor while keeping the original alpha.
 */
package com.evtevia.editions.util;

import android.graphics.Color;

public class ColorHelper {
	public static int colorWithAlpha(int color, float opacity) {
		return Color.argb((int) (opacity * 255), Color.red(color), Color.green(color), Color.blue(color));
	}

	public static int colorDarker(int color, float factor) {
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		return Color.argb(a,
				Math.max((int) (r * factor), 0),
				Math.max((int) (g * factor), 0),
				Math.max((int) (b * factor), 0));
	}
}
