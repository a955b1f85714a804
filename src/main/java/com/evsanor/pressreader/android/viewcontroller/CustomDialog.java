/*
 * A dialog window whose back key handling can be replaced by the owner.
 */
package com.evsanor.pressreader.android.viewcontroller;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The window of a DialogViewController. Back goes to the listener when one is set.
 */
public class CustomDialog extends Dialog {

    public interface Listener {
        void onBackPressed();
    }

    @Nullable
    private Listener listener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Null restores Dialog's default back handling, which cancels the dialog when it is
     * cancelable.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPressed();
        } else {
            // Reached only when no listener is set.
            super.onBackPressed();
        }
    }
}
