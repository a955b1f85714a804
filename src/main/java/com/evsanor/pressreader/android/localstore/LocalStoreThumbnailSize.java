/*
 * Sizes local-store thumbnails, column counts and list rows from the screen size, the orientation,
 * the tablet flags and the shadow drawables' padding. The constructor reads the default display
 * metrics and computes the sizes once, then resets mIsInitDone to false. getIsInitDone therefore
 * turns true only after a later calculateThumbnailSize call, which can also pass a view's own
 * width and height. HORIZONTAL fits thumbnails down the available height, while VERTICAL fits them
 * across the width. The getters, including getSpanCount per ViewMode, return whatever the last
 * calculation stored.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.view.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocalStoreThumbnailSize {

    private int mThumbnailWidth;
    private int mWidth;
    private int mHeight;
    private boolean mHub;
    private boolean mIsInitDone;
    private int mMenuWidth;
    private int mThumbnailHeightSmall;
    private int mCountInColumn;
    /**
     * Content padding of the shadow drawables, subtracted so the computed sizes exclude the shadow
     * around each cell.
     */
    private final Rect rectShadow;
    private final Rect rectShadowSmallGrid;
    private int mCountInColumnSmall;
    private boolean mIsLandscape;
    private final int mDetailsPaddingHorizontal;
    private int mHeightListMode;
    private int mThumbnailWidthListMode;

    public LocalStoreThumbnailSize(Context context, boolean isHub) {
        this(context, isHub, getDefaultOrientation());
    }

    public LocalStoreThumbnailSize(Context context, boolean isHubMode, @Orientation int orientation) {
        mHub = isHubMode;
        if (GlobalConfiguration.isTablet()) {
            mDetailsPaddingHorizontal = (int) (16 * GlobalConfiguration.DPI);
        } else {
            mDetailsPaddingHorizontal = (int) (14 * GlobalConfiguration.DPI);
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mIsLandscape = metrics.widthPixels >= metrics.heightPixels;
        mMenuWidth = getMenuWidth(context);
        rectShadow = ViewUtils.getContentPadding(context.getResources().getDrawable(R.drawable.issue_shadow));
        rectShadowSmallGrid = ViewUtils.getContentPadding(context.getResources().getDrawable(R.drawable.shadow2));
        calculateThumbnailSize(metrics.widthPixels, metrics.heightPixels, orientation);
        mIsInitDone = false;
    }

    /**
     * On a tablet held upright (height at least width), the menu is 44 dp narrower than the
     * dimension resource.
     */
    public static int getMenuWidth(Context context) {
        float menuItemWidth = context.getResources().getDimensionPixelOffset(R.dimen.menu_list_item_width);

        if (GlobalConfiguration.isTablet()) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            if (metrics.heightPixels >= metrics.widthPixels) {
                return (int) (menuItemWidth - 44 * GlobalConfiguration.DPI);
            }
        }

        return (int) menuItemWidth;
    }

    private static @Orientation int getDefaultOrientation() {
        return GlobalConfiguration.isTablet() ? HORIZONTAL : VERTICAL;
    }

    /**
     * Height-to-width ratio: tall 1.36 covers on phones, square cells on tablets.
     */
    private float ratio() {
        return GlobalConfiguration.isTablet() ? 1.f : 1.36f;
    }

    private int baseThumbWidth() {
        return GlobalConfiguration.getDimensionSize(190);
    }

    public int getCountInColumn() {
        return mCountInColumn;
    }

    /**
     * Derived on every call from the stored width; e.g. a phone width of 492 gives (int)(492 *
     * 1.36) = 669.
     */
    public int getThumbnailHeight() {
        return (int) (mThumbnailWidth * ratio());
    }

    public int getThumbnailWidth() {
        return mThumbnailWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getThumbnailHeightSmall() {
        return mThumbnailHeightSmall;
    }

    /**
     * Adds one extra column only for hub mode in portrait on a small tablet with DPI at most 1.5
     * and an aspect ratio under 1.4.
     */
    private int getTabletCount(int width, int height, int cnt) {
        return mHub && !mIsLandscape && GlobalConfiguration.DPI <= 1.5f && GlobalConfiguration.isTabletSmall()
                && (float) Math.max(width, height) / Math.min(width, height) < 1.4f ? ++cnt : cnt;
    }

    public void calculateThumbnailSize(int width, int height) {
        calculateThumbnailSize(width, height, getDefaultOrientation());
    }

    public void calculateThumbnailSize(int width, int height, @Orientation int orientation) {
        mIsInitDone = true;

        mIsLandscape = width >= height;
        mHeight = height;
        mWidth = width;
        if (orientation == HORIZONTAL) {
            float resHeight = height - 44 * GlobalConfiguration.DPI;
            // E.g. height 1600 at DPI 2 gives resHeight 1512; if baseThumbWidth() were 380 on a
            // tablet (ratio 1), 1512 / 380 = 3.97 truncates to 3 rows.
            int maxCountCol = (int) (resHeight / (baseThumbWidth() * ratio()));
            // At least two rows, even when not one full base thumbnail fits.
            mCountInColumn = Math.max(2, getTabletCount(width, height, maxCountCol));

            // Adds one shadow pair to the height, splits it evenly, then removes the pair per
            // cell; e.g. shadow 20 with 3 rows gives (20 + 1512) / 3 - 20 = 490.67.
            float thumbnailHeight = (rectShadow.top + resHeight + rectShadow.bottom) / mCountInColumn - rectShadow.top - rectShadow.bottom;
            mThumbnailWidth = (int) ((1 / ratio()) * thumbnailHeight);

            // The small grid always fits one more item per column than the normal grid.
            mCountInColumnSmall = mCountInColumn + 1;
            mThumbnailHeightSmall = (int) ((rectShadowSmallGrid.top + resHeight + rectShadowSmallGrid.bottom) / mCountInColumnSmall - rectShadowSmallGrid.top - rectShadowSmallGrid.bottom);

            // List rows: count how many 124-unit rows fit (at least 2), then share resHeight
            // evenly; e.g. 1512 with 248 per row gives 6 rows of 252.
            mHeightListMode = (int) (resHeight * 1f / Math.max(2, (int) (resHeight / GlobalConfiguration.getDimensionSize(124))));
            mThumbnailWidthListMode = mHeightListMode - GlobalConfiguration.getDimensionSize(14);

        } else {
            // Padding on both sides plus the shadow's left and right; e.g. DPI 3 on a phone gives
            // 42 * 2 + 12 = 96, so a width of 1080 leaves 984.
            int horizontalPadding = mDetailsPaddingHorizontal * 2 + rectShadow.left + rectShadow.right;
            float resWidth = width - horizontalPadding;

            int maxCountCol = (int) (resWidth / baseThumbWidth());
            mCountInColumn = Math.max(2, getTabletCount(width, height, maxCountCol));
            // The width is split evenly among the columns; e.g. 984 / 2 = 492.
            mThumbnailWidth = (int) ((resWidth / mCountInColumn) * 1);

            // In VERTICAL mode list rows have a fixed size: the 75-unit thumbnail plus 14 units.
            mThumbnailWidthListMode = GlobalConfiguration.getDimensionSize(75);
            mHeightListMode = mThumbnailWidthListMode + GlobalConfiguration.getDimensionSize(14);
        }
    }

    public int getHeightListMode() {
        return mHeightListMode;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public int getDetailsPaddingHorizontal() {
        return mDetailsPaddingHorizontal;
    }

    public int getCountInColumnSmall() {
        return mCountInColumnSmall;
    }

    public boolean getIsInitDone() {
        return mIsInitDone;
    }

    public boolean getIsLandscape() {
        return mIsLandscape;
    }

    public int getThumbnailWidthListMode() {
        return mThumbnailWidthListMode;
    }

    /**
     * Never returns less than 1, even when the list-mode division truncates to 0 because mHeight
     * is smaller than one row.
     */
    public int getSpanCount(ViewMode viewMode) {
        return Math.max(1, getSpanCountInternal(viewMode));
    }

  private int getSpanCountInternal(ViewMode viewMode) {
    if (ViewMode.Newsstand.equals(viewMode)) {
      // Newsstand shows one column in landscape and two in portrait.
      return getIsLandscape() ? 1 : 2;
    } else if (ViewMode.Grid.equals(viewMode)) {
        return getCountInColumn();
    } else if (ViewMode.GridSmall.equals(viewMode)) {
        return getCountInColumnSmall();
    } else if (ViewMode.List.equals(viewMode) && GlobalConfiguration.isTablet()) {
      // Only tablets fit several list rows across mHeight; phones fall through to 1.
      return (int) ((mHeight * 1d) / getHeightListMode());
    } else {
      return 1;
    }
  }

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Restricts the orientation arguments to HORIZONTAL or VERTICAL at compile time; the
     * annotation is not kept at runtime.
     */
    @IntDef({ HORIZONTAL, VERTICAL })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {}

    @Override
    public String toString() {
        return "Height=" + getThumbnailHeight() + " Width=" + getThumbnailWidth() + " Hub=" + mHub;
    }

}
