/*
 * Implements the debug-features page view model by keeping every property in a SimpleViewModel
 * delegate, keyed by the static fields of DebugFeaturesViewModelMeta. Getters read one field and
 * setters update one field per call. startTransaction and Builder instead stage several values in
 * one FieldsTransaction and write them when apply or build runs. Changes can be watched through
 * the observe methods and, for Android data binding, through an adapter fed by observeAll;
 * equality, hashing, attach, detach and subscriptions all go through the same delegate.
 */
package com.evtevia.kit.viewmodel.debug;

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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DebugFeaturesViewModelBase implements DebugFeaturesViewModel {
  /**
   * Holds the field values, the observables and the attach state; it must be declared first
   * because the next initializer calls observeAll on it, and field initializers run in declaration
   * order.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Bridges the delegate's all-fields stream to the Android Observable callbacks registered
   * through add and removeOnPropertyChangedCallback.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Built with observable true and trackChanges false, and given this instance so the meta refers
   * back to it.
   */
  private final DebugFeaturesViewModelMeta _meta = new DebugFeaturesViewModelMeta(this, true, false);

  /**
   * No field is listed as non-null, so the list stays empty, nothing is thrown and the instance is
   * returned unchanged.
   */
  @Nonnull
  public DebugFeaturesViewModel validateNonnull() {
    List<String> nonnullFields = new ArrayList<>();
    if (!nonnullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFields, ", "));
    }
    return this;
  }

  public DebugFeaturesViewModelMeta meta() {
    return _meta;
  }

  /**
   * Hashing and equality both rely only on the delegate, so two instances are equal exactly when
   * their delegates are, which keeps the two methods consistent.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldsToObserve) {
    return simpleViewModelDelegate.observe(fieldsToObserve);
  }

  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Each call returns a transaction from the delegate; the builders below put values into it and
   * call apply to write them.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * Every setter below writes through this method, one field per call; use startTransaction to set
   * several fields together.
   */
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  /**
   * Synchronized like updateFields, so on one instance the two never run at the same time.
   */
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so subclasses cannot change how attach and detach reach the delegate.
   */
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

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
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    // instanceof admits subclasses, so a subclass instance can equal a base instance when their
    // delegates match.
    if (!(other instanceof DebugFeaturesViewModelBase)) {
      return false;
    }
    DebugFeaturesViewModelBase that = (DebugFeaturesViewModelBase)other;
    return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  public Integer getViewId() {
    return getField(DebugFeaturesViewModelMeta.viewId);
  }

  public Component getRootComponent() {
    return getField(DebugFeaturesViewModelMeta.rootComponent);
  }

  public ButtonComponent closeButton() {
    return getField(DebugFeaturesViewModelMeta.closeButton);
  }

  public List<SwitchComponent> featureSwitches() {
    return getField(DebugFeaturesViewModelMeta.featureSwitches);
  }

  public ComponentRGBColor getStatusBarColor() {
    return getField(DebugFeaturesViewModelMeta.statusBarColor);
  }

  public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
    return getField(DebugFeaturesViewModelMeta.statusBarStyle);
  }

  public String getTopBarTitle() {
    return getField(DebugFeaturesViewModelMeta.topBarTitle);
  }

  public PagePresentationStyle getPresentationStyle() {
    return getField(DebugFeaturesViewModelMeta.presentationStyle);
  }

  public Action getDidAppearAction() {
    return getField(DebugFeaturesViewModelMeta.didAppearAction);
  }

  public Action getWillDisappearAction() {
    return getField(DebugFeaturesViewModelMeta.willDisappearAction);
  }

  public void setViewId(Integer viewId) {
    updateField(DebugFeaturesViewModelMeta.viewId, viewId);
  }

  public void setRootComponent(Component rootComponent) {
    updateField(DebugFeaturesViewModelMeta.rootComponent, rootComponent);
  }

  public void setCloseButton(ButtonComponent closeButton) {
    updateField(DebugFeaturesViewModelMeta.closeButton, closeButton);
  }

  public void setFeatureSwitches(List<SwitchComponent> featureSwitches) {
    updateField(DebugFeaturesViewModelMeta.featureSwitches, featureSwitches);
  }

  public void setStatusBarColor(ComponentRGBColor statusBarColor) {
    updateField(DebugFeaturesViewModelMeta.statusBarColor, statusBarColor);
  }

  public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
    updateField(DebugFeaturesViewModelMeta.statusBarStyle, statusBarStyle);
  }

  public void setTopBarTitle(String topBarTitle) {
    updateField(DebugFeaturesViewModelMeta.topBarTitle, topBarTitle);
  }

  public void setPresentationStyle(PagePresentationStyle presentationStyle) {
    updateField(DebugFeaturesViewModelMeta.presentationStyle, presentationStyle);
  }

  public void setDidAppearAction(Action didAppearAction) {
    updateField(DebugFeaturesViewModelMeta.didAppearAction, didAppearAction);
  }

  public void setWillDisappearAction(Action willDisappearAction) {
    updateField(DebugFeaturesViewModelMeta.willDisappearAction, willDisappearAction);
  }

  /**
   * Property change callbacks go to the adapter, which is driven by observeAll on the delegate.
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
   * Runs the defaults hook inside its own transaction and then applies it; with the empty hook
   * below, no values are put.
   */
  public DebugFeaturesViewModelBase applyDefaults() {
    FieldsTransaction _tx = updateFields();
    applyDefaults(_tx);
    _tx.apply();
    return this;
  }

  /**
   * Returns a chainable wrapper around a fresh transaction; values are put into it and written by
   * its apply call.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each method puts one field into the wrapped transaction and returns this so calls can chain;
   * the package-private constructor means instances come from startTransaction.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(final FieldsTransaction _transaction) {
      this._transaction = _transaction;
    }

    public TransactionBuilder viewId(Integer viewId) {
      _transaction.put(DebugFeaturesViewModelMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      _transaction.put(DebugFeaturesViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder closeButton(ButtonComponent closeButton) {
      _transaction.put(DebugFeaturesViewModelMeta.closeButton, closeButton);
      return this;
    }

    public TransactionBuilder featureSwitches(List<SwitchComponent> featureSwitches) {
      _transaction.put(DebugFeaturesViewModelMeta.featureSwitches, featureSwitches);
      return this;
    }

    public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
      _transaction.put(DebugFeaturesViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      _transaction.put(DebugFeaturesViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public TransactionBuilder topBarTitle(String topBarTitle) {
      _transaction.put(DebugFeaturesViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
      _transaction.put(DebugFeaturesViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public TransactionBuilder didAppearAction(Action didAppearAction) {
      _transaction.put(DebugFeaturesViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public TransactionBuilder willDisappearAction(Action willDisappearAction) {
      _transaction.put(DebugFeaturesViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    /**
     * Ends the chain by applying the wrapped transaction once.
     */
    public void apply() {
      this._transaction.apply();
    }
  }

  /**
   * Creates the instance and opens its transaction as soon as the builder exists, so the methods
   * below stage values on that instance's transaction.
   */
  public static class Builder {
    private final DebugFeaturesViewModelBase _instance = new DebugFeaturesViewModelBase();

    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder viewId(Integer viewId) {
      _transaction.put(DebugFeaturesViewModelMeta.viewId, viewId);
      return this;
    }

    public Builder rootComponent(Component rootComponent) {
      _transaction.put(DebugFeaturesViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder closeButton(ButtonComponent closeButton) {
      _transaction.put(DebugFeaturesViewModelMeta.closeButton, closeButton);
      return this;
    }

    public Builder featureSwitches(List<SwitchComponent> featureSwitches) {
      _transaction.put(DebugFeaturesViewModelMeta.featureSwitches, featureSwitches);
      return this;
    }

    public Builder statusBarColor(ComponentRGBColor statusBarColor) {
      _transaction.put(DebugFeaturesViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      _transaction.put(DebugFeaturesViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public Builder topBarTitle(String topBarTitle) {
      _transaction.put(DebugFeaturesViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public Builder presentationStyle(PagePresentationStyle presentationStyle) {
      _transaction.put(DebugFeaturesViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public Builder didAppearAction(Action didAppearAction) {
      _transaction.put(DebugFeaturesViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public Builder willDisappearAction(Action willDisappearAction) {
      _transaction.put(DebugFeaturesViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    /**
     * Puts the defaults into the same transaction after the builder's values, then applies
     * everything at once and returns the instance.
     */
    @Nonnull
    public DebugFeaturesViewModelBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Hook that applyDefaults and build call with an open transaction; it is empty here, so it adds
   * no values unless a subclass overrides it.
   */
  public void applyDefaults(FieldsTransaction _tx) {
  }
}
