/*
 * Defines the field keys of LiveModeViewModelBase as static PropertyField constants. Each one
 * pairs a property name with its getter name, setter name and value class. The constants are
 * gathered in a fixed order into one unmodifiable list, which is handed to SCRATCHBaseModelMeta
 * whenever a model creates its meta. The model's getters, setters and both builders use the same
 * constants as keys for getField, updateField and transaction puts.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"Convert2Diamond", "RedundantSuppression"})
public class LiveModeViewModelMeta extends SCRATCHBaseModelMeta<LiveModeViewModelBase> {

    // Arguments are property name, getter name, setter name and value class; the names are those
    // of the accessors in LiveModeViewModelBase as they stand.
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);

    public static final PropertyField<Action> closeAction = new PropertyField<Action>("closeAction", "getCloseAction", "setCloseAction", Action.class);

    public static final PropertyField<Component> content = new PropertyField<Component>("content", "getContent", "setContent", Component.class);

    public static final PropertyField<FlexComponent> tabBar = new PropertyField<FlexComponent>("tabBar", "getTabBar", "setTabBar", FlexComponent.class);

    public static final PropertyField<Component> noContentView = new PropertyField<Component>("noContentView", "getNoContentView", "setNoContentView", Component.class);

    // The getter name here is title, not getTitle, because the model's accessor is title().
    public static final PropertyField<String> title = new PropertyField<String>("title", "title", "setTitle", String.class);

    // The getter name equals the property name here, matching the model's isLogoHidden() accessor.
    public static final PropertyField<Boolean> isLogoHidden = new PropertyField<Boolean>("isLogoHidden", "isLogoHidden", "setIsLogoHidden", Boolean.class);

    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    // Lists each of the thirteen constants above once, in declaration order. A new field has to be
    // added here too, since this list is the only one passed to the superclass. It is wrapped as
    // unmodifiable, so callers cannot change the shared static list.
    @SuppressWarnings("unchecked")
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{rootComponent, closeAction, content, tabBar, noContentView, title, isLogoHidden, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction}));

    // Every instance passes the same static list; LiveModeViewModelBase supplies true for isParent
    // and false for isNonnull.
    public LiveModeViewModelMeta(LiveModeViewModelBase model, boolean isParent, boolean isNonnull) {
        super(model, isParent, isNonnull, propertyFields);
    }
}
