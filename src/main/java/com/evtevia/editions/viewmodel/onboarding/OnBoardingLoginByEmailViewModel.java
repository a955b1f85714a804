/*
 * Declares the read side of the email login screen's view model: text fields for email and
 * password, a login button, an icon and action that toggle password visibility, and an error area
 * with its text and a tap action that hides it.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface OnBoardingLoginByEmailViewModel extends BaseViewModel {
    TextFieldComponent emailTextField();

    TextFieldComponent passwordTextField();

    ButtonComponent loginButton();

    ImageComponent toggleShowPasswordIcon();

    Action toggleShowPasswordAction();

    LinearComponent errorContent();

    LabelComponent errorText();

    Action hideErrorOnTap();
}
