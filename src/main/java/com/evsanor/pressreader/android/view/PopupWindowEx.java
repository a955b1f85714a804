/*
 * Popup window that survives framework internals failing around scrolling and dismissal. Through
 * reflection it replaces the popup's private scroll listener with a wrapper that forwards a scroll
 * only while the weakly held anchor view still exists. The field lookups run once per class load.
 * If either lookup fails, wrapping does nothing and the popup keeps its own listener.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class PopupWindowEx extends PopupWindow {

    private static Field fieldAnchor;
    private static Field fieldListener;

    static {
        try {
            // If this lookup throws, the second one is never tried and both checks in
            // wrapOnScrollChangedListener see a null field.
            fieldAnchor = PopupWindow.class.getDeclaredField("mAnchor");
            if (fieldAnchor != null) {
                fieldAnchor.setAccessible(true);
            }

            fieldListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            if (fieldListener != null) {
                fieldListener.setAccessible(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public PopupWindowEx(Context context) {
        // Uses the list popup style attribute so this popup looks like a list popup.
        super(context, null, R.attr.listPopupWindowStyle);
        wrapOnScrollChangedListener(this);
    }

    public PopupWindowEx(View contentView, int width, int height, boolean focusable) {
        this(contentView.getContext());

        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);

        wrapOnScrollChangedListener(this);
    }

    /**
     * Any failure while dismissing is printed instead of thrown, so callers can dismiss without
     * guarding.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Public and static so any PopupWindow, not only this subclass, can get the wrapper; it
     * captures the listener present at call time, so it must run after the popup has installed its
     * own.
     */
    public static void wrapOnScrollChangedListener(final PopupWindow popup) {
        try {
            if (fieldAnchor != null && fieldListener != null) {
                final OnScrollChangedListener originalListener = (OnScrollChangedListener)fieldListener.get(popup);
                fieldListener.set(popup, new OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        try {
                            @SuppressWarnings("unchecked")
                            WeakReference<View> anchor = (WeakReference<View>)fieldAnchor.get(popup);

                            // Skips the original listener once the anchor is gone or was never
                            // set, so it does not work on a view that has been collected.
                            if (anchor != null && anchor.get() != null) {
                                originalListener.onScrollChanged();
                            }
                        } catch (Throwable t) {
                            // Errors inside the wrapper are swallowed; the stack trace is printed
                            // only when the application is flagged debuggable.
                            if ((ServiceLocator.getInstance().getContext().getApplicationInfo().flags &
                                    ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                t.printStackTrace();
                            }
                        }
                    }

                });
            }
        } catch (Throwable t) {
            Log.d("PopupWindowEx", "Exception while installing workaround OnScrollChangedListener", t);
        }
    }
}
