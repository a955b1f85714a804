/*
 * Declares a typed key for each field of the password screen model and the list of those keys that
 * the base meta class receives. Each PropertyField pairs a field name with the getter and setter
 * names on DebugViewPasswordScreenViewModelBase and the value class. The base class reads and
 * writes fields through these same static keys, so a key here and its matching accessors there
 * must change together.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DebugViewPasswordScreenViewModelMeta extends SCRATCHBaseModelMeta<DebugViewPasswordScreenViewModelBase> {

    public final static PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * The getter name is viewId rather than getViewId, matching the accessor in the base class.
     * The key is typed Integer because a generic type argument cannot be the primitive int.
     */
    public final static PropertyField<Integer> viewId = new PropertyField<>("viewId", "viewId", "setViewId", Integer.class);
    public final static PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    public final static PropertyField<TextFieldComponent> passwordInput = new PropertyField<>("passwordInput", "passwordInput", "setPasswordInput", TextFieldComponent.class);
    public final static PropertyField<Action> validateAction = new PropertyField<>("validateAction", "validateAction", "setValidateAction", Action.class);
    public final static PropertyField<ButtonComponent> closeButton = new PropertyField<>("closeButton", "closeButton", "setCloseButton", ButtonComponent.class);
    public final static PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public final static PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public final static PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public final static PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public final static PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public final static PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Lists the twelve keys in declaration order and wraps them so the shared static list cannot
     * be changed through this reference. A key left out of this list would still exist as a static
     * field, but it would not be passed to the base meta.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{
            rootComponent,
            viewId,
            title,
            passwordInput,
            validateAction,
            closeButton,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
    }));

    /**
     * Each model instance builds one of these objects, and the two flags are passed unchanged to
     * SCRATCHBaseModelMeta along with the shared field list.
     */
    public DebugViewPasswordScreenViewModelMeta(DebugViewPasswordScreenViewModelBase instance, boolean anyThread, boolean handleException) {
        super(instance, anyThread, handleException, propertyFields);
    }
}
