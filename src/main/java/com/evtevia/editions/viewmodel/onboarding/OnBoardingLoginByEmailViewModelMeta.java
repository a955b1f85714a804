/*
 * Declares the typed PropertyField keys, one per field of OnBoardingLoginByEmailViewModelBase, and
 * hands them as a fixed list to SCRATCHBaseModelMeta. The base class uses these static keys for
 * every getField, updateField and transaction put, and builds one instance of this class per view
 * model in its _meta field.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingLoginByEmailViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingLoginByEmailViewModelBase> {
    /**
     * Each key holds the field name twice, the name of the matching setter in
     * OnBoardingLoginByEmailViewModelBase, and the value class; the compiler does not check that
     * setter string, so renaming setEmailTextField without updating it here leaves the two out of
     * step.
     */
    public static final PropertyField<TextFieldComponent> emailTextField = new PropertyField<>("emailTextField", "emailTextField", "setEmailTextField", TextFieldComponent.class);
    public static final PropertyField<TextFieldComponent> passwordTextField = new PropertyField<>("passwordTextField", "passwordTextField", "setPasswordTextField", TextFieldComponent.class);
    public static final PropertyField<Action> toggleShowPasswordAction = new PropertyField<>("toggleShowPasswordAction", "toggleShowPasswordAction", "setToggleShowPasswordAction", Action.class);
    public static final PropertyField<ImageComponent> toggleShowPasswordIcon = new PropertyField<>("toggleShowPasswordIcon", "toggleShowPasswordIcon", "setToggleShowPasswordIcon", ImageComponent.class);
    public static final PropertyField<ButtonComponent> loginButton = new PropertyField<>("loginButton", "loginButton", "setLoginButton", ButtonComponent.class);
    public static final PropertyField<LinearComponent> errorContent = new PropertyField<>("errorContent", "errorContent", "setErrorContent", LinearComponent.class);
    public static final PropertyField<LabelComponent> errorText = new PropertyField<>("errorText", "errorText", "setErrorText", LabelComponent.class);
    public static final PropertyField<Action> hideErrorOnTap = new PropertyField<>("hideErrorOnTap", "hideErrorOnTap", "setHideErrorOnTap", Action.class);

    /**
     * Unmodifiable, so the field set cannot change at run time; a new key must be added both as a
     * constant above and to this list for it to reach the superclass.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(emailTextField,
                    passwordTextField,
                    toggleShowPasswordAction,
                    toggleShowPasswordIcon,
                    loginButton,
                    errorContent,
                    errorText,
                    hideErrorOnTap
            )
    );

    /**
     * Only forwards to the superclass together with propertyFields; the base class calls it with
     * true and false for the two flags.
     */
    @SuppressWarnings("unused")
    public OnBoardingLoginByEmailViewModelMeta(OnBoardingLoginByEmailViewModelBase baseInstance, boolean isNullFirstEnabled, boolean isListFailViewModelEnabled) {
        super(baseInstance, isNullFirstEnabled, isListFailViewModelEnabled, propertyFields);
    }
}
