/*
 * Describes the six fields of the page controller view model as static PropertyField keys, each
 * pairing a field name with its getter name, setter name and value class.
 * PageControllerViewModelImpl reads and writes its values through these same constants via
 * getField, updateField and both builders, so a new field needs a constant here and matching
 * accessors there. The static block gathers the keys into one shared read-only list, and every
 * meta instance hands that list to the base meta together with its model and check flags.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Model metadata for PageControllerViewModel.
 */
public class PageControllerViewModelMeta extends SCRATCHBaseModelMeta<PageControllerViewModelImpl> {

    /**
     * List of all model fields.
     */
    public static final List<? extends PropertyField> propertyFields;

    /**
     * {@link PropertyField} statusBarColor of type {@link ComponentRGBColor}:
     */
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

    /**
     * {@link PropertyField} statusBarStyle of type {@link PageControllerViewModel.StatusBarStyle}:
     */
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

    /**
     * {@link PropertyField} topBarTitle of type {@link String}:
     */
    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

    /**
     * {@link PropertyField} presentationStyle of type {@link PagePresentationStyle}:
     */
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

    /**
     * {@link PropertyField} didAppearAction of type {@link Action}:
     */
    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

    /**
     * {@link PropertyField} willDisappearAction of type {@link Action}:
     */
    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    static {
        // Static initializers run in textual order, so this block sees all six field constants
        // already created; moving it above them would collect nulls. The list keeps declaration
        // order.
        List<? extends PropertyField> allPropertyFields = Arrays.asList(statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction);
        // The read-only wrapper stops callers of the public list from adding or removing fields
        // that every model instance shares.
        propertyFields = Collections.unmodifiableList(allPropertyFields);
    }

    /**
     * PageControllerViewModelImpl builds its meta with checkNullConsistency true and
     * viewModelCheck false, passing itself as the model.
     */
    public PageControllerViewModelMeta(PageControllerViewModelImpl model, boolean checkNullConsistency, boolean viewModelCheck) {
        super(model, checkNullConsistency, viewModelCheck, propertyFields);
    }
}
