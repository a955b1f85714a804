/*
 * Holds an editions row view model with eight fields: the editions list, a horizontal scroll
 * component, a more-button flag and action, a view id, a menu-exclusion flag, a title and a
 * template name. Storage, observation, lifecycle and equality are forwarded to one private
 * SimpleViewModel. The typed accessors read and write through the PropertyField constants of
 * StripsHomeIntegralEditionsRowViewModelMeta, and data-binding callbacks go through an adapter fed
 * by observeAll(). Grouped writes use a FieldsTransaction: TransactionBuilder fills one for an
 * existing instance, while Builder fills one for a new instance and runs applyDefaults before
 * apply. applyDefaults supplies a scroll component and the more-button flag when the transaction
 * holds null for them.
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

public class StripsHomeIntegralEditionsRowViewModelBase
        implements
            StripsHomeIntegralEditionsRowViewModel
{
    /**
     * Initialized before the constructor body runs, so the constructor's observeAll() call already
     * reaches it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    private final StripsHomeIntegralEditionsRowViewModelMeta _meta;

    public StripsHomeIntegralEditionsRowViewModelBase() {
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // true turns property-change notification on and false leaves thread debugging off, going
        // by the Meta constructor's parameter names.
        this._meta = new StripsHomeIntegralEditionsRowViewModelMeta(this, true, false);
    }

    @Nonnull
    public StripsHomeIntegralEditionsRowViewModel validateNonnull() {
        // No field is checked, so the list stays empty and the method always returns this without
        // throwing.
        List nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public StripsHomeIntegralEditionsRowViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hash code and equals both defer to the delegate, which keeps the two consistent.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is; the remaining forwarding methods take no lock
     * of their own.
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances match too, and equality then rests on the
        // delegates alone.
        if (!(obj instanceof StripsHomeIntegralEditionsRowViewModelBase)) {
            return false;
        }
        StripsHomeIntegralEditionsRowViewModelBase that = (StripsHomeIntegralEditionsRowViewModelBase) obj;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public List<EditionViewModel> editions() {
        // Returns the list as stored; its PropertyField is typed with the raw List.class, so
        // element types are not checked there.
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.editions);
    }

    @Override
    public HorizontalScrollComponent scrollView() {
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.scrollView);
    }

    @Override
    public boolean shouldHideMoreButton() {
        // The stored Boolean is auto-unboxed, so a null value would throw NullPointerException;
        // applyDefaults puts a provided value here when the transaction held null.
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.shouldHideMoreButton);
    }

    @Override
    public Action moreAction() {
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.moreAction);
    }

    @Override
    public int viewId() {
        // Unboxed like shouldHideMoreButton, but applyDefaults gives viewId no default, so if
        // getField returns null before a value is set, this throws NullPointerException.
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.viewId);
    }

    @Override
    @Nullable
    public Boolean isExcludedFromMenu() {
        // Kept as a nullable Boolean, so null is a valid result and no unboxing takes place.
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.isExcludedFromMenu);
    }

    @Override
    public String title() {
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.title);
    }

    @Override
    public String templateName() {
        return getField(StripsHomeIntegralEditionsRowViewModelMeta.templateName);
    }

    public void setEditions(List<EditionViewModel> value) {
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.editions, value);
    }

    public void setScrollView(HorizontalScrollComponent value) {
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.scrollView, value);
    }

    public void setShouldHideMoreButton(boolean value) {
        // The primitive argument is autoboxed to Boolean to match the PropertyField type;
        // setViewId boxes to Integer the same way.
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.shouldHideMoreButton, value);
    }

    public void setMoreAction(Action value) {
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.moreAction, value);
    }

    public void setViewId(int value) {
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.viewId, value);
    }

    public void setIsExcludedFromMenu(@Nullable Boolean value) {
        // The only setter annotated to accept null, matching the nullable getter.
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.isExcludedFromMenu, value);
    }

    public void setTitle(String value) {
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.title, value);
    }

    public void setTemplateName(String value) {
        updateField(StripsHomeIntegralEditionsRowViewModelMeta.templateName, value);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    public void applyDefaults(final FieldsTransaction _transaction) {
        // Fills a gap only: a non-null scrollView already in this transaction, such as one put
        // through Builder.scrollView, is kept.
        if (_transaction.get(StripsHomeIntegralEditionsRowViewModelMeta.scrollView) == null) {
            // The provider receives an empty argument map, so the default component is built
            // without input.
            Map inputArgs = SCRATCHMapBuilder.builder().build();
            // A new HorizontalScrollComponentProvider is created on each call; nothing is cached
            // between view models.
            HorizontalScrollComponent default_scrollView = new HorizontalScrollComponentProvider().provide(HorizontalScrollComponent.class, inputArgs);
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.scrollView, default_scrollView);
        }
        if (_transaction.get(StripsHomeIntegralEditionsRowViewModelMeta.shouldHideMoreButton) == null) {
            // The input map holds the single entry "value" mapped to true, which is passed with
            // boolean.class to the Boolean provider.
            Map inputArgs = SCRATCHMapBuilder.builder().and("value", true).build();
            Boolean default_shouldHideMoreButton = new SCRATCHDefaultProviderBoolean().provide(boolean.class, inputArgs);
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.shouldHideMoreButton, default_shouldHideMoreButton);
        }
    }

    /**
     * Opens a transaction, adds any missing defaults, applies it and returns this; an instance
     * made with the plain constructor gets no defaults unless this method is called.
     */
    public StripsHomeIntegralEditionsRowViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * Each call opens its own FieldsTransaction; the returned builder's apply() calls apply on it,
     * and unlike Builder.build() it adds no defaults.
     */
    public TransactionBuilder startTransaction() {
        FieldsTransaction transaction = updateFields();
        return new TransactionBuilder(transaction);
    }

    /**
     * Wraps a transaction of an existing view model; each method puts one value under its
     * PropertyField and returns this for chaining.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, reached only through startTransaction().
         */
        TransactionBuilder(final FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder editions(final List<EditionViewModel> editions) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.editions, editions);
            return this;
        }

        public TransactionBuilder scrollView(final HorizontalScrollComponent scrollView) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.scrollView, scrollView);
            return this;
        }

        /**
         * The boolean is autoboxed into the Boolean-typed field, and viewId is likewise boxed to
         * an Integer.
         */
        public TransactionBuilder shouldHideMoreButton(final boolean shouldHideMoreButton) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
            return this;
        }

        public TransactionBuilder moreAction(final Action moreAction) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.moreAction, moreAction);
            return this;
        }

        public TransactionBuilder viewId(final int viewId) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.viewId, viewId);
            return this;
        }

        /**
         * Passing null puts null for this field, which the nullable getter allows.
         */
        public TransactionBuilder isExcludedFromMenu(@Nullable final Boolean isExcludedFromMenu) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
            return this;
        }

        public TransactionBuilder title(final String title) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder templateName(final String templateName) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.templateName, templateName);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Owns a new view model and the one transaction opened on it in the constructor; every setter
     * stages into that transaction and build() completes it.
     */
    public static class Builder {
        private final StripsHomeIntegralEditionsRowViewModelBase _instance;
        private final FieldsTransaction _transaction;

        /**
         * Package-private; builder() is the public entry.
         */
        Builder() {
            this._instance = new StripsHomeIntegralEditionsRowViewModelBase();
            this._transaction = _instance.updateFields();
        }

        public Builder editions(final List<EditionViewModel> editions) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.editions, editions);
            return this;
        }

        public Builder scrollView(final HorizontalScrollComponent scrollView) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.scrollView, scrollView);
            return this;
        }

        public Builder shouldHideMoreButton(final boolean shouldHideMoreButton) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
            return this;
        }

        public Builder moreAction(final Action moreAction) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.moreAction, moreAction);
            return this;
        }

        public Builder viewId(final int viewId) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.viewId, viewId);
            return this;
        }

        public Builder isExcludedFromMenu(@Nullable final Boolean isExcludedFromMenu) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.isExcludedFromMenu, isExcludedFromMenu);
            return this;
        }

        public Builder title(final String title) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.title, title);
            return this;
        }

        public Builder templateName(final String templateName) {
            _transaction.put(StripsHomeIntegralEditionsRowViewModelMeta.templateName, templateName);
            return this;
        }

        @Nonnull
        public StripsHomeIntegralEditionsRowViewModelBase build() {
            // Defaults go into the same transaction before apply, so only scrollView and
            // shouldHideMoreButton values still null after the setters are filled; for example,
            // builder().title("x").build() gets a provided scroll component and flag while title
            // stays "x".
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
