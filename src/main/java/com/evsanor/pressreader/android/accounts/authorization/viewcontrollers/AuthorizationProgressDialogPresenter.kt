/*
 * Adapts the device authorization checker's progress-dialog hooks to the authorization view
 * controller, forwarding show and hide calls to its progress dialog methods.
 */
package com.evsanor.pressreader.android.accounts.authorization.viewcontrollers

import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker

class AuthorizationProgressDialogPresenter(private val controller: AuthorizationViewController) :
    DeviceAuthorizationChecker.ProgressDialogPresenter {


    override fun show() {
        controller.showProgressDialog(null)
    }

    override fun hide() {
        controller.hideProgressDialog()
    }
}
