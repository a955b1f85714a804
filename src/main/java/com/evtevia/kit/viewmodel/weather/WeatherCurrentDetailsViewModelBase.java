/*
 * Holds current-weather display values in a SimpleViewModel delegate, keyed by the static
 * PropertyField constants of WeatherCurrentDetailsViewModelMeta. Getters read a field by its key
 * and setters write one field per call. TransactionBuilder and Builder gather several puts into
 * one FieldsTransaction that is committed by apply(). Observation, lifecycle (attach, detach,
 * cancel), equality and hashing are all forwarded to the delegate. Android data-binding callbacks
 * go to an adapter that was given observeAll() when it was built.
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

public class WeatherCurrentDetailsViewModelBase implements WeatherCurrentDetailsViewModel {
    /**
     * Each instance creates its own store for every field, and equals, hashCode, getters and
     * setters all go through it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Must stay declared after simpleViewModelDelegate. Field initializers run in textual order,
     * and observeAll() dereferences the delegate, so moving this line above it would throw
     * NullPointerException during construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Passes this instance with observable set to true and validated set to false, going by the
     * Meta constructor's parameter names.
     */
    private final WeatherCurrentDetailsViewModelMeta _meta = new WeatherCurrentDetailsViewModelMeta(this, true, false);

    @Nonnull
    public WeatherCurrentDetailsViewModel validateNonnull() {
        List<String> nullFieldNames = new ArrayList<>();
        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

    public WeatherCurrentDetailsViewModelMeta meta() {
        return _meta;
    }

    /**
     * The hash comes from the delegate, which keeps it in line with equals, since equals also
     * compares delegates.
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
     * Synchronized on this instance, as is cancel(), so opening a transaction and cancelling never
     * run at the same time on one view model.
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
     * These are final, so subclasses cannot override attach or detach. The only other hooks shown
     * are the runnables handed to the delegate below.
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

        // Uses instanceof rather than a class comparison, so a subclass such as
        // WeatherCurrentDetailsViewModelImpl can equal a plain Base whose delegate is equal.
        if (!(other instanceof WeatherCurrentDetailsViewModelBase)) {
            return false;
        }

        WeatherCurrentDetailsViewModelBase otherObj = (WeatherCurrentDetailsViewModelBase) other;

        return simpleViewModelDelegate.equals(otherObj.simpleViewModelDelegate);
    }

    /**
     * Each getter below calls getField with the Meta key of the same name, so the key, not the
     * method name, decides which value comes back.
     */
    public String cityName() {
        return getField(WeatherCurrentDetailsViewModelMeta.cityName);
    }

    public String title() {
        return getField(WeatherCurrentDetailsViewModelMeta.title);
    }

    public ImageResource mainIcon() {
        return getField(WeatherCurrentDetailsViewModelMeta.mainIcon);
    }

    public String temperatureCelsius() {
        return getField(WeatherCurrentDetailsViewModelMeta.temperatureCelsius);
    }

    public String feelsLike() {
        return getField(WeatherCurrentDetailsViewModelMeta.feelsLike);
    }

    public String description() {
        return getField(WeatherCurrentDetailsViewModelMeta.description);
    }

    public String windDescription() {
        return getField(WeatherCurrentDetailsViewModelMeta.windDescription);
    }

    public String humidityDescription() {
        return getField(WeatherCurrentDetailsViewModelMeta.humidityDescription);
    }

    /**
     * Each setter writes one field straight away with updateField, outside any transaction.
     * Several setter calls in a row are separate updates, not one batch.
     */
    public void setCityName(@Nullable final String cityName) {
        updateField(WeatherCurrentDetailsViewModelMeta.cityName, cityName);
    }

    public void setTitle(@Nullable final String title) {
        updateField(WeatherCurrentDetailsViewModelMeta.title, title);
    }

    public void setMainIcon(@Nullable final ImageResource mainIcon) {
        updateField(WeatherCurrentDetailsViewModelMeta.mainIcon, mainIcon);
    }

    public void setTemperatureCelsius(@Nullable final String temperatureCelsius) {
        updateField(WeatherCurrentDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
    }

    public void setFeelsLike(@Nullable final String feelsLike) {
        updateField(WeatherCurrentDetailsViewModelMeta.feelsLike, feelsLike);
    }

    public void setDescription(@Nullable final String description) {
        updateField(WeatherCurrentDetailsViewModelMeta.description, description);
    }

    public void setWindDescription(@Nullable final String windDescription) {
        updateField(WeatherCurrentDetailsViewModelMeta.windDescription, windDescription);
    }

    public void setHumidityDescription(@Nullable final String humidityDescription) {
        updateField(WeatherCurrentDetailsViewModelMeta.humidityDescription, humidityDescription);
    }

    /**
     * Registers the data-binding callback with the adapter, which was built over the observeAll()
     * stream of this instance.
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
     * Hook for subclasses to put default values into the given transaction. It is empty here, so
     * nothing is defaulted unless a subclass overrides it.
     */
    public void applyDefaults(FieldsTransaction fields) {
    }

    /**
     * Opens a transaction, lets the hook fill it, applies it at once and returns this so calls can
     * be chained.
     */
    public WeatherCurrentDetailsViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Fluent wrapper over one FieldsTransaction. Its constructor is package-private, so outside
     * callers get one from startTransaction(). Each method puts a value under its Meta key and
     * returns the builder, and apply() is the only call that commits.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder cityName(@Nullable String cityName) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.cityName, cityName);
            return this;
        }

        public TransactionBuilder title(@Nullable String title) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder mainIcon(@Nullable ImageResource mainIcon) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.mainIcon, mainIcon);
            return this;
        }

        public TransactionBuilder temperatureCelsius(@Nullable String temperatureCelsius) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
            return this;
        }

        public TransactionBuilder feelsLike(@Nullable String feelsLike) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.feelsLike, feelsLike);
            return this;
        }

        public TransactionBuilder description(@Nullable String description) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.description, description);
            return this;
        }

        public TransactionBuilder windDescription(@Nullable String windDescription) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.windDescription, windDescription);
            return this;
        }

        public TransactionBuilder humidityDescription(@Nullable String humidityDescription) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.humidityDescription, humidityDescription);
            return this;
        }

        /**
         * Commits every put made through this builder in a single apply call.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Wraps a fresh updateFields() transaction on this instance. Unlike Builder.build(), it never
     * runs applyDefaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Builds a new plain Base instance. The field initializers create the instance and then open
     * its transaction, so their order matters.
     */
    public static class Builder {
        private final WeatherCurrentDetailsViewModelBase _instance = new WeatherCurrentDetailsViewModelBase();

        /**
         * Declared after _instance because this initializer calls _instance.updateFields(). If the
         * two were swapped, _instance would still be null here.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder cityName(@Nullable String cityName) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.cityName, cityName);
            return this;
        }

        public Builder title(@Nullable String title) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.title, title);
            return this;
        }

        public Builder mainIcon(@Nullable ImageResource mainIcon) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.mainIcon, mainIcon);
            return this;
        }

        public Builder temperatureCelsius(@Nullable String temperatureCelsius) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
            return this;
        }

        public Builder feelsLike(@Nullable String feelsLike) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.feelsLike, feelsLike);
            return this;
        }

        public Builder description(@Nullable String description) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.description, description);
            return this;
        }

        public Builder windDescription(@Nullable String windDescription) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.windDescription, windDescription);
            return this;
        }

        public Builder humidityDescription(@Nullable String humidityDescription) {
            _transaction.put(WeatherCurrentDetailsViewModelMeta.humidityDescription, humidityDescription);
            return this;
        }

        /**
         * Runs applyDefaults on the same transaction after all fluent puts, then applies once.
         * _instance is always a plain Base, whose hook is empty, so only the caller's values are
         * put. Repeated calls return the same instance.
         */
        @Nonnull
        public WeatherCurrentDetailsViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * The only way to get a Builder from outside the package, since the Builder constructor is
     * package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

}
