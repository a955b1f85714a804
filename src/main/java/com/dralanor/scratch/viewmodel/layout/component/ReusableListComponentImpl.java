/*
 * A list component's view model keeps every layout and style property as a field in a
 * SimpleViewModel delegate and forwards storage, observation, transactions and attach/detach to
 * it. Getters read one field each through getField, and setters write one field each through
 * updateField. Builder and TransactionBuilder stage many values on one FieldsTransaction and
 * commit them with apply. Builder fills in the isHidden default before committing, while
 * TransactionBuilder does not. Android data-binding callbacks are routed through an adapter built
 * over observeAll(), so any committed field change reaches them.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements ReusableListComponent entirely through composition: no property has its own Java
 * field, so equality, hashing and change notification all depend on the single delegate below.
 */
public class ReusableListComponentImpl implements ReusableListComponent {
  /**
   * Holds every property value and the observation machinery. It must stay declared before
   * androidObservableAdapter, because Java runs field initializers in textual order and the
   * adapter's initializer calls observeAll(), which dereferences this delegate; swapping the two
   * lines would throw a NullPointerException during construction.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Bridges the delegate's observeAll() stream to androidx data-binding callbacks, passing this
   * instance as the observable source; addOnPropertyChangedCallback and
   * removeOnPropertyChangedCallback forward to it.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Metadata object built once with a reference to this instance and handed out unchanged by
   * meta(); it is created while the constructor is still running, so it sees a partly initialized
   * object.
   */
  private final ReusableListComponentMeta _meta = new ReusableListComponentMeta(this, true, false);

  /**
   * Package-private, so outside code obtains instances through builder(); a bare instance has
   * every field unset, including isHidden, until defaults or values are applied.
   */
  ReusableListComponentImpl() {
  }

  @Nonnull
  public ReusableListComponent validateNonnull() {
    // Names are collected first, so one exception can report all missing fields at once rather
    // than stopping at the first.
    final List<String> nullNonnulls = new ArrayList<>();
    if (isHidden() == null) {
      nullNonnulls.add("isHidden");
    }
    // An empty list means nothing was null, so execution falls through and returns this, which
    // allows calls to be chained.
    if (!nullNonnulls.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnulls, ", "));
    }

    return this;
  }

  @Override
  public ReusableListComponentMeta meta() {
    return _meta;
  }

  /**
   * Delegates to the same object that equals compares, which keeps hashCode consistent with equals
   * for instances held in hash-based collections.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Returns the delegate's stream for a single field, so subscribers to it react only to that
   * field.
   */
  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> field) {
    return simpleViewModelDelegate.observe(field);
  }

  /**
   * Also called once during field initialization to build androidObservableAdapter, so changes
   * seen here are the ones forwarded to data-binding callbacks.
   */
  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a transaction on the delegate. Callers in this class stage values on it with put and
   * commit them with apply, and the method is synchronized on this instance, as cancel is.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Passes straight to the delegate's cancelAndReplaceField with the same field and value; no
   * bookkeeping happens in this class.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> metaField, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(metaField, value);
  }

  /**
   * Every public setter below funnels through here, writing one field at a time outside any
   * transaction.
   */
  @Override
  public <T> void updateField(FieldInterface<T> metaField, T value) {
    simpleViewModelDelegate.updateField(metaField, value);
  }

  @Override
  public <T> T getField(FieldInterface<T> metaField) {
    return simpleViewModelDelegate.getField(metaField);
  }

  /**
   * Synchronized on the same monitor as updateFields, so a cancel cannot interleave with opening a
   * transaction on this instance.
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Declared final so subclasses cannot bypass the delegate's attach handling; detach is locked
   * the same way.
   */
  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  @Override
  public final void detach() {
    simpleViewModelDelegate.detach();
  }

  /**
   * Stores the callback on the delegate; when it runs is decided by the delegate's attach(), not
   * by this class.
   */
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
   * Two instances are equal when their delegates are equal, so equality tracks stored field state
   * rather than identity. Because the check uses instanceof, a subclass instance can compare equal
   * to a plain one.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ReusableListComponentImpl)) return false;
    final ReusableListComponentImpl other = (ReusableListComponentImpl) o;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  @Override
  @Nullable
  public Integer getRowCount() {
    return getField(ReusableListComponentMeta.rowCount);
  }

  @Override
  @Nullable
  public Integer getItemSpacing() {
    return getField(ReusableListComponentMeta.itemSpacing);
  }

  @Override
  @Nullable
  public Integer getLineSpacing() {
    return getField(ReusableListComponentMeta.lineSpacing);
  }

  @Override
  @Nullable
  public Action getOnPullToRefreshAction() {
    return getField(ReusableListComponentMeta.onPullToRefreshAction);
  }

  /**
   * The four inset getters, like margins, paddings, borderWidth, height and width, return the
   * stored String untouched; any parsing happens in whatever consumes these values.
   */
  @Override
  @Nullable
  public String topInset() {
    return getField(ReusableListComponentMeta.topInset);
  }

  @Override
  @Nullable
  public String rightInset() {
    return getField(ReusableListComponentMeta.rightInset);
  }

  @Override
  @Nullable
  public String bottomInset() {
    return getField(ReusableListComponentMeta.bottomInset);
  }

  @Override
  @Nullable
  public String leftInset() {
    return getField(ReusableListComponentMeta.leftInset);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBackgroundColor() {
    return getField(ReusableListComponentMeta.backgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(ReusableListComponentMeta.selectedBackgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getHighlightedColor() {
    return getField(ReusableListComponentMeta.highlightedColor);
  }

  @Override
  @Nullable
  public Boolean isHighlightBorderless() {
    return getField(ReusableListComponentMeta.isHighlightBorderless);
  }

  @Override
  @Nullable
  public ComponentRGBColor getColor() {
    return getField(ReusableListComponentMeta.color);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedColor() {
    return getField(ReusableListComponentMeta.selectedColor);
  }

  @Override
  @Nullable
  public String getBorderWidth() {
    return getField(ReusableListComponentMeta.borderWidth);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBorderColor() {
    return getField(ReusableListComponentMeta.borderColor);
  }

  @Override
  @Nullable
  public Double getWeight() {
    return getField(ReusableListComponentMeta.weight);
  }

  @Override
  @Nullable
  public String topMargin() {
    return getField(ReusableListComponentMeta.topMargin);
  }

  @Override
  @Nullable
  public String rightMargin() {
    return getField(ReusableListComponentMeta.rightMargin);
  }

  @Override
  @Nullable
  public String bottomMargin() {
    return getField(ReusableListComponentMeta.bottomMargin);
  }

  @Override
  @Nullable
  public String leftMargin() {
    return getField(ReusableListComponentMeta.leftMargin);
  }

  @Override
  @Nullable
  public String topPadding() {
    return getField(ReusableListComponentMeta.topPadding);
  }

  @Override
  @Nullable
  public String rightPadding() {
    return getField(ReusableListComponentMeta.rightPadding);
  }

  @Override
  @Nullable
  public String bottomPadding() {
    return getField(ReusableListComponentMeta.bottomPadding);
  }

  @Override
  @Nullable
  public String leftPadding() {
    return getField(ReusableListComponentMeta.leftPadding);
  }

  @Override
  @Nullable
  public String getHeight() {
    return getField(ReusableListComponentMeta.height);
  }

  @Override
  @Nullable
  public String getWidth() {
    return getField(ReusableListComponentMeta.width);
  }

  @Override
  @Nullable
  public String getId() {
    return getField(ReusableListComponentMeta.id);
  }

  @Override
  @Nullable
  public Integer getViewId() {
    return getField(ReusableListComponentMeta.viewId);
  }

  @Override
  @Nullable
  public Action getOnTap() {
    return getField(ReusableListComponentMeta.onTap);
  }

  @Override
  @Nullable
  public Action getOnLongPress() {
    return getField(ReusableListComponentMeta.onLongPress);
  }

  @Override
  @Nullable
  public Double getAlpha() {
    return getField(ReusableListComponentMeta.alpha);
  }

  @Override
  @Nullable
  public Alignment getAlignment() {
    return getField(ReusableListComponentMeta.alignment);
  }

  @Override
  @Nullable
  public VerticalAlignment getVerticalAlignment() {
    return getField(ReusableListComponentMeta.verticalAlignment);
  }

  /**
   * Returns the list that was stored for childComponents; this method neither builds nor filters
   * it.
   */
  @Override
  @Nullable
  public List<Component> childComponents() {
    return getField(ReusableListComponentMeta.childComponents);
  }

  @Override
  @Nullable
  public Behavior getBehavior() {
    return getField(ReusableListComponentMeta.behavior);
  }

  @Override
  @Nullable
  public String getFlexGrow() {
    return getField(ReusableListComponentMeta.flexGrow);
  }

  @Override
  @Nullable
  public Boolean getSelected() {
    return getField(ReusableListComponentMeta.selected);
  }

  @Override
  @Nullable
  public String getReusableIdentifier() {
    return getField(ReusableListComponentMeta.reusableIdentifier);
  }

  @Override
  @Nullable
  public String getShadow() {
    return getField(ReusableListComponentMeta.shadow);
  }

  @Override
  @Nullable
  public Boolean getStopTouchEventPropagation() {
    return getField(ReusableListComponentMeta.stopTouchEventPropagation);
  }

  @Override
  @Nullable
  public Boolean androidClipToPadding() {
    return getField(ReusableListComponentMeta.androidClipToPadding);
  }

  @Override
  @Nullable
  public Boolean clipsToBounds() {
    return getField(ReusableListComponentMeta.clipsToBounds);
  }

  @Override
  @Nullable
  public Double rotationDegrees() {
    return getField(ReusableListComponentMeta.rotationDegrees);
  }

  @Override
  @Nonnull
  public Boolean isHidden() {
    return getField(ReusableListComponentMeta.isHidden);
  }

  /**
   * Each setter from here on commits a single field through updateField immediately. To change
   * several properties together, use startTransaction() and its builder, which stages values on
   * one transaction and applies them in one apply() call.
   */
  public void setRowCount(@Nullable Integer value) {
    updateField(ReusableListComponentMeta.rowCount, value);
  }

  public void setItemSpacing(@Nullable Integer value) {
    updateField(ReusableListComponentMeta.itemSpacing, value);
  }

  public void setLineSpacing(@Nullable Integer value) {
    updateField(ReusableListComponentMeta.lineSpacing, value);
  }

  public void setOnPullToRefreshAction(@Nullable Action value) {
    updateField(ReusableListComponentMeta.onPullToRefreshAction, value);
  }

  public void setTopInset(@Nullable String value) {
    updateField(ReusableListComponentMeta.topInset, value);
  }

  public void setRightInset(@Nullable String value) {
    updateField(ReusableListComponentMeta.rightInset, value);
  }

  public void setBottomInset(@Nullable String value) {
    updateField(ReusableListComponentMeta.bottomInset, value);
  }

  public void setLeftInset(@Nullable String value) {
    updateField(ReusableListComponentMeta.leftInset, value);
  }

  public void setBackgroundColor(@Nullable ComponentRGBColor value) {
    updateField(ReusableListComponentMeta.backgroundColor, value);
  }

  public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
    updateField(ReusableListComponentMeta.selectedBackgroundColor, value);
  }

  public void setHighlightedColor(@Nullable ComponentRGBColor value) {
    updateField(ReusableListComponentMeta.highlightedColor, value);
  }

  public void setIsHighlightBorderless(@Nullable Boolean value) {
    updateField(ReusableListComponentMeta.isHighlightBorderless, value);
  }

  public void setColor(@Nullable ComponentRGBColor value) {
    updateField(ReusableListComponentMeta.color, value);
  }

  public void setSelectedColor(@Nullable ComponentRGBColor value) {
    updateField(ReusableListComponentMeta.selectedColor, value);
  }

  public void setBorderWidth(@Nullable String value) {
    updateField(ReusableListComponentMeta.borderWidth, value);
  }

  public void setBorderColor(@Nullable ComponentRGBColor value) {
    updateField(ReusableListComponentMeta.borderColor, value);
  }

  public void setWeight(@Nullable Double value) {
    updateField(ReusableListComponentMeta.weight, value);
  }

  public void setTopMargin(@Nullable String value) {
    updateField(ReusableListComponentMeta.topMargin, value);
  }

  public void setRightMargin(@Nullable String value) {
    updateField(ReusableListComponentMeta.rightMargin, value);
  }

  public void setBottomMargin(@Nullable String value) {
    updateField(ReusableListComponentMeta.bottomMargin, value);
  }

  public void setLeftMargin(@Nullable String value) {
    updateField(ReusableListComponentMeta.leftMargin, value);
  }

  public void setTopPadding(@Nullable String value) {
    updateField(ReusableListComponentMeta.topPadding, value);
  }

  public void setRightPadding(@Nullable String value) {
    updateField(ReusableListComponentMeta.rightPadding, value);
  }

  public void setBottomPadding(@Nullable String value) {
    updateField(ReusableListComponentMeta.bottomPadding, value);
  }

  public void setLeftPadding(@Nullable String value) {
    updateField(ReusableListComponentMeta.leftPadding, value);
  }

  public void setHeight(@Nullable String value) {
    updateField(ReusableListComponentMeta.height, value);
  }

  public void setWidth(@Nullable String value) {
    updateField(ReusableListComponentMeta.width, value);
  }

  public void setId(@Nullable String value) {
    updateField(ReusableListComponentMeta.id, value);
  }

  public void setViewId(@Nullable Integer value) {
    updateField(ReusableListComponentMeta.viewId, value);
  }

  public void setOnTap(@Nullable Action value) {
    updateField(ReusableListComponentMeta.onTap, value);
  }

  public void setOnLongPress(@Nullable Action value) {
    updateField(ReusableListComponentMeta.onLongPress, value);
  }

  public void setAlpha(@Nullable Double value) {
    updateField(ReusableListComponentMeta.alpha, value);
  }

  public void setAlignment(@Nullable Alignment value) {
    updateField(ReusableListComponentMeta.alignment, value);
  }

  public void setVerticalAlignment(@Nullable VerticalAlignment value) {
    updateField(ReusableListComponentMeta.verticalAlignment, value);
  }

  /**
   * Stores the given list reference as the field value; the setter itself makes no copy.
   */
  public void setChildComponents(@Nullable List<Component> value) {
    updateField(ReusableListComponentMeta.childComponents, value);
  }

  public void setBehavior(@Nullable Behavior value) {
    updateField(ReusableListComponentMeta.behavior, value);
  }

  public void setFlexGrow(@Nullable String value) {
    updateField(ReusableListComponentMeta.flexGrow, value);
  }

  public void setSelected(@Nullable Boolean value) {
    updateField(ReusableListComponentMeta.selected, value);
  }

  public void setReusableIdentifier(@Nullable String value) {
    updateField(ReusableListComponentMeta.reusableIdentifier, value);
  }

  public void setShadow(@Nullable String value) {
    updateField(ReusableListComponentMeta.shadow, value);
  }

  public void setStopTouchEventPropagation(@Nullable Boolean value) {
    updateField(ReusableListComponentMeta.stopTouchEventPropagation, value);
  }

  public void setAndroidClipToPadding(@Nullable Boolean value) {
    updateField(ReusableListComponentMeta.androidClipToPadding, value);
  }

  public void setClipsToBounds(@Nullable Boolean value) {
    updateField(ReusableListComponentMeta.clipsToBounds, value);
  }

  public void setRotationDegrees(@Nullable Double value) {
    updateField(ReusableListComponentMeta.rotationDegrees, value);
  }

  public void setIsHidden(@Nonnull Boolean value) {
    updateField(ReusableListComponentMeta.isHidden, value);
  }

  /**
   * Data-binding listeners are not stored in this class; the adapter holds them and is driven by
   * the observeAll() stream captured at construction.
   */
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Fills isHidden on the given transaction only when the transaction has no value for it yet, so
   * a value staged earlier, for example through Builder.isHidden(true), is left untouched. If
   * nothing was staged, a spec map with "value" set to false is built and
   * SCRATCHDefaultProviderBoolean turns it into the Boolean that is put. Nothing is committed
   * here; the caller must still call apply on t.
   */
  public void applyDefaults(FieldsTransaction t) {
      if (t.get(ReusableListComponentMeta.isHidden) == null) {
        final Map isHiddenSpec = SCRATCHMapBuilder.builder()
                .and("value", false)
                .build();
        t.put(ReusableListComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, isHiddenSpec));
      }
  }

  /**
   * Opens a fresh transaction, runs the fill step above on it and commits it, then returns this so
   * it can be chained after construction.
   */
  public ReusableListComponentImpl applyDefaults() {
    final FieldsTransaction t = updateFields();
    applyDefaults(t);
    t.apply();
    return this;
  }

  /**
   * Wraps a new transaction from updateFields(). Unlike Builder.build(), it never calls
   * applyDefaults, so it changes only the fields explicitly staged before
   * TransactionBuilder.apply().
   */
  public ReusableListComponentImpl.TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  /**
   * Entry point for creating instances from outside the package, since the constructor is
   * package-private.
   */
  @Nonnull
  public static ReusableListComponentImpl.Builder builder() {
    return new ReusableListComponentImpl.Builder();
  }

  /**
   * Creates its target instance and transaction immediately and stages every property call on that
   * transaction; build() fills defaults, commits and returns the instance. Each Builder owns
   * exactly one instance, so calling build() again returns that same object.
   */
  @SCRATCHBuilderCheck({
  })
  public static class Builder {
    // Must be initialized before _transaction, which opens its transaction on this instance;
    // initializers run in textual order.
    private final ReusableListComponentImpl _instance = new ReusableListComponentImpl();
    private final FieldsTransaction _transaction = _instance.updateFields();
    Builder() {}

    // Each method from here on stages one field with put on the shared transaction and returns
    // this, allowing chained calls. Nothing shows on the instance until build() commits.
    public Builder rowCount(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.rowCount, value);
      return this;
    }

    public Builder itemSpacing(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.itemSpacing, value);
      return this;
    }

    public Builder lineSpacing(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.lineSpacing, value);
      return this;
    }

    public Builder onPullToRefreshAction(@Nullable Action value) {
      _transaction.put(ReusableListComponentMeta.onPullToRefreshAction, value);
      return this;
    }

    public Builder topInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.topInset, value);
      return this;
    }

    public Builder rightInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.rightInset, value);
      return this;
    }

    public Builder bottomInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.bottomInset, value);
      return this;
    }

    public Builder leftInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.leftInset, value);
      return this;
    }

    public Builder backgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.backgroundColor, value);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.selectedBackgroundColor, value);
      return this;
    }

    public Builder highlightedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.highlightedColor, value);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.isHighlightBorderless, value);
      return this;
    }

    public Builder color(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.color, value);
      return this;
    }

    public Builder selectedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.selectedColor, value);
      return this;
    }

    public Builder borderWidth(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.borderWidth, value);
      return this;
    }

    public Builder borderColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.borderColor, value);
      return this;
    }

    public Builder weight(@Nullable Double value) {
      _transaction.put(ReusableListComponentMeta.weight, value);
      return this;
    }

    public Builder topMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.topMargin, value);
      return this;
    }

    public Builder rightMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.rightMargin, value);
      return this;
    }

    public Builder bottomMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.bottomMargin, value);
      return this;
    }

    public Builder leftMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.leftMargin, value);
      return this;
    }

    public Builder topPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.topPadding, value);
      return this;
    }

    public Builder rightPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.rightPadding, value);
      return this;
    }

    public Builder bottomPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.bottomPadding, value);
      return this;
    }

    public Builder leftPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.leftPadding, value);
      return this;
    }

    public Builder height(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.height, value);
      return this;
    }

    public Builder width(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.width, value);
      return this;
    }

    public Builder id(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.id, value);
      return this;
    }

    public Builder viewId(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.viewId, value);
      return this;
    }

    public Builder onTap(@Nullable Action value) {
      _transaction.put(ReusableListComponentMeta.onTap, value);
      return this;
    }

    public Builder onLongPress(@Nullable Action value) {
      _transaction.put(ReusableListComponentMeta.onLongPress, value);
      return this;
    }

    public Builder alpha(@Nullable Double value) {
      _transaction.put(ReusableListComponentMeta.alpha, value);
      return this;
    }

    public Builder alignment(@Nullable Alignment value) {
      _transaction.put(ReusableListComponentMeta.alignment, value);
      return this;
    }

    public Builder verticalAlignment(@Nullable VerticalAlignment value) {
      _transaction.put(ReusableListComponentMeta.verticalAlignment, value);
      return this;
    }

    // Stages the list reference as given; the list is not copied at this point.
    public Builder childComponents(@Nullable List<Component> value) {
      _transaction.put(ReusableListComponentMeta.childComponents, value);
      return this;
    }

    public Builder behavior(@Nullable Behavior value) {
      _transaction.put(ReusableListComponentMeta.behavior, value);
      return this;
    }

    public Builder flexGrow(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.flexGrow, value);
      return this;
    }

    public Builder selected(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.selected, value);
      return this;
    }

    public Builder reusableIdentifier(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.reusableIdentifier, value);
      return this;
    }

    public Builder shadow(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.shadow, value);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.stopTouchEventPropagation, value);
      return this;
    }

    public Builder androidClipToPadding(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.androidClipToPadding, value);
      return this;
    }

    public Builder clipsToBounds(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.clipsToBounds, value);
      return this;
    }

    public Builder rotationDegrees(@Nullable Double value) {
      _transaction.put(ReusableListComponentMeta.rotationDegrees, value);
      return this;
    }

    // Staging a value here causes applyDefaults in build() to skip its isHidden default, because
    // that step first checks whether the transaction already has a value.
    public Builder isHidden(@Nonnull Boolean value) {
      _transaction.put(ReusableListComponentMeta.isHidden, value);
      return this;
    }

    // Order matters: defaults are staged into the same transaction before apply, so explicit
    // values and defaults are committed together in one apply call. Committing first would leave
    // isHidden unset after build().
    @Nonnull
    public ReusableListComponentImpl build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Stages property changes on a transaction that startTransaction() opened on an existing
   * instance; apply() commits them all in one call. No defaults are filled, so values not staged
   * here keep whatever the instance already holds.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;
    /**
     * Package-private; instances come from startTransaction(), which supplies a transaction from
     * updateFields() on the instance being edited.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Each method from here on puts one field into the wrapped transaction and returns this so
     * calls can be chained; the field constants match those the getters read.
     */
    public ReusableListComponentImpl.TransactionBuilder rowCount(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.rowCount, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder itemSpacing(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.itemSpacing, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder lineSpacing(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.lineSpacing, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder onPullToRefreshAction(@Nullable Action value) {
      _transaction.put(ReusableListComponentMeta.onPullToRefreshAction, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder topInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.topInset, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder rightInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.rightInset, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder bottomInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.bottomInset, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder leftInset(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.leftInset, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.backgroundColor, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.selectedBackgroundColor, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.highlightedColor, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.isHighlightBorderless, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder color(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.color, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.selectedColor, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder borderWidth(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.borderWidth, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
      _transaction.put(ReusableListComponentMeta.borderColor, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder weight(@Nullable Double value) {
      _transaction.put(ReusableListComponentMeta.weight, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder topMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.topMargin, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder rightMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.rightMargin, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder bottomMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.bottomMargin, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder leftMargin(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.leftMargin, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder topPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.topPadding, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder rightPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.rightPadding, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder bottomPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.bottomPadding, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder leftPadding(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.leftPadding, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder height(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.height, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder width(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.width, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder id(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.id, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder viewId(@Nullable Integer value) {
      _transaction.put(ReusableListComponentMeta.viewId, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder onTap(@Nullable Action value) {
      _transaction.put(ReusableListComponentMeta.onTap, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder onLongPress(@Nullable Action value) {
      _transaction.put(ReusableListComponentMeta.onLongPress, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder alpha(@Nullable Double value) {
      _transaction.put(ReusableListComponentMeta.alpha, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder alignment(@Nullable Alignment value) {
      _transaction.put(ReusableListComponentMeta.alignment, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
      _transaction.put(ReusableListComponentMeta.verticalAlignment, value);
      return this;
    }

    /**
     * Stages the given list as the childComponents value, exactly as the Builder and the plain
     * setter do.
     */
    public ReusableListComponentImpl.TransactionBuilder childComponents(@Nullable List<Component> value) {
      _transaction.put(ReusableListComponentMeta.childComponents, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder behavior(@Nullable Behavior value) {
      _transaction.put(ReusableListComponentMeta.behavior, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder flexGrow(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.flexGrow, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder selected(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.selected, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder reusableIdentifier(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.reusableIdentifier, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder shadow(@Nullable String value) {
      _transaction.put(ReusableListComponentMeta.shadow, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.stopTouchEventPropagation, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.androidClipToPadding, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder clipsToBounds(@Nullable Boolean value) {
      _transaction.put(ReusableListComponentMeta.clipsToBounds, value);
      return this;
    }

    public ReusableListComponentImpl.TransactionBuilder rotationDegrees(@Nullable Double value) {
      _transaction.put(ReusableListComponentMeta.rotationDegrees, value);
      return this;
    }

    /**
     * Stages isHidden like any other field; there is no null check here, and no default is
     * supplied if it is left out.
     */
    public ReusableListComponentImpl.TransactionBuilder isHidden(@Nonnull Boolean value) {
      _transaction.put(ReusableListComponentMeta.isHidden, value);
      return this;
    }

    /**
     * The staging methods above only call put on the transaction; this is the step that calls
     * apply on it. Callers should invoke it once after staging, since the wrapper keeps no flag
     * about whether it was already applied.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
