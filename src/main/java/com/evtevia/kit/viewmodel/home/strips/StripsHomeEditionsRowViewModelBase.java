/*
 * Holds the state of one home-screen editions row: weather and games buttons, edition list, scroll
 * view, more-button action and flag, view id, menu exclusion, title and template name. Every read,
 * write, observation and lifecycle call is forwarded to a private SimpleViewModel. Typed getters
 * and setters go through the field keys in StripsHomeEditionsRowViewModelMeta. Batched edits use a
 * FieldsTransaction, either through startTransaction or through the static Builder, whose build
 * fills unset fields with defaults before a single apply. Android data binding listeners are
 * served by an adapter fed from the delegate's all-fields observable.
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
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;
import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StripsHomeEditionsRowViewModelBase implements StripsHomeEditionsRowViewModel {

    /**
     * Owns all field values and subscriptions, and equals, hashCode and every accessor below defer
     * to it. It is declared before the adapter because instance initializers run in textual order
     * and the next line calls observeAll on it. If it were placed later, it would still be null at
     * that point and throw NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the delegate's all-fields observable to the Android Observable callbacks used by
     * data binding.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * One meta per row, created with this row as its model, observation enabled and validation
     * disabled.
     */
    private final StripsHomeEditionsRowViewModelMeta _meta = new StripsHomeEditionsRowViewModelMeta(this, true, false);

    @Nonnull
    public StripsHomeEditionsRowViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public StripsHomeEditionsRowViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hash and equality both come from the delegate, so they stay consistent: rows that
        // compare equal also hash alike.
        return simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne( field );
    }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe( fields );
    }

    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a FieldsTransaction on the delegate for applyDefaults, startTransaction and Builder.
     * It is synchronized on this row, as is cancel, so the two never run at the same time on one
     * row.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField( field, value );
    }

    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField( field, value );
    }

    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField( field );
    }

    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so a subclass cannot override them and they always reach the
     * delegate directly.
     */
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable( runnable );
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable( runnable );
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Only another StripsHomeEditionsRowViewModelBase or a subclass of it can be equal. Null and
     * other implementations of the row interface give false, and two rows are equal when their
     * delegates are equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof StripsHomeEditionsRowViewModelBase)) {
            return false;
        }

        StripsHomeEditionsRowViewModelBase otherViewModel = (StripsHomeEditionsRowViewModelBase)other;
        return this.simpleViewModelDelegate.equals( otherViewModel.simpleViewModelDelegate);
    }

    //@formatter:off
    public StripsHomeCurrentWeatherDetailsViewModel               weatherButton               () { return getField(StripsHomeEditionsRowViewModelMeta.weatherButton); }
    public StripsHomeGamesViewModel                               gamesButton                 () { return getField(StripsHomeEditionsRowViewModelMeta.gamesButton); }
    public List<EditionViewModel>                                 editions                    () { return getField(StripsHomeEditionsRowViewModelMeta.editions); }
    public HorizontalScrollComponent                              scrollView                  () { return getField(StripsHomeEditionsRowViewModelMeta.scrollView); }
    /**
     * Unboxes the stored Boolean. build and applyDefaults put a default for this field when it is
     * unset, but a row whose value is null throws NullPointerException here.
     */
    public boolean                                                shouldHideMoreButton        () { return getField(StripsHomeEditionsRowViewModelMeta.shouldHideMoreButton); }
    public Action                                                 moreAction                  () { return getField(StripsHomeEditionsRowViewModelMeta.moreAction); }
    /**
     * Unboxes the stored Integer and has no default, so viewId must be set before it is read or a
     * NullPointerException follows.
     */
    public int                                                    viewId                      () { return getField(StripsHomeEditionsRowViewModelMeta.viewId); }
    /**
     * Stays boxed, so an unset value comes back as null instead of throwing.
     */
    @Nullable
    public Boolean                                                isExcludedFromMenu          () { return getField(StripsHomeEditionsRowViewModelMeta.isExcludedFromMenu); }
    public String                                                 title                       () { return getField(StripsHomeEditionsRowViewModelMeta.title); }
    public String                                                 templateName                () { return getField(StripsHomeEditionsRowViewModelMeta.templateName); }
    //@formatter:on

    //@formatter:off
    public void setWeatherButton                (StripsHomeCurrentWeatherDetailsViewModel val) { updateField(StripsHomeEditionsRowViewModelMeta.weatherButton, val); }
    /**
     * Each setter commits a single field through updateField on its own; to change several fields
     * together, use startTransaction.
     */
    public void setGamesButton                  (StripsHomeGamesViewModel val) { updateField(StripsHomeEditionsRowViewModelMeta.gamesButton, val); }
    public void setEditions                     (List<EditionViewModel> val) { updateField(StripsHomeEditionsRowViewModelMeta.editions, val); }
    public void setScrollView                   (HorizontalScrollComponent val) { updateField(StripsHomeEditionsRowViewModelMeta.scrollView, val); }
    public void setShouldHideMoreButton         (boolean val) { updateField(StripsHomeEditionsRowViewModelMeta.shouldHideMoreButton, val); }
    public void setMoreAction                   (Action val) { updateField(StripsHomeEditionsRowViewModelMeta.moreAction, val); }
    public void setViewId                       (int val) { updateField(StripsHomeEditionsRowViewModelMeta.viewId, val); }
    public void setIsExcludedFromMenu           (@Nullable Boolean val) { updateField(StripsHomeEditionsRowViewModelMeta.isExcludedFromMenu, val); }
    public void setTitle                        (String val) { updateField(StripsHomeEditionsRowViewModelMeta.title, val); }
    public void setTemplateName                 (String val) { updateField(StripsHomeEditionsRowViewModelMeta.templateName, val); }
    //@formatter:on

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback listener) {
        // Listeners go to the adapter, which was built from observeAll, so their notifications
        // come from the observable covering every field of the row.
        androidObservableAdapter.addOnPropertyChangedCallback(listener);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.removeOnPropertyChangedCallback(listener);
    }

    public void applyDefaults(FieldsTransaction transaction) {

        // Fills only fields the transaction reports as null, so a value already put (for example
        // by Builder.scrollView) wins over the default. The scroll view default comes from
        // HorizontalScrollComponentProvider with an empty argument map.
        if (transaction.get(StripsHomeEditionsRowViewModelMeta.scrollView) == null) {
            final Map<String, Object> arguments = SCRATCHMapBuilder.builder().build();
            transaction.put(StripsHomeEditionsRowViewModelMeta.scrollView,
                        new HorizontalScrollComponentProvider().provide(HorizontalScrollComponent.class, arguments));
        }

        if (transaction.get(StripsHomeEditionsRowViewModelMeta.shouldHideMoreButton) == null) {
            // The boolean default is produced by SCRATCHDefaultProviderBoolean from an argument
            // map holding value=true. No other field gets a default, so viewId, title and the rest
            // stay null until set.
            final Map<String, Object> arguments = SCRATCHMapBuilder.builder().and("value", true).build();
            transaction.put(StripsHomeEditionsRowViewModelMeta.shouldHideMoreButton,
                        new SCRATCHDefaultProviderBoolean().provide(boolean.class, arguments));
        }

    }

    /**
     * Applies defaults to an existing row as a transaction of their own: open it, fill the
     * still-null fields, apply once, and return this for chaining.
     */
    public StripsHomeEditionsRowViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction. The returned builder's methods only put values, and unlike
     * Builder.build, no defaults are filled in before its apply.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Chains puts onto one transaction of an existing row; each method returns the builder itself.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside code gets one only through startTransaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        //@formatter:off
        public TransactionBuilder weatherButton                (StripsHomeCurrentWeatherDetailsViewModel val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.weatherButton               , val); return this; }
        public TransactionBuilder gamesButton                  (StripsHomeGamesViewModel val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.gamesButton                 , val); return this; }
        public TransactionBuilder editions                     (List<EditionViewModel> val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.editions                    , val); return this; }
        public TransactionBuilder scrollView                   (HorizontalScrollComponent val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.scrollView                  , val); return this; }
        public TransactionBuilder shouldHideMoreButton         (boolean val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.shouldHideMoreButton        , val); return this; }
        public TransactionBuilder moreAction                   (Action val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.moreAction                  , val); return this; }
        public TransactionBuilder viewId                       (int val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.viewId                      , val); return this; }
        public TransactionBuilder isExcludedFromMenu           (@Nullable Boolean val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.isExcludedFromMenu          , val); return this; }
        public TransactionBuilder title                        (String val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.title                       , val); return this; }
        public TransactionBuilder templateName                 (String val) { _transaction.put(  StripsHomeEditionsRowViewModelMeta.templateName                , val); return this; }
        //@formatter:on

        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a new row and fills it in one transaction. Example:
     * builder().title("News").viewId(3).build() puts title and viewId. build then adds the scroll
     * view and shouldHideMoreButton defaults, applies all four together, and returns the row made
     * in the constructor.
     */
    public static class Builder {
        private final StripsHomeEditionsRowViewModelBase _instance;
        private final FieldsTransaction _transaction;

        /**
         * The row and its transaction are created here, so each Builder is tied to exactly one
         * row, and build returns that row rather than a copy.
         */
        Builder() {
            _instance = new StripsHomeEditionsRowViewModelBase();
            _transaction = _instance.updateFields();
        }

        //@formatter:off
        public Builder weatherButton                (StripsHomeCurrentWeatherDetailsViewModel current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.weatherButton,current);return this; }
        public Builder gamesButton                  (StripsHomeGamesViewModel current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.gamesButton,current);return this; }
        public Builder editions                     (List<EditionViewModel> current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.editions,current);return this; }
        public Builder scrollView                   (HorizontalScrollComponent current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.scrollView,current);return this; }
        public Builder shouldHideMoreButton         (boolean current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.shouldHideMoreButton,current);return this; }
        public Builder moreAction                   (Action current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.moreAction,current);return this; }
        public Builder viewId                       (int current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.viewId,current);return this; }
        public Builder isExcludedFromMenu           (@Nullable Boolean current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.isExcludedFromMenu,current);return this; }
        public Builder title                        (String current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.title,current);return this; }
        public Builder templateName                 (String current) { _transaction.put(StripsHomeEditionsRowViewModelMeta.templateName,current);return this; }
        //@formatter:on

        @Nonnull
        public StripsHomeEditionsRowViewModelBase build() {
            // Defaults must be filled before apply so they land in the same commit. Because
            // applyDefaults skips fields already put, builder values take precedence.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
