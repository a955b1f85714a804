/*
 * Mutable view model for the article navigation contract that hands all storage, observation and
 * lifecycle work to one SimpleViewModel. Each of its ten values lives in that delegate under a key
 * declared in ArticleNavigationViewModelMeta. Getters read a value with getField, and setters
 * write one value at a time with updateField. Grouped writes go through a FieldsTransaction,
 * opened by updateFields and committed by apply, which both the static Builder and the
 * TransactionBuilder wrap. Android data-binding listeners are attached through an adapter built
 * over the delegate's observeAll stream.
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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ArticleNavigationViewModelBase implements ArticleNavigationViewModel {
/**
 * Holds every field value, subscription and attach state, and all the overrides below forward to
 * it, so it must be initialised before the two fields that follow.
 */
private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
/**
 * Built from observeAll(), which reads simpleViewModelDelegate; field initialisers run in source
 * order, so moving this line above the delegate would call observeAll on a null field.
 */
private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
/**
 * Passes this model with validated set to true and isReadOnly set to false, so the meta receives
 * the instance before the constructor has finished.
 */
private final ArticleNavigationViewModelMeta _meta = new ArticleNavigationViewModelMeta(this, true, false);

  @Nonnull
  public ArticleNavigationViewModel validateNonnull() {
    List<String> nullFields = new ArrayList<>();
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public ArticleNavigationViewModelMeta meta() {
    return _meta;
  }

  /**
   * Hashes only the delegate, which keeps it consistent with equals, since equals also compares
   * only the delegates.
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
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * The Builder, startTransaction() and applyDefaults() all get their transaction here and commit
   * it with apply(); being synchronized, two threads cannot open one on this instance at the same
   * moment.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
    simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
  }

  @Override
  public <T> void updateField(FieldInterface<T> field, T newValue) {
    simpleViewModelDelegate.updateField(field, newValue);
  }

  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  /**
   * Synchronized on the same instance as updateFields, so it cannot run while another thread is
   * opening a transaction here.
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so subclasses cannot override attach or detach; setAttachRunnable and setDetachRunnable
   * hand Runnables to the same delegate instead.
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

  /**
   * The instanceof test lets a subclass instance equal a base instance when their delegates are
   * equal; apart from identity, the result comes entirely from the delegates.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ArticleNavigationViewModelBase)) return false;
    ArticleNavigationViewModelBase objectBase = (ArticleNavigationViewModelBase)other;
    return simpleViewModelDelegate.equals(objectBase.simpleViewModelDelegate);
  }

    @Override
    public SwipeablePageComponent getSwipeablePageComponent() {
        // Each getter reads the value stored under its meta key. closeAction and rootComponent
        // below keep names without a get prefix, and these match the getter names registered for
        // them in the meta.
        return getField(ArticleNavigationViewModelMeta.swipeablePageComponent);
    }

    @Override
    public Action closeAction() {
        return getField(ArticleNavigationViewModelMeta.closeAction);
    }

    @Override
    public Component rootComponent() {
        return getField(ArticleNavigationViewModelMeta.rootComponent);
    }

    @Override
    public List<ButtonComponent> getNavigationButtons() {
        return getField(ArticleNavigationViewModelMeta.navigationButtons);
    }

    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(ArticleNavigationViewModelMeta.statusBarColor);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return getField(ArticleNavigationViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(ArticleNavigationViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(ArticleNavigationViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(ArticleNavigationViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(ArticleNavigationViewModelMeta.willDisappearAction);
    }


    /**
     * Each setter commits one value straight away through updateField; to group several changes,
     * use startTransaction and call apply once.
     */
    public void setSwipeablePageComponent(SwipeablePageComponent value){
        updateField(ArticleNavigationViewModelMeta.swipeablePageComponent, value);
    }

    public void setCloseAction(Action value){
        updateField(ArticleNavigationViewModelMeta.closeAction, value);
    }

    public void setRootComponent(Component value){
        updateField(ArticleNavigationViewModelMeta.rootComponent, value);
    }

    public void setNavigationButtons(List<ButtonComponent> value){
        updateField(ArticleNavigationViewModelMeta.navigationButtons, value);
    }

    public void setStatusBarColor(ComponentRGBColor value){
        updateField(ArticleNavigationViewModelMeta.statusBarColor, value);
    }

    public void setStatusBarStyle(StatusBarStyle value){
        updateField(ArticleNavigationViewModelMeta.statusBarStyle, value);
    }

    public void setTopBarTitle(String value){
        updateField(ArticleNavigationViewModelMeta.topBarTitle, value);
    }

    public void setPresentationStyle(PagePresentationStyle value){
        updateField(ArticleNavigationViewModelMeta.presentationStyle, value);
    }

    public void setDidAppearAction(Action value){
        updateField(ArticleNavigationViewModelMeta.didAppearAction, value);
    }

    public void setWillDisappearAction(Action value){
        updateField(ArticleNavigationViewModelMeta.willDisappearAction, value);
    }

    // Android Observable Adapter
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Forwards data-binding callbacks to the adapter, which was built over the observeAll()
        // stream of this model.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets applyDefaults(FieldsTransaction) fill it, then commits it; with
     * the hook empty here, the commit carries no values. Returns this so calls can be chained.
     */
    public ArticleNavigationViewModelBase applyDefaults() {
      FieldsTransaction defaultTransaction = updateFields();
      applyDefaults(defaultTransaction);
      defaultTransaction.apply();
      return this;
    }

    /**
     * The returned builder only puts values into this transaction; committing is left to its
     * apply().
     */
    public TransactionBuilder startTransaction() {
      return new TransactionBuilder(updateFields());
    }

    /**
     * Empty hook. Both applyDefaults() and Builder.build() call it with their open transaction
     * just before apply(), and in build() it runs after every value the builder was given has been
     * put.
     */
    public void applyDefaults(FieldsTransaction defaultTransaction) {
    }

    @Nonnull
    public static Builder builder() {
      return new Builder();
    }

    /**
     * Collects values into one transaction on a fresh instance. The constructor is
     * package-private, so callers outside the package start from builder().
     */
    public static class Builder {
      private final ArticleNavigationViewModelBase _instance = new ArticleNavigationViewModelBase();
      /**
       * Opened when the Builder is created, on the instance above; this relies on _instance being
       * initialised first in source order.
       */
      private final FieldsTransaction _transaction = _instance.updateFields();

      Builder() {
      }

      public Builder swipeablePageComponent(SwipeablePageComponent swipeablePageComponent) {
        _transaction.put(ArticleNavigationViewModelMeta.swipeablePageComponent, swipeablePageComponent);
        return this;
      }

      public Builder closeAction(Action closeAction) {
        _transaction.put(ArticleNavigationViewModelMeta.closeAction, closeAction);
        return this;
      }

      public Builder rootComponent(Component rootComponent) {
        _transaction.put(ArticleNavigationViewModelMeta.rootComponent, rootComponent);
        return this;
      }

      public Builder navigationButtons(List<ButtonComponent> navigationButtons) {
        _transaction.put(ArticleNavigationViewModelMeta.navigationButtons, navigationButtons);
        return this;
      }

      public Builder statusBarColor(ComponentRGBColor statusBarColor) {
        _transaction.put(ArticleNavigationViewModelMeta.statusBarColor, statusBarColor);
        return this;
      }

      public Builder statusBarStyle(StatusBarStyle statusBarStyle) {
        _transaction.put(ArticleNavigationViewModelMeta.statusBarStyle, statusBarStyle);
        return this;
      }

      public Builder topBarTitle(String topBarTitle) {
        _transaction.put(ArticleNavigationViewModelMeta.topBarTitle, topBarTitle);
        return this;
      }

      public Builder presentationStyle(PagePresentationStyle presentationStyle) {
        _transaction.put(ArticleNavigationViewModelMeta.presentationStyle, presentationStyle);
        return this;
      }

      public Builder didAppearAction(Action didAppearAction) {
        _transaction.put(ArticleNavigationViewModelMeta.didAppearAction, didAppearAction);
        return this;
      }

      public Builder willDisappearAction(Action willDisappearAction) {
        _transaction.put(ArticleNavigationViewModelMeta.willDisappearAction, willDisappearAction);
        return this;
      }

      /**
       * Runs the defaults hook on the same transaction, then commits every staged value in one
       * apply() and returns the instance created with this Builder.
       */
      @Nonnull
      public ArticleNavigationViewModelBase build() {
        _instance.applyDefaults(_transaction);
        _transaction.apply();
        return _instance;
      }
    }

    /**
     * Offers the same put methods as Builder, but works on an existing model's transaction from
     * startTransaction(), and it never calls applyDefaults.
     */
    public static class TransactionBuilder {
      private final FieldsTransaction _transaction;

      TransactionBuilder(FieldsTransaction transaction) {
        this._transaction = transaction;
      }

      public TransactionBuilder swipeablePageComponent(SwipeablePageComponent swipeablePageComponent) {
        _transaction.put(ArticleNavigationViewModelMeta.swipeablePageComponent, swipeablePageComponent);
        return this;
      }

      public TransactionBuilder closeAction(Action closeAction) {
        _transaction.put(ArticleNavigationViewModelMeta.closeAction, closeAction);
        return this;
      }

      public TransactionBuilder rootComponent(Component rootComponent) {
        _transaction.put(ArticleNavigationViewModelMeta.rootComponent, rootComponent);
        return this;
      }

      public TransactionBuilder navigationButtons(List<ButtonComponent> navigationButtons) {
        _transaction.put(ArticleNavigationViewModelMeta.navigationButtons, navigationButtons);
        return this;
      }

      public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
        _transaction.put(ArticleNavigationViewModelMeta.statusBarColor, statusBarColor);
        return this;
      }

      public TransactionBuilder statusBarStyle(StatusBarStyle statusBarStyle) {
        _transaction.put(ArticleNavigationViewModelMeta.statusBarStyle, statusBarStyle);
        return this;
      }

      public TransactionBuilder topBarTitle(String topBarTitle) {
        _transaction.put(ArticleNavigationViewModelMeta.topBarTitle, topBarTitle);
        return this;
      }

      public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
        _transaction.put(ArticleNavigationViewModelMeta.presentationStyle, presentationStyle);
        return this;
      }

      public TransactionBuilder didAppearAction(Action didAppearAction) {
        _transaction.put(ArticleNavigationViewModelMeta.didAppearAction, didAppearAction);
        return this;
      }

      public TransactionBuilder willDisappearAction(Action willDisappearAction) {
        _transaction.put(ArticleNavigationViewModelMeta.willDisappearAction, willDisappearAction);
        return this;
      }

      /**
       * The put calls above only stage values; this is the single commit for them.
       */
      public void apply() {
        this._transaction.apply();
      }
    }



}
