/*
 * Holds the observable state of a weather period view: a title, a header colour and up to four day
 * view models. All of them are stored in a SimpleViewModel delegate, keyed by the static fields of
 * WeatherPeriodDetailsViewModelMeta. Each getter reads its key with getField and each setter
 * writes one key with updateField. The TransactionBuilder and Builder classes instead collect
 * several puts into one FieldsTransaction, which is applied by their apply or build call.
 * Observation, attach and detach, equality and hashing all forward to the delegate, and Android
 * data-binding callbacks go through an adapter wired to observeAll.
 */
package com.evtevia.kit.viewmodel.weather;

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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class WeatherPeriodDetailsViewModelBase implements WeatherPeriodDetailsViewModel {

    /**
     * Owns all field values and subscriptions. It must be declared before the adapter below,
     * because field initializers run in declaration order and the adapter's observeAll() call
     * reads this delegate.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the delegate's all-fields stream to Android data binding, so the two
     * property-changed callback methods only forward to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Per-instance meta, created with trustMissingFields true and trackChanges false and carrying
     * the six property fields.
     */
    private final WeatherPeriodDetailsViewModelMeta _meta = new WeatherPeriodDetailsViewModelMeta(this, true, false);
    @Nonnull
    public WeatherPeriodDetailsViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (nullFields.isEmpty()) {
            return this;
        }
        throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }

    @Override
    public WeatherPeriodDetailsViewModelMeta meta() {
        return _meta;
    }
    
    @Override
    public int hashCode() {
        // Hashing uses the delegate alone, the same state equals compares, so hashCode stays
        // consistent with equals.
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
     * Synchronized on this instance, as is cancel. Callers put values into the returned
     * transaction and then call apply, as applyDefaults, startTransaction and Builder do.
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
    public boolean equals(Object obj) {
        // The same instance short-circuits. Otherwise the other object must be this class or a
        // subclass, and the two delegates must be equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeatherPeriodDetailsViewModelBase)) {
            return false;
        }
        WeatherPeriodDetailsViewModelBase other = (WeatherPeriodDetailsViewModelBase) obj;
        return (this.simpleViewModelDelegate.equals(other.simpleViewModelDelegate));
    }

    @Override
    public String title() {
        // Each getter reads the delegate by its meta key; no value is cached in this class.
        return getField(WeatherPeriodDetailsViewModelMeta.title);
    }

    @Override
    public ComponentRGBColor headerColor() {
        return getField(WeatherPeriodDetailsViewModelMeta.headerColor);
    }

    @Override
    public WeatherDayDetailsViewModel day1() {
        return getField(WeatherPeriodDetailsViewModelMeta.day1);
    }

    @Override
    public WeatherDayDetailsViewModel day2() {
        return getField(WeatherPeriodDetailsViewModelMeta.day2);
    }

    @Override
    public WeatherDayDetailsViewModel day3() {
        return getField(WeatherPeriodDetailsViewModelMeta.day3);
    }

    @Override
    public WeatherDayDetailsViewModel day4() {
        return getField(WeatherPeriodDetailsViewModelMeta.day4);
    }


    /**
     * Each setter writes a single field outside any transaction; use startTransaction to change
     * several fields in one batch.
     */
    public void setTitle(@Nonnull String title) {
        updateField(WeatherPeriodDetailsViewModelMeta.title, title);
    }

    public void setHeaderColor(@Nonnull ComponentRGBColor headerColor) {
        updateField(WeatherPeriodDetailsViewModelMeta.headerColor, headerColor);
    }

    public void setDay1(@Nonnull WeatherDayDetailsViewModel day) {
        updateField(WeatherPeriodDetailsViewModelMeta.day1, day);
    }

    public void setDay2(@Nonnull WeatherDayDetailsViewModel day) {
        updateField(WeatherPeriodDetailsViewModelMeta.day2, day);
    }

    public void setDay3(@Nonnull WeatherDayDetailsViewModel day) {
        updateField(WeatherPeriodDetailsViewModelMeta.day3, day);
    }

    public void setDay4(@Nonnull WeatherDayDetailsViewModel day) {
        updateField(WeatherPeriodDetailsViewModelMeta.day4, day);
    }

    

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }


    /**
     * Opens a transaction, lets applyDefaults(transaction) fill it, applies it and returns this so
     * the call can be chained after construction.
     */
    public WeatherPeriodDetailsViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }
    
    /**
     * Hook for subclasses to put default values into a transaction that is already open; the base
     * class adds nothing. Builder.build calls it after the caller's puts and before apply.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        // NOP
    }
    
    /**
     * Wraps a new transaction from updateFields. Values go through the returned builder into that
     * one transaction, which the builder's apply method applies.
     */
    public WeatherPeriodDetailsViewModelBase.TransactionBuilder startTransaction() {
        return new WeatherPeriodDetailsViewModelBase.TransactionBuilder(updateFields());
    }
    
    /**
     * Fluent writer over an open transaction of an existing instance; each method puts one field
     * and returns the builder for chaining.
     */
    public static class TransactionBuilder {
        
        private final FieldsTransaction _transaction;
        
        /**
         * Package-private, so instances come from startTransaction.
         */
        TransactionBuilder(@Nonnull FieldsTransaction transaction) {
            _transaction = transaction;
        }
        
        public WeatherPeriodDetailsViewModelBase.TransactionBuilder title(@Nonnull String title) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.title, title);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.TransactionBuilder headerColor(@Nonnull ComponentRGBColor headerColor) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.headerColor, headerColor);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.TransactionBuilder day1(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day1, day);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.TransactionBuilder day2(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day2, day);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.TransactionBuilder day3(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day3, day);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.TransactionBuilder day4(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day4, day);
            return this;
        }

        
        /**
         * Ends the chain by applying the wrapped transaction. It returns nothing, so the updated
         * instance is reached through the object that started the transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static WeatherPeriodDetailsViewModelBase.Builder builder() {
        return new WeatherPeriodDetailsViewModelBase.Builder();
    }
    
    /**
     * Creates its own base instance and opens a transaction on it at construction, so its methods
     * only put into that transaction until build.
     */
    public static class Builder {
        
        private final WeatherPeriodDetailsViewModelBase _instance;
        private final FieldsTransaction _transaction;
        
        Builder() {
            _instance = new WeatherPeriodDetailsViewModelBase();
            _transaction = _instance.updateFields();
        }
        
        public WeatherPeriodDetailsViewModelBase.Builder title(@Nonnull String title) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.title, title);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.Builder headerColor(@Nonnull ComponentRGBColor headerColor) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.headerColor, headerColor);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.Builder day1(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day1, day);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.Builder day2(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day2, day);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.Builder day3(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day3, day);
            return this;
        }

        public WeatherPeriodDetailsViewModelBase.Builder day4(@Nonnull WeatherDayDetailsViewModel day) {
            _transaction.put(WeatherPeriodDetailsViewModelMeta.day4, day);
            return this;
        }

        
        @Nonnull
        public WeatherPeriodDetailsViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
    
}
