/*
 * Holds a tab bar's two fields, a TabBarEvent callback object and the current section index, in a
 * SimpleViewModel delegate. Storage, observation, transactions, attach and detach are all
 * forwarded to that delegate. Getters and setters use the keys in TabBarViewModelMeta to work on
 * one field at a time. startTransaction and the static Builder put both values into one
 * FieldsTransaction before applying it.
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

public class TabBarViewModelBase implements TabBarViewModel {

    /**
     * All field values and observations live here. It must be declared before
     * androidObservableAdapter, because that initializer calls observeAll on it during
     * construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Adapts the delegate's all-fields observable to androidx.databinding property-changed
     * callbacks.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * No field name is ever added to missingAttributes, so the exception branch is not reached and
     * this instance is returned.
     */
    @Nonnull
    public TabBarViewModel validateNonnull() {
        List<String> missingAttributes = new ArrayList<>();

        if (!missingAttributes.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingAttributes, ", "));
        }
        return this;
    }

    /**
     * Built once during construction from this model and the field list of TabBarViewModelMeta;
     * meta() returns this same object each time.
     */
    private final TabBarViewModelMeta _meta = new TabBarViewModelMeta(this, true, false);

    @Override
    public TabBarViewModelMeta meta() {
        return _meta;
    }    @Override
    public int hashCode() {
        // Both equals and hashCode come from the delegate, which keeps them consistent with each
        // other.
        return simpleViewModelDelegate.hashCode();
    }    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }    public synchronized FieldsTransaction updateFields() {
        // Both this method and cancel lock this instance, so they cannot run at the same time on
        // one model. The other forwarding methods take no lock.
        return simpleViewModelDelegate.updateFields();
    }    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }    @Override
    public final void attach() {
        // attach and detach are final, so extra attach or detach behaviour goes through
        // setAttachRunnable and setDetachRunnable.
        simpleViewModelDelegate.attach();
    }    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Null or any other type gives false.
        if (!(other instanceof TabBarViewModelBase)) {
            return false;
        }
        TabBarViewModelBase otherImpl = (TabBarViewModelBase) other;

        return simpleViewModelDelegate.equals(otherImpl.simpleViewModelDelegate);
    }

    @Override
    // TODO : Check for null fields? Make not null?
    public TabBarEvent didSelectSection() {
        // Returns the TabBarEvent stored under the didSelectSection key, whose selectItem(int)
        // takes an index.
        return getField(TabBarViewModelMeta.didSelectSection);
    }

    @Override
    // TODO : Check for null fields? Make not null?
    public Integer getCurrentSection() {
        // The value is a boxed Integer. If it is null, unboxing it into an int throws
        // NullPointerException.
        return getField(TabBarViewModelMeta.currentSection);
    }

    public void setDidSelectSection(TabBarEvent didSelectSection) {
         updateField(TabBarViewModelMeta.didSelectSection, didSelectSection);
    }

    public void setCurrentSection(Integer currentSection) {
         // Writes only this field. To change both fields in one step, use startTransaction or the
         // Builder.
         updateField(TabBarViewModelMeta.currentSection, currentSection);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        this.androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public TabBarViewModelBase applyDefaults() {
        // Opens a transaction, runs the defaults hook on it, applies it and returns this.
        FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        fieldsTransaction.apply();
        return this;
    }

    /**
     * Empty hook. An override can put defaults into the transaction before the caller applies it.
     */
    public void applyDefaults(FieldsTransaction fieldsTransaction) {
    }

    public TransactionBuilder startTransaction() {
        // Each call opens a new transaction. Values such as currentSection(2) are put into it, and
        // the builder's apply() applies them.
        return new TransactionBuilder(updateFields());
    }

    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }

        public TransactionBuilder didSelectSection(TabBarEvent didSelectSection) {
            _transaction.put(TabBarViewModelMeta.didSelectSection, didSelectSection);
            return this;
        }

        public TransactionBuilder currentSection(Integer currentSection) {
            _transaction.put(TabBarViewModelMeta.currentSection, currentSection);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * _transaction is opened on _instance in its initializer, so it must stay declared after
         * _instance.
         */
        private final TabBarViewModelBase _instance = new TabBarViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder didSelectSection(TabBarEvent didSelectSection) {
            _transaction.put(TabBarViewModelMeta.didSelectSection, didSelectSection);
            return this;
        }

        public Builder currentSection(Integer currentSection) {
            _transaction.put(TabBarViewModelMeta.currentSection, currentSection);
            return this;
        }

        @Nonnull
        public TabBarViewModelBase build() {
            // Defaults are put after the builder's values into the same transaction, which is then
            // applied before the instance is returned.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

}
