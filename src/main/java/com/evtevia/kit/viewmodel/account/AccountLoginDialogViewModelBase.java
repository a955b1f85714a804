/*
 * Holds the state of an account login dialog (text fields, tap actions, error and loading parts,
 * status bar and page settings) as keyed fields inside one SimpleViewModel delegate. Getters read
 * each field with getField and setters write one field at a time with updateField, both using the
 * static keys declared in AccountLoginDialogViewModelMeta. Observation, attach/detach and the
 * subscription manager are passed straight to the same delegate, and Android data-binding
 * callbacks go through an adapter built on its observeAll stream. Builder and TransactionBuilder
 * collect several puts into one FieldsTransaction and commit them with a single apply; Builder and
 * applyDefaults() also run the overridable applyDefaults(transaction) hook on that same
 * transaction before committing.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Owns no field storage of its own: every value lives in simpleViewModelDelegate, so two instances
 * share nothing unless a caller passes the same component or action objects into both.
 */
public class AccountLoginDialogViewModelBase implements AccountLoginDialogViewModel{
    /**
     * Must stay declared before androidObservableAdapter, because Java runs field initializers in
     * textual order and the adapter's initializer calls observeAll(), which reads this delegate;
     * moving this line below would make that call dereference null during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built once per instance from observeAll(), so the adapter follows every field change made
     * through the delegate, whether it comes from a setter, a transaction or a builder.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Created once with this instance and returned unchanged by every meta() call, so callers
     * always get the same meta object for a given model.
     */
    private final AccountLoginDialogViewModelMeta _meta = new AccountLoginDialogViewModelMeta(this, true, false);

        /**
     * Validate the declared non-null fields and throw a {@link SCRATCHModelNullFieldException} if any are null
     * 
     * @return The model instance through a fluent interface
     */
    @Nonnull
    public AccountLoginDialogViewModel validateNonnull() {
        // No check adds a name to this list, so it stays empty and the method returns this; if
        // names were present, the message would join them with a comma and space, for example
        // "Null nonnull fields: a, b".
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public AccountLoginDialogViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Uses the delegate's hash so that equal models, which compare their delegates in equals,
        // also produce equal hash codes.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // The observable comes from the delegate, so it reports changes to this one field no
        // matter which path wrote it: setter, TransactionBuilder or Builder.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        // Accepts any mix of field keys and emits Fields snapshots from the delegate; observeAll
        // below is the same idea over every field.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Takes this instance's monitor, as cancel() does, so opening a transaction and cancelling
     * cannot run at the same time on one model; the returned transaction writes nothing until its
     * apply() is called.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        // Not part of the interface (no @Override); it goes straight to the delegate's
        // cancel-and-replace call rather than through updateField.
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Every public setter in this class funnels through here with its Meta key, so one call
        // equals one separate write to the delegate.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Every public getter funnels through here; the value returned is whatever the delegate
        // holds for the key at the moment of the call.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        // Synchronized on the same monitor as updateFields(), so a cancel waits for any
        // transaction being opened on another thread.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final so subclasses cannot change attach behaviour by overriding; the only hook this
        // class exposes for it is setAttachRunnable, which is also handed to the delegate.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        // Final for the same reason as attach(); setDetachRunnable is the matching hook.
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Returns the delegate's manager, so any subscriptions registered through it are kept by
        // the delegate and not by this wrapper.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        // Fast path for the same reference, which skips the delegate comparison.
        if (this == o) return true;
        // Subclass instances also pass this check, so a subclass and a base instance with equal
        // delegates compare equal.
        if (!(o instanceof AccountLoginDialogViewModelBase)) return false;
        AccountLoginDialogViewModelBase that = (AccountLoginDialogViewModelBase)o;
        // Equality rests only on the delegates; the meta object and the adapter are not compared.
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public TextFieldComponent getEmailTextField() {
        // Each getter is a single getField lookup keyed by the matching static field in
        // AccountLoginDialogViewModelMeta, so renaming or retyping a field must change the key
        // there as well as here.
        return getField(AccountLoginDialogViewModelMeta.emailTextField);
    }

    @Override
    public TextFieldComponent getPasswordTextField() {
        return getField(AccountLoginDialogViewModelMeta.passwordTextField);
    }

    @Override
    public Action getForgotPasswordButtonOnTap() {
        return getField(AccountLoginDialogViewModelMeta.forgotPasswordButtonOnTap);
    }

    @Override
    public Action getLoginButtonOnTap() {
        return getField(AccountLoginDialogViewModelMeta.loginButtonOnTap);
    }

    @Override
    public Action getRetrieveAccountButtonOnTap() {
        return getField(AccountLoginDialogViewModelMeta.retrieveAccountButtonOnTap);
    }

    @Override
    public Action getRetrievePurchasesButtonOnTap() {
        return getField(AccountLoginDialogViewModelMeta.retrievePurchasesButtonOnTap);
    }

    @Override
    public String getRetrievePurchasesButtonSubtitle() {
        return getField(AccountLoginDialogViewModelMeta.retrievePurchasesButtonSubtitle);
    }

    @Override
    public SwitchComponent getAccountSwitchComponent() {
        return getField(AccountLoginDialogViewModelMeta.accountSwitchComponent);
    }

    @Override
    public Component getRootComponent() {
        return getField(AccountLoginDialogViewModelMeta.rootComponent);
    }

    @Override
    public Integer getViewId() {
        // The value is a boxed Integer, so a caller that assigns it to an int unboxes it and
        // throws NullPointerException if no value is stored and getField yields null.
        return getField(AccountLoginDialogViewModelMeta.viewId);
    }

    @Override
    public ViewComponent getLoadingContent() {
        return getField(AccountLoginDialogViewModelMeta.loadingContent);
    }

    @Override
    public AnimationComponent getLoadingAnimation() {
        return getField(AccountLoginDialogViewModelMeta.loadingAnimation);
    }

    @Override
    public LinearComponent getErrorContent() {
        return getField(AccountLoginDialogViewModelMeta.errorContent);
    }

    @Override
    public LabelComponent getErrorText() {
        return getField(AccountLoginDialogViewModelMeta.errorText);
    }

    @Override
    public Action getHideErrorOnTap() {
        return getField(AccountLoginDialogViewModelMeta.hideErrorOnTap);
    }

    @Override
    public Action getCloseButtonOnTap() {
        return getField(AccountLoginDialogViewModelMeta.closeButtonOnTap);
    }

    @Override
    public URLAction getLegalTextUrlOnTap() {
        return getField(AccountLoginDialogViewModelMeta.legalTextUrlOnTap);
    }

    @Override
    public String getLegalText() {
        return getField(AccountLoginDialogViewModelMeta.legalText);
    }

    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(AccountLoginDialogViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(AccountLoginDialogViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(AccountLoginDialogViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(AccountLoginDialogViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(AccountLoginDialogViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(AccountLoginDialogViewModelMeta.willDisappearAction);
    }

    public void setEmailTextField(TextFieldComponent emailTextField) {
        // Each setter is its own updateField call; to change several fields in one step, use
        // startTransaction() and apply once instead of calling setters in a row.
        updateField(AccountLoginDialogViewModelMeta.emailTextField, emailTextField);
    }

    public void setPasswordTextField(TextFieldComponent passwordTextField) {
        updateField(AccountLoginDialogViewModelMeta.passwordTextField, passwordTextField);
    }

    public void setForgotPasswordButtonOnTap(Action forgotPasswordButtonOnTap) {
        updateField(AccountLoginDialogViewModelMeta.forgotPasswordButtonOnTap, forgotPasswordButtonOnTap);
    }

    public void setLoginButtonOnTap(Action loginButtonOnTap) {
        updateField(AccountLoginDialogViewModelMeta.loginButtonOnTap, loginButtonOnTap);
    }

    public void setRetrieveAccountButtonOnTap(Action retrieveAccountButtonOnTap) {
        updateField(AccountLoginDialogViewModelMeta.retrieveAccountButtonOnTap, retrieveAccountButtonOnTap);
    }

    public void setRetrievePurchasesButtonOnTap(Action retrievePurchasesButtonOnTap) {
        updateField(AccountLoginDialogViewModelMeta.retrievePurchasesButtonOnTap, retrievePurchasesButtonOnTap);
    }

    public void setRetrievePurchasesButtonSubtitle(String retrievePurchasesButtonSubtitle) {
        updateField(AccountLoginDialogViewModelMeta.retrievePurchasesButtonSubtitle, retrievePurchasesButtonSubtitle);
    }

    public void setAccountSwitchComponent(SwitchComponent accountSwitchComponent) {
        updateField(AccountLoginDialogViewModelMeta.accountSwitchComponent, accountSwitchComponent);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(AccountLoginDialogViewModelMeta.rootComponent, rootComponent);
    }

    public void setViewId(Integer viewId) {
        // Accepts null, since the parameter is the boxed Integer type.
        updateField(AccountLoginDialogViewModelMeta.viewId, viewId);
    }

    public void setLoadingContent(ViewComponent loadingContent) {
        updateField(AccountLoginDialogViewModelMeta.loadingContent, loadingContent);
    }

    public void setLoadingAnimation(AnimationComponent loadingAnimation) {
        updateField(AccountLoginDialogViewModelMeta.loadingAnimation, loadingAnimation);
    }

    public void setErrorContent(LinearComponent errorContent) {
        updateField(AccountLoginDialogViewModelMeta.errorContent, errorContent);
    }

    public void setErrorText(LabelComponent errorText) {
        updateField(AccountLoginDialogViewModelMeta.errorText, errorText);
    }

    public void setHideErrorOnTap(Action hideErrorOnTap) {
        updateField(AccountLoginDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
    }

    public void setCloseButtonOnTap(Action closeButtonOnTap) {
        updateField(AccountLoginDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
    }

    public void setLegalTextUrlOnTap(URLAction legalTextUrlOnTap) {
        updateField(AccountLoginDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
    }

    public void setLegalText(String legalText) {
        updateField(AccountLoginDialogViewModelMeta.legalText, legalText);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(AccountLoginDialogViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(AccountLoginDialogViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(AccountLoginDialogViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(AccountLoginDialogViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(AccountLoginDialogViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        // Last of the one-field setters; every setter here has a Builder method and a
        // TransactionBuilder method with the same key, and all three must be kept in step when a
        // field is added.
        updateField(AccountLoginDialogViewModelMeta.willDisappearAction, willDisappearAction);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registers on the adapter built from observeAll(), so data-binding callbacks fire from
        // the same change stream as observeAll.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removes through the same adapter that registered the callback, which keeps add and
        // remove paired on one object.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Populates the model fields with default values.
     * 
     * @return The model instance through a fluent interface
     */
    public AccountLoginDialogViewModelBase applyDefaults() {
        // Opens one transaction so that all defaults from the hook are committed together instead
        // of field by field.
        FieldsTransaction transaction = updateFields();
        // The hook only puts values; it must not call apply itself, because apply is done once on
        // the next line.
        applyDefaults(transaction);
        // Commits every put made by the hook in one step; in the base class the hook puts nothing,
        // so this commits an empty transaction.
        transaction.apply();
        // Returns this so calls can be chained, for example builder().build().applyDefaults().
        return this;
    }

    /**
     * <p>Starts a transaction to update multiple fields at the same time.</p>
     *
     * @return A new transaction builder
     */
    public TransactionBuilder startTransaction() {
        // Wraps a fresh transaction from updateFields(); nothing reaches the model until the
        // returned builder's apply() is called, and dropping it without apply leaves the fields
        // unchanged.
        return new TransactionBuilder(updateFields());
    }

    /**
     * Creates a new builder for this class.
     * 
     * @return A new builder instance.
     */
    @Nonnull
    public static Builder builder() {
        // Each call gives a new Builder, and each Builder creates its own model instance, so two
        // builders never share state.
        return new Builder();
    }

    /**
     * <p>Called by {@link #applyDefaults()} and {@link Builder#build()}. This method is intended to be overriden by the subclasses
     * to set default values.</p>
     *
     * <p>You must not call {@link FieldsTransaction#apply()} in this method.</p>
     *
     *
     * @param transaction The {@link FieldsTransaction} used to set default values
     */
    public void applyDefaults(FieldsTransaction transaction) {

    }

    /**
     * A helper class to create the model instance with default values.
     */
    public static class Builder {
        /**
         * Creates the model as soon as the Builder is constructed, so the instance exists before
         * any field is put.
         */
        private final AccountLoginDialogViewModelBase _instance = new AccountLoginDialogViewModelBase();
        /**
         * Must follow the line above, since it opens the transaction on _instance; every Builder
         * method puts into this one transaction and only build() commits it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package access constructor
         */
        Builder() {
        }

        public Builder emailTextField(TextFieldComponent emailTextField) {
            // Records the value as a pending put; the model itself stays unchanged until build()
            // applies the transaction.
            _transaction.put(AccountLoginDialogViewModelMeta.emailTextField, emailTextField);
            return this;
        }

        public Builder passwordTextField(TextFieldComponent passwordTextField) {
            _transaction.put(AccountLoginDialogViewModelMeta.passwordTextField, passwordTextField);
            return this;
        }

        public Builder forgotPasswordButtonOnTap(Action forgotPasswordButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.forgotPasswordButtonOnTap, forgotPasswordButtonOnTap);
            return this;
        }

        public Builder loginButtonOnTap(Action loginButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.loginButtonOnTap, loginButtonOnTap);
            return this;
        }

        public Builder retrieveAccountButtonOnTap(Action retrieveAccountButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.retrieveAccountButtonOnTap, retrieveAccountButtonOnTap);
            return this;
        }

        public Builder retrievePurchasesButtonOnTap(Action retrievePurchasesButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.retrievePurchasesButtonOnTap, retrievePurchasesButtonOnTap);
            return this;
        }

        public Builder retrievePurchasesButtonSubtitle(String retrievePurchasesButtonSubtitle) {
            _transaction.put(AccountLoginDialogViewModelMeta.retrievePurchasesButtonSubtitle, retrievePurchasesButtonSubtitle);
            return this;
        }

        public Builder accountSwitchComponent(SwitchComponent accountSwitchComponent) {
            _transaction.put(AccountLoginDialogViewModelMeta.accountSwitchComponent, accountSwitchComponent);
            return this;
        }

        public Builder rootComponent(Component rootComponent) {
            _transaction.put(AccountLoginDialogViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder viewId(Integer viewId) {
            // Stores the boxed Integer as given, null included.
            _transaction.put(AccountLoginDialogViewModelMeta.viewId, viewId);
            return this;
        }

        public Builder loadingContent(ViewComponent loadingContent) {
            _transaction.put(AccountLoginDialogViewModelMeta.loadingContent, loadingContent);
            return this;
        }

        public Builder loadingAnimation(AnimationComponent loadingAnimation) {
            _transaction.put(AccountLoginDialogViewModelMeta.loadingAnimation, loadingAnimation);
            return this;
        }

        public Builder errorContent(LinearComponent errorContent) {
            _transaction.put(AccountLoginDialogViewModelMeta.errorContent, errorContent);
            return this;
        }

        public Builder errorText(LabelComponent errorText) {
            _transaction.put(AccountLoginDialogViewModelMeta.errorText, errorText);
            return this;
        }

        public Builder hideErrorOnTap(Action hideErrorOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
            return this;
        }

        public Builder closeButtonOnTap(Action closeButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
            return this;
        }

        public Builder legalTextUrlOnTap(URLAction legalTextUrlOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
            return this;
        }

        public Builder legalText(String legalText) {
            _transaction.put(AccountLoginDialogViewModelMeta.legalText, legalText);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(AccountLoginDialogViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(AccountLoginDialogViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(AccountLoginDialogViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(AccountLoginDialogViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(Action didAppearAction) {
            _transaction.put(AccountLoginDialogViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(Action willDisappearAction) {
            // Last of the Builder puts; like the others it returns this for chaining and changes
            // nothing until build().
            _transaction.put(AccountLoginDialogViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Sets the default values, then applies the fields.
         * 
         * @return The model instance
         */
        @Nonnull
        public AccountLoginDialogViewModelBase build() {
            // Runs the defaults hook after the caller's puts and on the same transaction, so for a
            // key set by both, which value is kept depends on how FieldsTransaction treats a
            // repeated put.
            _instance.applyDefaults(_transaction);
            // One apply commits the caller's values and the defaults together, so observers of the
            // new instance do not see them arrive field by field.
            _transaction.apply();
            // Returns the instance created when the Builder was made, so calling build() again
            // returns that same object.
            return _instance;
        }
    }

    /**
     * <p>A helper class to update multiple fields of the model in a single transaction.</p>
     */
    public static class TransactionBuilder {
        /**
         * The transaction belongs to the model that created it in startTransaction(); this class
         * only adds puts to it and commits it.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package access constructor
         */
        TransactionBuilder(FieldsTransaction transaction) {
            // Package access, so outside code gets a TransactionBuilder only through
            // startTransaction(), which ties it to a transaction from updateFields().
            _transaction = transaction;
        }

        public TransactionBuilder emailTextField(TextFieldComponent emailTextField) {
            // Pending put only; the value reaches the model when apply() runs.
            _transaction.put(AccountLoginDialogViewModelMeta.emailTextField, emailTextField);
            return this;
        }

        public TransactionBuilder passwordTextField(TextFieldComponent passwordTextField) {
            _transaction.put(AccountLoginDialogViewModelMeta.passwordTextField, passwordTextField);
            return this;
        }

        public TransactionBuilder forgotPasswordButtonOnTap(Action forgotPasswordButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.forgotPasswordButtonOnTap, forgotPasswordButtonOnTap);
            return this;
        }

        public TransactionBuilder loginButtonOnTap(Action loginButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.loginButtonOnTap, loginButtonOnTap);
            return this;
        }

        public TransactionBuilder retrieveAccountButtonOnTap(Action retrieveAccountButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.retrieveAccountButtonOnTap, retrieveAccountButtonOnTap);
            return this;
        }

        public TransactionBuilder retrievePurchasesButtonOnTap(Action retrievePurchasesButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.retrievePurchasesButtonOnTap, retrievePurchasesButtonOnTap);
            return this;
        }

        public TransactionBuilder retrievePurchasesButtonSubtitle(String retrievePurchasesButtonSubtitle) {
            _transaction.put(AccountLoginDialogViewModelMeta.retrievePurchasesButtonSubtitle, retrievePurchasesButtonSubtitle);
            return this;
        }

        public TransactionBuilder accountSwitchComponent(SwitchComponent accountSwitchComponent) {
            _transaction.put(AccountLoginDialogViewModelMeta.accountSwitchComponent, accountSwitchComponent);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(AccountLoginDialogViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder viewId(Integer viewId) {
            _transaction.put(AccountLoginDialogViewModelMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder loadingContent(ViewComponent loadingContent) {
            _transaction.put(AccountLoginDialogViewModelMeta.loadingContent, loadingContent);
            return this;
        }

        public TransactionBuilder loadingAnimation(AnimationComponent loadingAnimation) {
            _transaction.put(AccountLoginDialogViewModelMeta.loadingAnimation, loadingAnimation);
            return this;
        }

        public TransactionBuilder errorContent(LinearComponent errorContent) {
            _transaction.put(AccountLoginDialogViewModelMeta.errorContent, errorContent);
            return this;
        }

        public TransactionBuilder errorText(LabelComponent errorText) {
            _transaction.put(AccountLoginDialogViewModelMeta.errorText, errorText);
            return this;
        }

        public TransactionBuilder hideErrorOnTap(Action hideErrorOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
            return this;
        }

        public TransactionBuilder closeButtonOnTap(Action closeButtonOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
            return this;
        }

        public TransactionBuilder legalTextUrlOnTap(URLAction legalTextUrlOnTap) {
            _transaction.put(AccountLoginDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
            return this;
        }

        public TransactionBuilder legalText(String legalText) {
            _transaction.put(AccountLoginDialogViewModelMeta.legalText, legalText);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(AccountLoginDialogViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(AccountLoginDialogViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(AccountLoginDialogViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(AccountLoginDialogViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(AccountLoginDialogViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            // Last of the transaction puts; the builder returns itself so several fields can be
            // chained before one apply().
            _transaction.put(AccountLoginDialogViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Commit the updates performed by this transaction.
         */
        public void apply() {
            // Commits all puts made through this builder in one step; unlike Builder.build(), no
            // defaults hook runs here, so only the values put by the caller are written.
            _transaction.apply();
        }
    }

}
