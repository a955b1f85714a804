/*
 * A profile-editing screen built on BaseUserInfoView: it supplies the request_user_info layout and
 * the account whose profile is edited. Before setService runs, getService returns null. The
 * UserInfo passed to the constructor is kept unchanged for callers to read back through
 * getInitialInfo.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.model.UserInfo;

/**
 * Edits the profile (email, names, nickname, email choices) of one of the accounts.
 */
public class EditPersonalInfoView extends BaseUserInfoView {

    private final UserInfo initialInfo;
    /**
     * Null until setService is called; once set, it is never null, because setService falls back
     * to the primary account.
     */
    private Service service;

    public EditPersonalInfoView(Context context, UserInfo userInfo) {
        super(context);
        this.initialInfo = userInfo;
    }

    /** The account by id; -1 (or an unknown id) means the primary account. */
    public void setService(long serviceId) {
        // The -1 value skips the lookup. An id that getById does not find also yields null, so
        // both cases end up on the primary service.
        Service byId = serviceId != -1L ? ServiceLocator.getInstance().getServiceManager().getById(serviceId) : null;
        service = byId != null ? byId : ServiceLocator.getInstance().getServiceManager().getPrimaryService();
    }

    @Override
    protected Service getService() {
        return service;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.request_user_info;
    }

    public Listener getListener() {
        return mListener;
    }

    public UserInfo getInitialInfo() {
        return initialInfo;
    }
}
