/*
 * Holds the properties of a horizontally scrolling layout component as a view model, keeping every
 * value in a delegated SimpleViewModel keyed by the field descriptors in
 * HorizontalScrollComponentMeta. Getters read through getField, and each setter writes one field
 * through updateField. The two nested builders instead collect several puts into one
 * FieldsTransaction that is committed by a single apply call. Builder makes a fresh instance,
 * opens a transaction on it, fills in the isHidden default and then applies. TransactionBuilder
 * batches writes on an existing instance and adds no defaults. Android data-binding callbacks are
 * served by an adapter that is built from observeAll, the delegate's stream of all fields.
 */
package com.evtevia.kit.layout.evtevia;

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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Equality and hashing both rest on the delegate, so two instances compare equal when their
 * SimpleViewModel delegates are equal, whichever object holds them.
 */
public class HorizontalScrollComponentImpl implements HorizontalScrollComponent {
  /**
   * Owns all field values, observers, attach state and subscriptions; observing, reading, writing,
   * attaching, cancelling and hashing in this class all forward here.
   */
  private final SimpleViewModel simpleViewModelDelegate;

  /**
   * Links the delegate's all-fields observable to Android's Observable callbacks; it is assigned
   * once, in the constructor, and used by the two callback methods near the end of the class.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

  /**
   * Built once per instance and handed out by meta(); it receives this instance and two boolean
   * flags whose meaning lies in HorizontalScrollComponentMeta.
   */
  private final HorizontalScrollComponentMeta _meta;

  /**
   * Package-private, so callers outside this package get instances through builder(). The delegate
   * must be assigned first because observeAll() forwards to it; if the next two lines were
   * swapped, building the adapter would hit a null delegate and throw NullPointerException.
   */
  HorizontalScrollComponentImpl() {
    simpleViewModelDelegate = new SimpleViewModel();
    androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    _meta = new HorizontalScrollComponentMeta(this, true, false);
  }

  @Nonnull
  public HorizontalScrollComponent validateNonnull() {
    // Names of null fields are gathered first and reported together, joined by ", ", in one
    // exception.
    List<String> missing = new ArrayList();
    if (isHidden() == null)  missing.add("isHidden");
    if (!missing.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missing, ", "));
    }
    return this;
  }

  @Override
  public HorizontalScrollComponentMeta meta() {
    return _meta;
  }

  /**
   * Uses the delegate's hash so it agrees with equals, which also compares only the delegates.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Gives an observable for one field only, so a subscriber is not told about changes to the
   * component's other fields.
   */
  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> observableFieldInterface) {
    return simpleViewModelDelegate.observeOne(observableFieldInterface);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldList) {
    return simpleViewModelDelegate.observe(fieldList);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, like cancel, so opening a transaction and cancelling are not
   * interleaved. Its result is used by applyDefaults(), startTransaction() and the Builder
   * constructor; puts made into it are committed by its apply call.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwards the field and value to the delegate's cancelAndReplaceField unchanged; unlike
   * updateField it is not an interface override.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
    simpleViewModelDelegate.updateField(fieldInterface, newValue);
  }

  @Override
  public <T> T getField(FieldInterface<T> fieldInterface) {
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

  /**
   * Stores the runnable on the delegate, which owns the attach lifecycle; nothing here runs it
   * directly.
   */
  public void setAttachRunnable(Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Exposes the delegate's subscription manager so outside code can tie its subscriptions to this
   * view model.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof HorizontalScrollComponentImpl)) {
      return false;
    }
    HorizontalScrollComponentImpl other = (HorizontalScrollComponentImpl)obj;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  @Override
  public ChildAlignment getChildAlignment() {
    return getField(HorizontalScrollComponentMeta.childAlignment);
  }

  @Override
  public String getCornerRadius() {
    return getField(HorizontalScrollComponentMeta.cornerRadius);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBackgroundColor() {
    return getField(HorizontalScrollComponentMeta.backgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(HorizontalScrollComponentMeta.selectedBackgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getHighlightedColor() {
    return getField(HorizontalScrollComponentMeta.highlightedColor);
  }

  @Override
  @Nullable
  public Boolean isHighlightBorderless() {
    return getField(HorizontalScrollComponentMeta.isHighlightBorderless);
  }

  @Override
  @Nullable
  public ComponentRGBColor getColor() {
    return getField(HorizontalScrollComponentMeta.color);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedColor() {
    return getField(HorizontalScrollComponentMeta.selectedColor);
  }

  @Override
  @Nullable
  public String getBorderWidth() {
    return getField(HorizontalScrollComponentMeta.borderWidth);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBorderColor() {
    return getField(HorizontalScrollComponentMeta.borderColor);
  }

  @Override
  @Nullable
  public Double getWeight() {
    return getField(HorizontalScrollComponentMeta.weight);
  }

  @Override
  @Nullable
  public String topMargin() {
    return getField(HorizontalScrollComponentMeta.topMargin);
  }

  @Override
  @Nullable
  public String rightMargin() {
    return getField(HorizontalScrollComponentMeta.rightMargin);
  }

  @Override
  @Nullable
  public String bottomMargin() {
    return getField(HorizontalScrollComponentMeta.bottomMargin);
  }

  @Override
  @Nullable
  public String leftMargin() {
    return getField(HorizontalScrollComponentMeta.leftMargin);
  }

  @Override
  @Nullable
  public String topPadding() {
    return getField(HorizontalScrollComponentMeta.topPadding);
  }

  @Override
  @Nullable
  public String rightPadding() {
    return getField(HorizontalScrollComponentMeta.rightPadding);
  }

  @Override
  @Nullable
  public String bottomPadding() {
    return getField(HorizontalScrollComponentMeta.bottomPadding);
  }

  @Override
  @Nullable
  public String leftPadding() {
    return getField(HorizontalScrollComponentMeta.leftPadding);
  }

  @Override
  @Nullable
  public String getHeight() {
    return getField(HorizontalScrollComponentMeta.height);
  }

  @Override
  @Nullable
  public String getWidth() {
    return getField(HorizontalScrollComponentMeta.width);
  }

  @Override
  @Nullable
  public String getId() {
    return getField(HorizontalScrollComponentMeta.id);
  }

  @Override
  @Nullable
  public Integer getViewId() {
    return getField(HorizontalScrollComponentMeta.viewId);
  }

  @Override
  @Nullable
  public Action getOnTap() {
    return getField(HorizontalScrollComponentMeta.onTap);
  }

  @Override
  @Nullable
  public Action getOnLongPress() {
    return getField(HorizontalScrollComponentMeta.onLongPress);
  }

  @Override
  @Nullable
  public Double getAlpha() {
    return getField(HorizontalScrollComponentMeta.alpha);
  }

  @Override
  @Nullable
  public Alignment getAlignment() {
    return getField(HorizontalScrollComponentMeta.alignment);
  }

  @Override
  @Nullable
  public VerticalAlignment getVerticalAlignment() {
    return getField(HorizontalScrollComponentMeta.verticalAlignment);
  }

  @Override
  @Nullable
  public List<Component> childComponents() {
    return getField(HorizontalScrollComponentMeta.childComponents);
  }

  @Override
  @Nullable
  public Behavior getBehavior() {
    return getField(HorizontalScrollComponentMeta.behavior);
  }

  @Override
  @Nullable
  public String getFlexGrow() {
    return getField(HorizontalScrollComponentMeta.flexGrow);
  }

  @Override
  @Nullable
  public Boolean getSelected() {
    return getField(HorizontalScrollComponentMeta.selected);
  }

  @Override
  @Nullable
  public String getReusableIdentifier() {
    return getField(HorizontalScrollComponentMeta.reusableIdentifier);
  }

  @Override
  @Nullable
  public String getShadow() {
    return getField(HorizontalScrollComponentMeta.shadow);
  }

  @Override
  @Nullable
  public Boolean getStopTouchEventPropagation() {
    return getField(HorizontalScrollComponentMeta.stopTouchEventPropagation);
  }

  @Override
  @Nullable
  public Boolean androidClipToPadding() {
    return getField(HorizontalScrollComponentMeta.androidClipToPadding);
  }

  @Override
  @Nullable
  public Boolean clipsToBounds() {
    return getField(HorizontalScrollComponentMeta.clipsToBounds);
  }

  @Override
  @Nullable
  public Double rotationDegrees() {
    return getField(HorizontalScrollComponentMeta.rotationDegrees);
  }

  @Override
  @Nonnull
  public Boolean isHidden() {
    return getField(HorizontalScrollComponentMeta.isHidden);
  }

  /**
   * Each setter writes one field immediately through updateField; to change several fields as one
   * update, use startTransaction() instead.
   */
  public void setChildAlignment(ChildAlignment value) {
    updateField(HorizontalScrollComponentMeta.childAlignment, value);
  }

  public void setCornerRadius(String value) {
    updateField(HorizontalScrollComponentMeta.cornerRadius, value);
  }

  public void setBackgroundColor(@Nullable ComponentRGBColor value) {
    updateField(HorizontalScrollComponentMeta.backgroundColor, value);
  }

  public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
    updateField(HorizontalScrollComponentMeta.selectedBackgroundColor, value);
  }

  public void setHighlightedColor(@Nullable ComponentRGBColor value) {
    updateField(HorizontalScrollComponentMeta.highlightedColor, value);
  }

  public void setIsHighlightBorderless(@Nullable Boolean value) {
    updateField(HorizontalScrollComponentMeta.isHighlightBorderless, value);
  }

  public void setColor(@Nullable ComponentRGBColor value) {
    updateField(HorizontalScrollComponentMeta.color, value);
  }

  public void setSelectedColor(@Nullable ComponentRGBColor value) {
    updateField(HorizontalScrollComponentMeta.selectedColor, value);
  }

  public void setBorderWidth(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.borderWidth, value);
  }

  public void setBorderColor(@Nullable ComponentRGBColor value) {
    updateField(HorizontalScrollComponentMeta.borderColor, value);
  }

  public void setWeight(@Nullable Double value) {
    updateField(HorizontalScrollComponentMeta.weight, value);
  }

  public void setTopMargin(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.topMargin, value);
  }

  public void setRightMargin(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.rightMargin, value);
  }

  public void setBottomMargin(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.bottomMargin, value);
  }

  public void setLeftMargin(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.leftMargin, value);
  }

  public void setTopPadding(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.topPadding, value);
  }

  public void setRightPadding(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.rightPadding, value);
  }

  public void setBottomPadding(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.bottomPadding, value);
  }

  public void setLeftPadding(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.leftPadding, value);
  }

  public void setHeight(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.height, value);
  }

  public void setWidth(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.width, value);
  }

  public void setId(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.id, value);
  }

  public void setViewId(@Nullable Integer value) {
    updateField(HorizontalScrollComponentMeta.viewId, value);
  }

  public void setOnTap(@Nullable Action value) {
    updateField(HorizontalScrollComponentMeta.onTap, value);
  }

  public void setOnLongPress(@Nullable Action value) {
    updateField(HorizontalScrollComponentMeta.onLongPress, value);
  }

  public void setAlpha(@Nullable Double value) {
    updateField(HorizontalScrollComponentMeta.alpha, value);
  }

  public void setAlignment(@Nullable Alignment value) {
    updateField(HorizontalScrollComponentMeta.alignment, value);
  }

  public void setVerticalAlignment(@Nullable VerticalAlignment value) {
    updateField(HorizontalScrollComponentMeta.verticalAlignment, value);
  }

  /**
   * The list is passed on as given, so later changes to the caller's list are not a field update
   * made by this setter.
   */
  public void setChildComponents(@Nullable List<Component> value) {
    updateField(HorizontalScrollComponentMeta.childComponents, value);
  }

  public void setBehavior(@Nullable Behavior value) {
    updateField(HorizontalScrollComponentMeta.behavior, value);
  }

  public void setFlexGrow(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.flexGrow, value);
  }

  public void setSelected(@Nullable Boolean value) {
    updateField(HorizontalScrollComponentMeta.selected, value);
  }

  public void setReusableIdentifier(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.reusableIdentifier, value);
  }

  public void setShadow(@Nullable String value) {
    updateField(HorizontalScrollComponentMeta.shadow, value);
  }

  public void setStopTouchEventPropagation(@Nullable Boolean value) {
    updateField(HorizontalScrollComponentMeta.stopTouchEventPropagation, value);
  }

  public void setAndroidClipToPadding(@Nullable Boolean value) {
    updateField(HorizontalScrollComponentMeta.androidClipToPadding, value);
  }

  public void setClipsToBounds(@Nullable Boolean value) {
    updateField(HorizontalScrollComponentMeta.clipsToBounds, value);
  }

  public void setRotationDegrees(@Nullable Double value) {
    updateField(HorizontalScrollComponentMeta.rotationDegrees, value);
  }

  public void setIsHidden(@Nonnull Boolean value) {
    updateField(HorizontalScrollComponentMeta.isHidden, value);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Fills isHidden only when the given batch reads null for it, so a value the caller has already
   * put in the same batch is kept. For example, builder().isHidden(true).build() keeps true, while
   * builder().build() gets the provider's result for a config whose "value" entry is false. The
   * batch is not applied here; the caller must apply it.
   */
  public void applyDefaults(FieldsTransaction fieldBatch) {
    if (fieldBatch.get(HorizontalScrollComponentMeta.isHidden) == null) {
      // The default is described as a config map with one "value" entry and turned into a Boolean
      // by SCRATCHDefaultProviderBoolean instead of being written directly.
      Map<String, Object> defaultValueConfig = SCRATCHMapBuilder.<String, Object>builder()
        .and("value", false)
        .build();
      fieldBatch.put(HorizontalScrollComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, defaultValueConfig));
    }
  }

  /**
   * Opens its own transaction, fills defaults into it and applies it in one step, then returns
   * this for chaining.
   */
  public HorizontalScrollComponentImpl applyDefaults() {
    FieldsTransaction fieldBatch = updateFields();
    applyDefaults(fieldBatch);
    // Without this apply, the default put into the batch would never be committed to the delegate.
    fieldBatch.apply();
    return this;
  }

  /**
   * Wraps a newly opened transaction; nothing is committed until the returned builder's apply()
   * runs, and unlike Builder.build() no defaults are filled in.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @SCRATCHBuilderCheck({})
  public static class Builder {
    // The instance under construction, returned by build(); it carries no field values until the
    // transaction is applied.
    private final HorizontalScrollComponentImpl _instance;

    // Opened by the constructor and shared by every setter-like method here; all puts sit in it
    // until build().
    private final FieldsTransaction _transaction;

    // Opens the transaction at construction, so every later put lands in the same batch.
    Builder() {
      _instance = new HorizontalScrollComponentImpl();
      _transaction = _instance.updateFields();
    }

    // Each method here puts one field into the pending transaction and returns this; unlike the
    // outer setters, nothing reaches the view model until build().
    public Builder childAlignment(ChildAlignment value) {
      _transaction.put(HorizontalScrollComponentMeta.childAlignment, value);
      return this;
    }

    public Builder cornerRadius(String value) {
      _transaction.put(HorizontalScrollComponentMeta.cornerRadius, value);
      return this;
    }

    public Builder backgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.backgroundColor, value);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.selectedBackgroundColor, value);
      return this;
    }

    public Builder highlightedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.highlightedColor, value);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.isHighlightBorderless, value);
      return this;
    }

    public Builder color(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.color, value);
      return this;
    }

    public Builder selectedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.selectedColor, value);
      return this;
    }

    public Builder borderWidth(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.borderWidth, value);
      return this;
    }

    public Builder borderColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.borderColor, value);
      return this;
    }

    public Builder weight(@Nullable Double value) {
      _transaction.put(HorizontalScrollComponentMeta.weight, value);
      return this;
    }

    public Builder topMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.topMargin, value);
      return this;
    }

    public Builder rightMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.rightMargin, value);
      return this;
    }

    public Builder bottomMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.bottomMargin, value);
      return this;
    }

    public Builder leftMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.leftMargin, value);
      return this;
    }

    public Builder topPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.topPadding, value);
      return this;
    }

    public Builder rightPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.rightPadding, value);
      return this;
    }

    public Builder bottomPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.bottomPadding, value);
      return this;
    }

    public Builder leftPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.leftPadding, value);
      return this;
    }

    public Builder height(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.height, value);
      return this;
    }

    public Builder width(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.width, value);
      return this;
    }

    public Builder id(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.id, value);
      return this;
    }

    public Builder viewId(@Nullable Integer value) {
      _transaction.put(HorizontalScrollComponentMeta.viewId, value);
      return this;
    }

    public Builder onTap(@Nullable Action value) {
      _transaction.put(HorizontalScrollComponentMeta.onTap, value);
      return this;
    }

    public Builder onLongPress(@Nullable Action value) {
      _transaction.put(HorizontalScrollComponentMeta.onLongPress, value);
      return this;
    }

    public Builder alpha(@Nullable Double value) {
      _transaction.put(HorizontalScrollComponentMeta.alpha, value);
      return this;
    }

    public Builder alignment(@Nullable Alignment value) {
      _transaction.put(HorizontalScrollComponentMeta.alignment, value);
      return this;
    }

    public Builder verticalAlignment(@Nullable VerticalAlignment value) {
      _transaction.put(HorizontalScrollComponentMeta.verticalAlignment, value);
      return this;
    }

    // The list is stored as given, with no copy made.
    public Builder childComponents(@Nullable List<Component> value) {
      _transaction.put(HorizontalScrollComponentMeta.childComponents, value);
      return this;
    }

    public Builder behavior(@Nullable Behavior value) {
      _transaction.put(HorizontalScrollComponentMeta.behavior, value);
      return this;
    }

    public Builder flexGrow(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.flexGrow, value);
      return this;
    }

    public Builder selected(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.selected, value);
      return this;
    }

    public Builder reusableIdentifier(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.reusableIdentifier, value);
      return this;
    }

    public Builder shadow(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.shadow, value);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.stopTouchEventPropagation, value);
      return this;
    }

    public Builder androidClipToPadding(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.androidClipToPadding, value);
      return this;
    }

    public Builder clipsToBounds(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.clipsToBounds, value);
      return this;
    }

    public Builder rotationDegrees(@Nullable Double value) {
      _transaction.put(HorizontalScrollComponentMeta.rotationDegrees, value);
      return this;
    }

    // Leaving this out is allowed, because build() fills isHidden through applyDefaults when the
    // transaction reads null for it.
    public Builder isHidden(@Nonnull Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.isHidden, value);
      return this;
    }

    @Nonnull
    public HorizontalScrollComponentImpl build() {
      _instance.applyDefaults(_transaction);
      // Commits every put and the default in one apply on the instance's own transaction.
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Batches writes on an existing instance; its package-private constructor means outside code
   * gets one only from startTransaction().
   */
  public static class TransactionBuilder {
    /**
     * The transaction opened by startTransaction(); every method below puts into it.
     */
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Each method here puts one field into the wrapped transaction and returns this for chaining;
     * the write reaches the view model only when apply() runs.
     */
    public TransactionBuilder childAlignment(ChildAlignment value) {
      _transaction.put(HorizontalScrollComponentMeta.childAlignment, value);
      return this;
    }

    public TransactionBuilder cornerRadius(String value) {
      _transaction.put(HorizontalScrollComponentMeta.cornerRadius, value);
      return this;
    }

    public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.backgroundColor, value);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.selectedBackgroundColor, value);
      return this;
    }

    public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.highlightedColor, value);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.isHighlightBorderless, value);
      return this;
    }

    public TransactionBuilder color(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.color, value);
      return this;
    }

    public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.selectedColor, value);
      return this;
    }

    public TransactionBuilder borderWidth(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.borderWidth, value);
      return this;
    }

    public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
      _transaction.put(HorizontalScrollComponentMeta.borderColor, value);
      return this;
    }

    public TransactionBuilder weight(@Nullable Double value) {
      _transaction.put(HorizontalScrollComponentMeta.weight, value);
      return this;
    }

    public TransactionBuilder topMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.topMargin, value);
      return this;
    }

    public TransactionBuilder rightMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.rightMargin, value);
      return this;
    }

    public TransactionBuilder bottomMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.bottomMargin, value);
      return this;
    }

    public TransactionBuilder leftMargin(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.leftMargin, value);
      return this;
    }

    public TransactionBuilder topPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.topPadding, value);
      return this;
    }

    public TransactionBuilder rightPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.rightPadding, value);
      return this;
    }

    public TransactionBuilder bottomPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.bottomPadding, value);
      return this;
    }

    public TransactionBuilder leftPadding(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.leftPadding, value);
      return this;
    }

    public TransactionBuilder height(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.height, value);
      return this;
    }

    public TransactionBuilder width(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.width, value);
      return this;
    }

    public TransactionBuilder id(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.id, value);
      return this;
    }

    public TransactionBuilder viewId(@Nullable Integer value) {
      _transaction.put(HorizontalScrollComponentMeta.viewId, value);
      return this;
    }

    public TransactionBuilder onTap(@Nullable Action value) {
      _transaction.put(HorizontalScrollComponentMeta.onTap, value);
      return this;
    }

    public TransactionBuilder onLongPress(@Nullable Action value) {
      _transaction.put(HorizontalScrollComponentMeta.onLongPress, value);
      return this;
    }

    public TransactionBuilder alpha(@Nullable Double value) {
      _transaction.put(HorizontalScrollComponentMeta.alpha, value);
      return this;
    }

    public TransactionBuilder alignment(@Nullable Alignment value) {
      _transaction.put(HorizontalScrollComponentMeta.alignment, value);
      return this;
    }

    public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
      _transaction.put(HorizontalScrollComponentMeta.verticalAlignment, value);
      return this;
    }

    public TransactionBuilder childComponents(@Nullable List<Component> value) {
      _transaction.put(HorizontalScrollComponentMeta.childComponents, value);
      return this;
    }

    public TransactionBuilder behavior(@Nullable Behavior value) {
      _transaction.put(HorizontalScrollComponentMeta.behavior, value);
      return this;
    }

    public TransactionBuilder flexGrow(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.flexGrow, value);
      return this;
    }

    public TransactionBuilder selected(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.selected, value);
      return this;
    }

    public TransactionBuilder reusableIdentifier(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.reusableIdentifier, value);
      return this;
    }

    public TransactionBuilder shadow(@Nullable String value) {
      _transaction.put(HorizontalScrollComponentMeta.shadow, value);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.stopTouchEventPropagation, value);
      return this;
    }

    public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.androidClipToPadding, value);
      return this;
    }

    public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.clipsToBounds, value);
      return this;
    }

    public TransactionBuilder rotationDegrees(@Nullable Double value) {
      _transaction.put(HorizontalScrollComponentMeta.rotationDegrees, value);
      return this;
    }

    /**
     * No default is applied on this path, so a null passed here is committed as null and would
     * make validateNonnull() throw.
     */
    public TransactionBuilder isHidden(@Nonnull Boolean value) {
      _transaction.put(HorizontalScrollComponentMeta.isHidden, value);
      return this;
    }

    /**
     * Commits every put made through this builder in one step; applyDefaults is not called, so
     * fields that were not put are left as they were.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
