/*
 * Stores a tab-bar button and its underline view as two observable fields inside a SimpleViewModel
 * delegate. Reads, writes, observation, transactions, attach and detach, equality and hashing all
 * pass to that delegate. An Android data-binding adapter built from observeAll relays
 * property-changed callbacks. To create an instance, use builder(), put fields, then call build(),
 * which adds defaults and applies everything in one transaction. To change an existing instance in
 * one batch, use startTransaction().
 */
package com.evtevia.kit.viewmodel;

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
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LiveModeTabBarButtonViewModelImpl implements LiveModeTabBarButtonViewModel {
  /**
   * This initializer must stay above androidObservableAdapter. Field initializers run in order,
   * and the adapter's call to observeAll() reads this delegate. If the order were swapped, that
   * call would throw NullPointerException.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
  // ---- *Meta instance ----
  private final LiveModeTabBarButtonViewModelMeta _meta = new LiveModeTabBarButtonViewModelMeta(this, true, false);

  @Nonnull
  public LiveModeTabBarButtonViewModel validateNonnull() {
    List<String> nullFieldNames = new ArrayList<String>();
    if (!nullFieldNames.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
    return this;
  }

  // ---- Meta accessors ----

  @Override
  public LiveModeTabBarButtonViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, as cancel() is, so the two calls never overlap on one object.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  @Override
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
  public boolean equals(Object other) {
    if (this == other) return true;
    // instanceof accepts subclasses too. The result then depends only on whether the two delegates
    // are equal.
    if (!(other instanceof LiveModeTabBarButtonViewModelImpl)) return false;
    LiveModeTabBarButtonViewModelImpl otherImpl = (LiveModeTabBarButtonViewModelImpl) other;
    return simpleViewModelDelegate.equals(otherImpl.simpleViewModelDelegate);
  }

  @Override
  public ButtonComponent getButton() {
    // Reads through the static descriptor in LiveModeTabBarButtonViewModelMeta. Both getters and
    // setters key on the same descriptor objects the builders use.
    return getField(LiveModeTabBarButtonViewModelMeta.button);
  }

  @Override
  public ViewComponent getUnderlineView() {
    return getField(LiveModeTabBarButtonViewModelMeta.underlineView);
  }

  public void setButton(ButtonComponent button) {
    // Each setter writes a single field. To change button and underline view together in one
    // batch, use startTransaction().
    updateField(LiveModeTabBarButtonViewModelMeta.button, button);
  }

  public void setUnderlineView(ViewComponent underlineView) {
    updateField(LiveModeTabBarButtonViewModelMeta.underlineView, underlineView);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // Callbacks go to the adapter, which was built from observeAll(), so a change to either field
    // reaches Android data binding.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Opens a transaction, lets the hook below write defaults into it, then applies it. The hook is
   * empty here, so the apply writes no field.
   */
  public LiveModeTabBarButtonViewModelImpl applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * This is a public, non-final hook that writes nothing here. A subclass can override it to put
   * default values into the given transaction.
   */
  public void applyDefaults(FieldsTransaction transaction) {}

  /**
   * The instance and its transaction are created when the Builder is created. Puts go only into
   * that transaction and stay unseen on the instance until build() applies it.
   */
  public static class Builder {
    private final LiveModeTabBarButtonViewModelImpl _instance = new LiveModeTabBarButtonViewModelImpl();
    private final FieldsTransaction _transaction = _instance.updateFields();

    /**
     * The constructor is package-private, so code outside this package gets a Builder through
     * builder().
     */
    Builder() {}

    public Builder button(ButtonComponent button) {
      _transaction.put(LiveModeTabBarButtonViewModelMeta.button, button);
      return this;
    }

    public Builder underlineView(ViewComponent underlineView) {
      _transaction.put(LiveModeTabBarButtonViewModelMeta.underlineView, underlineView);
      return this;
    }

    @Nonnull
    public LiveModeTabBarButtonViewModelImpl build() {
      // Defaults go into the same transaction as the caller's puts, so the single apply commits
      // both.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Wraps a transaction opened by startTransaction() on an existing instance. Nothing changes on
   * that instance until apply() is called.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder button(ButtonComponent button) {
      _transaction.put(LiveModeTabBarButtonViewModelMeta.button, button);
      return this;
    }

    public TransactionBuilder underlineView(ViewComponent underlineView) {
      _transaction.put(LiveModeTabBarButtonViewModelMeta.underlineView, underlineView);
      return this;
    }

    public void apply() {
      _transaction.apply();
    }
  }
}
