/*
 * Describes the thirteen properties of the message dialog view model as PropertyField constants.
 * MessageDialogViewModelBase uses them as keys in every getter, setter and builder method. Each
 * constant pairs a field name with the model's getter and setter names and the value class. The
 * list of all of them, covering the dialog's own fields plus the status-bar, top-bar, presentation
 * and lifecycle-action ones, goes to SCRATCHBaseModelMeta through the constructor.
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

/**
 * Getter names for headerColor, closeButton, title and message have no get prefix, matching the
 * model's accessors of those names. statusBarStyle is typed by the nested
 * PageControllerViewModel.StatusBarStyle.
 */
public class MessageDialogViewModelMeta extends SCRATCHBaseModelMeta<MessageDialogViewModelBase> {
    /**
     * Property field for rootComponent
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * Property field for viewId
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    /**
     * Property field for closeAction
     */
    public static final PropertyField<Action> closeAction = new PropertyField<>("closeAction", "getCloseAction", "setCloseAction", Action.class);
    /**
     * Property field for headerColor
     */
    public static final PropertyField<ComponentRGBColor> headerColor = new PropertyField<>("headerColor", "headerColor", "setHeaderColor", ComponentRGBColor.class);
    /**
     * Property field for closeButton
     */
    public static final PropertyField<ButtonComponent> closeButton = new PropertyField<>("closeButton", "closeButton", "setCloseButton", ButtonComponent.class);
    /**
     * Property field for title
     */
    public static final PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    /**
     * Property field for message
     */
    public static final PropertyField<String> message = new PropertyField<>("message", "message", "setMessage", String.class);
    /**
     * Property field for statusBarColor
     */
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    /**
     * Property field for statusBarStyle
     */
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    /**
     * Property field for topBarTitle
     */
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    /**
     * Property field for presentationStyle
     */
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    /**
     * Property field for didAppearAction
     */
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    /**
     * Property field for willDisappearAction
     */
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * List of all the property fields for this view model
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(rootComponent, viewId, closeAction, headerColor, closeButton, title, message, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * MessageDialogViewModelBase creates its meta with validateNonnullFields true and
     * validateNullableFields false. The base class decides what those flags check.
     */
    public MessageDialogViewModelMeta(final MessageDialogViewModelBase model, final boolean validateNonnullFields, final boolean validateNullableFields) {
        super(model, validateNonnullFields, validateNullableFields, propertyFields);
    }
}
