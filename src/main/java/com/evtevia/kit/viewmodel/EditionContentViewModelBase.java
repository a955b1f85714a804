/*
 * Implements EditionContentViewModel by storing every property in a private SimpleViewModel and
 * keying reads and writes with the PropertyField constants of EditionContentViewModelMeta. Values
 * can be written one at a time through the setters, or several at once through startTransaction()
 * and a TransactionBuilder. They can also be set at construction through builder() and
 * Builder.build(), which runs applyDefaults on the same transaction before applying it.
 * Observation, attach/detach, cancellation, equality and hashing are all forwarded to the same
 * delegate.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class EditionContentViewModelBase implements EditionContentViewModel {
    
    /**
     * Holds all field values and subscriptions; it is created with the instance, never replaced,
     * and every accessor, observer and lifecycle method below forwards to it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    
    @Nonnull
    public EditionContentViewModel validateNonnull() {
        // Collects names of required fields found null; no field is checked in this class, so the
        // list stays empty and the method returns this without throwing.
        List<String> nonnullFields = new ArrayList<>();
        
        
        
        if (!nonnullFields.isEmpty()) {
            // Reports all missing fields in one exception, names joined by a comma and space, e.g.
            // sections and pages would give "Null nonnull fields: sections, pages".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFields, ", "));
        }
        
        return this;
    }
    
    public EditionContentViewModelBase applyDefaults() {
        // Opens one transaction so that whatever the overload below puts is committed together by
        // the single apply call; returns this for chaining.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }
    
    /**
     * Puts nothing here, so applyDefaults() and Builder.build() change no field through it; being
     * public and non-final, it can be overridden to put default values before the caller applies
     * the transaction.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        
    }
    
    // Init for transaction usage
    public TransactionBuilder startTransaction() {
        // Each call opens a fresh transaction through updateFields, which is synchronized on this
        // instance.
        return new TransactionBuilder(updateFields());
    }
    
    /**
     * Fluent wrapper over one FieldsTransaction on an existing instance: each method puts one
     * Meta-keyed value and returns the builder, and apply() commits through the transaction;
     * unlike Builder.build(), applyDefaults is not run.
     */
    public static class TransactionBuilder {
    
        private final FieldsTransaction _transaction;
    
        /* package */ TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }
    
        public TransactionBuilder sections(List<SectionViewModel> sections) {
            _transaction.put(EditionContentViewModelMeta.sections, sections);
            return this;
        }
        
        public TransactionBuilder pages(List<PageViewModel> pages) {
            _transaction.put(EditionContentViewModelMeta.pages, pages);
            return this;
        }
        
        public TransactionBuilder pageCount(Integer pageCount) {
            _transaction.put(EditionContentViewModelMeta.pageCount, pageCount);
            return this;
        }
        
        public TransactionBuilder progress(Double progress) {
            _transaction.put(EditionContentViewModelMeta.progress, progress);
            return this;
        }
        
        public TransactionBuilder screenshot(ImageComponent screenshot) {
            _transaction.put(EditionContentViewModelMeta.screenshot, screenshot);
            return this;
        }
        
        public TransactionBuilder editionDate(Date editionDate) {
            _transaction.put(EditionContentViewModelMeta.editionDate, editionDate);
            return this;
        }
    
        /**
         * The builder keeps no state besides the wrapped transaction, so this simply calls that
         * transaction's apply.
         */
        public void apply() {
            _transaction.apply();
        }
        
    }
    
    // Init for builder usage
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Creates a new instance in one step: the instance and its transaction exist from the moment
     * the Builder is constructed, the fluent methods put values, and build() adds defaults and
     * applies.
     */
    public static class Builder {
    
        private final EditionContentViewModelBase _instance = new EditionContentViewModelBase();
        /**
         * Depends on field initialization order: _instance is declared first, so it already exists
         * when updateFields is called on it; swapping these two lines would call updateFields on
         * null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();
    
        /* package */ Builder() {
        }
    
        public Builder sections(List<SectionViewModel> sections) {
            _transaction.put(EditionContentViewModelMeta.sections, sections);
            return this;
        }
        
        public Builder pages(List<PageViewModel> pages) {
            _transaction.put(EditionContentViewModelMeta.pages, pages);
            return this;
        }
        
        public Builder pageCount(Integer pageCount) {
            _transaction.put(EditionContentViewModelMeta.pageCount, pageCount);
            return this;
        }
        
        public Builder progress(Double progress) {
            _transaction.put(EditionContentViewModelMeta.progress, progress);
            return this;
        }
        
        public Builder screenshot(ImageComponent screenshot) {
            _transaction.put(EditionContentViewModelMeta.screenshot, screenshot);
            return this;
        }

        public Builder editionDate(Date editionDate) {
            _transaction.put(EditionContentViewModelMeta.editionDate, editionDate);
            return this;
        }
    
        @Nonnull
        public EditionContentViewModelBase build() {
            // Defaults are put after the caller's values but into the same transaction, so both
            // are committed by the one apply call that follows.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
    
            // Returns the same object on each call, since _instance is created once per Builder.
            return _instance;
        }
        
    }
    
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }
    
    /**
     * Equality and hashCode both come from the delegate, which keeps the two consistent with each
     * other.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
    
        // instanceof is false for null, so equals(null) returns false; subclasses pass the check
        // and are compared by their delegates alone.
        if (!(obj instanceof EditionContentViewModelBase)) {
            return false;
        }
    
        final EditionContentViewModelBase thisModel = this;
        final EditionContentViewModelBase otherModel = (EditionContentViewModelBase) obj;
        return thisModel.simpleViewModelDelegate.equals(otherModel.simpleViewModelDelegate);
    }
    
    public List<SectionViewModel> getSections() {
        // Reads through the delegate by Meta key; the PropertyField's type parameter fixes the
        // return type, so no cast is needed here or in the other getters.
        return getField(EditionContentViewModelMeta.sections);
    }
    
    public List<PageViewModel> getPages() {
        return getField(EditionContentViewModelMeta.pages);
    }
    
    public Integer getPageCount() {
        return getField(EditionContentViewModelMeta.pageCount);
    }
    
    public Double progress() {
        return getField(EditionContentViewModelMeta.progress);
    }
    
    public ImageComponent screenshot() {
        return getField(EditionContentViewModelMeta.screenshot);
    }
    
    public Date editionDate() {
        return getField(EditionContentViewModelMeta.editionDate);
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
     * Synchronized on this instance, as is cancel(); the other forwarding methods take no lock in
     * this class.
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
     * Declared final, as is detach(), so subclasses cannot change how these calls reach the
     * delegate.
     */
    public final void attach() {
        simpleViewModelDelegate.attach();
    }
    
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
    
    public void setSections(List<SectionViewModel> sections) {
        // Writes a single field through updateField; several fields can instead be written in one
        // transaction via startTransaction().
        this.updateField(EditionContentViewModelMeta.sections, sections);
    }
    
    public void setPages(List<PageViewModel> pages) {
        this.updateField(EditionContentViewModelMeta.pages, pages);
    }
    
    public void setPageCount(Integer pageCount) {
        this.updateField(EditionContentViewModelMeta.pageCount, pageCount);
    }
    
    public void setProgress(Double progress) {
        this.updateField(EditionContentViewModelMeta.progress, progress);
    }
    
    public void setScreenshot(ImageComponent screenshot) {
        this.updateField(EditionContentViewModelMeta.screenshot, screenshot);
    }
    
    public void setEditionDate(Date editionDate) {
        this.updateField(EditionContentViewModelMeta.editionDate, editionDate);
    }
}
