/*
 * Static helpers for Android views: building a separator row, turning a pinch gesture into a
 * click, reading screen size and orientation, mapping view bounds to screen or ancestor
 * coordinates, tinting drawables and menu icons, and computing paddings and margins. The methods
 * share no state. The screen-size and padding helpers read the application context and user
 * settings through ServiceLocator on each call, so they can only run once it is set up.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.collection.LruCache;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class ViewUtils {

    /**
     * Builds a line one getDimensionSize(1) high that spans the full width, with
     * getDimensionSize(16) margins on each side and a grey_10 background. Its
     * LinearLayout.LayoutParams suit a LinearLayout parent.
     */
    public static FrameLayout createItemSeparator(Context context) {
        FrameLayout line = new FrameLayout(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GlobalConfiguration.getDimensionSize(1));
        lineParams.setMargins(GlobalConfiguration.getDimensionSize(16), 0, GlobalConfiguration.getDimensionSize(16), 0);
        line.setLayoutParams(lineParams);
        line.setBackgroundResource(R.color.grey_10);
        return line;
    }

    /**
     * Makes a pinch on the view act as a click. Touch events feed a ScaleGestureDetector, and when
     * the gesture ends it fires performClick if the last reported scale factor is at least 1. A
     * spread or held pinch therefore clicks, and a shrinking one does not. This replaces any touch
     * listener already set on the view.
     */
    public static void zoomInPerformAsClick(final View view) {
        final ScaleGestureDetector mScaleGestureDetector;
        mScaleGestureDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                // Exceptions from the click handler are printed instead of escaping from the
                // gesture callback.
                try {
                    if (detector.getScaleFactor() >= 1) {
                        view.performClick();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The detector subclass swallows any throwable from event processing and reports
                // the event as unhandled.
                try {
                    return super.onTouchEvent(event);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the detector first, even ones later reported as unconsumed,
                // so the detector can track where a pinch starts and ends.
                boolean result = mScaleGestureDetector.onTouchEvent(event);
                // Only multi-pointer events that are not cancelled can be consumed. Single-finger
                // events return false, so the view's usual taps and scrolls still work. Focus is
                // requested as soon as a second finger is down.
                if (event.getPointerCount() > 1) {
                    v.requestFocus();
                    if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                        return result;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns the default display's (width, height) in pixels, reached through the application
     * context from ServiceLocator.
     */
    public static Pair<Integer, Integer> getScreenSize() {
        WindowManager wMgr = (WindowManager) ServiceLocator.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wMgr.getDefaultDisplay();
        Point size = new Point();
        int width, height;
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) // Older device
        {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        width = size.x;
        height = size.y;
        return new Pair<>(width, height);
    }

    /**
     * Orientation is derived from getScreenSize, so a square screen counts as 0.
     */
    public static int getOrientation() {
        Pair<Integer, Integer> screenSize = getScreenSize();
        // 1 when the screen is wider than tall, otherwise 0
        if (screenSize.first > screenSize.second)
            return 1;
        else
            return 0;
    }

    /**
     * Fills rect with the view's bounds relative to the window's visible display frame.
     * visibleRect is overwritten with that frame, so whatever the caller put in it is ignored.
     * Example: screen location (100, 300), frame origin (0, 75) and a 200x50 view give rect (100,
     * 225, 300, 275).
     */
    public static void getViewAbsLocation(View view, Rect rect, Rect visibleRect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(visibleRect);

        rect.left = location[0] - visibleRect.left;
        rect.top = location[1] - visibleRect.top;
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
    }

    public interface ScrollListener {
        void onScrollChanged(Object scrollView, int px, int py);
    }

    /**
     * The decor-view-sized Rect passed here is replaced inside by the visible display frame, so
     * only the returned bounds carry a result.
     */
    public static Rect getViewAbsLocation(View view, Activity activity) {
        Rect rect = new Rect();
        getViewAbsLocation(view, rect, new Rect(0, 0, activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight()));
        return rect;
    }

    /**
     * A null item, or an item without an icon, is left unchanged.
     */
    public static void multiplyMenuIconWithColor(MenuItem item, int color) {
        if (item == null)
            return;
        Drawable icon = item.getIcon();
        if (icon != null) {
            item.setIcon(multiplyDrawableWithColor(icon, color));
        }
    }

    /**
     * Empties the cache if there is one; any exception from eviction is discarded.
     */
    public static void clearCache(LruCache cache) {
        if (cache == null)
            return;
        try {
            cache.evictAll();
        } catch (Exception e) {}
    }

    /**
     * Tints with SRC_ATOP, which keeps the drawable's alpha shape and paints the color over its
     * opaque pixels. Calling mutate() first gives this drawable its own state, so other drawables
     * loaded from the same resource keep their look. The mutated instance is returned, and null
     * comes back as null.
     */
    public static Drawable multiplyDrawableWithColor(Drawable drawable, int color) {
        if (drawable != null) { // multiply icon with color
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * Returns a filter that draws content in grayscale through a zero-saturation color matrix.
     */
    public static ColorFilter grayScaleColorFilter() {
        ColorMatrix matrix = new ColorMatrix(new float[]
                {
                        0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0,
                });
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Returns 0 when the single-tap toggle zoom setting is on. Otherwise it returns the top
     * navigation height dimension in pixels plus 2.
     */
    public static int getPaddingTop() {
        if (!ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom()) {
            int adjustment = 2;
            return ServiceLocator.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.newspaper_view_navigation_top_height) + adjustment;
        } else {
            return 0;
        }
    }

    /**
     * Follows the same rule as getPaddingTop, but for the bottom. Tablets get getDimensionSize(44)
     * + 2, and other devices get the bottom navigation height + 2 + getDimensionSize(8).
     */
    public static int getPaddingBottom() {
        if (!ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom()) {
            int adjustment = 2;
            if (GlobalConfiguration.isTablet()) {
                return GlobalConfiguration.getDimensionSize(44) + adjustment;
            } else {
                return ServiceLocator.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.newspaper_view_navigation_bottom_height) + adjustment
                        + GlobalConfiguration.getDimensionSize(8);
            }
        } else {
            return 0;
        }
    }

    /**
     * Takes the drawable's own padding and raises left, right and top to at least 8 * DPI,
     * truncated to an int; bottom keeps the drawable's value. Example: with DPI 2.0 the floor is
     * 16, so padding (10, 4, 24, 6) becomes (16, 16, 24, 6).
     */
    public static Rect getContentPadding(Drawable drawable) {
        Rect contentPadding = new Rect();
        drawable.getPadding(contentPadding);
        final int minMargin = (int) (8 * GlobalConfiguration.DPI);
        contentPadding.left = Math.max(minMargin, contentPadding.left);
        contentPadding.right = Math.max(minMargin, contentPadding.right);
        contentPadding.top = Math.max(minMargin, contentPadding.top);
        return contentPadding;
    }

    /**
     * Returns the child's measured-size frame in the parent's coordinates by adding the left/top
     * of the child and of each ancestor below the parent. The loop stops at the parent, so the
     * parent's own position is not added. Example: a child at (10, 20) inside a group at (5, 5)
     * inside the parent starts at (15, 25). Passing the parent as the child returns its size at
     * (0, 0).
     */
    public static Rect childFrameInParent(View child, ViewGroup parent) {
        final Rect rect = new Rect(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

        while (child != parent && child != null) {
            final ViewGroup viewGroup = (ViewGroup) child.getParent();
            rect.offset(child.getLeft(), child.getTop());
            child = viewGroup;
        }
        return rect;
    }

    /**
     * Applies only when the view's layout params support margins; null views and other params are
     * ignored. requestLayout is needed because editing the params object in place does not start a
     * layout pass.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
