/*
 * Backs an edition purchase call-to-action view model with seven typed fields: a root component, a
 * description, login and subscription button actions and titles, and a flag that hides the login
 * button. Field reads, writes, observation, transactions and attach/detach are all forwarded to
 * one SimpleViewModel. Getters and setters reach it through getField and updateField, keyed by the
 * static PropertyFields of the Meta class. Several fields can be set in one FieldsTransaction,
 * either through Builder for a new instance or through startTransaction on an existing one, and
 * Android data binding listens through an adapter fed by observeAll.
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class EditionPurchaseCallToActionViewModelBase implements EditionPurchaseCallToActionViewModel {
  /**
   * Declared before androidObservableAdapter because Java runs field initializers in textual
   * order, and that initializer calls observeAll(), which reads this field; declared after it, the
   * field would still be null there.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

	/**
	 * Adapts the delegate's stream of all fields to Android data binding's Observable callbacks
	 * and is created once per instance.
	 */
	private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

	/**
	 * Receives this while the constructor is still running, with eventPropagationEnabled true and
	 * hasChild false; meta() returns this same object on every call.
	 */
	private final EditionPurchaseCallToActionViewModelMeta _meta = new EditionPurchaseCallToActionViewModelMeta(this, true, false);

  /**
   * Returns this instance; the list of null field names is built locally, and only when it is not
   * empty is SCRATCHModelNullFieldException thrown with the names joined by commas.
   */
  @Nonnull
  public EditionPurchaseCallToActionViewModel validateNonnull() {
    List<String> nullFields = new ArrayList<>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
	public EditionPurchaseCallToActionViewModelMeta meta() {
		return _meta;
	}

	/**
	 * Based on the delegate alone, matching equals, so instances with equal delegates hash alike.
	 */
	@Override
	public int hashCode() {
	  return simpleViewModelDelegate.hashCode();
	}

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldFilters) {
    return simpleViewModelDelegate.observe(fieldFilters);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, as is cancel(), so the two cannot run at once on one view
   * model; the returned transaction is filled with put and committed with apply, as
   * applyDefaults(), Builder and TransactionBuilder do.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwarded unchanged and, unlike updateFields and cancel, not synchronized.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T t) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, t);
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

  /**
   * Final, as is detach, so subclasses cannot change how attach and detach reach the delegate; the
   * delegate's own runnables are set through setAttachRunnable and setDetachRunnable.
   */
  @Override
  final public void attach() {
    simpleViewModelDelegate.attach();
  }

  @Override
  final public void detach() {
  simpleViewModelDelegate.detach();
  }

  public void setAttachRunnable(Runnable attach) {
    simpleViewModelDelegate.setAttachRunnable(attach);
  }

  public void setDetachRunnable(Runnable detach) {
    simpleViewModelDelegate.setDetachRunnable(detach);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  /**
   * Equality depends only on the delegates; because the check uses instanceof rather than
   * comparing classes, an instance of a subclass can equal a base instance.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof EditionPurchaseCallToActionViewModelBase)) return false;
    EditionPurchaseCallToActionViewModelBase thatObj = (EditionPurchaseCallToActionViewModelBase) other;

    return simpleViewModelDelegate.equals(thatObj.simpleViewModelDelegate);
  }

  /**
   * Each getter reads through getField with the matching Meta key, so it returns whatever a
   * setter, the Builder or a transaction last stored in the delegate.
   */
  @Override
  public Component getRootComponent() {
    return getField(EditionPurchaseCallToActionViewModelMeta.rootComponent);
  }

  @Override
  public String getDescription() {
    return getField(EditionPurchaseCallToActionViewModelMeta.description);
  }

  @Override
  public Action getLoginButtonAction() {
    return getField(EditionPurchaseCallToActionViewModelMeta.loginButtonAction);
  }

  @Override
  public String getLoginButtonTitle() {
    return getField(EditionPurchaseCallToActionViewModelMeta.loginButtonTitle);
  }

  @Override
  public Action getSubscriptionButtonAction() {
    return getField(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonAction);
  }

  @Override
  public String getSubscriptionButtonTitle() {
    return getField(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonTitle);
  }

  /**
   * The cast unboxes the stored Boolean, so if getField returns null for this key, the call throws
   * NullPointerException.
   */
  @Override
  public boolean hideLoginButton() {
    return (boolean) getField(EditionPurchaseCallToActionViewModelMeta.hideLoginButton);
  }

  /**
   * Each setter writes one field on its own through updateField; to change several fields in one
   * transaction, use startTransaction() instead.
   */
  public void setRootComponent(Component rootComponent) {
    updateField(EditionPurchaseCallToActionViewModelMeta.rootComponent, rootComponent);
  }

  public void setDescription(String description) {
    updateField(EditionPurchaseCallToActionViewModelMeta.description, description);
  }

  public void setLoginButtonAction(Action loginButtonAction) {
    updateField(EditionPurchaseCallToActionViewModelMeta.loginButtonAction, loginButtonAction);
  }

  public void setLoginButtonTitle(String loginButtonTitle) {
    updateField(EditionPurchaseCallToActionViewModelMeta.loginButtonTitle, loginButtonTitle);
  }

  public void setSubscriptionButtonAction(Action subscriptionButtonAction) {
    updateField(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonAction, subscriptionButtonAction);
  }

  public void setSubscriptionButtonTitle(String subscriptionButtonTitle) {
    updateField(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonTitle, subscriptionButtonTitle);
  }

  /**
   * The boolean is autoboxed to Boolean to match the PropertyField<Boolean> key.
   */
  public void setHideLoginButton(boolean hideLoginButton) {
    updateField(EditionPurchaseCallToActionViewModelMeta.hideLoginButton, hideLoginButton);
  }

  /**
   * Callbacks are kept by the adapter rather than the delegate and are driven by the observeAll()
   * stream the adapter was built on.
   */
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  /**
   * Opens one transaction, lets the overridable hook put values into it, then applies it, so all
   * defaults go out in a single apply; returns this for chaining.
   */
  public EditionPurchaseCallToActionViewModelBase applyDefaults() {
    FieldsTransaction t = updateFields();
    applyDefaults(t);
    t.apply();
    return this;
  }

  /**
   * Puts default field values into the given transaction; does nothing here and may be overridden.
   */
  public void applyDefaults(FieldsTransaction t) {}

  /**
   * Creates a fresh instance and opens its transaction at once; each setter only puts into that
   * transaction, and apply is called only in build(). The constructor is package-private, so
   * outside callers start from builder().
   */
  public static class Builder {
    private final EditionPurchaseCallToActionViewModelBase _instance = new EditionPurchaseCallToActionViewModelBase();
    /**
     * Must follow _instance, since initializers run in textual order and this one calls
     * updateFields() on it; it is the only transaction this builder writes to.
     */
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder rootComponent(Component rootComponent) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder description(String description) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.description, description);
      return this;
    }

    public Builder loginButtonAction(Action loginButtonAction) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.loginButtonAction, loginButtonAction);
      return this;
    }

    public Builder loginButtonTitle(String loginButtonTitle) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.loginButtonTitle, loginButtonTitle);
      return this;
    }

    public Builder subscriptionButtonAction(Action subscriptionButtonAction) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonAction, subscriptionButtonAction);
      return this;
    }

    public Builder subscriptionButtonTitle(String subscriptionButtonTitle) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonTitle, subscriptionButtonTitle);
      return this;
    }

    public Builder hideLoginButton(boolean hideLoginButton) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.hideLoginButton, hideLoginButton);
      return this;
    }

    /**
     * Applies the instance's defaults to the pending transaction, applies it and returns the instance.
     *
     * @see #applyDefaults(FieldsTransaction)
     */
    @Nonnull
    public EditionPurchaseCallToActionViewModelBase build() {
      // Defaults are put after the values set on the builder, into the same transaction, before
      // the one apply below.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Wraps a transaction on an existing instance, obtained from startTransaction(); unlike Builder
   * it adds no defaults, and apply() returns nothing.
   */
  public static class TransactionBuilder  {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder description(String description) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.description, description);
      return this;
    }

    public TransactionBuilder loginButtonAction(Action loginButtonAction) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.loginButtonAction, loginButtonAction);
      return this;
    }

    public TransactionBuilder loginButtonTitle(String loginButtonTitle) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.loginButtonTitle, loginButtonTitle);
      return this;
    }

    public TransactionBuilder subscriptionButtonAction(Action subscriptionButtonAction) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonAction, subscriptionButtonAction);
      return this;
    }

    public TransactionBuilder subscriptionButtonTitle(String subscriptionButtonTitle) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.subscriptionButtonTitle, subscriptionButtonTitle);
      return this;
    }

    public TransactionBuilder hideLoginButton(boolean hideLoginButton) {
      _transaction.put(EditionPurchaseCallToActionViewModelMeta.hideLoginButton, hideLoginButton);
      return this;
    }

    /**
     * Commits the values put so far by calling the wrapped transaction's apply.
     */
    public void apply() {
        _transaction.apply();
    }
  }

  /**
   * Each call runs updateFields() again and wraps the transaction it returns in a new
   * TransactionBuilder.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }


  /**
   * Public entry point to Builder, whose constructor is package-private.
   */
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }
}
