/*
 * A list row that lays out trend labels in a HorizontalFlowLayout. Callers add one clickable label
 * per trend, and call removeAllItems before filling the row again.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.HorizontalFlowLayout;

public class TrendsSuggestionItem extends LinearLayout {

    private final HorizontalFlowLayout grid;

    public TrendsSuggestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opinion_trends_trends, this);
        grid = findViewById(R.id.list);
        setBackgroundResource(R.drawable.search_list_item_bg);
    }

    public void addItem(String text, View.OnClickListener listener) {
        // Inflating with the grid as parent, without attaching, gives the label the grid's layout
        // params. The label is then added once, below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.opinion_trend_label, grid, false);
        final TextView title = view.findViewById(R.id.title);
        title.setText(text);
        // Only the title text view is clickable, not the whole inflated label.
        title.setOnClickListener(listener);
        grid.addView(view);
    }

    public void removeAllItems() {
        grid.removeAllViews();
    }
}
