/*
 * Base for a translucent full-screen dialog that shows tips over an activity. Subclasses fill a
 * list of tip setting keys in prepareTips and set up the layout for them in configureTips;
 * showDelayed runs both on every call, checks canShowTips, and then shows or dismisses the dialog.
 * A dismissal while tips are allowed passes the current keys to the user settings' setShowTips
 * with true. A positive delay schedules the same method on the shared handler, and clean removes
 * that pending call.
 */
package com.evsanor.pressreader.android.tooltips;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.evsanor.pressreader.android.NavigationBarActivity;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public abstract class ToolTipsDialog {

    private final Activity mActivity;
    /**
     * Reused across calls: it is cleared and refilled in showDelayed and read by the dismiss
     * listener, which therefore sees the most recently prepared keys.
     */
    private final List<String> mTipsSettings = new ArrayList<>();

    private Dialog mDialog;
    private View mLayout;

    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            showDelayed(0);
        }
    };

    public ToolTipsDialog(Activity context, View layout) {
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mActivity = context;
        mLayout = layout;
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOwnerActivity(context);
        // Clears FLAG_FULLSCREEN even though the theme is a fullscreen one, so the status bar is
        // not hidden.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A tap anywhere on the layout goes to onClickView, which dismisses by default and can be
        // overridden.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView();
            }
        });
    }

    public View getView() {
        return mLayout;
    }

    protected void onClickView() {
        mDialog.dismiss();
    }

    @Deprecated
    public boolean getIsDrawerShown() {
        return false;
    }

    public void showDelayed(long milisecond) {
        final Handler handler = HandlerHolder.getHandler();
        // Dropping any pending call first keeps at most one delayed show queued.
        handler.removeCallbacks(mTipsRunnable);

        if (mActivity.isFinishing()) {
            return;
        }

        mTipsSettings.clear();
        prepareTips(mTipsSettings);

        if (!mTipsSettings.isEmpty()) {
            configureTips(mLayout, mTipsSettings);
            mLayout.requestLayout();
        }

        if (!canShowTips()) {
            // Removing the listener before dismissing keeps a suppressed dialog from passing its
            // keys to setShowTips.
            mDialog.setOnDismissListener(null);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            return;
        } else {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ServiceLocator.getInstance().getUserSettings().setShowTips(mTipsSettings, true);
                }
            });
        }

        // A positive delay re-runs this method later with no delay, which then shows the dialog
        if (milisecond > 0) {
            handler.postDelayed(mTipsRunnable, milisecond);
        }

        if ((!mTipsSettings.isEmpty())) {
            // With a positive delay the layout is configured now, but showing waits for the posted
            // zero-delay call.
            if (!(mDialog.isShowing()) && milisecond == 0) {
                mDialog.show();
            }
        } else {
            // With no tips, a visible dialog is closed, which fires the listener with the empty
            // list.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public void clean() {
        HandlerHolder.getHandler().removeCallbacks(mTipsRunnable);
    }

    public boolean canShowTips() {
        if (mActivity.isFinishing()) {
            return false;
        }

        if (mActivity instanceof NavigationBarActivity) {
            NavigationBarActivity navigationBarActivity = (NavigationBarActivity) mActivity;
            // Inside a NavigationBarActivity the result is whatever isPopupVisible returns; any
            // other activity may show tips unless it is finishing.
            return navigationBarActivity.isPopupVisible();
        } else {
            return true;
        }
    }

    protected abstract void configureTips(View layout, List<String> tipsSettings);

    protected abstract void prepareTips(List<String> tipsSettings);

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Passing false detaches the listener, so this dismissal does not reach setShowTips; dismiss()
     * keeps the listener.
     */
    public void dismiss(boolean keepOnDismissListener) {
        if (!keepOnDismissListener) {
            mDialog.setOnDismissListener(null);
        }
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

}
