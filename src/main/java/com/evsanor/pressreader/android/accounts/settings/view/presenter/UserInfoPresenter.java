/*
 * Loads an account's profile into a UserInfoView and saves edits to it. userInfo holds the last
 * known profile, taken from the service's cache or the server, and saveUserInfo uses it as the
 * "before" state. After a save, the profile is fetched again, stored, and onSaved runs; subclasses
 * extend onSaved, as RequestUserInfoPresenter does. Each call is tracked in the subscription,
 * which unsubscribe disposes and subscribe replaces.
 */
package com.evsanor.pressreader.android.accounts.settings.view.presenter;

import android.widget.Toast;

import com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.UserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.AccountManagmentService;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the account's profile into the view and saves the edited one (only what changed is sent).
 */
public class UserInfoPresenter {

    protected final Service service;
    protected final UserInfoView view;
    /**
     * Not final because a disposed CompositeDisposable disposes anything added to it later, so
     * subscribe swaps in a new one.
     */
    protected CompositeDisposable subscription = new CompositeDisposable();
    protected UserInfo userInfo;

    public UserInfoPresenter(Service service, UserInfoView view) {
        this.service = service;
        this.view = view;
    }

    public void subscribe() {
        // Call subscribe after unsubscribe and before new requests; otherwise they would be
        // cancelled at once.
        if (subscription.isDisposed()) {
            subscription = new CompositeDisposable();
        }
    }

    public void unsubscribe() {
        subscription.dispose();
    }

    /** Shows the stored profile, or (when forced or none is stored) loads it from the server. */
    public void requestUserInfo(boolean force) {
        if (service == null) return;
        // With force false and a cached profile, no network call is made and the progress dialog
        // is never shown.
        if (!force && service.getUserInfo() != null) {
            userInfo = service.getUserInfo();
            view.provideInfo(userInfo);
            return;
        }
        // Each branch of the request dismisses the dialog, so it is closed on success and on error
        // alike.
        view.showProgressDialog();
        subscription.add(AccountManagmentService.getCurrentProfile(service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    view.dismissProgressDialog();
                    userInfo = info;
                    view.provideInfo(info);
                }, error -> {
                    view.dismissProgressDialog();
                    onError(error);
                }));
    }

    public void saveUserInfo(UserInfo newInfo) {
        if (service == null) return;
        view.showProgressDialog();
        // The stored userInfo (the profile before editing) and newInfo are both passed, so the
        // service can compare them. The profile is then fetched again, so userInfo matches what
        // the server holds rather than the edited copy.
        subscription.add(AccountManagmentService.saveCurrentProfile(service, userInfo, newInfo)
                .andThen(AccountManagmentService.getCurrentProfile(service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    view.dismissProgressDialog();
                    userInfo = info;
                    // onSaved runs only after both the save and the re-fetch succeed. An error in
                    // either step goes to onError instead.
                    onSaved();
                }, error -> {
                    view.dismissProgressDialog();
                    onError(error);
                }));
    }

    /**
     * Hook for subclasses; an override should call super to keep view.saved() firing.
     */
    protected void onSaved() {
        view.saved();
    }

    protected void onError(Throwable error) {
        Timber.e("UserInfoPresenter", error);
        if (view.getContext() != null && error.getMessage() != null) {
            Toast.makeText(view.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
