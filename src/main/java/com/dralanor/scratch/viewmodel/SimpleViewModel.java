package com.dralanor.scratch.viewmodel;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The field store behind every generated view model. Values change only through a transaction
 * (updateField is a transaction of one field); a transaction that changes at least one value sends
 * one Fields event to observeAll() and to each observe(list) that names a changed field, and the
 * new value to each observeOne of a changed field. Putting a value equal to the current one is no
 * change and sends nothing.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SimpleViewModel {
    private final Object lock = new Object();
    private final Map<FieldInterface, Object> values = new HashMap<>();
    private final Map<FieldInterface, SCRATCHObservableImpl<Object>> fieldObservables = new HashMap<>();
    private final SCRATCHObservableImpl<Fields> fieldsObservable = new SCRATCHObservableImpl<>(false);
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    @Nullable
    private volatile Runnable attachRunnable;
    @Nullable
    private volatile Runnable detachRunnable;

    /**
     * The subject of one field replays its last value, so a subscriber gets the current value
     * first (null included once set); a field never set has nothing to replay yet.
     */
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        synchronized (lock) {
            SCRATCHObservableImpl<Object> observable = fieldObservables.get(field);
            if (observable == null) {
                observable = values.containsKey(field) ? new SCRATCHObservableImpl<>(true, values.get(field)) : new SCRATCHObservableImpl<>(true);
                observable.setName("field:" + field.name());
                fieldObservables.put(field, observable);
            }
            return (SCRATCHObservable<T>) observable;
        }
    }

    /**
     * Sends the current values first when one of the listed fields is already set (a field never
     * set replays nothing), then one Fields event per transaction that changes a listed field.
     */
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        final List<FieldInterface> observedFields = new ArrayList<>(fields);
        final SCRATCHObservable<Fields> changes = fieldsObservable.filter(new SCRATCHFilter<Fields>() {
            @Override
            public boolean passesFilter(Fields changedFields) {
                return changedFields.containsAny(observedFields);
            }
        });
        return new SCRATCHObservable<Fields>() {
            @Override
            public Token subscribe(Callback<Fields> callback) {
                // Under the lock, no transaction changes a value between the replay and the subscription.
                synchronized (lock) {
                    final Set<FieldInterface> setFields = new LinkedHashSet<>(observedFields);
                    setFields.retainAll(values.keySet());
                    if (setFields.isEmpty()) {
                        return changes.subscribe(callback);
                    }
                    return changes.startWith(new Fields(Collections.unmodifiableMap(new HashMap<>(values)), setFields)).subscribe(callback);
                }
            }
        };
    }

    public SCRATCHObservable<Fields> observeAll() {
        return fieldsObservable;
    }

    public FieldsTransaction updateFields() {
        return new FieldsTransaction(this);
    }

    /**
     * Like updateField, but an old value that is cancelable (a child view model, a subscription)
     * is cancelled once it has been replaced.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, @Nullable T value) {
        final T oldValue = getField(field);
        updateField(field, value);
        if (!Objects.equals(oldValue, value) && oldValue instanceof SCRATCHCancelable) {
            ((SCRATCHCancelable) oldValue).cancel();
        }
    }

    public <T> void updateField(FieldInterface<T> field, @Nullable T value) {
        final FieldsTransaction transaction = updateFields();
        transaction.put(field, value);
        transaction.apply();
    }

    @Nullable
    public <T> T getField(FieldInterface<T> field) {
        synchronized (lock) {
            return (T) values.get(field);
        }
    }

    void applyValues(Map<FieldInterface, Object> newValues) {
        final Set<FieldInterface> changedFields = new LinkedHashSet<>();
        final Map<SCRATCHObservableImpl<Object>, Object> fieldEvents = new LinkedHashMap<>();
        final Fields fields;
        synchronized (lock) {
            for (Map.Entry<FieldInterface, Object> entry : newValues.entrySet()) {
                final FieldInterface field = entry.getKey();
                final Object newValue = entry.getValue();
                if (values.containsKey(field) ? Objects.equals(values.get(field), newValue) : newValue == null) {
                    continue;
                }
                values.put(field, newValue);
                changedFields.add(field);
                final SCRATCHObservableImpl<Object> fieldObservable = fieldObservables.get(field);
                if (fieldObservable != null) {
                    fieldEvents.put(fieldObservable, newValue);
                }
            }
            if (changedFields.isEmpty()) {
                return;
            }
            fields = new Fields(Collections.unmodifiableMap(new HashMap<>(values)), changedFields);

            for (Map.Entry<SCRATCHObservableImpl<Object>, Object> event : fieldEvents.entrySet()) {
                event.getKey().notifyEvent(event.getValue());
            }
            fieldsObservable.notifyEvent(fields);
        }
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return subscriptionManager;
    }

    /**
     * Ends the subscriptions made through subscriptionManager(). The values stay readable.
     */
    public void cancel() {
        subscriptionManager.cancel();
    }

    public void attach() {
        final Runnable runnable = attachRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    public void detach() {
        final Runnable runnable = detachRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    public void setAttachRunnable(@Nullable Runnable attachRunnable) {
        this.attachRunnable = attachRunnable;
    }

    public void setDetachRunnable(@Nullable Runnable detachRunnable) {
        this.detachRunnable = detachRunnable;
    }

    /**
     * Two delegates are equal when they hold equal values for the same fields (an unset field and a
     * field set to null are alike).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleViewModel)) {
            return false;
        }
        return nonNullValues().equals(((SimpleViewModel) o).nonNullValues());
    }

    @Override
    public int hashCode() {
        return nonNullValues().hashCode();
    }

    private Map<FieldInterface, Object> nonNullValues() {
        final Map<FieldInterface, Object> result = new HashMap<>();
        synchronized (lock) {
            for (Map.Entry<FieldInterface, Object> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
