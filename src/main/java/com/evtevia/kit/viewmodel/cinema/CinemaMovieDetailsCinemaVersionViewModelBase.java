/*
 * Stores the five version fields in a SimpleViewModel delegate and exposes them through typed
 * getters and setters, each keyed by a static PropertyField from the meta class. Every observe,
 * update, attach and lifecycle call is forwarded unchanged to that delegate. Android data-binding
 * callbacks go to an adapter that listens to the delegate's observeAll stream. Fields change one
 * at a time through the setters, or in batches through a FieldsTransaction from updateFields,
 * which Builder and TransactionBuilder fill before calling apply. The empty applyDefaults hook
 * runs inside the Builder and applyDefaults() batches just before apply.
 */
package com.evtevia.kit.viewmodel.cinema;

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

public class CinemaMovieDetailsCinemaVersionViewModelBase implements CinemaMovieDetailsCinemaVersionViewModel {
  /**
   * Holds every field value and subscription; equals, hashCode and each forwarding method below
   * use it.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Field initializers run in declaration order, so the delegate above already exists when
   * observeAll() is called here; placing this field above it would make observeAll() dereference a
   * null delegate.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * The meta gets this instance as its model, with modification tracking on and validation
   * tracking off.
   */
  private final CinemaMovieDetailsCinemaVersionViewModelMeta _meta = new CinemaMovieDetailsCinemaVersionViewModelMeta(this, true, false);

  @Nonnull
  public CinemaMovieDetailsCinemaVersionViewModel validateNonnull() {
    // No field is checked here, so the list stays empty, the throw is skipped and the instance
    // comes back unchanged.
    List<String> nullNonnulls = new ArrayList<String>();
    if(nullNonnulls.size() > 0) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnulls, ", "));
    }
    return this;
  }

  @Override
  public CinemaMovieDetailsCinemaVersionViewModelMeta meta() { return _meta; }

  @Override
  public int hashCode() {
    // Matches equals below: both look only at the delegate, so equal instances give equal hash
    // codes.
    return simpleViewModelDelegate.hashCode();
  }

  public <T extends Object> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, as is cancel(), so the two calls never overlap on one view
   * model.
   */
  synchronized public FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T extends Object> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * Single-field write that every setter below funnels through; unlike the builders, it uses no
   * FieldsTransaction in this code.
   */
  public <T extends Object> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  public <T extends Object> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  synchronized public void cancel() {
    simpleViewModelDelegate.cancel();
  }

  public final void attach() {
    simpleViewModelDelegate.attach();
  }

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
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    // Any subclass, such as the Impl, passes this check, so a subclass instance and a base
    // instance with equal delegates compare equal.
    if(!(obj instanceof CinemaMovieDetailsCinemaVersionViewModelBase)) {
      return false;
    }
    CinemaMovieDetailsCinemaVersionViewModelBase other = (CinemaMovieDetailsCinemaVersionViewModelBase) obj;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  public String getTopMargin() {
    // Reads through the delegate by the meta key; the margin is kept as text, such as "8" or "0"
    // from the Impl.
    return getField(CinemaMovieDetailsCinemaVersionViewModelMeta.topMargin);
  }

  public String getRightMargin() {
    return getField(CinemaMovieDetailsCinemaVersionViewModelMeta.rightMargin);
  }

  public ComponentRGBColor getSectionColor() {
    return getField(CinemaMovieDetailsCinemaVersionViewModelMeta.sectionColor);
  }

  public String getVersionName() {
    return getField(CinemaMovieDetailsCinemaVersionViewModelMeta.versionName);
  }

  public String getRepresentations() {
    return getField(CinemaMovieDetailsCinemaVersionViewModelMeta.representations);
  }

  public void setTopMargin(String value) {
    updateField(CinemaMovieDetailsCinemaVersionViewModelMeta.topMargin, value);
  }

  public void setRightMargin(String value) {
    updateField(CinemaMovieDetailsCinemaVersionViewModelMeta.rightMargin, value);
  }

  public void setSectionColor(ComponentRGBColor value) {
    updateField(CinemaMovieDetailsCinemaVersionViewModelMeta.sectionColor, value);
  }

  public void setVersionName(String value) {
    updateField(CinemaMovieDetailsCinemaVersionViewModelMeta.versionName, value);
  }

  public void setRepresentations(String value) {
    updateField(CinemaMovieDetailsCinemaVersionViewModelMeta.representations, value);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // The adapter keeping this callback was built from the delegate's observeAll stream when the
    // instance was created.
    this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Opens a transaction, lets the hook put its values, then applies once; with the empty hook here
   * nothing is put before apply.
   */
  public CinemaMovieDetailsCinemaVersionViewModelBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  public TransactionBuilder startTransaction() {
    // Each call opens a fresh transaction from updateFields(); the returned builder commits it
    // only through its own apply().
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Hook left empty; a subclass can override it to put default values, which Builder.build() and
   * applyDefaults() then apply. TransactionBuilder.apply() does not call it.
   */
  public void applyDefaults(FieldsTransaction transaction) {
  }

  public static class Builder {
    /**
     * Each Builder owns one new base-class instance, never a subclass, and opens its transaction
     * at once, so chained values accumulate there until build().
     */
    private final CinemaMovieDetailsCinemaVersionViewModelBase _instance = new CinemaMovieDetailsCinemaVersionViewModelBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder topMargin(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.topMargin, value);
      return this;
    }

    public Builder rightMargin(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.rightMargin, value);
      return this;
    }

    public Builder sectionColor(ComponentRGBColor value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.sectionColor, value);
      return this;
    }

    public Builder versionName(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.versionName, value);
      return this;
    }

    public Builder representations(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.representations, value);
      return this;
    }

    @Nonnull
    public CinemaMovieDetailsCinemaVersionViewModelBase build() {
      // Defaults are put after the caller's values into the same transaction, and everything is
      // then applied in one step.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  public static class TransactionBuilder {
    /**
     * Transaction opened by startTransaction(); this wrapper only puts values and never runs the
     * applyDefaults hook.
     */
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder topMargin(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.topMargin, value);
      return this;
    }

    public TransactionBuilder rightMargin(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.rightMargin, value);
      return this;
    }

    public TransactionBuilder sectionColor(ComponentRGBColor value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.sectionColor, value);
      return this;
    }

    public TransactionBuilder versionName(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.versionName, value);
      return this;
    }

    public TransactionBuilder representations(String value) {
      _transaction.put(CinemaMovieDetailsCinemaVersionViewModelMeta.representations, value);
      return this;
    }

    /**
     * Commits every value put since startTransaction(); without this call this code never applies
     * the chained values.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
