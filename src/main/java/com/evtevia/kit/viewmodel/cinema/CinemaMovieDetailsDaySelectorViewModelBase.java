/*
 * Holds the day-selector's fields in a SimpleViewModel delegate and routes every observe, get,
 * update, cancel, attach and detach call to it. Typed getters and setters read and write through
 * the meta's property fields. A static Builder stages puts for a fresh instance, and a
 * TransactionBuilder does the same for an existing one; both commit through one
 * FieldsTransaction's apply. An Android observable adapter built over observeAll lets data-binding
 * callbacks follow field changes. Equality and hash code depend only on the delegate.
 */
package com.evtevia.kit.viewmodel.cinema;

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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings({"unchecked","rawtypes","ConstantConditions"})
public class CinemaMovieDetailsDaySelectorViewModelBase implements CinemaMovieDetailsDaySelectorViewModel {
    // Must stay above the adapter field: instance initialisers run in textual order, and the
    // adapter's initialiser calls observeAll, which dereferences this field and would throw
    // NullPointerException if it were still null.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Built over the observeAll stream, so it covers every field; the property-changed callback
    // methods at the end delegate to it.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    private final CinemaMovieDetailsDaySelectorViewModelMeta _meta;

    public CinemaMovieDetailsDaySelectorViewModelBase() {
        // Runs after both field initialisers, so the meta sees a fully wired instance; true is
        // passed as validate and false as thawFirst.
        _meta = new CinemaMovieDetailsDaySelectorViewModelMeta(this, true, false);
    }

    @Nonnull
    public CinemaMovieDetailsDaySelectorViewModel validateNonnull() {
        // No field is checked here, so the list stays empty and the method returns this without
        // throwing.
        List<String> nonnullErrors = new ArrayList<>();

        if (!nonnullErrors.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullErrors, ", "));
        }

        return this;
    }

    @Override
    public CinemaMovieDetailsDaySelectorViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return this.simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return this.simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return this.simpleViewModelDelegate.observeAll();
    }

    // Each call opens a new transaction on the delegate; both builder types stage their puts on
    // one and finish with its apply.
    public synchronized FieldsTransaction updateFields() {
        return this.simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T t) {
        this.simpleViewModelDelegate.cancelAndReplaceField(field, t);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T t) {
        this.simpleViewModelDelegate.updateField(field, t);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return this.simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        this.simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        this.simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        this.simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        this.simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        this.simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return this.simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Rejects null and unrelated types; subclasses such as the Impl pass this check and are
        // then compared only by their delegates.
        if (!(other instanceof CinemaMovieDetailsDaySelectorViewModelBase)) {
            return false;
        }

        CinemaMovieDetailsDaySelectorViewModelBase that = (CinemaMovieDetailsDaySelectorViewModelBase) other;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Each Builder owns one new instance and one transaction opened in its constructor; every
         * setter stages a put on that transaction.
         */
        private final CinemaMovieDetailsDaySelectorViewModelBase _instance = new CinemaMovieDetailsDaySelectorViewModelBase();
        private final FieldsTransaction _transaction;
        Builder() {
            _transaction = _instance.updateFields();
        }

        public Builder button(ButtonComponent button) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.button, button);

            return this;
        }

        public Builder day(String day) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.day, day);

            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColor, sectionColor);

            return this;
        }

        public Builder sectionColorDarker(ComponentRGBColor sectionColorDarker) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColorDarker, sectionColorDarker);

            return this;
        }

        public Builder selected(boolean selected) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.selected, selected);

            return this;
        }

        @Nonnull
        public CinemaMovieDetailsDaySelectorViewModelBase build() {
            // _instance is always a plain Base, so this calls the empty applyDefaults, and only
            // the builder's own puts are committed by apply.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Opens, fills and applies a transaction in one step on an existing instance; with the empty
    // hook below, nothing changes unless a subclass overrides it.
    public CinemaMovieDetailsDaySelectorViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    // Empty hook; a subclass may override it to stage default values on the given transaction,
    // which the caller then applies.
    public void applyDefaults(FieldsTransaction transaction) {}

    // Wraps a fresh transaction from updateFields; callers chain setters and end with apply, which
    // applies that transaction.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // Unlike Builder, it targets an existing instance and never calls applyDefaults.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder button(ButtonComponent button) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.button, button);

            return this;
        }

        public TransactionBuilder day(String day) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.day, day);

            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColor, sectionColor);

            return this;
        }

        public TransactionBuilder sectionColorDarker(ComponentRGBColor sectionColorDarker) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColorDarker, sectionColorDarker);

            return this;
        }

        public TransactionBuilder selected(boolean selected) {
            _transaction.put(CinemaMovieDetailsDaySelectorViewModelMeta.selected, selected);

            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    @Override
    public ButtonComponent getButton() {
        return getField(CinemaMovieDetailsDaySelectorViewModelMeta.button);
    }

    @Override
    public String getDay() {
        return getField(CinemaMovieDetailsDaySelectorViewModelMeta.day);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColor);
    }

    @Override
    public ComponentRGBColor getSectionColorDarker() {
        return getField(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColorDarker);
    }

    @Override
    public boolean getSelected() {
        // The field holds a Boolean; if getField returns null for an unset field, unboxing here
        // throws NullPointerException.
        return getField(CinemaMovieDetailsDaySelectorViewModelMeta.selected);
    }

    public void setButton(ButtonComponent button) {
        updateField(CinemaMovieDetailsDaySelectorViewModelMeta.button, button);
    }

    public void setDay(String day) {
        updateField(CinemaMovieDetailsDaySelectorViewModelMeta.day, day);
    }

    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColor, sectionColor);
    }

    public void setSectionColorDarker(ComponentRGBColor sectionColorDarker) {
        updateField(CinemaMovieDetailsDaySelectorViewModelMeta.sectionColorDarker, sectionColorDarker);
    }

    // Autoboxes into the Boolean field; the Impl overrides this setter to update its button as
    // well.
    public void setSelected(boolean selected) {
        updateField(CinemaMovieDetailsDaySelectorViewModelMeta.selected, selected);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Callbacks register with the adapter, not the delegate; the adapter was built over
        // observeAll at construction.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }
}
