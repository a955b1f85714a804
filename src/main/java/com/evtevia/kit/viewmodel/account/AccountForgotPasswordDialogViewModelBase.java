package com.evtevia.kit.viewmodel.account;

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
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Dialog causing user to retrieve password for their account from email address.
 */
public class AccountForgotPasswordDialogViewModelBase implements AccountForgotPasswordDialogViewModel {

  /**
   * Collects the names of required fields that are null and throws if any are found. No field is
   * added to the list here, so the check never throws and the call returns this unchanged.
   */
  @Nonnull
  public AccountForgotPasswordDialogViewModel validateNonnull() {
    final List<String> nullNonnulls = new ArrayList<>();
    if (!nullNonnulls.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnulls, ", "));
    }
    return this;
  }

  /**
   * Holds every field value, observer, subscription and attach state. Nearly every public method
   * forwards to it, and equals and hashCode depend only on it.
   */
  private final SimpleViewModel simpleViewModelDelegate;

  private final AccountForgotPasswordDialogViewModelMeta _meta;

  @Override
  public AccountForgotPasswordDialogViewModelMeta meta() {
    return _meta;
  }

  /**
   * Bridges field changes from observeAll() to Android data binding callbacks. It is set once in
   * the constructor.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

  /**
   * Main AccountForgotPasswordDialogViewModelBase constructor
   */
  public AccountForgotPasswordDialogViewModelBase() {
    // Must be created first: the adapter below calls observeAll(), which forwards to this delegate
    // and would hit a null reference if the order were swapped.
    this.simpleViewModelDelegate = new SimpleViewModel();

    this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());

    // Hands this to the meta object while construction is still running. Only fields assigned
    // above this line are set at that point.
    _meta = new AccountForgotPasswordDialogViewModelMeta(this, true, false);
  }

  /**
   * Kept consistent with equals: both depend only on the delegate, so two instances with equal
   * delegates also hash alike.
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
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> observedFields) {
    return simpleViewModelDelegate.observe(observedFields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a batch of field changes on the delegate. Nothing it collects is stored until its
   * apply() is called. Synchronized on this instance, like cancel().
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwards to the delegate's own cancel-and-replace behaviour for a single field. Unlike
   * updateField, this is not part of the interface contract.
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
   * Synchronized on the same monitor as updateFields(), so a cancel cannot interleave with opening
   * a transaction on another thread.
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final so subclasses cannot bypass the delegate's attach handling; custom work goes through
   * setAttachRunnable instead.
   */
  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  /**
   * Final for the same reason as attach(); custom work goes through setDetachRunnable.
   */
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
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }

    // Subclasses pass this check, so a subclass instance can equal a base instance when their
    // delegates are equal.
    if (!(object instanceof AccountForgotPasswordDialogViewModelBase)) {
      return false;
    }

    AccountForgotPasswordDialogViewModelBase other = (AccountForgotPasswordDialogViewModelBase) object;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  /**
   * Email text field.
   * 
   * @return TextField component instance.
   */
  @Override
  public TextFieldComponent getEmailTextField() {
    return getField(AccountForgotPasswordDialogViewModelMeta.emailTextField);
  }

  /**
   * Action performed when the retrieve account button is tapped.
   * 
   * @return Action triggered or null if none.
   */
  @Override
  public Action getRetrieveAccountButtonOnTap() {
    return getField(AccountForgotPasswordDialogViewModelMeta.retrieveAccountButtonOnTap);
  }

  /**
   * Root layout component containing all other components in layout components tree.
   * 
   * @return Component instance.
   */
  @Override
  public Component getRootComponent() {
    return getField(AccountForgotPasswordDialogViewModelMeta.rootComponent);
  }

  /**
   * View ID associated to the layout components described in view model.
   * 
   * @return View ID or null if none.
   */
  @Override
  public Integer getViewId() {
    return getField(AccountForgotPasswordDialogViewModelMeta.viewId);
  }

  /**
   * Component used to display loading content.
   * 
   * @return ViewComponent instance.
   */
  @Override
  public ViewComponent getLoadingContent() {
    return getField(AccountForgotPasswordDialogViewModelMeta.loadingContent);
  }

  /**
   * Loading animation component instance.
   * 
   * @return AnimationComponent instance.
   */
  @Override
  public AnimationComponent getLoadingAnimation() {
    return getField(AccountForgotPasswordDialogViewModelMeta.loadingAnimation);
  }

  /**
   * Component used to display error information.
   * 
   * @return LinearComponent instance.
   */
  @Override
  public LinearComponent getErrorContent() {
    return getField(AccountForgotPasswordDialogViewModelMeta.errorContent);
  }

  /**
   * Label where error text is displayed.
   * 
   * @return LabelComponent instance.
   */
  @Override
  public LabelComponent getErrorText() {
    return getField(AccountForgotPasswordDialogViewModelMeta.errorText);
  }

  /**
   * Action performed when error is tapped to hide it.
   * 
   * @return Action triggered or null if none.
   */
  @Override
  public Action getHideErrorOnTap() {
    return getField(AccountForgotPasswordDialogViewModelMeta.hideErrorOnTap);
  }

  /**
   * Action performed when close button is tapped.
   * 
   * @return Action triggered or null if none.
   */
  @Override
  public Action getCloseButtonOnTap() {
    return getField(AccountForgotPasswordDialogViewModelMeta.closeButtonOnTap);
  }

  /**
   * Action triggered when legal text url is tapped.
   * 
   * @return URLAction triggered or null if none.
   */
  @Override
  public URLAction getLegalTextUrlOnTap() {
    return getField(AccountForgotPasswordDialogViewModelMeta.legalTextUrlOnTap);
  }

  /**
   * Legal text displayed without link.
   * 
   * @return Text value.
   */
  @Override
  public String getLegalText() {
    return getField(AccountForgotPasswordDialogViewModelMeta.legalText);
  }

  /**
   * Color used to tint the status bar.
   * 
   * @return RGBColor used for status bar.
   */
  @Override
  public ComponentRGBColor getStatusBarColor() {
    return getField(AccountForgotPasswordDialogViewModelMeta.statusBarColor);
  }

  /**
   * Status bar style.
   * 
   * @return Status bar style.
   */
  @Override
  public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
    return getField(AccountForgotPasswordDialogViewModelMeta.statusBarStyle);
  }

  /**
   * Top bar title text.
   * 
   * @return Title value.
   */
  @Override
  public String getTopBarTitle() {
    return getField(AccountForgotPasswordDialogViewModelMeta.topBarTitle);
  }

  /**
   * Presentation style of view controller.
   * 
   * @return View controller presentation style.
   */
  @Override
  public PagePresentationStyle getPresentationStyle() {
    return getField(AccountForgotPasswordDialogViewModelMeta.presentationStyle);
  }

  /**
   * Action performed when page appears.
   * 
   * @return Action triggered or null if none.
   */
  @Override
  public Action getDidAppearAction() {
    return getField(AccountForgotPasswordDialogViewModelMeta.didAppearAction);
  }

  /**
   * Action performed when page will disappear.
   * 
   * @return Action triggered or null if none.
   */
  @Override
  public Action getWillDisappearAction() {
    return getField(AccountForgotPasswordDialogViewModelMeta.willDisappearAction);
  }

  /**
   * Email text field.
   * 
   * @param value TextField component instance.
   */
  public void setEmailTextField(TextFieldComponent value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.emailTextField, value);
  }

  /**
   * Action performed when the retrieve account button is tapped.
   * 
   * @param value Action triggered or null if none.
   */
  public void setRetrieveAccountButtonOnTap(Action value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.retrieveAccountButtonOnTap, value);
  }

  /**
   * Root layout component containing all other components in layout components tree.
   * 
   * @param value Component instance.
   */
  public void setRootComponent(Component value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.rootComponent, value);
  }

  /**
   * View ID associated to the layout components described in view model.
   * 
   * @param value View ID or null if none.
   */
  public void setViewId(Integer value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.viewId, value);
  }

  /**
   * Component used to display loading content.
   * 
   * @param value ViewComponent instance.
   */
  public void setLoadingContent(ViewComponent value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.loadingContent, value);
  }

  /**
   * Loading animation component instance.
   * 
   * @param value AnimationComponent instance.
   */
  public void setLoadingAnimation(AnimationComponent value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.loadingAnimation, value);
  }

  /**
   * Component used to display error information.
   * 
   * @param value LinearComponent instance.
   */
  public void setErrorContent(LinearComponent value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.errorContent, value);
  }

  /**
   * Label where error text is displayed.
   * 
   * @param value LabelComponent instance.
   */
  public void setErrorText(LabelComponent value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.errorText, value);
  }

  /**
   * Action performed when error is tapped to hide it.
   * 
   * @param value Action triggered or null if none.
   */
  public void setHideErrorOnTap(Action value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.hideErrorOnTap, value);
  }

  /**
   * Action performed when close button is tapped.
   * 
   * @param value Action triggered or null if none.
   */
  public void setCloseButtonOnTap(Action value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.closeButtonOnTap, value);
  }

  /**
   * Action triggered when legal text url is tapped.
   * 
   * @param value URLAction triggered or null if none.
   */
  public void setLegalTextUrlOnTap(URLAction value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.legalTextUrlOnTap, value);
  }

  /**
   * Legal text displayed without link.
   * 
   * @param value Text value.
   */
  public void setLegalText(String value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.legalText, value);
  }

  /**
   * Color used to tint the status bar.
   * 
   * @param value RGBColor used for status bar.
   */
  public void setStatusBarColor(ComponentRGBColor value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.statusBarColor, value);
  }

  /**
   * Status bar style.
   * 
   * @param value Status bar style.
   */
  public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.statusBarStyle, value);
  }

  /**
   * Top bar title text.
   * 
   * @param value Title value.
   */
  public void setTopBarTitle(String value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.topBarTitle, value);
  }

  /**
   * Presentation style of view controller.
   * 
   * @param value View controller presentation style.
   */
  public void setPresentationStyle(PagePresentationStyle value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.presentationStyle, value);
  }

  /**
   * Action performed when page appears.
   * 
   * @param value Action triggered or null if none.
   */
  public void setDidAppearAction(Action value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.didAppearAction, value);
  }

  /**
   * Action performed when page will disappear.
   * 
   * @param value Action triggered or null if none.
   */
  public void setWillDisappearAction(Action value) {
    updateField(AccountForgotPasswordDialogViewModelMeta.willDisappearAction, value);
  }

  /**
   * Lets data binding observe this view model. Every field change arrives through the adapter
   * built from observeAll().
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
   * Apply all default values.
   */
  public AccountForgotPasswordDialogViewModelBase applyDefaults() {
    // Defaults are collected in one transaction, so observers see a single update instead of one
    // per field.
    final FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    // Without this call the defaults put by the hook are never stored.
    transaction.apply();
    return this;
  }

  /**
   * Hook for subclasses to put default field values into the given transaction. It does nothing
   * here and must not call apply() itself; both callers apply the transaction afterwards.
   */
  public void applyDefaults(FieldsTransaction transaction) {
  }

  /**
   * Start a transaction used to update several fields at once.
   * 
   * @return Transaction builder for this object
   */
  public TransactionBuilder startTransaction() {
    // Each call opens a new transaction on this instance. Values set on the returned builder are
    // invisible until its apply() runs.
    return new TransactionBuilder(updateFields());
  }

  /**
   * Create builder used to instantiate view model directly with field values.
   * 
   * @return Builder instance.
   */
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Use a builder to help you in the construction of a new instance.
   */
  public static class Builder {

    /**
     * The instance is created with the builder, so every builder produces exactly one view model.
     */
    private final AccountForgotPasswordDialogViewModelBase _instance = new AccountForgotPasswordDialogViewModelBase();

    /**
     * All builder setters put into this single transaction; nothing reaches the instance before
     * build().
     */
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    /**
     * Email text field.
     * 
     * @param value TextField component instance.
     * @return Current builder instance.
     */
    public Builder emailTextField(TextFieldComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.emailTextField, value);
      return this;
    }

    /**
     * Action performed when the retrieve account button is tapped.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public Builder retrieveAccountButtonOnTap(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.retrieveAccountButtonOnTap, value);
      return this;
    }

    /**
     * Root layout component containing all other components in layout components tree.
     * 
     * @param value Component instance.
     * @return Current builder instance.
     */
    public Builder rootComponent(Component value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.rootComponent, value);
      return this;
    }

    /**
     * View ID associated to the layout components described in view model.
     * 
     * @param value View ID or null if none.
     * @return Current builder instance.
     */
    public Builder viewId(Integer value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.viewId, value);
      return this;
    }

    /**
     * Component used to display loading content.
     * 
     * @param value ViewComponent instance.
     * @return Current builder instance.
     */
    public Builder loadingContent(ViewComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.loadingContent, value);
      return this;
    }

    /**
     * Loading animation component instance.
     * 
     * @param value AnimationComponent instance.
     * @return Current builder instance.
     */
    public Builder loadingAnimation(AnimationComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.loadingAnimation, value);
      return this;
    }

    /**
     * Component used to display error information.
     * 
     * @param value LinearComponent instance.
     * @return Current builder instance.
     */
    public Builder errorContent(LinearComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.errorContent, value);
      return this;
    }

    /**
     * Label where error text is displayed.
     * 
     * @param value LabelComponent instance.
     * @return Current builder instance.
     */
    public Builder errorText(LabelComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.errorText, value);
      return this;
    }

    /**
     * Action performed when error is tapped to hide it.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public Builder hideErrorOnTap(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.hideErrorOnTap, value);
      return this;
    }

    /**
     * Action performed when close button is tapped.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public Builder closeButtonOnTap(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.closeButtonOnTap, value);
      return this;
    }

    /**
     * Action triggered when legal text url is tapped.
     * 
     * @param value URLAction triggered or null if none.
     * @return Current builder instance.
     */
    public Builder legalTextUrlOnTap(URLAction value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.legalTextUrlOnTap, value);
      return this;
    }

    /**
     * Legal text displayed without link.
     * 
     * @param value Text value.
     * @return Current builder instance.
     */
    public Builder legalText(String value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.legalText, value);
      return this;
    }

    /**
     * Color used to tint the status bar.
     * 
     * @param value RGBColor used for status bar.
     * @return Current builder instance.
     */
    public Builder statusBarColor(ComponentRGBColor value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.statusBarColor, value);
      return this;
    }

    /**
     * Status bar style.
     * 
     * @param value Status bar style.
     * @return Current builder instance.
     */
    public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.statusBarStyle, value);
      return this;
    }

    /**
     * Top bar title text.
     * 
     * @param value Title value.
     * @return Current builder instance.
     */
    public Builder topBarTitle(String value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.topBarTitle, value);
      return this;
    }

    /**
     * Presentation style of view controller.
     * 
     * @param value View controller presentation style.
     * @return Current builder instance.
     */
    public Builder presentationStyle(PagePresentationStyle value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.presentationStyle, value);
      return this;
    }

    /**
     * Action performed when page appears.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public Builder didAppearAction(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.didAppearAction, value);
      return this;
    }

    /**
     * Action performed when page will disappear.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public Builder willDisappearAction(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.willDisappearAction, value);
      return this;
    }

    /**
     * Builds a new instance of view model.
     * 
     * @return New view model instance.
     */
    @Nonnull
    public AccountForgotPasswordDialogViewModelBase build() {
      // Defaults are put after the caller's values, into the same transaction, so they are stored
      // together in one apply.
      _instance.applyDefaults(_transaction);
      _transaction.apply();

      // Returns the same instance every time, so calling build() again applies the same
      // transaction to the same instance.
      return _instance;
    }
  }

  /**
   * Use a TransactionBuilder to update several fields of an existing instance at once.
   */
  public static class TransactionBuilder {

    /**
     * Owned by the caller of startTransaction(); setters only stage values until apply().
     */
    private final FieldsTransaction _transaction;

    /**
     * Package-private, so instances come only from startTransaction(), bound to that instance's
     * transaction.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      this._transaction = transaction;
    }

    /**
     * Email text field.
     * 
     * @param value TextField component instance.
     * @return Current builder instance.
     */
    public TransactionBuilder emailTextField(TextFieldComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.emailTextField, value);
      return this;
    }

    /**
     * Action performed when the retrieve account button is tapped.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder retrieveAccountButtonOnTap(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.retrieveAccountButtonOnTap, value);
      return this;
    }

    /**
     * Root layout component containing all other components in layout components tree.
     * 
     * @param value Component instance.
     * @return Current builder instance.
     */
    public TransactionBuilder rootComponent(Component value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.rootComponent, value);
      return this;
    }

    /**
     * View ID associated to the layout components described in view model.
     * 
     * @param value View ID or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder viewId(Integer value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.viewId, value);
      return this;
    }

    /**
     * Component used to display loading content.
     * 
     * @param value ViewComponent instance.
     * @return Current builder instance.
     */
    public TransactionBuilder loadingContent(ViewComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.loadingContent, value);
      return this;
    }

    /**
     * Loading animation component instance.
     * 
     * @param value AnimationComponent instance.
     * @return Current builder instance.
     */
    public TransactionBuilder loadingAnimation(AnimationComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.loadingAnimation, value);
      return this;
    }

    /**
     * Component used to display error information.
     * 
     * @param value LinearComponent instance.
     * @return Current builder instance.
     */
    public TransactionBuilder errorContent(LinearComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.errorContent, value);
      return this;
    }

    /**
     * Label where error text is displayed.
     * 
     * @param value LabelComponent instance.
     * @return Current builder instance.
     */
    public TransactionBuilder errorText(LabelComponent value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.errorText, value);
      return this;
    }

    /**
     * Action performed when error is tapped to hide it.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder hideErrorOnTap(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.hideErrorOnTap, value);
      return this;
    }

    /**
     * Action performed when close button is tapped.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder closeButtonOnTap(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.closeButtonOnTap, value);
      return this;
    }

    /**
     * Action triggered when legal text url is tapped.
     * 
     * @param value URLAction triggered or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder legalTextUrlOnTap(URLAction value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.legalTextUrlOnTap, value);
      return this;
    }

    /**
     * Legal text displayed without link.
     * 
     * @param value Text value.
     * @return Current builder instance.
     */
    public TransactionBuilder legalText(String value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.legalText, value);
      return this;
    }

    /**
     * Color used to tint the status bar.
     * 
     * @param value RGBColor used for status bar.
     * @return Current builder instance.
     */
    public TransactionBuilder statusBarColor(ComponentRGBColor value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.statusBarColor, value);
      return this;
    }

    /**
     * Status bar style.
     * 
     * @param value Status bar style.
     * @return Current builder instance.
     */
    public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.statusBarStyle, value);
      return this;
    }

    /**
     * Top bar title text.
     * 
     * @param value Title value.
     * @return Current builder instance.
     */
    public TransactionBuilder topBarTitle(String value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.topBarTitle, value);
      return this;
    }

    /**
     * Presentation style of view controller.
     * 
     * @param value View controller presentation style.
     * @return Current builder instance.
     */
    public TransactionBuilder presentationStyle(PagePresentationStyle value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.presentationStyle, value);
      return this;
    }

    /**
     * Action performed when page appears.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder didAppearAction(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.didAppearAction, value);
      return this;
    }

    /**
     * Action performed when page will disappear.
     * 
     * @param value Action triggered or null if none.
     * @return Current builder instance.
     */
    public TransactionBuilder willDisappearAction(Action value) {
      _transaction.put(AccountForgotPasswordDialogViewModelMeta.willDisappearAction, value);
      return this;
    }

    /**
     * Applies all field values set on this transaction.
     */
    public void apply() {
      // Stores every staged value in one step; without it the staged changes are dropped.
      _transaction.apply();
    }
  }
}
