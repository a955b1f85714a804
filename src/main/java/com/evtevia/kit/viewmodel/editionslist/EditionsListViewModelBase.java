/*
 * Backs EditionsListViewModel with a SimpleViewModel delegate that stores every property as a
 * field keyed by the EditionsListViewModelMeta descriptors. Getters read through getField, setters
 * write one field at a time through updateField, and the two builder classes batch several puts
 * into one FieldsTransaction that takes effect only on apply. Observation, attach and detach,
 * cancellation and subscriptions all forward to the delegate. An Android observable adapter built
 * from observeAll lets data-binding callbacks follow the same changes, and equals and hashCode are
 * both taken from the delegate.
 */
package com.evtevia.kit.viewmodel.editionslist;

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
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class EditionsListViewModelBase implements EditionsListViewModel {

    /**
     * Holds all field state. It must stay declared above the adapter, because field initializers
     * run in textual order and the adapter's initializer calls observeAll, which reads this field.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Wraps the all-fields observable so that callbacks added through addOnPropertyChangedCallback
     * follow every field change; moved above the delegate, it would reach a null delegate during
     * construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());
    /**
     * Built with this instance, immutable set to true and shouldNotNull set to false, going by the
     * meta constructor's parameter names.
     */
    private final EditionsListViewModelMeta _meta = new EditionsListViewModelMeta(this, true, false);

    @Nonnull
    public EditionsListViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public EditionsListViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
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
     * Synchronized on this instance. Each call opens a fresh transaction from the delegate, and no
     * field changes until that transaction's apply runs.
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
        if (!(o instanceof EditionsListViewModelBase)) return false;
        EditionsListViewModelBase that = (EditionsListViewModelBase) o;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public String getTitle() {
        return this.getField(EditionsListViewModelMeta.title);
    }

    @Override
    public ButtonComponent getCloseButton() {
        return this.getField(EditionsListViewModelMeta.closeButton);
    }

    @Override
    public List<ReusableViewModel> getReusableViewModels() {
        return this.getField(EditionsListViewModelMeta.reusableViewModels);
    }

    @Override
    public Component getRootComponent() {
        return this.getField(EditionsListViewModelMeta.rootComponent);
    }

    @Override
    public Component getNoContentView() {
        return this.getField(EditionsListViewModelMeta.noContentView);
    }

    @Override
    public ReusableListComponent getReusableList() {
        return this.getField(EditionsListViewModelMeta.reusableList);
    }

    /**
     * These six getters come from PageControllerViewModel rather than EditionsListViewModel but
     * read through the same delegate.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return this.getField(EditionsListViewModelMeta.statusBarColor);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return this.getField(EditionsListViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return this.getField(EditionsListViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return this.getField(EditionsListViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return this.getField(EditionsListViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return this.getField(EditionsListViewModelMeta.willDisappearAction);
    }

    /**
     * Unlike the builder methods, each setter applies at once as a separate update.
     */
    public void setTitle(String title) {
        this.updateField(EditionsListViewModelMeta.title, title);
    }

    public void setCloseButton(ButtonComponent component) {
        this.updateField(EditionsListViewModelMeta.closeButton, component);
    }

    public void setReusableViewModels(List<ReusableViewModel> reusableViewModels) {
        this.updateField(EditionsListViewModelMeta.reusableViewModels, reusableViewModels);
    }

    public void setRootComponent(Component component) {
        this.updateField(EditionsListViewModelMeta.rootComponent, component);
    }

    public void setNoContentView(Component noContentView) {
        this.updateField(EditionsListViewModelMeta.noContentView, noContentView);
    }

    public void setReusableList(ReusableListComponent reusableList) {
        this.updateField(EditionsListViewModelMeta.reusableList, reusableList);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        this.updateField(EditionsListViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(StatusBarStyle statusBarStyle) {
        this.updateField(EditionsListViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        this.updateField(EditionsListViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        this.updateField(EditionsListViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        this.updateField(EditionsListViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        this.updateField(EditionsListViewModelMeta.willDisappearAction, willDisappearAction);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public EditionsListViewModelBase applyDefaults() {
        // Opens one transaction, lets the overridable hook put its values into it, then applies
        // everything in a single apply.
        FieldsTransaction transaction = this.updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }


    /**
     * Returns a builder over a new transaction; the caller must end the chain with apply, or none
     * of the puts take effect.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(this.updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Empty here, but it is public and not final, so a subclass can override it to put default
     * values. Both build and the no-argument applyDefaults call it before applying.
     */
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    public static class Builder {

        private final EditionsListViewModelBase _instance = new EditionsListViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private, so code outside this package obtains a builder through builder().
         */
        Builder() {
        }


        public Builder title(String title) {
            _transaction.put(EditionsListViewModelMeta.title, title);
            return this;
        }

        public Builder closeButton(ButtonComponent component) {
            _transaction.put(EditionsListViewModelMeta.closeButton, component);
            return this;
        }

        public Builder reusableViewModels(List<ReusableViewModel> reusableViewModels) {
            _transaction.put(EditionsListViewModelMeta.reusableViewModels, reusableViewModels);
            return this;
        }

        public Builder rootComponent(Component component) {
            _transaction.put(EditionsListViewModelMeta.rootComponent, component);
            return this;
        }

        public Builder noContentView(Component noContentView) {
            _transaction.put(EditionsListViewModelMeta.noContentView, noContentView);
            return this;
        }

        public Builder reusableList(ReusableListComponent reusableList) {
            _transaction.put(EditionsListViewModelMeta.reusableList, reusableList);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(EditionsListViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(StatusBarStyle statusBarStyle) {
            _transaction.put(EditionsListViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(EditionsListViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(EditionsListViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(Action didAppearAction) {
            _transaction.put(EditionsListViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(Action willDisappearAction) {
            _transaction.put(EditionsListViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        @Nonnull
        public EditionsListViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }


    }


    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        /**
         * Package-private; startTransaction supplies the transaction from updateFields.
         */
        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }


        public TransactionBuilder title(String title) {
            _transaction.put(EditionsListViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder closeButton(ButtonComponent component) {
            _transaction.put(EditionsListViewModelMeta.closeButton, component);
            return this;
        }

        public TransactionBuilder reusableViewModels(List<ReusableViewModel> reusableViewModels) {
            _transaction.put(EditionsListViewModelMeta.reusableViewModels, reusableViewModels);
            return this;
        }

        public TransactionBuilder rootComponent(Component component) {
            _transaction.put(EditionsListViewModelMeta.rootComponent, component);
            return this;
        }

        public TransactionBuilder noContentView(Component noContentView) {
            _transaction.put(EditionsListViewModelMeta.noContentView, noContentView);
            return this;
        }

        public TransactionBuilder reusableList(ReusableListComponent reusableList) {
            _transaction.put(EditionsListViewModelMeta.reusableList, reusableList);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(EditionsListViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(StatusBarStyle statusBarStyle) {
            _transaction.put(EditionsListViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(EditionsListViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(EditionsListViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(EditionsListViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(EditionsListViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }


        /**
         * Commits every put made through this builder in a single apply on the delegate's
         * transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

}
