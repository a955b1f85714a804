/*
 * Stores every row value in a SimpleViewModel and forwards observation, attach and detach, cancel,
 * equality and hashing to it. Android data-binding callbacks go through an adapter built on
 * observeAll(), so any field change reaches the bound view. Values are written either one at a
 * time through the setters, each a separate update, or in batches: Builder and TransactionBuilder
 * put several keys into one FieldsTransaction, and nothing is visible until apply() runs. Both
 * applyDefaults() and Builder.build() run the applyDefaults(FieldsTransaction) hook on the
 * transaction before applying it.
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Movie row state held in a SimpleViewModel delegate; every getter and setter reads or writes one key of CinemaMovieListItemViewModelMeta.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class CinemaMovieListItemViewModelBase implements CinemaMovieListItemViewModel {
    // Holds the field values and the subscriptions; equals() and hashCode() both use it, so they
    // stay consistent.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Must stay below the delegate's declaration: observeAll() reads it.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // One meta instance per model, built with this object and the seven property fields listed in
    // the meta class; meta() always returns it.
    private final CinemaMovieListItemViewModelMeta _meta = new CinemaMovieListItemViewModelMeta(this, true, false);

    // No field is collected into nullFields here, so the list stays empty and the call returns
    // this.
    @Nonnull
    public CinemaMovieListItemViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public CinemaMovieListItemViewModelMeta meta() {
        return _meta;
    }

    // Uses the same delegate that equals() compares, so two rows with equal delegates hash alike.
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

    // Opens a transaction on the delegate; puts made on it take effect only when apply() is called
    // on it.
    synchronized public FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T fieldValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, fieldValue);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T fieldValue) {
        simpleViewModelDelegate.updateField(field, fieldValue);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    // Synchronized on the same monitor as updateFields(), so a cancel cannot run while another
    // thread is opening a transaction.
    @Override
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // attach() and detach() are final so subclasses cannot bypass the delegate's attach state.
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(final Runnable onAttach) {
        simpleViewModelDelegate.setAttachRunnable(onAttach);
    }

    public void setDetachRunnable(final Runnable onDetach) {
        simpleViewModelDelegate.setDetachRunnable(onDetach);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    // The instanceof test accepts subclasses such as CinemaMovieListItemViewModelImpl, so the
    // outcome depends only on the two delegates.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CinemaMovieListItemViewModelBase)) return false;
        CinemaMovieListItemViewModelBase that = (CinemaMovieListItemViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // The getters return whatever the delegate holds for the key; this class supplies no default,
    // since its applyDefaults hook is empty.
    public String getTitle() {
        return getField(CinemaMovieListItemViewModelMeta.title);
    }

    public ImageComponent getImage() {
        return getField(CinemaMovieListItemViewModelMeta.image);
    }

    public String getDuration() {
        return getField(CinemaMovieListItemViewModelMeta.duration);
    }

    public ComponentRGBColor getSectionColor() {
        return getField(CinemaMovieListItemViewModelMeta.sectionColor);
    }

    public ComponentRGBColor getSectionColorDarker() {
        return getField(CinemaMovieListItemViewModelMeta.sectionColorDarker);
    }

    public Action getTapAction() {
        return getField(CinemaMovieListItemViewModelMeta.tapAction);
    }

    public ImageComponent getRatingImage() {
        return getField(CinemaMovieListItemViewModelMeta.ratingImage);
    }

    // Each setter sends its own update; to change several fields as one update, use
    // startTransaction() and then apply().
    public void setTitle(String titleParam) {
        updateField(CinemaMovieListItemViewModelMeta.title, titleParam);
    }

    public void setImage(ImageComponent imageParam) {
        updateField(CinemaMovieListItemViewModelMeta.image, imageParam);
    }

    public void setDuration(String durationParam) {
        updateField(CinemaMovieListItemViewModelMeta.duration, durationParam);
    }

    public void setSectionColor(ComponentRGBColor sectionColorParam) {
        updateField(CinemaMovieListItemViewModelMeta.sectionColor, sectionColorParam);
    }

    public void setSectionColorDarker(ComponentRGBColor sectionColorDarkerParam) {
        updateField(CinemaMovieListItemViewModelMeta.sectionColorDarker, sectionColorDarkerParam);
    }

    public void setTapAction(Action tapActionParam) {
        updateField(CinemaMovieListItemViewModelMeta.tapAction, tapActionParam);
    }

    public void setRatingImage(ImageComponent ratingImageParam) {
        updateField(CinemaMovieListItemViewModelMeta.ratingImage, ratingImageParam);
    }

    // Callbacks are registered with the adapter, which is fed by observeAll(), so a change to any
    // field reaches them.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    // Opens a transaction, lets the hook add defaults and applies it once, so the defaults arrive
    // as one update.
    public CinemaMovieListItemViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    // Every call opens a new transaction; the returned builder changes nothing until its apply()
    // is called.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /// Called by applyDefaults and builder so Builder applies defaults on the transaction that will be applied
    public void applyDefaults(FieldsTransaction transaction) {
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Creates the instance and opens its transaction as soon as it is constructed; each setter
    // only puts a value, and build() applies defaults and then everything in one apply.
    static public class Builder {
        private final CinemaMovieListItemViewModelBase _instance = new CinemaMovieListItemViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private; outside code obtains a Builder through builder().
         */
        Builder() {
        }

        public Builder title(String titleParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.title, titleParam);
            return this;
        }

        public Builder image(ImageComponent imageParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.image, imageParam);
            return this;
        }

        public Builder duration(String durationParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.duration, durationParam);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColorParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.sectionColor, sectionColorParam);
            return this;
        }

        public Builder sectionColorDarker(ComponentRGBColor sectionColorDarkerParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.sectionColorDarker, sectionColorDarkerParam);
            return this;
        }

        public Builder tapAction(Action tapActionParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.tapAction, tapActionParam);
            return this;
        }

        public Builder ratingImage(ImageComponent ratingImageParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.ratingImage, ratingImageParam);
            return this;
        }

        @Nonnull
        public CinemaMovieListItemViewModelBase build() {
            // Defaults are added to the same transaction before apply(), so they are published
            // together with the values that were put.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Wraps a transaction opened by startTransaction(); the constructor is package-private, so
    // outside code gets one only from that method.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder title(String titleParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.title, titleParam);
            return this;
        }

        public TransactionBuilder image(ImageComponent imageParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.image, imageParam);
            return this;
        }

        public TransactionBuilder duration(String durationParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.duration, durationParam);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColorParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.sectionColor, sectionColorParam);
            return this;
        }

        public TransactionBuilder sectionColorDarker(ComponentRGBColor sectionColorDarkerParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.sectionColorDarker, sectionColorDarkerParam);
            return this;
        }

        public TransactionBuilder tapAction(Action tapActionParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.tapAction, tapActionParam);
            return this;
        }

        public TransactionBuilder ratingImage(ImageComponent ratingImageParam) {
            _transaction.put(CinemaMovieListItemViewModelMeta.ratingImage, ratingImageParam);
            return this;
        }

        /**
         * Publishes every value put through this builder in a single update.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
