/*
 * Declares the two PropertyField keys of the games strip view model, each naming its property,
 * getter, setter and value class. Their fixed, unmodifiable list goes to SCRATCHBaseModelMeta for
 * every view model instance.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StripsHomeGamesViewModelMeta
    extends SCRATCHBaseModelMeta<StripsHomeGamesViewModelBase>
{

    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    /**
     * Order is rootComponent then onTap; Collections.unmodifiableList makes any add or remove
     * throw UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(rootComponent, onTap));

    public StripsHomeGamesViewModelMeta(StripsHomeGamesViewModelBase viewModel, boolean notifyPropertyChangeEnabled, boolean debugThreadEnabled) {
        super(viewModel, notifyPropertyChangeEnabled, debugThreadEnabled, propertyFields);
    }

}
