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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Implementation class of PageControllerViewModel.
 */
public class PageControllerViewModelImpl implements PageControllerViewModel {
    /**
     * Delegate for most of the methods that we don't override.
     */
    private final SimpleViewModel simpleViewModelDelegate;

    /**
     * SCRATCHAndroidGenericObservableAdapter to fully support Android Databinding
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

    /**
     * The order matters: the delegate must exist before observeAll() is called, because
     * observeAll() forwards to it.
     */
    public PageControllerViewModelImpl() {
        this.simpleViewModelDelegate = new SimpleViewModel();
        // The adapter is built on the observeAll() stream, so Android data binding hears about a
        // change to any field of this model.
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // _meta is set last and gets this model with null-consistency checking on and the
        // view-model check off.
        this._meta = new PageControllerViewModelMeta(this, true, false);
    }

    /**
     * Puts default values into the given transaction; there are none here.
     */
    public void applyDefaults(final FieldsTransaction transaction) {
    }

    /**
     * @return Returns self if all non-null fields are not null, throw exception otherwise.
     */
    @Nonnull
    public PageControllerViewModel validateNonnull() {
        // No field of this model is checked for null, so the list stays empty, the throw is never
        // reached and this is always returned.
        List<Object> nullFields = new ArrayList<Object>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Model meta information.
     */
    private final PageControllerViewModelMeta _meta;

    @Override
    public PageControllerViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hash and equality both come only from the delegate, so they stay consistent with each other;
     * state outside the delegate affects neither.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fieldsToObserve) {
        return simpleViewModelDelegate.observe(fieldsToObserve);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * This is synchronized on this model, as cancel() is; the other forwarding methods take no
     * lock here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(final FieldInterface<T> fieldToCancel, final T replacement) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldToCancel, replacement);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * These are final, so subclasses cannot change attach or detach; setAttachRunnable and
     * setDetachRunnable are the hooks offered instead.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(final Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(final Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // Only another PageControllerViewModelImpl or a subclass can be equal, and then only when
        // the two delegates are equal.
        if (!(other instanceof PageControllerViewModelImpl)) {
            return false;
        }
        final PageControllerViewModelImpl that = (PageControllerViewModelImpl) other;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }


    /**
     * @return The {@link ComponentRGBColor} if any, null otherwise.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        // Each getter reads the delegate under the same PageControllerViewModelMeta key that the
        // setter and both builders write.
        return this.<ComponentRGBColor>getField(PageControllerViewModelMeta.statusBarColor);
    }

    /**
     * @return The {@link StatusBarStyle} if any, null otherwise.
     */
    @Override
    public StatusBarStyle getStatusBarStyle() {
        return this.<StatusBarStyle>getField(PageControllerViewModelMeta.statusBarStyle);
    }

    /**
     * @return The String if any, null otherwise.
     */
    @Override
    public String getTopBarTitle() {
        return this.<String>getField(PageControllerViewModelMeta.topBarTitle);
    }

    /**
     * @return The {@link PagePresentationStyle} if any, null otherwise.
     */
    @Override
    public PagePresentationStyle getPresentationStyle() {
        return this.<PagePresentationStyle>getField(PageControllerViewModelMeta.presentationStyle);
    }

    /**
     * @return The {@link Action} if any, null otherwise.
     */
    @Override
    public Action getDidAppearAction() {
        return this.<Action>getField(PageControllerViewModelMeta.didAppearAction);
    }

    /**
     * @return The {@link Action} if any, null otherwise.
     */
    @Override
    public Action getWillDisappearAction() {
        return this.<Action>getField(PageControllerViewModelMeta.willDisappearAction);
    }

    /**
     * Updates PageControllerViewModel field value of type {@link ComponentRGBColor}.
     *
     * @param value Value to set.
     */
    public void setStatusBarColor(ComponentRGBColor value) {
        // Each setter calls updateField for a single field; to change several fields together use
        // startTransaction() and then apply().
        updateField(PageControllerViewModelMeta.statusBarColor, value);
    }

    /**
     * Updates PageControllerViewModel field value of type {@link StatusBarStyle}.
     *
     * @param value Value to set.
     */
    public void setStatusBarStyle(StatusBarStyle value) {
        updateField(PageControllerViewModelMeta.statusBarStyle, value);
    }

    /**
     * Updates PageControllerViewModel field value of type {@link String}.
     *
     * @param value Value to set.
     */
    public void setTopBarTitle(String value) {
        updateField(PageControllerViewModelMeta.topBarTitle, value);
    }

    /**
     * Updates PageControllerViewModel field value of type {@link PagePresentationStyle}.
     *
     * @param value Value to set.
     */
    public void setPresentationStyle(PagePresentationStyle value) {
        updateField(PageControllerViewModelMeta.presentationStyle, value);
    }

    /**
     * Updates PageControllerViewModel field value of type {@link Action}.
     *
     * @param value Value to set.
     */
    public void setDidAppearAction(Action value) {
        updateField(PageControllerViewModelMeta.didAppearAction, value);
    }

    /**
     * Updates PageControllerViewModel field value of type {@link Action}.
     *
     * @param value Value to set.
     */
    public void setWillDisappearAction(Action value) {
        updateField(PageControllerViewModelMeta.willDisappearAction, value);
    }

    /**
     * Add observer to observe fields of PageControllerViewModel, to be used with Android databinding.
     * Called by the Android databinding framework.
     *
     * @param callback Callback to add observer.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // The adapter holds the callbacks, and because it was built on observeAll(), a change to
        // any field reaches them.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Remove observer that was observing fields of PageControllerViewModel, to be used with Android databinding.
     * Called by the Android databinding framework.
     *
     * @param callback Callback to remove observer.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Start a new transation to apply many values at using a single transaction
     * with a fluent and readable syntax.
     * After applying requested values, you will need to call apply() to apply the
     * transaction.
     *
     * @return Fluent builder for easy transactios.
     */
    public TransactionBuilder startTransaction() {
        // Each call opens a new transaction through updateFields(); nothing reaches the model
        // until apply() is called on the returned builder.
        return new TransactionBuilder(updateFields());
    }

    /**
     * For convenience, directly apply default values and return self.
     *
     * @return self.
     */
    public PageControllerViewModelImpl applyDefaults() {
        // applyDefaults(transaction) puts nothing, so the applied transaction is empty and the
        // fields keep their values.
        final FieldsTransaction transaction = this.updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Builds a {@link PageControllerViewModelImpl} by setting values using a
     * {@link FieldsTransaction} for efficiency with a fluent and readable syntax.
     * Simply call all setters you want to apply to successfully build the model.
     *
     * @return Fluent builder for easy instantiation.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder owns a fresh model and one transaction opened on it at construction; setters
     * only put into that transaction, and the model sees nothing until build().
     */
    public static class Builder {
        private final PageControllerViewModelImpl _instance;

        private final FieldsTransaction _transaction;

        /**
         * This constructor is package-private; callers start from builder().
         */
        Builder() {
            _instance = new PageControllerViewModelImpl();
            _transaction = _instance.updateFields();
        }

        /**
         * Returns this transaction builder after applying {@link ComponentRGBColor} for {@link PropertyField} PageControllerViewModelMeta.statusBarColor.
         *
         * @return this transaction builder.
         */
        public Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(PageControllerViewModelMeta.statusBarColor, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link StatusBarStyle} for {@link PropertyField} PageControllerViewModelMeta.statusBarStyle.
         *
         * @return this transaction builder.
         */
        public Builder statusBarStyle(StatusBarStyle value) {
            _transaction.put(PageControllerViewModelMeta.statusBarStyle, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link String} for {@link PropertyField} PageControllerViewModelMeta.topBarTitle.
         *
         * @return this transaction builder.
         */
        public Builder topBarTitle(String value) {
            _transaction.put(PageControllerViewModelMeta.topBarTitle, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link PagePresentationStyle} for {@link PropertyField} PageControllerViewModelMeta.presentationStyle.
         *
         * @return this transaction builder.
         */
        public Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(PageControllerViewModelMeta.presentationStyle, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link Action} for {@link PropertyField} PageControllerViewModelMeta.didAppearAction.
         *
         * @return this transaction builder.
         */
        public Builder didAppearAction(Action value) {
            _transaction.put(PageControllerViewModelMeta.didAppearAction, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link Action} for {@link PropertyField} PageControllerViewModelMeta.willDisappearAction.
         *
         * @return this transaction builder.
         */
        public Builder willDisappearAction(Action value) {
            _transaction.put(PageControllerViewModelMeta.willDisappearAction, value);
            return this;
        }

        /**
         * @return The builded {@link PageControllerViewModelImpl}. Note that default values
         * are first applied.
         */
        @Nonnull
        public PageControllerViewModelImpl build() {
            // Defaults go into the same transaction after the caller's values, and everything is
            // applied at once; here no defaults are added.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            // Every build() call returns the same instance held by this builder.
            return _instance;
        }
    }

    /**
     * Unlike Builder, this writes to a transaction on an existing model, which startTransaction()
     * supplies.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * The transaction is taken as given and is not applied until apply().
         */
        TransactionBuilder(final FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * Returns this transaction builder after applying {@link ComponentRGBColor} for {@link PropertyField} PageControllerViewModelMeta.statusBarColor.
         *
         * @return this transaction builder.
         */
        public TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(PageControllerViewModelMeta.statusBarColor, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link StatusBarStyle} for {@link PropertyField} PageControllerViewModelMeta.statusBarStyle.
         *
         * @return this transaction builder.
         */
        public TransactionBuilder statusBarStyle(StatusBarStyle value) {
            _transaction.put(PageControllerViewModelMeta.statusBarStyle, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link String} for {@link PropertyField} PageControllerViewModelMeta.topBarTitle.
         *
         * @return this transaction builder.
         */
        public TransactionBuilder topBarTitle(String value) {
            _transaction.put(PageControllerViewModelMeta.topBarTitle, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link PagePresentationStyle} for {@link PropertyField} PageControllerViewModelMeta.presentationStyle.
         *
         * @return this transaction builder.
         */
        public TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(PageControllerViewModelMeta.presentationStyle, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link Action} for {@link PropertyField} PageControllerViewModelMeta.didAppearAction.
         *
         * @return this transaction builder.
         */
        public TransactionBuilder didAppearAction(Action value) {
            _transaction.put(PageControllerViewModelMeta.didAppearAction, value);
            return this;
        }

        /**
         * Returns this transaction builder after applying {@link Action} for {@link PropertyField} PageControllerViewModelMeta.willDisappearAction.
         *
         * @return this transaction builder.
         */
        public TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(PageControllerViewModelMeta.willDisappearAction, value);
            return this;
        }

        /**
         * Applied transaction to model.
         */
        public void apply() {
            // Nothing put through this builder reaches the model before this call.
            _transaction.apply();
        }
    }
}
