/*
 * Holds the observable state of an onboarding section. That state has two parts: layout components
 * (root, body and navigation containers, a swipeable page component, actions, loading content and
 * loading animation) and page-level settings (status bar color and style, top bar title,
 * presentation style, and appear and disappear actions). Every value lives in a SimpleViewModel
 * delegate and is read and written through getField and updateField, keyed by
 * OnBoardingSectionViewModelMeta constants. Grouped writes put values into a FieldsTransaction
 * from updateFields() and then apply it; Builder and TransactionBuilder wrap that. Android data
 * binding listens through an adapter fed by observeAll().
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OnBoardingSectionViewModelBase implements OnBoardingSectionViewModel {
  // Variables
  @Nonnull
  private final SimpleViewModel simpleViewModelDelegate;
  /**
   * Receives this model and the delegate's observeAll() stream at construction. The two
   * data-binding methods near the end forward every callback to it rather than to the delegate.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
  /**
   * Built once over this instance with observable true and mergable false; meta() hands out this
   * same object every time.
   */
  private final OnBoardingSectionViewModelMeta _meta;

  public OnBoardingSectionViewModelBase() {
    // Initializations
    this.simpleViewModelDelegate = new SimpleViewModel();
    // Placed after the delegate is assigned because observeAll() reads simpleViewModelDelegate.
    // Swapping the two lines would throw a NullPointerException during construction.
    this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    // Set metadata
    this._meta = new OnBoardingSectionViewModelMeta(this, true, false);
  }

  @Nonnull
  public OnBoardingSectionViewModel validateNonnull() {
    final List<String> nullNonNullFieldNames = new ArrayList<>();
    
    if (!nullNonNullFieldNames.isEmpty()) {
      // Lists every offending name in one message, for example "Null nonnull fields:
      // rootComponent, topBarTitle".
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullFieldNames, ", "));
    }
    
    return this;
  }

  @Override
  public OnBoardingSectionViewModelMeta meta() {
    return _meta;
  }

  /**
   * Hash code and equals() both come from the delegate, so the two agree with each other as long
   * as the delegate's own pair agrees.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Observation calls are forwarded unchanged, so subscribers get the delegate's streams directly.
   * observeOne takes one field key, observe takes a list of keys, and observeAll takes none.
   */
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
   * Locks this model while the delegate opens a transaction; cancel() takes the same lock, and the
   * other forwards take none. The no-argument applyDefaults() and Builder.build() apply the
   * transaction themselves, while startTransaction() leaves apply() to the caller.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Takes the same arguments as updateField but routes them to the delegate's
   * cancelAndReplaceField instead.
   */
  public <T> void cancelAndReplaceField(final @Nonnull FieldInterface<T> field, final T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  @Override
  public <T> void updateField(final @Nonnull FieldInterface<T> field, final T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  /**
   * Every getter below reads through here with a constant from OnBoardingSectionViewModelMeta, so
   * the returned type T is fixed by that key's generic type.
   */
  @Override
  public <T> T getField(final @Nonnull FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so subclasses cannot change attach or detach. Work to run with them is given to the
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

  public void setAttachRunnable(@Nonnull Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Returns the delegate's own subscription manager; this class holds no separate one.
   */
  @Nonnull
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    // Also false for null. Any subclass instance passes the check and is then compared by delegate
    // alone.
    if (!(other instanceof OnBoardingSectionViewModelBase)) {
      return false;
    }
    
    final OnBoardingSectionViewModelBase otherReference = (OnBoardingSectionViewModelBase) other;
    
    // Only the delegates are compared, so the adapter and meta play no part in equality.
    return simpleViewModelDelegate.equals(otherReference.simpleViewModelDelegate);
  }

  // Gets the value of the rootComponent field
  public @Nullable Component getRootComponent() {
    // Reads through getField with the matching OnBoardingSectionViewModelMeta key; each getter
    // below follows the same pattern with its own key.
    return getField(OnBoardingSectionViewModelMeta.rootComponent);
  }

  // Gets the value of the bodyContainer field
  public @Nullable Component bodyContainer() {
    return getField(OnBoardingSectionViewModelMeta.bodyContainer);
  }

  // Gets the value of the swipeablePageComponent field
  public @Nullable SwipeablePageComponent swipeablePageComponent() {
    return getField(OnBoardingSectionViewModelMeta.swipeablePageComponent);
  }

  // Gets the value of the navigationContainer field
  public @Nullable Component navigationContainer() {
    return getField(OnBoardingSectionViewModelMeta.navigationContainer);
  }

  // Gets the value of the actionsComponent field
  public @Nullable Component actionsComponent() {
    return getField(OnBoardingSectionViewModelMeta.actionsComponent);
  }

  // Gets the value of the loadingContent field
  public @Nullable ViewComponent loadingContent() {
    return getField(OnBoardingSectionViewModelMeta.loadingContent);
  }

  // Gets the value of the loadingAnimation field
  public @Nullable AnimationComponent loadingAnimation() {
    return getField(OnBoardingSectionViewModelMeta.loadingAnimation);
  }

  // Gets the value of the statusBarColor field
  @Override
  public @Nullable ComponentRGBColor getStatusBarColor() {
    // First of the six page-level getters inherited through PageControllerViewModel, hence
    // @Override. They read from the same delegate as the component getters.
    return getField(OnBoardingSectionViewModelMeta.statusBarColor);
  }

  // Gets the value of the statusBarStyle field
  @Override
  public @Nullable StatusBarStyle getStatusBarStyle() {
    return getField(OnBoardingSectionViewModelMeta.statusBarStyle);
  }

  // Gets the value of the topBarTitle field
  @Override
  public @Nullable String getTopBarTitle() {
    return getField(OnBoardingSectionViewModelMeta.topBarTitle);
  }

  // Gets the value of the presentationStyle field
  @Override
  public @Nullable PagePresentationStyle getPresentationStyle() {
    return getField(OnBoardingSectionViewModelMeta.presentationStyle);
  }

  // Gets the value of the didAppearAction field
  @Override
  public @Nullable Action getDidAppearAction() {
    return getField(OnBoardingSectionViewModelMeta.didAppearAction);
  }

  // Gets the value of the willDisappearAction field
  @Override
  public @Nullable Action getWillDisappearAction() {
    return getField(OnBoardingSectionViewModelMeta.willDisappearAction);
  }

  // Sets the value of the rootComponent field
  public void setRootComponent(@Nullable Component val) {
    // Each setter writes one field at once through updateField. Related fields, such as status bar
    // color and style, can instead be set together in one transaction through startTransaction().
    updateField(OnBoardingSectionViewModelMeta.rootComponent, val);
  }

  // Sets the value of the bodyContainer field
  public void setBodyContainer(@Nullable Component val) {
    updateField(OnBoardingSectionViewModelMeta.bodyContainer, val);
  }

  // Sets the value of the swipeablePageComponent field
  public void setSwipeablePageComponent(@Nullable SwipeablePageComponent val) {
    updateField(OnBoardingSectionViewModelMeta.swipeablePageComponent, val);
  }

  // Sets the value of the navigationContainer field
  public void setNavigationContainer(@Nullable Component val) {
    updateField(OnBoardingSectionViewModelMeta.navigationContainer, val);
  }

  // Sets the value of the actionsComponent field
  public void setActionsComponent(@Nullable Component val) {
    updateField(OnBoardingSectionViewModelMeta.actionsComponent, val);
  }

  // Sets the value of the loadingContent field
  public void setLoadingContent(@Nullable ViewComponent val) {
    updateField(OnBoardingSectionViewModelMeta.loadingContent, val);
  }

  // Sets the value of the loadingAnimation field
  public void setLoadingAnimation(@Nullable AnimationComponent val) {
    updateField(OnBoardingSectionViewModelMeta.loadingAnimation, val);
  }

  // Sets the value of the statusBarColor field
  public void setStatusBarColor(@Nullable ComponentRGBColor val) {
    updateField(OnBoardingSectionViewModelMeta.statusBarColor, val);
  }

  // Sets the value of the statusBarStyle field
  public void setStatusBarStyle(@Nullable StatusBarStyle val) {
    updateField(OnBoardingSectionViewModelMeta.statusBarStyle, val);
  }

  // Sets the value of the topBarTitle field
  public void setTopBarTitle(@Nullable String val) {
    updateField(OnBoardingSectionViewModelMeta.topBarTitle, val);
  }

  // Sets the value of the presentationStyle field
  public void setPresentationStyle(@Nullable PagePresentationStyle val) {
    updateField(OnBoardingSectionViewModelMeta.presentationStyle, val);
  }

  // Sets the value of the didAppearAction field
  public void setDidAppearAction(@Nullable Action val) {
    updateField(OnBoardingSectionViewModelMeta.didAppearAction, val);
  }

  // Sets the value of the willDisappearAction field
  public void setWillDisappearAction(@Nullable Action val) {
    updateField(OnBoardingSectionViewModelMeta.willDisappearAction, val);
  }


  // Add observer for android databinding
  @Override
  public void addOnPropertyChangedCallback(@Nonnull Observable.OnPropertyChangedCallback callback) {
    // Callbacks go to the adapter rather than the delegate, and removing one goes to the same
    // adapter.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(@Nonnull Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  // #region Apply defaults / transactions
  // Apply defaults
  @Nonnull
  public OnBoardingSectionViewModelBase applyDefaults() {
    // Opens a transaction, lets the overload below put defaults, then applies it once. Returns
    // this so the call can be chained after the constructor.
    final FieldsTransaction t = updateFields();
    applyDefaults(t);
    t.apply();
    return this;
  }

    /**
     * Puts defaults into a caller's transaction without applying it. build() calls it after the
     * builder's own puts, so the caller's values are already in the transaction when defaults are
     * added.
     */
    public void applyDefaults(@Nonnull FieldsTransaction t) {
  }

  @Nonnull
  public TransactionBuilder startTransaction() {
    // Each call opens a new transaction; the returned builder applies it only when its own apply()
    // is called.
    return new TransactionBuilder(updateFields());
  }
  // #endregion Apply defaults / transactions

  // #region Builder
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Example use: builder().topBarTitle(...).rootComponent(...).build(). The instance and its
   * transaction exist as soon as builder() runs, setters only put values, and build() is the
   * single place they are applied.
   */
  public static class Builder {
    @Nonnull
    private final OnBoardingSectionViewModelBase _instance;
    private final FieldsTransaction _transaction;

    Builder() {
      this._instance = new OnBoardingSectionViewModelBase();
      // Taken from the instance being built, so the apply() in build() writes into exactly the
      // object that build() returns.
      this._transaction = this._instance.updateFields();
    }

    @Nonnull
    public Builder rootComponent(@Nullable Component rootComponentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.rootComponent, rootComponentVal);
      return this;
    }
    
    @Nonnull
    public Builder bodyContainer(@Nullable Component bodyContainerVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.bodyContainer, bodyContainerVal);
      return this;
    }
    
    @Nonnull
    public Builder swipeablePageComponent(@Nullable SwipeablePageComponent swipeablePageComponentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.swipeablePageComponent, swipeablePageComponentVal);
      return this;
    }
    
    @Nonnull
    public Builder navigationContainer(@Nullable Component navigationContainerVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.navigationContainer, navigationContainerVal);
      return this;
    }
    
    @Nonnull
    public Builder actionsComponent(@Nullable Component actionsComponentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.actionsComponent, actionsComponentVal);
      return this;
    }
    
    @Nonnull
    public Builder loadingContent(@Nullable ViewComponent loadingContentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.loadingContent, loadingContentVal);
      return this;
    }
    
    @Nonnull
    public Builder loadingAnimation(@Nullable AnimationComponent loadingAnimationVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.loadingAnimation, loadingAnimationVal);
      return this;
    }
    
    /**
     * Page-level values go into the same transaction as the components, so one apply() sets both
     * kinds together.
     */
    @Nonnull
    public Builder statusBarColor(@Nullable ComponentRGBColor statusBarColorVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.statusBarColor, statusBarColorVal);
      return this;
    }
    
    @Nonnull
    public Builder statusBarStyle(@Nullable StatusBarStyle statusBarStyleVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.statusBarStyle, statusBarStyleVal);
      return this;
    }
    
    @Nonnull
    public Builder topBarTitle(@Nullable String topBarTitleVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.topBarTitle, topBarTitleVal);
      return this;
    }
    
    @Nonnull
    public Builder presentationStyle(@Nullable PagePresentationStyle presentationStyleVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.presentationStyle, presentationStyleVal);
      return this;
    }
    
    @Nonnull
    public Builder didAppearAction(@Nullable Action didAppearActionVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.didAppearAction, didAppearActionVal);
      return this;
    }
    
    @Nonnull
    public Builder willDisappearAction(@Nullable Action willDisappearActionVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.willDisappearAction, willDisappearActionVal);
      return this;
    }
    
    @Nonnull
    public OnBoardingSectionViewModelBase build() {
      // Defaults are put after the values set on the builder and before the single apply(). The
      // instance is returned only after that apply.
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
     * Wraps a transaction from startTransaction(). Each setter returns this for chaining, and the
     * class annotation keeps the dropped return of the last call from being flagged.
     */
    private final FieldsTransaction _transaction;

    TransactionBuilder(@Nonnull FieldsTransaction transaction) {
      this._transaction = transaction;
    }

    @Nonnull
    public TransactionBuilder rootComponent(@Nullable Component rootComponentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.rootComponent, rootComponentVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder bodyContainer(@Nullable Component bodyContainerVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.bodyContainer, bodyContainerVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder swipeablePageComponent(@Nullable SwipeablePageComponent swipeablePageComponentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.swipeablePageComponent, swipeablePageComponentVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder navigationContainer(@Nullable Component navigationContainerVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.navigationContainer, navigationContainerVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder actionsComponent(@Nullable Component actionsComponentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.actionsComponent, actionsComponentVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder loadingContent(@Nullable ViewComponent loadingContentVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.loadingContent, loadingContentVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder loadingAnimation(@Nullable AnimationComponent loadingAnimationVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.loadingAnimation, loadingAnimationVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder statusBarColor(@Nullable ComponentRGBColor statusBarColorVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.statusBarColor, statusBarColorVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder statusBarStyle(@Nullable StatusBarStyle statusBarStyleVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.statusBarStyle, statusBarStyleVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder topBarTitle(@Nullable String topBarTitleVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.topBarTitle, topBarTitleVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder presentationStyle(@Nullable PagePresentationStyle presentationStyleVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.presentationStyle, presentationStyleVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder didAppearAction(@Nullable Action didAppearActionVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.didAppearAction, didAppearActionVal);
      return this;
    }
    
    @Nonnull
    public TransactionBuilder willDisappearAction(@Nullable Action willDisappearActionVal) {
      _transaction.put(OnBoardingSectionViewModelMeta.willDisappearAction, willDisappearActionVal);
      return this;
    }
    
    /**
     * The only place this builder applies its transaction. Values put through a TransactionBuilder
     * that is never applied are not written by this class.
     */
    public void apply() {
      _transaction.apply();
    }
  
  
  }
  // #endregion transaction builder

}
