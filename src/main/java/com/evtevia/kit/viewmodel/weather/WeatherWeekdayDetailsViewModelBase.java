/*
 * Holds the weekday panel's state as named fields inside a SimpleViewModel delegate, with
 * observation, lifecycle, equality and hashing all forwarded to that delegate. Values arrive three
 * ways: single setters that call updateField; a TransactionBuilder from startTransaction that
 * groups puts until apply; and a static Builder that fills a fresh instance and applies once in
 * build. Every path keys its values by the field constants of WeatherWeekdayDetailsViewModelMeta.
 * Android data-binding callbacks are registered on an adapter built over observeAll.
 */
package com.evtevia.kit.viewmodel.weather;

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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Not final, because WeatherWeekdayDetailsViewModelImpl extends it and fills its fields in its
 * constructor through startTransaction.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class WeatherWeekdayDetailsViewModelBase implements WeatherWeekdayDetailsViewModel {
    // Every field value lives in this delegate; each accessor below reads or writes through it,
    // and equals and hashCode compare only it.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Relies on declaration order. The delegate above is initialized first, so observeAll() here
    // reaches a live SimpleViewModel; moving this line above the delegate would call observeAll on
    // a null delegate during construction.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Created per instance around this object; the same Meta class also provides the static field
    // keys used by every getter, setter and builder.
    private final WeatherWeekdayDetailsViewModelMeta _meta = new WeatherWeekdayDetailsViewModelMeta(this, true, false);

    // Nothing is added to nullFields, so the exception branch is never reached and the call
    // returns this.
    @Nonnull
    public WeatherWeekdayDetailsViewModel validateNonnull() {
        final List nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public WeatherWeekdayDetailsViewModelMeta meta() {
        return _meta;
    }

    // Delegating here keeps hashCode consistent with equals, which also compares only the
    // delegate.
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field)  {
        return simpleViewModelDelegate.observeOne(field);
    }

    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    // Called from a field initializer by the adapter, so it runs before any constructor body,
    // including the Impl's.
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Synchronized on this instance, as cancel is, so opening a transaction and cancelling cannot
    // run at the same time on one view model.
    synchronized public FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T fieldValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, fieldValue);
    }

    public <T> void updateField(final FieldInterface<T> field, final T fieldValue) {
        simpleViewModelDelegate.updateField(field, fieldValue);
    }

    public <T> T getField(final FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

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
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class match, so an Impl instance and a plain base instance
        // compare equal when their delegates do.
        if (!(o instanceof WeatherWeekdayDetailsViewModelBase)) return false;
        WeatherWeekdayDetailsViewModelBase that = (WeatherWeekdayDetailsViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }









    // Each getter reads through getField with the matching Meta key, so it sees whatever the last
    // applied transaction or setter wrote for that field.
    public String title() {
        return getField(WeatherWeekdayDetailsViewModelMeta.title);
    }

    public ComponentRGBColor headerColor() {
        return getField(WeatherWeekdayDetailsViewModelMeta.headerColor);
    }

    public WeatherDayDetailsViewModel day1() { //day1
        return getField(WeatherWeekdayDetailsViewModelMeta.day1);
    }

    public WeatherDayDetailsViewModel day2() { //day2
        return getField(WeatherWeekdayDetailsViewModelMeta.day2);
    }

    public WeatherDayDetailsViewModel day3() { //day3
        return getField(WeatherWeekdayDetailsViewModelMeta.day3);
    }

    public WeatherDayDetailsViewModel day4() { //day4
        return getField(WeatherWeekdayDetailsViewModelMeta.day4);
    }

    public WeatherDayDetailsViewModel day5() { //day5
        return getField(WeatherWeekdayDetailsViewModelMeta.day5);
    }

    // Each setter writes one field per call through updateField, unlike TransactionBuilder, which
    // gathers several puts for one apply.
    public void setTitle(String titleParam) {
        updateField(WeatherWeekdayDetailsViewModelMeta.title, titleParam);

    }

    public void setHeaderColor(ComponentRGBColor headerColorParam) {
        updateField(WeatherWeekdayDetailsViewModelMeta.headerColor, headerColorParam);

    }

    public void setDay1(WeatherDayDetailsViewModel day1Param) { //day1
        updateField(WeatherWeekdayDetailsViewModelMeta.day1, day1Param);

    }

    public void setDay2(WeatherDayDetailsViewModel day2Param) { //day2
        updateField(WeatherWeekdayDetailsViewModelMeta.day2, day2Param);

    }

    public void setDay3(WeatherDayDetailsViewModel day3Param) { //day3
        updateField(WeatherWeekdayDetailsViewModelMeta.day3, day3Param);

    }

    public void setDay4(WeatherDayDetailsViewModel day4Param) { //day4
        updateField(WeatherWeekdayDetailsViewModelMeta.day4, day4Param);

    }

    public void setDay5(WeatherDayDetailsViewModel day5Param) { //day5
        updateField(WeatherWeekdayDetailsViewModelMeta.day5, day5Param);

    }



    // Data-binding callbacks are held by the adapter created over observeAll, not by the delegate.
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    // Opens its own transaction, runs the defaults hook on it, applies it and returns this for
    // chaining.
    public WeatherWeekdayDetailsViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();

        return this;
    }

    // Gives the caller a fresh transaction from updateFields; the Impl constructor makes its puts
    // through it and calls apply last.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /// Called by applyDefaults and builder so Builder applies defaults on the transaction that will be applied

    public void applyDefaults(FieldsTransaction transaction) {
    }

    // Entry point for Builder, whose constructor is package-private.
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // The instance and its transaction are created when the Builder is constructed, so each fluent
    // call only puts into that one transaction, and nothing is applied until build.
    static public class Builder {
        private final WeatherWeekdayDetailsViewModelBase _instance = new WeatherWeekdayDetailsViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder title(String titleParam) {
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.title, titleParam);
            return this;
        }

        public Builder headerColor(ComponentRGBColor headerColorParam) {
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.headerColor, headerColorParam);
            return this;
        }

        public Builder day1(WeatherDayDetailsViewModel day1Param) { //day1
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day1, day1Param);
            return this;
        }

        public Builder day2(WeatherDayDetailsViewModel day2Param) { //day2
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day2, day2Param);
            return this;
        }

        public Builder day3(WeatherDayDetailsViewModel day3Param) { //day3
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day3, day3Param);
            return this;
        }

        public Builder day4(WeatherDayDetailsViewModel day4Param) { //day4
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day4, day4Param);
            return this;
        }

        public Builder day5(WeatherDayDetailsViewModel day5Param) { //day5
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day5, day5Param);
            return this;
        }

        @Nonnull
        public WeatherWeekdayDetailsViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();

            return _instance;
        }
    }

    // Thin fluent wrapper over a FieldsTransaction obtained from startTransaction; its constructor
    // is package-private.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder title(String titleParam) {
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.title, titleParam);
            return this;
        }

        public TransactionBuilder headerColor(ComponentRGBColor headerColorParam) {
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.headerColor, headerColorParam);
            return this;
        }

        public TransactionBuilder day1(WeatherDayDetailsViewModel day1Param) { //day1
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day1, day1Param);
            return this;
        }

        public TransactionBuilder day2(WeatherDayDetailsViewModel day2Param) { //day2
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day2, day2Param);
            return this;
        }

        public TransactionBuilder day3(WeatherDayDetailsViewModel day3Param) { //day3
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day3, day3Param);
            return this;
        }

        public TransactionBuilder day4(WeatherDayDetailsViewModel day4Param) { //day4
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day4, day4Param);
            return this;
        }

        public TransactionBuilder day5(WeatherDayDetailsViewModel day5Param) { //day5
            _transaction.put(WeatherWeekdayDetailsViewModelMeta.day5, day5Param);
            return this;
        }

        /**
         * Applies every put made through this builder in one step.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
