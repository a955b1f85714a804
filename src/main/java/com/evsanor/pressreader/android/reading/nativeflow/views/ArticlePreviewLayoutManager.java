/*
 * Picks the lead image for an article preview and scales widths for side images. The constructor
 * calls init, which fixes the maxWidth and maxHeight bounds. findBestImage then scores each flow
 * image of an article against a target box that is maxWidth wide and 0.67 of that tall.
 * getReducedWidth is static and does not depend on those bounds.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.LayoutRect;

public class ArticlePreviewLayoutManager {
    /**
     * Share of the available height that a preview may use. For example, a 2000 px tall area gives
     * a maxHeight of 1600.
     */
    private static final float MAX_HEIGHT_FACTOR = 0.8f;
    /**
     * Images narrower than this keep their width unchanged in getReducedWidth.
     */
    static final int SIDE_IMAGE_MAX_WIDTH = 150;
    /**
     * The target box height is maxWidth times this factor. findBestImage also compares each
     * image's width/height ratio against this same number.
     */
    public static final float TOPIMAGE_TARGET_FACTOR = 0.67f;

    public int maxWidth;
    public int maxHeight;

    public ArticlePreviewLayoutManager(Context context, int width, int height) {
        init(context, width, height);
    }

    /**
     * Returns the width unchanged when the image rect is portrait or narrower than
     * SIDE_IMAGE_MAX_WIDTH. Otherwise, including when the image or its rect is null, it divides
     * the width by GlobalConfiguration.DPI and truncates the result to an int.
     */
    public static int getReducedWidth(Image image, int width) {
        if (image != null && image.getRect() != null
                && (image.getRect().width < image.getRect().height || image.getRect().width < SIDE_IMAGE_MAX_WIDTH)) {
            return width;
        }
        return (int) (width / GlobalConfiguration.DPI);
    }

    /**
     * The two numbers are used as a width and a height, whatever their parameter names say. If
     * either one is zero, both bounds come from the display metrics instead. In every case the
     * height is cut to MAX_HEIGHT_FACTOR, so width 1000 and height 1500 give a maxWidth of 1000
     * and a maxHeight of 1200.
     */
    public void init(Context context, int paddingLeft, int paddingTop) {
        if (paddingLeft == 0 || paddingTop == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            maxWidth = metrics.widthPixels;
            maxHeight = (int) (metrics.heightPixels * MAX_HEIGHT_FACTOR);
            return;
        }

        maxWidth = paddingLeft;
        maxHeight = (int) (paddingTop * MAX_HEIGHT_FACTOR);
    }

    /**
     * Returns null when no image passes the filter. The first image that passes is kept. A later
     * one replaces it when its aspect ratio lies closer to TOPIMAGE_TARGET_FACTOR. Failing that,
     * it replaces it when it scales shorter than the target height and the current best is over
     * 1/0.6 times that height.
     */
    public Image findBestImage(Article article) {
        LayoutRect bestRect = null;
        Image bestImage = null;
        float bestScale = 0;
        float bestAspectRatio = 0;
        Point interesting = new Point(maxWidth, (int) (maxWidth * TOPIMAGE_TARGET_FACTOR));
        int maxImageLength = Math.max(maxWidth, maxHeight);
        for (Image image : article.getImagesForFlow()) {
            // Each image is scaled so that its width fills the target box width. An image 540 wide
            // against a maxWidth of 1080 gets a scale of 2.0.
            float scale = interesting.x * 1f / image.getRect().width;
            float aspectRation = image.getRect().width * 1f / image.getRect().height;
            // Rejects images whose scaled height exceeds the larger bound, that would need more
            // than 7x enlargement, or that are 4:1 or wider. With maxWidth 1080 and maxHeight
            // 1600, a 540x360 image scales to 720 high and passes.
            if (image.getRect().height * scale <= maxImageLength
                    && scale <= 7 && aspectRation < 4) {
                if (bestRect == null) {
                    bestImage = image;
                    bestRect = image.getRect();
                    bestScale = scale;
                    bestAspectRatio = aspectRation;
                } else if (Math.abs(aspectRation - TOPIMAGE_TARGET_FACTOR) < Math.abs(bestAspectRatio - TOPIMAGE_TARGET_FACTOR)) {
                    bestImage = image;
                    bestRect = image.getRect();
                    bestScale = scale;
                    bestAspectRatio = aspectRation;
                } else if (image.getRect().height * scale < interesting.y) {
                    // The ratio drops below 0.6 only when the kept image's scaled height is more
                    // than about 1.67 times the target height. A target of 723 needs a best height
                    // above roughly 1205 before a shorter image takes its place.
                    if (interesting.y / (bestRect.height * bestScale) < 0.6f) {
                        bestImage = image;
                        bestRect = image.getRect();
                        bestScale = scale;
                        bestAspectRatio = aspectRation;
                    }
                }
            }
        }

        return bestImage;
    }
}
