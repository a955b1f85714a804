/*
 * Implements the resume popup as an observable view model whose properties all live in a
 * SimpleViewModel delegate. Getters read and setters write through the field constants of
 * ResumeEditionNavigationPopupMeta. Observation, attach, detach, cancel, equality and hashing are
 * forwarded to the same delegate. Field changes reach Android data binding through an adapter
 * built on observeAll. Several fields can be written together through one transaction, either from
 * startTransaction's builder or from applyDefaults, which runs an overridable hook and then
 * applies the batch.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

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
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public abstract class ResumeEditionNavigationPopupBase implements ResumeEditionNavigationPopup {
    /**
     * Single store for field values and subscriptions. It must be declared first, because field
     * initializers run in textual order and the next one calls observeAll, which reads this
     * delegate during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Built from observeAll(), so it is fed by every field of this model; the property-changed
     * callbacks registered below are handed to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Created while this is still under construction; the getters and setters use its field
     * constants to address values in the delegate.
     */
    private final ResumeEditionNavigationPopupMeta _meta = new ResumeEditionNavigationPopupMeta(this, true, false);

    @Nonnull
    public ResumeEditionNavigationPopup validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();


        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    @Override
    public ResumeEditionNavigationPopupMeta meta() {
        return _meta;
    }

    /**
     * hashCode and equals both go to the delegate, so two popups with equal delegates also hash
     * alike.
     */
    @Override
    public int hashCode() {
        return this.simpleViewModelDelegate.hashCode();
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
     * Starts a batch of field writes that the caller finishes with apply. It is synchronized on
     * this, like cancel, so the two cannot interleave.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(final FieldInterface<T> field, final T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T value) {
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
     * Final, so subclasses cannot override attach or detach; the runnables passed to the delegate
     * below are the only shown way to add behaviour to them.
     */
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
    public boolean equals(Object other) {
        if (this == other) return true;
        // Only another ResumeEditionNavigationPopupBase can be equal. The result then rests
        // entirely on the delegates' equality, so two different subclasses holding equal delegates
        // compare equal.
        if (!(other instanceof ResumeEditionNavigationPopupBase)) return false;

        ResumeEditionNavigationPopupBase otherPopup = (ResumeEditionNavigationPopupBase) other;

        return simpleViewModelDelegate.equals(otherPopup.simpleViewModelDelegate);
    }

    @Override
    public Integer getViewId() {
        // Each getter reads the delegate by the meta's field constant, so it sees values written
        // both by setters and by applied transactions.
        return getField(_meta.viewId);
    }

    @Override
    public Component getRootComponent() {
        return getField(_meta.rootComponent);
    }

    @Override
    public Action getRestartAction() {
        return getField(_meta.restartAction);
    }

    @Override
    public Action getResumeAction() {
        return getField(_meta.resumeAction);
    }

    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(_meta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(_meta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(_meta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(_meta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(_meta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(_meta.willDisappearAction);
    }

    /*
     * Setter
     */
    public void setViewId(Integer viewId) {
        // Each setter writes one field at once through updateField; to change several fields
        // together, use startTransaction instead.
        updateField(_meta.viewId, viewId);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(_meta.rootComponent, rootComponent);
    }

    public void setRestartAction(Action restartAction) {
        updateField(_meta.restartAction, restartAction);
    }

    public void setResumeAction(Action resumeAction) {
        updateField(_meta.resumeAction, resumeAction);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(_meta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(_meta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(_meta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(_meta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(_meta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(_meta.willDisappearAction, willDisappearAction);
    }

    /*
     * Observer
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are held by the adapter, which is fed by the observeAll subscription made at
        // construction.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the hook fill in defaults, then applies them as one batch and
     * returns this for chaining. With the empty default hook, the transaction it applies is empty.
     */
    public ResumeEditionNavigationPopupBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();

        return this;
    }

    /**
     * Each call opens a new transaction, which the returned builder fills and commits with its
     * apply.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }


    /**
     * Fluent wrapper over one FieldsTransaction: each method puts one value, keyed by the meta's
     * static field, and returns the same builder so calls can be chained.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside this package gets a builder only from startTransaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }


        public TransactionBuilder viewId(Integer viewId) {
            // Puts use the meta's static constants, the same objects the popup's getters reach
            // through _meta.
            _transaction.put(ResumeEditionNavigationPopupMeta.viewId, viewId);
            return this;
        }


        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(ResumeEditionNavigationPopupMeta.rootComponent, rootComponent);
            return this;
        }


        public TransactionBuilder restartAction(Action restartAction) {
            _transaction.put(ResumeEditionNavigationPopupMeta.restartAction, restartAction);
            return this;
        }


        public TransactionBuilder resumeAction(Action resumeAction) {
            _transaction.put(ResumeEditionNavigationPopupMeta.resumeAction, resumeAction);
            return this;
        }


        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(ResumeEditionNavigationPopupMeta.statusBarColor, statusBarColor);
            return this;
        }


        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(ResumeEditionNavigationPopupMeta.statusBarStyle, statusBarStyle);
            return this;
        }


        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(ResumeEditionNavigationPopupMeta.topBarTitle, topBarTitle);
            return this;
        }


        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(ResumeEditionNavigationPopupMeta.presentationStyle, presentationStyle);
            return this;
        }


        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(ResumeEditionNavigationPopupMeta.didAppearAction, didAppearAction);
            return this;
        }


        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(ResumeEditionNavigationPopupMeta.willDisappearAction, willDisappearAction);
            return this;
        }


        /**
         * Commits the queued puts through the wrapped transaction's apply.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Override this method to change the default fields values.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }



}
