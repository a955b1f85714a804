/*
 * Declares one PropertyField key per view-model field, each carrying the field name, its getter
 * and setter names in FullScreenHtmlViewModelBase, and its value class.
 * FullScreenHtmlViewModelBase uses these constants as keys for every read, write and transaction
 * put, and passes propertyFields to SCRATCHBaseModelMeta through this constructor. Adding a field
 * means a new constant, an entry in propertyFields, and matching getter, setter, Builder and
 * TransactionBuilder methods in the base class.
 */
package com.evtevia.kit.viewmodel.html;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused,unchecked"})
public class FullScreenHtmlViewModelMeta extends SCRATCHBaseModelMeta<FullScreenHtmlViewModelBase> {

    // The name strings repeat the accessor names in FullScreenHtmlViewModelBase exactly, so keep
    // them in step when a method is renamed. The class argument matches the generic type of each
    // key.
    public static final PropertyField<Action> closeAction = new PropertyField<Action>("closeAction", "getCloseAction", "setCloseAction", Action.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<String> html = new PropertyField<String>("html", "getHtml", "setHtml", String.class);
    public static final PropertyField<Action> onboardingTapAction = new PropertyField<Action>("onboardingTapAction", "getOnboardingTapAction", "setOnboardingTapAction", Action.class);
    public static final PropertyField<ViewComponent> onboarding = new PropertyField<ViewComponent>("onboarding", "getOnboarding", "setOnboarding", ViewComponent.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);
    // A fixed, unmodifiable list of all thirteen keys in declaration order. A constant left out of
    // it still works as a key for reads and writes but is not handed to SCRATCHBaseModelMeta.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        closeAction,
        rootComponent,
        color,
        viewId,
        html,
        onboardingTapAction,
        onboarding,
        statusBarColor,
        statusBarStyle,
        topBarTitle,
        presentationStyle,
        didAppearAction,
        willDisappearAction
    ));

    // includeValues and onlyWithValues go straight to the base meta along with the full key list.
    // FullScreenHtmlViewModelBase builds its instance with true and false.
    public FullScreenHtmlViewModelMeta(FullScreenHtmlViewModelBase source, boolean includeValues, boolean onlyWithValues) {
        super(source, includeValues, onlyWithValues, propertyFields);
    }
}
