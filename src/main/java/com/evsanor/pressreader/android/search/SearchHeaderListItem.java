/*
 * A header row for search lists that inflates the search_header layout into itself and exposes its
 * title view; the constructor disables it and makes it unclickable so it does not respond to taps.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class SearchHeaderListItem extends LinearLayout {

    public final TextView txtTitle;

    public SearchHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_header, this);
        txtTitle = findViewById(R.id.title);
        
        setEnabled(false);
        setClickable(false);
    }
}
