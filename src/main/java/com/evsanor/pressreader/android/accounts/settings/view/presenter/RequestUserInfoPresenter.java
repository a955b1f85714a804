package com.evsanor.pressreader.android.accounts.settings.view.presenter;

import com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts.UserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;

/**
 * The profile asked for after signing in: once it is saved, it is no longer asked for.
 */
public class RequestUserInfoPresenter extends UserInfoPresenter {

    public RequestUserInfoPresenter(Service service, UserInfoView view) {
        super(service, view);
    }

    @Override
    protected void onSaved() {
        ServiceLocator.getInstance().getUserSettings().setRequestUserInfo(false);
        super.onSaved();
    }
}
