/*
 * Scrolls a crossword grid in both directions to bring a chosen cell into view. It turns cell
 * coordinates into pixels using one fixed step per cell.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.util.AttributeSet;

import com.evtevia.editions.R;
import com.evtevia.editions.viewdata.CrosswordViewData;

public class CrosswordScrollView extends TwoDScrollView {

    private float scrollJump;

    public CrosswordScrollView(Context context) {
        super(context);
        init();
    }

    public CrosswordScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrosswordScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // One step is a cell's size plus its spacing, in pixels. With 40 and 2, coordinate (3, 5)
        // scrolls to (126, 210).
        scrollJump=getContext().getResources().getDimension(R.dimen.crossword_cell_size) + getContext().getResources()
                .getDimension(R.dimen.crossword_cell_spacing);

    }

    public void setSelectedCoordinate(CrosswordViewData.Coordinate mSelectedCoordinate) {
        // The int cast truncates any fraction of a pixel.
        smoothScrollTo((int) (mSelectedCoordinate.x()*scrollJump), (int) (mSelectedCoordinate.y()*scrollJump));
    }
}
