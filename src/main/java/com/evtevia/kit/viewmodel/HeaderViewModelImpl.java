/*
 * Holds a header made of an info button, a visual component, a slideshow, a VisualType and a
 * nested HeaderStyleViewModel, all stored in one SimpleViewModel delegate under the static keys of
 * HeaderViewModelMeta. Typed getters read with getField, setters write with updateField, and
 * observeOne, observe and observeAll report changes from the delegate. Android data binding
 * registers through an adapter built on observeAll(). Batch updates come from startTransaction()
 * or builder(): both open a FieldsTransaction with updateFields(), put values on it and finish
 * with apply().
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
import com.evtevia.kit.model.VisualType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class HeaderViewModelImpl implements HeaderViewModel {
    /**
     * Every field value and subscription lives here; the methods of this class either forward to
     * it or wrap it with typed keys.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Declared after the delegate on purpose: initializers run top to bottom and observeAll()
     * needs the delegate, so reordering these two lines would hit a null delegate while the object
     * is being built.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Gets this instance, true for fieldBackedGetterSetters, false for autobindWeakReferences, and
     * the five keys of HeaderViewModelMeta.
     */
    private final HeaderViewModelMeta _meta = new HeaderViewModelMeta(this, true, false);

    @Nonnull
    public HeaderViewModel validateNonnull() {
        // None of the five fields is checked here, so the list stays empty, nothing is thrown and
        // this is returned.
        final List<String> nonnullNullFields = new ArrayList<>();

        if (!nonnullNullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullNullFields, ", "));
        }

        return this;
    }

    @Override
    public HeaderViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hashing through the delegate matches equals below, which also compares only the
        // delegates.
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
     * Shares the instance monitor with cancel(); every batch path (applyDefaults(),
     * startTransaction(), Builder) gets its transaction from here.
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof test lets a subclass instance equal this one when both delegates are
        // equal.
        if (!(o instanceof HeaderViewModelImpl)) {
            return false;
        }

        final HeaderViewModelImpl other = (HeaderViewModelImpl) o;

        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public ButtonComponent infoButton() {
        // The five getters below each read one static key of HeaderViewModelMeta, and the five
        // setters write that same key, so a getter and its setter always go through one stored
        // value.
        return getField(HeaderViewModelMeta.infoButton);
    }

    @Override
    public Component visual() {
        return getField(HeaderViewModelMeta.visual);
    }

    @Override
    public SlideshowViewModel slideshow() {
        return getField(HeaderViewModelMeta.slideshow);
    }

    @Override
    public VisualType visualType() {
        return getField(HeaderViewModelMeta.visualType);
    }

    @Override
    public HeaderStyleViewModel style() {
        // Returns the nested style model as stored; setStyle puts a new reference under the key.
        return getField(HeaderViewModelMeta.style);
    }

    public void setInfoButton(ButtonComponent infoButton) {
        updateField(HeaderViewModelMeta.infoButton, infoButton);
    }

    public void setVisual(Component visual) {
        updateField(HeaderViewModelMeta.visual, visual);
    }

    public void setSlideshow(SlideshowViewModel slideshow) {
        updateField(HeaderViewModelMeta.slideshow, slideshow);
    }

    public void setVisualType(VisualType visualType) {
        updateField(HeaderViewModelMeta.visualType, visualType);
    }

    public void setStyle(HeaderStyleViewModel style) {
        updateField(HeaderViewModelMeta.style, style);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are handed to the adapter that was built on observeAll(), the change stream of
        // the delegate.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    public HeaderViewModelImpl applyDefaults() {
        // Opens a transaction, runs the hook below on it, applies it and returns this, so the call
        // can end a chain.
        final FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();

        return this;
    }

    @SuppressWarnings("UnusedParameters")
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    public TransactionBuilder startTransaction() {
        // Each call opens its own transaction; for example
        // startTransaction().visualType(type).style(style).apply() puts two values and applies
        // them together.
        return new TransactionBuilder(updateFields());
    }

    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            // Only startTransaction() creates one from outside this package, since the constructor
            // is package-private.
            _transaction = transaction;
        }

        public TransactionBuilder infoButton(ButtonComponent value) {
            // Every method here puts one value under its key and returns this, so a chain may set
            // any subset of the five fields before apply().
            _transaction.put(HeaderViewModelMeta.infoButton, value);
            return this;
        }

        public TransactionBuilder visual(Component value) {
            _transaction.put(HeaderViewModelMeta.visual, value);
            return this;
        }

        public TransactionBuilder slideshow(SlideshowViewModel value) {
            _transaction.put(HeaderViewModelMeta.slideshow, value);
            return this;
        }

        public TransactionBuilder visualType(VisualType value) {
            _transaction.put(HeaderViewModelMeta.visualType, value);
            return this;
        }

        public TransactionBuilder style(HeaderStyleViewModel value) {
            _transaction.put(HeaderViewModelMeta.style, value);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static HeaderViewModelImpl.Builder builder() {
        return new HeaderViewModelImpl.Builder();
    }

    public static class Builder {
        /**
         * Created with the builder and returned by build(); the transaction on the next line
         * belongs to it, which relies on initializers running in order.
         */
        private final HeaderViewModelImpl _instance = new HeaderViewModelImpl();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private, so callers outside the package start from builder().
         */
        Builder() {
        }

        public HeaderViewModelImpl.Builder infoButton(ButtonComponent infoButton) {
            _transaction.put(HeaderViewModelMeta.infoButton, infoButton);
            return this;
        }

        public HeaderViewModelImpl.Builder visual(Component visual) {
            _transaction.put(HeaderViewModelMeta.visual, visual);
            return this;
        }

        public HeaderViewModelImpl.Builder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(HeaderViewModelMeta.slideshow, slideshow);
            return this;
        }

        public HeaderViewModelImpl.Builder visualType(VisualType visualType) {
            _transaction.put(HeaderViewModelMeta.visualType, visualType);
            return this;
        }

        public HeaderViewModelImpl.Builder style(HeaderStyleViewModel style) {
            _transaction.put(HeaderViewModelMeta.style, style);
            return this;
        }

        @Nonnull
        public HeaderViewModelImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();

            return _instance;
        }
    }
}
