/*
 * Sets horizontal gaps for items in a home feed grid. Views tagged as placeholders get zero side
 * offsets. Views tagged with a left or right single-cell flag get their inner padding set
 * directly. When there is more than one column, items after the first fixedItemsCount positions
 * get offsets that give the outer edges the full tablet padding and split the inner gaps.
 */
package com.evsanor.pressreader.android.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

public class HomeFeedItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once when the class loads, from GlobalConfiguration.
     */
    private static final int OFFSET = GlobalConfiguration.getDimensionSize(16);
    private int columnCount = 0;
    private int fixedItemsCount = 0;
    private boolean needAddBottomOffset = false;

    /**
     * Leaves columnCount at 0, so the multi-column branch never runs for this instance.
     */
    public HomeFeedItemDecoration() {
        this.needAddBottomOffset = true;
    }

    public HomeFeedItemDecoration(int aColumnCount, int aFixedItemsCount) {
        this.columnCount = aColumnCount;
        this.fixedItemsCount = aFixedItemsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getTag(R.string.home_feed_show_placeholder) != null) {
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        // With OFFSET 32, a left cell gets 32 on its left and 16 on its right, and a right cell
        // the reverse. Two adjacent cells are then 32 apart, the same as the outer edges.
        if (view.getTag(R.string.home_feed_single_cell_is_left) != null) {
            boolean isLeft = (boolean) view.getTag(R.string.home_feed_single_cell_is_left);
            final int padding = OFFSET;
            final int paddingLeft = isLeft ? padding : padding / 2;
            final int paddingRight = isLeft ? padding / 2 : padding;
            view.setPadding(paddingLeft, padding, paddingRight, padding);
        }
        int position = parent.getChildAdapterPosition(view);
        if (columnCount > 1) {
            applyMultiColumnPadding(outRect, view, position);
        }
    }

    private void applyMultiColumnPadding(Rect outRect, View view, int position) {
        final int padding = view.getContext().getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_tablet);
        // The fixed items shift the column count. Example: fixedItemsCount 1 and 2 columns give
        // position 1 → (1+1+1)%2 = 1, the first of its row, and position 2 → 4%2 = 0, the last.
        boolean isFirstOfRow = (fixedItemsCount + position + 1) % columnCount == 1;
        boolean isLastOfRow = (fixedItemsCount + position + 1) % columnCount == 0;
        // Positions inside the fixed block, and NO_POSITION (-1) when fixedItemsCount ≥ 0, keep
        // the offsets the Rect already had.
        if (position > fixedItemsCount - 1) {
            if (columnCount == 2) {
                if (isLastOfRow) {
                    outRect.left = padding / 2;
                    outRect.right = padding;
                } else if (isFirstOfRow) {
                    outRect.left = padding;
                    outRect.right = padding / 2;
                }
            } else if (columnCount == 3) {
                if (isLastOfRow) {
                    outRect.left = padding / 3;
                    outRect.right = padding;
                } else if (isFirstOfRow) {
                    outRect.left = padding;
                    outRect.right = padding / 3;
                } else {
                    outRect.left = padding * 2 / 3;
                    outRect.right = padding * 2 / 3;
                }
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }
        }
    }
}
