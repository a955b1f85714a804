/*
 * Declares the four fields of the sample view model as PropertyField constants and passes them to
 * SCRATCHBaseModelMeta. Each constant holds the field name, its getter and setter names and its
 * value class. The getters and setters of SampleViewModelMockImpl use these constants as field
 * keys.
 */
package com.dralanor.scratch.viewmodel.layout.component.tests;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SampleViewModelMockMeta extends SCRATCHBaseModelMeta<SampleViewModelMockImpl> {

    public static final PropertyField<String> string = new PropertyField<>("string", "getString", "setString",
            String.class);

    public static final PropertyField<List<SampleViewModelMock>> includedModels = new PropertyField<>("includedModels",
            "getIncludedModels", "setIncludedModels", List.class);

    public static final PropertyField<SampleComponentMock> component = new PropertyField<>("component",
            "getComponent", "setComponent", SampleComponentMock.class);

    public static final PropertyField<List<SampleComponentMock>> components = new PropertyField<>("components",
            "getComponents", "setComponents", List.class);

    /**
     * Holds all four constants in declaration order, and the list cannot be changed. It must stay
     * below them because static initializers run top to bottom.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(string, includedModels, component, components));

    public SampleViewModelMockMeta(final SampleViewModelMockImpl nativeModel, final boolean checkReadOnlyFields, final boolean isInitializing) {
        super(nativeModel, checkReadOnlyFields, isInitializing, propertyFields);
    }
}
