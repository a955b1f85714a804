package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A button with an optional icon before its text, and a progress wheel that stands in for both
 * while an action is running.
 */
public class ButtonEx extends LinearLayout {
    public final ImageView icon;
    public final TextView text;
    private final ProgressBar progress;

    public ButtonEx(Context context) {
        this(context, null);
    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the given text and icon (0 for none) and marks the button selected or not.
     */
    public void updateState(@StringRes int textRes, @DrawableRes int iconRes, boolean selected) {
        text.setText(textRes);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setImageDrawable(null);
        }
        icon.setVisibility(iconRes != 0 && progress.getVisibility() != VISIBLE ? VISIBLE : GONE);
        setSelected(selected);
    }

    /**
     * While shown, the progress wheel replaces the icon and the text.
     */
    public void showProgress(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
        text.setVisibility(show ? GONE : VISIBLE);
        icon.setVisibility(!show && icon.getDrawable() != null ? VISIBLE : GONE);
    }

    public void setTextAllCaps(boolean allCaps) {
        text.setAllCaps(allCaps);
    }
}
