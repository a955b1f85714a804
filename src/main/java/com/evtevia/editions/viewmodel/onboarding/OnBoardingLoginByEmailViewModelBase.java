/*
 * Holds eight view components and actions as typed fields inside a SimpleViewModel delegate, and
 * exposes them through getters, setters and two fluent builders. Every getter and setter goes
 * through getField or updateField with the matching PropertyField key from
 * OnBoardingLoginByEmailViewModelMeta, so that class defines the field set. Builder creates a
 * fresh instance and stages values in one FieldsTransaction until build() applies it, while
 * TransactionBuilder does the same for an existing instance obtained through startTransaction().
 * Android data-binding callbacks are bridged through an adapter fed by observeAll(), and equality,
 * hashing, attach/detach and cancellation are forwarded to the delegate.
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
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OnBoardingLoginByEmailViewModelBase implements OnBoardingLoginByEmailViewModel {
    /**
     * Backing store for field values, subscriptions and lifecycle state; every method in the
     * delegates block forwards here. It must stay declared before androidObservableAdapter,
     * because Java runs field initializers in textual order and that initializer calls
     * observeAll(), which reads this field; moved below, it would still be null at that point.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Receives this instance and the delegate's observeAll() stream once, at construction, and
     * serves the androidx.databinding Observable callbacks registered through
     * addOnPropertyChangedCallback.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Built once per instance from this object and the shared propertyFields list, so meta()
     * returns the same object on every call; the two booleans go straight through to the
     * SCRATCHBaseModelMeta constructor.
     */
    private final OnBoardingLoginByEmailViewModelMeta _meta = new OnBoardingLoginByEmailViewModelMeta(this, true, false);

    @Nonnull
    public OnBoardingLoginByEmailViewModel validateNonnull() {
        ArrayList<String> errors = new ArrayList<>();
        if (!errors.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errors, ", "));
        }
        return this;
    }

    @Override
    public OnBoardingLoginByEmailViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hashes the delegate only, matching equals(), which also compares only the delegates, so
     * equal objects hash alike.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    // BEGIN delegates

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
     * Synchronized on this instance, as is cancel(), so opening a transaction and cancelling
     * cannot interleave on one object. Builder, startTransaction() and applyDefaults() all obtain
     * their FieldsTransaction here.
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
     * Final, so subclasses cannot replace the delegate's lifecycle handling; runnables set through
     * setAttachRunnable and setDetachRunnable are handed to the same delegate instead.
     */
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
    // END delegates

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance compares equal to a
        // base instance whenever their delegates are equal.
        if (!(o instanceof OnBoardingLoginByEmailViewModelBase)) {
            return false;
        }
        OnBoardingLoginByEmailViewModelBase that = (OnBoardingLoginByEmailViewModelBase)o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
     * Each getter reads through the matching static key in OnBoardingLoginByEmailViewModelMeta,
     * and the key's type parameter fixes the return type, so no cast is needed.
     */
    @Override
    public TextFieldComponent emailTextField() {
        return getField(OnBoardingLoginByEmailViewModelMeta.emailTextField);
    }

    @Override
    public TextFieldComponent passwordTextField() {
        return getField(OnBoardingLoginByEmailViewModelMeta.passwordTextField);
    }

    @Override
    public Action toggleShowPasswordAction() {
        return getField(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordAction);
    }

    @Override
    public ImageComponent toggleShowPasswordIcon() {
        return getField(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordIcon);
    }

    @Override
    public ButtonComponent loginButton() {
        return getField(OnBoardingLoginByEmailViewModelMeta.loginButton);
    }

    @Override
    public LinearComponent errorContent() {
        return getField(OnBoardingLoginByEmailViewModelMeta.errorContent);
    }

    @Override
    public LabelComponent errorText() {
        return getField(OnBoardingLoginByEmailViewModelMeta.errorText);
    }

    @Override
    public Action hideErrorOnTap() {
        return getField(OnBoardingLoginByEmailViewModelMeta.hideErrorOnTap);
    }

    /**
     * Each setter writes one field on its own through updateField, outside any FieldsTransaction;
     * to stage several fields and commit them with a single apply(), use startTransaction()
     * instead.
     */
    public void setEmailTextField(TextFieldComponent emailTextField) {
        updateField(OnBoardingLoginByEmailViewModelMeta.emailTextField, emailTextField);
    }

    public void setPasswordTextField(TextFieldComponent passwordTextField) {
        updateField(OnBoardingLoginByEmailViewModelMeta.passwordTextField, passwordTextField);
    }

    public void setToggleShowPasswordAction(Action toggleShowPasswordAction) {
        updateField(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordAction, toggleShowPasswordAction);
    }

    public void setToggleShowPasswordIcon(ImageComponent toggleShowPasswordIcon) {
        updateField(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordIcon, toggleShowPasswordIcon);
    }

    public void setLoginButton(ButtonComponent loginButton) {
        updateField(OnBoardingLoginByEmailViewModelMeta.loginButton, loginButton);
    }

    public void setErrorContent(LinearComponent errorContent) {
        updateField(OnBoardingLoginByEmailViewModelMeta.errorContent, errorContent);
    }

    public void setErrorText(LabelComponent errorText) {
        updateField(OnBoardingLoginByEmailViewModelMeta.errorText, errorText);
    }

    public void setHideErrorOnTap(Action hideErrorOnTap) {
        updateField(OnBoardingLoginByEmailViewModelMeta.hideErrorOnTap, hideErrorOnTap);
    }

    /**
     * Callbacks are registered on the adapter, not the delegate, so they see changes only through
     * the observeAll() stream the adapter was built with.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the applyDefaults(FieldsTransaction) hook put values into it, then
     * applies it and returns this for chaining. In this class the hook is empty, so the
     * transaction is applied with nothing put into it.
     */
    public OnBoardingLoginByEmailViewModelBase applyDefaults() {
        FieldsTransaction tx = updateFields();
        applyDefaults(tx);
        tx.apply();
        return this;
    }

    /**
     * Hook for subclasses to put default values into a pending transaction; both callers apply the
     * transaction right after it returns, so an override only needs to put values.
     */
    public void applyDefaults(FieldsTransaction tx) {
    }

    /**
     * Used to build a new OnBoardingLoginByEmailViewModel instance.
     *
     * @return Builder associated with a new OnBoardingLoginByEmailViewModel instance
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Used to start a transaction on an existing OnBoardingLoginByEmailViewModel instance.
     *
     * @return TransactionBuilder associated with an existing OnBoardingLoginByEmailViewModel instance
     */
    public TransactionBuilder startTransaction() {
        // Wraps a new transaction on this existing instance; nothing put through the returned
        // builder is committed by this class until the builder's apply() runs.
        return new TransactionBuilder(updateFields());
    }

    /**
     * Fluent wrapper over a FieldsTransaction on an existing instance; each method puts one field
     * and returns this, so calls chain before a single apply().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside this package gets one only through startTransaction().
         */
        TransactionBuilder(FieldsTransaction tx) {
            _transaction = tx;
        }

        /**
         * @param emailTextField Value of type TextFieldComponent.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder emailTextField(TextFieldComponent emailTextField) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.emailTextField, emailTextField);
            return this;
        }

        /**
         * @param passwordTextField Value of type TextFieldComponent.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder passwordTextField(TextFieldComponent passwordTextField) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.passwordTextField, passwordTextField);
            return this;
        }

        /**
         * @param toggleShowPasswordAction Value of type Action.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder toggleShowPasswordAction(Action toggleShowPasswordAction) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordAction, toggleShowPasswordAction);
            return this;
        }

        /**
         * @param toggleShowPasswordIcon Value of type ImageComponent.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder toggleShowPasswordIcon(ImageComponent toggleShowPasswordIcon) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordIcon, toggleShowPasswordIcon);
            return this;
        }

        /**
         * @param loginButton Value of type ButtonComponent.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder loginButton(ButtonComponent loginButton) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.loginButton, loginButton);
            return this;
        }

        /**
         * @param errorContent Value of type LinearComponent.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder errorContent(LinearComponent errorContent) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.errorContent, errorContent);
            return this;
        }

        /**
         * @param errorText Value of type LabelComponent.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder errorText(LabelComponent errorText) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.errorText, errorText);
            return this;
        }

        /**
         * @param hideErrorOnTap Value of type Action.
         * @return TransactionBuilder for chaining additional value assignments.
         */
        public TransactionBuilder hideErrorOnTap(Action hideErrorOnTap) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.hideErrorOnTap, hideErrorOnTap);
            return this;
        }

        /**
         * Commits every value put so far; without this call, this class never applies those puts.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Constructs a new OnBoardingLoginByEmailViewModel instance.
     */
    public static class Builder {
        private final OnBoardingLoginByEmailViewModelBase _instance;
        private final FieldsTransaction _transaction;

        /**
         * Creates the instance and its transaction up front, so each chained method below only
         * stages a value with put, and this class applies nothing to the instance before build().
         */
        Builder() {
            _instance = new OnBoardingLoginByEmailViewModelBase();
            _transaction = _instance.updateFields();
        }

        /**
         * @param emailTextField Value of type TextFieldComponent.
         * @return Builder for chaining additional value assignments.
         */
        public Builder emailTextField(TextFieldComponent emailTextField) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.emailTextField, emailTextField);
            return this;
        }

        /**
         * @param passwordTextField Value of type TextFieldComponent.
         * @return Builder for chaining additional value assignments.
         */
        public Builder passwordTextField(TextFieldComponent passwordTextField) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.passwordTextField, passwordTextField);
            return this;
        }

        /**
         * @param toggleShowPasswordAction Value of type Action.
         * @return Builder for chaining additional value assignments.
         */
        public Builder toggleShowPasswordAction(Action toggleShowPasswordAction) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordAction, toggleShowPasswordAction);
            return this;
        }

        /**
         * @param toggleShowPasswordIcon Value of type ImageComponent.
         * @return Builder for chaining additional value assignments.
         */
        public Builder toggleShowPasswordIcon(ImageComponent toggleShowPasswordIcon) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.toggleShowPasswordIcon, toggleShowPasswordIcon);
            return this;
        }

        /**
         * @param loginButton Value of type ButtonComponent.
         * @return Builder for chaining additional value assignments.
         */
        public Builder loginButton(ButtonComponent loginButton) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.loginButton, loginButton);
            return this;
        }

        /**
         * @param errorContent Value of type LinearComponent.
         * @return Builder for chaining additional value assignments.
         */
        public Builder errorContent(LinearComponent errorContent) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.errorContent, errorContent);
            return this;
        }

        /**
         * @param errorText Value of type LabelComponent.
         * @return Builder for chaining additional value assignments.
         */
        public Builder errorText(LabelComponent errorText) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.errorText, errorText);
            return this;
        }

        /**
         * @param hideErrorOnTap Value of type Action.
         * @return Builder for chaining additional value assignments.
         */
        public Builder hideErrorOnTap(Action hideErrorOnTap) {
            _transaction.put(OnBoardingLoginByEmailViewModelMeta.hideErrorOnTap, hideErrorOnTap);
            return this;
        }

        /**
         * @return New OnBoardingLoginByEmailViewModelBase instance with the values associated with this Builder.
         */
        @Nonnull
        public OnBoardingLoginByEmailViewModelBase build() {
            // Runs the defaults hook after the caller's puts and before apply(). Because _instance
            // is always created as exactly OnBoardingLoginByEmailViewModelBase, the hook here is
            // this class's empty one, so build() in effect just applies the caller's values and
            // returns the instance.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
