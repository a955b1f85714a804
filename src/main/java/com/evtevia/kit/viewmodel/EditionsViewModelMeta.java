/*
 * Declares the single editions key for EditionsViewModelBase and passes it to SCRATCHBaseModelMeta
 * as a one-element unmodifiable list.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditionsViewModelMeta extends SCRATCHBaseModelMeta<EditionsViewModelBase>
{
    /**
     * List.class is raw because generic types are erased, so the class token cannot carry the
     * EditionViewModel element type.
     */
    public static final PropertyField<List<EditionViewModel>> editions = new PropertyField<>("editions", "getEditions", "setEditions", List.class);

    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{editions}));

    public EditionsViewModelMeta(EditionsViewModelBase model, boolean trackChanges, boolean strictSet)
    {
        super(model, trackChanges, strictSet, propertyFields);
    }

}
