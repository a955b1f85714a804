/*
 * Describes each property of the debug features view model as a PropertyField that names the
 * property, its getter, its setter and its value type. All ten descriptors are collected into one
 * list, which the constructor hands to the base meta class. The view model implementation returns
 * rootComponent from here as its component field.
 */
package com.evtevia.kit.viewmodel.debug;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DebugFeaturesViewModelMeta extends SCRATCHBaseModelMeta<DebugFeaturesViewModelBase> {
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * The getter name has no get prefix here or for featureSwitches, which matches accessors named
     * after the property itself.
     */
    public static final PropertyField<ButtonComponent> closeButton = new PropertyField<>("closeButton", "closeButton", "setCloseButton", ButtonComponent.class);
    /**
     * A class literal cannot carry a type argument, so the value type is the raw List, and the
     * SwitchComponent element type is not part of this descriptor.
     */
    public static final PropertyField<List<SwitchComponent>> featureSwitches = new PropertyField<>("featureSwitches", "featureSwitches", "setFeatureSwitches", List.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);
    /**
     * The list is unmodifiable and keeps declaration order. A new PropertyField must also be added
     * here, otherwise it is missing from the list given to the base meta.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(viewId, rootComponent, closeButton, featureSwitches, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * Both flags are forwarded unchanged, together with the shared field list.
     */
    public DebugFeaturesViewModelMeta(DebugFeaturesViewModelBase base, boolean validateOnSet, boolean observeAll) {
        super(base, validateOnSet, observeAll, propertyFields);
    }
}
