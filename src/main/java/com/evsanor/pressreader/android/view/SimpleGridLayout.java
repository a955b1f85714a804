/*
 * ViewGroup that lays its children out in a grid of equal square cells. Either the columnSize
 * attribute fixes the cell size and the number of cells along one axis comes from the measured
 * size, or columnCount fixes that number and the cell size is derived from it. Vertical
 * orientation fills rows left to right, and horizontal fills columns top to bottom. onMeasure
 * stores the counts and the cell size in fields that onLayout then reads, so layout relies on a
 * measure having run first.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evsanor.pressreader.android.R;

public class SimpleGridLayout  extends ViewGroup {

    private static final int VERTICAL = 0;

    private static final int HORIZONTAL = 1;

    private int mColumnCount;

    private int mRowCount;

    private int mCellSize;

    private boolean mFixedCellSize;

    private int mOrientation;

    public SimpleGridLayout(Context context) {
        super(context);
    }

    public SimpleGridLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray attrsArray = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleGridLayout, 0, 0);

        // columnCount sets the row count in horizontal orientation and the column count in
        // vertical orientation.
        mOrientation = attrsArray.getInt(R.styleable.SimpleGridLayout_orientation, VERTICAL);
        // columnSize wins when both attributes are set; with neither set, the counts and the size
        // stay zero.
        if (attrsArray.hasValue(R.styleable.SimpleGridLayout_columnSize)) {
             mCellSize = attrsArray.getDimensionPixelOffset(R.styleable.SimpleGridLayout_columnSize,0);
             mFixedCellSize = true;
        }
        else if (attrsArray.hasValue(R.styleable.SimpleGridLayout_columnCount)) {
            if (mOrientation == HORIZONTAL) {
                mRowCount = attrsArray.getInt(R.styleable.SimpleGridLayout_columnCount, 1);
            } else {
                mColumnCount = attrsArray.getInt(R.styleable.SimpleGridLayout_columnCount, 1);
            }
            mFixedCellSize = false;
        }

        attrsArray.recycle();
    }

    public SimpleGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure sets the measured size from the parent's specs, and the counts below
        // are computed from that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        // Fixed size, vertical: width 500, cell 120 and 7 children give 4 columns and 2 rows, so
        // the view measures 480x240.
        if (mFixedCellSize) {
            if (mOrientation == HORIZONTAL) {
               mRowCount = getMeasuredHeight() / mCellSize;
               mRowCount = Math.max(1, mRowCount);
               mColumnCount = (int) Math.ceil((float) count / mRowCount);
            }
            else {
                mColumnCount = getMeasuredWidth() / mCellSize;
                mColumnCount = Math.max(1, mColumnCount);
                mRowCount = (int) Math.ceil((float) count / mColumnCount);
            }
        }
        else {
            // Fixed count, vertical: width 500, 3 columns and 7 children give a cell of 166 and 3
            // rows, so the view measures 498x498.
            if (mOrientation == HORIZONTAL) {
                mCellSize = getMeasuredHeight() / mRowCount;
                mColumnCount = (int) Math.ceil((float) count / mRowCount);
            } else {
                mCellSize = getMeasuredWidth() / mColumnCount;
                mRowCount = (int) Math.ceil((float) count / mColumnCount);
            }
        }
        // The final size is trimmed to whole cells and replaces the size set by the default
        // measure.
        setMeasuredDimension(mColumnCount * mCellSize, mRowCount * mCellSize);

        // Each child is forced to exactly one cell.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row, col;
            // Horizontal fills each column top to bottom first: with 3 rows, child 4 goes to
            // column 1, row 1.
            if (mOrientation == HORIZONTAL) {
                col = i / mRowCount;
                row = i % mRowCount;
                // Positions start at the layout's own origin and step by the cell size.
                int x = col * mCellSize,
                    y = row * mCellSize;
                child.layout(x, y, x + mCellSize, y + mCellSize);
            }
            else {
                // Vertical fills each row left to right first: with 4 columns, child 5 goes to
                // column 1, row 1.
                col = i % mColumnCount;
                row = i / mColumnCount;
                int x = col * mCellSize,
                    y = row * mCellSize;
                child.layout(x, y, x + mCellSize, y + mCellSize);
            }
        }
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    /**
     * The value is used at the next measure only with a fixed count in vertical orientation; in
     * the other cases onMeasure overwrites it.
     */
    public void setColumnCount(int columns) {
        mColumnCount = columns;
    }

    public int getRowCount() {
        return mRowCount;
    }

    public int getCellSize() {
        return mCellSize;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
