/*
 * Holds the state of an account profile dialog: a logout button, subscription and name labels, a
 * picture, and the page's layout, loading, error, legal text, status bar and lifecycle actions.
 * Every value lives as a field in one SimpleViewModel delegate, keyed by the static field
 * descriptors of AccountProfileDialogViewModelMeta. Each getter reads through getField and each
 * setter writes one field through updateField. Builder and TransactionBuilder instead put many
 * values into a single FieldsTransaction and commit them in one apply call. Android data-binding
 * listeners are served by an adapter that is wired to the delegate's observeAll stream.
 */
package com.evtevia.kit.viewmodel.account;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.TextButtonViewModel;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AccountProfileDialogViewModelBase implements AccountProfileDialogViewModel {

  /**
   * Owns all field values and the attach, detach and subscription state. Every accessor, observer
   * and lifecycle method below forwards here, and equals and hashCode compare only this object, so
   * two instances count as equal when their delegates are equal.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Field initializers run in textual order, so observeAll() here already reads the delegate
   * declared just above. If this line were moved above the delegate, observeAll() would
   * dereference a null field and construction would throw NullPointerException.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
  /**
   * The meta object receives this instance while the constructor is still running. Its two boolean
   * flags are passed as they stand.
   */
  private final AccountProfileDialogViewModelMeta _meta = new AccountProfileDialogViewModelMeta(this,true,false);

  /**
   * Package-private, so outside this package the shown way to get an instance is builder(). The
   * builder creates the instance and opens its transaction.
   */
  AccountProfileDialogViewModelBase() {
  }

  /**
   * Collects the name of every required field that is still null and throws one exception that
   * lists them all. logoutButton is the only field checked here. An instance built without one
   * throws with the message "Null nonnull fields: logoutButton". On success it returns this, so
   * the call can be chained after build().
   */
  @Nonnull
  public AccountProfileDialogViewModel validateNonnull() {
    final List<String> nullFields = new ArrayList<>();

    if (logoutButton() == null) {
      nullFields.add("logoutButton");
    }

    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }

    return this;
  }

  @Override
  public AccountProfileDialogViewModelMeta meta() {
    return _meta;
  }

  /**
   * Kept consistent with equals: both use only the delegate, so equal instances hash alike.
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
   * Each call hands out a transaction from the delegate. It is synchronized on this instance, as
   * is cancel(), so the two cannot run at the same time. applyDefaults(), startTransaction() and
   * the Builder constructor all obtain their transactions through this method.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwards the field and value unchanged to the delegate's method of the same name. Unlike
   * updateFields and cancel, it does not take the instance lock.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  /**
   * Shares the instance monitor with updateFields, so a cancel waits for any transaction request
   * in progress.
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * attach and detach are final, so subclasses cannot override them. The shown way to run code at
   * these points is the runnable handed to setAttachRunnable or setDetachRunnable.
   */
  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  @Override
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

  /**
   * Uses instanceof rather than an exact class check, so a subclass instance can equal a base
   * instance when their delegates match.
   */
  @Override public boolean equals(Object otherObject) {
    if (this == otherObject) {
      return true;
    }

    if (!(otherObject instanceof AccountProfileDialogViewModelBase)) {
      return false;
    }

    final AccountProfileDialogViewModelBase other = (AccountProfileDialogViewModelBase) otherObject;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  @Override
  @Nonnull public TextButtonViewModel logoutButton() {
    return getField(AccountProfileDialogViewModelMeta.logoutButton);
  }

  @Override
  @Nullable public LabelComponent getSubscriptionExpirationText() {
    return getField(AccountProfileDialogViewModelMeta.subscriptionExpirationText);
  }

  @Override
  @Nullable public LabelComponent getSubscriptionEndDate() {
    return getField(AccountProfileDialogViewModelMeta.subscriptionEndDate);
  }

  @Override
  @Nullable public LabelComponent getFullName() {
    return getField(AccountProfileDialogViewModelMeta.fullName);
  }

  @Override
  @Nullable public ImageComponent getPicture() {
    return getField(AccountProfileDialogViewModelMeta.picture);
  }

  /**
   * From here on the getters carry no nullness annotation. Each returns whatever the delegate
   * holds for its Meta field, including null if nothing was ever stored.
   */
  @Override
  public Component getRootComponent() {
    return getField(AccountProfileDialogViewModelMeta.rootComponent);
  }

  @Override
  public Integer getViewId() {
    return getField(AccountProfileDialogViewModelMeta.viewId);
  }

  @Override
  public ViewComponent getLoadingContent() {
    return getField(AccountProfileDialogViewModelMeta.loadingContent);
  }

  @Override
  public AnimationComponent getLoadingAnimation() {
    return getField(AccountProfileDialogViewModelMeta.loadingAnimation);
  }

  @Override
  public LinearComponent getErrorContent() {
    return getField(AccountProfileDialogViewModelMeta.errorContent);
  }

  @Override
  public LabelComponent getErrorText() {
    return getField(AccountProfileDialogViewModelMeta.errorText);
  }

  @Override
  public Action getHideErrorOnTap() {
    return getField(AccountProfileDialogViewModelMeta.hideErrorOnTap);
  }

  @Override
  public Action getCloseButtonOnTap() {
    return getField(AccountProfileDialogViewModelMeta.closeButtonOnTap);
  }

  @Override
  public URLAction getLegalTextUrlOnTap() {
    return getField(AccountProfileDialogViewModelMeta.legalTextUrlOnTap);
  }

  @Override
  public String getLegalText() {
    return getField(AccountProfileDialogViewModelMeta.legalText);
  }

  @Override
  public ComponentRGBColor getStatusBarColor() {
    return getField(AccountProfileDialogViewModelMeta.statusBarColor);
  }

  @Override
  public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
    return getField(AccountProfileDialogViewModelMeta.statusBarStyle);
  }

  @Override
  public String getTopBarTitle() {
    return getField(AccountProfileDialogViewModelMeta.topBarTitle);
  }

  @Override
  public PagePresentationStyle getPresentationStyle() {
    return getField(AccountProfileDialogViewModelMeta.presentationStyle);
  }

  @Override
  public Action getDidAppearAction() {
    return getField(AccountProfileDialogViewModelMeta.didAppearAction);
  }

  @Override
  public Action getWillDisappearAction() {
    return getField(AccountProfileDialogViewModelMeta.willDisappearAction);
  }

  /**
   * Each setter writes a single field at once through updateField. Setting several fields this way
   * makes several separate updates. The transaction builders group them into one apply instead.
   */
  public void setLogoutButton(@Nonnull TextButtonViewModel value) {
    updateField(AccountProfileDialogViewModelMeta.logoutButton, value);
  }

  /**
   * Passing null is allowed here and stores null for the field.
   */
  public void setSubscriptionExpirationText(@Nullable LabelComponent value) {
    updateField(AccountProfileDialogViewModelMeta.subscriptionExpirationText, value);
  }

  public void setSubscriptionEndDate(@Nullable LabelComponent value) {
    updateField(AccountProfileDialogViewModelMeta.subscriptionEndDate, value);
  }

  public void setFullName(@Nullable LabelComponent value) {
    updateField(AccountProfileDialogViewModelMeta.fullName, value);
  }

  public void setPicture(@Nullable ImageComponent value) {
    updateField(AccountProfileDialogViewModelMeta.picture, value);
  }

  public void setRootComponent(Component value) {
    updateField(AccountProfileDialogViewModelMeta.rootComponent, value);
  }

  public void setViewId(Integer value) {
    updateField(AccountProfileDialogViewModelMeta.viewId, value);
  }

  public void setLoadingContent(ViewComponent value) {
    updateField(AccountProfileDialogViewModelMeta.loadingContent, value);
  }

  public void setLoadingAnimation(AnimationComponent value) {
    updateField(AccountProfileDialogViewModelMeta.loadingAnimation, value);
  }

  public void setErrorContent(LinearComponent value) {
    updateField(AccountProfileDialogViewModelMeta.errorContent, value);
  }

  public void setErrorText(LabelComponent value) {
    updateField(AccountProfileDialogViewModelMeta.errorText, value);
  }

  public void setHideErrorOnTap(Action value) {
    updateField(AccountProfileDialogViewModelMeta.hideErrorOnTap, value);
  }

  public void setCloseButtonOnTap(Action value) {
    updateField(AccountProfileDialogViewModelMeta.closeButtonOnTap, value);
  }

  public void setLegalTextUrlOnTap(URLAction value) {
    updateField(AccountProfileDialogViewModelMeta.legalTextUrlOnTap, value);
  }

  public void setLegalText(String value) {
    updateField(AccountProfileDialogViewModelMeta.legalText, value);
  }

  public void setStatusBarColor(ComponentRGBColor value) {
    updateField(AccountProfileDialogViewModelMeta.statusBarColor, value);
  }

  public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle value) {
    updateField(AccountProfileDialogViewModelMeta.statusBarStyle, value);
  }

  public void setTopBarTitle(String value) {
    updateField(AccountProfileDialogViewModelMeta.topBarTitle, value);
  }

  public void setPresentationStyle(PagePresentationStyle value) {
    updateField(AccountProfileDialogViewModelMeta.presentationStyle, value);
  }

  public void setDidAppearAction(Action value) {
    updateField(AccountProfileDialogViewModelMeta.didAppearAction, value);
  }

  public void setWillDisappearAction(Action value) {
    updateField(AccountProfileDialogViewModelMeta.willDisappearAction, value);
  }

  /**
   * Data-binding callbacks are registered on the adapter, not on the delegate. The adapter was
   * built over observeAll(), so a change to any field can reach these callbacks.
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
   * Opens a fresh transaction, lets the hook fill it, then applies it, and returns this for
   * chaining. With the base hook empty, the transaction is applied with nothing put into it.
   */
  public AccountProfileDialogViewModelBase applyDefaults() {
    final FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  /**
   * The returned builder writes nothing to the view model until its apply() is called. Values put
   * without a later apply() are never applied by the shown code.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Empty extension point that subclasses can override to put default values. It is called by
   * applyDefaults() and by Builder.build(), each time before the transaction is applied. In
   * build() it runs after the caller's puts. Which value stands when both put the same field
   * depends on how FieldsTransaction.put treats a repeated field.
   */
  public void applyDefaults(FieldsTransaction transaction) {
  }

  /**
   * The annotation names logoutButton, the same single field that validateNonnull requires.
   */
  @SCRATCHBuilderCheck("logoutButton")
  public static class Builder {

    /**
     * The builder owns exactly one instance and one open transaction for its whole life. Every
     * setter below writes only into that transaction.
     */
    private final AccountProfileDialogViewModelBase _instance;
    private final FieldsTransaction _transaction;

    /**
     * The transaction is opened here, at construction, rather than in build(). All puts therefore
     * gather in it until build() applies it once.
     */
    Builder() {
      _instance = new AccountProfileDialogViewModelBase();
      _transaction = _instance.updateFields();
    }

    /**
     * Stores the value in the pending transaction and returns this for chaining. Every builder
     * method below follows the same pattern for its own Meta field.
     */
    public Builder logoutButton(@Nonnull TextButtonViewModel logoutButton) {
      _transaction.put(AccountProfileDialogViewModelMeta.logoutButton, logoutButton);
      return this;
    }

    /**
     * A null here is put into the transaction like any other value.
     */
    public Builder subscriptionExpirationText(@Nullable LabelComponent subscriptionExpirationText) {
      _transaction.put(AccountProfileDialogViewModelMeta.subscriptionExpirationText, subscriptionExpirationText);
      return this;
    }

    public Builder subscriptionEndDate(@Nullable LabelComponent subscriptionEndDate) {
      _transaction.put(AccountProfileDialogViewModelMeta.subscriptionEndDate, subscriptionEndDate);
      return this;
    }

    public Builder fullName(@Nullable LabelComponent fullName) {
      _transaction.put(AccountProfileDialogViewModelMeta.fullName, fullName);
      return this;
    }

    public Builder picture(@Nullable ImageComponent picture) {
      _transaction.put(AccountProfileDialogViewModelMeta.picture, picture);
      return this;
    }

    public Builder rootComponent(Component rootComponent) {
      _transaction.put(AccountProfileDialogViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    /**
     * viewId is a boxed Integer, so null can be put as well as a number.
     */
    public Builder viewId(Integer viewId) {
      _transaction.put(AccountProfileDialogViewModelMeta.viewId, viewId);
      return this;
    }

    public Builder loadingContent(ViewComponent loadingContent) {
      _transaction.put(AccountProfileDialogViewModelMeta.loadingContent, loadingContent);
      return this;
    }

    public Builder loadingAnimation(AnimationComponent loadingAnimation) {
      _transaction.put(AccountProfileDialogViewModelMeta.loadingAnimation, loadingAnimation);
      return this;
    }

    public Builder errorContent(LinearComponent errorContent) {
      _transaction.put(AccountProfileDialogViewModelMeta.errorContent, errorContent);
      return this;
    }

    public Builder errorText(LabelComponent errorText) {
      _transaction.put(AccountProfileDialogViewModelMeta.errorText, errorText);
      return this;
    }

    public Builder hideErrorOnTap(Action hideErrorOnTap) {
      _transaction.put(AccountProfileDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
      return this;
    }

    public Builder closeButtonOnTap(Action closeButtonOnTap) {
      _transaction.put(AccountProfileDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
      return this;
    }

    public Builder legalTextUrlOnTap(URLAction legalTextUrlOnTap) {
      _transaction.put(AccountProfileDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
      return this;
    }

    public Builder legalText(String legalText) {
      _transaction.put(AccountProfileDialogViewModelMeta.legalText, legalText);
      return this;
    }

    public Builder statusBarColor(ComponentRGBColor statusBarColor) {
      _transaction.put(AccountProfileDialogViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      _transaction.put(AccountProfileDialogViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public Builder topBarTitle(String topBarTitle) {
      _transaction.put(AccountProfileDialogViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public Builder presentationStyle(PagePresentationStyle presentationStyle) {
      _transaction.put(AccountProfileDialogViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public Builder didAppearAction(Action didAppearAction) {
      _transaction.put(AccountProfileDialogViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public Builder willDisappearAction(Action willDisappearAction) {
      _transaction.put(AccountProfileDialogViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    /**
     * Runs the defaults hook on the pending transaction, applies it, and returns the instance. It
     * does not call validateNonnull, so a missing logoutButton goes unnoticed until that method is
     * called. Calling build() twice applies the same transaction object again and returns the same
     * instance.
     */
    @Nonnull
    public AccountProfileDialogViewModelBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Wraps a transaction that already exists, taken from startTransaction(), instead of opening its
   * own. It therefore edits a live view model rather than a new one.
   */
  public static class TransactionBuilder {

    private final FieldsTransaction _transaction;

    /**
     * Package-private: in the shown code, only startTransaction() creates one.
     */
    TransactionBuilder(FieldsTransaction _transaction) {
      this._transaction = _transaction;
    }

    /**
     * Same put-and-chain pattern as the Builder, but with no defaults hook. Only the fields named
     * in the chain are put.
     */
    public TransactionBuilder logoutButton(@Nonnull TextButtonViewModel logoutButton) {
      _transaction.put(AccountProfileDialogViewModelMeta.logoutButton, logoutButton);
      return this;
    }

    public TransactionBuilder subscriptionExpirationText(@Nullable LabelComponent subscriptionExpirationText) {
      _transaction.put(AccountProfileDialogViewModelMeta.subscriptionExpirationText, subscriptionExpirationText);
      return this;
    }

    public TransactionBuilder subscriptionEndDate(@Nullable LabelComponent subscriptionEndDate) {
      _transaction.put(AccountProfileDialogViewModelMeta.subscriptionEndDate, subscriptionEndDate);
      return this;
    }

    public TransactionBuilder fullName(@Nullable LabelComponent fullName) {
      _transaction.put(AccountProfileDialogViewModelMeta.fullName, fullName);
      return this;
    }

    public TransactionBuilder picture(@Nullable ImageComponent picture) {
      _transaction.put(AccountProfileDialogViewModelMeta.picture, picture);
      return this;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      _transaction.put(AccountProfileDialogViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder viewId(Integer viewId) {
      _transaction.put(AccountProfileDialogViewModelMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder loadingContent(ViewComponent loadingContent) {
      _transaction.put(AccountProfileDialogViewModelMeta.loadingContent, loadingContent);
      return this;
    }

    public TransactionBuilder loadingAnimation(AnimationComponent loadingAnimation) {
      _transaction.put(AccountProfileDialogViewModelMeta.loadingAnimation, loadingAnimation);
      return this;
    }

    public TransactionBuilder errorContent(LinearComponent errorContent) {
      _transaction.put(AccountProfileDialogViewModelMeta.errorContent, errorContent);
      return this;
    }

    public TransactionBuilder errorText(LabelComponent errorText) {
      _transaction.put(AccountProfileDialogViewModelMeta.errorText, errorText);
      return this;
    }

    public TransactionBuilder hideErrorOnTap(Action hideErrorOnTap) {
      _transaction.put(AccountProfileDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
      return this;
    }

    public TransactionBuilder closeButtonOnTap(Action closeButtonOnTap) {
      _transaction.put(AccountProfileDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
      return this;
    }

    public TransactionBuilder legalTextUrlOnTap(URLAction legalTextUrlOnTap) {
      _transaction.put(AccountProfileDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
      return this;
    }

    public TransactionBuilder legalText(String legalText) {
      _transaction.put(AccountProfileDialogViewModelMeta.legalText, legalText);
      return this;
    }

    public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
      _transaction.put(AccountProfileDialogViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      _transaction.put(AccountProfileDialogViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public TransactionBuilder topBarTitle(String topBarTitle) {
      _transaction.put(AccountProfileDialogViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
      _transaction.put(AccountProfileDialogViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public TransactionBuilder didAppearAction(Action didAppearAction) {
      _transaction.put(AccountProfileDialogViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public TransactionBuilder willDisappearAction(Action willDisappearAction) {
      _transaction.put(AccountProfileDialogViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    /**
     * The single step that commits every put made through this builder. Unlike Builder.build(), it
     * runs no defaults hook and returns nothing.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
