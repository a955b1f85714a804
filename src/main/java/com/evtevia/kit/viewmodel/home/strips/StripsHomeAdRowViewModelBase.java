/*
 * Holds the five ad-row properties in a SimpleViewModel delegate, each keyed by a PropertyField
 * constant from StripsHomeAdRowViewModelMeta. Getters read through getField, setters write one
 * field at a time through updateField, and Builder and TransactionBuilder gather several puts into
 * one FieldsTransaction that takes effect only on apply. Observation, attach and detach,
 * cancellation, equality and hashing are forwarded to the delegate, while Android data-binding
 * callbacks go through an adapter built over the observeAll stream.
 */
package com.evtevia.kit.viewmodel.home.strips;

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
import com.evtevia.kit.layout.evtevia.AdComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Field initialisers run in declaration order, so the delegate exists before the adapter's
 * initialiser calls observeAll on it; placing the adapter first would call observeAll on a null
 * delegate and throw NullPointerException.
 */
public class StripsHomeAdRowViewModelBase implements StripsHomeAdRowViewModel {

    /**
    * @hide 
    */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
    * @hide 
    */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
    * @hide 
    */
    private final StripsHomeAdRowViewModelMeta _meta = new StripsHomeAdRowViewModelMeta(this, true, false);

    @Nonnull
    public StripsHomeAdRowViewModel validateNonnull() {
        // The list gets no entries before the emptiness check, so this method returns this without
        // throwing.
        List<String> null_fields = new ArrayList<String>();
        if (!null_fields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(null_fields, ", "));
        }
        return this;
    }

    @Override
    public StripsHomeAdRowViewModelMeta meta() {
        return _meta;
    }

    /**
    * @hide 
    */
    @Override
    public int hashCode() {
        // Uses the same delegate that equals compares, which keeps the two consistent as long as
        // SimpleViewModel's own equals and hashCode agree.
        return simpleViewModelDelegate.hashCode();
    }

    /**
    * @hide 
    */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
    * @hide 
    */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> field_list) {
        return simpleViewModelDelegate.observe(field_list);
    }

    /**
    * @hide 
    */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
    * @hide 
    */
    public synchronized FieldsTransaction updateFields() {
        // Values put on the returned transaction stay pending until its apply is called; the lock
        // on this object is held only while the transaction is obtained.
        return simpleViewModelDelegate.updateFields();
    }

    /**
    * @hide 
    */
    public <T> void cancelAndReplaceField(FieldInterface<T> field_interface, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field_interface, value);
    }

    /**
    * @hide 
    */
    @Override
    public <T> void updateField(FieldInterface<T> field_interface, T value) {
        // Writes a single field at once through the delegate; Builder and TransactionBuilder
        // instead collect values and apply them together.
        simpleViewModelDelegate.updateField(field_interface, value);
    }

    /**
    * @hide 
    */
    @Override
    public <T> T getField(FieldInterface<T> field_interface) {
        return simpleViewModelDelegate.getField(field_interface);
    }

    /**
    * @hide 
    */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
    * @hide 
    */
    @Override
    public final void attach() {
        // Final, so a subclass cannot change how attach and detach reach the delegate.
        simpleViewModelDelegate.attach();
    }

    /**
    * @hide 
    */
    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    /**
    * @hide 
    */
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    /**
    * @hide 
    */
    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    /**
    * @hide 
    */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
    * @hide 
    */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class match, so a subclass instance can equal a
        // base instance when their delegates are equal; beyond the identity shortcut above, the
        // wrapper objects themselves are not compared.
        if (!(o instanceof StripsHomeAdRowViewModelBase)) {
            return false;
        }
        StripsHomeAdRowViewModelBase that = (StripsHomeAdRowViewModelBase) o;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
    * @hide 
    */
    @Override
    public AdComponent adComponent() {
        return getField(StripsHomeAdRowViewModelMeta.adComponent);
    }

    /**
    * @hide 
    */
    @Override
    public int viewId() {
        // The Integer from getField is unboxed to int here, so if the field holds null this getter
        // throws NullPointerException instead of returning a value.
        return getField(StripsHomeAdRowViewModelMeta.viewId);
    }

    /**
    * @hide 
    */
    @Override
    @Nullable
    public Boolean isExcludedFromMenu() {
        // Unlike viewId, this returns the boxed Boolean, so a null value reaches the caller
        // unchanged.
        return getField(StripsHomeAdRowViewModelMeta.isExcludedFromMenu);
    }

    /**
    * @hide 
    */
    @Override
    public String title() {
        return getField(StripsHomeAdRowViewModelMeta.title);
    }

    /**
    * @hide 
    */
    @Override
    public String templateName() {
        return getField(StripsHomeAdRowViewModelMeta.templateName);
    }

    /**
    * @hide 
    */
    public void setAdComponent(AdComponent adComponent) {
        updateField(StripsHomeAdRowViewModelMeta.adComponent, adComponent);
    }

    /**
    * @hide 
    */
    public void setViewId(int viewId) {
        // The int is boxed to Integer to match the field's declared type in the meta class.
        updateField(StripsHomeAdRowViewModelMeta.viewId, viewId);
    }

    /**
    * @hide 
    */
    public void setIsExcludedFromMenu(@Nullable Boolean isExcludedFromMenu) {
        updateField(StripsHomeAdRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
    }

    /**
    * @hide 
    */
    public void setTitle(String title) {
        updateField(StripsHomeAdRowViewModelMeta.title, title);
    }

    /**
    * @hide 
    */
    public void setTemplateName(String templateName) {
        updateField(StripsHomeAdRowViewModelMeta.templateName, templateName);
    }

    /**
    * @hide 
    */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
    * @hide 
    */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
    * @hide 
    */
    public StripsHomeAdRowViewModelBase applyDefaults() {
        // Opens a transaction, lets the applyDefaults hook put values into it, then applies it;
        // with the hook empty here, no field changes.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
    * @hide 
    */
    public TransactionBuilder startTransaction() {
        // Nothing changes on this view model until apply is called on the returned
        // TransactionBuilder.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates its target instance and opens a transaction on it up front, so every chained call
     * only records a pending value and the instance sees none of them until build.
     */
    public static class Builder {
        private final StripsHomeAdRowViewModelBase _instance;

    /**
    * @hide 
    */
        private final FieldsTransaction _transaction;

    /**
    * @hide 
    */
        Builder() {
            _instance = new StripsHomeAdRowViewModelBase();
            _transaction = _instance.updateFields();
        }

        public Builder adComponent(AdComponent value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.adComponent, value);
            return this;
        }

        public Builder viewId(int value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.viewId, value);
            return this;
        }

        public Builder isExcludedFromMenu(@Nullable Boolean value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.isExcludedFromMenu, value);
            return this;
        }

        public Builder title(String value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.title, value);
            return this;
        }

        public Builder templateName(String value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.templateName, value);
            return this;
        }

        @Nonnull
        public StripsHomeAdRowViewModelBase build() {
            // Defaults are put after the caller's values, into the same transaction, and all are
            // then applied in one step before the instance is returned.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction from startTransaction; its setters mirror Builder's but target an
     * instance that already exists, and apply commits them.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

    /**
    * @hide 
    */
        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }

        public TransactionBuilder adComponent(AdComponent value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.adComponent, value);
            return this;
        }

        public TransactionBuilder viewId(int value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.viewId, value);
            return this;
        }

        public TransactionBuilder isExcludedFromMenu(@Nullable Boolean value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.isExcludedFromMenu, value);
            return this;
        }

        public TransactionBuilder title(String value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.title, value);
            return this;
        }

        public TransactionBuilder templateName(String value) {
            _transaction.put(StripsHomeAdRowViewModelMeta.templateName, value);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Empty hook that receives an open transaction from applyDefaults() and Builder.build just
     * before it is applied; values put here join that same batch.
     */
    public void applyDefaults(FieldsTransaction _transaction) {
    }
}
