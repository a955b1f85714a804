package com.dralanor.scratch.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Changes to a view model that take effect together. Nothing is visible to readers or observers
 * until apply(), which stores every changed value and sends one notification for all of them.
 */
public class FieldsTransaction {
    private final SimpleViewModel viewModel;
    private final Map<FieldInterface, Object> pendingValues = new LinkedHashMap<>();

    FieldsTransaction(SimpleViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * A later put for the same field replaces the earlier one.
     */
    public synchronized <T> void put(FieldInterface<T> field, @Nullable T value) {
        pendingValues.put(field, value);
    }

    /**
     * The value put in this transaction, or else the view model's current value.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(FieldInterface<T> field) {
        if (pendingValues.containsKey(field)) {
            return (T) pendingValues.get(field);
        }
        return viewModel.getField(field);
    }

    /**
     * Stores the values put so far. The transaction is emptied, so applying it again does nothing
     * until new values are put.
     */
    public void apply() {
        final Map<FieldInterface, Object> values;
        synchronized (this) {
            values = new LinkedHashMap<>(pendingValues);
            pendingValues.clear();
        }
        viewModel.applyValues(values);
    }
}
