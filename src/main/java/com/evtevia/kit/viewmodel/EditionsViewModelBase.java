/*
 * Holds a list of EditionViewModel entries as the single editions field of a SimpleViewModel
 * delegate, laid out the same way as EditionViewModelBase. getEditions and setEditions read and
 * write that one field. Builder and TransactionBuilder put it into a FieldsTransaction from
 * updateFields() and apply it in one step. Observation, lifecycle, subscriptions and equality are
 * forwarded to the delegate, while Android data-binding callbacks go through an adapter built over
 * observeAll(). applyDefaults(FieldsTransaction) is an empty hook run before the builder's and the
 * no-argument defaults apply.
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

public class EditionsViewModelBase implements EditionsViewModel
{
    /**
     * Must stay declared before androidObservableAdapter. That initializer calls observeAll() on
     * this delegate, and Java runs field initializers in source order.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    private final EditionsViewModelMeta _meta = new EditionsViewModelMeta(this, true, false);

    
    @Nonnull
    public EditionsViewModel validateNonnull()
    {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public EditionsViewModelMeta meta()
    {
        return _meta;
    }

    @Override
    public int hashCode()
    {
        return simpleViewModelDelegate.hashCode();
    }


    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field)
    {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields)
    {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll()
    {
        return simpleViewModelDelegate.observeAll();
    }


    public synchronized FieldsTransaction updateFields()
    {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value)
    {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value)
    {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field)
    {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel()
    {
        simpleViewModelDelegate.cancel();
    }


    @Override
    public final void attach()
    {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach()
    {
        simpleViewModelDelegate.detach();
    }


    public void setAttachRunnable(Runnable runnable)
    {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable)
    {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager()
    {
        return simpleViewModelDelegate.subscriptionManager();
    }

    public void applyDefaults(FieldsTransaction transaction)
    {
    }

    /**
     * Equal only to another EditionsViewModelBase, subclasses included, whose delegate compares
     * equal. hashCode uses the same delegate, so the two stay consistent.
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof EditionsViewModelBase)) return false;

        final EditionsViewModelBase that = (EditionsViewModelBase)other;
        if (!simpleViewModelDelegate.equals(that.simpleViewModelDelegate)) return false;

        return true;
    }

    /**
     * Reads the one editions field by its EditionsViewModelMeta key. setEditions replaces that
     * field with a single updateField call.
     */
    @Override
    public List<EditionViewModel> getEditions()
    {
        return getField(EditionsViewModelMeta.editions);
    }

    public void setEditions(List<EditionViewModel> editions)
    {
        updateField(EditionsViewModelMeta.editions, editions);
    }
    
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback)
    {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback)
    {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public EditionsViewModelBase applyDefaults()
    {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    public TransactionBuilder startTransaction()
    {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * The builder's instance and transaction are created together when the builder is constructed.
     * build() runs the defaults hook, applies, and returns that same instance on every call.
     */
    public static class Builder
    {
        private final EditionsViewModelBase _instance = new EditionsViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder()
        {
        }

        public Builder editions(List<EditionViewModel> editions)
        {
            _transaction.put(EditionsViewModelMeta.editions, editions);
            return this;
        }

        @Nonnull
        public EditionsViewModelBase build()
        {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction from startTransaction(). editions() only puts the list into it; apply()
     * is the one call that applies it.
     */
    public static class TransactionBuilder
    {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction)
        {
            _transaction = transaction;
        }

        public TransactionBuilder editions(List<EditionViewModel> editions)
        {
            _transaction.put(EditionsViewModelMeta.editions, editions);
            return this;
        }

        public void apply()
        {
            _transaction.apply();
        }
    }

}
