/*
 * Wraps a Completable or Single so that a progress dialog shows while it runs and is dismissed
 * when it ends. On subscribe, it asks the ServiceLocator's user notification for a dialog and
 * stores it in mDialog. It also passes a callback that disposes the subscription. Dispose,
 * completion or success, and error all lead to dismissDialog. Both apply overloads share that one
 * mDialog field.
 */
package com.evsanor.pressreader.android.view.rx;

import android.app.Dialog;
import android.content.Context;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

public class RxProgressDialog<U> implements CompletableTransformer, SingleTransformer<U, U> {
    /**
     * Resolved once from resources at construction; the one-argument constructor uses
     * R.string.dlg_processing.
     */
    private final String message;
    private Dialog mDialog;
    private Context mContext;

    public RxProgressDialog(Context context) {
        mContext = context;
        message = context.getString(R.string.dlg_processing);
    }

    public RxProgressDialog(Context context, int resId) {
        mContext = context;
        message = context.getString(resId);
    }

    @Override
    public CompletableSource apply(@NonNull Completable upstream) {
        // observeOn moves the completion and error callbacks below it onto the Android main
        // thread, where the dialog is dismissed.
        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> mDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(
                        mContext, message, dialog -> disposable.dispose()))
                .doOnDispose(this::dismissDialog)
                .doOnComplete(this::dismissDialog)
                .doOnError(throwable -> dismissDialog());
    }

    @Override
    public Single<U> apply(@NonNull Single<U> upstream) {
        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> mDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(
                        mContext, message, dialog -> disposable.dispose()))
                .doOnDispose(this::dismissDialog)
                .doOnSuccess(value -> dismissDialog())
                .doOnError(throwable -> dismissDialog());
    }

    private void dismissDialog() {
        try {
            // Catches any Throwable and only prints it, so a failed dismissal never escapes into
            // the stream's callbacks.
            mDialog.dismiss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
