/*
 * Holds the state of a calendar event page as named fields in a SimpleViewModel delegate, keyed by
 * the constants of CalendarEventPageViewModelMeta. Each getter reads one field through getField
 * and each setter writes one through updateField. Observation, transactions, attach and detach,
 * equality and hashing all pass straight to the delegate. Builder fills a fresh instance through
 * one FieldsTransaction and applies it in build(), and TransactionBuilder does the same for an
 * existing instance via startTransaction(). applyDefaults is the hook that runs before a
 * transaction is applied by build() and by applyDefaults().
 */
package com.evtevia.kit.viewmodel.calendar;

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
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"UnusedDeclaration", "unchecked", "rawtypes", "SpellCheckingInspection", "DanglingJavadoc"})
public class CalendarEventPageViewModelBase implements CalendarEventPageViewModel  {
  // Declared before the adapter and the meta because field initializers run in source order. If it
  // came later, the observeAll() call that builds the adapter would reach a null delegate.
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  // Built from this model and the delegate's all-fields observable. Android data-binding callbacks
  // registered through the two callback methods further down are held by this adapter.
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  // One meta per instance, returned by meta(). It receives this while field initialization is
  // still running, so only the fields declared above it are set at that point.
  private final CalendarEventPageViewModelMeta _meta = new CalendarEventPageViewModelMeta(this, true, false);

  @Nonnull
  public CalendarEventPageViewModel validateNonnull() {
    final List<String> nullendNonnullFields = new ArrayList<>();
    if (!nullendNonnullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullendNonnullFields, ", "));
    }
    return this;
  }

  @Override
  public CalendarEventPageViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Hash and equality both come from the delegate alone, which keeps them consistent: models
    // whose delegates are equal hash alike.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
    return simpleViewModelDelegate.observeOne(fieldInterface);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaces) {
    return simpleViewModelDelegate.observe(fieldInterfaces);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  // Synchronized on this model, as cancel() is. Returns a new FieldsTransaction from the delegate,
  // and both builders and applyDefaults() obtain theirs here.
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  // Not an interface override; it passes the field and value straight to the delegate.
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
    simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
  }

  @Override
  public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
    simpleViewModelDelegate.updateField(fieldInterface, newValue);
  }

  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  // Final, so subclasses cannot reroute attach or detach. Work tied to these events goes through
  // setAttachRunnable and setDetachRunnable, which hand their runnables to the delegate.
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

    // instanceof also accepts subclasses, so a subclass instance equals a base instance when their
    // delegates match. A null argument fails this test and returns false.
    if (!(o instanceof CalendarEventPageViewModelBase)) {
      return false;
    }

    CalendarEventPageViewModelBase that = (CalendarEventPageViewModelBase) o;

    return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  // Each getter reads one field by its meta constant. The eight declared by
  // CalendarEventPageViewModel carry @Nullable, so callers must handle a null result.
  @Override
  @Nullable
  public Component getRootComponent() {
    return getField(CalendarEventPageViewModelMeta.rootComponent);
  }
  @Override
  @Nullable
  public ComponentRGBColor getSectionColor() {
    return getField(CalendarEventPageViewModelMeta.sectionColor);
  }
  @Override
  @Nullable
  public HeaderViewModel getVisualHeader() {
    return getField(CalendarEventPageViewModelMeta.visualHeader);
  }
  @Override
  @Nullable
  public String getName() {
    return getField(CalendarEventPageViewModelMeta.name);
  }
  @Override
  @Nullable
  public String getLocation() {
    return getField(CalendarEventPageViewModelMeta.location);
  }
  @Override
  @Nullable
  public String getTimeslot() {
    return getField(CalendarEventPageViewModelMeta.timeslot);
  }
  @Override
  @Nullable
  public ChapterViewModel getDescription() {
    return getField(CalendarEventPageViewModelMeta.description);
  }
  @Override
  @Nullable
  public Action getShareAction() {
    return getField(CalendarEventPageViewModelMeta.shareAction);
  }
  // The six page-controller getters below follow the same pattern but carry no @Nullable
  // annotation here.
  @Override
  public ComponentRGBColor getStatusBarColor() {
    return getField(CalendarEventPageViewModelMeta.statusBarColor);
  }
  @Override
  public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
    return getField(CalendarEventPageViewModelMeta.statusBarStyle);
  }
  @Override
  public String getTopBarTitle() {
    return getField(CalendarEventPageViewModelMeta.topBarTitle);
  }
  @Override
  public PagePresentationStyle getPresentationStyle() {
    return getField(CalendarEventPageViewModelMeta.presentationStyle);
  }
  @Override
  public Action getDidAppearAction() {
    return getField(CalendarEventPageViewModelMeta.didAppearAction);
  }
  @Override
  public Action getWillDisappearAction() {
    return getField(CalendarEventPageViewModelMeta.willDisappearAction);
  }

  // Each setter writes its field at once through updateField, outside any transaction. To put
  // several fields into one FieldsTransaction, use startTransaction() instead.
  public void setRootComponent(@Nullable Component _rootComponent) {
    updateField(CalendarEventPageViewModelMeta.rootComponent, _rootComponent);
  }
  public void setSectionColor(@Nullable ComponentRGBColor _sectionColor) {
    updateField(CalendarEventPageViewModelMeta.sectionColor, _sectionColor);
  }
  public void setVisualHeader(@Nullable HeaderViewModel _visualHeader) {
    updateField(CalendarEventPageViewModelMeta.visualHeader, _visualHeader);
  }
  public void setName(@Nullable String _name) {
    updateField(CalendarEventPageViewModelMeta.name, _name);
  }
  public void setLocation(@Nullable String _location) {
    updateField(CalendarEventPageViewModelMeta.location, _location);
  }
  public void setTimeslot(@Nullable String _timeslot) {
    updateField(CalendarEventPageViewModelMeta.timeslot, _timeslot);
  }
  public void setDescription(@Nullable ChapterViewModel _description) {
    updateField(CalendarEventPageViewModelMeta.description, _description);
  }
  public void setShareAction(@Nullable Action _shareAction) {
    updateField(CalendarEventPageViewModelMeta.shareAction, _shareAction);
  }
  public void setStatusBarColor(ComponentRGBColor _statusBarColor) {
    updateField(CalendarEventPageViewModelMeta.statusBarColor, _statusBarColor);
  }
  public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle _statusBarStyle) {
    updateField(CalendarEventPageViewModelMeta.statusBarStyle, _statusBarStyle);
  }
  public void setTopBarTitle(String _topBarTitle) {
    updateField(CalendarEventPageViewModelMeta.topBarTitle, _topBarTitle);
  }
  public void setPresentationStyle(PagePresentationStyle _presentationStyle) {
    updateField(CalendarEventPageViewModelMeta.presentationStyle, _presentationStyle);
  }
  public void setDidAppearAction(Action _didAppearAction) {
    updateField(CalendarEventPageViewModelMeta.didAppearAction, _didAppearAction);
  }
  public void setWillDisappearAction(Action _willDisappearAction) {
    updateField(CalendarEventPageViewModelMeta.willDisappearAction, _willDisappearAction);
  }

  // Callbacks are kept by the adapter rather than the delegate, and the adapter was built on the
  // all-fields observable.
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  // Opens a transaction, lets the applyDefaults(FieldsTransaction) hook put values into it, then
  // applies it. Returns this for chaining.
  public CalendarEventPageViewModelBase applyDefaults() {
    final FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  // Empty here, so the defaults step puts nothing. A subclass can override it to put values, and
  // both applyDefaults() and Builder.build() call it before applying.
  public void applyDefaults(FieldsTransaction transaction) { }

  // Does not run applyDefaults, so only the values chained on the returned builder are put before
  // its apply().
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  // Each Builder owns one new instance and a transaction opened on it when the Builder is created.
  // _instance must stay declared before _transaction, because the transaction's initializer calls
  // it.
  static public class Builder {
    private final CalendarEventPageViewModelBase _instance = new CalendarEventPageViewModelBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() { }

    /**
     * Each method puts one field into the pending transaction and returns this, so calls chain.
     * Putting the same field twice makes two put calls, in call order.
     */
    public Builder rootComponent(@Nullable Component rootComponent) {
      _transaction.put(CalendarEventPageViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder sectionColor(@Nullable ComponentRGBColor sectionColor) {
      _transaction.put(CalendarEventPageViewModelMeta.sectionColor, sectionColor);
      return this;
    }

    public Builder visualHeader(@Nullable HeaderViewModel visualHeader) {
      _transaction.put(CalendarEventPageViewModelMeta.visualHeader, visualHeader);
      return this;
    }

    public Builder name(@Nullable String name) {
      _transaction.put(CalendarEventPageViewModelMeta.name, name);
      return this;
    }

    public Builder location(@Nullable String location) {
      _transaction.put(CalendarEventPageViewModelMeta.location, location);
      return this;
    }

    public Builder timeslot(@Nullable String timeslot) {
      _transaction.put(CalendarEventPageViewModelMeta.timeslot, timeslot);
      return this;
    }

    public Builder description(@Nullable ChapterViewModel description) {
      _transaction.put(CalendarEventPageViewModelMeta.description, description);
      return this;
    }

    public Builder shareAction(@Nullable Action shareAction) {
      _transaction.put(CalendarEventPageViewModelMeta.shareAction, shareAction);
      return this;
    }

    public Builder statusBarColor(ComponentRGBColor statusBarColor) {
      _transaction.put(CalendarEventPageViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      _transaction.put(CalendarEventPageViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public Builder topBarTitle(String topBarTitle) {
      _transaction.put(CalendarEventPageViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public Builder presentationStyle(PagePresentationStyle presentationStyle) {
      _transaction.put(CalendarEventPageViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public Builder didAppearAction(Action didAppearAction) {
      _transaction.put(CalendarEventPageViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public Builder willDisappearAction(Action willDisappearAction) {
      _transaction.put(CalendarEventPageViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    @Nonnull
    public CalendarEventPageViewModelBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  // Offers the same chained setters as Builder, but over a transaction on an existing model
  // obtained from startTransaction().
  static public class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder rootComponent(@Nullable Component rootComponent) {
      _transaction.put(CalendarEventPageViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder sectionColor(@Nullable ComponentRGBColor sectionColor) {
      _transaction.put(CalendarEventPageViewModelMeta.sectionColor, sectionColor);
      return this;
    }

    public TransactionBuilder visualHeader(@Nullable HeaderViewModel visualHeader) {
      _transaction.put(CalendarEventPageViewModelMeta.visualHeader, visualHeader);
      return this;
    }

    public TransactionBuilder name(@Nullable String name) {
      _transaction.put(CalendarEventPageViewModelMeta.name, name);
      return this;
    }

    public TransactionBuilder location(@Nullable String location) {
      _transaction.put(CalendarEventPageViewModelMeta.location, location);
      return this;
    }

    public TransactionBuilder timeslot(@Nullable String timeslot) {
      _transaction.put(CalendarEventPageViewModelMeta.timeslot, timeslot);
      return this;
    }

    public TransactionBuilder description(@Nullable ChapterViewModel description) {
      _transaction.put(CalendarEventPageViewModelMeta.description, description);
      return this;
    }

    public TransactionBuilder shareAction(@Nullable Action shareAction) {
      _transaction.put(CalendarEventPageViewModelMeta.shareAction, shareAction);
      return this;
    }

    public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
      _transaction.put(CalendarEventPageViewModelMeta.statusBarColor, statusBarColor);
      return this;
    }

    public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
      _transaction.put(CalendarEventPageViewModelMeta.statusBarStyle, statusBarStyle);
      return this;
    }

    public TransactionBuilder topBarTitle(String topBarTitle) {
      _transaction.put(CalendarEventPageViewModelMeta.topBarTitle, topBarTitle);
      return this;
    }

    public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
      _transaction.put(CalendarEventPageViewModelMeta.presentationStyle, presentationStyle);
      return this;
    }

    public TransactionBuilder didAppearAction(Action didAppearAction) {
      _transaction.put(CalendarEventPageViewModelMeta.didAppearAction, didAppearAction);
      return this;
    }

    public TransactionBuilder willDisappearAction(Action willDisappearAction) {
      _transaction.put(CalendarEventPageViewModelMeta.willDisappearAction, willDisappearAction);
      return this;
    }

    /**
     * Ends the chain: the puts above are applied through the wrapped transaction, and nothing here
     * runs the defaults hook.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
