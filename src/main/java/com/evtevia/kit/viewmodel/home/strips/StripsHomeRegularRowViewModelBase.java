/*
 * Row view model for a home strip that keeps its eight values in a SimpleViewModel delegate, keyed
 * by the PropertyField constants of StripsHomeRegularRowViewModelMeta. Getters read through
 * getField and setters write through updateField. Observation, attach, detach, cancel, equality
 * and hashing are all forwarded to the same delegate. Batched writes go through a
 * FieldsTransaction: Builder fills one for a new instance and adds defaults before applying it,
 * while TransactionBuilder does the same for an existing instance but adds no defaults. Android
 * data binding listeners are served by an adapter that the constructor wires to observeAll().
 */
package com.evtevia.kit.viewmodel.home.strips;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("UnnecessaryInterfaceModifier")
public class StripsHomeRegularRowViewModelBase implements StripsHomeRegularRowViewModel {
    /**
     * Backs every field read and write below. Observation, lifecycle, equals and hashCode all
     * forward to this one object, so two instances compare by their delegates alone.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    private final StripsHomeRegularRowViewModelMeta _meta;

    public StripsHomeRegularRowViewModelBase() {
        // Built in the constructor body because it needs observeAll() from the delegate, which the
        // field initializer has already created by this point. The meta is built with
        // allowNotifyPropertyChanged true and forBuilder false for a live instance.
        androidObservableAdapter =  new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        _meta = new StripsHomeRegularRowViewModelMeta(this, true, false);
    }

    @Nonnull
    public StripsHomeRegularRowViewModel validateNonnull() {
        // Any names added here are joined with ", " into the exception message. As written nothing
        // is added to the list, so the method returns this.
        final List<String> nullNonnullFields = new ArrayList<>();


        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    @Override
    public StripsHomeRegularRowViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hashes the delegate only, which keeps it consistent with equals below, since that also
        // compares delegates.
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
     * Synchronized on this instance, as cancel() is. applyDefaults(), startTransaction() and
     * Builder all open their transactions through this method.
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
     * Final, so subclasses cannot override attach or detach; the runnable setters below are the
     * only hooks exposed here.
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
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses, so a subclass instance equals a base instance whenever
        // their delegates are equal.
        if (!(o instanceof StripsHomeRegularRowViewModelBase)) return false;

        final StripsHomeRegularRowViewModelBase stripsHomeRegularRowViewModel = (StripsHomeRegularRowViewModelBase) o;

        return simpleViewModelDelegate.equals(stripsHomeRegularRowViewModel.simpleViewModelDelegate);
    }

    @Override
    public LinearComponent cellsContainer() {
        return getField(StripsHomeRegularRowViewModelMeta.cellsContainer);
    }

    @Override
    public HorizontalScrollComponent scrollView() {
        return getField(StripsHomeRegularRowViewModelMeta.scrollView);
    }

    /**
     * Unboxes the Boolean returned by getField, so a null value throws NullPointerException.
     * applyDefaults and Builder.build fill this field when it is absent.
     */
    @Override
    public boolean shouldHideMoreButton() {
        return getField(StripsHomeRegularRowViewModelMeta.shouldHideMoreButton);
    }

    @Override
    public Action moreAction() {
        return getField(StripsHomeRegularRowViewModelMeta.moreAction);
    }

    /**
     * getField yields an Integer, and unboxing it to int throws NullPointerException if the result
     * is null. No default is supplied for viewId, so it must be set before this is read.
     */
    @Override
    public int viewId() {
        return getField(StripsHomeRegularRowViewModelMeta.viewId);
    }

    /**
     * Stays a nullable Boolean, so an unset value comes back as null with no unboxing.
     */
    @Override
    @Nullable
    public Boolean isExcludedFromMenu() {
        return getField(StripsHomeRegularRowViewModelMeta.isExcludedFromMenu);
    }

    @Override
    public String title() {
        return getField(StripsHomeRegularRowViewModelMeta.title);
    }

    @Override
    public String templateName() {
        return getField(StripsHomeRegularRowViewModelMeta.templateName);
    }

    public void setCellsContainer(LinearComponent cellsContainer) {
        updateField(StripsHomeRegularRowViewModelMeta.cellsContainer, cellsContainer);
    }

    public void setScrollView(HorizontalScrollComponent scrollView) {
        updateField(StripsHomeRegularRowViewModelMeta.scrollView, scrollView);
    }

    /**
     * The boolean is autoboxed to match the Boolean-typed PropertyField.
     */
    public void setShouldHideMoreButton(boolean shouldHideMoreButton) {
        updateField(StripsHomeRegularRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
    }

    public void setMoreAction(Action moreAction) {
        updateField(StripsHomeRegularRowViewModelMeta.moreAction, moreAction);
    }

    public void setViewId(int viewId) {
        updateField(StripsHomeRegularRowViewModelMeta.viewId, viewId);
    }

    public void setIsExcludedFromMenu(@Nullable Boolean isExcludedFromMenu) {
        updateField(StripsHomeRegularRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
    }

    public void setTitle(String title) {
        updateField(StripsHomeRegularRowViewModelMeta.title, title);
    }

    public void setTemplateName(String templateName) {
        updateField(StripsHomeRegularRowViewModelMeta.templateName, templateName);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills only fields the transaction reports as null, so any value already put, for example by
     * a Builder setter, is kept. The other six fields get no default.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        if (transaction.get(StripsHomeRegularRowViewModelMeta.scrollView) == null) {
            // Empty options map, so the provider builds the scroll component with no settings.
            final Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder().build();
            transaction.put(StripsHomeRegularRowViewModelMeta.scrollView, new HorizontalScrollComponentProvider().provide(HorizontalScrollComponent.class, options));
        }

        if (transaction.get(StripsHomeRegularRowViewModelMeta.shouldHideMoreButton) == null) {
            // Passes value=true to the boolean provider as the default for this flag.
            final Map<String, ?> options = SCRATCHMapBuilder.<String, Object>builder()
                    .and("value", true)
                    .build();
            transaction.put(StripsHomeRegularRowViewModelMeta.shouldHideMoreButton, new SCRATCHDefaultProviderBoolean().provide(boolean.class, options));
        }

    }

    /**
     * Opens its own transaction, fills defaults and applies at once. It returns this so it can be
     * chained, as in new StripsHomeRegularRowViewModelBase().applyDefaults().
     */
    public StripsHomeRegularRowViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();

        applyDefaults(transaction);

        transaction.apply();
        return this;
    }

    /**
     * Nothing is written until the returned builder's apply() runs, and no defaults are added.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates the instance and opens its single transaction as field initializers, so every setter
     * puts into that one transaction and nothing reaches the instance until build(). The
     * constructor is package-private, so callers elsewhere use builder().
     */
    public static class Builder {
        private final StripsHomeRegularRowViewModelBase _instance = new StripsHomeRegularRowViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {

        }

        
        public Builder cellsContainer(LinearComponent value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.cellsContainer, value);
            return this;
        }

        
        public Builder scrollView(HorizontalScrollComponent value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.scrollView, value);
            return this;
        }

        
        public Builder shouldHideMoreButton(boolean value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.shouldHideMoreButton, value);
            return this;
        }

        
        public Builder moreAction(Action value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.moreAction, value);
            return this;
        }

        
        public Builder viewId(int value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.viewId, value);
            return this;
        }

        
        public Builder isExcludedFromMenu(@Nullable Boolean value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.isExcludedFromMenu, value);
            return this;
        }

        
        public Builder title(String value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.title, value);
            return this;
        }

        
        public Builder templateName(String value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.templateName, value);
            return this;
        }

        @Nonnull
        public StripsHomeRegularRowViewModelBase build() {
            // Defaults run after the setters, so only fields left unset receive them. For example,
            // shouldHideMoreButton(false) keeps false, while omitting that call lets the
            // provider's value=true default apply.
            _instance.applyDefaults(_transaction);

            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Offers the same setters as Builder, but over a transaction on an existing instance, and its
     * apply() adds no defaults. The constructor is package-private, so outside this package it
     * comes only from startTransaction().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        
        public TransactionBuilder cellsContainer(LinearComponent value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.cellsContainer, value);
            return this;
        }

        
        public TransactionBuilder scrollView(HorizontalScrollComponent value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.scrollView, value);
            return this;
        }

        
        public TransactionBuilder shouldHideMoreButton(boolean value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.shouldHideMoreButton, value);
            return this;
        }

        
        public TransactionBuilder moreAction(Action value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.moreAction, value);
            return this;
        }

        
        public TransactionBuilder viewId(int value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.viewId, value);
            return this;
        }

        
        public TransactionBuilder isExcludedFromMenu(@Nullable Boolean value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.isExcludedFromMenu, value);
            return this;
        }

        
        public TransactionBuilder title(String value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.title, value);
            return this;
        }

        
        public TransactionBuilder templateName(String value) {
            _transaction.put(StripsHomeRegularRowViewModelMeta.templateName, value);
            return this;
        }

        /**
         * Commits in one step every value put since startTransaction().
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
