/*
 * Holds a games strip view model with two fields, a root Component and a tap Action, and forwards
 * its observe, read, write, lifecycle and equality calls to one private SimpleViewModel. The typed
 * getters and setters map to the PropertyField constants in StripsHomeGamesViewModelMeta. Android
 * data-binding callbacks go through an adapter fed by observeAll(). Grouped writes use a
 * FieldsTransaction from updateFields(): TransactionBuilder fills one for an existing instance,
 * while Builder creates a new instance, fills its transaction, and in build() runs applyDefaults
 * before apply.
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class StripsHomeGamesViewModelBase
        implements
            StripsHomeGamesViewModel
{
    /**
     * All field storage, observation and lifecycle calls below go to this one instance, so two
     * wrappers are equal exactly when their delegates are.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Receives this view model and the observeAll() stream, and both data-binding callback methods
     * forward to it; it is assigned only in the constructor.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    private final StripsHomeGamesViewModelMeta _meta;

    public StripsHomeGamesViewModelBase() {
        // Java runs field initializers before the constructor body, so the delegate already exists
        // when observeAll() is called here.
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // true turns property-change notification on and false leaves thread debugging off, going
        // by the Meta constructor's parameter names.
        this._meta = new StripsHomeGamesViewModelMeta(this, true, false);
    }

    @Nonnull
    public StripsHomeGamesViewModel validateNonnull() {
        // No field of this view model is checked, so the list stays empty and the method always
        // returns this without throwing.
        List nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public StripsHomeGamesViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hash code and equals both come from the delegate, so instances that compare equal also
        // hash equal.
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

    /**
     * Synchronized on this view model, as cancel() is; the other forwarding methods take no lock
     * of their own.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(final FieldInterface<T> field, final T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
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

    public void setAttachRunnable(final Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(final Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check also accepts subclasses, so instances of two different subclasses
        // compare equal when their delegates do.
        if (!(obj instanceof StripsHomeGamesViewModelBase)) {
            return false;
        }
        StripsHomeGamesViewModelBase that = (StripsHomeGamesViewModelBase) obj;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public Component getRootComponent() {
        // Reads the value stored under the rootComponent PropertyField; nothing here checks it for
        // null.
        return getField(StripsHomeGamesViewModelMeta.rootComponent);
    }

    @Override
    public Action getOnTap() {
        return getField(StripsHomeGamesViewModelMeta.onTap);
    }

    public void setRootComponent(Component value) {
        // Writes a single field through the delegate; to stage both fields in one
        // FieldsTransaction, use startTransaction() instead.
        updateField(StripsHomeGamesViewModelMeta.rootComponent, value);
    }

    public void setOnTap(Action value) {
        updateField(StripsHomeGamesViewModelMeta.onTap, value);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are registered with the adapter built in the constructor, not with the
        // delegate.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * No field of this class has a default, so the transaction is left as it is; the integral
     * editions row fills its defaults in the matching method.
     */
    public void applyDefaults(final FieldsTransaction _transaction) {
    }

    /**
     * Opens a transaction, lets the overload add defaults, then applies it and returns this for
     * chaining.
     */
    public StripsHomeGamesViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * Each call opens a fresh FieldsTransaction; the returned builder's apply() calls apply on it,
     * with no applyDefaults step, unlike Builder.build().
     */
    public TransactionBuilder startTransaction() {
        FieldsTransaction transaction = updateFields();
        return new TransactionBuilder(transaction);
    }

    /**
     * Wraps one FieldsTransaction of an existing view model; each setter puts one value under its
     * PropertyField and returns this for chaining.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside code obtains one only through startTransaction().
         */
        TransactionBuilder(final FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder rootComponent(final Component rootComponent) {
            _transaction.put(StripsHomeGamesViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder onTap(final Action onTap) {
            _transaction.put(StripsHomeGamesViewModelMeta.onTap, onTap);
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

    /**
     * Owns a new view model and the one transaction opened on it at construction; the setters
     * stage values and build() finishes the instance.
     */
    public static class Builder {
        private final StripsHomeGamesViewModelBase _instance;
        private final FieldsTransaction _transaction;

        /**
         * Package-private; builder() is the public way to get one.
         */
        Builder() {
            this._instance = new StripsHomeGamesViewModelBase();
            this._transaction = _instance.updateFields();
        }

        public Builder rootComponent(final Component rootComponent) {
            _transaction.put(StripsHomeGamesViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder onTap(final Action onTap) {
            _transaction.put(StripsHomeGamesViewModelMeta.onTap, onTap);
            return this;
        }

        @Nonnull
        public StripsHomeGamesViewModelBase build() {
            // Defaults run before apply so they can see which fields the setters already put and
            // fill only the rest, though this class has none.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
