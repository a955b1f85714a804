package com.dralanor.scratch.viewmodel;

import com.dralanor.scratch.model.SCRATCHModelProperty;

/**
 * A model property that is also the key of a view-model field. Two fields with the same name are
 * the same key: the metas of related components each declare their own constants (for example
 * ComponentMeta.isHidden and LabelComponentMeta.isHidden), and views observe a component through
 * whichever of them they import.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PropertyField<T> extends SCRATCHModelProperty<T> implements FieldInterface<T> {

    /**
     * The type is raw so that generic field types can pass their erasure, such as List.class for
     * PropertyField&lt;List&lt;Component&gt;&gt;.
     */
    public PropertyField(String name, String getterName, String setterName, Class type) {
        super(name, getterName, setterName, type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PropertyField)) {
            return false;
        }
        return name().equals(((PropertyField) o).name());
    }

    @Override
    public int hashCode() {
        return name().hashCode();
    }

    @Override
    public String toString() {
        return "PropertyField(" + name() + ")";
    }
}
