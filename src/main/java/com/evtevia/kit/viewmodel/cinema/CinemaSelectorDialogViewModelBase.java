/*
 * Holds the state of a cinema selector dialog as a set of keyed fields, storing every value in a
 * SimpleViewModel delegate and reading and writing it through keys declared on
 * CinemaSelectorDialogViewModelMeta. Values enter either one at a time through the setters, or in
 * batches through FieldsTransaction objects opened by updateFields. Builder wraps such a
 * transaction for a new instance and TransactionBuilder for an existing one, and both commit only
 * when apply runs. Readers use the getters or subscribe through observeOne, observe and
 * observeAll, and Android data-binding callbacks are served by an adapter built on observeAll.
 * Equality, hashing, attach, detach and cancel all pass straight to the delegate.
 */
package com.evtevia.kit.viewmodel.cinema;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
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
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings({"unchecked", "DeprecatedIsStillUsed", "deprecation"})
public class CinemaSelectorDialogViewModelBase implements CinemaSelectorDialogViewModel {
    // Backs every field of this view model; equals, hashCode and each field accessor forward to
    // it. It must stay declared above androidObservableAdapter, because Java runs field
    // initializers in textual order and that adapter's initializer calls observeAll, which reads
    // this field; moving it lower would leave it null at that moment.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Bridges the delegate's change stream to the Android data-binding callbacks registered
    // through addOnPropertyChangedCallback. It is built once per instance from the stream that
    // observeAll returns during construction.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Per-instance metadata created with a reference to this view model and handed out unchanged
    // by meta; the two boolean flags are passed as given.
    private final CinemaSelectorDialogViewModelMeta _meta = new CinemaSelectorDialogViewModelMeta(this, true, false);

    // Collects the names of required fields that hold null and, when any are found, throws
    // SCRATCHModelNullFieldException listing them joined with commas. No check in this class adds
    // a name to the list, so the list stays empty and the method returns this.
    @CheckResult
    @VisibleForTesting
    @Nonnull
    public CinemaSelectorDialogViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @CheckResult
    @Nonnull
    public CinemaSelectorDialogViewModelMeta meta() {
        return _meta;
    }

    // Hashes only the delegate, matching equals, which also compares only the delegate, so two
    // instances that are equal always produce the same hash.
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    // Returns the delegate's change stream for a single field key, typed by that key's value type.
    @CheckResult
    @Nonnull
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> one) {
        return simpleViewModelDelegate.observeOne(one);
    }

    // Like observeOne but for several keys at once; emissions are Fields values rather than a
    // single typed value.
    @CheckResult
    @Nonnull
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    // Stream covering every field; the constructor-time call from androidObservableAdapter's
    // initializer relies on the delegate already being set.
    @CheckResult
    @Nonnull
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Opens a FieldsTransaction on the delegate; values put into it stay pending until its apply
    // is called. Synchronized on this instance, as is cancel, so the two never run at the same
    // time on one instance.
    @Nonnull
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T field) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, field);
    }

    // Writes one field through the delegate outside any transaction. Every setter below goes
    // through here, so a run of setters makes separate delegate calls, where a transaction gathers
    // puts and commits them with one apply.
    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T t) {
        simpleViewModelDelegate.updateField(fieldInterface, t);
    }

    // Reads the current value for a key from the delegate; every getter below goes through here.
    @Override
    public <T> T getField(FieldInterface<T> tFieldInterface) {
        return simpleViewModelDelegate.getField(tFieldInterface);
    }

    // Cancels through the delegate while holding the same lock as updateFields.
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // attach and detach are final, so subclasses cannot override them; work at these points is
    // supplied through setAttachRunnable and setDetachRunnable, which hand the runnables to the
    // delegate.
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

    // Returns the delegate's own subscription manager rather than one held by this class.
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        // Identity short-circuits first; otherwise any CinemaSelectorDialogViewModelBase,
        // including a subclass instance, is equal when its delegate equals this one's. Fields
        // declared only in a subclass are not compared.
        if (this == o) return true;
        if (!(o instanceof CinemaSelectorDialogViewModelBase)) return false;

        final CinemaSelectorDialogViewModelBase that = (CinemaSelectorDialogViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // Opens a transaction, lets the applyDefaults hook put values into it, then applies it, so all
    // defaults land in a single commit; returns this for chaining.
    public CinemaSelectorDialogViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    // Hook for default values; empty here, so both the no-argument applyDefaults and Builder.build
    // leave fields unchanged. An override puts values into the given transaction, and both callers
    // apply that transaction after this returns.
    public void applyDefaults(FieldsTransaction transaction) { }

    // Entry point for Builder, whose constructor is package-private.
    @Nonnull
    static public Builder builder() {
        return new Builder();
    }

    // Creates a fresh instance and opens one transaction on it as soon as the Builder is
    // constructed; each setter puts a value into that transaction and returns the same Builder,
    // and nothing is committed until build. Example: builder().title(t).viewId(7).build() puts two
    // values, runs applyDefaults, then applies them in one step. The instance is always of this
    // exact class, so build runs this class's empty hook.
    static public class Builder {
        private final CinemaSelectorDialogViewModelBase _instance = new CinemaSelectorDialogViewModelBase();

        /**
         * Depends on _instance being initialized first, which textual field order guarantees.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /* package */ Builder() { }

        @CheckResult
        public Builder rootComponent(Component value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.rootComponent, value);
            return this;
        }

        @CheckResult
        public Builder viewId(Integer value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.viewId, value);
            return this;
        }

        @CheckResult
        public Builder headerColor(ComponentRGBColor value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.headerColor, value);
            return this;
        }

        @CheckResult
        public Builder title(String value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.title, value);
            return this;
        }

        @CheckResult
        public Builder closeButton(ButtonComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.closeButton, value);
            return this;
        }

        @CheckResult
        public Builder searchText(TextFieldComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.searchText, value);
            return this;
        }

        @CheckResult
        public Builder clearTextImage(ImageComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.clearTextImage, value);
            return this;
        }

        @CheckResult
        public Builder reusableViewModels(List<ReusableViewModel> value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.reusableViewModels, value);
            return this;
        }

        @CheckResult
        public Builder reusableList(ReusableListComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.reusableList, value);
            return this;
        }

        @CheckResult
        public Builder noResultsLabel(LabelComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.noResultsLabel, value);
            return this;
        }

        @CheckResult
        public Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.statusBarColor, value);
            return this;
        }

        @CheckResult
        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.statusBarStyle, value);
            return this;
        }

        @CheckResult
        public Builder topBarTitle(String value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.topBarTitle, value);
            return this;
        }

        @CheckResult
        public Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.presentationStyle, value);
            return this;
        }

        @CheckResult
        public Builder didAppearAction(Action value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.didAppearAction, value);
            return this;
        }

        @CheckResult
        public Builder willDisappearAction(Action value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.willDisappearAction, value);
            return this;
        }

        @NonNull
        @CheckResult
        public CinemaSelectorDialogViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Opens a transaction on this existing instance and wraps it for chained puts; values are
    // committed only when TransactionBuilder.apply is called.
    @CheckResult
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // Typed wrapper over a FieldsTransaction with one setter per field key, mirroring Builder;
    // unlike Builder it runs no defaults hook before applying.
    static public class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /* package */ TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * Each setter puts its value for later commit and returns this wrapper, so a chain of
         * calls ends with apply.
         */
        @CheckResult
        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.rootComponent, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder viewId(Integer value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.viewId, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder headerColor(ComponentRGBColor value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.headerColor, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder title(String value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.title, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder closeButton(ButtonComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.closeButton, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder searchText(TextFieldComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.searchText, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder clearTextImage(ImageComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.clearTextImage, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder reusableViewModels(List<ReusableViewModel> value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.reusableViewModels, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder reusableList(ReusableListComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.reusableList, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder noResultsLabel(LabelComponent value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.noResultsLabel, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.statusBarColor, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.statusBarStyle, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder topBarTitle(String value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.topBarTitle, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.presentationStyle, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder didAppearAction(Action value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.didAppearAction, value);
            return this;
        }

        @CheckResult
        public TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(CinemaSelectorDialogViewModelMeta.willDisappearAction, value);
            return this;
        }

        /**
         * Commits all values put so far through the wrapped transaction in a single call.
         */
        public void apply() {
            _transaction.apply();
        }

    }

    // Each getter reads through getField with its matching Meta key; as annotated, callers must
    // handle a null result.
    @Nullable
    @Override
    @CheckResult
    public Component getRootComponent() {
        return getField(CinemaSelectorDialogViewModelMeta.rootComponent);
    }

    @Nullable
    @Override
    @CheckResult
    public Integer getViewId() {
        return getField(CinemaSelectorDialogViewModelMeta.viewId);
    }

    @Nullable
    @Override
    @CheckResult
    public ComponentRGBColor getHeaderColor() {
        return getField(CinemaSelectorDialogViewModelMeta.headerColor);
    }

    @Nullable
    @Override
    @CheckResult
    public String getTitle() {
        return getField(CinemaSelectorDialogViewModelMeta.title);
    }

    // Component getters such as this one drop the get prefix but read their field the same way.
    @Nullable
    @Override
    @CheckResult
    public ButtonComponent closeButton() {
        return getField(CinemaSelectorDialogViewModelMeta.closeButton);
    }

    @Nullable
    @Override
    @CheckResult
    public TextFieldComponent searchText() {
        return getField(CinemaSelectorDialogViewModelMeta.searchText);
    }

    @Nullable
    @Override
    @CheckResult
    public ImageComponent clearTextImage() {
        return getField(CinemaSelectorDialogViewModelMeta.clearTextImage);
    }

    @Nullable
    @Override
    @CheckResult
    public List<ReusableViewModel> getReusableViewModels() {
        return getField(CinemaSelectorDialogViewModelMeta.reusableViewModels);
    }

    @Nullable
    @Override
    @CheckResult
    public ReusableListComponent getReusableList() {
        return getField(CinemaSelectorDialogViewModelMeta.reusableList);
    }

    @Nullable
    @Override
    @CheckResult
    public LabelComponent noResultsLabel() {
        return getField(CinemaSelectorDialogViewModelMeta.noResultsLabel);
    }

    @Nullable
    @Override
    @CheckResult
    public ComponentRGBColor getStatusBarColor() {
        return getField(CinemaSelectorDialogViewModelMeta.statusBarColor);
    }

    @Nullable
    @Override
    @CheckResult
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(CinemaSelectorDialogViewModelMeta.statusBarStyle);
    }

    @Nullable
    @Override
    @CheckResult
    public String getTopBarTitle() {
        return getField(CinemaSelectorDialogViewModelMeta.topBarTitle);
    }

    @Nullable
    @Override
    @CheckResult
    public PagePresentationStyle getPresentationStyle() {
        return getField(CinemaSelectorDialogViewModelMeta.presentationStyle);
    }

    @Nullable
    @Override
    @CheckResult
    public Action getDidAppearAction() {
        return getField(CinemaSelectorDialogViewModelMeta.didAppearAction);
    }

    @Nullable
    @Override
    @CheckResult
    public Action getWillDisappearAction() {
        return getField(CinemaSelectorDialogViewModelMeta.willDisappearAction);
    }

    // Each setter writes its field at once through updateField, outside any transaction; to change
    // several fields together, use startTransaction and a single apply instead.
    public void setRootComponent(Component rootComponent) {
        updateField(CinemaSelectorDialogViewModelMeta.rootComponent, rootComponent);
    }

    public void setViewId(Integer viewId) {
        updateField(CinemaSelectorDialogViewModelMeta.viewId, viewId);
    }

    public void setHeaderColor(ComponentRGBColor headerColor) {
        updateField(CinemaSelectorDialogViewModelMeta.headerColor, headerColor);
    }

    public void setTitle(String title) {
        updateField(CinemaSelectorDialogViewModelMeta.title, title);
    }

    public void setCloseButton(ButtonComponent closeButton) {
        updateField(CinemaSelectorDialogViewModelMeta.closeButton, closeButton);
    }

    public void setSearchText(TextFieldComponent searchText) {
        updateField(CinemaSelectorDialogViewModelMeta.searchText, searchText);
    }

    public void setClearTextImage(ImageComponent clearTextImage) {
        updateField(CinemaSelectorDialogViewModelMeta.clearTextImage, clearTextImage);
    }

    public void setReusableViewModels(List<ReusableViewModel> reusableViewModels) {
        updateField(CinemaSelectorDialogViewModelMeta.reusableViewModels, reusableViewModels);
    }

    public void setReusableList(ReusableListComponent reusableList) {
        updateField(CinemaSelectorDialogViewModelMeta.reusableList, reusableList);
    }

    public void setNoResultsLabel(LabelComponent noResultsLabel) {
        updateField(CinemaSelectorDialogViewModelMeta.noResultsLabel, noResultsLabel);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(CinemaSelectorDialogViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(CinemaSelectorDialogViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(CinemaSelectorDialogViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(CinemaSelectorDialogViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(CinemaSelectorDialogViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(CinemaSelectorDialogViewModelMeta.willDisappearAction, willDisappearAction);
    }

    // Registers a data-binding callback on the adapter; since the adapter was built from
    // observeAll at construction, callbacks follow that stream of field changes.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    // Removes a callback through the same adapter that registered it.
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }
}
