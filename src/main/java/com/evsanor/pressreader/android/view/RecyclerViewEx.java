/*
 * RecyclerView with an optional gallery mode for overlapping items. In that mode children draw in
 * reverse order, and touch lookup prefers a neighbour whose inner area, the hit rect minus the
 * item padding on each side, holds the point. Layout errors of two kinds are printed instead of
 * thrown. A nested listener passes on only layout changes that alter a view's size and leave it
 * non-empty.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEx extends RecyclerView {

    /**
     * Reused for every hit test to avoid allocating a Rect per touch.
     */
    private final Rect mTouchFrame = new Rect();
    private int mItemHorizontalPadding;
    private boolean mGalleryMode;

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The padding's absolute value is used, so negative overlap margins work too.
     */
    public void setGalleryMode(boolean enabled, int itemHorizontalPadding) {
        mGalleryMode = enabled;
        mItemHorizontalPadding = itemHorizontalPadding;

        setChildrenDrawingOrderEnabled(enabled);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (mGalleryMode && i >= 0) {
            // With 3 children, draw step 0 uses child 2 and step 2 uses child 0, so earlier
            // children are drawn over later ones.
            return childCount - i - 1;
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View findChildViewUnder(float x, float y) {
        View res = super.findChildViewUnder(x, y);
        if (mGalleryMode && res != null && getChildCount() > 1) {
            int index = indexOfChild(res);
            Rect frame = mTouchFrame;
            final int count = getChildCount();

            // Checks the two neighbours before the hit child itself, since overlapping items can
            // make the default result one that sits underneath visually.
            int[] indexes = {index - 1, index + 1, index};
            for (int idx : indexes) {
                if (idx >= 0 && idx < count) {
                    final View child = getChildAt(idx);
                    if (child.getVisibility() == View.VISIBLE) {
                        child.getHitRect(frame);
                        // E.g. padding -20 on a rect spanning 100 to 300 leaves 120 to 280 as the
                        // touch area.
                        frame.left += Math.abs(mItemHorizontalPadding);
                        frame.right -= Math.abs(mItemHorizontalPadding);
                        if (frame.contains((int)x, (int)y)) {
                            return child;
                        }
                    }
                }
            }
        }
        // If no candidate's inner area holds the point, the default lookup's result is kept.
        return res;
    }

    public int getItemHorizontalPadding() {
        return mItemHorizontalPadding;
    }

    /**
     * Subclasses get handleOnLayoutChanged only when width or height changed and the new size is
     * positive; moves without resizing are filtered out.
     */
    public static abstract class OnLayoutChangeListenerEx implements OnLayoutChangeListener {

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                         int oldRight, int oldBottom) {
            // E.g. width 0 to 100 with height 50 passes, while a shift of 10 pixels at the same
            // size does not.
            if ((top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) && (right - left > 0) &&
                    (bottom - top > 0)) {
                handleOnLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        }

        protected abstract void handleOnLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft,
                                                      int oldTop, int oldRight, int oldBottom);
    }

}
