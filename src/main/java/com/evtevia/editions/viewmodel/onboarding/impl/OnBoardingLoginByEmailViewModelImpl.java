/*
 * Signs a user in with email and password, then records the login type and closes onboarding. The
 * constructor builds the fields and actions in one transaction: the email field's return key moves
 * focus to the password field, while the password field's return key and the login button share
 * one login action. login reads both fields, waits for the first non-pending result from the
 * account service and passes it to loginResult. loginResult either shows errors through the
 * account dialog helper or stores the login type and notifies the navigation listener. A toggle
 * switches the password between hidden and visible input along with its icon.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldInputType;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.evtevia.editions.navigation.OnBoardingNavigationListener;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginByEmailViewModelBase;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;

@FieldsAndParametersAreNonnullByDefault
class OnBoardingLoginByEmailViewModelImpl extends OnBoardingLoginByEmailViewModelBase {
  /**
   * Value stored under the loginType key after a successful email login.
   */
  private static final String LOGIN_TYPE = "EMAIL_PASSWORD";

  /**
   * Starts with the show icon, matching the password field's initial hidden input type;
   * toggleShowPassword keeps the two in step.
   */
  private final ImageComponentBase toggleShowPasswordIcon = ImageComponentImpl.builder().imageResource(ImageResources.PASSWORD_SHOW_ICON).build();
  private final AccountService accountService;
  private final OnBoardingNavigationListener navigationListener;
  private final AccountDialogHelper accountDialogHelper;
  private final SCRATCHKeyValueStorage keyValueStorage;
  /**
   * Kept as a field so toggleShowPassword can change its input type directly.
   */
  private final TextFieldComponentImpl passwordTextField;

  OnBoardingLoginByEmailViewModelImpl(
      AccountService accountService,
      OnBoardingNavigationListener navigationListener,
      AccountDialogHelper accountDialogHelper,
      SCRATCHKeyValueStorage keyValueStorage
  ) {
    this.accountService = accountService;
    this.navigationListener = navigationListener;
    this.accountDialogHelper = accountDialogHelper;
    this.keyValueStorage = keyValueStorage;

    final ActionWithWeakParent loginAction = new ActionWithWeakParent<OnBoardingLoginByEmailViewModelImpl>(this) {
      @Override
      protected void perform(OnBoardingLoginByEmailViewModelImpl impl) {
        impl.login();
      }
    };

    // Created before the transaction because the same instance is both registered as the password
    // field and stored for toggling.
    passwordTextField = createPasswordTextField(loginAction);

    startTransaction().emailTextField(createEmailTextField()).
        passwordTextField(passwordTextField).
        toggleShowPasswordIcon(toggleShowPasswordIcon).
        toggleShowPasswordAction(
            new ActionWithWeakParent<OnBoardingLoginByEmailViewModelImpl>(this) {
              @Override
              protected void perform(OnBoardingLoginByEmailViewModelImpl impl) {
                impl.toggleShowPassword();
              }
            }).
        loginButton(ButtonComponentImpl.builder().onTap(loginAction).build()).
        errorContent(accountDialogHelper.getErrorContent()).
        errorText(accountDialogHelper.getErrorText()).
        hideErrorOnTap(accountDialogHelper.hideErrorAction()).
        apply();
  }

  private TextFieldComponent createEmailTextField() {
    TextFieldComponentImpl textField = accountDialogHelper.createTextField();
    textField.setReturnKeyTapped(
        new ActionWithWeakParent<OnBoardingLoginByEmailViewModelImpl>(this) {
          @Override
          protected void perform(OnBoardingLoginByEmailViewModelImpl impl) {
            // Moves focus to the password field rather than submitting, so a return on the email
            // field continues the entry.
            impl.accountDialogHelper.gainTextFieldFocus(impl.passwordTextField());
          }
        });

    return textField;
  }

  private TextFieldComponentImpl createPasswordTextField(Action loginAction) {
    TextFieldComponentImpl textFieldComponent = accountDialogHelper.createTextField();
    textFieldComponent.setInputType(TextFieldInputType.PASSWORD);
    textFieldComponent.setReturnKeyTapped(loginAction);
    return textFieldComponent;
  }

  private void login() {
    setIsWaiting(true);

    accountService.login(emailTextField().getText(), passwordTextField().getText())
        .filter(SCRATCHFilters.isNotPending())
        .first()
        .subscribe(subscriptionManager(), this, (data, impl) -> impl.loginResult(data));
  }

  private void loginResult(SCRATCHStateData<String> data) {
    setIsWaiting(false);
    // On success the login type is saved before the onboarding view is closed.
    if (data.hasErrors()) {
      accountDialogHelper.updateErrorContentIsHidden(false, data.getErrors());
    } else {
      keyValueStorage.putString("loginType", LOGIN_TYPE);
      navigationListener.closeOnBoardingView();
    }
  }

  private void setIsWaiting(boolean isWaiting) {
    accountDialogHelper.updateLoadingContentIsHidden(!isWaiting);
    // While waiting, loading content shows and the login button is disabled.
    loginButton().updateField(ButtonComponentMeta.isEnabled, !isWaiting);
  }

  private void toggleShowPassword() {
    // Any input type other than PASSWORD is treated as visible and switched back to hidden.
    if (passwordTextField.getInputType() == TextFieldInputType.PASSWORD) {
      passwordTextField.setInputType(TextFieldInputType.PASSWORD_VISIBLE);
      toggleShowPasswordIcon.setImageResource(ImageResources.PASSWORD_HIDE_ICON);
    } else {
      passwordTextField.setInputType(TextFieldInputType.PASSWORD);
      toggleShowPasswordIcon.setImageResource(ImageResources.PASSWORD_SHOW_ICON);
    }
  }
}
