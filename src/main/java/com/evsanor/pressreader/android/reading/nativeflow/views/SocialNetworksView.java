/*
 * Lists channel contacts as tappable text rows, one per call, in the order the public methods are
 * called on this vertical layout. Each method builds a URI and passes it to add, which skips empty
 * values and opens the URI with ACTION_VIEW when the row is tapped. Facebook, Twitter and web
 * values that do not start with "http" get a prefix.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

/**
 * The public contacts of a channel (social profiles, web site, phone, email) as links; entries
 * without a value are not shown.
 */
public class SocialNetworksView extends LinearLayout {

    public SocialNetworksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void facebook(String value) {
        add("Facebook", value, value != null && !value.startsWith("http") ? "https://www.facebook.com/" + value : value);
    }

    public void google(String value) {
        // Passed through with no prefix, so a bare handle yields an unresolvable URI.
        add("Google", value, value);
    }

    public void twitter(String value) {
        add("Twitter", value, value != null && !value.startsWith("http") ? "https://twitter.com/" + value : value);
    }

    public void web(String value) {
        add(null, value, value != null && !value.startsWith("http") ? "http://" + value : value);
    }

    public void phone(String value) {
        // "tel:" is prefixed even to a null value, but add returns on that value before the URI is
        // used.
        add(null, value, "tel:" + value);
    }

    public void email(String value) {
        add(null, value, "mailto:" + value);
    }

    private void add(String label, String value, final String uri) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView item = new TextView(getContext());
        // Labelled entries read as "Label: value"; unlabelled ones show just the value.
        item.setText(label == null ? value : label + ": " + value);
        int padding = GlobalConfiguration.getDimensionSize(4);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(v -> {
            try {
                // NEW_TASK lets this start from a view context that is not an Activity. A failure,
                // such as no app for the URI, is only printed.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        addView(item);
    }
}
