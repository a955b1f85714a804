/*
 * Snaps requested image widths and heights to the nearest entry in fixed ascending size tables,
 * clamping to the smallest or largest entry outside the range.
 */
package com.evsanor.pressreader.android.core.graphics;

public final class ImageSizeResolver {

    private static final int[] sWidths = new int[]{40, 80, 110, 160, 180, 240, 290, 302, 320, 360,
            400, 480, 600, 640, 768, 800, 960};

    private static final int[] sHeights = new int[]{160, 210, 280, 320, 400, 450, 500, 550, 600, 650,
            700, 750, 800, 850, 900, 1000, 1200, 1400, 1600};

    public static int findNearestByWidth(int width) {
        if (width <= sWidths[0]) {
            return sWidths[0];
        }

        if (width >= sWidths[sWidths.length - 1]) {
            return sWidths[sWidths.length - 1];
        }

        for (int i = 0; i < sWidths.length; i++) {
            if (sWidths[i] >= width && i > 0) {
                // Ties go to the smaller size: 60 lies 20 from both 40 and 80 and returns 40,
                // while 70 returns 80.
                return (sWidths[i] - width < width - sWidths[i - 1]) ? sWidths[i] : sWidths[i - 1];
            }
        }

        return sWidths[0];
    }

    public static int findNearestByHeight(int height) {
        if (height <= sHeights[0]) {
            return sHeights[0];
        }

        if (height >= sHeights[sHeights.length - 1]) {
            return sHeights[sHeights.length - 1];
        }

        for (int i = 0; i < sHeights.length; i++) {
            if (sHeights[i] >= height && i > 0) {
                // Same rule as for widths: 240 lies 30 from 210 and 40 from 280, so it returns
                // 210.
                return (sHeights[i] - height < height - sHeights[i - 1]) ? sHeights[i]
                        : sHeights[i - 1];
            }
        }

        return sHeights[0];
    }

    public static int findNearestByHeight(int height, float scale) {
        // When the scaled height exceeds 500, 480 / scale is requested instead; for example,
        // height 400 at scale 2 gives 800, so 240 is looked up and 210 is returned.
        if (height * scale > 500f) {
            return findNearestByHeight((int) (480f / scale));
        }

        // Otherwise heights above 1000 are capped at 1000, which is itself a table entry.
        if (height > 1000) {
            return findNearestByHeight(1000);
        }

        return findNearestByHeight(height);
    }
}
