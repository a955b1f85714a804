/*
 * Hosts one page-rendering view and a pool of download-progress overlays. The replicaType
 * attribute picks the rendering view: 0 or absent gives a single-page view, any other value a
 * double-page view. That view is added at index 0, so overlays added later draw above it. Progress
 * overlays are bound to a destination through their view tag and reused. Hidden overlays are moved
 * off-screen rather than removed. Percentages come from the PdfDocumentController once one is set.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import ep.odyssey.PdfDocumentController;

import java.util.ArrayList;
import java.util.List;

public class NewspaperRenderView extends CoordinatorLayout {

    private static final int SINGLE_PAGE_VIEW = 0;

    private BaseRenderView mView;
    private PdfDocumentController mPdfDocumentController;
    private List<LogoLoaderLayout> mProgress = new ArrayList<>();

    public NewspaperRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewspaperRenderView, defStyleAttr, 0);
        // The child view is built with null attributes, so it takes none of this layout's XML
        // attributes.
        addCurrentView(a.getInt(R.styleable.NewspaperRenderView_replicaType, SINGLE_PAGE_VIEW) == SINGLE_PAGE_VIEW ?
                new SinglePageNewspaperView(context, null) : new DoublePageNewspaperView(context, null));
        a.recycle();
    }

    public NewspaperRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the double page view also receives every touch passing through this layout
        if (mView instanceof DoublePageNewspaperView) {
            mView.dispatchTouchEvent(ev);
        }
        // The intercept decision is still CoordinatorLayout's own; the double-page dispatch above
        // does not change it.
        return super.onInterceptTouchEvent(ev);
    }

    public void setPdfDocumentController(PdfDocumentController pdfDocumentController) {
        mPdfDocumentController = pdfDocumentController;
    }

    private void addCurrentView(BaseRenderView view) {
        boolean hasActionBar = getContext().getResources().getBoolean(R.bool.newspaper_view_fits_system_windows);
        view.setFitsSystemWindows(hasActionBar);
        mView = view;
        // Index 0 puts the rendering view first in drawing order, beneath the progress overlays.
        addView(view, 0);
    }

    void hideProgress() {
        for (View progress : mProgress) {
            // The overlay is hidden by moving it 500 px left, and clearing the tag frees it for
            // reuse by showProgress.
            progress.setTranslationX(-500);
            progress.setTag(null);
        }
    }

    void showProgress(Integer destination, float x, boolean hideLogo, boolean hideProgress) {
        LogoLoaderLayout progress = null;

        for (LogoLoaderLayout p : mProgress) {
            // Reuses the first overlay that is free or already bound to this destination.
            if (p.getTag() == null || p.getTag().equals(destination)) {
                progress = p;
                break;
            }
        }

        // A new overlay hides the spinner and uses a 0 to 100 download bar.
        if (progress == null) {
            progress = new LogoLoaderLayout(getContext(), null);
            progress.getProgressBar().setVisibility(View.GONE);
            progress.getDownloadProgressBar().setMax(100);
            progress.getDownloadProgressBar().setVisibility(View.VISIBLE);
            addView(progress);
            LayoutParams lp = (LayoutParams) progress.getLayoutParams();
            // Only vertical placement comes from gravity; horizontal placement comes from the
            // translation set below.
            lp.gravity = Gravity.CENTER_VERTICAL;

            mProgress.add(progress);
        }

        progress.setTag(destination);
        progress.setLogoVisibility(hideLogo ? View.INVISIBLE : View.VISIBLE);
        progress.getDownloadProgressBar().setVisibility(hideProgress ? View.GONE : View.VISIBLE);
        // Centres the logo on x; x 300 with logo width 80 gives a translation of 260.
        progress.setTranslationX(x - progress.getLogoWidth() / 2.0f);
        // Without a controller the bar keeps its previous values until invalidateProgress runs
        // after one is set.
        if (mPdfDocumentController != null) {
            setProgress(destination, progress);
        }

    }

    private void setProgress(Integer destination, LogoLoaderLayout progress) {
        int percentage = mPdfDocumentController.getCompleteProgress(destination);
        // The bar is indeterminate at 0 or below and at exactly 100; 42 shows a determinate bar at
        // 42.
        progress.getDownloadProgressBar().setIndeterminate(percentage <= 0 || percentage == 100);
        progress.getDownloadProgressBar().setProgress(percentage);
    }


    /**
     * Refreshes each overlay that is bound to a destination, reading the Integer destination back
     * from its tag; free overlays are skipped.
     */
    public void invalidateProgress() {
        if (mPdfDocumentController == null) {
            return;
        }
        for (LogoLoaderLayout progress : mProgress) {
            Integer destination = (Integer) progress.getTag();
            if (destination != null) {
                setProgress(destination, progress);
            }
        }
    }

    public BaseRenderView getCurrent() {
        return mView;
    }
}
