/*
 * Bindable model for one home row that holds its four fields, editions, shouldHideMoreButton,
 * moreAction and viewMoreLabel, in a SimpleViewModel delegate; every getter, setter, observer and
 * lifecycle call is forwarded to it. Writes go through FieldsTransaction: the setters update
 * single fields, while startTransaction and Builder gather puts and write them with one apply. An
 * adapter built from observeAll at construction passes field changes on to Android data binding
 * callbacks. equals and hashCode both come from the delegate.
 */
package com.evtevia.kit.viewmodel.home.classic;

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
import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class HomeRowViewModelImpl implements HomeRowViewModel {
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Field initializers run in declaration order, and observeAll reads simpleViewModelDelegate, so
   * this line must stay below that field or it would call through a null delegate.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Built once with nonnull validation on and private fields off, and returned by meta(); it
   * receives this before the constructor finishes.
   */
  private final HomeRowViewModelMeta _meta = new HomeRowViewModelMeta(this, true, false);

  @Nonnull
  public HomeRowViewModel validateNonnull() {
    final List<String> _nullFields = new ArrayList<>();
    if (!_nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_nullFields, ", "));
    }
    return this;
  }

  @Override
  public HomeRowViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Matches equals, which also compares only the delegates, so equal rows have equal hash codes.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Each call opens a new transaction on the delegate; its puts are written only when apply is
   * called on it.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(final FieldInterface<T> fieldInterface, final T value) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void updateField(final FieldInterface<T> fieldInterface, final T value) {
    // Writes one field straight away, outside any transaction; the four setters below call this.
    simpleViewModelDelegate.updateField(fieldInterface, value);
  }

  @Override
  public <T> T getField(final FieldInterface<T> fieldInterface) {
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

  public void setAttachRunnable(final Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(final Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(final Object other) {
    // Identity short-cut first; instanceof then rejects null and other types, and the delegates
    // decide the rest.
    if (this == other) {
      return true;
    }
    if (!(other instanceof HomeRowViewModelImpl)) {
      return false;
    }

    final HomeRowViewModelImpl otherImpl = (HomeRowViewModelImpl)other;
    return simpleViewModelDelegate.equals(otherImpl.simpleViewModelDelegate);
  }

  @Override
  public List<EditionViewModel> editions() {
    return getField(HomeRowViewModelMeta.editions);
  }

  @Override
  public Boolean shouldHideMoreButton() {
    return getField(HomeRowViewModelMeta.shouldHideMoreButton);
  }

  @Override
  public Action moreAction() {
    return getField(HomeRowViewModelMeta.moreAction);
  }

  @Override
  public String viewMoreLabel() {
    return getField(HomeRowViewModelMeta.viewMoreLabel);
  }

  public void setEditions(final List<EditionViewModel> value) {
    updateField(HomeRowViewModelMeta.editions, value);
  }

  public void setShouldHideMoreButton(final Boolean value) {
    updateField(HomeRowViewModelMeta.shouldHideMoreButton, value);
  }

  public void setMoreAction(final Action value) {
    updateField(HomeRowViewModelMeta.moreAction, value);
  }

  public void setViewMoreLabel(final String value) {
    updateField(HomeRowViewModelMeta.viewMoreLabel, value);
  }

  @Override
  public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
    // Callbacks are registered on the adapter built from observeAll, so they hear changes to all
    // four fields.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Opens a transaction, lets the hook below add default values, and applies it; with the hook
   * empty, the applied transaction has no puts.
   */
  public HomeRowViewModelImpl applyDefaults() {
    final FieldsTransaction _tr = updateFields();
      applyDefaults(_tr);
      _tr.apply();
    return this;
  }

  /**
   * Nothing is written until the returned builder's apply is called.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Empty hook, called by applyDefaults() and by Builder.build just before the transaction is
   * applied.
   */
  public void applyDefaults(final FieldsTransaction transaction) {
  }

  /**
   * Fluent wrapper over one open transaction: each method puts one field and returns this, and
   * apply writes them together.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(final FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder editions(final List<EditionViewModel> editions) {
      _transaction.put(HomeRowViewModelMeta.editions, editions);
      return this;
    }

    public TransactionBuilder shouldHideMoreButton(final Boolean shouldHideMoreButton) {
      _transaction.put(HomeRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
      return this;
    }

    public TransactionBuilder moreAction(final Action moreAction) {
      _transaction.put(HomeRowViewModelMeta.moreAction, moreAction);
      return this;
    }

    public TransactionBuilder viewMoreLabel(final String viewMoreLabel) {
      _transaction.put(HomeRowViewModelMeta.viewMoreLabel, viewMoreLabel);
      return this;
    }

    public void apply() {
      _transaction.apply();
    }
  }

  public static class Builder {
    /**
     * The instance and its transaction are created when the Builder is, so every put below goes
     * into that single transaction.
     */
    private final HomeRowViewModelImpl _instance = new HomeRowViewModelImpl();

    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder editions(final List<EditionViewModel> editions) {
      _transaction.put(HomeRowViewModelMeta.editions, editions);
      return this;
    }

    public Builder shouldHideMoreButton(final Boolean shouldHideMoreButton) {
      _transaction.put(HomeRowViewModelMeta.shouldHideMoreButton, shouldHideMoreButton);
      return this;
    }

    public Builder moreAction(final Action moreAction) {
      _transaction.put(HomeRowViewModelMeta.moreAction, moreAction);
      return this;
    }

    public Builder viewMoreLabel(final String viewMoreLabel) {
      _transaction.put(HomeRowViewModelMeta.viewMoreLabel, viewMoreLabel);
      return this;
    }

    @Nonnull
    public HomeRowViewModelImpl build() {
      // Defaults are added to the same transaction, then all puts are applied at once before the
      // instance is returned.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }
}
