/*
 * Declares the property fields of the cinema view model base. Each field pairs a property name
 * with getter and setter names and a value type. The full list goes to the SCRATCH base meta
 * together with the model instance and the validate and thaw flags, so the meta describes every
 * field the model's builders and getters use.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes", "ConstantConditions"})
public class CinemaMovieDetailsCinemaViewModelMeta extends SCRATCHBaseModelMeta<CinemaMovieDetailsCinemaViewModelBase> {
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<String> name = new PropertyField<String>("name", "getName", "setName", String.class);
    public static final PropertyField<String> address = new PropertyField<String>("address", "getAddress", "setAddress", String.class);
    public static final PropertyField<String> website = new PropertyField<String>("website", "website", "setWebsite", String.class);
    public static final PropertyField<Action> openUrlAction = new PropertyField<Action>("openUrlAction", "openUrlAction", "setOpenUrlAction", Action.class);
    public static final PropertyField<FlexComponent> versionsContent = new PropertyField<FlexComponent>("versionsContent", "getVersionsContent", "setVersionsContent", FlexComponent.class);

    // The validate and thawFirst flags are passed straight to the base meta along with the shared
    // field list.
    public CinemaMovieDetailsCinemaViewModelMeta(CinemaMovieDetailsCinemaViewModelBase instance, boolean validate, boolean thawFirst) {
        super(instance, validate, thawFirst, propertyFields);
    }

    // Declared after the field constants because static initialisers run in textual order; placed
    // above them, Arrays.asList would read null entries. The list is unmodifiable, so callers of
    // the meta cannot alter it.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(sectionColor, name, address, website, openUrlAction, versionsContent));
}
