/*
 * Implements the top panel view model by storing its three values as fields of a SimpleViewModel
 * delegate, keyed by the PropertyField constants of PagePanelTopViewModelMeta. Getters read those
 * fields, setters write one field at a time, and Builder and TransactionBuilder gather several
 * puts into one FieldsTransaction that takes effect on apply. Change tracking, attach and detach,
 * equality and hashing all go through the delegate. Android data binding callbacks are served by
 * an adapter built over observeAll, so any field change reaches them.
 */
package com.evtevia.kit.viewmodel.pagetype;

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
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PagePanelTopViewModelBase implements PagePanelTopViewModel {
    /**
     * Holds all field values and subscriptions; every other member of this class reads or writes
     * through it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Calls observeAll() while the object is still being built, which works only because the
     * delegate field above is declared, and therefore initialized, first.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Passes true to log failures of nonnull fields and false for nullable ones.
     */
    private final PagePanelTopViewModelMeta _meta = new PagePanelTopViewModelMeta(this, true, false);

    @Nonnull
    public PagePanelTopViewModel validateNonnull() {
        // The list is never filled here, so the check always passes and the method returns this.
        List list = new ArrayList<>();
        if (!list.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(list, ", "));
        }
        return this;
    }

    @Override
    public PagePanelTopViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hashing and equals both use the delegate, so two instances that are equal also share a
        // hash code.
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
     * Opens a transaction on the delegate; puts into it take effect only when apply is called on
     * it.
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
        // Final, so subclasses cannot change attach or detach and the delegate always receives
        // them.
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
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Uses instanceof, so an instance of a subclass can compare equal to a base instance with
        // an equal delegate.
        if (!(other instanceof PagePanelTopViewModelBase)) {
            return false;
        }
        PagePanelTopViewModelBase base = (PagePanelTopViewModelBase) other;
        return simpleViewModelDelegate.equals(base.simpleViewModelDelegate);
    }

    @Override
    @Nullable
    public LabelComponent partnershipLink() {
        // Reads the value stored under the meta key; the key's type parameter fixes the return
        // type.
        return getField(PagePanelTopViewModelMeta.partnershipLink);
    }

    @Override
    public Component infoPopup() {
        return getField(PagePanelTopViewModelMeta.infoPopup);
    }

    @Override
    public Action toggleInfoPopupAction() {
        return getField(PagePanelTopViewModelMeta.toggleInfoPopupAction);
    }

    public void setPartnershipLink(@Nullable LabelComponent partnershipLink) {
        // Each setter writes one field directly; to set several at once use startTransaction.
        updateField(PagePanelTopViewModelMeta.partnershipLink, partnershipLink);
    }

    public void setInfoPopup(Component infoPopup) {
        updateField(PagePanelTopViewModelMeta.infoPopup, infoPopup);
    }

    public void setToggleInfoPopupAction(Action toggleInfoPopupAction) {
        updateField(PagePanelTopViewModelMeta.toggleInfoPopupAction, toggleInfoPopupAction);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are registered on the adapter, which forwards changes from the observeAll
        // stream built at construction.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    public PagePanelTopViewModelBase applyDefaults() {
        // The hook fills the transaction before apply, so defaults land in the same single update
        // as the field writes.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    public TransactionBuilder startTransaction() {
        // Wraps a fresh transaction; nothing changes on this instance until
        // TransactionBuilder.apply is called.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Hook for subclasses to put default field values into the transaction
    public void applyDefaults(FieldsTransaction transaction) {}

    public static class Builder {
        /**
         * Each Builder creates its own instance and opens its transaction at once, so puts
         * accumulate until build.
         */
        private final PagePanelTopViewModelBase _instance = new PagePanelTopViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {}

        public Builder partnershipLink(@Nullable LabelComponent partnershipLink) {
            _transaction.put(PagePanelTopViewModelMeta.partnershipLink, partnershipLink);
            return this;
        }

        public Builder infoPopup(Component infoPopup) {
            _transaction.put(PagePanelTopViewModelMeta.infoPopup, infoPopup);
            return this;
        }

        public Builder toggleInfoPopupAction(Action toggleInfoPopupAction) {
            _transaction.put(PagePanelTopViewModelMeta.toggleInfoPopupAction, toggleInfoPopupAction);
            return this;
        }

        @Nonnull
        public PagePanelTopViewModelBase build() {
            // The hook runs after the caller's puts and before apply, on the same transaction.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    public static class TransactionBuilder {
        /**
         * Package-private constructor, so outside this package the only way to get one is through
         * startTransaction.
         */
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder partnershipLink(@Nullable LabelComponent partnershipLink) {
            _transaction.put(PagePanelTopViewModelMeta.partnershipLink, partnershipLink);
            return this;
        }

        public TransactionBuilder infoPopup(Component infoPopup) {
            _transaction.put(PagePanelTopViewModelMeta.infoPopup, infoPopup);
            return this;
        }

        public TransactionBuilder toggleInfoPopupAction(Action toggleInfoPopupAction) {
            _transaction.put(PagePanelTopViewModelMeta.toggleInfoPopupAction, toggleInfoPopupAction);
            return this;
        }

        /**
         * Must be called for any of the puts above to reach the fields.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
