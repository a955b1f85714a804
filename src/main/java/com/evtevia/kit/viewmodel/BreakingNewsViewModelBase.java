/*
 * Stores the state of a live-news list (root component, reusable list and item view models) in a
 * private SimpleViewModel and forwards every view-model, observation, attach and detach call to
 * it. Values are written in one of two ways. Each setter makes its own updateField call for one
 * key. For several keys together, builder() stages puts on a fresh instance's transaction and
 * applies them in build(), and startTransaction() stages puts on an existing instance until
 * apply(). Data-binding callbacks come from an adapter fed by observeAll(), and meta() exposes the
 * key table.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Live-news list state held in a SimpleViewModel delegate; every getter and setter reads or writes one key of BreakingNewsViewModelMeta.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class BreakingNewsViewModelBase implements BreakingNewsViewModel {
    // Holds every field value; equals and hashCode compare only this delegate.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Must stay below the delegate's declaration: observeAll() reads it.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Built with this instance, allowsAdding true and allowsSettingFields false. It is created
    // once, so meta() returns the same object on every call.
    private final BreakingNewsViewModelMeta _meta = new BreakingNewsViewModelMeta(this, true, false);

    @Nonnull
    public BreakingNewsViewModel validateNonnull() {
        // No key of this model is checked, so the list stays empty and the method always returns
        // this without throwing.
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public BreakingNewsViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Delegating here keeps hashCode consistent with equals, which also compares only the
        // delegates.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Synchronized on this instance, as cancel() is. The returned transaction is the one that
    // Builder, TransactionBuilder and applyDefaults() fill before calling apply().
    synchronized public FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T fieldValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, fieldValue);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T fieldValue) {
        simpleViewModelDelegate.updateField(field, fieldValue);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(final Runnable onAttach) {
        simpleViewModelDelegate.setAttachRunnable(onAttach);
    }

    public void setDetachRunnable(final Runnable onDetach) {
        simpleViewModelDelegate.setDetachRunnable(onDetach);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test accepts subclasses, so instances of two different subclasses are
        // equal when their delegates are equal.
        if (!(o instanceof BreakingNewsViewModelBase)) return false;
        BreakingNewsViewModelBase that = (BreakingNewsViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    public Component getRootComponent() {
        return getField(BreakingNewsViewModelMeta.rootComponent);
    }

    public ReusableListComponent getReusableList() {
        return getField(BreakingNewsViewModelMeta.reusableList);
    }

    public List<ReusableViewModel> getReusableViewModels() {
        return getField(BreakingNewsViewModelMeta.reusableViewModels);
    }

    public void setRootComponent(Component rootComponentParam) {
        // Each setter makes its own updateField call for one key; to change several keys together,
        // use startTransaction() instead.
        updateField(BreakingNewsViewModelMeta.rootComponent, rootComponentParam);
    }

    public void setReusableList(ReusableListComponent reusableListParam) {
        updateField(BreakingNewsViewModelMeta.reusableList, reusableListParam);
    }

    public void setReusableViewModels(List<ReusableViewModel> reusableViewModelsParam) {
        updateField(BreakingNewsViewModelMeta.reusableViewModels, reusableViewModelsParam);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    // Opens a transaction, lets the applyDefaults(FieldsTransaction) hook fill it, then applies
    // it. The hook in this class is empty, so only a subclass override adds values.
    public BreakingNewsViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    // The caller must call apply() on the returned builder; until then the puts only sit in the
    // transaction.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /// Called by applyDefaults and builder so Builder applies defaults on the transaction that will be applied
    public void applyDefaults(FieldsTransaction transaction) {
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    static public class Builder {
        /**
         * This is always a plain BreakingNewsViewModelBase, so build() runs the empty base hook
         * and never a subclass override.
         */
        private final BreakingNewsViewModelBase _instance = new BreakingNewsViewModelBase();
        /**
         * Taken from the instance when the Builder is created; each of the setter-style calls
         * below puts into it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder rootComponent(Component rootComponentParam) {
            _transaction.put(BreakingNewsViewModelMeta.rootComponent, rootComponentParam);
            return this;
        }

        public Builder reusableList(ReusableListComponent reusableListParam) {
            _transaction.put(BreakingNewsViewModelMeta.reusableList, reusableListParam);
            return this;
        }

        public Builder reusableViewModels(List<ReusableViewModel> reusableViewModelsParam) {
            _transaction.put(BreakingNewsViewModelMeta.reusableViewModels, reusableViewModelsParam);
            return this;
        }

        @Nonnull
        public BreakingNewsViewModelBase build() {
            // Defaults are put after the caller's puts, on the same transaction, so the single
            // apply() that follows writes both.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder rootComponent(Component rootComponentParam) {
            _transaction.put(BreakingNewsViewModelMeta.rootComponent, rootComponentParam);
            return this;
        }

        public TransactionBuilder reusableList(ReusableListComponent reusableListParam) {
            _transaction.put(BreakingNewsViewModelMeta.reusableList, reusableListParam);
            return this;
        }

        public TransactionBuilder reusableViewModels(List<ReusableViewModel> reusableViewModelsParam) {
            _transaction.put(BreakingNewsViewModelMeta.reusableViewModels, reusableViewModelsParam);
            return this;
        }

        /**
         * Applies every key put through this builder in one step.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
