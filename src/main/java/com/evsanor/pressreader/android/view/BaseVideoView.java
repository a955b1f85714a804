/*
 * Abstract coordinator layout that video players build on. Subclasses implement playing,
 * positioning over a rectangle, full-screen reporting and stopping. Every constructor applies
 * fitsSystemWindows from a boolean resource.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.newspaperview.R;

public abstract class BaseVideoView extends CoordinatorLayout {
    
    public interface OnCancelListener {
        public void onCancel();
    }
    
    /**
     * State for subclasses, which must maintain it themselves; this class only exposes mIsAttached
     * through isAttached.
     */
    protected boolean mIsAttached, mFullScreen, mForceFullScreen;
    protected OnCancelListener mOnCancelListener;

    public BaseVideoView(Context context) {
        super(context);
        setFitsSystemWindowsIfNeeded();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindowsIfNeeded();
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFitsSystemWindowsIfNeeded();
    }

    private void setFitsSystemWindowsIfNeeded() {
        // When the resource is false nothing is changed, so the XML or default fitsSystemWindows
        // value stays in effect.
        boolean fitsSystemWindows = getContext().getResources().getBoolean(R.bool.newspaper_view_fits_system_windows);
        if (fitsSystemWindows) {
            setFitsSystemWindows(true);
        }
    }

    public boolean isAttached() {
        return mIsAttached;
    }
    
    public abstract void playVideo(String videoSrc);
    
    public abstract void adjustPosition(RectF rect);
    
    public abstract boolean isFullScreen();
    
    public abstract void stopVideo(ViewGroup videoContainer);
}
