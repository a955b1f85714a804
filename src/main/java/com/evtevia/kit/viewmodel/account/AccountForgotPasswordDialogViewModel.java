/*
 * Adds an email text field and the retrieve-account button's tap action to the account dialog
 * contract.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;

@SuppressWarnings({"unused", "ClassReferencesSubclass"})
public interface AccountForgotPasswordDialogViewModel extends AccountDialogViewModel {
    TextFieldComponent getEmailTextField();

    Action getRetrieveAccountButtonOnTap();
}
