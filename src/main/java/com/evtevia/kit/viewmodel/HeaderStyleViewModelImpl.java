/*
 * Holds a header style of three strings (height, floatingBoxOffset, behavior) and keeps every
 * value in one SimpleViewModel delegate, reached by the static keys of HeaderStyleViewModelMeta.
 * Single-field getters and setters go through getField and updateField, and observers use
 * observeOne, observe or observeAll. Android data-binding callbacks come from an adapter built on
 * observeAll(). For several fields at once, startTransaction() and builder() both open a
 * FieldsTransaction with updateFields(), put values on it, and end with apply().
 */
package com.evtevia.kit.viewmodel;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class HeaderStyleViewModelImpl implements HeaderStyleViewModel {
    /**
     * Stores every field value and subscription; nearly every method below forwards to it, so this
     * class only adds typed accessors and builders on top of this one store.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Must stay below simpleViewModelDelegate: field initializers run in textual order and
     * observeAll() reads the delegate, so moving this line above it would dereference null during
     * construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Passes true for fieldBackedGetterSetters and false for autobindWeakReferences; the meta also
     * gets this instance and the static list of the three property keys.
     */
    private final HeaderStyleViewModelMeta _meta = new HeaderStyleViewModelMeta(this, true, false);

    @Nonnull
    public HeaderStyleViewModel validateNonnull() {
        // No field of this model is checked, so nothing is added to the list, the test below never
        // throws, and the method returns this.
        final List<String> nonnullNullFields = new ArrayList<>();

        if (!nonnullNullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullNullFields, ", "));
        }

        return this;
    }

    @Override
    public HeaderStyleViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // hashCode and equals both go only through the delegate, which keeps them consistent with
        // each other.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is, so opening a transaction and cancelling
     * cannot run at once on one model; applyDefaults() and both builders get their transaction
     * here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance compares equal to this one when their delegates
        // are equal.
        if (!(o instanceof HeaderStyleViewModelImpl)) {
            return false;
        }

        final HeaderStyleViewModelImpl other = (HeaderStyleViewModelImpl) o;

        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public String height() {
        return getField(HeaderStyleViewModelMeta.height);
    }

    @Override
    public String floatingBoxOffset() {
        return getField(HeaderStyleViewModelMeta.floatingBoxOffset);
    }

    @Override
    public String behavior() {
        return getField(HeaderStyleViewModelMeta.behavior);
    }

    public void setHeight(String height) {
        updateField(HeaderStyleViewModelMeta.height, height);
    }

    public void setFloatingBoxOffset(String floatingBoxOffset) {
        updateField(HeaderStyleViewModelMeta.floatingBoxOffset, floatingBoxOffset);
    }

    public void setBehavior(String behavior) {
        updateField(HeaderStyleViewModelMeta.behavior, behavior);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registration goes to the adapter that was built from observeAll(), the stream the
        // delegate offers for changes to any field.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    public HeaderStyleViewModelImpl applyDefaults() {
        // Opens a transaction, lets the hook below put values on it, then applies it once and
        // returns this for chaining.
        final FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();

        return this;
    }

    @SuppressWarnings("UnusedParameters")
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    public TransactionBuilder startTransaction() {
        // Opens a new transaction on each call; a chain such as
        // startTransaction().height("48dp").behavior("fixed").apply() puts two values and then
        // applies them.
        return new TransactionBuilder(updateFields());
    }

    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside the package a TransactionBuilder comes only from
         * startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each method puts one value on the wrapped transaction and returns this, so the calls
         * chain in any order before apply().
         */
        public TransactionBuilder height(String value) {
            _transaction.put(HeaderStyleViewModelMeta.height, value);
            return this;
        }

        public TransactionBuilder floatingBoxOffset(String value) {
            _transaction.put(HeaderStyleViewModelMeta.floatingBoxOffset, value);
            return this;
        }

        public TransactionBuilder behavior(String value) {
            _transaction.put(HeaderStyleViewModelMeta.behavior, value);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static HeaderStyleViewModelImpl.Builder builder() {
        return new HeaderStyleViewModelImpl.Builder();
    }

    public static class Builder {
        /**
         * Field initializers run in textual order, so the instance exists before the next line
         * opens its transaction.
         */
        private final HeaderStyleViewModelImpl _instance = new HeaderStyleViewModelImpl();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private; outside the package a Builder comes from builder().
         */
        Builder() {
        }

        public HeaderStyleViewModelImpl.Builder height(String height) {
            _transaction.put(HeaderStyleViewModelMeta.height, height);
            return this;
        }

        public HeaderStyleViewModelImpl.Builder floatingBoxOffset(String floatingBoxOffset) {
            _transaction.put(HeaderStyleViewModelMeta.floatingBoxOffset, floatingBoxOffset);
            return this;
        }

        public HeaderStyleViewModelImpl.Builder behavior(String behavior) {
            _transaction.put(HeaderStyleViewModelMeta.behavior, behavior);
            return this;
        }

        @Nonnull
        public HeaderStyleViewModelImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();

            return _instance;
        }
    }
}
