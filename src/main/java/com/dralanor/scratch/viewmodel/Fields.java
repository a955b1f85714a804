package com.dralanor.scratch.viewmodel;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * What a view model holds right after one applied transaction: every field's value at that moment,
 * and the fields that the transaction changed.
 */
public class Fields {
    private final Map<FieldInterface, Object> values;
    private final Set<FieldInterface> transactionFields;

    Fields(Map<FieldInterface, Object> values, Set<FieldInterface> transactionFields) {
        this.values = values;
        this.transactionFields = Collections.unmodifiableSet(new LinkedHashSet<>(transactionFields));
    }

    /**
     * The value the field held when the event was sent, whether or not this transaction changed it.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(FieldInterface<T> field) {
        return (T) values.get(field);
    }

    /**
     * The fields whose value the transaction changed, in the order they were put.
     */
    public Set<FieldInterface> getTransactionFields() {
        return transactionFields;
    }

    boolean containsAny(Iterable<? extends FieldInterface> fields) {
        for (FieldInterface field : fields) {
            if (transactionFields.contains(field)) {
                return true;
            }
        }
        return false;
    }
}
