/*
 * Declares the read side of the subscription actions view model, a retry button component and a
 * logout action, on top of BaseViewModel.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

interface OnBoardingSubscriptionActionsViewModel extends BaseViewModel {
    ButtonComponent retryButton();
    Action logoutAction();
}
