/*
 * Describes every property of the login dialog view model as a PropertyField that pairs a property
 * name with its getter name, setter name and value type. All 24 descriptors are collected into
 * propertyFields, and the constructor hands that fixed list to SCRATCHBaseModelMeta together with
 * the target object and two flags. The implementation class reuses the rootComponent descriptor as
 * its componentField, so the root layout stored by load is found through it.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The type parameter ties this meta to AccountLoginDialogViewModelBase, which is the object type
 * the constructor accepts.
 */
public class AccountLoginDialogViewModelMeta extends SCRATCHBaseModelMeta<AccountLoginDialogViewModelBase> {
    /**
     * The second and third strings name the getter and setter. They are plain strings, so renaming
     * an accessor without editing them leaves the descriptor pointing at the old name with no
     * compile error.
     */
    public static final PropertyField<TextFieldComponent> emailTextField = new PropertyField<>("emailTextField", "getEmailTextField", "setEmailTextField", TextFieldComponent.class);
    public static final PropertyField<TextFieldComponent> passwordTextField = new PropertyField<>("passwordTextField", "getPasswordTextField", "setPasswordTextField", TextFieldComponent.class);
    public static final PropertyField<Action> forgotPasswordButtonOnTap = new PropertyField<>("forgotPasswordButtonOnTap", "getForgotPasswordButtonOnTap", "setForgotPasswordButtonOnTap", Action.class);
    public static final PropertyField<Action> loginButtonOnTap = new PropertyField<>("loginButtonOnTap", "getLoginButtonOnTap", "setLoginButtonOnTap", Action.class);
    public static final PropertyField<Action> retrieveAccountButtonOnTap = new PropertyField<>("retrieveAccountButtonOnTap", "getRetrieveAccountButtonOnTap", "setRetrieveAccountButtonOnTap", Action.class);
    public static final PropertyField<Action> retrievePurchasesButtonOnTap = new PropertyField<>("retrievePurchasesButtonOnTap", "getRetrievePurchasesButtonOnTap", "setRetrievePurchasesButtonOnTap", Action.class);
    public static final PropertyField<String> retrievePurchasesButtonSubtitle = new PropertyField<>("retrievePurchasesButtonSubtitle", "getRetrievePurchasesButtonSubtitle", "setRetrievePurchasesButtonSubtitle", String.class);
    /**
     * Typed as the SwitchComponent interface; the implementation supplies a SwitchComponentBase
     * whose callback updates the legal-acceptance flag.
     */
    public static final PropertyField<SwitchComponent> accountSwitchComponent = new PropertyField<>("accountSwitchComponent", "getAccountSwitchComponent", "setAccountSwitchComponent", SwitchComponent.class);
    /**
     * The implementation's componentField returns this descriptor, and its load method fills the
     * property through setRootComponent.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * Holds a boxed Integer; the implementation sets it from the helper's view id.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<ViewComponent> loadingContent = new PropertyField<>("loadingContent", "getLoadingContent", "setLoadingContent", ViewComponent.class);
    public static final PropertyField<AnimationComponent> loadingAnimation = new PropertyField<>("loadingAnimation", "getLoadingAnimation", "setLoadingAnimation", AnimationComponent.class);
    public static final PropertyField<LinearComponent> errorContent = new PropertyField<>("errorContent", "getErrorContent", "setErrorContent", LinearComponent.class);
    public static final PropertyField<LabelComponent> errorText = new PropertyField<>("errorText", "getErrorText", "setErrorText", LabelComponent.class);
    public static final PropertyField<Action> hideErrorOnTap = new PropertyField<>("hideErrorOnTap", "getHideErrorOnTap", "setHideErrorOnTap", Action.class);
    public static final PropertyField<Action> closeButtonOnTap = new PropertyField<>("closeButtonOnTap", "getCloseButtonOnTap", "setCloseButtonOnTap", Action.class);
    /**
     * Typed as URLAction rather than Action, because a tap on the legal text carries the URL of
     * the link.
     */
    public static final PropertyField<URLAction> legalTextUrlOnTap = new PropertyField<>("legalTextUrlOnTap", "getLegalTextUrlOnTap", "setLegalTextUrlOnTap", URLAction.class);
    public static final PropertyField<String> legalText = new PropertyField<>("legalText", "getLegalText", "setLegalText", String.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    /**
     * The implementation's constructor transaction does not set this descriptor or the four after
     * it.
     */
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);
    /**
     * Lists all 24 descriptors above in declaration order and wraps them so the list cannot be
     * changed. A new PropertyField must also be appended here, or the base meta will not receive
     * it.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(emailTextField, passwordTextField, forgotPasswordButtonOnTap, loginButtonOnTap, retrieveAccountButtonOnTap, retrievePurchasesButtonOnTap, retrievePurchasesButtonSubtitle, accountSwitchComponent, rootComponent, viewId, loadingContent, loadingAnimation, errorContent, errorText, hideErrorOnTap, closeButtonOnTap, legalTextUrlOnTap, legalText, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * Both flags pass unchanged to the base constructor with the shared list, so every instance
     * describes the same 24 fields.
     */
    public AccountLoginDialogViewModelMeta(AccountLoginDialogViewModelBase object, boolean untrackValues, boolean unfreezeFields) {
        super(object, untrackValues, unfreezeFields, propertyFields);
    }
}
