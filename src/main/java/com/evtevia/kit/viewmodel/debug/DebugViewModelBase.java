/*
 * Stores every DebugViewModel property as a field in a SimpleViewModel delegate, keyed by the
 * PropertyField constants of DebugViewModelMeta. Each getter reads one field and each setter
 * writes one. Observation, attach and detach, cancellation, subscriptions, equality and hashing
 * are all forwarded to that same delegate. Android data-binding callbacks go through an adapter
 * built on observeAll(). To set several values together, use startTransaction() on an existing
 * instance or builder() for a new one. Both collect values in a FieldsTransaction that apply()
 * commits.
 */
package com.evtevia.kit.viewmodel.debug;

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
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DebugViewModelBase implements DebugViewModel {
    /**
     * Holds all field values and subscriptions for this view model. equals and hashCode compare
     * this object rather than the view model itself.
     */
    private final SimpleViewModel simpleViewModelDelegate;
    /**
     * Assigned only in the constructor; data-binding callbacks are registered on it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    /**
     * Descriptor object returned by meta(). It is built with validation on set enabled and
     * observe-all disabled.
     */
    private final DebugViewModelMeta _meta;

    /**
     * Collects the names of null required fields and throws if there are any. This class adds no
     * field to the list, so the list stays empty and the call returns this.
     */
    @Nonnull
    public DebugViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public DebugViewModelMeta meta() {
        return _meta;
    }

    /**
     * The delegate must be created first. The adapter's argument observeAll() reads
     * simpleViewModelDelegate, which would still be null if the two lines were swapped. meta is
     * built last, with this as its base.
     */
    public DebugViewModelBase() {
        this.simpleViewModelDelegate = new SimpleViewModel();
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());
        this._meta =  new DebugViewModelMeta(this, true, false);

    }

    @Override
    public int hashCode() {
        // Uses the same object as equals, so view models that are equal also share a hash code.
        return this.simpleViewModelDelegate.hashCode();
    }

    /**
     * Observation is served entirely by the delegate, so subscribers see the same field changes
     * whichever setter or transaction produced them.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return this.simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return this.simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return this.simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronised on this instance, as cancel() is. startTransaction() and Builder both obtain
     * their transaction here.
     */
    public synchronized FieldsTransaction updateFields() {
        return this.simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        this.simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Single-field write used by every setter below.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        this.simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Single-field read used by every getter below; the field constant also fixes the returned
     * type.
     */
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return this.simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        this.simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        this.simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        this.simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        this.simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        this.simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    /**
     * Exposes the delegate's subscription manager, so subscriptions made for this view model are
     * registered with the same delegate.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return this.simpleViewModelDelegate.subscriptionManager();
    }
    
    @Override
    public boolean equals(Object value) {
        // An identical reference returns true at once. Otherwise any DebugViewModelBase,
        // subclasses included, is equal when both delegates are equal.
        if (this == value)
            return true;

        if (!(value instanceof DebugViewModelBase))
            return false;

        DebugViewModelBase other = (DebugViewModelBase) value;
        return this.simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }


    /**
     * Each getter returns its field's current value with no null check, and validateNonnull checks
     * none of these fields.
     */
    @Override
    public Integer getViewId() {
        return getField(DebugViewModelMeta.viewId);
    }

    @Override
    public Component getRootComponent() {
        return getField(DebugViewModelMeta.rootComponent);
    }

    @Override
    public ButtonComponent closeButton() {
        return getField(DebugViewModelMeta.closeButton);
    }

    @Override
    public SwitchComponent previewSwitch() {
        return getField(DebugViewModelMeta.previewSwitch);
    }

    @Override
    public TextFieldComponent contentUrl() {
        return getField(DebugViewModelMeta.contentUrl);
    }

    @Override
    public TextFieldComponent fcmTokenLabel() {
        return getField(DebugViewModelMeta.fcmTokenLabel);
    }

    @Override
    public List<ButtonComponent> environmentButtons() {
        return getField(DebugViewModelMeta.environmentButtons);
    }

    @Override
    public Action showContentAction() {
        return getField(DebugViewModelMeta.showContentAction);
    }

    @Override
    public Action crashAction() {
        return getField(DebugViewModelMeta.crashAction);
    }

    @Override
    public Action cleanMemoryAction() {
        return getField(DebugViewModelMeta.cleanMemoryAction);
    }

    @Override
    public Action showInAppPurchasesAction() {
        return getField(DebugViewModelMeta.showInAppPurchasesAction);
    }

    @Override
    public Action featuresAction() {
        return getField(DebugViewModelMeta.featuresAction);
    }


    /**
     * The page controller properties are stored and read the same way as the debug-specific ones.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(DebugViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(DebugViewModelMeta.statusBarStyle);
    }


    @Override
    public String getTopBarTitle() {
        return getField(DebugViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(DebugViewModelMeta.presentationStyle);
    }


    @Override
    public Action getDidAppearAction() {
        return getField(DebugViewModelMeta.didAppearAction);
    }


    @Override
    public Action getWillDisappearAction() {
        return getField(DebugViewModelMeta.willDisappearAction);
    }


    /**
     * Each setter is a separate updateField call on one field. To change several fields in one
     * step, use startTransaction() instead.
     */
    public void setViewId(Integer viewId) {
        updateField(DebugViewModelMeta.viewId, viewId);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(DebugViewModelMeta.rootComponent, rootComponent);
    }

    public void setCloseButton(ButtonComponent closeButton) {
        updateField(DebugViewModelMeta.closeButton, closeButton);
    }

    public void setPreviewSwitch(SwitchComponent previewSwitch) {
        updateField(DebugViewModelMeta.previewSwitch, previewSwitch);
    }

    public void setContentUrl(TextFieldComponent contentUrl) {
        updateField(DebugViewModelMeta.contentUrl, contentUrl);
    }

    public void setFcmTokenLabel(TextFieldComponent fcmTokenLabel) {
        updateField(DebugViewModelMeta.fcmTokenLabel, fcmTokenLabel);
    }

    public void setEnvironmentButtons(List<ButtonComponent> environmentButtons) {
        updateField(DebugViewModelMeta.environmentButtons, environmentButtons);
    }

    public void setShowContentAction(Action showContentAction) {
        updateField(DebugViewModelMeta.showContentAction, showContentAction);
    }

    public void setCrashAction(Action crashAction) {
        updateField(DebugViewModelMeta.crashAction, crashAction);
    }

    public void setCleanMemoryAction(Action cleanMemoryAction) {
        updateField(DebugViewModelMeta.cleanMemoryAction, cleanMemoryAction);
    }

    public void setShowInAppPurchasesAction(Action showInAppPurchasesAction) {
        updateField(DebugViewModelMeta.showInAppPurchasesAction, showInAppPurchasesAction);
    }

    public void setFeaturesAction(Action featuresAction) {
        updateField(DebugViewModelMeta.featuresAction, featuresAction);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(DebugViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(DebugViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(DebugViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(DebugViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(DebugViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(DebugViewModelMeta.willDisappearAction, willDisappearAction);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are registered on the adapter, which was created with this view model and its
        // observeAll() stream.
        this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the overload below put defaults into it, then applies it. With the
     * empty overload in this class, the applied transaction holds nothing.
     */
    public DebugViewModelBase applyDefaults() {
        FieldsTransaction _transaction = this.updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * Hook for subclasses to put default values. Builder.build() calls it on its own transaction
     * after all builder values have been put, just before applying.
     */
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    /**
     * Chains puts into a transaction taken from an existing instance. The constructor is
     * package-private, so callers get a builder from startTransaction(). Each method puts one
     * field and returns the same builder for chaining.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder viewId(Integer viewId) {
            this._transaction.put(DebugViewModelMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            this._transaction.put(DebugViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder closeButton(ButtonComponent closeButton) {
            this._transaction.put(DebugViewModelMeta.closeButton, closeButton);
            return this;
        }

        public TransactionBuilder previewSwitch(SwitchComponent previewSwitch) {
            this._transaction.put(DebugViewModelMeta.previewSwitch, previewSwitch);
            return this;
        }

        public TransactionBuilder contentUrl(TextFieldComponent contentUrl) {
            this._transaction.put(DebugViewModelMeta.contentUrl, contentUrl);
            return this;
        }

        public TransactionBuilder fcmTokenLabel(TextFieldComponent fcmTokenLabel) {
            this._transaction.put(DebugViewModelMeta.fcmTokenLabel, fcmTokenLabel);
            return this;
        }

        public TransactionBuilder environmentButtons(List<ButtonComponent> environmentButtons) {
            this._transaction.put(DebugViewModelMeta.environmentButtons, environmentButtons);
            return this;
        }

        public TransactionBuilder showContentAction(Action showContentAction) {
            this._transaction.put(DebugViewModelMeta.showContentAction, showContentAction);
            return this;
        }

        public TransactionBuilder crashAction(Action crashAction) {
            this._transaction.put(DebugViewModelMeta.crashAction, crashAction);
            return this;
        }

        public TransactionBuilder cleanMemoryAction(Action cleanMemoryAction) {
            this._transaction.put(DebugViewModelMeta.cleanMemoryAction, cleanMemoryAction);
            return this;
        }

        public TransactionBuilder showInAppPurchasesAction(Action showInAppPurchasesAction) {
            this._transaction.put(DebugViewModelMeta.showInAppPurchasesAction, showInAppPurchasesAction);
            return this;
        }


        public TransactionBuilder featuresAction(Action featuresAction) {
            this._transaction.put(DebugViewModelMeta.featuresAction, featuresAction);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            this._transaction.put(DebugViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            this._transaction.put(DebugViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            this._transaction.put(DebugViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            this._transaction.put(DebugViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(Action didAppearAction) {
            this._transaction.put(DebugViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            this._transaction.put(DebugViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }


        /**
         * This is the only place the chained values are committed. applyDefaults is not called on
         * this path, unlike in Builder.build().
         */
        public void apply() {
            this._transaction.apply();
        }
    }

    /**
     * Each call wraps a new updateFields() transaction on this instance.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Creates and fills a new DebugViewModelBase. The instance and its transaction are made in the
     * constructor, the chained calls put values, and build() adds defaults and applies everything.
     */
    public static class Builder {
        private final DebugViewModelBase _instance;
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so callers go through builder(). The transaction comes from the
         * instance being built, so its puts are applied to that instance.
         */
        Builder() {
            this._instance = new DebugViewModelBase();
            this._transaction = this._instance.updateFields();
        }

        public Builder viewId(Integer viewId) {
            this._transaction.put(DebugViewModelMeta.viewId, viewId);
            return this;
        }

        public Builder rootComponent(Component rootComponent) {
            this._transaction.put(DebugViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder closeButton(ButtonComponent closeButton) {
            this._transaction.put(DebugViewModelMeta.closeButton, closeButton);
            return this;
        }

        public Builder previewSwitch(SwitchComponent previewSwitch) {
            this._transaction.put(DebugViewModelMeta.previewSwitch, previewSwitch);
            return this;
        }

        public Builder contentUrl(TextFieldComponent contentUrl) {
            this._transaction.put(DebugViewModelMeta.contentUrl, contentUrl);
            return this;
        }

        public Builder fcmTokenLabel(TextFieldComponent fcmTokenLabel) {
            this._transaction.put(DebugViewModelMeta.fcmTokenLabel, fcmTokenLabel);
            return this;
        }

        public Builder environmentButtons(List<ButtonComponent> environmentButtons) {
            this._transaction.put(DebugViewModelMeta.environmentButtons, environmentButtons);
            return this;
        }

        public Builder showContentAction(Action showContentAction) {
            this._transaction.put(DebugViewModelMeta.showContentAction, showContentAction);
            return this;
        }

        public Builder crashAction(Action crashAction) {
            this._transaction.put(DebugViewModelMeta.crashAction, crashAction);
            return this;
        }

        public Builder cleanMemoryAction(Action cleanMemoryAction) {
            this._transaction.put(DebugViewModelMeta.cleanMemoryAction, cleanMemoryAction);
            return this;
        }

        public Builder showInAppPurchasesAction(Action showInAppPurchasesAction) {
            this._transaction.put(DebugViewModelMeta.showInAppPurchasesAction, showInAppPurchasesAction);
            return this;
        }

        public Builder featuresAction(Action featuresAction) {
            this._transaction.put(DebugViewModelMeta.featuresAction, featuresAction);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            this._transaction.put(DebugViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            this._transaction.put(DebugViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            this._transaction.put(DebugViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            this._transaction.put(DebugViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(Action didAppearAction) {
            this._transaction.put(DebugViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(Action willDisappearAction) {
            this._transaction.put(DebugViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        @Nonnull
        public DebugViewModelBase build() {
            // Defaults are put into the same transaction after the builder's values. Everything is
            // then applied at once and the filled instance is returned.
            this._instance.applyDefaults(_transaction);
            this._transaction.apply();
            return _instance;
        }
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }


}
