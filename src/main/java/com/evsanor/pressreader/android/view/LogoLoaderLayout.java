/*
 * Stacks three children in a FrameLayout: a full-size ImageView showing a LogoLoaderDrawable, a
 * centred spinner above it, and a horizontal bar pinned to the bottom that starts hidden. Callers
 * drive them through the getters and visibility setters, so the bar's value and visibility are set
 * by whoever holds it.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.onboarding.LogoLoaderDrawable;

/**
 * The loading overlay of a page or thumbnail: the placeholder logo, a spinner, and a bar for the
 * download progress.
 */
public class LogoLoaderLayout extends FrameLayout {

    private final ImageView logo;
    private final ProgressBar progressBar;
    private final ProgressBar downloadProgressBar;

    public LogoLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        logo = new ImageView(context);
        logo.setImageDrawable(new LogoLoaderDrawable());
        addView(logo, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The horizontal style gives a bar that callers fill with setProgress.
        downloadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        downloadProgressBar.setVisibility(View.GONE);
        addView(downloadProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ProgressBar getDownloadProgressBar() {
        return downloadProgressBar;
    }

    public void setLogoVisibility(int visibility) {
        logo.setVisibility(visibility);
    }

    public int getLogoWidth() {
        // Zero until the first layout pass, since getWidth reports the laid-out width.
        return logo.getWidth();
    }

    public void setLogoProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
