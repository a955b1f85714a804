/*
 * Declares the cinema list item's five properties as static PropertyField keys and hands their
 * ordered list to the base meta class, so the view model's getters, setters and transactions can
 * look up values by key.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.model.cinema.KITCinema;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CinemaSelectorListItemViewModelMeta extends SCRATCHBaseModelMeta<CinemaSelectorListItemViewModelBase> {

    /**
     * Each key bundles the property name, its getter and setter names as strings, and the class of
     * its value.
     */
    public final static PropertyField<KITCinema> cinema = new PropertyField<>("cinema", "getCinema", "setCinema", KITCinema.class);

    public final static PropertyField<String> name = new PropertyField<>("name", "getName", "setName", String.class);

    public final static PropertyField<ComponentRGBColor> sectionColorDarker = new PropertyField<>("sectionColorDarker", "getSectionColorDarker", "setSectionColorDarker", ComponentRGBColor.class);

    public final static PropertyField<Action> tapAction = new PropertyField<>("tapAction", "getTapAction", "setTapAction", Action.class);

    public final static PropertyField<LinearComponent> container = new PropertyField<>("container", "getContainer", "setContainer", LinearComponent.class);

    /**
     * Wrapped as unmodifiable because this one static list is handed to every meta instance; its
     * order is the declaration order of the five keys.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    cinema,
                    name,
                    sectionColorDarker,
                    tapAction,
                    container
            ));


    /**
     * Every meta instance shares the same key list; only the target object and the observable and
     * trackChanges flags differ.
     */
    public CinemaSelectorListItemViewModelMeta(CinemaSelectorListItemViewModelBase obj, boolean observable, boolean trackChanges) {
        super(obj, observable, trackChanges, propertyFields);
    }
}
