/*
 * Stores one day's weather display values in a SimpleViewModel delegate, keyed by the static
 * PropertyField constants of WeatherDayDetailsViewModelMeta. Values arrive one at a time through
 * setters, or in batches through TransactionBuilder or Builder, which fill one FieldsTransaction
 * and commit it with apply(). Getters, observation, lifecycle, equality and hashing are forwarded
 * to the delegate. Data-binding callbacks are served by an adapter created over observeAll().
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
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WeatherDayDetailsViewModelBase implements WeatherDayDetailsViewModel
{
    /**
     * Each instance gets its own field store, and everything else in the class reads or writes
     * through it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Depends on declaration order: observeAll() uses simpleViewModelDelegate, which is only
     * non-null because it is initialized on the line above.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Observable is passed as true and validated as false, matching the Meta constructor's
     * parameter order.
     */
    private final WeatherDayDetailsViewModelMeta _meta = new WeatherDayDetailsViewModelMeta(this, true, false);

    @Nonnull
    public WeatherDayDetailsViewModel validateNonnull() {
        List<String> nullFieldNames = new ArrayList<>();
        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

    public WeatherDayDetailsViewModelMeta meta() {
        return _meta;
    }

    /**
     * Delegated the same way as equals, so equal view models hash alike.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Both this method and cancel() hold the lock of this instance while they call into the
     * delegate.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Declared final, so subclasses cannot alter attach or detach, but they can supply runnables
     * through the two setters below.
     */
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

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
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // A subclass instance such as WeatherDayDetailsViewModelImpl passes this instanceof check,
        // so equality rests only on the delegates.
        if (!(other instanceof WeatherDayDetailsViewModelBase)) {
            return false;
        }

        WeatherDayDetailsViewModelBase otherObj = (WeatherDayDetailsViewModelBase) other;

        return simpleViewModelDelegate.equals(otherObj.simpleViewModelDelegate);
    }

    /**
     * Getters fetch by the Meta key of the same name, not by method name.
     */
    public String title() {
        return getField(WeatherDayDetailsViewModelMeta.title);
    }

    public ImageResource mainIcon() {
        return getField(WeatherDayDetailsViewModelMeta.mainIcon);
    }

    public String temperatureCelsius() {
        return getField(WeatherDayDetailsViewModelMeta.temperatureCelsius);
    }

    public String description() {
        return getField(WeatherDayDetailsViewModelMeta.description);
    }

    /**
     * Setters update one field per call through updateField, with no transaction, so a run of
     * setter calls is not grouped.
     */
    public void setTitle(@Nullable final String title) {
        updateField(WeatherDayDetailsViewModelMeta.title, title);
    }

    public void setMainIcon(@Nullable final ImageResource mainIcon) {
        updateField(WeatherDayDetailsViewModelMeta.mainIcon, mainIcon);
    }

    public void setTemperatureCelsius(@Nullable final String temperatureCelsius) {
        updateField(WeatherDayDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
    }

    public void setDescription(@Nullable final String description) {
        updateField(WeatherDayDetailsViewModelMeta.description, description);
    }

    /**
     * Callbacks are attached to the adapter built from observeAll(), not directly to the delegate.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Empty hook where a subclass can put default values into the transaction it is given.
     */
    public void applyDefaults(FieldsTransaction fields) {
    }

    /**
     * Wraps the hook in its own transaction and applies it immediately, returning this.
     */
    public WeatherDayDetailsViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Chains puts into one FieldsTransaction under the Meta keys and commits them only when
     * apply() is called. The package-private constructor means outside code obtains it through
     * startTransaction().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder title(@Nullable String title) {
            _transaction.put(WeatherDayDetailsViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder mainIcon(@Nullable ImageResource mainIcon) {
            _transaction.put(WeatherDayDetailsViewModelMeta.mainIcon, mainIcon);
            return this;
        }

        public TransactionBuilder temperatureCelsius(@Nullable String temperatureCelsius) {
            _transaction.put(WeatherDayDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
            return this;
        }

        public TransactionBuilder description(@Nullable String description) {
            _transaction.put(WeatherDayDetailsViewModelMeta.description, description);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Opens a new transaction on this instance without calling applyDefaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Creates a plain Base instance up front, then opens its transaction in the next initializer.
     */
    public static class Builder {
        private final WeatherDayDetailsViewModelBase _instance = new WeatherDayDetailsViewModelBase();

        /**
         * Must follow _instance, because it calls _instance.updateFields() while the Builder is
         * being initialized.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder title(@Nullable String title) {
            _transaction.put(WeatherDayDetailsViewModelMeta.title, title);
            return this;
        }

        public Builder mainIcon(@Nullable ImageResource mainIcon) {
            _transaction.put(WeatherDayDetailsViewModelMeta.mainIcon, mainIcon);
            return this;
        }

        public Builder temperatureCelsius(@Nullable String temperatureCelsius) {
            _transaction.put(WeatherDayDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
            return this;
        }

        public Builder description(@Nullable String description) {
            _transaction.put(WeatherDayDetailsViewModelMeta.description, description);
            return this;
        }

        /**
         * Calls the hook after the caller's puts, on the same transaction, then applies once.
         * Because _instance is always a plain Base, the hook is the empty one, and each call
         * returns that same instance.
         */
        @Nonnull
        public WeatherDayDetailsViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Public entry to Builder, whose constructor is package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

}
