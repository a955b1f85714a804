/*
 * Implements AuthorDialogViewModel as a field-backed view model. Each getter and setter reads or
 * writes one PropertyField from AuthorDialogViewModelMeta through a SimpleViewModel delegate,
 * which also owns observation, transactions, lifecycle and subscriptions. A data-binding adapter
 * built over observeAll() connects Android data-binding callbacks to the field stream. Fields are
 * set one at a time through the setters, or grouped in one FieldsTransaction through Builder (for
 * a new instance) or TransactionBuilder (for an existing one). Each of those puts values and
 * commits them with a single apply() call. applyDefaults is the hook that fills a transaction
 * before it is applied.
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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AuthorDialogViewModelBase implements AuthorDialogViewModel {
    /**
     * This field is declared before the adapter and the meta because field initializers run in
     * order. The adapter's initializer calls observeAll(), which reads this delegate, so if the
     * delegate were moved below, it would still be null there.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Created once per view model, and meta() always returns this same instance.
     */
    private final AuthorDialogViewModelMeta _meta = new AuthorDialogViewModelMeta(this, true, false);

    @Nonnull
    public AuthorDialogViewModel validateNonnull() {
        List<String> nulls = new ArrayList<>();
        if (nulls.isEmpty() == false) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nulls, ", "));
        }
        return this;
    }

    @Override()
    public AuthorDialogViewModelMeta meta() {
        return _meta;
    }

    /**
     * hashCode and equals both defer to the delegate, so two view models that compare equal
     * produce equal hash codes as long as the delegate keeps that rule.
     */
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * This method and every one down to subscriptionManager() only forward to the delegate. Field
     * storage, observers and subscriptions therefore all live there, not in this class.
     */
    public <T extends Object> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);

    }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);

    }

    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();

    }

    /**
     * updateFields and cancel are synchronized on this instance, so for one view model they never
     * run at the same time. The other forwarding methods take no lock here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();

    }

    public <T extends Object> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);

    }

    public <T extends Object> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);

    }

    @SuppressWarnings(value = {"unchecked"})
    public <T extends Object> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);

    }

    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();

    }

    /**
     * attach and detach are final, so subclasses cannot override them. In this class the only
     * attach and detach hooks are the runnables passed to the two setters below.
     */
    public final void attach() {
        simpleViewModelDelegate.attach();

    }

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
     * The instanceof test returns false for null and for unrelated types. It lets a subclass
     * instance equal a base instance when their delegates are equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof AuthorDialogViewModelBase) == false) {
            return false;
        }
        AuthorDialogViewModelBase o = ((AuthorDialogViewModelBase) other);
        return simpleViewModelDelegate.equals(o.simpleViewModelDelegate);
    }

    /**
     * Each getter reads one field through getField, keyed by its constant from
     * AuthorDialogViewModelMeta, whose getter name matches this method's name.
     */
    public AuthorViewModel getAuthor() {
        return getField(AuthorDialogViewModelMeta.author);
    }

    public ButtonComponent getCloseButton() {
        return getField(AuthorDialogViewModelMeta.closeButton);
    }

    public String getAuthorButtonsLayout() {
        return getField(AuthorDialogViewModelMeta.authorButtonsLayout);
    }

    public Component getRootComponent() {
        return getField(AuthorDialogViewModelMeta.rootComponent);
    }

    public Integer getViewId() {
        return getField(AuthorDialogViewModelMeta.viewId);
    }

    public String getSectionColor() {
        return getField(AuthorDialogViewModelMeta.sectionColor);
    }

    public ComponentRGBColor getStatusBarColor() {
        return getField(AuthorDialogViewModelMeta.statusBarColor);
    }

    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(AuthorDialogViewModelMeta.statusBarStyle);
    }

    public String getTopBarTitle() {
        return getField(AuthorDialogViewModelMeta.topBarTitle);
    }

    public PagePresentationStyle getPresentationStyle() {
        return getField(AuthorDialogViewModelMeta.presentationStyle);
    }

    public Action getDidAppearAction() {
        return getField(AuthorDialogViewModelMeta.didAppearAction);
    }

    public Action getWillDisappearAction() {
        return getField(AuthorDialogViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter makes its own updateField call. To change several fields in one
     * FieldsTransaction, use startTransaction() instead.
     */
    public void setAuthor(AuthorViewModel value) {
        updateField(AuthorDialogViewModelMeta.author, value);
    }

    public void setCloseButton(ButtonComponent value) {
        updateField(AuthorDialogViewModelMeta.closeButton, value);
    }

    public void setAuthorButtonsLayout(String value) {
        updateField(AuthorDialogViewModelMeta.authorButtonsLayout, value);
    }

    public void setRootComponent(Component value) {
        updateField(AuthorDialogViewModelMeta.rootComponent, value);
    }

    public void setViewId(Integer value) {
        updateField(AuthorDialogViewModelMeta.viewId, value);
    }

    public void setSectionColor(String value) {
        updateField(AuthorDialogViewModelMeta.sectionColor, value);
    }

    public void setStatusBarColor(ComponentRGBColor value) {
        updateField(AuthorDialogViewModelMeta.statusBarColor, value);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle value) {
        updateField(AuthorDialogViewModelMeta.statusBarStyle, value);
    }

    public void setTopBarTitle(String value) {
        updateField(AuthorDialogViewModelMeta.topBarTitle, value);
    }

    public void setPresentationStyle(PagePresentationStyle value) {
        updateField(AuthorDialogViewModelMeta.presentationStyle, value);
    }

    public void setDidAppearAction(Action value) {
        updateField(AuthorDialogViewModelMeta.didAppearAction, value);
    }

    public void setWillDisappearAction(Action value) {
        updateField(AuthorDialogViewModelMeta.willDisappearAction, value);
    }

    /**
     * Adds a Databinding observable adapter to the model
     *
     * @param onPropertyChangedCallback The callback to add to the model observable
     */
    public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // The adapter wraps the observeAll() stream it was built with, so callbacks added here
        // follow changes across all fields rather than a single property.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Removes a Databinding observable adapter from the model
     *
     * @param onPropertyChangedCallback The callback to remove from the model observable
     */
    public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * This method is empty here, so build() and applyDefaults() put no defaults unless a subclass
     * overrides it. Builder always creates this base class, so a subclass override never runs from
     * builder().
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Opens a transaction, lets the hook fill it and applies it in one step, then returns this so
     * calls can be chained.
     */
    public AuthorDialogViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * The returned builder only puts values into this transaction, and its apply() commits them.
     * applyDefaults is never called on this path.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull()
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The constructor is package-private, so outside this package a Builder comes only from
     * builder(). Each Builder owns one new instance and one open transaction on that instance.
     */
    public static class Builder {
        private final AuthorDialogViewModelBase _instance = new AuthorDialogViewModelBase();

        /**
         * This field must follow _instance, since field initializers run in order and this one
         * calls updateFields() on it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        /**
         * Each builder method puts one field into the pending transaction and returns this for
         * chaining. The values are applied by build().
         */
        public Builder author(AuthorViewModel value) {
            _transaction.put(AuthorDialogViewModelMeta.author, value);
            return this;
        }

        public Builder closeButton(ButtonComponent value) {
            _transaction.put(AuthorDialogViewModelMeta.closeButton, value);
            return this;
        }

        public Builder authorButtonsLayout(String value) {
            _transaction.put(AuthorDialogViewModelMeta.authorButtonsLayout, value);
            return this;
        }

        public Builder rootComponent(Component value) {
            _transaction.put(AuthorDialogViewModelMeta.rootComponent, value);
            return this;
        }

        public Builder viewId(Integer value) {
            _transaction.put(AuthorDialogViewModelMeta.viewId, value);
            return this;
        }

        public Builder sectionColor(String value) {
            _transaction.put(AuthorDialogViewModelMeta.sectionColor, value);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(AuthorDialogViewModelMeta.statusBarColor, value);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(AuthorDialogViewModelMeta.statusBarStyle, value);
            return this;
        }

        public Builder topBarTitle(String value) {
            _transaction.put(AuthorDialogViewModelMeta.topBarTitle, value);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(AuthorDialogViewModelMeta.presentationStyle, value);
            return this;
        }

        public Builder didAppearAction(Action value) {
            _transaction.put(AuthorDialogViewModelMeta.didAppearAction, value);
            return this;
        }

        public Builder willDisappearAction(Action value) {
            _transaction.put(AuthorDialogViewModelMeta.willDisappearAction, value);
            return this;
        }

        @Nonnull()
        public AuthorDialogViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction that startTransaction() opened on an existing instance. Unlike Builder,
     * it returns no model and never calls applyDefaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * These are the same puts as Builder's methods, applied only when apply() below is called.
         */
        public TransactionBuilder author(AuthorViewModel value) {
            _transaction.put(AuthorDialogViewModelMeta.author, value);
            return this;
        }

        public TransactionBuilder closeButton(ButtonComponent value) {
            _transaction.put(AuthorDialogViewModelMeta.closeButton, value);
            return this;
        }

        public TransactionBuilder authorButtonsLayout(String value) {
            _transaction.put(AuthorDialogViewModelMeta.authorButtonsLayout, value);
            return this;
        }

        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(AuthorDialogViewModelMeta.rootComponent, value);
            return this;
        }

        public TransactionBuilder viewId(Integer value) {
            _transaction.put(AuthorDialogViewModelMeta.viewId, value);
            return this;
        }

        public TransactionBuilder sectionColor(String value) {
            _transaction.put(AuthorDialogViewModelMeta.sectionColor, value);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(AuthorDialogViewModelMeta.statusBarColor, value);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(AuthorDialogViewModelMeta.statusBarStyle, value);
            return this;
        }

        public TransactionBuilder topBarTitle(String value) {
            _transaction.put(AuthorDialogViewModelMeta.topBarTitle, value);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(AuthorDialogViewModelMeta.presentationStyle, value);
            return this;
        }

        public TransactionBuilder didAppearAction(Action value) {
            _transaction.put(AuthorDialogViewModelMeta.didAppearAction, value);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(AuthorDialogViewModelMeta.willDisappearAction, value);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }
}
