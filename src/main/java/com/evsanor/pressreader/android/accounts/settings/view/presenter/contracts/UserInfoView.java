/*
 * View contract that supplies a Context, takes a UserInfo to show, and accepts saved, dismiss and
 * progress-dialog show and hide calls.
 */
package com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

public interface UserInfoView {

    Context getContext();

    void provideInfo(UserInfo userInfo);

    void saved();

    void dismiss();

    void showProgressDialog();

    void dismissProgressDialog();
}
