/*
 * Adds SPACE after each even layout position (0, 2, 4…): on the right in left-to-right mode, on
 * the left in right-to-left mode. Odd positions get no offset, so gaps fall between positions 0|1,
 * 2|3 and so on.
 */
package com.evsanor.pressreader.android.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

public class HorizontalPagesItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE = GlobalConfiguration.getDimensionSize(8);

    private boolean mIsRightToLeft;

    public HorizontalPagesItemDecoration(boolean isRightToLeft) {
        mIsRightToLeft = isRightToLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        int position = itemPosition % 2;

        if (position == 0) {
            if (mIsRightToLeft) {
                outRect.left = SPACE;
            } else {
                outRect.right = SPACE;
            }
        }
    }
}
