/*
 * Declares creation methods for the onboarding view models: two sections sharing the
 * OnBoardingSectionViewModel type, forgot-password and login options. Under
 * @ParametersAreNonnullByDefault, email may be null while accountDialogHelper must not be.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.evtevia.kit.viewmodel.account.AccountDialogHelper;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface OnBoardingViewModelFactory {
    OnBoardingSectionViewModel onBoardingConnectionSectionViewModel();
    OnBoardingSectionViewModel onBoardingSubscriptionSectionViewModel();
    OnBoardingForgotPasswordViewModel onBoardingForgotPasswordViewModel(@Nullable String email);
    OnBoardingLoginOptionsViewModel onBoardingLoginOptionsViewModel(AccountDialogHelper accountDialogHelper);
}
