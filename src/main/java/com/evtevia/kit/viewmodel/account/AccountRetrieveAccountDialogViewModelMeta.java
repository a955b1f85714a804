/*
 * Describes the properties of the retrieve-account dialog view model to the framework's model
 * layer. Each PropertyField pairs a property name with its getter and setter names and its value
 * type, and all of them are gathered into one list. The constructor passes the instance, two mode
 * flags and that list to SCRATCHBaseModelMeta. The Impl's constructor sets a subset of these, such
 * as the tap actions, viewId and the loading and error components. Others, such as legalText,
 * topBarTitle or presentationStyle, are not set by it.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountRetrieveAccountDialogViewModelMeta extends SCRATCHBaseModelMeta<AccountRetrieveAccountDialogViewModelBase> {

    /**
     * The getter and setter are named as strings, so the compiler does not check them against the
     * accessors; keep them in step when renaming.
     */
    public static final PropertyField<Action> paperSubscriptionButtonOnTap =
            new PropertyField<>("paperSubscriptionButtonOnTap", "getPaperSubscriptionButtonOnTap", "setPaperSubscriptionButtonOnTap", Action.class);

    public static final PropertyField<Action> storeSubscriptionButtonOnTap =
            new PropertyField<>("storeSubscriptionButtonOnTap", "getStoreSubscriptionButtonOnTap", "setStoreSubscriptionButtonOnTap", Action.class);

    public static final PropertyField<String> storeSubscriptionButtonTitle =
            new PropertyField<>("storeSubscriptionButtonTitle", "getStoreSubscriptionButtonTitle", "setStoreSubscriptionButtonTitle", String.class);

    /**
     * The Impl returns this descriptor from componentField and fills the value in load().
     */
    public static final PropertyField<Component> rootComponent =
            new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);

    /**
     * viewId and the loading and error fields below receive the values AccountDialogHelper
     * provides in the Impl's constructor.
     */
    public static final PropertyField<Integer> viewId =
            new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);

    public static final PropertyField<ViewComponent> loadingContent =
            new PropertyField<>("loadingContent", "getLoadingContent", "setLoadingContent", ViewComponent.class);

    public static final PropertyField<AnimationComponent> loadingAnimation =
            new PropertyField<>("loadingAnimation", "getLoadingAnimation", "setLoadingAnimation", AnimationComponent.class);

    public static final PropertyField<LinearComponent> errorContent =
            new PropertyField<>("errorContent", "getErrorContent", "setErrorContent", LinearComponent.class);

    public static final PropertyField<LabelComponent> errorText =
            new PropertyField<>("errorText", "getErrorText", "setErrorText", LabelComponent.class);

    public static final PropertyField<Action> hideErrorOnTap =
            new PropertyField<>("hideErrorOnTap", "getHideErrorOnTap", "setHideErrorOnTap", Action.class);

    /**
     * Given a CloseAction by the Impl.
     */
    public static final PropertyField<Action> closeButtonOnTap =
            new PropertyField<>("closeButtonOnTap", "getCloseButtonOnTap", "setCloseButtonOnTap", Action.class);

    /**
     * Typed URLAction, unlike the other tap fields, which are plain Action.
     */
    public static final PropertyField<URLAction> legalTextUrlOnTap =
            new PropertyField<>("legalTextUrlOnTap", "getLegalTextUrlOnTap", "setLegalTextUrlOnTap", URLAction.class);

    public static final PropertyField<String> legalText =
            new PropertyField<>("legalText", "getLegalText", "setLegalText", String.class);

    public static final PropertyField<ComponentRGBColor> statusBarColor =
            new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

    /**
     * Uses the StatusBarStyle type nested in PageControllerViewModel.
     */
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle =
            new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

    public static final PropertyField<String> topBarTitle =
            new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

    public static final PropertyField<PagePresentationStyle> presentationStyle =
            new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

    /**
     * The appear and disappear hooks are Actions like the tap handlers.
     */
    public static final PropertyField<Action> didAppearAction =
            new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

    public static final PropertyField<Action> willDisappearAction =
            new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Holds all 19 fields in declaration order and cannot be modified; a new constant reaches the
     * base class only if it is added here too.
     */
    public static final List<? extends PropertyField> propertyFields = Collections
            .unmodifiableList(Arrays.asList(
                    paperSubscriptionButtonOnTap,
                    storeSubscriptionButtonOnTap,
                    storeSubscriptionButtonTitle,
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
            ));

    /**
     * readonlyMode and mutableMode are passed through unchanged; their meaning lies in the base
     * class.
     */
    public AccountRetrieveAccountDialogViewModelMeta(AccountRetrieveAccountDialogViewModelBase instance, boolean readonlyMode, boolean mutableMode) {
        super(instance, readonlyMode, mutableMode, propertyFields);
    }
}
