/*
 * Declares the three string property keys of the header style model and hands them, as one
 * unmodifiable list, to the base meta class. The setter name in each key matches a setter of
 * HeaderStyleViewModelImpl.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HeaderStyleViewModelMeta extends SCRATCHBaseModelMeta<HeaderStyleViewModelImpl> {
    public final static PropertyField<String> height = new PropertyField<>("height", "height", "setHeight", String.class);
    public final static PropertyField<String> floatingBoxOffset = new PropertyField<>("floatingBoxOffset", "floatingBoxOffset", "setFloatingBoxOffset", String.class);
    public final static PropertyField<String> behavior = new PropertyField<>("behavior", "behavior", "setBehavior", String.class);

    /**
     * Wrapped with unmodifiableList, so any attempt to add or remove a key throws
     * UnsupportedOperationException; the order here is the order of declaration.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            height, floatingBoxOffset, behavior));

    public HeaderStyleViewModelMeta(HeaderStyleViewModelImpl object, boolean fieldBackedGetterSetters, boolean autobindWeakReferences) {
        super(object, fieldBackedGetterSetters, autobindWeakReferences, propertyFields);
    }
}
