/*
 * Implements the special editions page model by keeping every value in a SimpleViewModel delegate,
 * keyed by the static PropertyField constants of SpecialEditionsViewModelMeta. Each getter is a
 * getField lookup and each setter a single updateField call. Lifecycle, observation, equality and
 * hashing are forwarded to the same delegate. Several fields can change together through a
 * FieldsTransaction: Builder fills one for a fresh instance, TransactionBuilder fills one for an
 * existing instance, and the applyDefaults hook can add to it before it is applied. Android data
 * binding callbacks are served by an adapter fed from the delegate's all-fields observable.
 */
package com.evtevia.kit.viewmodel.specialeditions;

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
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

    public class SpecialEditionsViewModelBase implements SpecialEditionsViewModel {

    /**
     * Owns every field value, subscription and attach state. It must be declared first because the
     * next initializer calls observeAll(), which reads this field, and instance initializers run
     * in textual order; reordering them would leave it null at that call.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built from the observeAll() stream, so the data binding callbacks registered further down
     * are driven by changes to any field, not just one.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Created with this model, treeSupported true and ignoreField false. The metadata receives
     * this reference while construction is still running, after the delegate and the adapter
     * already exist.
     */
    private final SpecialEditionsViewModelMeta _meta = new SpecialEditionsViewModelMeta(this, true, false);

    @Nonnull
    public SpecialEditionsViewModel validateNonnull() {
        // Gathers names of fields that must not be null. No field of this model is checked before
        // the test, so the list stays empty, nothing is thrown and the model itself is returned.
        List<String> nullFields = new ArrayList<>();

        if (!nullFields.isEmpty()) {
            // The names are joined with a comma and a space; for the names a and b, the message
            // reads "Null nonnull fields: a, b".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Returns the single metadata object created alongside this model, so repeated calls give the
     * same instance.
     */
    @Override
    public SpecialEditionsViewModelMeta meta() {
        return _meta;
    }

    /**
     * Both hashCode and equals defer to the delegate, which keeps the pair consistent as long as
     * the delegate's own pair is.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * observeOne watches a single key, observe watches a chosen list of keys and observeAll
     * watches every key; all three return the delegate's own streams.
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
     * Synchronized on this model, as cancel is, so the two never run at once for one instance.
     * Builder, TransactionBuilder and applyDefaults() all obtain their transaction here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Every setter below funnels through this method, one field per call.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized like updateFields, so a cancel cannot interleave with opening a transaction on
     * the same model.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so subclasses cannot replace them. Extra work on attach or
     * detach is handed to the delegate through setAttachRunnable and setDetachRunnable.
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        // instanceof also accepts subclasses, and the comparison rests only on the two delegates,
        // not on the adapter or the metadata.
        if (!(obj instanceof SpecialEditionsViewModelBase)) return false;

        SpecialEditionsViewModelBase that = (SpecialEditionsViewModelBase)obj;

        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
     * Empty hook that build() and applyDefaults() call with an open transaction just before
     * applying it. An override can put default values into that same transaction.
     */
    public void applyDefaults(FieldsTransaction fieldsTransaction) {

    }

    /**
     * Each getter reads its key from the delegate. This getter and the next five satisfy
     * SpecialEditionsViewModel itself.
     */
    @Override
    public String getTitle() {
        return getField(SpecialEditionsViewModelMeta.title);
    }

    @Override
    public com.dralanor.scratch.viewmodel.layout.component.ButtonComponent getCloseButton() {
        return getField(SpecialEditionsViewModelMeta.closeButton);
    }

    @Override
    public List<ReusableViewModel> getReusableViewModels() {
        return getField(SpecialEditionsViewModelMeta.reusableViewModels);
    }

    @Override
    public com.dralanor.scratch.viewmodel.layout.component.Component getRootComponent() {
        return getField(SpecialEditionsViewModelMeta.rootComponent);
    }

    @Override
    public com.dralanor.scratch.viewmodel.layout.component.Component getNoContentView() {
        return getField(SpecialEditionsViewModelMeta.noContentView);
    }

    @Override
    public com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent getReusableList() {
        return getField(SpecialEditionsViewModelMeta.reusableList);
    }

    /**
     * The getters from here to getWillDisappearAction override members inherited through
     * PageControllerViewModel, but they read the delegate the same way.
     */
    @Override
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getStatusBarColor() {
        return getField(SpecialEditionsViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(SpecialEditionsViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(SpecialEditionsViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(SpecialEditionsViewModelMeta.presentationStyle);
    }

    @Override
    public com.dralanor.scratch.viewmodel.components.control.action.Action getDidAppearAction() {
        return getField(SpecialEditionsViewModelMeta.didAppearAction);
    }

    @Override
    public com.dralanor.scratch.viewmodel.components.control.action.Action getWillDisappearAction() {
        return getField(SpecialEditionsViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter writes its one key on its own through updateField. To change several keys in one
     * step, use startTransaction() instead.
     */
    public void setTitle(String title) {
        updateField(SpecialEditionsViewModelMeta.title, title);
    }

    public void setCloseButton(com.dralanor.scratch.viewmodel.layout.component.ButtonComponent closeButton) {
        updateField(SpecialEditionsViewModelMeta.closeButton, closeButton);
    }

    public void setReusableViewModels(List<ReusableViewModel> reusableViewModels) {
        updateField(SpecialEditionsViewModelMeta.reusableViewModels, reusableViewModels);
    }

    public void setRootComponent(com.dralanor.scratch.viewmodel.layout.component.Component rootComponent) {
        updateField(SpecialEditionsViewModelMeta.rootComponent, rootComponent);
    }

    public void setNoContentView(com.dralanor.scratch.viewmodel.layout.component.Component noContentView) {
        updateField(SpecialEditionsViewModelMeta.noContentView, noContentView);
    }

    public void setReusableList(com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent reusableList) {
        updateField(SpecialEditionsViewModelMeta.reusableList, reusableList);
    }

    public void setStatusBarColor(com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor statusBarColor) {
        updateField(SpecialEditionsViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(SpecialEditionsViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(SpecialEditionsViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(SpecialEditionsViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(com.dralanor.scratch.viewmodel.components.control.action.Action didAppearAction) {
        updateField(SpecialEditionsViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(com.dralanor.scratch.viewmodel.components.control.action.Action willDisappearAction) {
        updateField(SpecialEditionsViewModelMeta.willDisappearAction, willDisappearAction);
    }

    /**
     * Registration goes to the adapter rather than the delegate, so data binding listeners follow
     * the observeAll() stream the adapter was built with.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Opens a transaction, lets the hook fill it, applies it and returns this for chaining. While
     * the hook stays empty, the transaction carries no puts.
     */
    public SpecialEditionsViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields in a fluent helper; the chain ends with its
     * apply().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The Builder constructor is package-private, so code outside this package obtains a Builder
     * here.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The model and its transaction are created together with the Builder. _instance must come
         * first because the next initializer reads it.
         */
        private final SpecialEditionsViewModelBase _instance = new SpecialEditionsViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() { }

        /**
         * Each Builder method puts one key into the pending transaction and returns this. A key
         * never put here is absent from the transaction unless applyDefaults adds it.
         */
        public Builder title(String title) {
            _transaction.put(SpecialEditionsViewModelMeta.title, title);
            return this;
        }

        public Builder closeButton(com.dralanor.scratch.viewmodel.layout.component.ButtonComponent closeButton) {
            _transaction.put(SpecialEditionsViewModelMeta.closeButton, closeButton);
            return this;
        }

        public Builder reusableViewModels(List<ReusableViewModel> reusableViewModels) {
            _transaction.put(SpecialEditionsViewModelMeta.reusableViewModels, reusableViewModels);
            return this;
        }

        public Builder rootComponent(com.dralanor.scratch.viewmodel.layout.component.Component rootComponent) {
            _transaction.put(SpecialEditionsViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder noContentView(com.dralanor.scratch.viewmodel.layout.component.Component noContentView) {
            _transaction.put(SpecialEditionsViewModelMeta.noContentView, noContentView);
            return this;
        }

        public Builder reusableList(com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent reusableList) {
            _transaction.put(SpecialEditionsViewModelMeta.reusableList, reusableList);
            return this;
        }

        public Builder statusBarColor(com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor statusBarColor) {
            _transaction.put(SpecialEditionsViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(SpecialEditionsViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(SpecialEditionsViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(SpecialEditionsViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(com.dralanor.scratch.viewmodel.components.control.action.Action didAppearAction) {
            _transaction.put(SpecialEditionsViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(com.dralanor.scratch.viewmodel.components.control.action.Action willDisappearAction) {
            _transaction.put(SpecialEditionsViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Runs the defaults hook after the caller's puts, then applies the transaction once and
         * returns the model created with the Builder. For builder().title(x).build(), the
         * transaction holds one put, for title, when apply runs.
         */
        @Nonnull
        public SpecialEditionsViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Offers the same fluent puts as Builder, but over a transaction on an existing model and
     * without the defaults step. It is created by startTransaction(), and its constructor is
     * package-private.
     */
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(SpecialEditionsViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder closeButton(com.dralanor.scratch.viewmodel.layout.component.ButtonComponent closeButton) {
            _transaction.put(SpecialEditionsViewModelMeta.closeButton, closeButton);
            return this;
        }

        public TransactionBuilder reusableViewModels(List<ReusableViewModel> reusableViewModels) {
            _transaction.put(SpecialEditionsViewModelMeta.reusableViewModels, reusableViewModels);
            return this;
        }

        public TransactionBuilder rootComponent(com.dralanor.scratch.viewmodel.layout.component.Component rootComponent) {
            _transaction.put(SpecialEditionsViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder noContentView(com.dralanor.scratch.viewmodel.layout.component.Component noContentView) {
            _transaction.put(SpecialEditionsViewModelMeta.noContentView, noContentView);
            return this;
        }

        public TransactionBuilder reusableList(com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent reusableList) {
            _transaction.put(SpecialEditionsViewModelMeta.reusableList, reusableList);
            return this;
        }

        public TransactionBuilder statusBarColor(com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor statusBarColor) {
            _transaction.put(SpecialEditionsViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(SpecialEditionsViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(SpecialEditionsViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(SpecialEditionsViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(com.dralanor.scratch.viewmodel.components.control.action.Action didAppearAction) {
            _transaction.put(SpecialEditionsViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(com.dralanor.scratch.viewmodel.components.control.action.Action willDisappearAction) {
            _transaction.put(SpecialEditionsViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Calls the wrapped transaction's apply. Unlike Builder.build(), no applyDefaults hook
         * runs first.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
