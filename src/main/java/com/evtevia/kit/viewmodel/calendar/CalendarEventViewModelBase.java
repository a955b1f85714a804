/*
 * Holds the state of one calendar event row in a private SimpleViewModel: title, description,
 * location, four time labels, image, section colour and tap action. All view-model, observation,
 * attach and detach calls are forwarded to that delegate. Getters read one
 * CalendarEventViewModelMeta key each and setters write one key each. For several keys at once,
 * builder() fills a fresh instance's transaction until build(), and startTransaction() fills an
 * existing instance's transaction until apply(); CalendarEventViewModelImpl uses
 * startTransaction() from its constructor. Data-binding callbacks come from an adapter fed by
 * observeAll().
 */
package com.evtevia.kit.viewmodel.calendar;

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
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Calendar event row state held in a SimpleViewModel delegate; every getter and setter reads or writes one key of CalendarEventViewModelMeta.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class CalendarEventViewModelBase implements CalendarEventViewModel {
    // The single store of field values; equals, hashCode, getField and updateField all go through
    // it.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Must stay below the delegate's declaration: observeAll() reads it.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Given this instance with allowsAdding true and allowsSettingFields false. It is created
    // once, so meta() always hands back the same object.
    private final CalendarEventViewModelMeta _meta = new CalendarEventViewModelMeta(this, true, false);

    @Nonnull
    public CalendarEventViewModel validateNonnull() {
        // No key is checked, so the list is never filled; the method returns this and never
        // throws.
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public CalendarEventViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the delegates.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        // Every observation comes from the same delegate that the setters and transactions write
        // to.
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

    // Synchronized on this instance, like cancel(). The transaction it returns is the one that
    // Builder, TransactionBuilder and applyDefaults() fill and then apply.
    synchronized public FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T fieldValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, fieldValue);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T fieldValue) {
        // Every setter below goes through this method, one key per call.
        simpleViewModelDelegate.updateField(field, fieldValue);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    final public void attach() {
        // Final, as detach() is, so subclasses cannot override either one; the runnables
        // registered through setAttachRunnable and setDetachRunnable go to the delegate instead.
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
        // Any subclass passes the instanceof check, so a CalendarEventViewModelImpl is equal to an
        // instance of another subclass whose delegate is equal.
        if (!(o instanceof CalendarEventViewModelBase)) return false;
        CalendarEventViewModelBase that = (CalendarEventViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // The title is an HtmlLabelComponent, while the other text keys are LabelViewModel.
    public HtmlLabelComponent getTitle() {
        return getField(CalendarEventViewModelMeta.title);
    }

    public LabelViewModel getDescription() {
        return getField(CalendarEventViewModelMeta.description);
    }

    public LabelViewModel getLocation() {
        return getField(CalendarEventViewModelMeta.location);
    }

    public LabelViewModel getStartTime() {
        return getField(CalendarEventViewModelMeta.startTime);
    }

    public LabelViewModel getEndTime() {
        return getField(CalendarEventViewModelMeta.endTime);
    }

    public LabelViewModel getFullTime() {
        return getField(CalendarEventViewModelMeta.fullTime);
    }

    public LabelViewModel getTimeSlot() {
        return getField(CalendarEventViewModelMeta.timeSlot);
    }

    // CalendarEventViewModelImpl puts an image only when the event locale has a thumbnail URL, so
    // this key may never have been set.
    public ImageComponent getImage() {
        return getField(CalendarEventViewModelMeta.image);
    }

    // CalendarEventViewModelImpl stores the colour from its constructor argument; no value is
    // derived here.
    public ComponentRGBColor getSectionColor() {
        return getField(CalendarEventViewModelMeta.sectionColor);
    }

    public Action getTapAction() {
        return getField(CalendarEventViewModelMeta.tapAction);
    }

    // Each setter is a separate updateField call, so each call is its own update;
    // startTransaction() groups several keys instead.
    public void setTitle(HtmlLabelComponent titleParam) {
        updateField(CalendarEventViewModelMeta.title, titleParam);
    }

    public void setDescription(LabelViewModel descriptionParam) {
        updateField(CalendarEventViewModelMeta.description, descriptionParam);
    }

    public void setLocation(LabelViewModel locationParam) {
        updateField(CalendarEventViewModelMeta.location, locationParam);
    }

    public void setStartTime(LabelViewModel startTimeParam) {
        updateField(CalendarEventViewModelMeta.startTime, startTimeParam);
    }

    public void setEndTime(LabelViewModel endTimeParam) {
        updateField(CalendarEventViewModelMeta.endTime, endTimeParam);
    }

    public void setFullTime(LabelViewModel fullTimeParam) {
        updateField(CalendarEventViewModelMeta.fullTime, fullTimeParam);
    }

    public void setTimeSlot(LabelViewModel timeSlotParam) {
        updateField(CalendarEventViewModelMeta.timeSlot, timeSlotParam);
    }

    public void setImage(ImageComponent imageParam) {
        updateField(CalendarEventViewModelMeta.image, imageParam);
    }

    public void setSectionColor(ComponentRGBColor sectionColorParam) {
        updateField(CalendarEventViewModelMeta.sectionColor, sectionColorParam);
    }

    public void setTapAction(Action tapActionParam) {
        updateField(CalendarEventViewModelMeta.tapAction, tapActionParam);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    // Opens a transaction, runs the applyDefaults(FieldsTransaction) hook on it, then applies it.
    // The hook is virtual, so when this is called on a subclass its override supplies the values;
    // the hook in this class adds none.
    public CalendarEventViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    // Nothing is written until apply() is called on the returned builder.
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

    static public class Builder {
        /**
         * Built with this class's own constructor, so build() never returns a
         * CalendarEventViewModelImpl, and its defaults hook is the empty one in this class.
         */
        private final CalendarEventViewModelBase _instance = new CalendarEventViewModelBase();
        /**
         * Taken once per Builder; every call from title(...) through tapAction(...) puts into it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder title(HtmlLabelComponent titleParam) {
            _transaction.put(CalendarEventViewModelMeta.title, titleParam);
            return this;
        }

        public Builder description(LabelViewModel descriptionParam) {
            _transaction.put(CalendarEventViewModelMeta.description, descriptionParam);
            return this;
        }

        public Builder location(LabelViewModel locationParam) {
            _transaction.put(CalendarEventViewModelMeta.location, locationParam);
            return this;
        }

        public Builder startTime(LabelViewModel startTimeParam) {
            _transaction.put(CalendarEventViewModelMeta.startTime, startTimeParam);
            return this;
        }

        public Builder endTime(LabelViewModel endTimeParam) {
            _transaction.put(CalendarEventViewModelMeta.endTime, endTimeParam);
            return this;
        }

        public Builder fullTime(LabelViewModel fullTimeParam) {
            _transaction.put(CalendarEventViewModelMeta.fullTime, fullTimeParam);
            return this;
        }

        public Builder timeSlot(LabelViewModel timeSlotParam) {
            _transaction.put(CalendarEventViewModelMeta.timeSlot, timeSlotParam);
            return this;
        }

        public Builder image(ImageComponent imageParam) {
            _transaction.put(CalendarEventViewModelMeta.image, imageParam);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColorParam) {
            _transaction.put(CalendarEventViewModelMeta.sectionColor, sectionColorParam);
            return this;
        }

        public Builder tapAction(Action tapActionParam) {
            _transaction.put(CalendarEventViewModelMeta.tapAction, tapActionParam);
            return this;
        }

        @Nonnull
        public CalendarEventViewModelBase build() {
            // Runs after the caller's puts on the same transaction, so the one apply() that
            // follows writes both.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    public static class TransactionBuilder {
        /**
         * Comes from updateFields() of the instance that started it; this builder only stages puts
         * into it.
         */
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder title(HtmlLabelComponent titleParam) {
            _transaction.put(CalendarEventViewModelMeta.title, titleParam);
            return this;
        }

        public TransactionBuilder description(LabelViewModel descriptionParam) {
            _transaction.put(CalendarEventViewModelMeta.description, descriptionParam);
            return this;
        }

        public TransactionBuilder location(LabelViewModel locationParam) {
            _transaction.put(CalendarEventViewModelMeta.location, locationParam);
            return this;
        }

        public TransactionBuilder startTime(LabelViewModel startTimeParam) {
            _transaction.put(CalendarEventViewModelMeta.startTime, startTimeParam);
            return this;
        }

        public TransactionBuilder endTime(LabelViewModel endTimeParam) {
            _transaction.put(CalendarEventViewModelMeta.endTime, endTimeParam);
            return this;
        }

        public TransactionBuilder fullTime(LabelViewModel fullTimeParam) {
            _transaction.put(CalendarEventViewModelMeta.fullTime, fullTimeParam);
            return this;
        }

        public TransactionBuilder timeSlot(LabelViewModel timeSlotParam) {
            _transaction.put(CalendarEventViewModelMeta.timeSlot, timeSlotParam);
            return this;
        }

        public TransactionBuilder image(ImageComponent imageParam) {
            _transaction.put(CalendarEventViewModelMeta.image, imageParam);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColorParam) {
            _transaction.put(CalendarEventViewModelMeta.sectionColor, sectionColorParam);
            return this;
        }

        public TransactionBuilder tapAction(Action tapActionParam) {
            _transaction.put(CalendarEventViewModelMeta.tapAction, tapActionParam);
            return this;
        }

        /**
         * Applies every put made through this builder together; CalendarEventViewModelImpl calls
         * it as its last step.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
