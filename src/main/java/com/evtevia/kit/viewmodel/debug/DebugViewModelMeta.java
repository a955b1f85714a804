/*
 * Describes each property of the debug view model for the base meta class. Each PropertyField
 * pairs a property name with its getter name, setter name and value type. The unmodifiable
 * propertyFields list gathers them all and is what the constructor passes to SCRATCHBaseModelMeta,
 * so the base class sees only the listed fields. Getters for the components and actions have no
 * "get" prefix, as in closeButton, while the layout properties such as getStatusBarColor do.
 */
package com.evtevia.kit.viewmodel.debug;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DebugViewModelMeta extends SCRATCHBaseModelMeta<DebugViewModelBase> {
    public static final PropertyField<Integer> viewId                    = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    /**
     * DebugViewModelImpl.componentField returns this field, and setRootComponent is its setter.
     */
    public static final PropertyField<Component> rootComponent           = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ButtonComponent> closeButton       = new PropertyField<ButtonComponent>("closeButton", "closeButton", "setCloseButton", ButtonComponent.class);
    public static final PropertyField<SwitchComponent> previewSwitch     = new PropertyField<SwitchComponent>("previewSwitch", "previewSwitch", "setPreviewSwitch", SwitchComponent.class);
    public static final PropertyField<TextFieldComponent> contentUrl     = new PropertyField<TextFieldComponent>("contentUrl", "contentUrl", "setContentUrl", TextFieldComponent.class);
    public static final PropertyField<TextFieldComponent> fcmTokenLabel  = new PropertyField<TextFieldComponent>("fcmTokenLabel", "fcmTokenLabel", "setFcmTokenLabel", TextFieldComponent.class);
    /**
     * The raw List.class is used because a class literal carries no element type, so
     * ButtonComponent is not checked at runtime.
     */
    public static final PropertyField<List<ButtonComponent>> environmentButtons= new PropertyField<List<ButtonComponent>>("environmentButtons", "environmentButtons", "setEnvironmentButtons", List.class);
    public static final PropertyField<Action> showContentAction          = new PropertyField<Action>("showContentAction", "showContentAction", "setShowContentAction", Action.class);
    public static final PropertyField<Action> crashAction                = new PropertyField<Action>("crashAction", "crashAction", "setCrashAction", Action.class);
    public static final PropertyField<Action> cleanMemoryAction          = new PropertyField<Action>("cleanMemoryAction", "cleanMemoryAction", "setCleanMemoryAction", Action.class);
    public static final PropertyField<Action> showInAppPurchasesAction   = new PropertyField<Action>("showInAppPurchasesAction", "showInAppPurchasesAction", "setShowInAppPurchasesAction", Action.class);
    public static final PropertyField<Action> featuresAction             = new PropertyField<Action>("featuresAction", "featuresAction", "setFeaturesAction", Action.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor  = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle                = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction            = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction        = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Lists all eighteen fields declared above. A new field must also be added here, or it is not
     * passed to the base constructor.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.<PropertyField>asList(DebugViewModelMeta.viewId,
            DebugViewModelMeta.rootComponent, DebugViewModelMeta.closeButton, DebugViewModelMeta.previewSwitch, DebugViewModelMeta.contentUrl,
            DebugViewModelMeta.fcmTokenLabel, DebugViewModelMeta.environmentButtons, DebugViewModelMeta.showContentAction, DebugViewModelMeta.crashAction,
            DebugViewModelMeta.cleanMemoryAction, DebugViewModelMeta.showInAppPurchasesAction, DebugViewModelMeta.featuresAction, DebugViewModelMeta.statusBarColor,
            DebugViewModelMeta.statusBarStyle, DebugViewModelMeta.topBarTitle, DebugViewModelMeta.presentationStyle, DebugViewModelMeta.didAppearAction, DebugViewModelMeta.willDisappearAction));

    /**
     * Passes the model and both flags through unchanged, along with the shared field list.
     */
    public DebugViewModelMeta(DebugViewModelBase model, boolean immutable, boolean deepModel) {
        super(model, immutable, deepModel, DebugViewModelMeta.propertyFields);
    }
}
