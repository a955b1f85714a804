/*
 * Holds a slideshow visual's two fields, a media info view model and a zoomable image, in a
 * SimpleViewModel delegate. Storage, observation, transactions, attach and detach are all
 * forwarded to that delegate. Getters and setters use the field keys in
 * SlideshowVisualViewModelMeta to work on one field at a time. startTransaction and the static
 * Builder put several values into one FieldsTransaction before applying it.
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
import com.evtevia.kit.layout.evtevia.ZoomableImageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Slide show visual View Model
 *
 */
public class SlideshowVisualViewModelImpl implements SlideshowVisualViewModel {

    /**
     * Every field value and every observation lives in this delegate. It must be declared before
     * androidObservableAdapter, whose initializer calls observeAll on it; otherwise construction
     * would reach a null delegate.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Bridges the delegate's all-fields observable to androidx.databinding, so the add and remove
     * callback methods below act on this adapter and not on the delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * No field name is added to missingAttributes here, so the call returns this instance. A field
     * added to the check would make a null value raise SCRATCHModelNullFieldException, with the
     * names joined by commas.
     */
    @Nonnull
    public SlideshowVisualViewModel validateNonnull() {
        List<String> missingAttributes = new ArrayList<>();

        if (!missingAttributes.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingAttributes, ", "));
        }
        return this;
    }

    private final SlideshowVisualViewModelMeta _meta = new SlideshowVisualViewModelMeta(this, true, false);

    @Override
    public SlideshowVisualViewModelMeta meta() {
        return _meta;
    }    @Override
    public int hashCode() {
        // Both hashing and equals go to the delegate, so two equal instances also share a hash
        // code.
        return simpleViewModelDelegate.hashCode();
    }    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }    public synchronized FieldsTransaction updateFields() {
        // Both this method and cancel are synchronized on this instance, so they do not run at the
        // same time on one model. The other forwarding methods take no lock.
        return simpleViewModelDelegate.updateFields();
    }    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }    @Override
    public final void attach() {
        // attach and detach are final, so extra attach or detach work is hooked in through
        // setAttachRunnable and setDetachRunnable.
        simpleViewModelDelegate.attach();
    }    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Null or any other type gives false; two distinct instances are equal only when their
        // delegates are equal.
        if (!(other instanceof SlideshowVisualViewModelImpl)) {
            return false;
        }
        SlideshowVisualViewModelImpl otherImpl = (SlideshowVisualViewModelImpl) other;

        return simpleViewModelDelegate.equals(otherImpl.simpleViewModelDelegate);
    }

    @Override
    // TODO : Check for null fields? Make not null?
    public MediaInfoViewModel getMediaInfo() {
        return getField(SlideshowVisualViewModelMeta.mediaInfo);
    }

    @Override
    // TODO : Check for null fields? Make not null?
    public ZoomableImageComponent getImage() {
        return getField(SlideshowVisualViewModelMeta.image);
    }

    public void setMediaInfo(MediaInfoViewModel mediaInfo) {
         // Writes only this field through updateField. To set both fields in one step, use
         // startTransaction or the Builder.
         updateField(SlideshowVisualViewModelMeta.mediaInfo, mediaInfo);
    }

    public void setImage(ZoomableImageComponent image) {
         updateField(SlideshowVisualViewModelMeta.image, image);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        this.androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public SlideshowVisualViewModelImpl applyDefaults() {
        // Opens a transaction, lets the hook below put defaults into it, then applies it and
        // returns this for chaining.
        FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        fieldsTransaction.apply();
        return this;
    }

    /**
     * Empty hook. An override can put default values into the given transaction, and the caller
     * applies that transaction afterwards.
     */
    public void applyDefaults(FieldsTransaction fieldsTransaction) {
    }

    public TransactionBuilder startTransaction() {
        // Each call opens a fresh transaction, and the builder's apply() applies the values put on
        // it, as in startTransaction().mediaInfo(info).image(img).apply().
        return new TransactionBuilder(updateFields());
    }

    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }

        public TransactionBuilder mediaInfo(MediaInfoViewModel mediaInfo) {
            _transaction.put(SlideshowVisualViewModelMeta.mediaInfo, mediaInfo);
            return this;
        }

        public TransactionBuilder image(ZoomableImageComponent image) {
            _transaction.put(SlideshowVisualViewModelMeta.image, image);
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

    public static class Builder {
        /**
         * _transaction reads _instance in its initializer, so _transaction must stay declared
         * after _instance.
         */
        private final SlideshowVisualViewModelImpl _instance = new SlideshowVisualViewModelImpl();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder mediaInfo(MediaInfoViewModel mediaInfo) {
            _transaction.put(SlideshowVisualViewModelMeta.mediaInfo, mediaInfo);
            return this;
        }

        public Builder image(ZoomableImageComponent image) {
            _transaction.put(SlideshowVisualViewModelMeta.image, image);
            return this;
        }

        @Nonnull
        public SlideshowVisualViewModelImpl build() {
            // Defaults go into the same transaction after the builder's values, then the
            // transaction is applied and the instance returned.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

}
