/*
 * Holds every dialog field in a SimpleViewModel delegate, keyed by the field constants on
 * AutoDeleteEditionsSettingDialogViewModelMeta. Getters read through getField. Setters write one
 * field at a time through updateField. TransactionBuilder and Builder instead put several fields
 * into one FieldsTransaction and hand it over together on apply. Observation, attach and detach,
 * subscriptions, equality and hashing all forward to the delegate, and an Android data-binding
 * adapter built over observeAll() receives property-change callbacks. The empty applyDefaults hook
 * runs inside both applyDefaults() and Builder.build(), so a subclass that overrides it adds its
 * values to those transactions.
 */
package com.evtevia.kit.viewmodel.settings;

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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AutoDeleteEditionsSettingDialogViewModelBase implements AutoDeleteEditionsSettingDialogViewModel {
    
    /**
     * Collects the names of required fields that are null and throws if any are found; no field
     * checks are added here, so the list stays empty and the method returns this.
     */
    @Nonnull
    public AutoDeleteEditionsSettingDialogViewModel validateNonnull() {
        List<String> _nullFields = new ArrayList<String>();
        if (!_nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_nullFields, ", "));
        }
        return this;
    }
    
    /**
     * Returns the meta object created in the field initializer below; it is only null while
     * construction is still running field initializers.
     */
    @Override
    public AutoDeleteEditionsSettingDialogViewModelMeta meta() {
        return _meta;
    }
    
    /**
     * Every field value, observer and subscription lives in this delegate; it must be initialized
     * before androidObservableAdapter, which calls observeAll() on it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    
    /**
     * Hashes by the delegate so it agrees with equals, which also compares the delegates.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }
    
    /**
     * Observation of one field, a chosen list of fields or all fields is forwarded unchanged to
     * the delegate.
     */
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
     * Synchronized on this view model, so concurrent calls that open a transaction, or that call
     * cancel, run one at a time; the returned transaction is what applyDefaults, startTransaction
     * and Builder fill in before applying.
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
    
    /**
     * Synchronized on the same lock as updateFields, so it cannot run while another thread is
     * opening a transaction.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }
    
    /**
     * Final, so subclasses cannot override attach or detach; setAttachRunnable and
     * setDetachRunnable hand Runnables to the same delegate instead.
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
    
    /**
     * Subscriptions registered with this manager, such as the one in the Impl's
     * observeSelectedChoice, belong to the delegate's lifetime.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }
    
    /**
     * Any instance of this class or a subclass is equal to another when their delegates are equal;
     * the subclass's own fields are not compared.
     */
    @Override
    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (!(_o instanceof AutoDeleteEditionsSettingDialogViewModelBase)) return false;
        final AutoDeleteEditionsSettingDialogViewModelBase _that = (AutoDeleteEditionsSettingDialogViewModelBase) _o;
        return simpleViewModelDelegate.equals(_that.simpleViewModelDelegate);
    }
    
    /**
     * Each getter returns whatever is stored under its meta field, which is null when nothing has
     * been put for it yet.
     */
    @Override
    public Component getRootComponent() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.rootComponent);
    }
    
    @Override
    public Integer getViewId() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.viewId);
    }
    
    @Override
    public String getTitle() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.title);
    }
    
    @Override
    public ButtonComponent getCloseButton() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.closeButton);
    }
    
    @Override
    public List<ReusableViewModel> getReusableViewModels() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.reusableViewModels);
    }
    
    /**
     * These fields come from PageControllerViewModel but are stored in the same delegate as the
     * dialog's own fields.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarColor);
    }
    
    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarStyle);
    }
    
    @Override
    public String getTopBarTitle() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.topBarTitle);
    }
    
    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.presentationStyle);
    }
    
    @Override
    public Action getDidAppearAction() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.didAppearAction);
    }
    
    @Override
    public Action getWillDisappearAction() {
        return getField(AutoDeleteEditionsSettingDialogViewModelMeta.willDisappearAction);
    }
    
    /**
     * Each setter makes its own updateField call, so setting several fields this way gives one
     * update per field instead of one grouped transaction.
     */
    public void setRootComponent(Component rootComponent) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.rootComponent, rootComponent);
    }
    
    public void setViewId(Integer viewId) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.viewId, viewId);
    }
    
    public void setTitle(String title) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.title, title);
    }
    
    public void setCloseButton(ButtonComponent closeButton) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.closeButton, closeButton);
    }
    
    public void setReusableViewModels(List<ReusableViewModel> reusableViewModels) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.reusableViewModels, reusableViewModels);
    }
    
    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarColor, statusBarColor);
    }
    
    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarStyle, statusBarStyle);
    }
    
    public void setTopBarTitle(String topBarTitle) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.topBarTitle, topBarTitle);
    }
    
    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.presentationStyle, presentationStyle);
    }
    
    public void setDidAppearAction(Action didAppearAction) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.didAppearAction, didAppearAction);
    }
    
    public void setWillDisappearAction(Action willDisappearAction) {
        this.updateField(AutoDeleteEditionsSettingDialogViewModelMeta.willDisappearAction, willDisappearAction);
    }
    
    /**
     * Instance field initializers run in textual order, so simpleViewModelDelegate already exists
     * when observeAll() is called here; moving the delegate field below this line would make
     * observeAll() fail with a NullPointerException.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    
    /**
     * Built with this instance before the constructor body runs, so a subclass constructor such as
     * the Impl's can already rely on it.
     */
    private final AutoDeleteEditionsSettingDialogViewModelMeta _meta = new AutoDeleteEditionsSettingDialogViewModelMeta(this, true, false);
    
    /**
     * Data-binding callbacks are registered on the adapter, which is driven by the observeAll()
     * stream of the delegate.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }
    
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }
    
    /**
     * Empty here; a subclass overrides it to put default values into the given transaction, and
     * both applyDefaults() and Builder.build() call it just before apply.
     */
    public void applyDefaults(FieldsTransaction _transaction) {
    }
    
    /**
     * Opens a transaction, lets the hook put its defaults, then applies it, so all defaults are
     * handed over together; it returns this for chaining.
     */
    public AutoDeleteEditionsSettingDialogViewModelBase applyDefaults() {
        final FieldsTransaction _transaction = this.updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }
    
    /**
     * Each call opens a new transaction through updateFields; nothing reaches the transaction
     * until a builder method runs, and nothing is applied until apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(this.updateFields());
    }
    
    /**
     * Fluent wrapper over an open transaction: each method puts one field under its meta key and
     * returns this, and apply() forwards to the transaction's apply.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        
        /**
         * Package-private, so outside code gets one only through startTransaction, which supplies
         * the transaction.
         */
        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }
        
        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.rootComponent, rootComponent);
            return this;
        }
        
        public TransactionBuilder viewId(Integer viewId) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.viewId, viewId);
            return this;
        }
        
        public TransactionBuilder title(String title) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.title, title);
            return this;
        }
        
        public TransactionBuilder closeButton(ButtonComponent closeButton) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.closeButton, closeButton);
            return this;
        }
        
        public TransactionBuilder reusableViewModels(List<ReusableViewModel> reusableViewModels) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.reusableViewModels, reusableViewModels);
            return this;
        }
        
        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }
        
        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }
        
        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }
        
        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }
        
        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }
        
        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }
        
        /**
         * Applies the transaction once with every field put so far; unlike Builder.build(), it
         * does not run applyDefaults.
         */
        public void apply() {
            _transaction.apply();
        }
    }
    
    /**
     * Each call creates a fresh Builder with its own new instance.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Creates a plain AutoDeleteEditionsSettingDialogViewModelBase, not a subclass, and opens its
     * transaction at construction. The field methods put values into that transaction, and build()
     * hands them over together.
     */
    public static class Builder {
        private final AutoDeleteEditionsSettingDialogViewModelBase _instance;
        private final FieldsTransaction _transaction;
        
        /**
         * The transaction is opened on the new instance right away, so every later put targets
         * that instance.
         */
        Builder() {
            this._instance = new AutoDeleteEditionsSettingDialogViewModelBase();
            this._transaction = _instance.updateFields();
        }
        
        public Builder rootComponent(Component rootComponent) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.rootComponent, rootComponent);
            return this;
        }
        
        public Builder viewId(Integer viewId) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.viewId, viewId);
            return this;
        }
        
        public Builder title(String title) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.title, title);
            return this;
        }
        
        public Builder closeButton(ButtonComponent closeButton) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.closeButton, closeButton);
            return this;
        }
        
        public Builder reusableViewModels(List<ReusableViewModel> reusableViewModels) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.reusableViewModels, reusableViewModels);
            return this;
        }
        
        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }
        
        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }
        
        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }
        
        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }
        
        public Builder didAppearAction(Action didAppearAction) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }
        
        public Builder willDisappearAction(Action willDisappearAction) {
            _transaction.put(AutoDeleteEditionsSettingDialogViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }
        
        /**
         * Runs the applyDefaults hook on the same transaction, after the values put by the
         * builder, then applies it and returns the instance.
         */
        @Nonnull
        public AutoDeleteEditionsSettingDialogViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
