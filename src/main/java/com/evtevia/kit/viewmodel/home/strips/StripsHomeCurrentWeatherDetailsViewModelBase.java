/*
 * Backs the current-weather details view model with a SimpleViewModel delegate that stores seven
 * properties: a root component, an icon image, four labels and a tap action, each keyed by a
 * constant in StripsHomeCurrentWeatherDetailsViewModelMeta. Reads go through getField and single
 * writes through updateField; Builder and TransactionBuilder stage several puts in one
 * FieldsTransaction that takes effect on apply. Lifecycle, observation, cancellation, equality and
 * hashing all go to the delegate, and Android data-binding listeners are served by an adapter over
 * the observeAll stream.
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Field initialisers run in declaration order, so the delegate is created before the adapter's
 * initialiser calls observeAll through it; moving the adapter above the delegate would make that
 * call hit a null delegate and throw NullPointerException.
 */
public class StripsHomeCurrentWeatherDetailsViewModelBase implements StripsHomeCurrentWeatherDetailsViewModel {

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
    private final StripsHomeCurrentWeatherDetailsViewModelMeta _meta = new StripsHomeCurrentWeatherDetailsViewModelMeta(this, true, false);

    @Nonnull
    public StripsHomeCurrentWeatherDetailsViewModel validateNonnull() {
        // No name is added to the list before it is checked, so the exception branch is not
        // reached and this is returned.
        List<String> null_fields = new ArrayList<String>();
        if (!null_fields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(null_fields, ", "));
        }
        return this;
    }

    @Override
    public StripsHomeCurrentWeatherDetailsViewModelMeta meta() {
        return _meta;
    }

    /**
    * @hide 
    */
    @Override
    public int hashCode() {
        // Hashes the same delegate that equals compares, so the two stay consistent as long as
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
        // Puts on the returned transaction stay pending until its apply is called; the lock on
        // this object is held only while the transaction is obtained.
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
        // Writes one field immediately through the delegate, unlike Builder and
        // TransactionBuilder, which collect values and apply them together.
        simpleViewModelDelegate.updateField(field_interface, value);
    }

    /**
    * @hide 
    */
    @Override
    public <T> T getField(FieldInterface<T> field_interface) {
        // All seven getters below read through this, so each returns what the delegate holds for
        // its field.
        return simpleViewModelDelegate.getField(field_interface);
    }

    /**
    * @hide 
    */
    @Override
    public synchronized void cancel() {
        // Synchronized on this like updateFields, so cancelling and opening a transaction on the
        // same object never run at the same time.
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
        // base instance when their delegates are equal; apart from the identity shortcut above,
        // only the delegates are compared.
        if (!(o instanceof StripsHomeCurrentWeatherDetailsViewModelBase)) {
            return false;
        }
        StripsHomeCurrentWeatherDetailsViewModelBase that = (StripsHomeCurrentWeatherDetailsViewModelBase) o;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
    * @hide 
    */
    @Override
    public Component getRootComponent() {
        // The getter is named getRootComponent but reads the rootComponent field; the setter is
        // setRootComponent, and Builder and TransactionBuilder use rootComponent.
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.rootComponent);
    }

    /**
    * @hide 
    */
    @Override
    public ImageComponent mainIcon() {
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.mainIcon);
    }

    /**
    * @hide 
    */
    @Override
    public LabelComponent temperatureCelsius() {
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.temperatureCelsius);
    }

    /**
    * @hide 
    */
    @Override
    public LabelComponent feelsLike() {
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.feelsLike);
    }

    /**
    * @hide 
    */
    @Override
    public LabelComponent windDescription() {
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.windDescription);
    }

    /**
    * @hide 
    */
    @Override
    public LabelComponent humidityDescription() {
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.humidityDescription);
    }

    /**
    * @hide 
    */
    @Override
    public Action getOnTap() {
        return getField(StripsHomeCurrentWeatherDetailsViewModelMeta.onTap);
    }

    /**
    * @hide 
    */
    public void setRootComponent(Component rootComponent) {
        // Each setter writes on its own, so changing, for example, all four labels this way makes
        // four separate updates; startTransaction groups them into one apply.
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.rootComponent, rootComponent);
    }

    /**
    * @hide 
    */
    public void setMainIcon(ImageComponent mainIcon) {
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.mainIcon, mainIcon);
    }

    /**
    * @hide 
    */
    public void setTemperatureCelsius(LabelComponent temperatureCelsius) {
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.temperatureCelsius, temperatureCelsius);
    }

    /**
    * @hide 
    */
    public void setFeelsLike(LabelComponent feelsLike) {
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.feelsLike, feelsLike);
    }

    /**
    * @hide 
    */
    public void setWindDescription(LabelComponent windDescription) {
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.windDescription, windDescription);
    }

    /**
    * @hide 
    */
    public void setHumidityDescription(LabelComponent humidityDescription) {
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.humidityDescription, humidityDescription);
    }

    /**
    * @hide 
    */
    public void setOnTap(Action onTap) {
        updateField(StripsHomeCurrentWeatherDetailsViewModelMeta.onTap, onTap);
    }

    /**
    * @hide 
    */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registers the listener on the adapter built over observeAll, so data-binding sees
        // changes through the delegate's stream of all fields.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
    * @hide 
    */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removes a listener from the same adapter that addOnPropertyChangedCallback registered it
        // with.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
    * @hide 
    */
    public StripsHomeCurrentWeatherDetailsViewModelBase applyDefaults() {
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
        // Nothing on this view model changes until apply is called on the returned
        // TransactionBuilder.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates its target instance and opens a transaction on it at construction, so every chained
     * call only records a pending value and the instance sees none of them until build.
     */
    public static class Builder {
        private final StripsHomeCurrentWeatherDetailsViewModelBase _instance;

    /**
    * @hide 
    */
        private final FieldsTransaction _transaction;

    /**
    * @hide 
    */
        Builder() {
            _instance = new StripsHomeCurrentWeatherDetailsViewModelBase();
            _transaction = _instance.updateFields();
        }

        public Builder rootComponent(Component value) {
            // Records the value in the pending transaction only; the instance keeps its old value
            // until build applies it.
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.rootComponent, value);
            return this;
        }

        public Builder mainIcon(ImageComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.mainIcon, value);
            return this;
        }

        public Builder temperatureCelsius(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.temperatureCelsius, value);
            return this;
        }

        public Builder feelsLike(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.feelsLike, value);
            return this;
        }

        public Builder windDescription(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.windDescription, value);
            return this;
        }

        public Builder humidityDescription(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.humidityDescription, value);
            return this;
        }

        public Builder onTap(Action value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.onTap, value);
            return this;
        }

        @Nonnull
        public StripsHomeCurrentWeatherDetailsViewModelBase build() {
            // Defaults are put after the caller's values, into the same transaction, and
            // everything is then applied in one step before the instance is returned.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction from startTransaction; its setters mirror Builder's but act on an
     * instance that already exists, and apply commits them.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

    /**
    * @hide 
    */
        TransactionBuilder(FieldsTransaction _transaction) {
            // Holds the transaction passed in by startTransaction rather than opening its own, so
            // every put here lands in that one batch.
            this._transaction = _transaction;
        }

        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.rootComponent, value);
            return this;
        }

        public TransactionBuilder mainIcon(ImageComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.mainIcon, value);
            return this;
        }

        public TransactionBuilder temperatureCelsius(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.temperatureCelsius, value);
            return this;
        }

        public TransactionBuilder feelsLike(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.feelsLike, value);
            return this;
        }

        public TransactionBuilder windDescription(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.windDescription, value);
            return this;
        }

        public TransactionBuilder humidityDescription(LabelComponent value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.humidityDescription, value);
            return this;
        }

        public TransactionBuilder onTap(Action value) {
            _transaction.put(StripsHomeCurrentWeatherDetailsViewModelMeta.onTap, value);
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
