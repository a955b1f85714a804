/*
 * Holds nine values (view id, type, caption, credits, alpha, color, combined caption and credits,
 * and two hidden flags) as fields of a SimpleViewModel delegate, each keyed by a PropertyField
 * constant of MediaInfoViewModelMeta. Plain getters and setters read or write one field at a time
 * through getField and updateField. Builder and TransactionBuilder instead put several values into
 * one FieldsTransaction taken from updateFields and apply it at the end. Android data binding
 * callbacks are served by an adapter fed from observeAll(), so the constructor must create the
 * delegate before that adapter.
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MediaInfoViewModelImpl implements MediaInfoViewModel {
    @Nonnull
    public MediaInfoViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }
    /**
     * Built last in the constructor with this instance, value tracking switched on and dirty
     * tracking switched off.
     */
    private final MediaInfoViewModelMeta _meta;
    @Override
    public MediaInfoViewModelMeta meta() { return _meta; }
    /**
     * Owns the field storage; every observe, update, get, attach and cancel call here forwards to
     * it, and equals and hashCode depend on it alone.
     */
    final private SimpleViewModel simpleViewModelDelegate;
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }
    @Override public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }
    @Override public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }
    @Override public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }
    /**
     * Holds this instance's lock while a new transaction is opened; applyDefaults(),
     * startTransaction() and Builder all get their transaction here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }
    @Override public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }
    @Override public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }
    /**
     * Shares the instance lock with updateFields, so a cancel cannot run while a transaction is
     * being opened.
     */
    @Override public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }
    /**
     * Declared final, so subclasses cannot replace attach or detach; setAttachRunnable and
     * setDetachRunnable hand their runnables to the same delegate.
     */
    @Override public final void attach() {
        simpleViewModelDelegate.attach();
    }
    @Override public final void detach() {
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

    public MediaInfoViewModelImpl() {
        this.simpleViewModelDelegate = new SimpleViewModel();
        // observeAll() reads simpleViewModelDelegate, so this line must follow the one above;
        // swapping them would throw NullPointerException because the field is still null.
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // The meta receives this before the constructor returns, so it sees a delegate and adapter
        // that already exist.
        this._meta = new MediaInfoViewModelMeta(this, true, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, and the comparison is then left entirely to the two
        // delegates.
        if (!(obj instanceof MediaInfoViewModelImpl)) {
            return false;
        }
        MediaInfoViewModelImpl rhs = (MediaInfoViewModelImpl) obj;
        return simpleViewModelDelegate.equals(rhs.simpleViewModelDelegate);
    }
    @Override public Integer getViewId() { return this.getField(MediaInfoViewModelMeta.viewId); }
    @Override public String getType() { return this.getField(MediaInfoViewModelMeta.type); }
    @Override public String getCaption() { return this.getField(MediaInfoViewModelMeta.caption); }
    @Override public String getCredits() { return this.getField(MediaInfoViewModelMeta.credits); }
    @Override public Double getAlpha() { return this.getField(MediaInfoViewModelMeta.alpha); }
    @Override public ComponentRGBColor getColor() { return this.getField(MediaInfoViewModelMeta.color); }
    @Override public String getCaptionAndCredits() { return this.getField(MediaInfoViewModelMeta.captionAndCredits); }
    /**
     * booleanValue() unboxes the stored Boolean; if getField returns null for an unset field, this
     * and isHidden() throw NullPointerException.
     */
    @Override public boolean mediaFooterSeparatorIsHidden() { return this.getField(MediaInfoViewModelMeta.mediaFooterSeparatorIsHidden).booleanValue(); }
    @Override public boolean isHidden() { return this.getField(MediaInfoViewModelMeta.isHidden).booleanValue(); }
    /**
     * Each setter writes one field straight away through updateField, outside any transaction
     * opened by startTransaction or Builder.
     */
    public void setViewId(Integer newValue) { this.updateField(MediaInfoViewModelMeta.viewId, newValue); }
    public void setType(String newValue) { this.updateField(MediaInfoViewModelMeta.type, newValue); }
    public void setCaption(String newValue) { this.updateField(MediaInfoViewModelMeta.caption, newValue); }
    public void setCredits(String newValue) { this.updateField(MediaInfoViewModelMeta.credits, newValue); }
    public void setAlpha(Double newValue) { this.updateField(MediaInfoViewModelMeta.alpha, newValue); }
    public void setColor(ComponentRGBColor newValue) { this.updateField(MediaInfoViewModelMeta.color, newValue); }
    public void setCaptionAndCredits(String newValue) { this.updateField(MediaInfoViewModelMeta.captionAndCredits, newValue); }
    /**
     * The primitive argument is autoboxed to Boolean to match the PropertyField<Boolean> key.
     */
    public void setMediaFooterSeparatorIsHidden(boolean newValue) { this.updateField(MediaInfoViewModelMeta.mediaFooterSeparatorIsHidden, newValue); }
    public void setIsHidden(boolean newValue) { this.updateField(MediaInfoViewModelMeta.isHidden, newValue); }

    /**
     * Assigned only in the constructor; the data binding add and remove calls below go through it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    @Override public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the hook below put values into it, then applies it and returns
     * this so the call can be chained after construction.
     */
    public MediaInfoViewModelImpl applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }
    /**
     * Hook shared by applyDefaults() and Builder.build(); it puts nothing into the transaction
     * here and is public and non-final, so a subclass may override it.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }
    
    /**
     * The returned builder only puts values; nothing is applied until its apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }
    
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Creates a fresh instance up front and collects every value in one transaction, so the
     * instance receives all fields when build() applies it.
     */
    public static class Builder {
        private final MediaInfoViewModelImpl _instance;
        private final FieldsTransaction _transaction; 
        /**
         * Package-private, so callers outside the package start through builder().
         */
        Builder() {
            this._instance = new MediaInfoViewModelImpl();
            this._transaction = _instance.updateFields();
        }
    
        public Builder viewId(Integer newValue) {
            _transaction.put(MediaInfoViewModelMeta.viewId, newValue);
            return this;    
        }
        public Builder type(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.type, newValue);
            return this;    
        }
        public Builder caption(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.caption, newValue);
            return this;    
        }
        public Builder credits(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.credits, newValue);
            return this;    
        }
        public Builder alpha(Double newValue) {
            _transaction.put(MediaInfoViewModelMeta.alpha, newValue);
            return this;    
        }
        public Builder color(ComponentRGBColor newValue) {
            _transaction.put(MediaInfoViewModelMeta.color, newValue);
            return this;    
        }
        public Builder captionAndCredits(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.captionAndCredits, newValue);
            return this;    
        }
        /**
         * The primitive flag is autoboxed to Boolean before it is put into the transaction.
         */
        public Builder mediaFooterSeparatorIsHidden(boolean newValue) {
            _transaction.put(MediaInfoViewModelMeta.mediaFooterSeparatorIsHidden, newValue);
            return this;
        }
        public Builder isHidden(boolean newValue) {
            _transaction.put(MediaInfoViewModelMeta.isHidden, newValue);
            return this;
        }
        @Nonnull
        public MediaInfoViewModelImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
    /**
     * Wraps an existing transaction of an already built instance, offering the same chained puts
     * as Builder without creating a new object.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        /**
         * Package-private, so callers obtain one through startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }
    
        public TransactionBuilder viewId(Integer newValue) {
            _transaction.put(MediaInfoViewModelMeta.viewId, newValue);
            return this;    
        }
        public TransactionBuilder type(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.type, newValue);
            return this;    
        }
        public TransactionBuilder caption(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.caption, newValue);
            return this;    
        }
        public TransactionBuilder credits(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.credits, newValue);
            return this;    
        }
        public TransactionBuilder alpha(Double newValue) {
            _transaction.put(MediaInfoViewModelMeta.alpha, newValue);
            return this;    
        }
        public TransactionBuilder color(ComponentRGBColor newValue) {
            _transaction.put(MediaInfoViewModelMeta.color, newValue);
            return this;    
        }
        public TransactionBuilder captionAndCredits(String newValue) {
            _transaction.put(MediaInfoViewModelMeta.captionAndCredits, newValue);
            return this;    
        }
        public TransactionBuilder mediaFooterSeparatorIsHidden(boolean newValue) {
            _transaction.put(MediaInfoViewModelMeta.mediaFooterSeparatorIsHidden, newValue);
            return this;
        }
        public TransactionBuilder isHidden(boolean newValue) {
            _transaction.put(MediaInfoViewModelMeta.isHidden, newValue);
            return this;
        }
        /**
         * Applies everything put so far; without this call the chained values never reach the
         * instance.
         */
        public void apply() {
            _transaction.apply();
        }
    }
    
}
