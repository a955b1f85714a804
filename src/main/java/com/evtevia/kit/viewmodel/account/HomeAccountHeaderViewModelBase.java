/*
 * Observable view model holding three fields, a LinearComponent content and two Action taps for
 * the subscription and login buttons, with every storage, observation, transaction and
 * attach/detach call forwarded to one SimpleViewModel delegate. Typed getters and setters read and
 * write through getField and updateField, using the field keys from
 * HomeAccountHeaderViewModelMeta. Builder and TransactionBuilder collect several puts into one
 * FieldsTransaction that apply() commits. Android data-binding callbacks go to an adapter created
 * from observeAll() when the instance is built. applyDefaults(FieldsTransaction) is a public,
 * overridable hook for adding values to a transaction before it is applied.
 */
package com.evtevia.kit.viewmodel.account;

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
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class HomeAccountHeaderViewModelBase implements HomeAccountHeaderViewModel {
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Must stay declared after simpleViewModelDelegate: Java runs field initializers in order, and
     * observeAll() reads the delegate, so moving this line above it would call observeAll() on a
     * null delegate and throw NullPointerException.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    private final HomeAccountHeaderViewModelMeta _meta = new HomeAccountHeaderViewModelMeta(this, true, false);

    @Nonnull
    public HomeAccountHeaderViewModel validateNonnull() {
        List<String> nullProperties = new ArrayList<>();
        if (!nullProperties.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullProperties, ", "));
        }
        return this;
    }

    public HomeAccountHeaderViewModelMeta meta() { return _meta; }

    public int hashCode() { return simpleViewModelDelegate.hashCode(); }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) { return simpleViewModelDelegate.observeOne(field); }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) { return simpleViewModelDelegate.observe(fields); }

    public SCRATCHObservable<Fields> observeAll() { return simpleViewModelDelegate.observeAll(); }

    /**
     * Only this method and cancel() are synchronized; the other forwarders take no lock here.
     */
    public synchronized FieldsTransaction updateFields() { return simpleViewModelDelegate.updateFields(); }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldKey, T fieldValue) { simpleViewModelDelegate.cancelAndReplaceField(fieldKey, fieldValue); }

    public <T> void updateField(FieldInterface<T> fieldKey, T fieldValue) { simpleViewModelDelegate.updateField(fieldKey, fieldValue); }

    public <T> T getField(FieldInterface<T> field) { return simpleViewModelDelegate.getField(field); }

    public synchronized void cancel() { simpleViewModelDelegate.cancel(); }

    public final void attach() { simpleViewModelDelegate.attach(); }

    public final void detach() { simpleViewModelDelegate.detach(); }

    public void setAttachRunnable(Runnable runnable) { simpleViewModelDelegate.setAttachRunnable(runnable); }

    public void setDetachRunnable(Runnable runnable) { simpleViewModelDelegate.setDetachRunnable(runnable); }

    public SCRATCHSubscriptionManager subscriptionManager() { return simpleViewModelDelegate.subscriptionManager(); }

    /**
     * Equality ignores the adapter and meta and compares only the delegates, which matches
     * hashCode, since it also uses the delegate; any object that is not a
     * HomeAccountHeaderViewModelBase or subclass is unequal.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof HomeAccountHeaderViewModelBase)) return false;
        HomeAccountHeaderViewModelBase that = (HomeAccountHeaderViewModelBase) object;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    public LinearComponent getContent() { return getField(HomeAccountHeaderViewModelMeta.content); }

    public Action getSubscriptionButtonOnTap() { return getField(HomeAccountHeaderViewModelMeta.subscriptionButtonOnTap); }

    public Action getLoginButtonOnTap() { return getField(HomeAccountHeaderViewModelMeta.loginButtonOnTap); }

    /**
     * Each setter writes one field right away through updateField; to change several fields in one
     * step use startTransaction() instead.
     */
    public void setContent(LinearComponent content) { updateField(HomeAccountHeaderViewModelMeta.content, content); }

    public void setSubscriptionButtonOnTap(Action subscriptionButtonOnTap) { updateField(HomeAccountHeaderViewModelMeta.subscriptionButtonOnTap, subscriptionButtonOnTap); }

    public void setLoginButtonOnTap(Action loginButtonOnTap) { updateField(HomeAccountHeaderViewModelMeta.loginButtonOnTap, loginButtonOnTap); }

    /**
     * Callbacks are registered on the adapter that was built from this model and observeAll() at
     * construction.
     */
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) { androidObservableAdapter.addOnPropertyChangedCallback(callback); }

    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) { androidObservableAdapter.removeOnPropertyChangedCallback(callback); }

    /**
     * Fluent wrapper around a FieldsTransaction from updateFields(): each method puts one field
     * and returns this so calls chain, and apply() commits the puts together. The constructor is
     * package-private, so outside code gets one through startTransaction().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder content(LinearComponent content) {
            _transaction.put(HomeAccountHeaderViewModelMeta.content, content);
            return this;
        }

        public TransactionBuilder subscriptionButtonOnTap(Action subscriptionButtonOnTap) {
            _transaction.put(HomeAccountHeaderViewModelMeta.subscriptionButtonOnTap, subscriptionButtonOnTap);
            return this;
        }

        public TransactionBuilder loginButtonOnTap(Action loginButtonOnTap) {
            _transaction.put(HomeAccountHeaderViewModelMeta.loginButtonOnTap, loginButtonOnTap);
            return this;
        }

        public void apply() { _transaction.apply(); }
    }

    /**
     * Creates a fresh instance and opens its transaction when the builder is made, so all values
     * set on the builder go into one transaction on that instance; the constructor is
     * package-private and reached through builder().
     */
    public static class Builder {
        private final HomeAccountHeaderViewModelBase _instance = new HomeAccountHeaderViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public HomeAccountHeaderViewModelBase.Builder content(LinearComponent content) {
            _transaction.put(HomeAccountHeaderViewModelMeta.content, content);
            return this;
        }

        public HomeAccountHeaderViewModelBase.Builder subscriptionButtonOnTap(Action subscriptionButtonOnTap) {
            _transaction.put(HomeAccountHeaderViewModelMeta.subscriptionButtonOnTap, subscriptionButtonOnTap);
            return this;
        }

        public HomeAccountHeaderViewModelBase.Builder loginButtonOnTap(Action loginButtonOnTap) {
            _transaction.put(HomeAccountHeaderViewModelMeta.loginButtonOnTap, loginButtonOnTap);
            return this;
        }

        @Nonnull
        public HomeAccountHeaderViewModelBase build() {
            // Defaults are put into the same transaction after the builder's values and before
            // apply(), so they are committed together; here applyDefaults adds nothing unless a
            // subclass overrides it.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Opens a separate transaction just for defaults and commits it at once; with the empty
     * applyDefaults below it puts nothing.
     */
    public HomeAccountHeaderViewModelBase applyDefaults() {
        FieldsTransaction _defaultsTransaction = updateFields();
        applyDefaults(_defaultsTransaction);
        _defaultsTransaction.apply();
        return this;
    }

    /**
     * Each call opens a new transaction through updateFields(); the caller must end the chain with
     * apply().
     */
    public HomeAccountHeaderViewModelBase.TransactionBuilder startTransaction() {
        return new HomeAccountHeaderViewModelBase.TransactionBuilder(updateFields());
    }

    @Nonnull
    public static HomeAccountHeaderViewModelBase.Builder builder() { return new HomeAccountHeaderViewModelBase.Builder(); }

    /**
     * Empty extension point: an override puts default field values into the given transaction,
     * which the caller commits.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }
}
