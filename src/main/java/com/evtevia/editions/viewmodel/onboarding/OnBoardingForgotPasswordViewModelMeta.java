/*
 * Describes the forgot-password view model's fields as static PropertyField descriptors, each
 * carrying the field name, a getter name, a setter name and the value type.
 * OnBoardingForgotPasswordViewModelBase passes these descriptor objects as keys to getField,
 * updateField and transaction puts, so the same static instance identifies a field everywhere. All
 * twelve are also gathered into one unmodifiable list, which each meta instance hands to its
 * superclass together with the model and its flags.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingForgotPasswordViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingForgotPasswordViewModelBase> {

    /**
     * Unlike the other descriptors, its getter string is getRootComponent, which matches the
     * method name the Base class declares for this field; the rest use the bare field name.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>(
            "rootComponent",
            "getRootComponent",
            "setRootComponent",
            Component.class
    );

    public static final PropertyField<TextFieldComponent> emailTextField = new PropertyField<>(
            "emailTextField",
            "emailTextField",
            "setEmailTextField",
            TextFieldComponent.class
    );

    public static final PropertyField<ButtonComponent> submitButton = new PropertyField<>(
            "submitButton",
            "submitButton",
            "setSubmitButton",
            ButtonComponent.class
    );

    /**
     * Uses Integer.class because a type argument cannot be the primitive int; backgroundViewId()
     * in the Base class unboxes the stored value.
     */
    public static final PropertyField<Integer> backgroundViewId = new PropertyField<>(
            "backgroundViewId",
            "backgroundViewId",
            "setBackgroundViewId",
            Integer.class
    );

    public static final PropertyField<Action> backAction = new PropertyField<>(
            "backAction",
            "backAction",
            "setBackAction",
            Action.class
    );

    public static final PropertyField<Component> emailInputComponent = new PropertyField<>(
            "emailInputComponent",
            "emailInputComponent",
            "setEmailInputComponent",
            Component.class
    );

    public static final PropertyField<Component> confirmationComponent = new PropertyField<>(
            "confirmationComponent",
            "confirmationComponent",
            "setConfirmationComponent",
            Component.class
    );

    public static final PropertyField<LinearComponent> errorContent = new PropertyField<>(
            "errorContent",
            "errorContent",
            "setErrorContent",
            LinearComponent.class
    );

    public static final PropertyField<LabelComponent> errorText = new PropertyField<>(
            "errorText",
            "errorText",
            "setErrorText",
            LabelComponent.class
    );

    public static final PropertyField<Action> hideErrorOnTap = new PropertyField<>(
            "hideErrorOnTap",
            "hideErrorOnTap",
            "setHideErrorOnTap",
            Action.class
    );

    public static final PropertyField<ViewComponent> loadingContent = new PropertyField<>(
            "loadingContent",
            "loadingContent",
            "setLoadingContent",
            ViewComponent.class
    );

    public static final PropertyField<AnimationComponent> loadingAnimation = new PropertyField<>(
            "loadingAnimation",
            "loadingAnimation",
            "setLoadingAnimation",
            AnimationComponent.class
    );

    /**
     * Declared after the twelve descriptors because static initializers run in textual order, and
     * placing it earlier would fill the list with nulls. The unmodifiable wrapper makes add,
     * remove or set throw UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        rootComponent,
        emailTextField,
        submitButton,
        backgroundViewId,
        backAction,
        emailInputComponent,
        confirmationComponent,
        errorContent,
        errorText,
        hideErrorOnTap,
        loadingContent,
        loadingAnimation
    ));

    /**
     * The Base class calls this with readOnly true and ghost false; every instance passes the same
     * static field list.
     */
    public OnBoardingForgotPasswordViewModelMeta(OnBoardingForgotPasswordViewModelBase model, boolean readOnly, boolean ghost) {
        super(model, readOnly, ghost, propertyFields);
    }
}
