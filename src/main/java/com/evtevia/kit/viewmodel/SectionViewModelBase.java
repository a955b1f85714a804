/*
 * Implements the section view model by keeping every field in a SimpleViewModel delegate, keyed by
 * the SectionViewModelMeta descriptors: typed getters and setters call getField and updateField,
 * while observation, transactions, cancel and attach/detach pass straight through. An Android
 * data-binding adapter is built over observeAll(), and the Observable callbacks registered here
 * are added to it. Several field changes can be batched through updateFields, either with the
 * Builder for a new instance or with startTransaction on an existing one; nothing is stored until
 * apply. Builder.build and applyDefaults() also run the applyDefaults hook on the transaction
 * before applying it.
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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class SectionViewModelBase implements SectionViewModel {
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Field initializers run in textual order, so simpleViewModelDelegate must be declared above
     * this line: observeAll() reads it while the instance is still being constructed and would
     * otherwise hit a null delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this,
            observeAll());
    /**
     * The metadata is created with observableModel true and strict false, and receives this before
     * the constructor has finished.
     */
    private final SectionViewModelMeta _meta = new SectionViewModelMeta(this, true, false);

    // No field of this model is declared non-null, so the check never fails.
    @Nonnull
    public SectionViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public SectionViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // hashCode and equals both defer to the delegate, so two instances are equal exactly when
        // their delegates are, which keeps the two methods consistent.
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
     * Synchronized on this instance, as cancel is, so opening a transaction and cancelling never
     * run at the same time on one model.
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

    /**
     * attach and detach are final, so subclasses cannot override them; the runnables set below are
     * handed to the delegate instead.
     */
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test accepts subclasses as well, so a subclass instance equals a base
        // instance whenever their delegates are equal.
        if (!(o instanceof SectionViewModelBase)) {
            return false;
        }
        SectionViewModelBase other = (SectionViewModelBase) o;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public String getName() {
        // Each getter reads one field from the delegate, using its SectionViewModelMeta descriptor
        // as the key.
        return getField(SectionViewModelMeta.name);
    }

    @Override
    public List<PageViewModel> getPages() {
        return getField(SectionViewModelMeta.pages);
    }

    @Override
    public Integer getPageCount() {
        // Stored as its own field: nothing here derives it from pages, so the count and the list
        // are set and read independently.
        return getField(SectionViewModelMeta.pageCount);
    }

    @Override
    public ComponentRGBColor getColor() {
        return getField(SectionViewModelMeta.color);
    }

    @Override
    public SectionExcerpt getSection() {
        return getField(SectionViewModelMeta.section);
    }

    public void setName(String name) {
        // Each setter writes one field through updateField rather than through a
        // FieldsTransaction, so consecutive setter calls are separate updates.
        updateField(SectionViewModelMeta.name, name);
    }

    public void setPages(List<PageViewModel> pages) {
        updateField(SectionViewModelMeta.pages, pages);
    }

    public void setPageCount(Integer pageCount) {
        updateField(SectionViewModelMeta.pageCount, pageCount);
    }

    public void setColor(ComponentRGBColor color) {
        updateField(SectionViewModelMeta.color, color);
    }

    public void setSection(SectionExcerpt section) {
        updateField(SectionViewModelMeta.section, section);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    public SectionViewModelBase applyDefaults() {
        // Opens a transaction, lets the applyDefaults hook stage values on it, then applies it
        // once, so all the hook's values land together; returns this for chaining.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Empty hook, so the base class sets no defaults; a subclass can override it to put values on
     * the given transaction, and both applyDefaults() and Builder.build call it before apply.
     */
    public void applyDefaults(FieldsTransaction transaction) {}

    public static class Builder {
        /**
         * The instance and its transaction are created together with the builder, so every put
         * below stages a value on that one instance.
         */
        private final SectionViewModelBase _instance = new SectionViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private, so callers outside the package obtain a builder through builder().
         */
        Builder() {}

        public Builder name(String name) {
            _transaction.put(SectionViewModelMeta.name, name);
            return this;
        }

        public Builder pages(List<PageViewModel> pages) {
            _transaction.put(SectionViewModelMeta.pages, pages);
            return this;
        }

        public Builder pageCount(Integer pageCount) {
            _transaction.put(SectionViewModelMeta.pageCount, pageCount);
            return this;
        }

        public Builder color(ComponentRGBColor color) {
            _transaction.put(SectionViewModelMeta.color, color);
            return this;
        }

        public Builder section(SectionExcerpt section) {
            _transaction.put(SectionViewModelMeta.section, section);
            return this;
        }

        @Nonnull
        public SectionViewModelBase build() {
            // The defaults hook runs after all of the caller's puts, on the same transaction, and
            // then everything is applied in one step before the instance is returned.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction that startTransaction opened on an existing instance; its setters only
     * stage values, and the model does not change until apply is called.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder name(String name) {
            _transaction.put(SectionViewModelMeta.name, name);
            return this;
        }

        public TransactionBuilder pages(List<PageViewModel> pages) {
            _transaction.put(SectionViewModelMeta.pages, pages);
            return this;
        }

        public TransactionBuilder pageCount(Integer pageCount) {
            _transaction.put(SectionViewModelMeta.pageCount, pageCount);
            return this;
        }

        public TransactionBuilder color(ComponentRGBColor color) {
            _transaction.put(SectionViewModelMeta.color, color);
            return this;
        }

        public TransactionBuilder section(SectionExcerpt section) {
            _transaction.put(SectionViewModelMeta.section, section);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }
}
