/*
 * A view model for an account subscription dialog with three offer slots, plus loading, error,
 * legal-text and page-chrome properties. Every property lives in a SimpleViewModel delegate, keyed
 * by a field descriptor from AccountSubscriptionDialogViewModelMeta. Getters read one field with
 * getField, and setters write one field with updateField. TransactionBuilder and Builder stage
 * several puts into one FieldsTransaction and commit them with a single apply. Listeners subscribe
 * through the observe methods or, for Android data binding, through an adapter built from
 * observeAll when the object is constructed.
 */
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
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AccountSubscriptionDialogViewModelBase implements AccountSubscriptionDialogViewModel {
  /**
   * Holds every field value and the attach, detach and subscription state; almost every method of
   * this class forwards to it. It must stay declared above androidObservableAdapter: field
   * initializers run in order, and that initializer calls observeAll(), which reads this field and
   * would hit null if the order were swapped.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Built from the observeAll() stream, so data-binding callbacks registered below are driven by
   * changes to any field of this view model.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Created once per instance with a reference to this object; meta() returns this same object
   * every time.
   */
  private final AccountSubscriptionDialogViewModelMeta _meta = new AccountSubscriptionDialogViewModelMeta(this, true, false);

  /**
   * Fields start with whatever the delegate holds before any update; defaults are only staged by
   * applyDefaults or by Builder.build.
   */
  public AccountSubscriptionDialogViewModelBase() {

  }

  /**
   * Returns this so the check can be chained after construction; a non-empty name list turns into
   * a SCRATCHModelNullFieldException instead.
   */
  @Nonnull
  public AccountSubscriptionDialogViewModel validateNonnull() {
    List<String> nullFields = new ArrayList<>();
    if (!nullFields.isEmpty()){
      // The message joins the collected names with ", ", so names a and b give "Null nonnull
      // fields: a, b".
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    return this;
  }

  @Override
  public AccountSubscriptionDialogViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Hashes the delegate, matching equals, which compares delegates; changing one of the two
    // without the other would break the equals and hashCode contract.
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

  /**
   * The data-binding adapter is fed from this stream, so it reports a change to any field.
   */
  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, the same lock as cancel(). The returned transaction is
   * committed by its apply(), as applyDefaults(), TransactionBuilder.apply() and Builder.build()
   * do.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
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
   * Holds the same monitor as updateFields(), so the two never run at the same time on one
   * instance.
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, like detach(), so subclasses cannot override it; they add behaviour through
   * setAttachRunnable and setDetachRunnable, which hand the runnables to the delegate.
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
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Uses instanceof rather than a class comparison, so a subclass instance and a base instance
    // count as equal when their delegates are equal.
    if (!(other instanceof AccountSubscriptionDialogViewModelBase)) {
      return false;
    }

    AccountSubscriptionDialogViewModelBase that = (AccountSubscriptionDialogViewModelBase) other;
    // Equality rests only on the delegate, the same value hashCode() uses.
    return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  /**
   * Each getter reads one field from the delegate through its meta descriptor; the value is
   * whatever the last setter, transaction or build committed.
   */
  @Override
  public LabelComponent getFirstOfferPriceLabel() {
    return getField(AccountSubscriptionDialogViewModelMeta.firstOfferPriceLabel);
  }

  @Override
  public LabelComponent getSecondOfferPriceLabel() {
    return getField(AccountSubscriptionDialogViewModelMeta.secondOfferPriceLabel);
  }

  @Override
  public LabelComponent getThirdOfferPriceLabel() {
    return getField(AccountSubscriptionDialogViewModelMeta.thirdOfferPriceLabel);
  }

  @Override
  public Action getFirstOfferButtonOnTap() {
    return getField(AccountSubscriptionDialogViewModelMeta.firstOfferButtonOnTap);
  }

  @Override
  public Action getSecondOfferButtonOnTap() {
    return getField(AccountSubscriptionDialogViewModelMeta.secondOfferButtonOnTap);
  }

  @Override
  public Action getThirdOfferButtonOnTap() {
    return getField(AccountSubscriptionDialogViewModelMeta.thirdOfferButtonOnTap);
  }

  /**
   * The descriptor yields a boxed Boolean; if getField returns null, unboxing to the primitive
   * return type throws NullPointerException, so the field needs a value before this is read. The
   * same holds for the other two hidden flags.
   */
  @Override
  public boolean firstOfferIsHidden() {
    return getField(AccountSubscriptionDialogViewModelMeta.firstOfferIsHidden);
  }

  @Override
  public boolean secondOfferIsHidden() {
    return getField(AccountSubscriptionDialogViewModelMeta.secondOfferIsHidden);
  }

  @Override
  public boolean thirdOfferIsHidden() {
    return getField(AccountSubscriptionDialogViewModelMeta.thirdOfferIsHidden);
  }

  @Override
  public String getGeneralOfferDescriptionText() {
    return getField(AccountSubscriptionDialogViewModelMeta.generalOfferDescriptionText);
  }

  @Override
  public Component getRootComponent() {
    return getField(AccountSubscriptionDialogViewModelMeta.rootComponent);
  }

  /**
   * Returns the boxed Integer as stored, so an unset or null value comes back as null here rather
   * than failing.
   */
  @Override
  public Integer getViewId() {
    return getField(AccountSubscriptionDialogViewModelMeta.viewId);
  }

  @Override
  public ViewComponent getLoadingContent() {
    return getField(AccountSubscriptionDialogViewModelMeta.loadingContent);
  }

  @Override
  public AnimationComponent getLoadingAnimation() {
    return getField(AccountSubscriptionDialogViewModelMeta.loadingAnimation);
  }

  @Override
  public LinearComponent getErrorContent() {
    return getField(AccountSubscriptionDialogViewModelMeta.errorContent);
  }

  @Override
  public LabelComponent getErrorText() {
    return getField(AccountSubscriptionDialogViewModelMeta.errorText);
  }

  @Override
  public Action getHideErrorOnTap() {
    return getField(AccountSubscriptionDialogViewModelMeta.hideErrorOnTap);
  }

  @Override
  public Action getCloseButtonOnTap() {
    return getField(AccountSubscriptionDialogViewModelMeta.closeButtonOnTap);
  }

  @Override
  public URLAction getLegalTextUrlOnTap() {
    return getField(AccountSubscriptionDialogViewModelMeta.legalTextUrlOnTap);
  }

  @Override
  public String getLegalText() {
    return getField(AccountSubscriptionDialogViewModelMeta.legalText);
  }

  @Override
  public ComponentRGBColor getStatusBarColor() {
    return getField(AccountSubscriptionDialogViewModelMeta.statusBarColor);
  }

  @Override
  public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
    return getField(AccountSubscriptionDialogViewModelMeta.statusBarStyle);
  }

  @Override
  public String getTopBarTitle() {
    return getField(AccountSubscriptionDialogViewModelMeta.topBarTitle);
  }

  @Override
  public PagePresentationStyle getPresentationStyle() {
    return getField(AccountSubscriptionDialogViewModelMeta.presentationStyle);
  }

  @Override
  public Action getDidAppearAction() {
    return getField(AccountSubscriptionDialogViewModelMeta.didAppearAction);
  }

  @Override
  public Action getWillDisappearAction() {
    return getField(AccountSubscriptionDialogViewModelMeta.willDisappearAction);
  }

  /**
   * Each setter writes one field with its own updateField call; to change several fields in one
   * commit, use startTransaction() instead.
   */
  public void setFirstOfferPriceLabel(LabelComponent firstOfferPriceLabel) {
    updateField(AccountSubscriptionDialogViewModelMeta.firstOfferPriceLabel, firstOfferPriceLabel);
  }

  public void setSecondOfferPriceLabel(LabelComponent secondOfferPriceLabel) {
    updateField(AccountSubscriptionDialogViewModelMeta.secondOfferPriceLabel, secondOfferPriceLabel);
  }

  public void setThirdOfferPriceLabel(LabelComponent thirdOfferPriceLabel) {
    updateField(AccountSubscriptionDialogViewModelMeta.thirdOfferPriceLabel, thirdOfferPriceLabel);
  }

  public void setFirstOfferButtonOnTap(Action firstOfferButtonOnTap) {
    updateField(AccountSubscriptionDialogViewModelMeta.firstOfferButtonOnTap, firstOfferButtonOnTap);
  }

  public void setSecondOfferButtonOnTap(Action secondOfferButtonOnTap) {
    updateField(AccountSubscriptionDialogViewModelMeta.secondOfferButtonOnTap, secondOfferButtonOnTap);
  }

  public void setThirdOfferButtonOnTap(Action thirdOfferButtonOnTap) {
    updateField(AccountSubscriptionDialogViewModelMeta.thirdOfferButtonOnTap, thirdOfferButtonOnTap);
  }

  /**
   * The primitive argument is autoboxed to Boolean to match the field descriptor's type.
   */
  public void setFirstOfferIsHidden(boolean firstOfferIsHidden) {
    updateField(AccountSubscriptionDialogViewModelMeta.firstOfferIsHidden, firstOfferIsHidden);
  }

  public void setSecondOfferIsHidden(boolean secondOfferIsHidden) {
    updateField(AccountSubscriptionDialogViewModelMeta.secondOfferIsHidden, secondOfferIsHidden);
  }

  public void setThirdOfferIsHidden(boolean thirdOfferIsHidden) {
    updateField(AccountSubscriptionDialogViewModelMeta.thirdOfferIsHidden, thirdOfferIsHidden);
  }

  public void setGeneralOfferDescriptionText(String generalOfferDescriptionText) {
    updateField(AccountSubscriptionDialogViewModelMeta.generalOfferDescriptionText, generalOfferDescriptionText);
  }

  public void setRootComponent(Component rootComponent) {
    updateField(AccountSubscriptionDialogViewModelMeta.rootComponent, rootComponent);
  }

  public void setViewId(Integer viewId) {
    updateField(AccountSubscriptionDialogViewModelMeta.viewId, viewId);
  }

  public void setLoadingContent(ViewComponent loadingContent) {
    updateField(AccountSubscriptionDialogViewModelMeta.loadingContent, loadingContent);
  }

  public void setLoadingAnimation(AnimationComponent loadingAnimation) {
    updateField(AccountSubscriptionDialogViewModelMeta.loadingAnimation, loadingAnimation);
  }

  public void setErrorContent(LinearComponent errorContent) {
    updateField(AccountSubscriptionDialogViewModelMeta.errorContent, errorContent);
  }

  public void setErrorText(LabelComponent errorText) {
    updateField(AccountSubscriptionDialogViewModelMeta.errorText, errorText);
  }

  public void setHideErrorOnTap(Action hideErrorOnTap) {
    updateField(AccountSubscriptionDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
  }

  public void setCloseButtonOnTap(Action closeButtonOnTap) {
    updateField(AccountSubscriptionDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
  }

  public void setLegalTextUrlOnTap(URLAction legalTextUrlOnTap) {
    updateField(AccountSubscriptionDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
  }

  public void setLegalText(String legalText) {
    updateField(AccountSubscriptionDialogViewModelMeta.legalText, legalText);
  }

  public void setStatusBarColor(ComponentRGBColor statusBarColor) {
    updateField(AccountSubscriptionDialogViewModelMeta.statusBarColor, statusBarColor);
  }

  public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
    updateField(AccountSubscriptionDialogViewModelMeta.statusBarStyle, statusBarStyle);
  }

  public void setTopBarTitle(String topBarTitle) {
    updateField(AccountSubscriptionDialogViewModelMeta.topBarTitle, topBarTitle);
  }

  public void setPresentationStyle(PagePresentationStyle presentationStyle) {
    updateField(AccountSubscriptionDialogViewModelMeta.presentationStyle, presentationStyle);
  }

  public void setDidAppearAction(Action didAppearAction) {
    updateField(AccountSubscriptionDialogViewModelMeta.didAppearAction, didAppearAction);
  }

  public void setWillDisappearAction(Action willDisappearAction) {
    updateField(AccountSubscriptionDialogViewModelMeta.willDisappearAction, willDisappearAction);
  }

  /**
   * Data-binding callbacks are stored by the adapter, which fires them from the observeAll()
   * stream it was built with.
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
   * Opens a transaction, lets the overridable hook below stage defaults into it, then commits it;
   * staging must come before apply, or the defaults would not be part of that commit. Returns this
   * for chaining.
   */
  public AccountSubscriptionDialogViewModelBase applyDefaults() {
    final FieldsTransaction _transaction = updateFields();
    applyDefaults(_transaction);
    _transaction.apply();
    return this;
  }

  /**
   * Hook with an empty body; a subclass overrides it to put default values into the given
   * transaction. Builder.build() also calls it, after all builder puts, on the same transaction.
   * Because Builder always creates exactly this base class, build() runs this empty body, not a
   * subclass override.
   */
  public void applyDefaults(final FieldsTransaction _fieldsTransaction) {
  }

  /**
   * Wraps a fresh transaction from updateFields(); nothing staged through the returned builder is
   * committed until its apply() is called.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(this.updateFields());
  }

  /**
   * Chained staging over one FieldsTransaction: each method puts one field and returns this
   * builder, and apply() commits them together. The constructor is package-private, so code
   * outside the package gets one through startTransaction().
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      this._transaction = transaction;
    }

    /**
     * Example: startTransaction().firstOfferIsHidden(true).secondOfferIsHidden(false).apply()
     * stages two puts and commits both with the single apply at the end.
     */
    public TransactionBuilder firstOfferPriceLabel(LabelComponent firstOfferPriceLabel) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.firstOfferPriceLabel, firstOfferPriceLabel);
      return this;
    }

    public TransactionBuilder secondOfferPriceLabel(LabelComponent secondOfferPriceLabel) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.secondOfferPriceLabel, secondOfferPriceLabel);
      return this;
    }

    public TransactionBuilder thirdOfferPriceLabel(LabelComponent thirdOfferPriceLabel) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.thirdOfferPriceLabel, thirdOfferPriceLabel);
      return this;
    }

    public TransactionBuilder firstOfferButtonOnTap(Action firstOfferButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.firstOfferButtonOnTap, firstOfferButtonOnTap);
      return this;
    }

    public TransactionBuilder secondOfferButtonOnTap(Action secondOfferButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.secondOfferButtonOnTap, secondOfferButtonOnTap);
      return this;
    }

    public TransactionBuilder thirdOfferButtonOnTap(Action thirdOfferButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.thirdOfferButtonOnTap, thirdOfferButtonOnTap);
      return this;
    }

    /**
     * The primitive argument is autoboxed to Boolean before it is put.
     */
    public TransactionBuilder firstOfferIsHidden(boolean firstOfferIsHidden) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.firstOfferIsHidden, firstOfferIsHidden);
      return this;
    }

    public TransactionBuilder secondOfferIsHidden(boolean secondOfferIsHidden) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.secondOfferIsHidden, secondOfferIsHidden);
      return this;
    }

    public TransactionBuilder thirdOfferIsHidden(boolean thirdOfferIsHidden) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.thirdOfferIsHidden, thirdOfferIsHidden);
      return this;
    }

    public TransactionBuilder generalOfferDescriptionText(String generalOfferDescriptionText) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.generalOfferDescriptionText, generalOfferDescriptionText);
      return this;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder viewId(Integer viewId) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder loadingContent(ViewComponent loadingContent) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.loadingContent, loadingContent);
      return this;
    }

    public TransactionBuilder loadingAnimation(AnimationComponent loadingAnimation) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.loadingAnimation, loadingAnimation);
      return this;
    }

    public TransactionBuilder errorContent(LinearComponent errorContent) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.errorContent, errorContent);
      return this;
    }

    public TransactionBuilder errorText(LabelComponent errorText) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.errorText, errorText);
      return this;
    }

    public TransactionBuilder hideErrorOnTap(Action hideErrorOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
      return this;
    }

    public TransactionBuilder closeButtonOnTap(Action closeButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
      return this;
    }

    public TransactionBuilder legalTextUrlOnTap(URLAction legalTextUrlOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
      return this;
    }

    public TransactionBuilder legalText(String legalText) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.legalText, legalText);
      return this;
    }

    public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public TransactionBuilder topBarTitle(String topBarTitle) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public TransactionBuilder didAppearAction(Action didAppearAction) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public TransactionBuilder willDisappearAction(Action willDisappearAction) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    /**
     * Commits every put staged through this builder since startTransaction() created it.
     */
    public void apply() {
      this._transaction.apply();
    }
  }

  /**
   * The only way to get a Builder from outside the package, since its constructor is
   * package-private.
   */
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a plain base instance and opens its transaction at construction, so all puts are
   * staged on that instance until build() commits them. _instance must stay declared above
   * _transaction, because the second initializer calls updateFields() on the first.
   */
  public static class Builder {
    private final AccountSubscriptionDialogViewModelBase _instance = new AccountSubscriptionDialogViewModelBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    /**
     * Each Builder method puts one field into the pending transaction and returns this builder for
     * chaining; nothing reaches the instance until build().
     */
    public Builder firstOfferPriceLabel(LabelComponent firstOfferPriceLabel) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.firstOfferPriceLabel, firstOfferPriceLabel);
      return this;
    }

    public Builder secondOfferPriceLabel(LabelComponent secondOfferPriceLabel) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.secondOfferPriceLabel, secondOfferPriceLabel);
      return this;
    }

    public Builder thirdOfferPriceLabel(LabelComponent thirdOfferPriceLabel) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.thirdOfferPriceLabel, thirdOfferPriceLabel);
      return this;
    }

    public Builder firstOfferButtonOnTap(Action firstOfferButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.firstOfferButtonOnTap, firstOfferButtonOnTap);
      return this;
    }

    public Builder secondOfferButtonOnTap(Action secondOfferButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.secondOfferButtonOnTap, secondOfferButtonOnTap);
      return this;
    }

    public Builder thirdOfferButtonOnTap(Action thirdOfferButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.thirdOfferButtonOnTap, thirdOfferButtonOnTap);
      return this;
    }

    /**
     * The primitive argument is autoboxed to Boolean before it is put.
     */
    public Builder firstOfferIsHidden(boolean firstOfferIsHidden) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.firstOfferIsHidden, firstOfferIsHidden);
      return this;
    }

    public Builder secondOfferIsHidden(boolean secondOfferIsHidden) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.secondOfferIsHidden, secondOfferIsHidden);
      return this;
    }

    public Builder thirdOfferIsHidden(boolean thirdOfferIsHidden) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.thirdOfferIsHidden, thirdOfferIsHidden);
      return this;
    }

    public Builder generalOfferDescriptionText(String generalOfferDescriptionText) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.generalOfferDescriptionText, generalOfferDescriptionText);
      return this;
    }

    public Builder rootComponent(Component rootComponent) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder viewId(Integer viewId) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.viewId, viewId);
      return this;
    }

    public Builder loadingContent(ViewComponent loadingContent) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.loadingContent, loadingContent);
      return this;
    }

    public Builder loadingAnimation(AnimationComponent loadingAnimation) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.loadingAnimation, loadingAnimation);
      return this;
    }

    public Builder errorContent(LinearComponent errorContent) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.errorContent, errorContent);
      return this;
    }

    public Builder errorText(LabelComponent errorText) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.errorText, errorText);
      return this;
    }

    public Builder hideErrorOnTap(Action hideErrorOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.hideErrorOnTap, hideErrorOnTap);
      return this;
    }

    public Builder closeButtonOnTap(Action closeButtonOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.closeButtonOnTap, closeButtonOnTap);
      return this;
    }

    public Builder legalTextUrlOnTap(URLAction legalTextUrlOnTap) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.legalTextUrlOnTap, legalTextUrlOnTap);
      return this;
    }

    public Builder legalText(String legalText) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.legalText, legalText);
      return this;
    }

    public Builder statusBarColor(ComponentRGBColor statusBarColor) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public Builder topBarTitle(String topBarTitle) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public Builder presentationStyle(PagePresentationStyle presentationStyle) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public Builder didAppearAction(Action didAppearAction) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public Builder willDisappearAction(Action willDisappearAction) {
      this._transaction.put(AccountSubscriptionDialogViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    @Nonnull
    public AccountSubscriptionDialogViewModelBase build() {
      this._instance.applyDefaults(_transaction);
      this._transaction.apply();
      return this._instance;
    }
  }
}
