/*
 * A row view that inflates the search_publication layout into itself and keeps its title,
 * description and image views in final public fields for callers to fill.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

class SearchSourcesViewHolder extends RelativeLayout {

    public final TextView txtTitle;
    public final TextView txtDescription;
    public final ImageView image;

    public SearchSourcesViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_publication, this);
        txtTitle = findViewById(R.id.title);
        txtDescription = findViewById(R.id.description);
        image = findViewById(R.id.image);
    }
}
