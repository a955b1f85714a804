/*
 * Implements the sample view model by forwarding field storage, observation, transactions and
 * attach/detach to a SimpleViewModel delegate. The typed getters and setters name their fields
 * through SampleViewModelMockMeta constants. Changes reported by observeAll() also feed an adapter
 * that serves data-binding property-change callbacks. Values can be set one at a time through the
 * setters, in a batch through startTransaction(), or at creation through builder(). The last two
 * put values into a FieldsTransaction that is applied at the end.
 */
package com.dralanor.scratch.viewmodel.layout.component.tests;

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

public class SampleViewModelMockImpl implements SampleViewModelMock {

    /**
     * Holds every field value and subscription; equals and hashCode both go through it, so two
     * instances are equal exactly when their delegates are.
     */
    private final SimpleViewModel simpleViewModelDelegate;

    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    private final SampleViewModelMockMeta _meta;

    @Nonnull
    public SampleViewModelMock validateNonnull() {
        final List<String> nullNonnullFields = new ArrayList<>();
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    public SampleViewModelMockImpl() {
        simpleViewModelDelegate = new SimpleViewModel();
        // observeAll() reads the delegate, so the delegate must be assigned on the line above or
        // this line throws a NullPointerException.
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // The meta is created last and receives this; the true and false flags pass straight
        // through to SampleViewModelMockMeta.
        _meta = new SampleViewModelMockMeta(this, true, false);
    }

    @Override
    public SampleViewModelMockMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals below, which also compares only the delegates.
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
     * Synchronized on this, as cancel() is. In this class every transaction opened here is either
     * finished with apply() or handed to a TransactionBuilder whose apply() finishes it.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Every setter below goes through here with one field per call; use startTransaction() to
        // change several fields together.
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

    /**
     * final, so subclasses cannot override attach or detach; both only forward to the delegate.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // A null argument fails this check and returns false, while a subclass instance passes and
        // is compared by its delegate alone.
        if (!(o instanceof SampleViewModelMockImpl)) {
            return false;
        }

        final SampleViewModelMockImpl that = (SampleViewModelMockImpl) o;

        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // Property: string
    @Override
    public String getString() {
        // Reads the current value from the delegate with the meta constant as key, so the field
        // name is spelled only in SampleViewModelMockMeta.
        return getField(SampleViewModelMockMeta.string);
    }

    // Property: includedModels
    @Override
    public List<SampleViewModelMock> getIncludedModels() {
        return getField(SampleViewModelMockMeta.includedModels);
    }

    // Property: component
    @Override
    public SampleComponentMock getComponent() {
        return getField(SampleViewModelMockMeta.component);
    }

    // Property: components
    @Override
    public List<SampleComponentMock> getComponents() {
        return getField(SampleViewModelMockMeta.components);
    }

    // Property: string
    public void setString(final String string) {
        // Each setter makes a separate single-field update, e.g. setString("a") followed by
        // setComponent(c) makes two updates rather than one batch.
        updateField(SampleViewModelMockMeta.string, string);
    }

    // Property: includedModels
    public void setIncludedModels(final List<SampleViewModelMock> includedModels) {
        updateField(SampleViewModelMockMeta.includedModels, includedModels);
    }

    // Property: component
    public void setComponent(final SampleComponentMock component) {
        updateField(SampleViewModelMockMeta.component, component);
    }

    // Property: components
    public void setComponents(final List<SampleComponentMock> components) {
        updateField(SampleViewModelMockMeta.components, components);
    }

    @Override
    public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
        // The adapter holds the callbacks, and because it was built on observeAll() it hears
        // changes to any field.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Subclasses may want to override this to set default values.
     *
     * Use #applyDefaults() to apply them in a fields transaction.
     */
    public void applyDefaults(final FieldsTransaction fieldsTransaction) {
    }

    /**
     * Opens a transaction, lets the hook put default values into it and applies it once; with the
     * empty base hook nothing is put. Returns this so calls can be chained.
     */
    public SampleViewModelMockImpl applyDefaults() {
        final FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        fieldsTransaction.apply();

        return this;
    }

    public TransactionBuilder startTransaction() {
        // Each call opens a fresh transaction, and the returned TransactionBuilder collects puts
        // that are applied by its apply().
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static SampleViewModelMockImpl.Builder builder() {
        return new Builder();
    }

    /**
     * The instance is created and its transaction opened as soon as a Builder is constructed.
     * _instance is declared first because field initializers run in textual order and _transaction
     * reads it.
     */
    public static class Builder {

        private final SampleViewModelMockImpl _instance = new SampleViewModelMockImpl();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private, so code outside the package obtains a Builder through builder().
         */
        Builder() {}

        // --------------------------------------------------------------------------------------------------------------
        // string
        public Builder string(final String string) {
            _transaction.put(SampleViewModelMockMeta.string, string);
            return this;
        }

        // --------------------------------------------------------------------------------------------------------------
        // includedModels
        public Builder includedModels(final List<SampleViewModelMock> includedModels) {
            _transaction.put(SampleViewModelMockMeta.includedModels, includedModels);
            return this;
        }

        // --------------------------------------------------------------------------------------------------------------
        // component
        public Builder component(final SampleComponentMock component) {
            _transaction.put(SampleViewModelMockMeta.component, component);
            return this;
        }

        // --------------------------------------------------------------------------------------------------------------
        // components
        public Builder components(final List<SampleComponentMock> components) {
            _transaction.put(SampleViewModelMockMeta.components, components);
            return this;
        }

        @Nonnull
        public SampleViewModelMockImpl build() {
            // Defaults are put into the same transaction after the caller's values, and everything
            // is then applied in one apply() call.
            _instance.applyDefaults(_transaction);
            _transaction.apply();

            return _instance;
        }
    }

    /**
     * Offers the same setters as Builder but works on a transaction of an existing instance, and
     * it runs no defaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(final FieldsTransaction transaction) {
            _transaction = transaction;
        }

        // --------------------------------------------------------------------------------------------------------------
        // string
        public TransactionBuilder string(final String string) {
            _transaction.put(SampleViewModelMockMeta.string, string);
            return this;
        }

        // --------------------------------------------------------------------------------------------------------------
        // includedModels
        public TransactionBuilder includedModels(final List<SampleViewModelMock> includedModels) {
            _transaction.put(SampleViewModelMockMeta.includedModels, includedModels);
            return this;
        }

        // --------------------------------------------------------------------------------------------------------------
        // component
        public TransactionBuilder component(final SampleComponentMock component) {
            _transaction.put(SampleViewModelMockMeta.component, component);
            return this;
        }

        // --------------------------------------------------------------------------------------------------------------
        // components
        public TransactionBuilder components(final List<SampleComponentMock> components) {
            _transaction.put(SampleViewModelMockMeta.components, components);
            return this;
        }

        /**
         * Applies everything put through this builder in a single call.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
