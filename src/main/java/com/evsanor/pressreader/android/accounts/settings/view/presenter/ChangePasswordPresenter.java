/*
 * Sends a password change for one account through AccountManagmentService on an IO thread and
 * reports the result on the main thread. On success it calls view.saved() and records that the
 * change happened; on failure it logs the error and shows its message in a toast. Requests are
 * kept in a CompositeDisposable, which unsubscribe clears.
 */
package com.evsanor.pressreader.android.accounts.settings.view.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.ChangePasswordView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.AccountManagmentService;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Changes the account's password. An empty new password is refused before anything is sent.
 */
public class ChangePasswordPresenter {

    private final ChangePasswordView view;
    private final Service service;
    private final UserInfo userInfo;
    private final CompositeDisposable subscription = new CompositeDisposable();
    /**
     * Set only in the success callback, so it stays false while a request is still in flight or
     * after one fails.
     */
    private boolean passwordChanged;

    public ChangePasswordPresenter(ChangePasswordView view, Service service, UserInfo userInfo) {
        this.view = view;
        this.service = service;
        this.userInfo = userInfo;
    }

    public boolean wasPasswordChanged() {
        return passwordChanged;
    }

    /** Returns false (and tells the user) when the new password is refused before sending. */
    public boolean changePassword(String oldPassword, String newPassword, String confirmation) {
        // Only the new password is checked here; old and new are then passed to the server as they
        // are.
        if (TextUtils.isEmpty(newPassword)) {
            showError(view.getContext().getString(R.string.error_empty_password));
            return false;
        }
        // The server call runs on Schedulers.io(), and both callbacks run on the main thread, so
        // they can touch the view and show toasts.
        subscription.add(AccountManagmentService.changeUserPassword(service, oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Set before view.saved(), so a view that reads wasPasswordChanged() from
                    // inside saved() already sees true.
                    passwordChanged = true;
                    view.saved();
                }, error -> {
                    Timber.e("ChangePasswordPresenter", error);
                    showError(error.getMessage());
                }));
        // True only means the request was sent, not that it succeeded; the outcome arrives later
        // through view.saved() or an error toast.
        return true;
    }

    private void showError(String message) {
        // An error without a message, or a view with no context left, shows nothing; the error has
        // already been logged.
        if (message != null && view.getContext() != null) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void unsubscribe() {
        // clear() disposes pending requests but leaves the composite usable, so changePassword can
        // still be called afterwards.
        subscription.clear();
    }
}
