/*
 * A search result row that inflates search_list_item into itself and exposes its image container,
 * title, avatar, content and divider views plus a url field. clean() clears the url and the
 * avatar, and it runs each time the view starts a temporary detach, so the row does not carry the
 * previous item's image or url into its next use.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.AvatarView;

public class SearchListItem extends RelativeLayout {

    public final View imageParent;
    public final TextView txtTitle;

    public final AvatarView image;
    /**
     * Set by callers that fill the row; null again after clean().
     */
    public String url;

    public View contentView;
    public View divider;

    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_list_item, this);
        imageParent = findViewById(R.id.imageParent);
        txtTitle = findViewById(R.id.title);
        image = findViewById(R.id.avatar);
        contentView = findViewById(R.id.contentView);
        divider = findViewById(R.id.divider);       
    }

    public void clean() {
        url = null;
        image.clear();
    }

    @Override
    public void onStartTemporaryDetach() {
        clean();
        super.onStartTemporaryDetach();
    }
}
