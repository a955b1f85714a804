/*
 * View contract giving a Context and accepting saved and dismiss calls.
 */
package com.evsanor.pressreader.android.accounts.settings.view.presenter.contracts;

import android.content.Context;

public interface ChangePasswordView {

    Context getContext();

    void saved();

    void dismiss();

}
