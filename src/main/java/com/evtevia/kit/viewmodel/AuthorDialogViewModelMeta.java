/*
 * Defines the twelve field descriptors that AuthorDialogViewModelBase reads and writes, and hands
 * them as one list to the base meta class. Each PropertyField pairs a field name with the getter
 * and setter names used in the base model and with the value's class. Those getters and setters
 * pass these same constants to getField and updateField, so each constant serves as the key for
 * its field.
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

public class AuthorDialogViewModelMeta extends SCRATCHBaseModelMeta<AuthorDialogViewModelBase> {
    /**
     * The arguments are field name, getter name, setter name and value class. The names match the
     * methods in AuthorDialogViewModelBase that use this constant as their key.
     */
    public final static PropertyField<AuthorViewModel> author = new PropertyField<AuthorViewModel>("author", "getAuthor", "setAuthor", AuthorViewModel.class);

    public final static PropertyField<ButtonComponent> closeButton = new PropertyField<ButtonComponent>("closeButton", "getCloseButton", "setCloseButton", ButtonComponent.class);

    public final static PropertyField<String> authorButtonsLayout = new PropertyField<String>("authorButtonsLayout", "getAuthorButtonsLayout", "setAuthorButtonsLayout", String.class);

    public final static PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);

    public final static PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);

    public final static PropertyField<String> sectionColor = new PropertyField<String>("sectionColor", "getSectionColor", "setSectionColor", String.class);

    public final static PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

    public final static PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

    public final static PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

    public final static PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

    public final static PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

    public final static PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Lists every constant above in declaration order. The unmodifiable wrapper over Arrays.asList
     * rejects add, remove and set. A new field left out of this list is not passed to the base
     * meta.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        author, 
        closeButton, 
        authorButtonsLayout, 
        rootComponent, 
        viewId, 
        sectionColor, 
        statusBarColor, 
        statusBarStyle, 
        topBarTitle, 
        presentationStyle, 
        didAppearAction, 
        willDisappearAction));

    /**
     * soft and hard go to the base class unchanged; AuthorDialogViewModelBase passes true and
     * false.
     */
    public AuthorDialogViewModelMeta(AuthorDialogViewModelBase model, boolean soft, boolean hard) {
        super(model, soft, hard, propertyFields);
    }

}
