/*
 * Implements the forgot-password view model by keeping every screen piece as a field inside one
 * SimpleViewModel delegate, so each getter is a getField call and each setter an updateField call,
 * keyed by a static PropertyField from OnBoardingForgotPasswordViewModelMeta. Observation,
 * lifecycle, transactions, equality and hashing are all forwarded to that same delegate. An
 * adapter built on the delegate's all-fields observable serves Android data-binding callbacks.
 * Instances are normally made through Builder, which stages values in one transaction and applies
 * it in build(); TransactionBuilder offers the same staged update for an instance that already
 * exists.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OnBoardingForgotPasswordViewModelBase implements OnBoardingForgotPasswordViewModel {
    /**
     * Holds all field values. It must stay declared before androidObservableAdapter, because that
     * initializer calls observeAll() on it and field initializers run in textual order, so moving
     * this line down would reach a null delegate.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built from this view model and the delegate's all-fields observable; callbacks added through
     * addOnPropertyChangedCallback are registered here rather than on the delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Metadata for this instance, created with readOnly true and ghost false; meta() returns this
     * same object on every call.
     */
    private final OnBoardingForgotPasswordViewModelMeta _meta = new OnBoardingForgotPasswordViewModelMeta(this, true, false);

    @Nonnull
    public OnBoardingForgotPasswordViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }
    
    @Override
    public OnBoardingForgotPasswordViewModelMeta meta() {
        return _meta;
    }
    
    @Override
    public int hashCode() {
        // Hashes the delegate only, mirroring equals below, so the pair stays consistent as long
        // as the delegate's own equals and hashCode agree.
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
     * Opens a FieldsTransaction on the delegate; Builder, TransactionBuilder and applyDefaults()
     * all put values into such a transaction and then call apply(). Synchronized on this instance,
     * as is cancel(), so the two never run at once on the same object.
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
        if (this == o) return true;
        // The instanceof check accepts subclasses, so an instance of a subclass can equal a base
        // instance whenever their delegates are equal.
        if (!(o instanceof OnBoardingForgotPasswordViewModelBase)) return false;
        
        OnBoardingForgotPasswordViewModelBase that = (OnBoardingForgotPasswordViewModelBase) o;
        
        // Only the delegates are compared; the adapter and the meta object take no part in
        // equality.
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public Component getRootComponent() {
        return getField(OnBoardingForgotPasswordViewModelMeta.rootComponent);
    }

    @Override
    public TextFieldComponent emailTextField() {
        return getField(OnBoardingForgotPasswordViewModelMeta.emailTextField);
    }

    @Override
    public ButtonComponent submitButton() {
        return getField(OnBoardingForgotPasswordViewModelMeta.submitButton);
    }

    @Override
    public int backgroundViewId() {
        // The stored Integer is unboxed to int here, so this throws NullPointerException if the
        // field holds null.
        return getField(OnBoardingForgotPasswordViewModelMeta.backgroundViewId);
    }

    @Override
    public Action backAction() {
        return getField(OnBoardingForgotPasswordViewModelMeta.backAction);
    }

    @Override
    public Component emailInputComponent() {
        return getField(OnBoardingForgotPasswordViewModelMeta.emailInputComponent);
    }

    @Override
    public Component confirmationComponent() {
        return getField(OnBoardingForgotPasswordViewModelMeta.confirmationComponent);
    }

    @Override
    public LinearComponent errorContent() {
        return getField(OnBoardingForgotPasswordViewModelMeta.errorContent);
    }

    @Override
    public LabelComponent errorText() {
        return getField(OnBoardingForgotPasswordViewModelMeta.errorText);
    }

    @Override
    public Action hideErrorOnTap() {
        return getField(OnBoardingForgotPasswordViewModelMeta.hideErrorOnTap);
    }

    @Override
    public ViewComponent loadingContent() {
        return getField(OnBoardingForgotPasswordViewModelMeta.loadingContent);
    }

    @Override
    public AnimationComponent loadingAnimation() {
        return getField(OnBoardingForgotPasswordViewModelMeta.loadingAnimation);
    }

    /**
     * Each setter writes one field immediately through updateField, outside any transaction; to
     * stage several fields and apply them in one call, use startTransaction() instead.
     */
    public void setRootComponent(Component rootComponent) {
        updateField(OnBoardingForgotPasswordViewModelMeta.rootComponent, rootComponent);
    }
    
    public void setEmailTextField(TextFieldComponent emailTextField) {
        updateField(OnBoardingForgotPasswordViewModelMeta.emailTextField, emailTextField);
    }
    
    public void setSubmitButton(ButtonComponent submitButton) {
        updateField(OnBoardingForgotPasswordViewModelMeta.submitButton, submitButton);
    }
    
    public void setBackgroundViewId(int backgroundViewId) {
        updateField(OnBoardingForgotPasswordViewModelMeta.backgroundViewId, backgroundViewId);
    }
    
    public void setBackAction(Action backAction) {
        updateField(OnBoardingForgotPasswordViewModelMeta.backAction, backAction);
    }
    
    public void setEmailInputComponent(Component emailInputComponent) {
        updateField(OnBoardingForgotPasswordViewModelMeta.emailInputComponent, emailInputComponent);
    }
    
    public void setConfirmationComponent(Component confirmationComponent) {
        updateField(OnBoardingForgotPasswordViewModelMeta.confirmationComponent, confirmationComponent);
    }
    
    public void setErrorContent(LinearComponent errorContent) {
        updateField(OnBoardingForgotPasswordViewModelMeta.errorContent, errorContent);
    }
    
    public void setErrorText(LabelComponent errorText) {
        updateField(OnBoardingForgotPasswordViewModelMeta.errorText, errorText);
    }
    
    public void setHideErrorOnTap(Action hideErrorOnTap) {
        updateField(OnBoardingForgotPasswordViewModelMeta.hideErrorOnTap, hideErrorOnTap);
    }
    
    public void setLoadingContent(ViewComponent loadingContent) {
        updateField(OnBoardingForgotPasswordViewModelMeta.loadingContent, loadingContent);
    }
    
    public void setLoadingAnimation(AnimationComponent loadingAnimation) {
        updateField(OnBoardingForgotPasswordViewModelMeta.loadingAnimation, loadingAnimation);
    }

    /**
     * Hook that receives the open transaction just before it is applied. It puts nothing here, so
     * fields the caller did not set stay as the delegate holds them; because the method is public
     * and not final, a subclass can override it to put default values.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registration goes to the adapter, whose notifications come from the delegate's
        // observeAll() stream.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Applies the declared defaults to the model.
     */
    public OnBoardingForgotPasswordViewModelBase applyDefaults() {
        // Opens a transaction, lets the hook above fill it, then applies it and returns this for
        // chaining; with the empty hook, the applied transaction carries no values.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }
    
    /**
     * Starts a transaction.
     */
    public TransactionBuilder startTransaction() {
        // Wraps a freshly opened transaction; values put through the returned builder are applied
        // only when its apply() is called.
        return new TransactionBuilder(updateFields());
    }
    
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Creates its instance and opens that instance's transaction as soon as the Builder is
     * constructed. Each setter puts one value into the transaction and returns the Builder for
     * chaining, so builder().backgroundViewId(5).build() gives an instance whose
     * backgroundViewId() returns 5.
     */
    public static class Builder {
        private final OnBoardingForgotPasswordViewModelBase _instance = new OnBoardingForgotPasswordViewModelBase();
        /**
         * Must be declared after _instance, since this initializer opens the transaction on that
         * instance.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();
        
        /**
         * Package-private, so code outside this package obtains a Builder through builder().
         */
        Builder() {
        }
        
        public Builder rootComponent(Component value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.rootComponent, value);
            return this;
        }
        
        public Builder emailTextField(TextFieldComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.emailTextField, value);
            return this;
        }
        
        public Builder submitButton(ButtonComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.submitButton, value);
            return this;
        }
        
        public Builder backgroundViewId(int value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.backgroundViewId, value);
            return this;
        }
        
        public Builder backAction(Action value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.backAction, value);
            return this;
        }
        
        public Builder emailInputComponent(Component value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.emailInputComponent, value);
            return this;
        }
        
        public Builder confirmationComponent(Component value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.confirmationComponent, value);
            return this;
        }
        
        public Builder errorContent(LinearComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.errorContent, value);
            return this;
        }
        
        public Builder errorText(LabelComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.errorText, value);
            return this;
        }
        
        public Builder hideErrorOnTap(Action value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.hideErrorOnTap, value);
            return this;
        }
        
        public Builder loadingContent(ViewComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.loadingContent, value);
            return this;
        }
        
        public Builder loadingAnimation(AnimationComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.loadingAnimation, value);
            return this;
        }
        
        @Nonnull
        public OnBoardingForgotPasswordViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
    
    /**
     * Offers the same chained setters as Builder, but over a transaction opened on an existing
     * instance by startTransaction(). It has no defaults step, and the final apply() is what
     * commits the staged values.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        
        /**
         * Package-private; callers get one from startTransaction(), which supplies the
         * transaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }
        
        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.rootComponent, value);
            return this;
        }
        
        
        public TransactionBuilder emailTextField(TextFieldComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.emailTextField, value);
            return this;
        }
        
        
        public TransactionBuilder submitButton(ButtonComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.submitButton, value);
            return this;
        }
        
        
        public TransactionBuilder backgroundViewId(int value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.backgroundViewId, value);
            return this;
        }
        
        
        public TransactionBuilder backAction(Action value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.backAction, value);
            return this;
        }
        
        
        public TransactionBuilder emailInputComponent(Component value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.emailInputComponent, value);
            return this;
        }
        
        
        public TransactionBuilder confirmationComponent(Component value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.confirmationComponent, value);
            return this;
        }
        
        
        public TransactionBuilder errorContent(LinearComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.errorContent, value);
            return this;
        }
        
        
        public TransactionBuilder errorText(LabelComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.errorText, value);
            return this;
        }
        
        
        public TransactionBuilder hideErrorOnTap(Action value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.hideErrorOnTap, value);
            return this;
        }
        
        
        public TransactionBuilder loadingContent(ViewComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.loadingContent, value);
            return this;
        }
        
        
        public TransactionBuilder loadingAnimation(AnimationComponent value) {
            _transaction.put(OnBoardingForgotPasswordViewModelMeta.loadingAnimation, value);
            return this;
        }
        
        /**
         * Commits every value put since the builder was created; calls that only chain setters and
         * never reach this leave the fields as they were.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
