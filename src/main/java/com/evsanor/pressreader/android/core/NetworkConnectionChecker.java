/*
 * Checks connectivity and, when it is missing, shows a dialog letting the user retry or give up.
 * check() reports success through ok(), while onCheckFailed() shows the dialog. The dialog either
 * loops back into check() or ends through cancel(). The context, the optional message and the
 * displayed-dialog callback come from BaseChecker.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class NetworkConnectionChecker extends BaseChecker {

    public NetworkConnectionChecker(Context context) {
        super(context);
    }

    @Override
    public void check() {
        // A configured offline mode also counts as unavailable here, so this path fails even when
        // a network is up.
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            onCheckFailed();
        } else {
            ok();
        }
    }

    public void onCheckFailed() {
        // In SDK simplified mode no dialog is shown and neither ok() nor cancel() is called, so
        // the check ends without a result.
        if (ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSdkSimplifiedMode()) {
            return;
        }

        // Shared flag for the three handlers below. The first handler to run sets it, so later
        // callbacks from the same dialog do nothing, and check() or cancel() runs at most once per
        // dialog.
        final NDWrapper<Boolean> locker = new NDWrapper<>(Boolean.FALSE);
        new AlertDialog.Builder(mContext).setMessage(mNegativeResultMessage == null ? mContext.getString(R.string.error_connection) : mNegativeResultMessage).setCancelable(true)
                .setOnCancelListener((dlg) -> {
                    if (locker.value) return;
                    locker.value = true;
                    dlg.dismiss();
                    cancel();
                })
                .setPositiveButton(mContext.getString(R.string.btn_retry), (dlg, i) -> {
                    if (locker.value) return;
                    locker.value = true;
                    dlg.dismiss();
                    // Retry reruns the whole check, which may show a new dialog if the network is
                    // still down.
                    check();
                }).setNegativeButton(mContext.getString(R.string.btn_cancel), (dlg, i) -> {
            if (locker.value) return;
            locker.value = true;
            dlg.dismiss();
            cancel();
        }).show();

        // Runs right after show(), before the user has answered.
        if (mOnDialogDisplayed != null) {
            mOnDialogDisplayed.onDialogDisplayed();
        }
    }
}
