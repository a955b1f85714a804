/*
 * Holds one selectable row's title, checkmark image and tap action as fields of a SimpleViewModel
 * delegate, which handles storage, observation, transactions, attach/detach and equality. Typed
 * getters and setters map each property to its key in AutoDeleteEditionsSettingItemViewModelMeta.
 * Values are set one at a time through updateField, or in batches through a FieldsTransaction
 * opened by updateFields and wrapped by Builder or TransactionBuilder; a batch takes effect only
 * when apply is called. An adapter built over observeAll lets Android data binding callbacks
 * listen to the same changes.
 */
package com.evtevia.kit.viewmodel.settings;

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
import com.dralanor.scratch.viewmodel.layout.component.action.SingleAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AutoDeleteEditionsSettingItemViewModelBase implements AutoDeleteEditionsSettingItemViewModel {

    /**
     * The single store for all field values; every other member reaches state through it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * This must stay declared after the delegate. Field initializers run in order, and
     * observeAll() here reads simpleViewModelDelegate, which would still be null if this line came
     * first.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Built with this while the object is still being constructed; observable is true and
     * notifiable is false.
     */
    private final AutoDeleteEditionsSettingItemViewModelMeta _meta = new AutoDeleteEditionsSettingItemViewModelMeta(this, true, false);

    @Nonnull
    public AutoDeleteEditionsSettingItemViewModel validateNonnull() {
        // No property of this model is checked, so the list stays empty, nothing is thrown and the
        // instance is returned as is.
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException( "Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public AutoDeleteEditionsSettingItemViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hash and equality both go to the delegate, which keeps equals and hashCode consistent with
     * each other.
     */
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

    /**
     * Opens a batch of field changes; puts on the returned transaction are not seen until its
     * apply runs. Synchronized on this, as is cancel.
     */
    synchronized public FieldsTransaction updateFields() {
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
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only another instance of this class or a subclass, such as
        // AutoDeleteEditionsSettingItemViewModelImpl, can compare equal.
        if (!(obj instanceof AutoDeleteEditionsSettingItemViewModelBase)) return false;
        AutoDeleteEditionsSettingItemViewModelBase other = (AutoDeleteEditionsSettingItemViewModelBase) obj;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public String getTitle() {
        return getField(AutoDeleteEditionsSettingItemViewModelMeta.title);
    }

    @Override
    public ImageComponent getCheckmarkImage() {
        return getField(AutoDeleteEditionsSettingItemViewModelMeta.checkmarkImage);
    }

    @Override
    public SingleAction getOnTap() {
        return getField(AutoDeleteEditionsSettingItemViewModelMeta.onTap);
    }

    public void setTitle(String title) {
        // Each setter is a single updateField call; to change several fields together, use
        // startTransaction instead.
        updateField(AutoDeleteEditionsSettingItemViewModelMeta.title, title);
    }

    public void setCheckmarkImage(ImageComponent checkmarkImage) {
        updateField(AutoDeleteEditionsSettingItemViewModelMeta.checkmarkImage, checkmarkImage);
    }

    public void setOnTap(SingleAction onTap) {
        updateField(AutoDeleteEditionsSettingItemViewModelMeta.onTap, onTap);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are handed to the adapter, which was built over observeAll(), the stream of
        // changes to all fields.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Empty here, so defaults add nothing. A subclass can override it to put values into the
     * transaction; both Builder.build and applyDefaults() call it before apply.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Opens its own transaction, runs the defaults hook on it and applies it at once, returning
     * this for chaining.
     */
    public AutoDeleteEditionsSettingItemViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Changes put through the returned builder stay pending until its apply is called;
     * AutoDeleteEditionsSettingItemViewModelImpl sets all three fields this way in its
     * constructor.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each Builder creates its own instance and opens one transaction on it at construction, so
     * the values put through it are collected and only become visible on build.
     */
    public static class Builder {
        private final AutoDeleteEditionsSettingItemViewModelBase _instance = new AutoDeleteEditionsSettingItemViewModelBase();
        private final FieldsTransaction _transaction;

        Builder() {
            _transaction = _instance.updateFields();
        }

        public Builder title(String title) {
            _transaction.put(AutoDeleteEditionsSettingItemViewModelMeta.title, title);
            return this;
        }

        public Builder checkmarkImage(ImageComponent checkmarkImage) {
            _transaction.put(AutoDeleteEditionsSettingItemViewModelMeta.checkmarkImage, checkmarkImage);
            return this;
        }

        public Builder onTap(SingleAction onTap) {
            _transaction.put(AutoDeleteEditionsSettingItemViewModelMeta.onTap, onTap);
            return this;
        }

        @Nonnull
        public AutoDeleteEditionsSettingItemViewModelBase build() {
            // Defaults are put after the caller's values, and then the whole batch is applied at
            // once.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Offers the same setters as Builder, but over a transaction on an existing instance and
     * without the defaults hook.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(AutoDeleteEditionsSettingItemViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder checkmarkImage(ImageComponent checkmarkImage) {
            _transaction.put(AutoDeleteEditionsSettingItemViewModelMeta.checkmarkImage, checkmarkImage);
            return this;
        }

        public TransactionBuilder onTap(SingleAction onTap) {
            _transaction.put(AutoDeleteEditionsSettingItemViewModelMeta.onTap, onTap);
            return this;
        }

        /**
         * Until this runs, none of the values put above reach the model.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
