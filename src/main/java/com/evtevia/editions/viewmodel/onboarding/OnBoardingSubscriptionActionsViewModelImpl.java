/*
 * Implements the subscription actions view model by delegating all field storage, observation,
 * transactions and attach/detach to one SimpleViewModel. Getters and setters go through getField
 * and updateField, keyed by the OnBoardingSubscriptionActionsViewModelMeta descriptors.
 * TransactionBuilder and Builder queue puts on a FieldsTransaction and finish with apply. An
 * adapter built on observeAll serves the Android data-binding callback methods, and hashCode and
 * equals both defer to the delegate.
 */
package com.evtevia.editions.viewmodel.onboarding;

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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OnBoardingSubscriptionActionsViewModelImpl implements OnBoardingSubscriptionActionsViewModel {
    /**
     * Owns all state of this model. It must be initialised before androidObservableAdapter,
     * because that field's initializer calls observeAll on it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Java runs field initializers in textual order, so moving this above simpleViewModelDelegate
     * would make observeAll dereference a null delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    @Nonnull
    public OnBoardingSubscriptionActionsViewModel validateNonnull() {
        // No field name is ever added, so the check below never throws and the method returns this
        // model.
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Created once per instance with transactional set and mutableModel cleared, and meta()
     * returns this same object every time.
     */
    private final OnBoardingSubscriptionActionsViewModelMeta _meta = new OnBoardingSubscriptionActionsViewModelMeta(this, true, false);

    
    @Override
    public OnBoardingSubscriptionActionsViewModelMeta meta() {
        return _meta;
    }

    
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    
    @Override
    public <T extends Object> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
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
     * Opens a transaction on the delegate under this object's lock. Both builders and
     * applyDefaults() collect puts on it and finish with apply.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    
    @Override
    public <T extends Object> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    
    @Override
    public <T extends Object> T getField(FieldInterface<T> field) {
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

    
    /**
     * The instanceof test also accepts subclasses, and null fails it, so equals(null) returns
     * false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OnBoardingSubscriptionActionsViewModelImpl)) {
            return false;
        }
        OnBoardingSubscriptionActionsViewModelImpl otherModel = (OnBoardingSubscriptionActionsViewModelImpl) other;
        return this.simpleViewModelDelegate.equals(otherModel.simpleViewModelDelegate);
    }

    
    /**
     * Reads the current value from the delegate, keyed by the retryButton descriptor; logoutAction
     * below works the same way.
     */
    @Override
    public ButtonComponent retryButton() {
        return getField(OnBoardingSubscriptionActionsViewModelMeta.retryButton);
    }

    
    @Override
    public Action logoutAction() {
        return getField(OnBoardingSubscriptionActionsViewModelMeta.logoutAction);
    }

    
    /**
     * Writes one field straight through updateField rather than through a transaction;
     * startTransaction is the way to set both fields in one apply.
     */
    public void setRetryButton(ButtonComponent value) {
        updateField(OnBoardingSubscriptionActionsViewModelMeta.retryButton, value);
    }

    
    public void setLogoutAction(Action value) {
        updateField(OnBoardingSubscriptionActionsViewModelMeta.logoutAction, value);
    }

    
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Hook that build and applyDefaults() run on a transaction before applying it. This model sets
     * no defaults, so it adds nothing.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    public OnBoardingSubscriptionActionsViewModelImpl applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * The caller ends the chain with apply, which commits the wrapped transaction; the builder
     * keeps no other state.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        TransactionBuilder(FieldsTransaction tx) {
            _transaction = tx;
        }

        
        public TransactionBuilder retryButton(ButtonComponent value) {
            _transaction.put(OnBoardingSubscriptionActionsViewModelMeta.retryButton, value);
            return this;
        }

        
        public TransactionBuilder logoutAction(Action value) {
            _transaction.put(OnBoardingSubscriptionActionsViewModelMeta.logoutAction, value);
            return this;
        }

        
        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static OnBoardingSubscriptionActionsViewModelImpl.Builder builder() {
        return new OnBoardingSubscriptionActionsViewModelImpl.Builder();
    }

    /**
     * Creates the model and opens its transaction as soon as the builder exists, so each setter
     * only queues a put. build runs the defaults hook on that same transaction, applies it and
     * returns the one instance this builder made.
     */
    public static class Builder {
        private final OnBoardingSubscriptionActionsViewModelImpl _instance = new OnBoardingSubscriptionActionsViewModelImpl();
        private final FieldsTransaction _transaction;

        Builder() {
            _transaction = _instance.updateFields();
        }

        
        public OnBoardingSubscriptionActionsViewModelImpl.Builder retryButton(ButtonComponent value) {
            _transaction.put(OnBoardingSubscriptionActionsViewModelMeta.retryButton, value);
            return this;
        }

        
        public OnBoardingSubscriptionActionsViewModelImpl.Builder logoutAction(Action value) {
            _transaction.put(OnBoardingSubscriptionActionsViewModelMeta.logoutAction, value);
            return this;
        }

        @Nonnull
        public OnBoardingSubscriptionActionsViewModelImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

}
