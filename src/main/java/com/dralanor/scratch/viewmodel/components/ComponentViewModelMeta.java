package com.dralanor.scratch.viewmodel.components;

import com.dralanor.scratch.viewmodel.PropertyField;

/**
 * Fields every component view model has. A field is keyed by its name, so this one addresses
 * the isHidden field of any component.
 */
public class ComponentViewModelMeta {
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);
}
