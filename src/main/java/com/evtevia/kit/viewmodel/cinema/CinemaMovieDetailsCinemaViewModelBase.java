/*
 * Backs a cinema entry with six fields: name, address, website, section color, an open-URL action
 * and a versions flex component. All of them are stored in a SimpleViewModel delegate under static
 * keys of the meta class. Observation, updates, attach and detach calls pass straight to that
 * delegate, and Android data-binding listeners go to an adapter subscribed to its observeAll
 * stream. Values change either one per setter call or together through a FieldsTransaction that
 * Builder or TransactionBuilder fills and then applies. An empty applyDefaults hook sits inside
 * the Builder and applyDefaults() paths, right before apply.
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class CinemaMovieDetailsCinemaViewModelBase implements CinemaMovieDetailsCinemaViewModel {
  /**
   * Single store for every field and subscription; equality, hashing and each forwarding method
   * read it.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Must stay below the delegate field: initializers run top to bottom, and observeAll() here
   * dereferences the delegate, which would still be null if the order were swapped.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * The meta gets this instance as its model, with modified-state tracking on and validation
   * tracking off.
   */
  private final CinemaMovieDetailsCinemaViewModelMeta _meta = new CinemaMovieDetailsCinemaViewModelMeta(this, true, false);

  @Nonnull
  public CinemaMovieDetailsCinemaViewModel validateNonnull() {
    // The list is never filled, so the check below is skipped and the same instance is returned.
    List<String> nullNonnulls = new ArrayList<String>();
    if(nullNonnulls.size() > 0) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnulls, ", "));
    }
    return this;
  }

  @Override
  public CinemaMovieDetailsCinemaViewModelMeta meta() { return _meta; }

  @Override
  public int hashCode() {
    // The hash comes from the delegate alone, in step with equals, so two equal view models hash
    // alike.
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
   * Shares this instance's monitor with cancel(), so one thread cannot open a transaction while
   * another is inside cancel() on the same object.
   */
  synchronized public FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T extends Object> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * Writes one field directly through the delegate; every set method below goes through here.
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

  /**
   * Final, so a subclass cannot change attach or detach; both forward to the delegate.
   */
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
    // Because instanceof checks the base type, any subclass instance compares equal to a base
    // instance whose delegate is equal.
    if(!(obj instanceof CinemaMovieDetailsCinemaViewModelBase)) {
      return false;
    }
    CinemaMovieDetailsCinemaViewModelBase other = (CinemaMovieDetailsCinemaViewModelBase) obj;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  public ComponentRGBColor getSectionColor() {
    return getField(CinemaMovieDetailsCinemaViewModelMeta.sectionColor);
  }

  public String getName() {
    return getField(CinemaMovieDetailsCinemaViewModelMeta.name);
  }

  public String getAddress() {
    return getField(CinemaMovieDetailsCinemaViewModelMeta.address);
  }

  /**
   * This getter lacks the get prefix; its matching setter below is setWebsite, and the builders
   * use website(...).
   */
  public String website() {
    return getField(CinemaMovieDetailsCinemaViewModelMeta.website);
  }

  /**
   * The action is kept as an ordinary field value, so it can be swapped with setOpenUrlAction or a
   * transaction like any other field.
   */
  public Action openUrlAction() {
    return getField(CinemaMovieDetailsCinemaViewModelMeta.openUrlAction);
  }

  /**
   * Read from the delegate under the versionsContent key.
   */
  public FlexComponent getVersionsContent() {
    return getField(CinemaMovieDetailsCinemaViewModelMeta.versionsContent);
  }

  public void setSectionColor(ComponentRGBColor value) {
    updateField(CinemaMovieDetailsCinemaViewModelMeta.sectionColor, value);
  }

  public void setName(String value) {
    updateField(CinemaMovieDetailsCinemaViewModelMeta.name, value);
  }

  public void setAddress(String value) {
    updateField(CinemaMovieDetailsCinemaViewModelMeta.address, value);
  }

  public void setWebsite(String value) {
    updateField(CinemaMovieDetailsCinemaViewModelMeta.website, value);
  }

  public void setOpenUrlAction(Action value) {
    updateField(CinemaMovieDetailsCinemaViewModelMeta.openUrlAction, value);
  }

  public void setVersionsContent(FlexComponent value) {
    updateField(CinemaMovieDetailsCinemaViewModelMeta.versionsContent, value);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // The adapter keeping this callback was subscribed to the delegate's observeAll stream when
    // the instance was created.
    this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Runs the hook inside a fresh transaction and applies it; because the hook is empty here,
   * nothing is put before apply.
   */
  public CinemaMovieDetailsCinemaViewModelBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  public TransactionBuilder startTransaction() {
    // Every call opens a new transaction from updateFields(); the returned builder must end with
    // apply() for this code to commit its values.
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Empty by default; an override puts default values into the given transaction, which
   * Builder.build() and applyDefaults() then apply. TransactionBuilder.apply() does not call it.
   */
  public void applyDefaults(FieldsTransaction transaction) {
  }

  public static class Builder {
    /**
     * Always creates the base class, not a subclass, and opens its transaction as soon as the
     * Builder exists.
     */
    private final CinemaMovieDetailsCinemaViewModelBase _instance = new CinemaMovieDetailsCinemaViewModelBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder sectionColor(ComponentRGBColor value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.sectionColor, value);
      return this;
    }

    public Builder name(String value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.name, value);
      return this;
    }

    public Builder address(String value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.address, value);
      return this;
    }

    public Builder website(String value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.website, value);
      return this;
    }

    public Builder openUrlAction(Action value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.openUrlAction, value);
      return this;
    }

    public Builder versionsContent(FlexComponent value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.versionsContent, value);
      return this;
    }

    @Nonnull
    public CinemaMovieDetailsCinemaViewModelBase build() {
      // Hook values join the caller's values in the one transaction before a single apply; the
      // instance is returned whether or not any field was set.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  public static class TransactionBuilder {
    /**
     * Transaction taken from startTransaction(); this wrapper only forwards puts and its own
     * apply().
     */
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder sectionColor(ComponentRGBColor value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.sectionColor, value);
      return this;
    }

    public TransactionBuilder name(String value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.name, value);
      return this;
    }

    public TransactionBuilder address(String value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.address, value);
      return this;
    }

    public TransactionBuilder website(String value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.website, value);
      return this;
    }

    public TransactionBuilder openUrlAction(Action value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.openUrlAction, value);
      return this;
    }

    public TransactionBuilder versionsContent(FlexComponent value) {
      _transaction.put(CinemaMovieDetailsCinemaViewModelMeta.versionsContent, value);
      return this;
    }

    public void apply() {
      // Commits the values put through this builder; the applyDefaults hook is not run on this
      // path.
      _transaction.apply();
    }
  }
}
