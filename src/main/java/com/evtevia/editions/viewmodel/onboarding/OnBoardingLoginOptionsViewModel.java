/*
 * Contract for a login-options screen view model extending BaseViewModel: a nested view model for
 * the email form, four login-related actions, three buttons and a root component.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface OnBoardingLoginOptionsViewModel extends BaseViewModel {
    /**
     * Typed only as ViewModel, so callers need a cast to reach the email form's fields.
     */
    ViewModel loginByEmailViewModel();

    Action facebookLoginAction();

    Action appleLoginAction();

    Action googleLoginAction();

    Action forgotPasswordAction();

    ButtonComponent skipButton();

    ButtonComponent privacyPolicyButton();

    ButtonComponent termsAndConditionsButton();

    Component getRootComponent();
}
