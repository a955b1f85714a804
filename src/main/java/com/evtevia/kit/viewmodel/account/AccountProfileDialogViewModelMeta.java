/*
 * Describes every property of AccountProfileDialogViewModelBase as a PropertyField constant
 * holding its property name, the getter and setter names passed next, and the value class. The
 * profile dialog view model reads and writes its state through these descriptors, and the
 * propertyFields list hands all of them to SCRATCHBaseModelMeta in a fixed order. The instance
 * constructor only forwards the model and its two flags to the base class together with that
 * shared list.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.TextButtonViewModel;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountProfileDialogViewModelMeta extends SCRATCHBaseModelMeta<AccountProfileDialogViewModelBase> {


    /**
     * Set once in the constructor of AccountProfileDialogViewModelImpl; this is the only
     * descriptor whose second argument lacks a "get" prefix, and it is passed exactly as written.
     */
    public final static PropertyField<TextButtonViewModel> logoutButton = new PropertyField<TextButtonViewModel>("logoutButton", "logoutButton", "setLogoutButton", TextButtonViewModel.class);
    /**
     * This one and subscriptionEndDate are both set to null by AccountProfileDialogViewModelImpl
     * when no end date is known, so their getters can return null.
     */
    public final static PropertyField<LabelComponent> subscriptionExpirationText = new PropertyField<LabelComponent>("subscriptionExpirationText", "getSubscriptionExpirationText", "setSubscriptionExpirationText", LabelComponent.class);
    public final static PropertyField<LabelComponent> subscriptionEndDate = new PropertyField<LabelComponent>("subscriptionEndDate", "getSubscriptionEndDate", "setSubscriptionEndDate", LabelComponent.class);
    /**
     * fullName and picture are null when there is no profile, and picture is also null when the
     * profile has no picture URL.
     */
    public final static PropertyField<LabelComponent> fullName = new PropertyField<LabelComponent>("fullName", "getFullName", "setFullName", LabelComponent.class);
    public final static PropertyField<ImageComponent> picture = new PropertyField<ImageComponent>("picture", "getPicture", "setPicture", ImageComponent.class);
    /**
     * Returned by AccountProfileDialogViewModelImpl.componentField() and filled in by its load()
     * method.
     */
    public final static PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * viewId through closeButtonOnTap are set in the AccountProfileDialogViewModelImpl
     * constructor, mostly from AccountDialogHelper values.
     */
    public final static PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    public final static PropertyField<ViewComponent> loadingContent = new PropertyField<ViewComponent>("loadingContent", "getLoadingContent", "setLoadingContent", ViewComponent.class);
    public final static PropertyField<AnimationComponent> loadingAnimation = new PropertyField<AnimationComponent>("loadingAnimation", "getLoadingAnimation", "setLoadingAnimation", AnimationComponent.class);
    public final static PropertyField<LinearComponent> errorContent = new PropertyField<LinearComponent>("errorContent", "getErrorContent", "setErrorContent", LinearComponent.class);
    public final static PropertyField<LabelComponent> errorText = new PropertyField<LabelComponent>("errorText", "getErrorText", "setErrorText", LabelComponent.class);
    public final static PropertyField<Action> hideErrorOnTap = new PropertyField<Action>("hideErrorOnTap", "getHideErrorOnTap", "setHideErrorOnTap", Action.class);
    public final static PropertyField<Action> closeButtonOnTap = new PropertyField<Action>("closeButtonOnTap", "getCloseButtonOnTap", "setCloseButtonOnTap", Action.class);
    /**
     * Neither AccountProfileDialogViewModelImpl's constructor nor its update methods assign
     * legalTextUrlOnTap, legalText or the fields below, except statusBarColor.
     */
    public final static PropertyField<URLAction> legalTextUrlOnTap = new PropertyField<URLAction>("legalTextUrlOnTap", "getLegalTextUrlOnTap", "setLegalTextUrlOnTap", URLAction.class);
    public final static PropertyField<String> legalText = new PropertyField<String>("legalText", "getLegalText", "setLegalText", String.class);
    public final static PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public final static PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public final static PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public final static PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public final static PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public final static PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Fixed and unmodifiable, in the order the constants are declared; a new property needs both a
     * constant above and an entry here, since only this list is handed to the base meta.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
        Arrays.<PropertyField>asList(
            logoutButton,
            subscriptionExpirationText,
            subscriptionEndDate,
            fullName,
            picture,
            rootComponent,
            viewId,
            loadingContent,
            loadingAnimation,
            errorContent,
            errorText,
            hideErrorOnTap,
            closeButtonOnTap,
            legalTextUrlOnTap,
            legalText,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
        )
    );

    /**
     * Both flags go to the base class unchanged, together with the same static list shared by
     * every instance.
     */
    public AccountProfileDialogViewModelMeta(AccountProfileDialogViewModelBase model, boolean derivedModel, boolean modelLock) {
        super(model, derivedModel, modelLock, propertyFields);
    }
}
