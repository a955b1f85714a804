/*
 * Holds five display values for a metadata view: a view id, a score-percentage text, a flag for
 * hiding that percentage, a score image and a price. It serves them through typed getters and
 * setters, a fluent TransactionBuilder for an existing instance, and a Builder for a new one.
 * Reads, writes, observation, equality and attach/detach all run through one SimpleViewModel,
 * keyed by the PropertyField constants of MetadataViewModelMeta. Android data binding registers
 * callbacks on an adapter fed by observeAll(). Batched writes collect in a FieldsTransaction from
 * updateFields() and are passed on by a single apply(), with the overridable applyDefaults hook
 * run into that batch first by Builder and applyDefaults().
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
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements MetadataViewModel by holding a SimpleViewModel and forwarding to it instead of
 * extending it; field access goes through keyed getField and updateField calls on that delegate.
 */
@SuppressWarnings({"unchecked", "squid:ClassVariableVisibilityCheck", "squid:S1598", "squid:MethodCyclomaticComplexity", "squid:S2293", "deprecation", "null", "squid:ClassNamePrefixCheck"})
public class MetadataViewModelBase implements MetadataViewModel {
    // Created with the declaration, before the constructor body runs; the constructor needs this
    // because its first statement calls observeAll() on it.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    @Nullable
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    // Per-instance meta returned by meta(); it wraps the shared static field list of
    // MetadataViewModelMeta.
    private final MetadataViewModelMeta _meta;

    public MetadataViewModelBase() {
        // The adapter gets this model and the delegate's all-fields observable, and both
        // data-binding callback methods below go to it.
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        _meta = new MetadataViewModelMeta(this, true, false);
    }

    // Throws SCRATCHModelNullFieldException listing the required fields that are null, joined with
    // commas; nothing is added to the list here, so it returns this.
    @Nonnull
    public MetadataViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public MetadataViewModelMeta meta() {
        return _meta;
    }

    // Hash of the delegate only, consistent with equals, which also compares only delegates.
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

    // Each call opens a new batch on the delegate; it is synchronized on this model, as cancel()
    // is, so the two never overlap for one instance.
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

    // Final, so subclasses cannot override attach or detach; extra work is registered with
    // setAttachRunnable or setDetachRunnable, which the delegate keeps.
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

    // Equal only to another MetadataViewModelBase or subclass whose delegate is equal; other
    // MetadataViewModel implementations never compare equal.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MetadataViewModelBase)) return false;
        MetadataViewModelBase that = (MetadataViewModelBase) other;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public Integer getViewId() {
        return getField(MetadataViewModelMeta.viewId);
    }

    // Boxed result: callers that unbox it must allow for null, since setIsScorePercentageHidden
    // accepts null.
    @Override
    public Boolean isScorePercentageHidden() {
        return getField(MetadataViewModelMeta.isScorePercentageHidden);
    }

    @Override
    public String getScorePercentage() {
        return getField(MetadataViewModelMeta.scorePercentage);
    }

    @Override
    public ImageComponent getScoreImage() {
        return getField(MetadataViewModelMeta.scoreImage);
    }

    @Override
    public String getPrice() {
        return getField(MetadataViewModelMeta.price);
    }

    // Each setter writes its field at once through updateField, outside any batch; to change
    // several fields together use startTransaction().
    public void setViewId(@Nullable Integer viewId) {
        updateField(MetadataViewModelMeta.viewId, viewId);
    }

    public void setIsScorePercentageHidden(@Nullable Boolean isScorePercentageHidden) {
        updateField(MetadataViewModelMeta.isScorePercentageHidden, isScorePercentageHidden);
    }

    public void setScorePercentage(@Nullable String scorePercentage) {
        updateField(MetadataViewModelMeta.scorePercentage, scorePercentage);
    }

    public void setScoreImage(@Nullable ImageComponent scoreImage) {
        updateField(MetadataViewModelMeta.scoreImage, scoreImage);
    }

    public void setPrice(@Nullable String price) {
        updateField(MetadataViewModelMeta.price, price);
    }

    // Data-binding callbacks are kept by the adapter built in the constructor, not by the
    // delegate.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    // Opens a batch, lets the hook below put into it, applies it and returns this; it works on an
    // existing model, not only during build.
    public MetadataViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    // Empty here; a subclass override puts default values into the given transaction, and the
    // caller applies it afterwards.
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    // Values set on the returned builder are only put into the batch; they are passed on when
    // TransactionBuilder.apply() is called.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Chains puts into one FieldsTransaction of an existing model; each method returns this
    // builder.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            this._transaction.put(MetadataViewModelMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder isScorePercentageHidden(@Nullable Boolean isScorePercentageHidden) {
            this._transaction.put(MetadataViewModelMeta.isScorePercentageHidden, isScorePercentageHidden);
            return this;
        }

        public TransactionBuilder scorePercentage(@Nullable String scorePercentage) {
            this._transaction.put(MetadataViewModelMeta.scorePercentage, scorePercentage);
            return this;
        }

        public TransactionBuilder scoreImage(@Nullable ImageComponent scoreImage) {
            this._transaction.put(MetadataViewModelMeta.scoreImage, scoreImage);
            return this;
        }

        public TransactionBuilder price(@Nullable String price) {
            this._transaction.put(MetadataViewModelMeta.price, price);
            return this;
        }

        public void apply() {
            this._transaction.apply();
        }
    }

    // Field initializers create the model and open its transaction together, so all values set
    // before build() share one batch.
    public static class Builder {
        private final MetadataViewModelBase _instance = new MetadataViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder viewId(@Nullable Integer viewId) {
            this._transaction.put(MetadataViewModelMeta.viewId, viewId);
            return this;
        }

        public Builder isScorePercentageHidden(@Nullable Boolean isScorePercentageHidden) {
            this._transaction.put(MetadataViewModelMeta.isScorePercentageHidden, isScorePercentageHidden);
            return this;
        }

        public Builder scorePercentage(@Nullable String scorePercentage) {
            this._transaction.put(MetadataViewModelMeta.scorePercentage, scorePercentage);
            return this;
        }

        public Builder scoreImage(@Nullable ImageComponent scoreImage) {
            this._transaction.put(MetadataViewModelMeta.scoreImage, scoreImage);
            return this;
        }

        public Builder price(@Nullable String price) {
            this._transaction.put(MetadataViewModelMeta.price, price);
            return this;
        }

        /**
         * Defaults are put after the caller's values into the same batch, which is then applied
         * once; calling build() again returns the same instance.
         */
        @Nonnull
        public MetadataViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
