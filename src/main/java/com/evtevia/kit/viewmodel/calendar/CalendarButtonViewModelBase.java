package com.evtevia.kit.viewmodel.calendar;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps every field in a SimpleViewModel delegate and forwards observation, transactions and
 * lifecycle to it. The typed getters and setters only map names to CalendarButtonViewModelMeta
 * fields.
 */
public class CalendarButtonViewModelBase implements CalendarButtonViewModel
{

    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Must stay declared after simpleViewModelDelegate. Field initializers run in order, and
     * observeAll reads the delegate, which would still be null if this line came first.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());

    /**
     * Package-private; other code creates instances through builder().
     */
    CalendarButtonViewModelBase()
    {
    }

    @Nonnull
    public CalendarButtonViewModel validateNonnull()
    {
        List<String> nullFieldNames = new ArrayList<String>();
        if(this.hasEvent() == null)
        {
            nullFieldNames.add("hasEvent");
        }
        if(this.isCurrentMonth() == null)
        {
            nullFieldNames.add("isCurrentMonth");
        }
        if(this.isSelected() == null)
        {
            nullFieldNames.add("isSelected");
        }
        if(this.isEnabled() == null)
        {
            nullFieldNames.add("isEnabled");
        }
        if(this.isHidden() == null)
        {
            nullFieldNames.add("isHidden");
        }
        if(!nullFieldNames.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

    /**
     * Equality and hash both come from the delegate, so two instances with equal delegates hash
     * alike.
     */
    public int hashCode()
    {
        return this.simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> _fieldInterface)
    {
        return this.simpleViewModelDelegate.observeOne(_fieldInterface);
    }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> _fields)
    {
        return this.simpleViewModelDelegate.observe(_fields);
    }

    public SCRATCHObservable<Fields> observeAll()
    {
        return this.simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as is cancel.
     */
    public synchronized FieldsTransaction updateFields()
    {
        return this.simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> _fieldInterface, T _obj)
    {
        this.simpleViewModelDelegate.cancelAndReplaceField(_fieldInterface, _obj);
    }

    public <T> void updateField(FieldInterface<T> _fieldInterface, T _obj)
    {
        this.simpleViewModelDelegate.updateField(_fieldInterface, _obj);
    }

    public <T> T getField(FieldInterface<T> _fieldInterface)
    {
        return this.simpleViewModelDelegate.getField(_fieldInterface);
    }

    public synchronized void cancel()
    {
        this.simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot change how attach and detach reach the delegate.
     */
    public final void attach()
    {
        this.simpleViewModelDelegate.attach();
    }

    public final void detach()
    {
        this.simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable _attachRunnable)
    {
        this.simpleViewModelDelegate.setAttachRunnable(_attachRunnable);
    }

    public void setDetachRunnable(Runnable _detachRunnable)
    {
        this.simpleViewModelDelegate.setDetachRunnable(_detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager()
    {
        return this.simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Accepts any CalendarButtonViewModelBase, including subclasses, and compares only the
     * delegates.
     */
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(!(o instanceof CalendarButtonViewModelBase))
        {
            return false;
        }
        CalendarButtonViewModelBase rhs = (CalendarButtonViewModelBase)o;
        return this.simpleViewModelDelegate.equals(rhs.simpleViewModelDelegate);
    }

    @Nonnull
    public Boolean hasEvent()
    {
        return this.getField(CalendarButtonViewModelMeta.hasEvent);
    }

    @Nonnull
    public Boolean isCurrentMonth()
    {
        return this.getField(CalendarButtonViewModelMeta.isCurrentMonth);
    }

    @Nullable
    public String getTitle()
    {
        return this.getField(CalendarButtonViewModelMeta.title);
    }

    @Nullable
    public ImageResource getImageResource()
    {
        return this.getField(CalendarButtonViewModelMeta.imageResource);
    }

    @Nullable
    public ImageResource getBackgroundImageResource()
    {
        return this.getField(CalendarButtonViewModelMeta.backgroundImageResource);
    }

    @Nonnull
    public Boolean isSelected()
    {
        return this.getField(CalendarButtonViewModelMeta.isSelected);
    }

    @Nullable
    public Action getTap()
    {
        return this.getField(CalendarButtonViewModelMeta.tap);
    }

    @Nonnull
    public Boolean isEnabled()
    {
        return this.getField(CalendarButtonViewModelMeta.isEnabled);
    }

    @Nonnull
    public Boolean isHidden()
    {
        return this.getField(CalendarButtonViewModelMeta.isHidden);
    }

    /**
     * Each setter updates one field on its own. Use startTransaction to change several fields
     * together.
     */
    public void setHasEvent(@Nonnull Boolean hasEvent)
    {
        this.updateField(CalendarButtonViewModelMeta.hasEvent, hasEvent);
    }

    public void setIsCurrentMonth(@Nonnull Boolean isCurrentMonth)
    {
        this.updateField(CalendarButtonViewModelMeta.isCurrentMonth, isCurrentMonth);
    }

    public void setTitle(@Nullable String title)
    {
        this.updateField(CalendarButtonViewModelMeta.title, title);
    }

    public void setImageResource(@Nullable ImageResource imageResource)
    {
        this.updateField(CalendarButtonViewModelMeta.imageResource, imageResource);
    }

    public void setBackgroundImageResource(@Nullable ImageResource backgroundImageResource)
    {
        this.updateField(CalendarButtonViewModelMeta.backgroundImageResource, backgroundImageResource);
    }

    public void setIsSelected(@Nonnull Boolean isSelected)
    {
        this.updateField(CalendarButtonViewModelMeta.isSelected, isSelected);
    }

    public void setTap(@Nullable Action tap)
    {
        this.updateField(CalendarButtonViewModelMeta.tap, tap);
    }

    public void setIsEnabled(@Nonnull Boolean isEnabled)
    {
        this.updateField(CalendarButtonViewModelMeta.isEnabled, isEnabled);
    }

    public void setIsHidden(@Nonnull Boolean isHidden)
    {
        this.updateField(CalendarButtonViewModelMeta.isHidden, isHidden);
    }

    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback)
    {
        this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback)
    {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills only fields the transaction reports as null, so values already put there win. The
     * defaults are isSelected false, isEnabled true and isHidden false. hasEvent and
     * isCurrentMonth get none and must be supplied.
     */
    public void applyDefaults(FieldsTransaction _transaction)
    {
        // Each default comes from SCRATCHDefaultProviderBoolean, given the literal in the context
        // map under the key value.
        if(_transaction.get(CalendarButtonViewModelMeta.isSelected) == null)
        {
            Map providerContext = SCRATCHMapBuilder.builder().and("value", false).build();
            _transaction.put(CalendarButtonViewModelMeta.isSelected, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, providerContext));
        }
        if(_transaction.get(CalendarButtonViewModelMeta.isEnabled) == null)
        {
            Map providerContext = SCRATCHMapBuilder.builder().and("value", true).build();
            _transaction.put(CalendarButtonViewModelMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, providerContext));
        }
        if(_transaction.get(CalendarButtonViewModelMeta.isHidden) == null)
        {
            Map providerContext = SCRATCHMapBuilder.builder().and("value", false).build();
            _transaction.put(CalendarButtonViewModelMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, providerContext));
        }
    }

    /**
     * Opens its own transaction, applies the defaults and commits them at once. Returns this for
     * chaining.
     */
    public CalendarButtonViewModelBase applyDefaults()
    {
        FieldsTransaction transaction = this.updateFields();
        this.applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Creates an aggregator for atomic updates.
     * The returned aggregator buffers the updates until <code>apply()</code> is called.
     * @return A new builder for updating the model atomically.
     */
    public TransactionBuilder startTransaction()
    {
        // Each call opens a new transaction; nothing reaches the model until
        // TransactionBuilder.apply.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static CalendarButtonViewModelBase.Builder builder()
    {
        return new CalendarButtonViewModelBase.Builder();
    }

    /**
     * Class to help create <code>CalendarButtonViewModel</code>
     */
    @SCRATCHBuilderCheck(value = {"hasEvent", "isCurrentMonth"})
    public static class Builder
    {
        // Marked to require hasEvent and isCurrentMonth, the two fields without defaults. If they
        // are left out, validateNonnull reports them.
        private final CalendarButtonViewModelBase _instance = new CalendarButtonViewModelBase();
        // Relies on _instance being initialized first. Every builder setter puts into this one
        // transaction.
        private final FieldsTransaction _transaction = _instance.updateFields();

        // Package-private; use CalendarButtonViewModelBase.builder().
        Builder()
        {
        }

        public CalendarButtonViewModelBase.Builder hasEvent(@Nonnull Boolean value)
        {
            _transaction.put(CalendarButtonViewModelMeta.hasEvent, value);
            return this;
        }

        public CalendarButtonViewModelBase.Builder isCurrentMonth(@Nonnull Boolean value)
        {
            _transaction.put(CalendarButtonViewModelMeta.isCurrentMonth, value);
            return this;
        }

        /**
         * Sets the title of the button
         * @param title The title of the button
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder title(@Nullable String title)
        {
            _transaction.put(CalendarButtonViewModelMeta.title, title);
            return this;
        }

        /**
         * Sets the imageResource of the button
         * @param imageResource The imageResource of the button
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder imageResource(@Nullable ImageResource imageResource)
        {
            _transaction.put(CalendarButtonViewModelMeta.imageResource, imageResource);
            return this;
        }

        /**
         * Sets the backgroundImageResource of the button
         * @param backgroundImageResource The backgroundImageResource of the button
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder backgroundImageResource(@Nullable ImageResource backgroundImageResource)
        {
            _transaction.put(CalendarButtonViewModelMeta.backgroundImageResource, backgroundImageResource);
            return this;
        }

        /**
         * Indicates whether the button is selected for styling purposes
         * @param isSelected Indicates if the button is selected for styling purposes
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder isSelected(@Nonnull Boolean isSelected)
        {
            _transaction.put(CalendarButtonViewModelMeta.isSelected, isSelected);
            return this;
        }

        /**
         * Sets the action to be executed when the button is tapped
         * @param tap The action to be executed when the button is tapped
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder tap(@Nullable Action tap)
        {
            _transaction.put(CalendarButtonViewModelMeta.tap, tap);
            return this;
        }

        /**
         * Indicates whether the button can be tapped
         * @param isEnabled Indicates whether the button can be tapped
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder isEnabled(@Nonnull Boolean isEnabled)
        {
            _transaction.put(CalendarButtonViewModelMeta.isEnabled, isEnabled);
            return this;
        }

        /**
         * Indicates whether the button is hidden
         * @param isHidden Indicates whether the button is hidden
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.Builder isHidden(@Nonnull Boolean isHidden)
        {
            _transaction.put(CalendarButtonViewModelMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Creates the <code>CalendarButtonViewModel</code> configured with the builder.
         */
        @Nonnull
        public CalendarButtonViewModelBase build()
        {
            // Defaults are put in before apply, so the set values and the defaults reach the
            // instance in one commit. Each call returns the same instance.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Class to help update <code>CalendarButtonViewModelBase</code> atomically.
     * Use <code>CalendarButtonViewModelBase.startTransaction()</code> to create a builder for the model to update.
     */
    public static class TransactionBuilder
    {
        /**
         * Wraps a transaction from updateFields. Every setter only puts into it until apply.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private; obtained from startTransaction().
         */
        TransactionBuilder(FieldsTransaction _transaction)
        {
            this._transaction = _transaction;
        }

        public CalendarButtonViewModelBase.TransactionBuilder hasEvent(@Nonnull Boolean value)
        {
            _transaction.put(CalendarButtonViewModelMeta.hasEvent, value);
            return this;
        }

        public CalendarButtonViewModelBase.TransactionBuilder isCurrentMonth(@Nonnull Boolean value)
        {
            _transaction.put(CalendarButtonViewModelMeta.isCurrentMonth, value);
            return this;
        }

        /**
         * Sets the title of the button
         * @param title The title of the button
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder title(@Nullable String title)
        {
            _transaction.put(CalendarButtonViewModelMeta.title, title);
            return this;
        }

        /**
         * Sets the imageResource of the button
         * @param imageResource The imageResource of the button
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder imageResource(@Nullable ImageResource imageResource)
        {
            _transaction.put(CalendarButtonViewModelMeta.imageResource, imageResource);
            return this;
        }

        /**
         * Sets the backgroundImageResource of the button
         * @param backgroundImageResource The backgroundImageResource of the button
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder backgroundImageResource(@Nullable ImageResource backgroundImageResource)
        {
            _transaction.put(CalendarButtonViewModelMeta.backgroundImageResource, backgroundImageResource);
            return this;
        }

        /**
         * Indicates whether the button is selected for styling purposes
         * @param isSelected Indicates if the button is selected for styling purposes
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder isSelected(@Nonnull Boolean isSelected)
        {
            _transaction.put(CalendarButtonViewModelMeta.isSelected, isSelected);
            return this;
        }

        /**
         * Sets the action to be executed when the button is tapped
         * @param tap The action to be executed when the button is tapped
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder tap(@Nullable Action tap)
        {
            _transaction.put(CalendarButtonViewModelMeta.tap, tap);
            return this;
        }

        /**
         * Indicates whether the button can be tapped
         * @param isEnabled Indicates whether the button can be tapped
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder isEnabled(@Nonnull Boolean isEnabled)
        {
            _transaction.put(CalendarButtonViewModelMeta.isEnabled, isEnabled);
            return this;
        }

        /**
         * Indicates whether the button is hidden
         * @param isHidden Indicates whether the button is hidden
         * @return A builder to set other params
         */
        public CalendarButtonViewModelBase.TransactionBuilder isHidden(@Nonnull Boolean isHidden)
        {
            _transaction.put(CalendarButtonViewModelMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Commits the transaction, making the changes atomically to the model.
         */
        public void apply()
        {
            // Commits without applyDefaults, unlike Builder.build.
            _transaction.apply();
        }
    }
}
