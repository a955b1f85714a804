/*
 * Implements LiveModeViewModel by handing field access, observation, transactions and lifecycle to
 * one SimpleViewModel. On top of that it exposes thirteen typed properties keyed by the constants
 * in LiveModeViewModelMeta. Each getter reads through getField and each setter writes one field
 * through updateField. TransactionBuilder and Builder instead collect several puts in one
 * FieldsTransaction and apply them together. Android data binding callbacks are served by an
 * adapter built over the delegate's observeAll() stream. Equality and hash code also come from the
 * delegate, so two instances are equal exactly when their delegates are.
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LiveModeViewModelBase implements LiveModeViewModel {

    /**
     * Backs every getter, setter, observation and lifecycle call below. It must stay declared
     * before androidObservableAdapter, because field initializers run in declaration order and the
     * adapter's initializer calls observeAll(), which reads this delegate; with the order swapped
     * that call would see null.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built once at construction from this model and the delegate's observeAll() stream; the two
     * callback methods further down only forward to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Passes this model with isParent true and isNonnull false; being final, meta() returns this
     * same instance for the object's lifetime.
     */
    private final LiveModeViewModelMeta _meta = new LiveModeViewModelMeta(this, true, false);

    @Nonnull
    public LiveModeViewModel validateNonnull() {
        List<String> nullFieldNames = new ArrayList<>();

        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }

        return this;
    }

    @Override
    public LiveModeViewModelMeta meta() {
        return _meta;
    }


    /**
     * Mirrors equals below: both defer to the delegate, so models that are equal share a hash code
     * as long as SimpleViewModel keeps its own pair consistent.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.observeOne(fieldInterface);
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
     * Locks on this model while opening a transaction, and cancel() takes the same lock, so the
     * two never overlap on one instance. Callers put values on the returned transaction and then
     * call apply(), as applyDefaults(), TransactionBuilder and Builder do.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, value);
    }

    public <T> void updateField(FieldInterface<T> fieldInterface, T value) {
        simpleViewModelDelegate.updateField(fieldInterface, value);
    }

    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot change how attach and detach reach the delegate; hooks can still
     * be installed through setAttachRunnable and setDetachRunnable, which forward to the same
     * delegate.
     */
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(@Nullable Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(@Nullable Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object obj) {
        // Identical references short-circuit. A null obj fails the instanceof test and returns
        // false, while any subclass instance passes it and is compared by delegate alone.
        if (this == obj) return true;

        if (!(obj instanceof LiveModeViewModelBase)) return false;

        LiveModeViewModelBase that = (LiveModeViewModelBase)obj;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Nullable
    public Component getRootComponent() {
        // Each getter below reads one key from LiveModeViewModelMeta through getField; the model
        // keeps no local copy, so values always come from the delegate.
        return getField(LiveModeViewModelMeta.rootComponent);
    }

    @Nullable
    public Action getCloseAction() {
        return getField(LiveModeViewModelMeta.closeAction);
    }

    @Nullable
    public Component getContent() {
        return getField(LiveModeViewModelMeta.content);
    }

    @Nullable
    public FlexComponent getTabBar() {
        return getField(LiveModeViewModelMeta.tabBar);
    }

    @Nullable
    public Component getNoContentView() {
        return getField(LiveModeViewModelMeta.noContentView);
    }

    @Nullable
    public String title() {
        // Named title() rather than getTitle(), which matches the getter name recorded for this
        // field in LiveModeViewModelMeta.
        return getField(LiveModeViewModelMeta.title);
    }

    @Nullable
    public Boolean isLogoHidden() {
        return getField(LiveModeViewModelMeta.isLogoHidden);
    }

    public ComponentRGBColor getStatusBarColor() {
        return getField(LiveModeViewModelMeta.statusBarColor);
    }

    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(LiveModeViewModelMeta.statusBarStyle);
    }

    public String getTopBarTitle() {
        return getField(LiveModeViewModelMeta.topBarTitle);
    }

    public PagePresentationStyle getPresentationStyle() {
        return getField(LiveModeViewModelMeta.presentationStyle);
    }

    public Action getDidAppearAction() {
        return getField(LiveModeViewModelMeta.didAppearAction);
    }

    public Action getWillDisappearAction() {
        return getField(LiveModeViewModelMeta.willDisappearAction);
    }


    public void setRootComponent(@Nullable Component component) {
        // Each setter writes a single field on its own. To change several fields as one batch, use
        // startTransaction() and chain the puts instead.
        updateField(LiveModeViewModelMeta.rootComponent, component);
    }

    public void setCloseAction(@Nullable Action action) {
        updateField(LiveModeViewModelMeta.closeAction, action);
    }

    public void setContent(@Nullable Component component) {
        updateField(LiveModeViewModelMeta.content, component);
    }

    public void setTabBar(@Nullable FlexComponent flexComponent) {
        updateField(LiveModeViewModelMeta.tabBar, flexComponent);
    }

    public void setNoContentView(@Nullable Component component) {
        updateField(LiveModeViewModelMeta.noContentView, component);
    }

    public void setTitle(@Nullable String value) {
        updateField(LiveModeViewModelMeta.title, value);
    }

    public void setIsLogoHidden(@Nullable Boolean value) {
        updateField(LiveModeViewModelMeta.isLogoHidden, value);
    }

    public void setStatusBarColor(ComponentRGBColor componentRGBColor) {
        updateField(LiveModeViewModelMeta.statusBarColor, componentRGBColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(LiveModeViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String value) {
        updateField(LiveModeViewModelMeta.topBarTitle, value);
    }

    public void setPresentationStyle(PagePresentationStyle pagePresentationStyle) {
        updateField(LiveModeViewModelMeta.presentationStyle, pagePresentationStyle);
    }

    public void setDidAppearAction(Action action) {
        updateField(LiveModeViewModelMeta.didAppearAction, action);
    }

    public void setWillDisappearAction(Action action) {
        updateField(LiveModeViewModelMeta.willDisappearAction, action);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Data binding callbacks register with the adapter, not the delegate; because the adapter
        // was created from observeAll(), changes to any of the fields are its source.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the overridable hook add its values, then applies the batch and
     * returns this so the call can be chained.
     */
    public LiveModeViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Puts nothing here. Since it is public and not final, a subclass can override it to put
     * default values on the given transaction; it must not apply the transaction itself, because
     * both callers apply right after it returns.
     */
    public void applyDefaults(FieldsTransaction transaction) {

    }

    /**
     * Works on this existing model and, unlike builder(), never calls applyDefaults; the puts
     * reach the model only through the returned builder's apply().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Fluent wrapper over one FieldsTransaction. Each method puts one field and returns this so
     * calls chain, and apply() commits the collected puts.
     */
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside this package gets an instance only from
         * startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder rootComponent(@Nullable Component some) {
            _transaction.put(LiveModeViewModelMeta.rootComponent, some);
            return this;
        }

        public TransactionBuilder closeAction(@Nullable Action some) {
            _transaction.put(LiveModeViewModelMeta.closeAction, some);
            return this;
        }

        public TransactionBuilder content(@Nullable Component some) {
            _transaction.put(LiveModeViewModelMeta.content, some);
            return this;
        }

        public TransactionBuilder tabBar(@Nullable FlexComponent some) {
            _transaction.put(LiveModeViewModelMeta.tabBar, some);
            return this;
        }

        public TransactionBuilder noContentView(@Nullable Component some) {
            _transaction.put(LiveModeViewModelMeta.noContentView, some);
            return this;
        }

        public TransactionBuilder title(@Nullable String some) {
            _transaction.put(LiveModeViewModelMeta.title, some);
            return this;
        }

        public TransactionBuilder isLogoHidden(@Nullable Boolean some) {
            _transaction.put(LiveModeViewModelMeta.isLogoHidden, some);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor some) {
            _transaction.put(LiveModeViewModelMeta.statusBarColor, some);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle some) {
            _transaction.put(LiveModeViewModelMeta.statusBarStyle, some);
            return this;
        }

        public TransactionBuilder topBarTitle(String some) {
            _transaction.put(LiveModeViewModelMeta.topBarTitle, some);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle some) {
            _transaction.put(LiveModeViewModelMeta.presentationStyle, some);
            return this;
        }

        public TransactionBuilder didAppearAction(Action some) {
            _transaction.put(LiveModeViewModelMeta.didAppearAction, some);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action some) {
            _transaction.put(LiveModeViewModelMeta.willDisappearAction, some);
            return this;
        }

        /**
         * Forwards to the wrapped transaction; the builder holds no other state.
         */
        public void apply() {
            _transaction.apply();
        }

    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a fresh model and opens its transaction at construction. Initializers run in order,
     * so _instance exists before _transaction is taken from it.
     */
    public static class Builder {

        private final LiveModeViewModelBase _instance = new LiveModeViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private; outside callers start from builder().
         */
        Builder() {
        }

        public Builder rootComponent(@Nullable Component some) {
            _transaction.put(LiveModeViewModelMeta.rootComponent, some);
            return this;
        }

        public Builder closeAction(@Nullable Action some) {
            _transaction.put(LiveModeViewModelMeta.closeAction, some);
            return this;
        }

        public Builder content(@Nullable Component some) {
            _transaction.put(LiveModeViewModelMeta.content, some);
            return this;
        }

        public Builder tabBar(@Nullable FlexComponent some) {
            _transaction.put(LiveModeViewModelMeta.tabBar, some);
            return this;
        }

        public Builder noContentView(@Nullable Component some) {
            _transaction.put(LiveModeViewModelMeta.noContentView, some);
            return this;
        }

        public Builder title(@Nullable String some) {
            _transaction.put(LiveModeViewModelMeta.title, some);
            return this;
        }

        public Builder isLogoHidden(@Nullable Boolean some) {
            _transaction.put(LiveModeViewModelMeta.isLogoHidden, some);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor some) {
            _transaction.put(LiveModeViewModelMeta.statusBarColor, some);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle some) {
            _transaction.put(LiveModeViewModelMeta.statusBarStyle, some);
            return this;
        }

        public Builder topBarTitle(String some) {
            _transaction.put(LiveModeViewModelMeta.topBarTitle, some);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle some) {
            _transaction.put(LiveModeViewModelMeta.presentationStyle, some);
            return this;
        }

        public Builder didAppearAction(Action some) {
            _transaction.put(LiveModeViewModelMeta.didAppearAction, some);
            return this;
        }

        public Builder willDisappearAction(Action some) {
            _transaction.put(LiveModeViewModelMeta.willDisappearAction, some);
            return this;
        }

        @Nonnull
        public LiveModeViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
