/*
 * Holds a message dialog's state by delegating every field read, write, observation, transaction
 * and attach or detach call to one SimpleViewModel. Values are keyed by the PropertyField
 * constants of MessageDialogViewModelMeta. Fields can be set one at a time through the setters, or
 * staged in a FieldsTransaction and applied later. The static Builder stages values for a fresh
 * instance, and startTransaction stages them for an existing one. Both applyDefaults() and
 * Builder.build pass their transaction to the applyDefaults(FieldsTransaction) hook before
 * applying it. Android data-binding callbacks are forwarded to an adapter created over this
 * model's observeAll stream.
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
import javax.annotation.Nullable;

/**
 * Has a getter and a setter for each of the thirteen meta constants, including the page-controller
 * ones, and a builder method for each in both builder classes.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MessageDialogViewModelBase implements MessageDialogViewModel {
    // Single store for all field values and observation. equals and hashCode also defer to it, so
    // two models compare equal exactly when their delegates do.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    // Must stay declared after simpleViewModelDelegate. Field initializers run in textual order,
    // and observeAll reads the delegate, which would still be null if this line came first.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());
    
    // Receives this while the object is still being constructed. The flags ask for nonnull-field
    // validation but not nullable-field validation, and the field list comes from the meta's
    // static propertyFields.
    private final MessageDialogViewModelMeta _meta = new MessageDialogViewModelMeta(this, true, false);


    // Gathers the names of required fields that are null and throws SCRATCHModelNullFieldException
    // listing them, joined by commas. No field adds a name here, so the list stays empty and the
    // method returns this.
    @SuppressWarnings("UnusedReturnValue")
    @Nonnull
    public MessageDialogViewModel validateNonnull() {
        List<String> nullNonNullableFields = new ArrayList<>();
        if (!nullNonNullableFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullableFields, ", "));
        }
        return this;
    }


    @Override
    public MessageDialogViewModelMeta meta() {
        return _meta;
    }

    // Hash comes from the delegate, matching equals below, so equal models share a hash.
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

    // Starts a FieldsTransaction on the delegate. It is synchronized on this model, like cancel,
    // so the two never run at the same time on one instance.
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.updateField(field, newValue);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // Final, so subclasses cannot change attach or detach. Extra behavior goes through the
    // runnables handed to the delegate by setAttachRunnable and setDetachRunnable.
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

    // Uses instanceof, so a subclass instance can equal a base instance when their delegates are
    // equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageDialogViewModelBase)) return false;
        MessageDialogViewModelBase that = (MessageDialogViewModelBase) o;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    
    /**
     * The root component of the page
     */
    @Nullable
    @Override
    public Component getRootComponent() {
        // Each getter reads its value from the delegate, keyed by the matching
        // MessageDialogViewModelMeta constant, rather than from a field of this class.
        return getField(MessageDialogViewModelMeta.rootComponent);
    }

    
    /**
     * The id of the view
     */
    @Nullable
    @Override
    public Integer getViewId() {
        return getField(MessageDialogViewModelMeta.viewId);
    }

    
    /**
     * Action to run when the close button is clicked
     */
    @Nullable
    @Override
    public Action getCloseAction() {
        return getField(MessageDialogViewModelMeta.closeAction);
    }

    
    /**
     * Header color of the message dialog
     */
    @Nullable
    @Override
    public ComponentRGBColor headerColor() {
        // Getter name has no get prefix, and the meta records "headerColor" as its getter name.
        // The same holds for closeButton, title and message, so renaming any of these accessors
        // means changing the matching meta string.
        return getField(MessageDialogViewModelMeta.headerColor);
    }

    
    /**
     * The component of the close button
     */
    @Override
    public ButtonComponent closeButton() {
        return getField(MessageDialogViewModelMeta.closeButton);
    }

    
    /**
     * The dialog title
     */
    @Override
    public String title() {
        return getField(MessageDialogViewModelMeta.title);
    }

    
    /**
     * The dialog message
     */
    @Override
    public String message() {
        return getField(MessageDialogViewModelMeta.message);
    }

    
    /**
     * The color of the status bar
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        // This getter and the five after it are overrides, yet MessageDialogViewModel does not
        // declare them itself, so they come from its supertypes.
        return getField(MessageDialogViewModelMeta.statusBarColor);
    }

    
    /**
     * The style of the status bar
     */
    @Override
    public StatusBarStyle getStatusBarStyle() {
        return getField(MessageDialogViewModelMeta.statusBarStyle);
    }

    
    /**
     * The title displayed in the top bar
     */
    @Override
    public String getTopBarTitle() {
        return getField(MessageDialogViewModelMeta.topBarTitle);
    }

    
    /**
     * The presentation style of the page
     */
    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(MessageDialogViewModelMeta.presentationStyle);
    }

    
    /**
     * Action run on lifecycle event: DidAppear
     */
    @Override
    public Action getDidAppearAction() {
        return getField(MessageDialogViewModelMeta.didAppearAction);
    }

    
    /**
     * Action run on lifecycle event: WillDisappear
     */
    @Override
    public Action getWillDisappearAction() {
        return getField(MessageDialogViewModelMeta.willDisappearAction);
    }


    
    /**
     * The root component of the page
     */
    @SuppressWarnings("ConstantConditions")
    public void setRootComponent(@Nullable Component value) {
        // Each setter writes its field immediately through updateField. To stage several fields
        // and write them with one apply call, use startTransaction instead.
        updateField(MessageDialogViewModelMeta.rootComponent, value);
    }
    
    /**
     * The id of the view
     */
    @SuppressWarnings("ConstantConditions")
    public void setViewId(@Nullable Integer value) {
        updateField(MessageDialogViewModelMeta.viewId, value);
    }
    
    /**
     * Action to run when the close button is clicked
     */
    @SuppressWarnings("ConstantConditions")
    public void setCloseAction(@Nullable Action value) {
        updateField(MessageDialogViewModelMeta.closeAction, value);
    }
    
    /**
     * Header color of the message dialog
     */
    @SuppressWarnings("ConstantConditions")
    public void setHeaderColor(@Nullable ComponentRGBColor value) {
        updateField(MessageDialogViewModelMeta.headerColor, value);
    }
    
    /**
     * The component of the close button
     */
    @SuppressWarnings("ConstantConditions")
    public void setCloseButton(ButtonComponent value) {
        updateField(MessageDialogViewModelMeta.closeButton, value);
    }
    
    /**
     * The dialog title
     */
    @SuppressWarnings("ConstantConditions")
    public void setTitle(String value) {
        updateField(MessageDialogViewModelMeta.title, value);
    }
    
    /**
     * The dialog message
     */
    @SuppressWarnings("ConstantConditions")
    public void setMessage(String value) {
        updateField(MessageDialogViewModelMeta.message, value);
    }
    
    /**
     * The color of the status bar
     */
    @SuppressWarnings("ConstantConditions")
    public void setStatusBarColor(ComponentRGBColor value) {
        updateField(MessageDialogViewModelMeta.statusBarColor, value);
    }
    
    /**
     * The style of the status bar
     */
    @SuppressWarnings("ConstantConditions")
    public void setStatusBarStyle(StatusBarStyle value) {
        updateField(MessageDialogViewModelMeta.statusBarStyle, value);
    }
    
    /**
     * The title displayed in the top bar
     */
    @SuppressWarnings("ConstantConditions")
    public void setTopBarTitle(String value) {
        updateField(MessageDialogViewModelMeta.topBarTitle, value);
    }
    
    /**
     * The presentation style of the page
     */
    @SuppressWarnings("ConstantConditions")
    public void setPresentationStyle(PagePresentationStyle value) {
        updateField(MessageDialogViewModelMeta.presentationStyle, value);
    }
    
    /**
     * Action run on lifecycle event: DidAppear
     */
    @SuppressWarnings("ConstantConditions")
    public void setDidAppearAction(Action value) {
        updateField(MessageDialogViewModelMeta.didAppearAction, value);
    }
    
    /**
     * Action run on lifecycle event: WillDisappear
     */
    @SuppressWarnings("ConstantConditions")
    public void setWillDisappearAction(Action value) {
        updateField(MessageDialogViewModelMeta.willDisappearAction, value);
    }


    // Data-binding listeners are kept by androidObservableAdapter, which was created with this
    // model's observeAll stream.
    @Override
    public void addOnPropertyChangedCallback(@Nullable Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.addOnPropertyChangedCallback(listener);
    }

    @Override
    public void removeOnPropertyChangedCallback(@Nullable Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.removeOnPropertyChangedCallback(listener);
    }


    // Opens a transaction, lets the applyDefaults(FieldsTransaction) hook put values into it, then
    // applies it. Returns this so the call can be chained after construction.
    public MessageDialogViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    // Wraps a new transaction in a TransactionBuilder. Unlike applyDefaults() and build, no
    // defaults hook runs on this path.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // The way to get a Builder from outside the package, since the Builder constructor is
    // package-private.
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Creates its model and opens the transaction as field initializers. Each builder method
    // therefore only puts a value into _transaction, and build is where that transaction is
    // applied.
    public static class Builder {
        private final MessageDialogViewModelBase _instance = new MessageDialogViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }


        
        /**
         * The root component of the page
         */
        @SuppressWarnings("ConstantConditions")
        public Builder rootComponent(@Nullable Component value) {
            // Each builder method puts one value into the shared transaction and returns this, so
            // calls can be chained.
            _transaction.put(MessageDialogViewModelMeta.rootComponent, value);
            return this;
        }

        
        /**
         * The id of the view
         */
        @SuppressWarnings("ConstantConditions")
        public Builder viewId(@Nullable Integer value) {
            _transaction.put(MessageDialogViewModelMeta.viewId, value);
            return this;
        }

        
        /**
         * Action to run when the close button is clicked
         */
        @SuppressWarnings("ConstantConditions")
        public Builder closeAction(@Nullable Action value) {
            _transaction.put(MessageDialogViewModelMeta.closeAction, value);
            return this;
        }

        
        /**
         * Header color of the message dialog
         */
        @SuppressWarnings("ConstantConditions")
        public Builder headerColor(@Nullable ComponentRGBColor value) {
            _transaction.put(MessageDialogViewModelMeta.headerColor, value);
            return this;
        }

        
        /**
         * The component of the close button
         */
        @SuppressWarnings("ConstantConditions")
        public Builder closeButton(ButtonComponent value) {
            _transaction.put(MessageDialogViewModelMeta.closeButton, value);
            return this;
        }

        
        /**
         * The dialog title
         */
        @SuppressWarnings("ConstantConditions")
        public Builder title(String value) {
            _transaction.put(MessageDialogViewModelMeta.title, value);
            return this;
        }

        
        /**
         * The dialog message
         */
        @SuppressWarnings("ConstantConditions")
        public Builder message(String value) {
            _transaction.put(MessageDialogViewModelMeta.message, value);
            return this;
        }

        
        /**
         * The color of the status bar
         */
        @SuppressWarnings("ConstantConditions")
        public Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(MessageDialogViewModelMeta.statusBarColor, value);
            return this;
        }

        
        /**
         * The style of the status bar
         */
        @SuppressWarnings("ConstantConditions")
        public Builder statusBarStyle(StatusBarStyle value) {
            _transaction.put(MessageDialogViewModelMeta.statusBarStyle, value);
            return this;
        }

        
        /**
         * The title displayed in the top bar
         */
        @SuppressWarnings("ConstantConditions")
        public Builder topBarTitle(String value) {
            _transaction.put(MessageDialogViewModelMeta.topBarTitle, value);
            return this;
        }

        
        /**
         * The presentation style of the page
         */
        @SuppressWarnings("ConstantConditions")
        public Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(MessageDialogViewModelMeta.presentationStyle, value);
            return this;
        }

        
        /**
         * Action run on lifecycle event: DidAppear
         */
        @SuppressWarnings("ConstantConditions")
        public Builder didAppearAction(Action value) {
            _transaction.put(MessageDialogViewModelMeta.didAppearAction, value);
            return this;
        }

        
        /**
         * Action run on lifecycle event: WillDisappear
         */
        @SuppressWarnings("ConstantConditions")
        public Builder willDisappearAction(Action value) {
            _transaction.put(MessageDialogViewModelMeta.willDisappearAction, value);
            return this;
        }


        /**
         * Calls the defaults hook with the same transaction after all caller values were put, then
         * applies it and returns the instance. The builder keeps references to both, so later
         * calls on it reach the same transaction and model.
         */
        @Nonnull
        public MessageDialogViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Stages changes for an existing model. Its constructor is package-private, so outside code
    // obtains one only from startTransaction.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        
        /**
         * The root component of the page
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder rootComponent(@Nullable Component value) {
            _transaction.put(MessageDialogViewModelMeta.rootComponent, value);
            return this;
        }

        
        /**
         * The id of the view
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(MessageDialogViewModelMeta.viewId, value);
            return this;
        }

        
        /**
         * Action to run when the close button is clicked
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder closeAction(@Nullable Action value) {
            _transaction.put(MessageDialogViewModelMeta.closeAction, value);
            return this;
        }

        
        /**
         * Header color of the message dialog
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder headerColor(@Nullable ComponentRGBColor value) {
            _transaction.put(MessageDialogViewModelMeta.headerColor, value);
            return this;
        }

        
        /**
         * The component of the close button
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder closeButton(ButtonComponent value) {
            _transaction.put(MessageDialogViewModelMeta.closeButton, value);
            return this;
        }

        
        /**
         * The dialog title
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder title(String value) {
            _transaction.put(MessageDialogViewModelMeta.title, value);
            return this;
        }

        
        /**
         * The dialog message
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder message(String value) {
            _transaction.put(MessageDialogViewModelMeta.message, value);
            return this;
        }

        
        /**
         * The color of the status bar
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(MessageDialogViewModelMeta.statusBarColor, value);
            return this;
        }

        
        /**
         * The style of the status bar
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder statusBarStyle(StatusBarStyle value) {
            _transaction.put(MessageDialogViewModelMeta.statusBarStyle, value);
            return this;
        }

        
        /**
         * The title displayed in the top bar
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder topBarTitle(String value) {
            _transaction.put(MessageDialogViewModelMeta.topBarTitle, value);
            return this;
        }

        
        /**
         * The presentation style of the page
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(MessageDialogViewModelMeta.presentationStyle, value);
            return this;
        }

        
        /**
         * Action run on lifecycle event: DidAppear
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder didAppearAction(Action value) {
            _transaction.put(MessageDialogViewModelMeta.didAppearAction, value);
            return this;
        }

        
        /**
         * Action run on lifecycle event: WillDisappear
         */
        @SuppressWarnings("ConstantConditions")
        public TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(MessageDialogViewModelMeta.willDisappearAction, value);
            return this;
        }


        /**
         * The methods above only call put. This is the only place the wrapped transaction's apply
         * is called.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    // Hook that receives the open transaction from both applyDefaults() and Builder.build before
    // it is applied. It is empty here, so neither path puts any default; a subclass may override
    // it to put values.
    public void applyDefaults(FieldsTransaction _transaction) {

    }
}
