/*
 * Shows a forgot-password screen that sends a reset request for an entered email and then swaps
 * the input area for a confirmation. The constructor builds every component in one transaction,
 * with the email field prefilled and both the submit button and the field's return key wired to
 * submit. submit marks the screen as waiting and calls the account service. submitResult then
 * clears waiting and either shows the service's errors through the account dialog helper or hides
 * the input and reveals the confirmation. load creates the root layout that componentField
 * exposes.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingForgotPasswordViewModelBase;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingForgotPasswordViewModelMeta;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class OnBoardingForgotPasswordViewModelImpl extends OnBoardingForgotPasswordViewModelBase implements RootComponent {
  private final AccountService accountService;
  private final KITLayoutFactory layoutFactory;
  /**
   * Owned here and given its listener through setNavigationListener; the back action calls back on
   * it.
   */
  private final NavigationDelegate navigationDelegate = new NavigationDelegate();
  /**
   * Supplies the text field plus the error and loading components, and toggles their visibility.
   */
  private final AccountDialogHelper accountDialogHelper = new AccountDialogHelper();

  public OnBoardingForgotPasswordViewModelImpl(AccountService accountService, KITLayoutFactory layoutFactory, @Nullable String email) {
    this.accountService = accountService;
    this.layoutFactory = layoutFactory;

    // One action is shared by the submit button and the email field's return key, so both paths
    // run submit.
    ActionWithWeakParent submitAction = new ActionWithWeakParent<OnBoardingForgotPasswordViewModelImpl>(this) {
      @Override
      protected void perform(OnBoardingForgotPasswordViewModelImpl impl) {  impl.submit();  }
    };

    startTransaction()
        .emailTextField(createEmailTextField(email, submitAction))
        .submitButton(ButtonComponentImpl.builder().onTap(submitAction).build())
        .backAction(new ActionWithWeakParent<OnBoardingForgotPasswordViewModelImpl>(this) {
          @Override
          protected void perform(OnBoardingForgotPasswordViewModelImpl impl) {  impl.navigationDelegate.back();  }
        })
        .emailInputComponent(LinearComponentImpl.builder()
            .direction(LinearComponent.Direction.VERTICAL)
            .build())
        .confirmationComponent(LinearComponentImpl.builder()
            .direction(LinearComponent.Direction.VERTICAL)
            .isHidden(true)
            .build())
        .errorContent(accountDialogHelper.getErrorContent())
        .errorText(accountDialogHelper.getErrorText())
        .hideErrorOnTap(accountDialogHelper.hideErrorAction())
        .loadingContent(accountDialogHelper.getLoadingContent())
        .loadingAnimation(accountDialogHelper.getLoadingAnimation())
        .apply();
  }

  private void submit() {
    // Shows loading and disables the submit button until submitResult clears waiting.
    setIsWaiting(true);

    accountService
        .forgotPassword(emailTextField().getText())
        .subscribe(subscriptionManager(), this, (data, impl) -> impl.submitResult(data));
  }

  private void submitResult(SCRATCHStateData<Void> data) {
    setIsWaiting(false);
    // On error the error content is shown with the service's errors; on success the email input is
    // hidden and the confirmation shown, with no navigation.
    if (data.hasErrors()) {
      accountDialogHelper.updateErrorContentIsHidden(false, data.getErrors());
    } else {
      emailInputComponent().updateField(ViewComponentMeta.isHidden, true);
      confirmationComponent().updateField(ViewComponentMeta.isHidden, false);
    }
  }

  private TextFieldComponent createEmailTextField(@Nullable String email, Action emailAction) {
    TextFieldComponentImpl textFieldComponent = accountDialogHelper.createTextField();
    // The email may be null; it is passed to setText as is.
    textFieldComponent.setText(email);
    textFieldComponent.setReturnKeyTapped(emailAction);
    return textFieldComponent;
  }

  @Override
  public PropertyField<Component> componentField() {
    return OnBoardingForgotPasswordViewModelMeta.rootComponent;
  }

  @Override
  public void setNavigationListener(@Nullable NavigationListener listener) {
    navigationDelegate.setNavigationListener(listener);
  }

  @Override
  public void load() {
    // Builds the layout named on_boarding_forgot_password bound to this view model and stores it
    // as the root component returned through componentField.
    setRootComponent(layoutFactory.createRootComponent("on_boarding_forgot_password", this));
  }
  private void setIsWaiting(boolean isWaiting) {
    // Loading content is visible and the button disabled exactly while waiting.
    accountDialogHelper.updateLoadingContentIsHidden(!isWaiting);
    submitButton().updateField(ButtonComponentMeta.isEnabled, !isWaiting);
  }

}
