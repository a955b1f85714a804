/*
 * Holds the state of a home screen made of strips as twelve keyed fields. The keys are declared in
 * StripsHomeViewModelMeta. Storage, observation, transactions and attach/detach all go through one
 * SimpleViewModel delegate. Typed getters read a field with getField, and each setter writes one
 * field with updateField. Builder and TransactionBuilder put several values into one
 * FieldsTransaction and then apply it together. Android data-binding callbacks are registered on
 * an adapter that is built over the observeAll() stream, so they connect to the same delegate.
 */
package com.evtevia.kit.viewmodel.home.strips;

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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

/** View model for the StripsHome screen. */
public class StripsHomeViewModelBase implements StripsHomeViewModel {
  /**
   * Owns every field value and subscription; equals and hashCode both defer to it, so two
   * instances are equal exactly when their delegates are.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Java runs field initializers in textual order, so the delegate above is already set when
   * observeAll() runs here; placing this line above the delegate would dereference null during
   * construction.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
  /**
   * Passes this instance to the meta with immutable true and nullable false, matching the
   * constructor parameter order in StripsHomeViewModelMeta.
   */
  private final StripsHomeViewModelMeta _meta = new StripsHomeViewModelMeta(this, true, false);

  @Nonnull
  public StripsHomeViewModel validateNonnull() {
    StringBuilder message = new StringBuilder("Null nonnull fields: ");
    List<String> nullFields = new ArrayList<String>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException(message.append(SCRATCHStringUtils.join(nullFields, ", ")).toString());
    }
    return this;
  }

  @Override
  public StripsHomeViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Kept in step with equals, which also compares only the delegates, so the hashCode/equals
    // contract holds.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> observedFields) {
    return simpleViewModelDelegate.observe(observedFields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Each call opens a new FieldsTransaction on the delegate, and the caller must call apply() on
   * it, as applyDefaults() and Builder.build() do. It shares the instance lock with cancel().
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T newField) {
    simpleViewModelDelegate.cancelAndReplaceField(field, newField);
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
    if (this == other) {
      return true;
    }
    // Uses instanceof, so a subclass instance can be equal to a base instance when their delegates
    // are equal.
    if (!(other instanceof StripsHomeViewModelBase)) {
      return false;
    }
    StripsHomeViewModelBase otherModel = (StripsHomeViewModelBase) other;
    return simpleViewModelDelegate.equals(otherModel.simpleViewModelDelegate);
  }

  /**
   * Empty hook for subclasses to put default values. Builder.build() calls it after all builder
   * puts and just before apply, so any defaults land in the same transaction as the builder
   * values.
   */
  public void applyDefaults(FieldsTransaction fields) {
  }

  @Override
  public Component getRootComponent() {
    return getField(StripsHomeViewModelMeta.rootComponent);
  }

  @Override
  public Integer viewId() {
    return getField(StripsHomeViewModelMeta.viewId);
  }

  @Override
  public Component noContentComponent() {
    return getField(StripsHomeViewModelMeta.noContentComponent);
  }

  @Override
  public ScrollViewComponent scrollView() {
    return getField(StripsHomeViewModelMeta.scrollView);
  }

  @Override
  public Action debugButtonAction() {
    return getField(StripsHomeViewModelMeta.debugButtonAction);
  }

  @Override
  public boolean isDebugButtonHidden() {
    // Unboxes the stored Boolean into a primitive, so a null stored value would throw
    // NullPointerException here.
    return getField(StripsHomeViewModelMeta.isDebugButtonHidden);
  }

  @Override
  public Action settingsButtonAction() {
    return getField(StripsHomeViewModelMeta.settingsButtonAction);
  }

  @Override
  public Component menu() {
    return getField(StripsHomeViewModelMeta.menu);
  }

  @Override
  public Component rowsContainer() {
    return getField(StripsHomeViewModelMeta.rowsContainer);
  }

  @Override
  public StripsHomeCurrentWeatherDetailsViewModel getWeatherButton() {
    return getField(StripsHomeViewModelMeta.weatherButton);
  }

  @Override
  public Callable<Boolean> onPressBack() {
    // Returns the stored Callable without calling it; the caller decides when to run it and what
    // its Boolean result means.
    return getField(StripsHomeViewModelMeta.onPressBack);
  }

  @Override
  public HomeAccountHeaderViewModel getAccountHeader() {
    return getField(StripsHomeViewModelMeta.accountHeader);
  }

  public void setRootComponent(final Component rootComponent) {
    // Each setter commits its own single-field update; to change several fields together use
    // startTransaction() instead.
    updateField(StripsHomeViewModelMeta.rootComponent, rootComponent);
  }

  public void setViewId(final Integer viewId) {
    updateField(StripsHomeViewModelMeta.viewId, viewId);
  }

  public void setNoContentComponent(final Component noContentComponent) {
    updateField(StripsHomeViewModelMeta.noContentComponent, noContentComponent);
  }

  public void setScrollView(final ScrollViewComponent scrollView) {
    updateField(StripsHomeViewModelMeta.scrollView, scrollView);
  }

  public void setDebugButtonAction(final Action debugButtonAction) {
    updateField(StripsHomeViewModelMeta.debugButtonAction, debugButtonAction);
  }

  public void setIsDebugButtonHidden(final boolean isDebugButtonHidden) {
    updateField(StripsHomeViewModelMeta.isDebugButtonHidden, isDebugButtonHidden);
  }

  public void setSettingsButtonAction(final Action settingsButtonAction) {
    updateField(StripsHomeViewModelMeta.settingsButtonAction, settingsButtonAction);
  }

  public void setMenu(final Component menu) {
    updateField(StripsHomeViewModelMeta.menu, menu);
  }

  public void setRowsContainer(final Component rowsContainer) {
    updateField(StripsHomeViewModelMeta.rowsContainer, rowsContainer);
  }

  public void setWeatherButton(final StripsHomeCurrentWeatherDetailsViewModel weatherButton) {
    updateField(StripsHomeViewModelMeta.weatherButton, weatherButton);
  }

  public void setOnPressBack(final Callable<Boolean> onPressBack) {
    updateField(StripsHomeViewModelMeta.onPressBack, onPressBack);
  }

  public void setAccountHeader(final HomeAccountHeaderViewModel accountHeader) {
    updateField(StripsHomeViewModelMeta.accountHeader, accountHeader);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // Data-binding callbacks are kept by the adapter, which was created over observeAll(), rather
    // than by this class.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Opens a transaction, lets the applyDefaults hook fill it, then applies it. It returns this so
   * it can be chained.
   */
  public StripsHomeViewModelBase applyDefaults() {
    FieldsTransaction fields = updateFields();
    applyDefaults(fields);
    fields.apply();
    return this;
  }

  /**
   * Wraps a fresh transaction; none of the values put through the returned builder are committed
   * until its apply() is called.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates the instance and opens its transaction as soon as the Builder is constructed, so every
   * builder call only writes into that pending transaction. The package-private constructor means
   * code outside this package gets one through builder().
   */
  public static class Builder {
    private final StripsHomeViewModelBase _instance = new StripsHomeViewModelBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder rootComponent(final Component rootComponent) {
      _transaction.put(StripsHomeViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder viewId(final Integer viewId) {
      _transaction.put(StripsHomeViewModelMeta.viewId, viewId);
      return this;
    }

    public Builder noContentComponent(final Component noContentComponent) {
      _transaction.put(StripsHomeViewModelMeta.noContentComponent, noContentComponent);
      return this;
    }

    public Builder scrollView(final ScrollViewComponent scrollView) {
      _transaction.put(StripsHomeViewModelMeta.scrollView, scrollView);
      return this;
    }

    public Builder debugButtonAction(final Action debugButtonAction) {
      _transaction.put(StripsHomeViewModelMeta.debugButtonAction, debugButtonAction);
      return this;
    }

    public Builder isDebugButtonHidden(final boolean isDebugButtonHidden) {
      _transaction.put(StripsHomeViewModelMeta.isDebugButtonHidden, isDebugButtonHidden);
      return this;
    }

    public Builder settingsButtonAction(final Action settingsButtonAction) {
      _transaction.put(StripsHomeViewModelMeta.settingsButtonAction, settingsButtonAction);
      return this;
    }

    public Builder menu(final Component menu) {
      _transaction.put(StripsHomeViewModelMeta.menu, menu);
      return this;
    }

    public Builder rowsContainer(final Component rowsContainer) {
      _transaction.put(StripsHomeViewModelMeta.rowsContainer, rowsContainer);
      return this;
    }

    public Builder weatherButton(final StripsHomeCurrentWeatherDetailsViewModel weatherButton) {
      _transaction.put(StripsHomeViewModelMeta.weatherButton, weatherButton);
      return this;
    }

    public Builder onPressBack(final Callable<Boolean> onPressBack) {
      _transaction.put(StripsHomeViewModelMeta.onPressBack, onPressBack);
      return this;
    }

    public Builder accountHeader(final HomeAccountHeaderViewModel accountHeader) {
      _transaction.put(StripsHomeViewModelMeta.accountHeader, accountHeader);
      return this;
    }

    @Nonnull
    public StripsHomeViewModelBase build() {
      // Defaults are put into the same transaction after all builder values, and the single
      // apply() then commits them together. Calling build() again would apply the same transaction
      // to the same instance a second time.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Batches field changes on an existing instance through a transaction from startTransaction();
   * unlike Builder it does not run applyDefaults.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder rootComponent(final Component rootComponent) {
      _transaction.put(StripsHomeViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder viewId(final Integer viewId) {
      _transaction.put(StripsHomeViewModelMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder noContentComponent(final Component noContentComponent) {
      _transaction.put(StripsHomeViewModelMeta.noContentComponent, noContentComponent);
      return this;
    }

    public TransactionBuilder scrollView(final ScrollViewComponent scrollView) {
      _transaction.put(StripsHomeViewModelMeta.scrollView, scrollView);
      return this;
    }

    public TransactionBuilder debugButtonAction(final Action debugButtonAction) {
      _transaction.put(StripsHomeViewModelMeta.debugButtonAction, debugButtonAction);
      return this;
    }

    public TransactionBuilder isDebugButtonHidden(final boolean isDebugButtonHidden) {
      _transaction.put(StripsHomeViewModelMeta.isDebugButtonHidden, isDebugButtonHidden);
      return this;
    }

    public TransactionBuilder settingsButtonAction(final Action settingsButtonAction) {
      _transaction.put(StripsHomeViewModelMeta.settingsButtonAction, settingsButtonAction);
      return this;
    }

    public TransactionBuilder menu(final Component menu) {
      _transaction.put(StripsHomeViewModelMeta.menu, menu);
      return this;
    }

    public TransactionBuilder rowsContainer(final Component rowsContainer) {
      _transaction.put(StripsHomeViewModelMeta.rowsContainer, rowsContainer);
      return this;
    }

    public TransactionBuilder weatherButton(final StripsHomeCurrentWeatherDetailsViewModel weatherButton) {
      _transaction.put(StripsHomeViewModelMeta.weatherButton, weatherButton);
      return this;
    }

    public TransactionBuilder onPressBack(final Callable<Boolean> onPressBack) {
      _transaction.put(StripsHomeViewModelMeta.onPressBack, onPressBack);
      return this;
    }

    public TransactionBuilder accountHeader(final HomeAccountHeaderViewModel accountHeader) {
      _transaction.put(StripsHomeViewModelMeta.accountHeader, accountHeader);
      return this;
    }

    public void apply() {
      // Commits every value put through this builder in one apply call on the wrapped transaction.
      _transaction.apply();
    }
  }
}
