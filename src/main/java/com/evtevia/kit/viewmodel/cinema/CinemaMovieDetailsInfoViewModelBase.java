/*
 * Holds eight view fields (right margin, width, title, value, value label, image, section color,
 * value color) and forwards all storage, observation, lifecycle and equality to a private
 * SimpleViewModel. Each getter and setter reads or writes one PropertyField from the Meta class
 * through getField or updateField. Batched writes go through a FieldsTransaction: the static
 * Builder fills one for a new instance, TransactionBuilder fills one for an existing instance, and
 * both finish with apply. Android data-binding callbacks are served by an adapter built over
 * observeAll, and applyDefaults(FieldsTransaction) is an empty hook that subclasses can override
 * to put default values.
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
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class CinemaMovieDetailsInfoViewModelBase implements CinemaMovieDetailsInfoViewModel {
    /**
     * Every field read and write, every observation, the lifecycle calls and equality below are
     * forwarded to this delegate, so it is the single store of this model's state.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Built in a field initializer with observeAll(), which reads simpleViewModelDelegate; Java
     * runs initializers in declaration order, so this field must stay below the delegate or
     * observeAll would run against a null delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Field metadata for this instance; it is built in the constructor because it needs a
     * reference to this.
     */
    private final CinemaMovieDetailsInfoViewModelMeta _meta;

    public CinemaMovieDetailsInfoViewModelBase() {
        // Passes true for enableDiff and false for enableJSONParse; the Meta constructor adds the
        // shared list of eight property fields.
        this._meta = new CinemaMovieDetailsInfoViewModelMeta(this, true, false);
    }

    @Override
    public CinemaMovieDetailsInfoViewModelMeta meta() {
        return _meta;
    }

    /**
     * Collects the names of required fields that are null and throws if any are listed; nothing is
     * added to the list for this model, so it returns this.
     */
    @Nonnull
    public CinemaMovieDetailsInfoViewModel validateNonnull() {
        List<String> nonnullsMissing = new ArrayList<>();
        if (!nonnullsMissing.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullsMissing, ", "));
        }
        return this;
    }

    /**
     * Hash and equality both come from the delegate alone, which keeps the two consistent with
     * each other.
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
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is, so opening a transaction and cancelling
     * cannot run at the same time for one model. Builder, startTransaction and applyDefaults all
     * obtain their transaction here.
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

    /**
     * Final, so subclasses cannot override attach or detach; extra work on these events is
     * registered through setAttachRunnable and setDetachRunnable instead.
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
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Uses instanceof rather than a class comparison, so a subclass such as the Impl can equal
        // a plain Base instance when their delegates are equal.
        if (!(o instanceof CinemaMovieDetailsInfoViewModelBase)) {
            return false;
        }

        final CinemaMovieDetailsInfoViewModelBase that = (CinemaMovieDetailsInfoViewModelBase) o;

        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
     * Each getter reads its Meta property field through getField, so values written by a setter,
     * the Builder or a TransactionBuilder all show up here.
     */
    @Override
    public String getRightMargin() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.rightMargin);
    }

    @Override
    public String getWidth() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.width);
    }

    @Override
    public String getTitle() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.title);
    }

    @Override
    public String getValue() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.value);
    }

    @Override
    public LabelComponent getValueLabel() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.valueLabel);
    }

    @Override
    public ImageResource getImageResource() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.imageResource);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.sectionColor);
    }

    @Override
    public ComponentRGBColor getValueColor() {
        return getField(CinemaMovieDetailsInfoViewModelMeta.valueColor);
    }

    /**
     * Each setter writes a single field with updateField; to change several fields together, chain
     * them on startTransaction and call apply once instead of calling setters one by one.
     */
    public void setRightMargin(final String rightMargin) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.rightMargin, rightMargin);
    }

    public void setWidth(final String width) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.width, width);
    }

    public void setTitle(final String title) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.title, title);
    }

    public void setValue(final String value) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.value, value);
    }

    public void setValueLabel(final LabelComponent valueLabel) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.valueLabel, valueLabel);
    }

    public void setImageResource(final ImageResource imageResource) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.imageResource, imageResource);
    }

    public void setSectionColor(final ComponentRGBColor sectionColor) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.sectionColor, sectionColor);
    }

    public void setValueColor(final ComponentRGBColor valueColor) {
        updateField(CinemaMovieDetailsInfoViewModelMeta.valueColor, valueColor);
    }

    /**
     * Android data binding registers its callbacks here; the adapter was built over observeAll,
     * the observable that covers every field of this model.
     */
    @Override
    public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Opens a transaction, lets the applyDefaults hook put values into it, applies it, and returns
     * this for chaining. With the empty hook in this class, nothing is put before apply.
     */
    public CinemaMovieDetailsInfoViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields; the caller chains field calls and must finish
     * with apply, as the Impl constructor does.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The only way to get a Builder from outside this package, since the Builder constructor is
     * package-private.
     */
    @Nonnull
    public static CinemaMovieDetailsInfoViewModelBase.Builder builder() {
        return new CinemaMovieDetailsInfoViewModelBase.Builder();
    }

    /**
     * Empty here; an override receives the open transaction and can put default values. Both
     * applyDefaults() and Builder.build call it just before apply.
     */
    public void applyDefaults(FieldsTransaction _initialTransaction) {}


    /**
     * Creates its model and opens that model's transaction at construction; each chained call puts
     * one field, and build runs the defaults hook and applies the whole batch once.
     */
    public static class Builder {
        private final CinemaMovieDetailsInfoViewModelBase _instance;
        private final FieldsTransaction _transaction;

        Builder() {
            this._instance = new CinemaMovieDetailsInfoViewModelBase();
            this._transaction = _instance.updateFields();
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder rightMargin(final String rightMargin) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.rightMargin, rightMargin);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder width(final String width) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.width, width);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder title(final String title) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.title, title);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder value(final String value) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.value, value);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder valueLabel(final LabelComponent valueLabel) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.valueLabel, valueLabel);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder imageResource(final ImageResource imageResource) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.imageResource, imageResource);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder sectionColor(final ComponentRGBColor sectionColor) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.Builder valueColor(final ComponentRGBColor valueColor) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.valueColor, valueColor);
            return this;
        }

        @Nonnull
        public CinemaMovieDetailsInfoViewModelBase build() {
            // The hook runs after all builder calls, so it works on the same transaction that
            // already holds the builder's values.
            _instance.applyDefaults(_transaction);

            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Offers the same chained puts as Builder, but over a transaction on an existing model, and
     * its apply returns nothing instead of the model.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(final FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder rightMargin(final String rightMargin) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.rightMargin, rightMargin);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder width(final String width) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.width, width);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder title(final String title) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.title, title);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder value(final String value) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.value, value);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder valueLabel(final LabelComponent valueLabel) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.valueLabel, valueLabel);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder imageResource(final ImageResource imageResource) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.imageResource, imageResource);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder sectionColor(final ComponentRGBColor sectionColor) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public CinemaMovieDetailsInfoViewModelBase.TransactionBuilder valueColor(final ComponentRGBColor valueColor) {
            _transaction.put(CinemaMovieDetailsInfoViewModelMeta.valueColor, valueColor);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }
}
