/*
 * Holds the state of one home-screen row of editions as a set of typed fields kept in a
 * SimpleViewModel delegate. Every observe, read, write, transaction and lifecycle call is
 * forwarded to that delegate. Typed getters and setters map each property to its field key in
 * StripsHomeSpecialEditionsRowViewModelMeta. Values can be set one at a time, or staged in a
 * Builder or TransactionBuilder and applied together in one transaction. applyDefaults fills
 * scrollView and shouldHideMoreButton when they are still null, and an adapter over observeAll
 * relays field changes to Android data-binding callbacks.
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

public class StripsHomeSpecialEditionsRowViewModelBase implements StripsHomeSpecialEditionsRowViewModel {
    /**
     * Owns all field values and subscriptions; equality, hashing and the attach and detach
     * lifecycle all defer to it.
     */
    private final SimpleViewModel simpleViewModelDelegate;
    /**
     * Bridges the delegate's all-fields stream to androidx data binding; it is created once, in
     * the constructor.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    private final StripsHomeSpecialEditionsRowViewModelMeta _meta;

    public StripsHomeSpecialEditionsRowViewModelBase() {
        simpleViewModelDelegate = new SimpleViewModel();
        // Must run after the delegate is assigned, because observeAll() reads it; swapping these
        // two lines would throw NullPointerException.
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // The meta is tied to this instance and built with the flags true and false.
        this._meta = new StripsHomeSpecialEditionsRowViewModelMeta(this, true, false);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public @Nonnull StripsHomeSpecialEditionsRowViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public StripsHomeSpecialEditionsRowViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Delegates just as equals does, so two rows that compare equal through their delegates
        // also hash alike.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fieldInterfaces) {
        return simpleViewModelDelegate.observe(fieldInterfaces);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate; its puts stay pending until apply() is called on it.
     * Like cancel(), it is synchronized on this row.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(final FieldInterface<T> field, final T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T newValue) {
        simpleViewModelDelegate.updateField(field, newValue);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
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

        // Subclasses are accepted too; two rows are equal exactly when their delegates are equal.
        if (!(other instanceof StripsHomeSpecialEditionsRowViewModelBase)) {
            return false;
        }

        final StripsHomeSpecialEditionsRowViewModelBase that = (StripsHomeSpecialEditionsRowViewModelBase) other;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public List<EditionViewModel> editions() {
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.editions);
    }

    @Override
    public HorizontalScrollComponent scrollView() {
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.scrollView);
    }

    @Override
    public boolean shouldHideMoreButton() {
        // Unboxes the Boolean field, so a null value throws NullPointerException; applyDefaults
        // gives it a value when it is empty.
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.shouldHideMoreButton);
    }

    @Override
    public Action moreAction() {
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.moreAction);
    }

    @Override
    public int viewId() {
        // Unboxes the Integer field; viewId has no default, so if it holds null, for example
        // because it was never set, this throws NullPointerException.
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.viewId);
    }

    @Override
    @Nullable
    public Boolean isExcludedFromMenu() {
        // Boxed, so unlike shouldHideMoreButton this can return null without failing.
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.isExcludedFromMenu);
    }

    @Override
    public String title() {
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.title);
    }

    @Override
    public String templateName() {
        return getField(StripsHomeSpecialEditionsRowViewModelMeta.templateName);
    }

    /**
     * Each setter writes its field at once through updateField, outside any transaction; use
     * startTransaction to group several writes into one update.
     */
    public void setEditions(final List<EditionViewModel> editions) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.editions, editions);
    }

    public void setScrollView(final HorizontalScrollComponent scrollView) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.scrollView, scrollView);
    }

    public void setShouldHideMoreButton(final boolean shouldHideMoreButton) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
    }

    public void setMoreAction(final Action moreAction) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.moreAction, moreAction);
    }

    public void setViewId(final int viewId) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.viewId, viewId);
    }

    public void setIsExcludedFromMenu(@Nullable final Boolean isExcludedFromMenu) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
    }

    public void setTitle(final String title) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.title, title);
    }

    public void setTemplateName(final String templateName) {
        updateField(StripsHomeSpecialEditionsRowViewModelMeta.templateName, templateName);
    }

    @Override
    public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
        // Because the adapter wraps observeAll(), callbacks registered here hear about changes to
        // any of the row's fields.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }
    @Override
    public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills only fields that the transaction reports as null, so a value put earlier, such as
     * shouldHideMoreButton(false) on a Builder, survives. Only scrollView and shouldHideMoreButton
     * have defaults; the other six fields are left as they are.
     */
    public void applyDefaults(final FieldsTransaction destination) {
        if (destination.get(StripsHomeSpecialEditionsRowViewModelMeta.scrollView) == null) {
            Map<String, Object> modelMap = SCRATCHMapBuilder.builder().build();
            // A new provider builds the component from an empty model map.
            destination.<HorizontalScrollComponent>put(StripsHomeSpecialEditionsRowViewModelMeta.scrollView, new HorizontalScrollComponentProvider().provide(HorizontalScrollComponent.class, modelMap));
        }
        if (destination.get(StripsHomeSpecialEditionsRowViewModelMeta.shouldHideMoreButton) == null) {
            // The provider is given a map whose "value" entry is true.
            Map<String, Object> modelMap = SCRATCHMapBuilder.builder().and("value", true).build();
            destination.<Boolean>put(StripsHomeSpecialEditionsRowViewModelMeta.shouldHideMoreButton, new SCRATCHDefaultProviderBoolean().provide(boolean.class, modelMap));
        }
    }

   @SuppressWarnings("UnusedReturnValue")
   public StripsHomeSpecialEditionsRowViewModelBase applyDefaults() {
        // Fills and applies within one transaction, so the defaults arrive as a single update;
        // returns this for chaining.
        final FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        fieldsTransaction.apply();
        return this;
    }

    public TransactionBuilder startTransaction() {
        // Unlike Builder, this applies no defaults, and nothing changes until
        // TransactionBuilder.apply() is called.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stages every value in one transaction, opened on a fresh row when the Builder is made; the
     * row shows none of these values until build().
     */
    public static class Builder {
        private final StripsHomeSpecialEditionsRowViewModelBase _instance;
        private final FieldsTransaction _transaction;

        Builder() {
            this._instance = new StripsHomeSpecialEditionsRowViewModelBase();
            this._transaction = this._instance.updateFields();
        }

        public Builder editions(final List<EditionViewModel> editions) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.editions, editions);
            return this;
        }

        public Builder scrollView(final HorizontalScrollComponent scrollView) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.scrollView, scrollView);
            return this;
        }

        public Builder shouldHideMoreButton(final boolean shouldHideMoreButton) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
            return this;
        }

        public Builder moreAction(final Action moreAction) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.moreAction, moreAction);
            return this;
        }

        public Builder viewId(final int viewId) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.viewId, viewId);
            return this;
        }

        public Builder isExcludedFromMenu(@Nullable final Boolean isExcludedFromMenu) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
            return this;
        }

        public Builder title(final String title) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.title, title);
            return this;
        }

        public Builder templateName(final String templateName) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.templateName, templateName);
            return this;
        }

        @Nonnull
        @SuppressWarnings("UnnecessaryLocalVariable")
        public StripsHomeSpecialEditionsRowViewModelBase build() {
            // Defaults go in before the transaction is applied, and only for fields the caller
            // left null.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction on an existing row; each method queues one put and returns this, so
     * calls can be chained before apply().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(final FieldsTransaction fieldsTransaction) {
            this._transaction = fieldsTransaction;
        }

        public TransactionBuilder editions(final List<EditionViewModel> editions) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.editions, editions);
            return this;
        }

        public TransactionBuilder scrollView(final HorizontalScrollComponent scrollView) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.scrollView, scrollView);
            return this;
        }

        public TransactionBuilder shouldHideMoreButton(final boolean shouldHideMoreButton) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
            return this;
        }

        public TransactionBuilder moreAction(final Action moreAction) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.moreAction, moreAction);
            return this;
        }

        public TransactionBuilder viewId(final int viewId) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder isExcludedFromMenu(@Nullable final Boolean isExcludedFromMenu) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
            return this;
        }

        public TransactionBuilder title(final String title) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder templateName(final String templateName) {
            _transaction.put(StripsHomeSpecialEditionsRowViewModelMeta.templateName, templateName);
            return this;
        }

        /**
         * Commits every queued put in one update.
         */
        public void apply() {
            _transaction.apply();
        }
    }

}
