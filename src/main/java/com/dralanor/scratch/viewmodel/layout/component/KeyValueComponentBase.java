/*
 * Implements a key/value layout component as a field-backed view model. Every property is stored
 * in a SimpleViewModel delegate under a key from KeyValueComponentMeta, and each getter or setter
 * makes one getField or updateField call on that delegate. Changes can be made one at a time
 * through the setters. They can also be batched in a FieldsTransaction, through the nested Builder
 * for a new instance or through TransactionBuilder for an existing one; those values are committed
 * only when apply() runs. The Builder and applyDefaults fill in isHidden when the transaction
 * reports it as null, and validateNonnull checks it afterwards. Android data binding callbacks go
 * through an adapter built over the delegate's observeAll stream.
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

@SuppressWarnings("all")
public class KeyValueComponentBase implements KeyValueComponent {
  /**
   * Holds every field value for this component, and equality, hashing, observation, attach/detach
   * and subscriptions all go through it. Two components compare equal exactly when their delegates
   * do.
   */
  private final SimpleViewModel simpleViewModelDelegate;

  /**
   * Bridges the delegate's observeAll stream to androidx.databinding property callbacks. It is
   * assigned once in the constructor and not reassigned anywhere in this class, even though it is
   * not final.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

  /**
   * Field descriptor handed out by meta(). It is built once per instance with a reference back to
   * this component and two flags whose meaning is defined in KeyValueComponentMeta.
   */
  private final KeyValueComponentMeta _meta;

  /**
   * Package-private, so code outside the package obtains instances through builder(). The delegate
   * must be assigned before the adapter is built, because observeAll() on the next line reads the
   * delegate; with the two lines swapped it would throw a NullPointerException.
   */
  KeyValueComponentBase() {
    simpleViewModelDelegate = new SimpleViewModel();
    // Subscribes the adapter to changes on every field, so data binding callbacks see the same
    // updates as SCRATCH observers of observeAll().
    androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    _meta = new KeyValueComponentMeta(this, true, false);
  }

  @Nonnull
  public KeyValueComponent validateNonnull() {
    // Collecting the names first lets a single exception report every null field at once, rather
    // than stopping at the first one.
    List<String> nullFieldNames = new ArrayList<String>();
    if (isHidden() == null) {
        nullFieldNames.add("isHidden");
    }
    if (!nullFieldNames.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
    }
    return this;
  }

  @Override
  public KeyValueComponentMeta meta() {
    return _meta;
  }

  /**
   * Delegating to the view model keeps hashCode consistent with equals, which also compares only
   * the delegates.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Observe a Field of the model
   */
  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  /**
   * Observe a list of Fields of the model
   */
  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  /**
   * Observe all Fields of the model
   */
  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Entry point used to update fields
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Cancel current transactions and replace the field with the supplied one
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * Update a single field with a given value
   */
  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  /**
   * Get the current value of a field
   */
  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  /**
   * Cancel the current transaction, if any
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so subclasses cannot override it; any runnable registered through setAttachRunnable is
   * handled by the delegate.
   */
  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  /**
   * Final for the same reason as attach(); the runnable from setDetachRunnable is handled by the
   * delegate.
   */
  @Override
  public final void detach() {
    simpleViewModelDelegate.detach();
  }

  /**
   * (Optional) Set a runnable that will be executed when the object is attached.
   */
  public void setAttachRunnable(Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  /**
   *  (Optional) Set a runnable that will be executed when the object is detached.
   */
  public void setDetachRunnable(Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Returns the delegate's own subscription manager rather than creating a separate one for this
   * component.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  /**
   * Accepts any KeyValueComponentBase, including subclasses, and compares only the delegates; the
   * identity check is a shortcut for the common case.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)  {
      return true;
    }
    if (!(obj instanceof KeyValueComponentBase))  {
      return false;
    }
    KeyValueComponentBase other = (KeyValueComponentBase) obj;
    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  @Override
  @Nullable
  public LabelComponent getKeyLabel() {
    return getField(KeyValueComponentMeta.keyLabel);
  }

  @Override
  @Nullable
  public LabelComponent getValueLabel() {
    return getField(KeyValueComponentMeta.valueLabel);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBackgroundColor() {
    return getField(KeyValueComponentMeta.backgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(KeyValueComponentMeta.selectedBackgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getHighlightedColor() {
    return getField(KeyValueComponentMeta.highlightedColor);
  }

  @Override
  @Nullable
  public Boolean isHighlightBorderless() {
    // Like the other Boolean getters except isHidden, this returns a boxed value with no default,
    // so null must be handled separately from false.
    return getField(KeyValueComponentMeta.isHighlightBorderless);
  }

  @Override
  @Nullable
  public ComponentRGBColor getColor() {
    return getField(KeyValueComponentMeta.color);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedColor() {
    return getField(KeyValueComponentMeta.selectedColor);
  }

  @Override
  @Nullable
  public String getBorderWidth() {
    // borderWidth, like the margin, padding, size, flexGrow and shadow fields, is stored as a raw
    // String; this class neither parses nor validates it.
    return getField(KeyValueComponentMeta.borderWidth);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBorderColor() {
    return getField(KeyValueComponentMeta.borderColor);
  }

  @Override
  @Nullable
  public Double getWeight() {
    return getField(KeyValueComponentMeta.weight);
  }

  /**
   * The margin and padding accessors drop the get prefix but read the field the same way the other
   * getters do.
   */
  @Override
  @Nullable
  public String topMargin() {
    return getField(KeyValueComponentMeta.topMargin);
  }

  @Override
  @Nullable
  public String rightMargin() {
    return getField(KeyValueComponentMeta.rightMargin);
  }

  @Override
  @Nullable
  public String bottomMargin() {
    return getField(KeyValueComponentMeta.bottomMargin);
  }

  @Override
  @Nullable
  public String leftMargin() {
    return getField(KeyValueComponentMeta.leftMargin);
  }

  @Override
  @Nullable
  public String topPadding() {
    return getField(KeyValueComponentMeta.topPadding);
  }

  @Override
  @Nullable
  public String rightPadding() {
    return getField(KeyValueComponentMeta.rightPadding);
  }

  @Override
  @Nullable
  public String bottomPadding() {
    return getField(KeyValueComponentMeta.bottomPadding);
  }

  @Override
  @Nullable
  public String leftPadding() {
    return getField(KeyValueComponentMeta.leftPadding);
  }

  @Override
  @Nullable
  public String getHeight() {
    return getField(KeyValueComponentMeta.height);
  }

  @Override
  @Nullable
  public String getWidth() {
    return getField(KeyValueComponentMeta.width);
  }

  @Override
  @Nullable
  public String getId() {
    return getField(KeyValueComponentMeta.id);
  }

  /**
   * viewId is a separate Integer field; it is independent of the String returned by getId().
   */
  @Override
  @Nullable
  public Integer getViewId() {
    return getField(KeyValueComponentMeta.viewId);
  }

  @Override
  @Nullable
  public Action getOnTap() {
    return getField(KeyValueComponentMeta.onTap);
  }

  @Override
  @Nullable
  public Action getOnLongPress() {
    return getField(KeyValueComponentMeta.onLongPress);
  }

  @Override
  @Nullable
  public Double getAlpha() {
    return getField(KeyValueComponentMeta.alpha);
  }

  @Override
  @Nullable
  public Alignment getAlignment() {
    return getField(KeyValueComponentMeta.alignment);
  }

  @Override
  @Nullable
  public VerticalAlignment getVerticalAlignment() {
    return getField(KeyValueComponentMeta.verticalAlignment);
  }

  /**
   * Returns the list stored in the childComponents field, as the delegate holds it.
   */
  @Override
  @Nullable
  public List<Component> childComponents() {
    return getField(KeyValueComponentMeta.childComponents);
  }

  @Override
  @Nullable
  public Behavior getBehavior() {
    return getField(KeyValueComponentMeta.behavior);
  }

  @Override
  @Nullable
  public String getFlexGrow() {
    return getField(KeyValueComponentMeta.flexGrow);
  }

  @Override
  @Nullable
  public Boolean getSelected() {
    return getField(KeyValueComponentMeta.selected);
  }

  @Override
  @Nullable
  public String getReusableIdentifier() {
    return getField(KeyValueComponentMeta.reusableIdentifier);
  }

  @Override
  @Nullable
  public String getShadow() {
    return getField(KeyValueComponentMeta.shadow);
  }

  @Override
  @Nullable
  public Boolean getStopTouchEventPropagation() {
    return getField(KeyValueComponentMeta.stopTouchEventPropagation);
  }

  @Override
  @Nullable
  public Boolean androidClipToPadding() {
    return getField(KeyValueComponentMeta.androidClipToPadding);
  }

  @Override
  @Nullable
  public Boolean clipsToBounds() {
    return getField(KeyValueComponentMeta.clipsToBounds);
  }

  @Override
  @Nullable
  public Double rotationDegrees() {
    return getField(KeyValueComponentMeta.rotationDegrees);
  }

  @Override
  @Nonnull
  public Boolean isHidden() {
    return getField(KeyValueComponentMeta.isHidden);
  }

  /**
   * Each setter commits one field straight away through updateField. Calling several setters in a
   * row produces separate updates rather than one batched transaction.
   */
  public void setKeyLabel(@Nullable LabelComponent keyLabel) {
    updateField(KeyValueComponentMeta.keyLabel, keyLabel);
  }

  public void setValueLabel(@Nullable LabelComponent valueLabel) {
    updateField(KeyValueComponentMeta.valueLabel, valueLabel);
  }

  public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
    updateField(KeyValueComponentMeta.backgroundColor, backgroundColor);
  }

  public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
    updateField(KeyValueComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
  }

  public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
    updateField(KeyValueComponentMeta.highlightedColor, highlightedColor);
  }

  public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
    updateField(KeyValueComponentMeta.isHighlightBorderless, isHighlightBorderless);
  }

  public void setColor(@Nullable ComponentRGBColor color) {
    updateField(KeyValueComponentMeta.color, color);
  }

  public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
    updateField(KeyValueComponentMeta.selectedColor, selectedColor);
  }

  public void setBorderWidth(@Nullable String borderWidth) {
    updateField(KeyValueComponentMeta.borderWidth, borderWidth);
  }

  public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
    updateField(KeyValueComponentMeta.borderColor, borderColor);
  }

  public void setWeight(@Nullable Double weight) {
    updateField(KeyValueComponentMeta.weight, weight);
  }

  public void setTopMargin(@Nullable String topMargin) {
    updateField(KeyValueComponentMeta.topMargin, topMargin);
  }

  public void setRightMargin(@Nullable String rightMargin) {
    updateField(KeyValueComponentMeta.rightMargin, rightMargin);
  }

  public void setBottomMargin(@Nullable String bottomMargin) {
    updateField(KeyValueComponentMeta.bottomMargin, bottomMargin);
  }

  public void setLeftMargin(@Nullable String leftMargin) {
    updateField(KeyValueComponentMeta.leftMargin, leftMargin);
  }

  public void setTopPadding(@Nullable String topPadding) {
    updateField(KeyValueComponentMeta.topPadding, topPadding);
  }

  public void setRightPadding(@Nullable String rightPadding) {
    updateField(KeyValueComponentMeta.rightPadding, rightPadding);
  }

  public void setBottomPadding(@Nullable String bottomPadding) {
    updateField(KeyValueComponentMeta.bottomPadding, bottomPadding);
  }

  public void setLeftPadding(@Nullable String leftPadding) {
    updateField(KeyValueComponentMeta.leftPadding, leftPadding);
  }

  public void setHeight(@Nullable String height) {
    updateField(KeyValueComponentMeta.height, height);
  }

  public void setWidth(@Nullable String width) {
    updateField(KeyValueComponentMeta.width, width);
  }

  public void setId(@Nullable String id) {
    updateField(KeyValueComponentMeta.id, id);
  }

  public void setViewId(@Nullable Integer viewId) {
    updateField(KeyValueComponentMeta.viewId, viewId);
  }

  public void setOnTap(@Nullable Action onTap) {
    updateField(KeyValueComponentMeta.onTap, onTap);
  }

  public void setOnLongPress(@Nullable Action onLongPress) {
    updateField(KeyValueComponentMeta.onLongPress, onLongPress);
  }

  public void setAlpha(@Nullable Double alpha) {
    updateField(KeyValueComponentMeta.alpha, alpha);
  }

  public void setAlignment(@Nullable Alignment alignment) {
    updateField(KeyValueComponentMeta.alignment, alignment);
  }

  public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
    updateField(KeyValueComponentMeta.verticalAlignment, verticalAlignment);
  }

  public void setChildComponents(@Nullable List<Component> childComponents) {
    updateField(KeyValueComponentMeta.childComponents, childComponents);
  }

  public void setBehavior(@Nullable Behavior behavior) {
    updateField(KeyValueComponentMeta.behavior, behavior);
  }

  public void setFlexGrow(@Nullable String flexGrow) {
    updateField(KeyValueComponentMeta.flexGrow, flexGrow);
  }

  public void setSelected(@Nullable Boolean selected) {
    updateField(KeyValueComponentMeta.selected, selected);
  }

  public void setReusableIdentifier(@Nullable String reusableIdentifier) {
    updateField(KeyValueComponentMeta.reusableIdentifier, reusableIdentifier);
  }

  public void setShadow(@Nullable String shadow) {
    updateField(KeyValueComponentMeta.shadow, shadow);
  }

  public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
    updateField(KeyValueComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
  }

  public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
    updateField(KeyValueComponentMeta.androidClipToPadding, androidClipToPadding);
  }

  public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
    updateField(KeyValueComponentMeta.clipsToBounds, clipsToBounds);
  }

  public void setRotationDegrees(@Nullable Double rotationDegrees) {
    updateField(KeyValueComponentMeta.rotationDegrees, rotationDegrees);
  }

  public void setIsHidden(@Nonnull Boolean isHidden) {
    updateField(KeyValueComponentMeta.isHidden, isHidden);
  }

  /**
   * Registration goes to the adapter, which follows observeAll(), so a change to any field, not
   * just one property, can reach the callback.
   */
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  /**
   * Removal must reach the same adapter instance that the callback was added to; the field is
   * never replaced in this class, so that always holds.
   */
  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Puts the isHidden default into the given transaction, but only when the transaction's get
   * returns null for it, so a value already put through a Builder or TransactionBuilder call is
   * kept. The default comes from SCRATCHDefaultProviderBoolean, given a config map whose "value"
   * entry is false. No other field receives a default here. This method only puts the value, so
   * the caller must still call apply().
   */
  public void applyDefaults(FieldsTransaction _transaction) {
    if ((_transaction.get(KeyValueComponentMeta.isHidden) == null)) {
      // The provider reads its setting from this one-entry map and receives Boolean.class as the
      // requested type.
      Map<String, Object> config = SCRATCHMapBuilder.builder()
        .and("value", false)
        .build();
      _transaction.put(KeyValueComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, config));
    }
  }

  /**
   * Opens a transaction, puts the defaults into it, and commits it at once, returning this for
   * chaining. For example, on a component whose transaction reports isHidden as null, one call
   * sets isHidden from the provider; on a second call the check finds a value and puts nothing.
   */
  public KeyValueComponentBase applyDefaults() {
    FieldsTransaction _transaction = updateFields();
    applyDefaults(_transaction);
    _transaction.apply();
    return this;
  }

  /**
   * Wraps a newly opened transaction so several fields of an existing component can be changed
   * together. Unlike Builder.build(), its apply() adds no defaults.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  /**
   * The only public way to create an instance, since the constructor is package-private.
   */
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @SCRATCHBuilderCheck({})
  public static class Builder {
    private final KeyValueComponentBase _instance;

    private final FieldsTransaction _transaction;

    // Opening the transaction in the constructor ties one instance and one transaction to each
    // Builder for its whole life.
    Builder() {
      _instance = new KeyValueComponentBase();
      _transaction = _instance.updateFields();
    }

    // Like every Builder setter, this only puts the value into the pending transaction and returns
    // this for chaining.
    public Builder keyLabel(@Nullable LabelComponent keyLabel) {
      _transaction.put(KeyValueComponentMeta.keyLabel, keyLabel);
      return this;
    }

    public Builder valueLabel(@Nullable LabelComponent valueLabel) {
      _transaction.put(KeyValueComponentMeta.valueLabel, valueLabel);
      return this;
    }

    public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(KeyValueComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(KeyValueComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(KeyValueComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(KeyValueComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public Builder color(@Nullable ComponentRGBColor color) {
      _transaction.put(KeyValueComponentMeta.color, color);
      return this;
    }

    public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(KeyValueComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public Builder borderWidth(@Nullable String borderWidth) {
      _transaction.put(KeyValueComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(KeyValueComponentMeta.borderColor, borderColor);
      return this;
    }

    public Builder weight(@Nullable Double weight) {
      _transaction.put(KeyValueComponentMeta.weight, weight);
      return this;
    }

    public Builder topMargin(@Nullable String topMargin) {
      _transaction.put(KeyValueComponentMeta.topMargin, topMargin);
      return this;
    }

    public Builder rightMargin(@Nullable String rightMargin) {
      _transaction.put(KeyValueComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public Builder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(KeyValueComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public Builder leftMargin(@Nullable String leftMargin) {
      _transaction.put(KeyValueComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public Builder topPadding(@Nullable String topPadding) {
      _transaction.put(KeyValueComponentMeta.topPadding, topPadding);
      return this;
    }

    public Builder rightPadding(@Nullable String rightPadding) {
      _transaction.put(KeyValueComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public Builder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(KeyValueComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public Builder leftPadding(@Nullable String leftPadding) {
      _transaction.put(KeyValueComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public Builder height(@Nullable String height) {
      _transaction.put(KeyValueComponentMeta.height, height);
      return this;
    }

    public Builder width(@Nullable String width) {
      _transaction.put(KeyValueComponentMeta.width, width);
      return this;
    }

    public Builder id(@Nullable String id) {
      _transaction.put(KeyValueComponentMeta.id, id);
      return this;
    }

    public Builder viewId(@Nullable Integer viewId) {
      _transaction.put(KeyValueComponentMeta.viewId, viewId);
      return this;
    }

    public Builder onTap(@Nullable Action onTap) {
      _transaction.put(KeyValueComponentMeta.onTap, onTap);
      return this;
    }

    public Builder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(KeyValueComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public Builder alpha(@Nullable Double alpha) {
      _transaction.put(KeyValueComponentMeta.alpha, alpha);
      return this;
    }

    public Builder alignment(@Nullable Alignment alignment) {
      _transaction.put(KeyValueComponentMeta.alignment, alignment);
      return this;
    }

    public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(KeyValueComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    // The list is put into the transaction as passed; the Builder makes no copy of it.
    public Builder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(KeyValueComponentMeta.childComponents, childComponents);
      return this;
    }

    public Builder behavior(@Nullable Behavior behavior) {
      _transaction.put(KeyValueComponentMeta.behavior, behavior);
      return this;
    }

    public Builder flexGrow(@Nullable String flexGrow) {
      _transaction.put(KeyValueComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public Builder selected(@Nullable Boolean selected) {
      _transaction.put(KeyValueComponentMeta.selected, selected);
      return this;
    }

    public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(KeyValueComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public Builder shadow(@Nullable String shadow) {
      _transaction.put(KeyValueComponentMeta.shadow, shadow);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(KeyValueComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(KeyValueComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(KeyValueComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public Builder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(KeyValueComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    // Optional in practice despite @Nonnull. When it is not called, build() lets applyDefaults put
    // the default, provided the transaction reports isHidden as null.
    public Builder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(KeyValueComponentMeta.isHidden, isHidden);
      return this;
    }

    // Order matters here. The defaults are put before apply(), so they land in the same commit as
    // the caller's values; applying first would leave the defaults in a transaction nothing
    // commits. Each call returns the same instance that was created in the constructor.
    @Nonnull
    public KeyValueComponentBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Batches changes to an existing component on a transaction obtained from startTransaction().
   * Its setters only put values, and apply() commits them together. No defaults are added, so
   * isHidden(null) puts null as given.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    /**
     * Package-private; instances are obtained through startTransaction(), which supplies the
     * transaction.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Same pattern as the Builder setters: a put on the shared transaction, returning this so
     * calls can be chained before apply().
     */
    public TransactionBuilder keyLabel(@Nullable LabelComponent keyLabel) {
      _transaction.put(KeyValueComponentMeta.keyLabel, keyLabel);
      return this;
    }

    public TransactionBuilder valueLabel(@Nullable LabelComponent valueLabel) {
      _transaction.put(KeyValueComponentMeta.valueLabel, valueLabel);
      return this;
    }

    public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(KeyValueComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(KeyValueComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(KeyValueComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(KeyValueComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public TransactionBuilder color(@Nullable ComponentRGBColor color) {
      _transaction.put(KeyValueComponentMeta.color, color);
      return this;
    }

    public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(KeyValueComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public TransactionBuilder borderWidth(@Nullable String borderWidth) {
      _transaction.put(KeyValueComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(KeyValueComponentMeta.borderColor, borderColor);
      return this;
    }

    public TransactionBuilder weight(@Nullable Double weight) {
      _transaction.put(KeyValueComponentMeta.weight, weight);
      return this;
    }

    public TransactionBuilder topMargin(@Nullable String topMargin) {
      _transaction.put(KeyValueComponentMeta.topMargin, topMargin);
      return this;
    }

    public TransactionBuilder rightMargin(@Nullable String rightMargin) {
      _transaction.put(KeyValueComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(KeyValueComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public TransactionBuilder leftMargin(@Nullable String leftMargin) {
      _transaction.put(KeyValueComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public TransactionBuilder topPadding(@Nullable String topPadding) {
      _transaction.put(KeyValueComponentMeta.topPadding, topPadding);
      return this;
    }

    public TransactionBuilder rightPadding(@Nullable String rightPadding) {
      _transaction.put(KeyValueComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(KeyValueComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public TransactionBuilder leftPadding(@Nullable String leftPadding) {
      _transaction.put(KeyValueComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public TransactionBuilder height(@Nullable String height) {
      _transaction.put(KeyValueComponentMeta.height, height);
      return this;
    }

    public TransactionBuilder width(@Nullable String width) {
      _transaction.put(KeyValueComponentMeta.width, width);
      return this;
    }

    public TransactionBuilder id(@Nullable String id) {
      _transaction.put(KeyValueComponentMeta.id, id);
      return this;
    }

    public TransactionBuilder viewId(@Nullable Integer viewId) {
      _transaction.put(KeyValueComponentMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder onTap(@Nullable Action onTap) {
      _transaction.put(KeyValueComponentMeta.onTap, onTap);
      return this;
    }

    public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(KeyValueComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public TransactionBuilder alpha(@Nullable Double alpha) {
      _transaction.put(KeyValueComponentMeta.alpha, alpha);
      return this;
    }

    public TransactionBuilder alignment(@Nullable Alignment alignment) {
      _transaction.put(KeyValueComponentMeta.alignment, alignment);
      return this;
    }

    public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(KeyValueComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    /**
     * The list goes into the transaction as passed, with no copy made in this class.
     */
    public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(KeyValueComponentMeta.childComponents, childComponents);
      return this;
    }

    public TransactionBuilder behavior(@Nullable Behavior behavior) {
      _transaction.put(KeyValueComponentMeta.behavior, behavior);
      return this;
    }

    public TransactionBuilder flexGrow(@Nullable String flexGrow) {
      _transaction.put(KeyValueComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public TransactionBuilder selected(@Nullable Boolean selected) {
      _transaction.put(KeyValueComponentMeta.selected, selected);
      return this;
    }

    public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(KeyValueComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public TransactionBuilder shadow(@Nullable String shadow) {
      _transaction.put(KeyValueComponentMeta.shadow, shadow);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(KeyValueComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(KeyValueComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(KeyValueComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(KeyValueComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(KeyValueComponentMeta.isHidden, isHidden);
      return this;
    }

    /**
     * Nothing else in this class commits this transaction, so the values put through this builder
     * are applied only when this method is called.
     */
    public void apply() {
      this._transaction.apply();
    }
  }
}
