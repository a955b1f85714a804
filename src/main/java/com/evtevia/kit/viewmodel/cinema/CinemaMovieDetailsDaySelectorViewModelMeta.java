/*
 * Declares the day-selector's property fields, each pairing a property name with getter and setter
 * names and a value type. The full list goes to the SCRATCH base meta with the instance and the
 * validate and thaw flags.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked","rawtypes","ConstantConditions"})
public class CinemaMovieDetailsDaySelectorViewModelMeta extends SCRATCHBaseModelMeta<CinemaMovieDetailsDaySelectorViewModelBase> {
    public static final PropertyField<ButtonComponent> button = new PropertyField<ButtonComponent>("button", "getButton", "setButton", ButtonComponent.class);
    public static final PropertyField<String> day = new PropertyField<String>("day", "getDay", "setDay", String.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> sectionColorDarker = new PropertyField<ComponentRGBColor>("sectionColorDarker", "getSectionColorDarker", "setSectionColorDarker", ComponentRGBColor.class);
    // Typed as boxed Boolean because field values are objects; the base getter unboxes it to
    // boolean.
    public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);

    public CinemaMovieDetailsDaySelectorViewModelMeta(CinemaMovieDetailsDaySelectorViewModelBase instance, boolean validate, boolean thawFirst) {
        super(instance, validate, thawFirst, propertyFields);
    }

    // Must follow the field constants, since static initialisers run in textual order and earlier
    // placement would capture nulls; its order matches the declarations.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(button, day, sectionColor, sectionColorDarker, selected));
}
