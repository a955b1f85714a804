/*
 * Runs a sign-in through an external login provider when performed, then records the provider as
 * the login type and closes onboarding, or shows an error dialog. perform drops any earlier
 * attempt's subscription, registers a fresh subscription manager with the parent one, and
 * subscribes to the account service's first non-pending result. A nested mapper replaces a failed
 * result's first error with one that keeps the same code but carries a localized message chosen by
 * that code and the provider. The mapper logs that message to telemetry before loginResult shows
 * it.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.circumflex.LocalizedStringSource;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.editions.navigation.OnBoardingNavigationListener;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.account.LoginProvider;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;

@FieldsAndParametersAreNonnullByDefault
public class OnBoardingLoginByProviderAction implements Action {
  private static final String TAG = "OnBoardingLoginByProviderAction";

  /**
   * Replaced on each perform; the initial standalone manager only gives the first cancel something
   * to act on.
   */
  private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

  private final LoginProvider providerType;
  private final MessageService messageService;
  private final StringService stringService;
  private final AccountService accountService;
  private final SCRATCHKeyValueStorage keyValueStorage;
  private final SCRATCHSubscriptionManager parentSubscriptionManager;
  private final OnBoardingNavigationListener navigationListener;

  public OnBoardingLoginByProviderAction(
      LoginProvider providerType,
      OnBoardingNavigationListener navigationListener,
      MessageService messageService,
      StringService stringService,
      AccountService accountService,
      SCRATCHKeyValueStorage keyValueStorage,
      SCRATCHSubscriptionManager parentSubscriptionManager) {
    this.providerType = providerType;
    this.messageService = messageService;
    this.stringService = stringService;
    this.accountService = accountService;
    this.keyValueStorage = keyValueStorage;
    this.parentSubscriptionManager = parentSubscriptionManager;
    this.navigationListener = navigationListener;
  }

  @Override
  public void perform() {
    // Cancelling the previous manager drops an earlier attempt's result, and adding the new one to
    // the parent ties this attempt to the parent's lifetime.
    subscriptionManager.cancel();
    subscriptionManager = parentSubscriptionManager.add(new SCRATCHSubscriptionManager());
    accountService.providerLogin(providerType)
        .filter(SCRATCHFilters.isNotPending())
        .first()
        .map(new ErrorMapper(stringService, providerType))
        .subscribe(subscriptionManager, this, (data, action) -> action.loginResult(data));
  }

  private void loginResult(SCRATCHStateData<String> data) {
    if (data.hasErrors()) {
      // The dialog shows the first error, whose message ErrorMapper has already localized.
      messageService.showMessageDialog(stringService.source().get(LocalizedString.ON_BOARDING_LOGIN_BY_PROVIDER_ERROR_TITLE), data.getErrors().get(0).getMessage());
    } else {
      // The provider's toString value is stored under the same loginType key the email login uses.
      keyValueStorage.putString("loginType", providerType.toString());
      navigationListener.closeOnBoardingView();
    }
  }

  @FieldsAndParametersAreNonnullByDefault
  private static class ErrorMapper implements SCRATCHFunction<SCRATCHStateData<String>, SCRATCHStateData<String>> {
    private final StringService stringService;
    private final LoginProvider providerType;

    ErrorMapper(StringService stringService, LoginProvider providerType) {
      this.stringService = stringService;
      this.providerType = providerType;
    }

    @Override
    public SCRATCHStateData<String> apply(SCRATCHStateData<String> data) {
      // Successful results pass through unchanged.
      if (!data.hasErrors()) {
        return data;
      }

      final SCRATCHOperationError e = SCRATCHCollectionUtils.first(data.getErrors());
      // Only the first error is kept; its code is preserved and its message replaced, and the
      // result carries no data.
      return SCRATCHStateData.createWithError(new SCRATCHError(e.getCode(), mapErrorMessage(e)), null);
    }

    private String mapErrorMessage(SCRATCHOperationError e) {
      final LocalizedStringSource source = stringService.source();
      final String message;

      switch (e.getCode()) {
        case OnBoardingLoginByProviderErrors.ACCOUNT_UNAVAILABLE:
          // A missing account gets a provider-specific message and is logged as plain telemetry.
          message = source.get(getMissingAccountErrorKeyForProvider());
          TelemetryServiceDelegate.log(TAG, message);
          break;
        case OnBoardingLoginByProviderErrors.LOGIN_BY_PROVIDER_UNAVAILABLE:
          // The error's own message is taken as the name of a localized string, formatted with the
          // provider's enum name as its argument.
          message = source.get(LocalizedString.valueOf(e.getMessage()), providerType.name());
          TelemetryServiceDelegate.log(TAG, message);
          break;
        case OnBoardingLoginByProviderErrors.GENERIC:
        default:
          message = source.get(LocalizedString.AUTHENTICATION_GENERIC_ERROR);
          // Any code not matched above, including GENERIC, gets the generic message and is logged
          // as a non-fatal error with code and raw message, for example "6000 : reason".
          TelemetryServiceDelegate.logNonFatalError(TAG, e.getCode() + " : " + e.getMessage());
          break;
      }

      return message;
    }

    private LocalizedString getMissingAccountErrorKeyForProvider() {
      switch (providerType) {
        case FACEBOOK:
          return LocalizedString.AUTHENTICATION_MISSING_FACEBOOK_ACCOUNT_ERROR;
        case APPLE:
          return LocalizedString.AUTHENTICATION_MISSING_APPLE_ACCOUNT_ERROR;
        case GOOGLE:
          return LocalizedString.AUTHENTICATION_MISSING_GOOGLE_ACCOUNT_ERROR;
        // Providers without a dedicated missing-account string fall back to the generic
        // authentication error.
        default:
          return LocalizedString.AUTHENTICATION_GENERIC_ERROR;
      }
    }
  }
}
