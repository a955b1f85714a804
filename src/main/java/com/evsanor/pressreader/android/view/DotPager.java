/*
 * Keeps one plain View child per page, sized and spaced from 8dp, and recolours every dot on each
 * setCurrentItem call. initView must run first, because setCurrentItem only paints dots that
 * already exist.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot filled.
 */
public class DotPager extends LinearLayout {

    private int currentItem;

    public DotPager(Context context) {
        this(context, null);
    }

    public DotPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initView(int count, int current) {
        removeAllViews();
        // 8dp; at density 2.0 each dot is 16 px with 8 px on either side, so neighbouring dots are
        // 16 px apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setCurrentItem(current);
    }

    public void setCurrentItem(int position) {
        // A position outside 0..count-1 is still stored, but every dot is then drawn light.
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A fresh oval is made for each dot on every call, so no drawable is shared between
            // children.
            shape.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(shape);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
