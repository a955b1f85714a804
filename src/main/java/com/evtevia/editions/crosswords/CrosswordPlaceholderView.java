/*
 * Draws a decorative square 12 by 12 grid of black and white cells, sized from its larger measured
 * side. init sets the adapter, the column count and zero spacing, then reads an optional faded
 * flag from XML attributes that dims the whole grid. onMeasure works out the cell size and tells
 * the adapter to rebuild its cells. The adapter colours each cell at random every time it builds
 * it, so the pattern changes on each rebuild.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evtevia.editions.R;

import java.util.Random;

public class CrosswordPlaceholderView extends GridView {

    /**
     * Created during field initialisation, before any constructor calls init, so setAdapter in
     * init always gets an adapter.
     */
    private BoxAdapter boxAdapter=new BoxAdapter();
    private boolean fadedMode=false;

    public CrosswordPlaceholderView (Context context) {
        super(context);
        init(null);
    }

    public CrosswordPlaceholderView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CrosswordPlaceholderView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CrosswordPlaceholderView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        setBackgroundColor(getResources().getColor(R.color.crossword_grid_background));
        setAdapter(boxAdapter);
        // The three 12s here, in onMeasure and in getCount together define the grid, so they must
        // stay equal.
        setNumColumns(12);
        setVerticalSpacing(0);
        setHorizontalSpacing(0);

        if (attrs!=null) {
            TypedArray t=getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CrosswordPlaceholderView, 0, 0);
            try {
                // Index 0 is the first attribute of the CrosswordPlaceholderView styleable. The
                // finally block recycles the TypedArray even if reading throws.
                fadedMode=t.getBoolean(0,false);
            } finally {
                t.recycle();
            }
        }

        if (fadedMode) {
            setAlpha(0.4f);
        }
    }

    private int boxSize;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the larger measured side, so the view can end up bigger than the
        // smaller dimension the parent offered.
        int s=Math.max(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(s, s);
        // Integer division: a 605 px side gives 50 px cells and leaves 5 px unused.
        boxSize=s / 12;
        setColumnWidth(boxSize);
        // Rebuilds the cells so they take the new boxSize, which is 0 before the first measure.
        boxAdapter.notifyDataSetChanged();
    }

    class BoxAdapter extends BaseAdapter {

       /**
        * Unseeded, so each rebuild draws a different pattern.
        */
       Random r=new Random();

        BoxAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return 12 * 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call makes a new cell and picks its colour again.
            FrameLayout l=new FrameLayout(getContext());
            AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(boxSize,
                    boxSize);
            l.setLayoutParams(layoutParams);
            l.setPadding(getResources().getDimensionPixelSize(R.dimen.crossword_placeholder_cell_spacing),
                    getResources().getDimensionPixelSize(R.dimen.crossword_placeholder_cell_spacing),
                    getResources().getDimensionPixelSize(R.dimen.crossword_placeholder_cell_spacing),
                    getResources().getDimensionPixelSize(R.dimen.crossword_placeholder_cell_spacing));

            View i=new View(getContext());
            i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // nextInt(144) yields 0 to 143, and 0 to 14 are 15 of those values. Each cell is
            // therefore black with probability 15/144, about 10 percent.
            i.setBackgroundColor(r.nextInt(getCount())<=14?Color.BLACK:Color.WHITE);
            l.addView(i);
          return l;
        }
    }
}
