/*
 * Declares the read side of the forgot-password screen's view model: getters for the root layout,
 * the email entry view, a confirmation view, an error area and a loading view, plus back and
 * hide-error actions, each returning what its field currently holds.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface OnBoardingForgotPasswordViewModel extends BaseViewModel {
    Component getRootComponent();

    TextFieldComponent emailTextField();

    ButtonComponent submitButton();

    /**
     * Unlike the other getters, this returns a plain int view identifier rather than a component
     * or action.
     */
    int backgroundViewId();

    Action backAction();

    Component emailInputComponent();

    Component confirmationComponent();

    LinearComponent errorContent();

    LabelComponent errorText();

    Action hideErrorOnTap();

    ViewComponent loadingContent();

    AnimationComponent loadingAnimation();
}
