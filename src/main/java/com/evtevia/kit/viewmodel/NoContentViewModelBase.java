/*
 * Holds the six parts of a no-content screen: root component, image, title and description labels,
 * text colour and retry button. It serves them through typed getters and setters, a fluent
 * TransactionBuilder for an existing instance, and a Builder for a new one. Storage, observation,
 * equality and attach/detach run through one SimpleViewModel, addressed by the PropertyField keys
 * in NoContentViewModelMeta. An adapter built on observeAll() lets Android data binding register
 * property-change callbacks against the same field stream. Batched changes collect in a
 * FieldsTransaction from updateFields() and are passed on by one apply(); Builder and
 * applyDefaults() first run the overridable hook into that batch.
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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements NoContentViewModel by owning a SimpleViewModel and forwarding to it, so its methods
 * are mostly one-line delegations or keyed getField/updateField calls.
 */
@SuppressWarnings({"unchecked", "squid:ClassVariableVisibilityCheck", "squid:S1598", "squid:MethodCyclomaticComplexity", "squid:S2293", "deprecation", "null", "squid:ClassNamePrefixCheck"})
public class NoContentViewModelBase implements NoContentViewModel {
    // Initialized with the declaration, before the constructor body, because the constructor
    // immediately asks it for observeAll().
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    @Nullable
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    // Per-instance meta wrapping the static NoContentViewModelMeta.propertyFields list.
    private final NoContentViewModelMeta _meta;

    public NoContentViewModelBase() {
        // The adapter is given this model and its all-fields observable; it is the target of both
        // addOnPropertyChangedCallback and removeOnPropertyChangedCallback.
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        _meta = new NoContentViewModelMeta(this, true, false);
    }

    // Throws SCRATCHModelNullFieldException naming each required field that is null; none are
    // collected here, so it returns this unchanged.
    @Nonnull
    public NoContentViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public NoContentViewModelMeta meta() {
        return _meta;
    }

    // Hash of the delegate alone, in line with equals, which compares delegates.
    @Override
    public int hashCode() {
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

    // Returns a new batch from the delegate; it is synchronized on this model together with
    // cancel().
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, @Nullable T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, @Nullable T value) {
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

    // Final, so attach and detach cannot be overridden; extra behaviour goes through the runnables
    // set below, which the delegate holds.
    @Override
    public final void attach() {
        this.simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        this.simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(@Nullable Runnable runnable) {
        this.simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(@Nullable Runnable runnable) {
        this.simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return this.simpleViewModelDelegate.subscriptionManager();
    }

    // Requires the other object to be a NoContentViewModelBase or subclass; past that, the two
    // delegates' equals decides the result.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NoContentViewModelBase)) return false;
        NoContentViewModelBase that = (NoContentViewModelBase) other;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public Component getRootComponent() {
        return getField(NoContentViewModelMeta.rootComponent);
    }

    @Override
    public ImageComponent getImage() {
        return getField(NoContentViewModelMeta.image);
    }

    @Override
    public LabelComponent getTitle() {
        return getField(NoContentViewModelMeta.title);
    }

    @Override
    public LabelComponent getDescription() {
        return getField(NoContentViewModelMeta.description);
    }

    @Override
    public ComponentRGBColor getTextColor() {
        return getField(NoContentViewModelMeta.textColor);
    }

    // Exposed without a get prefix, as the interface declares; the value comes from the
    // retryButton key like any other getter.
    @Override
    public ButtonComponent retryButton() {
        return getField(NoContentViewModelMeta.retryButton);
    }

    // Each setter writes one field immediately via updateField, outside any batch; null is
    // accepted for every field.
    public void setRootComponent(@Nullable Component rootComponent) {
        updateField(NoContentViewModelMeta.rootComponent, rootComponent);
    }

    public void setImage(@Nullable ImageComponent image) {
        updateField(NoContentViewModelMeta.image, image);
    }

    public void setTitle(@Nullable LabelComponent title) {
        updateField(NoContentViewModelMeta.title, title);
    }

    public void setDescription(@Nullable LabelComponent description) {
        updateField(NoContentViewModelMeta.description, description);
    }

    public void setTextColor(@Nullable ComponentRGBColor textColor) {
        updateField(NoContentViewModelMeta.textColor, textColor);
    }

    public void setRetryButton(@Nullable ButtonComponent retryButton) {
        updateField(NoContentViewModelMeta.retryButton, retryButton);
    }

    // Data-binding callbacks are kept by the adapter, not the delegate; remove them with
    // removeOnPropertyChangedCallback on this same model.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    // Opens a batch, lets the hook fill it, applies it and returns this; it can be called at any
    // time, not only at build.
    public NoContentViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    // Empty hook for subclasses: whatever an override puts into the transaction is applied by its
    // caller, either applyDefaults() or Builder.build().
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    // Nothing set on the returned builder is passed on until TransactionBuilder.apply() is called.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Holds a transaction for an existing model; setters only put values and return this for
    // chaining, and apply() passes them on in one call.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        public TransactionBuilder rootComponent(@Nullable Component rootComponent) {
            this._transaction.put(NoContentViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder image(@Nullable ImageComponent image) {
            this._transaction.put(NoContentViewModelMeta.image, image);
            return this;
        }

        public TransactionBuilder title(@Nullable LabelComponent title) {
            this._transaction.put(NoContentViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder description(@Nullable LabelComponent description) {
            this._transaction.put(NoContentViewModelMeta.description, description);
            return this;
        }

        public TransactionBuilder textColor(@Nullable ComponentRGBColor textColor) {
            this._transaction.put(NoContentViewModelMeta.textColor, textColor);
            return this;
        }

        public TransactionBuilder retryButton(@Nullable ButtonComponent retryButton) {
            this._transaction.put(NoContentViewModelMeta.retryButton, retryButton);
            return this;
        }

        public void apply() {
            this._transaction.apply();
        }
    }

    // Field initializers create the model and open its transaction, so the builder owns one
    // instance from construction and each setter puts into that batch.
    public static class Builder {
        private final NoContentViewModelBase _instance = new NoContentViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder rootComponent(@Nullable Component rootComponent) {
            this._transaction.put(NoContentViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder image(@Nullable ImageComponent image) {
            this._transaction.put(NoContentViewModelMeta.image, image);
            return this;
        }

        public Builder title(@Nullable LabelComponent title) {
            this._transaction.put(NoContentViewModelMeta.title, title);
            return this;
        }

        public Builder description(@Nullable LabelComponent description) {
            this._transaction.put(NoContentViewModelMeta.description, description);
            return this;
        }

        public Builder textColor(@Nullable ComponentRGBColor textColor) {
            this._transaction.put(NoContentViewModelMeta.textColor, textColor);
            return this;
        }

        public Builder retryButton(@Nullable ButtonComponent retryButton) {
            this._transaction.put(NoContentViewModelMeta.retryButton, retryButton);
            return this;
        }

        /**
         * Puts defaults after the caller's values in the same batch, applies it once and returns
         * the owned instance; further calls reuse that instance and transaction.
         */
        @Nonnull
        public NoContentViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
