/*
 * Puts mSpace to the left of items. With any layout manager other than GridLayoutManager, the
 * first adapter item gets no space, so the row starts flush. With a grid, every item gets it, the
 * first included.
 */
package com.evsanor.pressreader.android.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public HorizontalSpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = mSpace;
            }
        } else {
            outRect.left = mSpace;
        }

    }
}
