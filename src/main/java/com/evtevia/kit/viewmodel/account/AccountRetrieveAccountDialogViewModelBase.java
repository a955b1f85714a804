/*
 * Holds the state of a dialog view model as typed fields kept in a SimpleViewModel delegate, each
 * keyed by a constant on AccountRetrieveAccountDialogViewModelMeta. The getters and setters read
 * and write one field at a time through getField and updateField. Builder and TransactionBuilder
 * instead gather several puts into one FieldsTransaction and commit them together with apply().
 * Android data-binding listeners are served by an adapter built over observeAll(), so changes to
 * the delegate's fields reach those callbacks. Equality, hashing, observation, cancellation and
 * attach/detach are all forwarded to the same delegate, which is the only place the field values
 * live.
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
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Every stored value lives in the delegate, so this class adds no state of its own beyond the
 * adapter and the meta object.
 */
public class AccountRetrieveAccountDialogViewModelBase implements AccountRetrieveAccountDialogViewModel {
    /**
     * Must be declared before androidObservableAdapter: field initializers run in textual order,
     * and that adapter's initializer calls observeAll(), which reads this delegate and would hit
     * null if the order were swapped.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Wraps the stream from observeAll() so that Android data-binding callbacks added through
     * addOnPropertyChangedCallback are driven by changes to any field of the delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Built with a reference to this instance and returned by meta(); the field keys used
     * throughout this class are static constants on the same meta type.
     */
    private final AccountRetrieveAccountDialogViewModelMeta _meta = new AccountRetrieveAccountDialogViewModelMeta(this, true, false);

    @Nonnull
    public AccountRetrieveAccountDialogViewModel validateNonnull() {
        // Names of null fields would be gathered here and joined with ", " into the exception
        // message; this body adds none, so the list stays empty and the method returns this.
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) { throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", ")); }
        return this;
    }

    @Override
    public AccountRetrieveAccountDialogViewModelMeta meta() { return _meta; }
    
    /**
     * Hashes the delegate rather than this object, matching equals below, which also compares only
     * the delegates, so two models with equal delegates hash alike.
     */
    @Override public int hashCode() { return this.simpleViewModelDelegate.hashCode(); }
    /**
     * observeOne, observe and observeAll hand back the delegate's streams unchanged, for a single
     * field, a chosen list of fields, or every field.
     */
    @Override public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) { return simpleViewModelDelegate.observeOne(field); }
    @Override public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) { return simpleViewModelDelegate.observe(fields); }
    @Override public SCRATCHObservable<Fields> observeAll() { return simpleViewModelDelegate.observeAll(); }
    /**
     * Synchronized on this, the same lock cancel() takes, so opening a transaction and cancelling
     * cannot run at the same time on one instance.
     */
    public synchronized FieldsTransaction updateFields() { return simpleViewModelDelegate.updateFields(); }
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) { simpleViewModelDelegate.cancelAndReplaceField(field, value); }
    @Override public <T> void updateField(FieldInterface<T> field, T value) { simpleViewModelDelegate.updateField(field, value); }
    @Override public <T> T getField(FieldInterface<T> field) { return simpleViewModelDelegate.getField(field); }
    /**
     * Shares this instance's lock with updateFields.
     */
    @Override public synchronized void cancel() { simpleViewModelDelegate.cancel(); }
    /**
     * attach and detach are final, so subclasses cannot override them; custom work at those points
     * is registered through setAttachRunnable and setDetachRunnable, which hand the runnables to
     * the delegate.
     */
    @Override public final void attach() { simpleViewModelDelegate.attach(); }
    @Override public final void detach() { simpleViewModelDelegate.detach(); }
    public void setAttachRunnable(Runnable runnable) { simpleViewModelDelegate.setAttachRunnable(runnable); }
    public void setDetachRunnable(Runnable runnable) { simpleViewModelDelegate.setDetachRunnable(runnable); }
    /**
     * Exposes the delegate's subscription manager so callers can tie their subscriptions to the
     * same object that owns this model's state.
     */
    public SCRATCHSubscriptionManager subscriptionManager() { return simpleViewModelDelegate.subscriptionManager(); }

    /**
     * Opens a transaction, lets the overload below put its values into it, then applies it once,
     * so every default is committed in a single apply() rather than field by field; returns this
     * for chaining.
     */
    public AccountRetrieveAccountDialogViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields in a TransactionBuilder; puts made through it
     * are committed only when the caller calls apply() on that builder.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Hook that puts nothing here; subclasses override it to add default values. Both
     * applyDefaults() and Builder.build() call it with their open transaction just before apply(),
     * so in build it runs after all of the builder's puts.
     */
    public void applyDefaults(FieldsTransaction transaction) {

    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates its model and opens that model's transaction as soon as it is constructed; each
     * setter only puts into the transaction, so no value reaches the model until build() applies
     * it.
     */
    public static class Builder {
        /**
         * The model returned by build(); fields initialize in order, so it exists before
         * _transaction calls its updateFields().
         */
        private final AccountRetrieveAccountDialogViewModelBase _instance = new AccountRetrieveAccountDialogViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();
        /**
         * Package-private so code outside this package goes through builder().
         */
        Builder() {}

        /**
         * Each method here puts one value under its meta key into the pending transaction and
         * returns this, so calls chain; putting the same key twice passes both values to the
         * transaction in call order.
         */
        public Builder paperSubscriptionButtonOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.paperSubscriptionButtonOnTap, value); return this; }
        public Builder storeSubscriptionButtonOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonOnTap, value); return this; }
        public Builder storeSubscriptionButtonTitle(String value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonTitle, value); return this; }
        public Builder rootComponent(Component value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.rootComponent, value); return this; }
        public Builder viewId(Integer value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.viewId, value); return this; }
        public Builder loadingContent(ViewComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.loadingContent, value); return this; }
        public Builder loadingAnimation(AnimationComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.loadingAnimation, value); return this; }
        public Builder errorContent(LinearComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.errorContent, value); return this; }
        public Builder errorText(LabelComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.errorText, value); return this; }
        public Builder hideErrorOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.hideErrorOnTap, value); return this; }
        public Builder closeButtonOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.closeButtonOnTap, value); return this; }
        public Builder legalTextUrlOnTap(URLAction value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.legalTextUrlOnTap, value); return this; }
        public Builder legalText(String value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.legalText, value); return this; }
        public Builder statusBarColor(ComponentRGBColor value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.statusBarColor, value); return this; }
        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.statusBarStyle, value); return this; }
        public Builder topBarTitle(String value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.topBarTitle, value); return this; }
        public Builder presentationStyle(PagePresentationStyle value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.presentationStyle, value); return this; }
        public Builder didAppearAction(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.didAppearAction, value); return this; }
        public Builder willDisappearAction(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.willDisappearAction, value); return this; }

        @Nonnull
        public AccountRetrieveAccountDialogViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Same setter set as Builder, but it fills a transaction opened on an existing model through
     * startTransaction(), for changing several fields of a live model in one commit.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; instances come from startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each method puts one value under its meta key and returns this; nothing is committed
         * until apply().
         */
        public TransactionBuilder paperSubscriptionButtonOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.paperSubscriptionButtonOnTap, value); return this; }
        public TransactionBuilder storeSubscriptionButtonOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonOnTap, value); return this; }
        public TransactionBuilder storeSubscriptionButtonTitle(String value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonTitle, value); return this; }
        public TransactionBuilder rootComponent(Component value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.rootComponent, value); return this; }
        public TransactionBuilder viewId(Integer value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.viewId, value); return this; }
        public TransactionBuilder loadingContent(ViewComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.loadingContent, value); return this; }
        public TransactionBuilder loadingAnimation(AnimationComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.loadingAnimation, value); return this; }
        public TransactionBuilder errorContent(LinearComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.errorContent, value); return this; }
        public TransactionBuilder errorText(LabelComponent value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.errorText, value); return this; }
        public TransactionBuilder hideErrorOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.hideErrorOnTap, value); return this; }
        public TransactionBuilder closeButtonOnTap(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.closeButtonOnTap, value); return this; }
        public TransactionBuilder legalTextUrlOnTap(URLAction value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.legalTextUrlOnTap, value); return this; }
        public TransactionBuilder legalText(String value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.legalText, value); return this; }
        public TransactionBuilder statusBarColor(ComponentRGBColor value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.statusBarColor, value); return this; }
        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.statusBarStyle, value); return this; }
        public TransactionBuilder topBarTitle(String value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.topBarTitle, value); return this; }
        public TransactionBuilder presentationStyle(PagePresentationStyle value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.presentationStyle, value); return this; }
        public TransactionBuilder didAppearAction(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.didAppearAction, value); return this; }
        public TransactionBuilder willDisappearAction(Action value) { _transaction.put(AccountRetrieveAccountDialogViewModelMeta.willDisappearAction, value); return this; }

        /**
         * Commits all values put through this builder in one call to the wrapped transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Data-binding registration is handed to the adapter, which listens to observeAll(), so a
     * registered callback is driven by changes to any field.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removes a callback from the same adapter it was added to.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Two models are equal when they are the same object, or when the other is this class or a
     * subclass and the two delegates are equal; only delegate state takes part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) { return true; }
        // instanceof also accepts subclasses, and returns false for null, so equals(null) is false
        // without an explicit check.
        if(!(o instanceof AccountRetrieveAccountDialogViewModelBase)) { return false; }

        final AccountRetrieveAccountDialogViewModelBase rhs = (AccountRetrieveAccountDialogViewModelBase) o;
        return this.simpleViewModelDelegate.equals(rhs.simpleViewModelDelegate);
    }

    /**
     * Each getter returns the delegate's current value for its meta key through getField, with the
     * type fixed by that key's type parameter.
     */
    @Override
    public Action getPaperSubscriptionButtonOnTap() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.paperSubscriptionButtonOnTap);
    }

    @Override
    public Action getStoreSubscriptionButtonOnTap() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonOnTap);
    }

    @Override
    public String getStoreSubscriptionButtonTitle() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonTitle);
    }

    @Override
    public Component getRootComponent() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.rootComponent);
    }

    /**
     * Typed as Integer, not int, so the stored value comes back boxed as getField returns it.
     */
    @Override
    public Integer getViewId() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.viewId);
    }

    @Override
    public ViewComponent getLoadingContent() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.loadingContent);
    }

    @Override
    public AnimationComponent getLoadingAnimation() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.loadingAnimation);
    }

    @Override
    public LinearComponent getErrorContent() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.errorContent);
    }

    @Override
    public LabelComponent getErrorText() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.errorText);
    }

    @Override
    public Action getHideErrorOnTap() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.hideErrorOnTap);
    }

    @Override
    public Action getCloseButtonOnTap() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.closeButtonOnTap);
    }

    @Override
    public URLAction getLegalTextUrlOnTap() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.legalTextUrlOnTap);
    }

    @Override
    public String getLegalText() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.legalText);
    }

    /**
     * The status bar colour, status bar style, top bar title, presentation style and the appear
     * and disappear actions are read the same way as the dialog-specific fields above.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(AccountRetrieveAccountDialogViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter makes its own updateField call on the delegate, unlike startTransaction(), which
     * gathers several puts before a single apply().
     */
    public void setPaperSubscriptionButtonOnTap(Action paperSubscriptionButtonOnTap) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.paperSubscriptionButtonOnTap, paperSubscriptionButtonOnTap);
    }

    public void setStoreSubscriptionButtonOnTap(Action storeSubscriptionButtonOnTap) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonOnTap, storeSubscriptionButtonOnTap);
    }

    public void setStoreSubscriptionButtonTitle(String storeSubscriptionButtonTitle) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.storeSubscriptionButtonTitle, storeSubscriptionButtonTitle);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.rootComponent, rootComponent);
    }

    /**
     * Takes a boxed Integer, so null can be passed and is handed to updateField as is.
     */
    public void setViewId(Integer viewId) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.viewId, viewId);
    }

    public void setLoadingContent(ViewComponent loadingContent) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.loadingContent, loadingContent);
    }

    public void setLoadingAnimation(AnimationComponent loadingAnimation) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.loadingAnimation, loadingAnimation);
    }

    public void setErrorContent(LinearComponent errorContent) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.errorContent, errorContent);
    }

    public void setErrorText(LabelComponent errorText) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.errorText, errorText);
    }

    public void setHideErrorOnTap(Action hideErrorOnTap) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
    }

    public void setCloseButtonOnTap(Action closeButtonOnTap) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
    }

    public void setLegalTextUrlOnTap(URLAction legalTextUrlOnTap) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
    }

    public void setLegalText(String legalText) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.legalText, legalText);
    }

    /**
     * The setters from here down write the same page-level fields that the getters above read,
     * each under its own meta key.
     */
    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.didAppearAction, didAppearAction);
    }

    /**
     * Last setter; like the others it writes only to the delegate, so hashCode and equals reflect
     * the change.
     */
    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(AccountRetrieveAccountDialogViewModelMeta.willDisappearAction, willDisappearAction);
    }
}
