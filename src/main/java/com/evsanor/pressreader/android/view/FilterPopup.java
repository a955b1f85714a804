/*
 * Stacks a title TextView over a vertically scrolling RecyclerView. Callers give the list an
 * adapter through getList, set the title, and show or hide the whole block with setShowPopup.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * In-layout filter popup: a title above a list of filter choices, shown or hidden in place.
 */
public class FilterPopup extends LinearLayout {

    private final TextView mTitle;
    private final RecyclerView mList;

    public FilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mList = new RecyclerView(context);
        mList.setLayoutManager(new LinearLayoutManager(context));
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden, so it takes no space until setShowPopup(true) is called.
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public RecyclerView getList() {
        return mList;
    }

    public void setShowPopup(boolean show) {
        // GONE rather than INVISIBLE, so the surrounding layout closes the gap while the popup is
        // hidden.
        setVisibility(show ? VISIBLE : GONE);
    }
}
