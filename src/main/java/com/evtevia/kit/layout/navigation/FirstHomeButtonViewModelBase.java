/*
 * Keeps the state of a first home button as named fields in a SimpleViewModel delegate, and
 * forwards every observe, update, lifecycle, equality and hash call to it. Getters and setters
 * read and write single fields, keyed by the PropertyField constants of
 * FirstHomeButtonViewModelMeta. Builder opens one fields transaction on a new instance, stages
 * values, adds defaults for the three Boolean flags and applies everything in one step.
 * TransactionBuilder stages writes the same way on an existing instance. Android property-change
 * callbacks are registered on an adapter built from observeAll().
 */
package com.evtevia.kit.layout.navigation;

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

public class FirstHomeButtonViewModelBase implements FirstHomeButtonViewModel {

    /**
     * Owns the field values, observers, attach state and subscriptions, which the methods below
     * reach only through it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Must stay declared after the delegate, because field initializers run in order and
     * observeAll() reads the delegate, which would still be null if this line came first.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Package-private, so code outside this package gets instances through builder().
     */
    FirstHomeButtonViewModelBase() {
    }

    @Nonnull
    public FirstHomeButtonViewModel validateNonnull() {
        List<String> cannotBeNull = new ArrayList<>();
        if (getButtonType() == null)
            cannotBeNull.add("buttonType");
        // The flags are boxed Booleans, so a flag that was never set is caught here as null unless
        // the builder or applyDefaults has filled it.
        if (isSelected() == null)
            cannotBeNull.add("isSelected");
        if (isEnabled() == null)
            cannotBeNull.add("isEnabled");
        if (isHidden() == null)
            cannotBeNull.add("isHidden");
        if (!cannotBeNull.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(cannotBeNull, ", "));
        return this;
    }

    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Nonnull
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, like cancel. Builder and applyDefaults stage values with put
     * on the returned transaction and then call apply on it.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(@Nonnull FieldInterface<T> field, @Nullable T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    public <T> void updateField(@Nonnull FieldInterface<T> field, @Nullable T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Nullable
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

    public void setAttachRunnable(@Nullable Runnable attach) {
        simpleViewModelDelegate.setAttachRunnable(attach);
    }

    public void setDetachRunnable(@Nullable Runnable detach) {
        simpleViewModelDelegate.setDetachRunnable(detach);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FirstHomeButtonViewModelBase)) return false;
        final FirstHomeButtonViewModelBase viewModel = (FirstHomeButtonViewModelBase) obj;
        return simpleViewModelDelegate.equals(viewModel.simpleViewModelDelegate);
    }

    @Nonnull
    public FirstHomeButtonType getButtonType() {
        return getField(FirstHomeButtonViewModelMeta.buttonType);
    }

    @Nullable
    public String getRemoteImageUrl() {
        return getField(FirstHomeButtonViewModelMeta.remoteImageUrl);
    }

    @Nullable
    public String getTitle() {
        return getField(FirstHomeButtonViewModelMeta.title);
    }

    @Nullable
    public ImageResource getImageResource() {
        return getField(FirstHomeButtonViewModelMeta.imageResource);
    }

    @Nullable
    public ImageResource getBackgroundImageResource() {
        return getField(FirstHomeButtonViewModelMeta.backgroundImageResource);
    }

    @Nonnull
    public Boolean isSelected() {
        return getField(FirstHomeButtonViewModelMeta.isSelected);
    }

    @Nullable
    public Action getTap() {
        return getField(FirstHomeButtonViewModelMeta.tap);
    }

    @Nonnull
    public Boolean isEnabled() {
        return getField(FirstHomeButtonViewModelMeta.isEnabled);
    }

    @Nonnull
    public Boolean isHidden() {
        return getField(FirstHomeButtonViewModelMeta.isHidden);
    }

    /**
     * Each setter writes its one field straight away through updateField. startTransaction stages
     * several fields for a single apply.
     */
    public void setButtonType(@Nonnull FirstHomeButtonType value) {
        updateField(FirstHomeButtonViewModelMeta.buttonType, value);
    }

    public void setRemoteImageUrl(@Nullable String value) {
        updateField(FirstHomeButtonViewModelMeta.remoteImageUrl, value);
    }

    public void setTitle(@Nullable String value) {
        updateField(FirstHomeButtonViewModelMeta.title, value);
    }

    public void setImageResource(@Nullable ImageResource value) {
        updateField(FirstHomeButtonViewModelMeta.imageResource, value);
    }

    public void setBackgroundImageResource(@Nullable ImageResource value) {
        updateField(FirstHomeButtonViewModelMeta.backgroundImageResource, value);
    }

    public void setIsSelected(@Nonnull Boolean value) {
        updateField(FirstHomeButtonViewModelMeta.isSelected, value);
    }

    public void setTap(@Nullable Action value) {
        updateField(FirstHomeButtonViewModelMeta.tap, value);
    }

    public void setIsEnabled(@Nonnull Boolean value) {
        updateField(FirstHomeButtonViewModelMeta.isEnabled, value);
    }

    public void setIsHidden(@Nonnull Boolean value) {
        updateField(FirstHomeButtonViewModelMeta.isHidden, value);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public void applyDefaults(@Nonnull FieldsTransaction transaction) {
        Map<String, Object> parameters;

        // Each flag builds its own parameter map, because each passes a different "value" entry to
        // the provider.
        if (transaction.get(FirstHomeButtonViewModelMeta.isSelected) == null) {
            parameters = SCRATCHMapBuilder.builder()
                    .and("value", false)
                    .build();
            transaction.put(FirstHomeButtonViewModelMeta.isSelected, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters));
        }

        if (transaction.get(FirstHomeButtonViewModelMeta.isEnabled) == null) {
            parameters = SCRATCHMapBuilder.builder()
                    .and("value", true)
                    .build();
            transaction.put(FirstHomeButtonViewModelMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters));
        }

        if (transaction.get(FirstHomeButtonViewModelMeta.isHidden) == null) {
            parameters = SCRATCHMapBuilder.builder()
                    .and("value", false)
                    .build();
            transaction.put(FirstHomeButtonViewModelMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters));
        }
    }

    /**
     * Opens its own transaction, fills the missing flags and applies it, so an instance made
     * outside the builder gets the same defaults. Returns this for chaining.
     */
    public FirstHomeButtonViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * The caller must finish with TransactionBuilder.apply(), which applies the wrapped
     * transaction.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The check annotation marks buttonType as the field a builder is expected to set. build()
     * adds defaults only for the three flags.
     */
    @SCRATCHBuilderCheck({"buttonType"})
    public static class Builder {

        // Made once per builder. build() returns this same object, not a copy.
        private final FirstHomeButtonViewModelBase _instance;

        // Opened on _instance in the constructor. Every setter stages into it, and only build()
        // applies it.
        private final FieldsTransaction _transaction;

        Builder() {
            _instance = new FirstHomeButtonViewModelBase();
            // The instance must exist before its transaction can be opened.
            _transaction = _instance.updateFields();
        }

        public Builder buttonType(@Nonnull FirstHomeButtonType value) {
            _transaction.put(FirstHomeButtonViewModelMeta.buttonType, value);
            return this;
        }

        public Builder remoteImageUrl(@Nullable String value) {
            _transaction.put(FirstHomeButtonViewModelMeta.remoteImageUrl, value);
            return this;
        }

        public Builder title(@Nullable String value) {
            _transaction.put(FirstHomeButtonViewModelMeta.title, value);
            return this;
        }

        public Builder imageResource(@Nullable ImageResource value) {
            _transaction.put(FirstHomeButtonViewModelMeta.imageResource, value);
            return this;
        }

        public Builder backgroundImageResource(@Nullable ImageResource value) {
            _transaction.put(FirstHomeButtonViewModelMeta.backgroundImageResource, value);
            return this;
        }

        public Builder isSelected(@Nonnull Boolean value) {
            _transaction.put(FirstHomeButtonViewModelMeta.isSelected, value);
            return this;
        }

        public Builder tap(@Nullable Action value) {
            _transaction.put(FirstHomeButtonViewModelMeta.tap, value);
            return this;
        }

        public Builder isEnabled(@Nonnull Boolean value) {
            _transaction.put(FirstHomeButtonViewModelMeta.isEnabled, value);
            return this;
        }

        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(FirstHomeButtonViewModelMeta.isHidden, value);
            return this;
        }

        @Nonnull
        public FirstHomeButtonViewModelBase build() {
            // Defaults are staged into the same transaction before apply, so given values and
            // defaults land in one apply. For example, builder().buttonType(LIVE_NEWS).build()
            // gives LIVE_NEWS with isSelected false, isEnabled true and isHidden false, and the
            // other fields unset.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Has the same setters as Builder but works on a transaction over an existing instance.
     */
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder buttonType(@Nonnull FirstHomeButtonType value) {
            _transaction.put(FirstHomeButtonViewModelMeta.buttonType, value);
            return this;
        }

        public TransactionBuilder remoteImageUrl(@Nullable String value) {
            _transaction.put(FirstHomeButtonViewModelMeta.remoteImageUrl, value);
            return this;
        }

        public TransactionBuilder title(@Nullable String value) {
            _transaction.put(FirstHomeButtonViewModelMeta.title, value);
            return this;
        }

        public TransactionBuilder imageResource(@Nullable ImageResource value) {
            _transaction.put(FirstHomeButtonViewModelMeta.imageResource, value);
            return this;
        }

        public TransactionBuilder backgroundImageResource(@Nullable ImageResource value) {
            _transaction.put(FirstHomeButtonViewModelMeta.backgroundImageResource, value);
            return this;
        }

        public TransactionBuilder isSelected(@Nonnull Boolean value) {
            _transaction.put(FirstHomeButtonViewModelMeta.isSelected, value);
            return this;
        }

        public TransactionBuilder tap(@Nullable Action value) {
            _transaction.put(FirstHomeButtonViewModelMeta.tap, value);
            return this;
        }

        public TransactionBuilder isEnabled(@Nonnull Boolean value) {
            _transaction.put(FirstHomeButtonViewModelMeta.isEnabled, value);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(FirstHomeButtonViewModelMeta.isHidden, value);
            return this;
        }

        /**
         * Applies the staged values exactly as put. Unlike Builder.build(), it fills no missing
         * flags.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
