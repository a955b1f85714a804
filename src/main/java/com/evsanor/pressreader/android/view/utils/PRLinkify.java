package com.evsanor.pressreader.android.view.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Turns web addresses and e-mail addresses in a text view into links, keeping the spans the text
 * already has (a plain Linkify call would drop its existing links).
 */
public final class PRLinkify {
    private PRLinkify() {
    }

    public static void addLink(TextView view) {
        if (view == null || view.getText() == null) {
            return;
        }
        SpannableString found = new SpannableString(view.getText().toString());
        if (!Linkify.addLinks(found, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
            return;
        }
        Spannable text = view.getText() instanceof Spannable
                ? (Spannable) view.getText() : new SpannableString(view.getText());
        for (URLSpan span : found.getSpans(0, found.length(), URLSpan.class)) {
            int start = found.getSpanStart(span);
            int end = found.getSpanEnd(span);
            // A part that is already a link keeps its own target.
            if (text.getSpans(start, end, URLSpan.class).length == 0) {
                text.setSpan(new URLSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (text != view.getText()) {
            view.setText(text);
        }
    }
}
