/*
 * Holds the onboarding navigation state as three fields: a root component, a list of cursor view
 * components and a top string. They are stored in a SimpleViewModel delegate that the observe,
 * update, cancel, lifecycle, equality and hash methods forward to. Getters and setters read and
 * write single fields by the keys in OnBoardingNavigationViewModelMeta. Builder gathers puts on
 * one FieldsTransaction, runs the applyDefaults hook and applies it, while TransactionBuilder does
 * the same on an existing instance without the hook. Data-binding callbacks go to an adapter built
 * from observeAll().
 */
package com.evtevia.editions.viewmodel.onboarding;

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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OnBoardingNavigationViewModelBase implements OnBoardingNavigationViewModel {

  /**
   * Must stay declared above androidObservableAdapter: that field's initializer calls
   * observeAll(), which reads this field, and instance initializers run in textual order.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Constructed with this instance and the flags true for _default and false for _disableMutation.
   * meta() returns this one object on every call.
   */
  private final OnBoardingNavigationViewModelMeta _meta = new OnBoardingNavigationViewModelMeta(this, true, false);

  @Nonnull
  public OnBoardingNavigationViewModel validateNonnull() {
    List<String> nullFields = new ArrayList<>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public OnBoardingNavigationViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
    return simpleViewModelDelegate.observeOne(fieldInterface);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaceList) {
    return simpleViewModelDelegate.observe(fieldInterfaceList);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, as cancel() is, while getField and updateField are not.
   * Builder, applyDefaults() and startTransaction() all get their transaction here.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> fieldInterface, T value) {
    simpleViewModelDelegate.updateField(fieldInterface, value);
  }

  @Override
  public <T> T getField(FieldInterface<T> fieldInterface) {
    return simpleViewModelDelegate.getField(fieldInterface);
  }

  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so subclasses cannot override attach or detach. Work at those points goes to the
   * delegate through setAttachRunnable and setDetachRunnable.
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
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof admits subclasses, so a subclass instance with an equal delegate compares equal.
    if (!(o instanceof OnBoardingNavigationViewModelBase)) {
      return false;
    }
    OnBoardingNavigationViewModelBase that = (OnBoardingNavigationViewModelBase) o;
    return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  @Override
  public Component getRootComponent() {
    return this.getField(OnBoardingNavigationViewModelMeta.rootComponent);
  }

  @Override
  public List<ViewComponent> navigationCursors() {
    return this.getField(OnBoardingNavigationViewModelMeta.navigationCursors);
  }

  @Override
  public String navigationTop() {
    return this.getField(OnBoardingNavigationViewModelMeta.navigationTop);
  }

  public void setRootComponent(Component rootComponent) {
    // Each setter makes its own updateField call. To group changes into one apply, use
    // startTransaction().
    this.updateField(OnBoardingNavigationViewModelMeta.rootComponent, rootComponent);
  }

  public void setNavigationCursors(List<ViewComponent> navigationCursors) {
    this.updateField(OnBoardingNavigationViewModelMeta.navigationCursors, navigationCursors);
  }

  public void setNavigationTop(String navigationTop) {
    this.updateField(OnBoardingNavigationViewModelMeta.navigationTop, navigationTop);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  /**
   * Puts the hook's defaults into a fresh transaction, applies it and returns this. With the empty
   * hook in this class, nothing is put.
   */
  public OnBoardingNavigationViewModelBase applyDefaults() {
    final FieldsTransaction _transaction = this.updateFields();
    applyDefaults(_transaction);
    _transaction.apply();
    return this;
  }

  public TransactionBuilder startTransaction() {
    // The returned builder's transaction is applied only by its apply(), and applyDefaults is
    // never run on this path.
    return new TransactionBuilder(this.updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  // Hook for subclasses to put default field values into the transaction.
  public void applyDefaults(FieldsTransaction _transaction) {
  }

  public static class Builder {
    private final OnBoardingNavigationViewModelBase _instance;
    private final FieldsTransaction _transaction;

    Builder() {
      this._instance = new OnBoardingNavigationViewModelBase();
      // Opened at construction, so every setter call before build() goes into this one
      // transaction.
      this._transaction = this._instance.updateFields();
    }

    public Builder rootComponent(Component rootComponent) {
      this._transaction.put(OnBoardingNavigationViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder navigationCursors(List<ViewComponent> navigationCursors) {
      this._transaction.put(OnBoardingNavigationViewModelMeta.navigationCursors, navigationCursors);
      return this;
    }

    public Builder navigationTop(String navigationTop) {
      this._transaction.put(OnBoardingNavigationViewModelMeta.navigationTop, navigationTop);
      return this;
    }

    @Nonnull
    public OnBoardingNavigationViewModelBase build() {
      // The hook sees the caller's puts already in the transaction, and then the whole batch is
      // applied.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }

  }

  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction _transaction) {
      this._transaction = _transaction;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      this._transaction.put(OnBoardingNavigationViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder navigationCursors(List<ViewComponent> navigationCursors) {
      this._transaction.put(OnBoardingNavigationViewModelMeta.navigationCursors, navigationCursors);
      return this;
    }

    public TransactionBuilder navigationTop(String navigationTop) {
      this._transaction.put(OnBoardingNavigationViewModelMeta.navigationTop, navigationTop);
      return this;
    }

    public void apply() {
      // Applies the wrapped transaction with no defaults hook.
      _transaction.apply();
    }
  }
}
