/*
 * Declares read-only accessors for a login dialog: email and password fields, an account switch,
 * and tap actions for login, forgot password and retrieving an account or purchases. These add to
 * the accessors AccountDialogViewModel already declares.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;

public interface AccountLoginDialogViewModel extends AccountDialogViewModel {

    TextFieldComponent getEmailTextField();

    TextFieldComponent getPasswordTextField();

    Action getLoginButtonOnTap();

    Action getForgotPasswordButtonOnTap();

    SwitchComponent getAccountSwitchComponent();

    Action getRetrieveAccountButtonOnTap();

    Action getRetrievePurchasesButtonOnTap();

    String getRetrievePurchasesButtonSubtitle();

}
