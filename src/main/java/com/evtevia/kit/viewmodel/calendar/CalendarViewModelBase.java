/*
 * Holds the calendar's four fields (selected day of year, month header, day-of-week headers and
 * day buttons) in a SimpleViewModel delegate. Storage, observation, transactions and the
 * attach/detach lifecycle are all forwarded to that delegate. Each typed getter and setter goes
 * through getField or updateField with a key from CalendarViewModelMeta. The delegate's observeAll
 * stream also feeds an adapter that turns field changes into Android data-binding property
 * callbacks. Builder and TransactionBuilder stage several puts in one FieldsTransaction, so the
 * values take effect together on apply.
 */
package com.evtevia.kit.viewmodel.calendar;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CalendarViewModelBase implements CalendarViewModel {
  /**
   * Must stay declared above the adapter field: field initializers run in textual order, and the
   * adapter's initializer calls observeAll(), which reads this delegate; declared below, it would
   * still be null at that point.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Bridges the delegate's all-fields observable to the Android OnPropertyChangedCallback
   * interface used by addOnPropertyChangedCallback and removeOnPropertyChangedCallback.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Built with requireNotNullNonnull true and requireBuild false, over the property list declared
   * in CalendarViewModelMeta.
   */
  private final CalendarViewModelMeta _meta = new CalendarViewModelMeta(this, true, false);

  /**
   * Package-private, so instances come from builder() or from same-package subclasses such as
   * CalendarViewModelImpl.
   */
  CalendarViewModelBase() {
  }

  @Nonnull
  public CalendarViewModel validateNonnull() {
    List nullNonnullFields = new ArrayList();
    if (getMonthHeader() == null) {
      nullNonnullFields.add("monthHeader");
    }
    if (getDaysHeaders() == null) {
      nullNonnullFields.add("daysHeaders");
    }
    if (getDays() == null) {
      nullNonnullFields.add("days");
    }
    if (!nullNonnullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
    }
    return this;
  }

  @Override
  public CalendarViewModelMeta meta() {
    return _meta;
  }

  /**
   * Hash and equality both depend only on the delegate, so the two stay consistent with each
   * other.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
    return simpleViewModelDelegate.observeOne(fieldInterface);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> list) {
    return simpleViewModelDelegate.observe(list);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * The returned transaction is committed by its own apply(), as applyDefaults() and both builders
   * do.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T t) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, t);
  }

  @Override
  public <T> void updateField(FieldInterface<T> fieldInterface, T t) {
    simpleViewModelDelegate.updateField(fieldInterface, t);
  }

  @Override
  public <T> T getField(FieldInterface<T> fieldInterface) {
    return simpleViewModelDelegate.getField(fieldInterface);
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

  public void setAttachRunnable(Runnable runnable) {
    simpleViewModelDelegate.setAttachRunnable(runnable);
  }

  public void setDetachRunnable(Runnable runnable) {
    simpleViewModelDelegate.setDetachRunnable(runnable);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Uses instanceof rather than an exact class check, so a CalendarViewModelImpl can equal a
    // plain base instance when their delegates are equal.
    if (!(object instanceof CalendarViewModelBase)) {
      return false;
    }

    CalendarViewModelBase otherCalendarViewModelBase = ((CalendarViewModelBase) object);
    return simpleViewModelDelegate.equals(otherCalendarViewModelBase.simpleViewModelDelegate);
  }

  @Override
  @Nullable
  public Integer getSelectedDayOfYear() {
    return getField(CalendarViewModelMeta.selectedDayOfYear);
  }

  @Override
  @Nonnull
  public LabelViewModel getMonthHeader() {
    return getField(CalendarViewModelMeta.monthHeader);
  }

  @Override
  @Nonnull
  public List<LabelViewModel> getDaysHeaders() {
    return getField(CalendarViewModelMeta.daysHeaders);
  }

  @Override
  @Nonnull
  public List<CalendarButtonViewModel> getDays() {
    return getField(CalendarViewModelMeta.days);
  }

  /**
   * Each setter writes one field straight to the delegate; to change several fields together, use
   * startTransaction().
   */
  public void setSelectedDayOfYear(@Nullable Integer value) {
    updateField(CalendarViewModelMeta.selectedDayOfYear, value);
  }

  public void setMonthHeader(@Nonnull LabelViewModel value) {
    updateField(CalendarViewModelMeta.monthHeader, value);
  }

  public void setDaysHeaders(@Nonnull List<LabelViewModel> value) {
    updateField(CalendarViewModelMeta.daysHeaders, value);
  }

  public void setDays(@Nonnull List<CalendarButtonViewModel> value) {
    updateField(CalendarViewModelMeta.days, value);
  }

  /**
   * Data-binding callbacks are registered on the adapter, which relays changes from observeAll().
   */
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Apply the default values set by {@link #applyDefaults(FieldsTransaction)} on this model
   */
  public CalendarViewModelBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  /**
   * Wraps a fresh transaction; nothing staged through the returned builder is committed until
   * TransactionBuilder.apply() is called.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Override this method to specify default values for this model. You may set static or dynamic default values by setting them on the
   * provided {@code transaction}
   */
  public void applyDefaults(FieldsTransaction transaction) {
  }

  /**
   * Lists the same three fields that validateNonnull() requires; the selected day is left out
   * because it may be null.
   */
  @SCRATCHBuilderCheck({ "monthHeader", "daysHeaders", "days" })
  public static class Builder {
    private final CalendarViewModelBase _instance;

    private final FieldsTransaction _transaction;

    // The instance and its transaction are created up front, and each setter only stages a value
    // in that transaction.
    Builder() {
      this._instance = new CalendarViewModelBase();
      this._transaction = _instance.updateFields();
    }

    public Builder selectedDayOfYear(@Nullable Integer value) {
      _transaction.put(CalendarViewModelMeta.selectedDayOfYear, value);
      return this;
    }

    public Builder monthHeader(@Nonnull LabelViewModel value) {
      _transaction.put(CalendarViewModelMeta.monthHeader, value);
      return this;
    }

    public Builder daysHeaders(@Nonnull List<LabelViewModel> value) {
      _transaction.put(CalendarViewModelMeta.daysHeaders, value);
      return this;
    }

    public Builder days(@Nonnull List<CalendarButtonViewModel> value) {
      _transaction.put(CalendarViewModelMeta.days, value);
      return this;
    }

    @Nonnull
    public CalendarViewModelBase build() {
      // Defaults are written into the same transaction as the builder values before the single
      // apply, so all fields are committed together.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Same staged-put pattern as Builder, but on an existing model and without running
   * applyDefaults; CalendarViewModelImpl's constructor uses it to set three fields at once.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      this._transaction = transaction;
    }

    public TransactionBuilder selectedDayOfYear(@Nullable Integer value) {
      _transaction.put(CalendarViewModelMeta.selectedDayOfYear, value);
      return this;
    }

    public TransactionBuilder monthHeader(@Nonnull LabelViewModel value) {
      _transaction.put(CalendarViewModelMeta.monthHeader, value);
      return this;
    }

    public TransactionBuilder daysHeaders(@Nonnull List<LabelViewModel> value) {
      _transaction.put(CalendarViewModelMeta.daysHeaders, value);
      return this;
    }

    public TransactionBuilder days(@Nonnull List<CalendarButtonViewModel> value) {
      _transaction.put(CalendarViewModelMeta.days, value);
      return this;
    }

    public void apply() {
      _transaction.apply();
    }
  }
}
