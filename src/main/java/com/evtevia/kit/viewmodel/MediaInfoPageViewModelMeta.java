/*
 * Defines the ten typed field descriptors of the media info page model and passes the full list of
 * them to the base meta class. Each descriptor pairs a field name with its getter and setter names
 * and its value class. MediaInfoPageViewModelBase uses these constants as keys in every getField,
 * updateField and transaction put, and creates one instance of this class for each model.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaInfoPageViewModelMeta extends SCRATCHBaseModelMeta<MediaInfoPageViewModelBase> {
    /**
     * Arguments are the field name, the getter name, the setter name and the value class; the two
     * method names match the accessors in MediaInfoPageViewModelBase.
     */
    public static final PropertyField<ButtonComponent> closeButton = new PropertyField<ButtonComponent>("closeButton", "getCloseButton", "setCloseButton", ButtonComponent.class);
    public static final PropertyField<MediaInfoViewModel> mediaInfo = new PropertyField<MediaInfoViewModel>("mediaInfo", "getMediaInfo", "setMediaInfo", MediaInfoViewModel.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Must stay below the ten constants: static fields initialize in source order, so placed above
     * them this list would hold nulls. It is wrapped as unmodifiable, so no caller can add or
     * remove fields.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(closeButton, mediaInfo, rootComponent, viewId, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * Every instance passes the same static list to the base class. MediaInfoPageViewModelBase
     * creates its instance with atomic true and readOnly false.
     */
    public MediaInfoPageViewModelMeta(MediaInfoPageViewModelBase viewModel, boolean atomic, boolean readOnly) {
        super(viewModel, atomic, readOnly, propertyFields);
    }
}
