/*
 * Describes the menu-section view model's eight properties as PropertyField constants, each tying
 * a field name to a getter name, a setter name and a value class. The constants are gathered into
 * one unmodifiable list. The constructor hands that list, the model and two validation flags to
 * SCRATCHBaseModelMeta, which does all further work with them. The constants are static, so every
 * meta instance shares them and only the model and flags differ.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed to MenuSectionViewModelBase, so only that class or a subclass can be described by it. The
 * getter and setter names in the constants are plain strings, so renaming an accessor on the model
 * without changing the string here leaves the two out of step.
 */
public class MenuSectionViewModelMeta extends SCRATCHBaseModelMeta<MenuSectionViewModelBase> {
    /**
     * Property field for rootComponent
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * Property field for sectionIndex
     */
    public static final PropertyField<Integer> sectionIndex = new PropertyField<>("sectionIndex", "getSectionIndex", "setSectionIndex", Integer.class);
    /**
     * Property field for color
     */
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    /**
     * Property field for navigateToSection
     */
    public static final PropertyField<Action> navigateToSection = new PropertyField<>("navigateToSection", "getNavigateToSection", "setNavigateToSection", Action.class);
    /**
     * Property field for backgroundView
     */
    public static final PropertyField<ViewComponent> backgroundView = new PropertyField<>("backgroundView", "getBackgroundView", "setBackgroundView", ViewComponent.class);
    /**
     * Property field for nameComponent
     */
    public static final PropertyField<LabelComponent> nameComponent = new PropertyField<>("nameComponent", "getNameComponent", "setNameComponent", LabelComponent.class);
    /**
     * Property field for pageCountComponent
     */
    public static final PropertyField<LabelComponent> pageCountComponent = new PropertyField<>("pageCountComponent", "getPageCountComponent", "setPageCountComponent", LabelComponent.class);
    /**
     * Property field for templateName
     */
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);

    /**
     * List of all the property fields for this view model
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(rootComponent, sectionIndex, color, navigateToSection, backgroundView, nameComponent, pageCountComponent, templateName));

    /**
     * Passes the flags through unchanged. A property declared as a constant but left out of the
     * propertyFields list is never handed to the base class.
     */
    public MenuSectionViewModelMeta(final MenuSectionViewModelBase model, final boolean validateNonnullFields, final boolean validateNullableFields) {
        super(model, validateNonnullFields, validateNullableFields, propertyFields);
    }
}
