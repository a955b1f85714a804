/*
 * Describes a forgot-password dialog view model as static metadata. Each PropertyField records a
 * property's name, the names of its getter and setter, and its value type. The eighteen
 * descriptors are gathered into one fixed, read-only list. Every instance hands that same list,
 * together with the model and its two flags, to the SCRATCHBaseModelMeta superclass. Nothing here
 * reads or writes property values, and this code never checks the accessor strings against the
 * model, so they have to be kept in step with it by hand.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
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
 * The type argument ties this metadata to AccountForgotPasswordDialogViewModelBase, the only model
 * type the constructor accepts.
 */
public class AccountForgotPasswordDialogViewModelMeta extends SCRATCHBaseModelMeta<AccountForgotPasswordDialogViewModelBase> {

    /**
     * The descriptors are static and final, so every meta instance shares one object per property.
     * Each one follows the same pattern: the property name, then a get-prefixed getter name, then
     * a set-prefixed setter name.
     */
    public static final PropertyField<TextFieldComponent> emailTextField = new PropertyField<>("emailTextField", "getEmailTextField", "setEmailTextField", TextFieldComponent.class);
    public static final PropertyField<Action> retrieveAccountButtonOnTap = new PropertyField<>("retrieveAccountButtonOnTap", "getRetrieveAccountButtonOnTap", "setRetrieveAccountButtonOnTap", Action.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * Integer.class rather than int.class is given as the value type, so this descriptor reports
     * the boxed type.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<ViewComponent> loadingContent = new PropertyField<>("loadingContent", "getLoadingContent", "setLoadingContent", ViewComponent.class);
    public static final PropertyField<AnimationComponent> loadingAnimation = new PropertyField<>("loadingAnimation", "getLoadingAnimation", "setLoadingAnimation", AnimationComponent.class);
    public static final PropertyField<LinearComponent> errorContent = new PropertyField<>("errorContent", "getErrorContent", "setErrorContent", LinearComponent.class);
    public static final PropertyField<LabelComponent> errorText = new PropertyField<>("errorText", "getErrorText", "setErrorText", LabelComponent.class);
    public static final PropertyField<Action> hideErrorOnTap = new PropertyField<>("hideErrorOnTap", "getHideErrorOnTap", "setHideErrorOnTap", Action.class);
    public static final PropertyField<Action> closeButtonOnTap = new PropertyField<>("closeButtonOnTap", "getCloseButtonOnTap", "setCloseButtonOnTap", Action.class);
    public static final PropertyField<URLAction> legalTextUrlOnTap = new PropertyField<>("legalTextUrlOnTap", "getLegalTextUrlOnTap", "setLegalTextUrlOnTap", URLAction.class);
    public static final PropertyField<String> legalText = new PropertyField<>("legalText", "getLegalText", "setLegalText", String.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * This list must stay below every field it names. Static initializers run in textual order, so
     * if it were declared earlier it would capture null references. Arrays.asList keeps the order
     * given, and the unmodifiable wrapper makes add or remove throw UnsupportedOperationException.
     * A new property therefore needs both a field and an entry here.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(emailTextField, retrieveAccountButtonOnTap, rootComponent, viewId, loadingContent, loadingAnimation, errorContent, errorText, hideErrorOnTap, closeButtonOnTap, legalTextUrlOnTap, legalText, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * The static list itself is passed, not a copy, so all instances share one list of
     * descriptors. modelChanged and root reach the superclass unchanged.
     */
    public AccountForgotPasswordDialogViewModelMeta(AccountForgotPasswordDialogViewModelBase model, boolean modelChanged, boolean root) {
        super(model, modelChanged, root, propertyFields);
    }
}
