/*
 * Holds the login-options screen state as nine keyed fields stored in a SimpleViewModel delegate.
 * The observe, update, cancel, lifecycle, equality and hash methods all forward to that delegate.
 * Typed getters and setters each read or write one field through getField and updateField, keyed
 * by the PropertyField constants in OnBoardingLoginOptionsViewModelMeta. Builder and
 * TransactionBuilder instead collect several puts on one FieldsTransaction and apply them
 * together, and Builder also runs the applyDefaults hook just before applying. Android
 * data-binding callbacks are registered on an adapter built from observeAll().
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
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OnBoardingLoginOptionsViewModelBase implements OnBoardingLoginOptionsViewModel {

  /**
   * Holds every field value and subscription for this view model. It must stay declared above
   * androidObservableAdapter: that field's initializer calls observeAll(), which reads this field,
   * and instance initializers run in textual order, so reordering them would dereference null.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Built once per instance from this object and the observeAll() stream.
   * addOnPropertyChangedCallback and removeOnPropertyChangedCallback forward to it, not to the
   * delegate.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Constructed with this instance and the flags true for _default and false for _disableMutation,
   * and it carries the static property field list from the Meta class. meta() returns this same
   * object on every call.
   */
  private final OnBoardingLoginOptionsViewModelMeta _meta = new OnBoardingLoginOptionsViewModelMeta(this, true, false);

  /**
   * Returns this, so it can be chained after build() or the setters.
   */
  @Nonnull
  public OnBoardingLoginOptionsViewModel validateNonnull() {
    List<String> nullFields = new ArrayList<>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public OnBoardingLoginOptionsViewModelMeta meta() {
    return _meta;
  }

  /**
   * Hash and equality both come from the delegate, so they stay in step as long as the delegate's
   * own pair does.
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
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaceList) {
    return simpleViewModelDelegate.observe(fieldInterfaceList);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a FieldsTransaction on the delegate. It is synchronized on this instance, as cancel()
   * is, while the single-field getField and updateField are not. Builder, applyDefaults() and
   * startTransaction() all get their transaction here.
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
   * attach and detach are final, so subclasses cannot override them. Work at those points is
   * instead handed to the delegate through setAttachRunnable and setDetachRunnable.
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
    // instanceof also admits subclasses, so a subclass instance equals a base instance whenever
    // their delegates are equal.
    if (!(o instanceof OnBoardingLoginOptionsViewModelBase)) {
      return false;
    }
    OnBoardingLoginOptionsViewModelBase that = (OnBoardingLoginOptionsViewModelBase) o;
    return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  @Override
  public Component getRootComponent() {
    // Each getter below reads the delegate by its Meta key and adds no checks or fallbacks of its
    // own.
    return this.getField(OnBoardingLoginOptionsViewModelMeta.rootComponent);
  }

  @Override
  public Action facebookLoginAction() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.facebookLoginAction);
  }

  @Override
  public Action googleLoginAction() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.googleLoginAction);
  }

  @Override
  public Action appleLoginAction() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.appleLoginAction);
  }

  @Override
  public ViewModel loginByEmailViewModel() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.loginByEmailViewModel);
  }

  @Override
  public Action forgotPasswordAction() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.forgotPasswordAction);
  }

  @Override
  public ButtonComponent privacyPolicyButton() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.privacyPolicyButton);
  }

  @Override
  public ButtonComponent termsAndConditionsButton() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.termsAndConditionsButton);
  }

  @Override
  public ButtonComponent skipButton() {
    return this.getField(OnBoardingLoginOptionsViewModelMeta.skipButton);
  }

  public void setRootComponent(Component rootComponent) {
    // Each setter makes its own updateField call. To group several field changes into one apply,
    // use startTransaction() instead.
    this.updateField(OnBoardingLoginOptionsViewModelMeta.rootComponent, rootComponent);
  }

  public void setFacebookLoginAction(Action facebookLoginAction) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.facebookLoginAction, facebookLoginAction);
  }

  public void setGoogleLoginAction(Action googleLoginAction) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.googleLoginAction, googleLoginAction);
  }

  public void setAppleLoginAction(Action appleLoginAction) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.appleLoginAction, appleLoginAction);
  }

  public void setLoginByEmailViewModel(ViewModel loginByEmailViewModel) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.loginByEmailViewModel, loginByEmailViewModel);
  }

  public void setForgotPasswordAction(Action forgotPasswordAction) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.forgotPasswordAction, forgotPasswordAction);
  }

  public void setPrivacyPolicyButton(ButtonComponent privacyPolicyButton) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.privacyPolicyButton, privacyPolicyButton);
  }

  public void setTermsAndConditionsButton(ButtonComponent termsAndConditionsButton) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.termsAndConditionsButton, termsAndConditionsButton);
  }

  public void setSkipButton(ButtonComponent skipButton) {
    this.updateField(OnBoardingLoginOptionsViewModelMeta.skipButton, skipButton);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    // Data-binding listeners are registered on the adapter, not on the delegate's observe or
    // observeOne streams.
    androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  /**
   * Opens a fresh transaction, lets the applyDefaults hook put values into it, applies it, and
   * returns this for chaining. With the empty hook in this class, the applied transaction has
   * nothing put into it.
   */
  public OnBoardingLoginOptionsViewModelBase applyDefaults() {
    final FieldsTransaction _transaction = this.updateFields();
    applyDefaults(_transaction);
    _transaction.apply();
    return this;
  }

  /**
   * Wraps a new transaction from updateFields(). The wrapped transaction is applied only when the
   * returned builder's apply() is called, and unlike Builder it never runs applyDefaults.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(this.updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  // Hook for subclasses to put default field values into the transaction.
  public void applyDefaults(FieldsTransaction _transaction) {
  }

  /**
   * Creates one instance and one transaction up front. Each setter puts into that transaction and
   * returns the builder for chaining, and build() finishes the instance.
   */
  public static class Builder {
    private final OnBoardingLoginOptionsViewModelBase _instance;
    private final FieldsTransaction _transaction;

    Builder() {
      this._instance = new OnBoardingLoginOptionsViewModelBase();
      // The transaction is opened at construction, so every setter call before build() lands in
      // this single transaction.
      this._transaction = this._instance.updateFields();
    }

    public Builder rootComponent(Component rootComponent) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder facebookLoginAction(Action facebookLoginAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.facebookLoginAction, facebookLoginAction);
      return this;
    }

    public Builder googleLoginAction(Action googleLoginAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.googleLoginAction, googleLoginAction);
      return this;
    }

    public Builder appleLoginAction(Action appleLoginAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.appleLoginAction, appleLoginAction);
      return this;
    }

    public Builder loginByEmailViewModel(ViewModel loginByEmailViewModel) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.loginByEmailViewModel, loginByEmailViewModel);
      return this;
    }

    public Builder forgotPasswordAction(Action forgotPasswordAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.forgotPasswordAction, forgotPasswordAction);
      return this;
    }

    public Builder privacyPolicyButton(ButtonComponent privacyPolicyButton) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.privacyPolicyButton, privacyPolicyButton);
      return this;
    }

    public Builder termsAndConditionsButton(ButtonComponent termsAndConditionsButton) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.termsAndConditionsButton, termsAndConditionsButton);
      return this;
    }

    public Builder skipButton(ButtonComponent skipButton) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.skipButton, skipButton);
      return this;
    }

    @Nonnull
    public OnBoardingLoginOptionsViewModelBase build() {
      // The defaults hook runs after the caller's puts and before apply, so a subclass override
      // receives a transaction that already holds those values. The whole batch is then applied
      // and the instance returned.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }

  }

  /**
   * Wraps a transaction from startTransaction() on an existing instance. The setters put into it
   * and return this, and apply() applies the batch.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction _transaction) {
      this._transaction = _transaction;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder facebookLoginAction(Action facebookLoginAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.facebookLoginAction, facebookLoginAction);
      return this;
    }

    public TransactionBuilder googleLoginAction(Action googleLoginAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.googleLoginAction, googleLoginAction);
      return this;
    }

    public TransactionBuilder appleLoginAction(Action appleLoginAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.appleLoginAction, appleLoginAction);
      return this;
    }

    public TransactionBuilder loginByEmailViewModel(ViewModel loginByEmailViewModel) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.loginByEmailViewModel, loginByEmailViewModel);
      return this;
    }

    public TransactionBuilder forgotPasswordAction(Action forgotPasswordAction) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.forgotPasswordAction, forgotPasswordAction);
      return this;
    }

    public TransactionBuilder privacyPolicyButton(ButtonComponent privacyPolicyButton) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.privacyPolicyButton, privacyPolicyButton);
      return this;
    }

    public TransactionBuilder termsAndConditionsButton(ButtonComponent termsAndConditionsButton) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.termsAndConditionsButton, termsAndConditionsButton);
      return this;
    }

    public TransactionBuilder skipButton(ButtonComponent skipButton) {
      this._transaction.put(OnBoardingLoginOptionsViewModelMeta.skipButton, skipButton);
      return this;
    }

    public void apply() {
      // Applies the wrapped transaction. No defaults hook runs on this path.
      _transaction.apply();
    }
  }
}
