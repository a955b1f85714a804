/*
 * Inflates the bookmark social-info layout into this LinearLayout and exposes its avatar and text
 * views as public fields for callers to fill.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.AvatarView;

public class SocialInfoBookmark extends LinearLayout {

    public final AvatarView imgAvatar;
    public final TextView txtUsername;
    public final TextView txtPostDate;
    public final TextView txtText;
    public final TextView txtMore;

    public SocialInfoBookmark(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_socialinfo_bookmark, this);
        imgAvatar = findViewById(R.id.avatar);
        txtUsername = findViewById(R.id.username);
        txtPostDate = findViewById(R.id.post_date);
        txtText = findViewById(R.id.text);
        txtMore = findViewById(R.id.text_more);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The avatar is cleared before the standard detach handling runs, so this happens each
        // time the view leaves the window.
        imgAvatar.clear();
        super.onDetachedFromWindow();
    }
}
