/*
 * Reads and writes one field value, typed by the FieldInterface key.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.viewmodel.FieldInterface;

public interface ViewModelFieldUpdatable {
    <T> T getField(FieldInterface<T> field);

    <T1> void updateField(FieldInterface<T1> field, T1 newValue);
}
