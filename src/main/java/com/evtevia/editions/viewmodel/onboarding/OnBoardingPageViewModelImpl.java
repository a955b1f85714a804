/*
 * Holds the five display values of one onboarding page (header, body, footer, image component and
 * height) as observable fields. Every value and subscription is kept in a SimpleViewModel
 * delegate, and almost every method forwards to it. Reads go through getField and writes through
 * updateField, both keyed by the PropertyField constants of OnBoardingPageViewModelMeta. A grouped
 * write puts values into a FieldsTransaction from updateFields() and then calls apply() on it;
 * Builder and TransactionBuilder wrap that pattern. Android data binding listens through an
 * adapter that is fed by observeAll().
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OnBoardingPageViewModelImpl implements OnBoardingPageViewModel {
  // Variables
  @Nonnull
  private final SimpleViewModel simpleViewModelDelegate;
  /**
   * Receives this model and the delegate's observeAll() stream at construction. The two
   * data-binding callback methods near the end of the class forward to it, not to the delegate.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
  /**
   * Built once over this instance with the key list from OnBoardingPageViewModelMeta; meta()
   * returns this same object for the model's whole life.
   */
  private final OnBoardingPageViewModelMeta _meta;

  /**
   * The true and false passed to the meta below are its observable and mergable flags, as named by
   * the OnBoardingPageViewModelMeta constructor parameters.
   */
  public OnBoardingPageViewModelImpl() {
    // Initializations
    this.simpleViewModelDelegate = new SimpleViewModel();
    // Must come after the delegate assignment: observeAll() forwards to simpleViewModelDelegate,
    // so calling it while that field is still null would throw a NullPointerException.
    this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    // Set metadata
    this._meta = new OnBoardingPageViewModelMeta(this, true, false);
  }

  @Nonnull
  public OnBoardingPageViewModel validateNonnull() {
    final List<String> nullNonNullFieldNames = new ArrayList<>();
    
    if (!nullNonNullFieldNames.isEmpty()) {
      // Reports all offending names in one message, joined by a comma and space, for example "Null
      // nonnull fields: header, body".
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullFieldNames, ", "));
    }
    
    return this;
  }

  @Override
  public OnBoardingPageViewModelMeta meta() {
    return _meta;
  }

  /**
   * Hash code and equals() both defer to the delegate, so they stay consistent with each other as
   * long as the delegate's own pair does.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(@Nonnull FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(@Nonnull List<? extends FieldInterface> fieldList) {
    return simpleViewModelDelegate.observe(fieldList);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Locks this model while the delegate opens a transaction; cancel() takes the same lock and the
   * other forwards take none. The no-argument applyDefaults() and Builder.build() call apply()
   * themselves, while startTransaction() leaves apply() to the caller.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(final @Nonnull FieldInterface<T> field, final T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  @Override
  public <T> void updateField(final @Nonnull FieldInterface<T> field, final T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  @Override
  public <T> T getField(final @Nonnull FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * attach() and detach() are final, so work tied to them is given to the delegate through
   * setAttachRunnable and setDetachRunnable instead of by overriding.
   */
  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  @Override
  public final void detach() {
    simpleViewModelDelegate.detach();
  }

  public void setAttachRunnable(@Nonnull Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  @Nonnull
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    // instanceof also rejects null, so equals(null) returns false without touching the delegate. A
    // subclass instance passes the check and is then compared by delegate alone.
    if (!(other instanceof OnBoardingPageViewModelImpl)) {
      return false;
    }
    
    final OnBoardingPageViewModelImpl otherReference = (OnBoardingPageViewModelImpl) other;
    
    return simpleViewModelDelegate.equals(otherReference.simpleViewModelDelegate);
  }

  // Gets the value of the header field
  public @Nullable String header() {
    return getField(OnBoardingPageViewModelMeta.header);
  }

  // Gets the value of the body field
  public @Nullable String body() {
    return getField(OnBoardingPageViewModelMeta.body);
  }

  // Gets the value of the footer field
  public @Nullable String footer() {
    return getField(OnBoardingPageViewModelMeta.footer);
  }

  // Gets the value of the imageComponent field
  public @Nullable Component imageComponent() {
    return getField(OnBoardingPageViewModelMeta.imageComponent);
  }

  // Gets the value of the height field
  public @Nullable String height() {
    return getField(OnBoardingPageViewModelMeta.height);
  }

  // Sets the value of the header field
  public void setHeader(@Nullable String val) {
    // Each setter writes a single field straight away through updateField. To change several
    // fields as one write, use startTransaction() instead.
    updateField(OnBoardingPageViewModelMeta.header, val);
  }

  // Sets the value of the body field
  public void setBody(@Nullable String val) {
    updateField(OnBoardingPageViewModelMeta.body, val);
  }

  // Sets the value of the footer field
  public void setFooter(@Nullable String val) {
    updateField(OnBoardingPageViewModelMeta.footer, val);
  }

  // Sets the value of the imageComponent field
  public void setImageComponent(@Nullable Component val) {
    updateField(OnBoardingPageViewModelMeta.imageComponent, val);
  }

  // Sets the value of the height field
  public void setHeight(@Nullable String val) {
    updateField(OnBoardingPageViewModelMeta.height, val);
  }


  // Add observer for android databinding
  @Override
  public void addOnPropertyChangedCallback(@Nonnull Observable.OnPropertyChangedCallback callback) {
    // Callbacks are held by the adapter, not the delegate, and removal goes to the same adapter.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(@Nonnull Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  // #region Apply defaults / transactions
  // Apply defaults
  @Nonnull
  public OnBoardingPageViewModelImpl applyDefaults() {
    // Opens a transaction, lets the overload below put defaults into it, then applies it once, and
    // returns this for chaining.
    final FieldsTransaction t = updateFields();
    applyDefaults(t);
    t.apply();
    return this;
  }

    /**
     * Puts defaults into a caller's transaction without applying it. Builder.build() calls it
     * after the builder's own puts and before apply(), so any default put here comes after the
     * values the builder set.
     */
    public void applyDefaults(@Nonnull FieldsTransaction t) {
  }

  @Nonnull
  public TransactionBuilder startTransaction() {
    // Each call opens a new transaction. The returned builder applies it only from its apply()
    // method.
    return new TransactionBuilder(updateFields());
  }
  // #endregion Apply defaults / transactions

  // #region Builder
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates the model and its transaction as soon as builder() runs. Each setter only puts a value
   * and returns the builder, and build() adds defaults, applies once and returns the instance. The
   * constructor is package-private, so code outside the package starts from builder().
   */
  public static class Builder {
    @Nonnull
    private final OnBoardingPageViewModelImpl _instance;
    private final FieldsTransaction _transaction;

    Builder() {
      this._instance = new OnBoardingPageViewModelImpl();
      // The transaction comes from the same instance that build() returns, so applying it writes
      // into that instance.
      this._transaction = this._instance.updateFields();
    }

    @Nonnull
    public Builder header(@Nullable String headerVal) {
      _transaction.put(OnBoardingPageViewModelMeta.header, headerVal);
      return this;
    }
    
    @Nonnull
    public Builder body(@Nullable String bodyVal) {
      _transaction.put(OnBoardingPageViewModelMeta.body, bodyVal);
      return this;
    }
    
    @Nonnull
    public Builder footer(@Nullable String footerVal) {
      _transaction.put(OnBoardingPageViewModelMeta.footer, footerVal);
      return this;
    }
    
    @Nonnull
    public Builder imageComponent(@Nullable Component imageComponentVal) {
      _transaction.put(OnBoardingPageViewModelMeta.imageComponent, imageComponentVal);
      return this;
    }
    
    @Nonnull
    public Builder height(@Nullable String heightVal) {
      _transaction.put(OnBoardingPageViewModelMeta.height, heightVal);
      return this;
    }
    
    @Nonnull
    public OnBoardingPageViewModelImpl build() {
      // Defaults are put after the caller's values and before the single apply().
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }
  // #endregion Builder

  // #region transaction builder
  @SuppressWarnings("UnusedReturnValue")
  public static class TransactionBuilder {
    /**
     * Wraps a transaction from startTransaction() on an existing model. Setters return this so
     * calls chain, and the class annotation keeps a dropped return value from being flagged.
     */
    private final FieldsTransaction _transaction;

    TransactionBuilder(@Nonnull FieldsTransaction transaction) {
      this._transaction = transaction;
    }

    @Nonnull
    public TransactionBuilder header(@Nullable String headerVal) {
      _transaction.put(OnBoardingPageViewModelMeta.header, headerVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder body(@Nullable String bodyVal) {
      _transaction.put(OnBoardingPageViewModelMeta.body, bodyVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder footer(@Nullable String footerVal) {
      _transaction.put(OnBoardingPageViewModelMeta.footer, footerVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder imageComponent(@Nullable Component imageComponentVal) {
      _transaction.put(OnBoardingPageViewModelMeta.imageComponent, imageComponentVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder height(@Nullable String heightVal) {
      _transaction.put(OnBoardingPageViewModelMeta.height, heightVal);
      return this;
    }
    
    /**
     * Values put before this call are applied together. If apply() is never called, this builder
     * writes nothing to the model.
     */
    public void apply() {
      _transaction.apply();
    }
  
  
  }
  // #endregion transaction builder

}
