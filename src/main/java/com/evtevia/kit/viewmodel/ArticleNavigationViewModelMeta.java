/*
 * Declares the ten keys under which ArticleNavigationViewModelBase stores its values and hands
 * them to the shared model meta base. Each PropertyField pairs a field name with the getter and
 * setter names on the model and the class of the value. The getters, setters, Builder and
 * TransactionBuilder of the base class all look values up by these constants.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ArticleNavigationViewModelMeta extends SCRATCHBaseModelMeta<ArticleNavigationViewModelBase> {
    public static final PropertyField<SwipeablePageComponent> swipeablePageComponent = new PropertyField<>("swipeablePageComponent", "getSwipeablePageComponent", "setSwipeablePageComponent", SwipeablePageComponent.class);
    /**
     * The getter names for closeAction and rootComponent have no get prefix, matching the
     * interface methods; renaming either side means keeping the two in step.
     */
    public static final PropertyField<Action> closeAction = new PropertyField<>("closeAction", "closeAction", "setCloseAction", Action.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "rootComponent", "setRootComponent", Component.class);
    /**
     * Uses the raw List.class, since a class literal cannot carry the ButtonComponent type
     * argument.
     */
    public static final PropertyField<List<ButtonComponent>> navigationButtons = new PropertyField<>("navigationButtons", "getNavigationButtons", "setNavigationButtons", List.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Lists all ten keys in declaration order and wraps them as unmodifiable, so neither the base
     * class nor callers can add or remove keys.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(swipeablePageComponent, closeAction, rootComponent, navigationButtons, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * The base model passes itself here with validated set to true and isReadOnly set to false.
     */
    public ArticleNavigationViewModelMeta(ArticleNavigationViewModelBase model, boolean validated, boolean isReadOnly) {
        super(model, validated, isReadOnly, propertyFields);
    }
}
