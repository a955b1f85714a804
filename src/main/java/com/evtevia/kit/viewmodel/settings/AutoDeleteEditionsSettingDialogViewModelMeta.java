/*
 * Describes the observable properties of the auto-delete editions dialog view model so the model
 * framework can reach them by name. Each static PropertyField pairs a property name with the names
 * of its getter and setter and its value type. The propertyFields list gathers all eleven in a
 * fixed order, and the constructor hands that list to the SCRATCHBaseModelMeta superclass together
 * with the model and its two flags.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AutoDeleteEditionsSettingDialogViewModelMeta extends SCRATCHBaseModelMeta<AutoDeleteEditionsSettingDialogViewModelBase> {

    /**
     * The second and third strings are the getter and setter names for the property, so they must
     * be kept in step with the accessor methods when either is renamed.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<ButtonComponent> closeButton = new PropertyField<>("closeButton", "getCloseButton", "setCloseButton", ButtonComponent.class);
    /**
     * Generic types are erased at runtime, so the raw List.class is given as the value type and
     * the ReusableViewModel element type is not carried by it.
     */
    public static final PropertyField<List<ReusableViewModel>> reusableViewModels = new PropertyField<>("reusableViewModels", "getReusableViewModels", "setReusableViewModels", List.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);
    /**
     * The order here is the order the fields are handed to the superclass. The list is wrapped as
     * unmodifiable, so callers cannot add or remove entries.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            rootComponent,
            viewId,
            title,
            closeButton,
            reusableViewModels,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
    ));

    /**
     * observable and notifiable are passed through unchanged; the item view model base, for
     * example, builds its own meta with true and false.
     */
    public AutoDeleteEditionsSettingDialogViewModelMeta(AutoDeleteEditionsSettingDialogViewModelBase model, boolean observable, boolean notifiable) {
        super(model, observable, notifiable, propertyFields);
    }

}
