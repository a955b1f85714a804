/*
 * Turns a list of tags into a wrapping row of clickable "#name" labels, rebuilt from scratch on
 * each setTags call. The text size is read when a label is created, so setExplicitTextSize must be
 * called before setTags to affect it. The listener is read only when a label is tapped, so
 * setListener may come before or after setTags.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Tag;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * The tags of an article as a wrapping row of labels; a tap on one tells the listener.
 */
public class TagsPanel extends FlexboxLayout {

    public interface Listener {
        void onTagClicked(Tag tag);
    }

    private Listener mListener;
    private float mTextSize;

    public TagsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without WRAP, the labels would all stay on one line instead of moving to the next line
        // when the panel is too narrow.
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The text size of the labels in pixels; 0 keeps the default size.
     */
    public void setExplicitTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setTags(List<Tag> tags) {
        // Labels from the previous call are dropped first, so a null or empty list leaves the
        // panel empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padding = GlobalConfiguration.getDimensionSize(4);
        for (final Tag tag : tags) {
            TextView label = new TextView(getContext());
            label.setText("#" + tag.getName());
            // The end padding is twice the others (for example 8 against 4 when padding is 4),
            // which spaces neighbouring labels apart.
            label.setPadding(padding, padding, padding * 2, padding);
            if (mTextSize > 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            label.setOnClickListener(v -> {
                // The listener and the panel's clickable flag are checked at tap time, so clearing
                // either silences every label without rebuilding them.
                if (mListener != null && isClickable()) {
                    mListener.onTagClicked(tag);
                }
            });
            addView(label);
        }
    }
}
