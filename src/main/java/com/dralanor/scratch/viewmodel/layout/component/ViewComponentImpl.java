/*
 * Holds the observable view model for one layout component: its colors, margins, paddings, size,
 * alignment, actions, children and visibility. Every getter reads, and every setter writes, one
 * field keyed by a ViewComponentMeta constant, through a SimpleViewModel delegate that holds the
 * state, the observation streams and the attach lifecycle. Changes made through that delegate
 * reach Android data binding callbacks through an adapter built on the delegate's observeAll
 * stream. New instances come from Builder, which fills one FieldsTransaction on a fresh instance,
 * adds the isHidden default and applies it once. TransactionBuilder groups changes to an existing
 * instance into one transaction, but it adds no defaults.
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
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Implements ViewComponent by delegation: no field values are stored on this class itself, only
 * the delegate, the binding adapter and the meta object.
 */
public class ViewComponentImpl implements ViewComponent {

  /**
   * Must stay declared above androidObservableAdapter, because Java runs field initializers in
   * textual order and the adapter's initializer calls observeAll(), which reads this field;
   * declared later, it would still be null and observeAll would throw a NullPointerException.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Built from `this` and the observeAll() stream while the instance is still being constructed,
   * so the Android callbacks registered later are tied to changes on every field of this
   * component.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Package-private, so code outside this package gets instances through builder(); the field
   * initializers above and below run before this empty body.
   */
  ViewComponentImpl() {
  }

  /**
   * Created once per instance with a reference back to this component and returned unchanged by
   * every meta() call.
   */
  private final ViewComponentMeta _meta = new ViewComponentMeta(this, true, false);

  @javax.annotation.Nonnull
  public ViewComponent validateNonnull() {
    final List<String> _missingFields = new ArrayList<>();
    // isHidden is the only field annotated @Nonnull, so it is the only one checked; if it was
    // never set and no defaults were applied, it reads null here.
    if ((isHidden() == null)) {
      _missingFields.add("isHidden");
    }
    // Names are collected first so that one exception reports every missing field; with isHidden
    // unset the message is "Null nonnull fields: isHidden".
    if (!_missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_missingFields, ", "));
    }
    return this;
  }

  @Override
  public ViewComponentMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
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

  /**
   * Synchronized on this instance, as is cancel; the other forwarding methods take no lock here.
   * Builder, applyDefaults() and startTransaction all get their transaction from this method.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwards the key and value unchanged to the delegate's method of the same name, unlike
   * updateField below.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T t) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, t);
  }

  @Override
  public <T> void updateField(FieldInterface<T> fieldInterface, T t) {
    simpleViewModelDelegate.updateField(fieldInterface, t);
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
   * Stores the runnable on the delegate, which attach() then uses; the detach counterpart below
   * works the same way for detach().
   */
  public void setAttachRunnable(Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Exposes the delegate's subscription manager, so subscriptions registered there belong to this
   * component's delegate.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object _object) {
    if (this == _object) {
      return true;
    }
    // The instanceof test rejects null and any other ViewComponent implementation, but it accepts
    // subclasses of this class.
    if (!(_object instanceof ViewComponentImpl)) {
      return false;
    }
    ViewComponentImpl otherObject = (ViewComponentImpl)_object;
    return simpleViewModelDelegate.equals(otherObject.simpleViewModelDelegate);
  }

  @Override
  public ChildAlignment getChildAlignment() {
    return getField(ViewComponentMeta.childAlignment);
  }

  @Override
  public String getCornerRadius() {
    return getField(ViewComponentMeta.cornerRadius);
  }

  @Override
  @javax.annotation.Nullable
  public ComponentRGBColor getBackgroundColor() {
    return getField(ViewComponentMeta.backgroundColor);
  }

  @Override
  @javax.annotation.Nullable
  public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(ViewComponentMeta.selectedBackgroundColor);
  }

  @Override
  @javax.annotation.Nullable
  public ComponentRGBColor getHighlightedColor() {
    return getField(ViewComponentMeta.highlightedColor);
  }

  @Override
  @javax.annotation.Nullable
  public Boolean isHighlightBorderless() {
    return getField(ViewComponentMeta.isHighlightBorderless);
  }

  @Override
  @javax.annotation.Nullable
  public ComponentRGBColor getColor() {
    return getField(ViewComponentMeta.color);
  }

  @Override
  @javax.annotation.Nullable
  public ComponentRGBColor getSelectedColor() {
    return getField(ViewComponentMeta.selectedColor);
  }

  @Override
  @javax.annotation.Nullable
  public String getBorderWidth() {
    return getField(ViewComponentMeta.borderWidth);
  }

  @Override
  @javax.annotation.Nullable
  public ComponentRGBColor getBorderColor() {
    return getField(ViewComponentMeta.borderColor);
  }

  @Override
  @javax.annotation.Nullable
  public Double getWeight() {
    return getField(ViewComponentMeta.weight);
  }

  @Override
  @javax.annotation.Nullable
  public String topMargin() {
    return getField(ViewComponentMeta.topMargin);
  }

  @Override
  @javax.annotation.Nullable
  public String rightMargin() {
    return getField(ViewComponentMeta.rightMargin);
  }

  @Override
  @javax.annotation.Nullable
  public String bottomMargin() {
    return getField(ViewComponentMeta.bottomMargin);
  }

  @Override
  @javax.annotation.Nullable
  public String leftMargin() {
    return getField(ViewComponentMeta.leftMargin);
  }

  @Override
  @javax.annotation.Nullable
  public String topPadding() {
    return getField(ViewComponentMeta.topPadding);
  }

  @Override
  @javax.annotation.Nullable
  public String rightPadding() {
    return getField(ViewComponentMeta.rightPadding);
  }

  @Override
  @javax.annotation.Nullable
  public String bottomPadding() {
    return getField(ViewComponentMeta.bottomPadding);
  }

  @Override
  @javax.annotation.Nullable
  public String leftPadding() {
    return getField(ViewComponentMeta.leftPadding);
  }

  @Override
  @javax.annotation.Nullable
  public String getHeight() {
    return getField(ViewComponentMeta.height);
  }

  @Override
  @javax.annotation.Nullable
  public String getWidth() {
    return getField(ViewComponentMeta.width);
  }

  /**
   * getId returns the String field id, while getViewId below returns the separate Integer field
   * viewId; the two are set independently.
   */
  @Override
  @javax.annotation.Nullable
  public String getId() {
    return getField(ViewComponentMeta.id);
  }

  @Override
  @javax.annotation.Nullable
  public Integer getViewId() {
    return getField(ViewComponentMeta.viewId);
  }

  @Override
  @javax.annotation.Nullable
  public Action getOnTap() {
    return getField(ViewComponentMeta.onTap);
  }

  @Override
  @javax.annotation.Nullable
  public Action getOnLongPress() {
    return getField(ViewComponentMeta.onLongPress);
  }

  @Override
  @javax.annotation.Nullable
  public Double getAlpha() {
    return getField(ViewComponentMeta.alpha);
  }

  @Override
  @javax.annotation.Nullable
  public Alignment getAlignment() {
    return getField(ViewComponentMeta.alignment);
  }

  @Override
  @javax.annotation.Nullable
  public VerticalAlignment getVerticalAlignment() {
    return getField(ViewComponentMeta.verticalAlignment);
  }

  @Override
  @javax.annotation.Nullable
  public List<Component> childComponents() {
    return getField(ViewComponentMeta.childComponents);
  }

  @Override
  @javax.annotation.Nullable
  public Behavior getBehavior() {
    return getField(ViewComponentMeta.behavior);
  }

  @Override
  @javax.annotation.Nullable
  public String getFlexGrow() {
    return getField(ViewComponentMeta.flexGrow);
  }

  @Override
  @javax.annotation.Nullable
  public Boolean getSelected() {
    return getField(ViewComponentMeta.selected);
  }

  @Override
  @javax.annotation.Nullable
  public String getReusableIdentifier() {
    return getField(ViewComponentMeta.reusableIdentifier);
  }

  @Override
  @javax.annotation.Nullable
  public String getShadow() {
    return getField(ViewComponentMeta.shadow);
  }

  @Override
  @javax.annotation.Nullable
  public Boolean getStopTouchEventPropagation() {
    return getField(ViewComponentMeta.stopTouchEventPropagation);
  }

  @Override
  @javax.annotation.Nullable
  public Boolean androidClipToPadding() {
    return getField(ViewComponentMeta.androidClipToPadding);
  }

  @Override
  @javax.annotation.Nullable
  public Boolean clipsToBounds() {
    return getField(ViewComponentMeta.clipsToBounds);
  }

  @Override
  @javax.annotation.Nullable
  public Double rotationDegrees() {
    return getField(ViewComponentMeta.rotationDegrees);
  }

  @Override
  @javax.annotation.Nonnull
  public Boolean isHidden() {
    return getField(ViewComponentMeta.isHidden);
  }

  /**
   * The setters from here on each write one field through updateField, so changing several fields
   * this way takes several updates; startTransaction groups them and commits them with one apply
   * call.
   */
  public void setChildAlignment(ChildAlignment childAlignment) {
    updateField(ViewComponentMeta.childAlignment, childAlignment);
  }

  public void setCornerRadius(String cornerRadius) {
    updateField(ViewComponentMeta.cornerRadius, cornerRadius);
  }

  public void setBackgroundColor(@javax.annotation.Nullable ComponentRGBColor backgroundColor) {
    updateField(ViewComponentMeta.backgroundColor, backgroundColor);
  }

  public void setSelectedBackgroundColor(@javax.annotation.Nullable ComponentRGBColor selectedBackgroundColor) {
    updateField(ViewComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
  }

  public void setHighlightedColor(@javax.annotation.Nullable ComponentRGBColor highlightedColor) {
    updateField(ViewComponentMeta.highlightedColor, highlightedColor);
  }

  public void setIsHighlightBorderless(@javax.annotation.Nullable Boolean isHighlightBorderless) {
    updateField(ViewComponentMeta.isHighlightBorderless, isHighlightBorderless);
  }

  public void setColor(@javax.annotation.Nullable ComponentRGBColor color) {
    updateField(ViewComponentMeta.color, color);
  }

  public void setSelectedColor(@javax.annotation.Nullable ComponentRGBColor selectedColor) {
    updateField(ViewComponentMeta.selectedColor, selectedColor);
  }

  public void setBorderWidth(@javax.annotation.Nullable String borderWidth) {
    updateField(ViewComponentMeta.borderWidth, borderWidth);
  }

  public void setBorderColor(@javax.annotation.Nullable ComponentRGBColor borderColor) {
    updateField(ViewComponentMeta.borderColor, borderColor);
  }

  public void setWeight(@javax.annotation.Nullable Double weight) {
    updateField(ViewComponentMeta.weight, weight);
  }

  public void setTopMargin(@javax.annotation.Nullable String topMargin) {
    updateField(ViewComponentMeta.topMargin, topMargin);
  }

  public void setRightMargin(@javax.annotation.Nullable String rightMargin) {
    updateField(ViewComponentMeta.rightMargin, rightMargin);
  }

  public void setBottomMargin(@javax.annotation.Nullable String bottomMargin) {
    updateField(ViewComponentMeta.bottomMargin, bottomMargin);
  }

  public void setLeftMargin(@javax.annotation.Nullable String leftMargin) {
    updateField(ViewComponentMeta.leftMargin, leftMargin);
  }

  public void setTopPadding(@javax.annotation.Nullable String topPadding) {
    updateField(ViewComponentMeta.topPadding, topPadding);
  }

  public void setRightPadding(@javax.annotation.Nullable String rightPadding) {
    updateField(ViewComponentMeta.rightPadding, rightPadding);
  }

  public void setBottomPadding(@javax.annotation.Nullable String bottomPadding) {
    updateField(ViewComponentMeta.bottomPadding, bottomPadding);
  }

  public void setLeftPadding(@javax.annotation.Nullable String leftPadding) {
    updateField(ViewComponentMeta.leftPadding, leftPadding);
  }

  public void setHeight(@javax.annotation.Nullable String height) {
    updateField(ViewComponentMeta.height, height);
  }

  public void setWidth(@javax.annotation.Nullable String width) {
    updateField(ViewComponentMeta.width, width);
  }

  public void setId(@javax.annotation.Nullable String id) {
    updateField(ViewComponentMeta.id, id);
  }

  public void setViewId(@javax.annotation.Nullable Integer viewId) {
    updateField(ViewComponentMeta.viewId, viewId);
  }

  public void setOnTap(@javax.annotation.Nullable Action onTap) {
    updateField(ViewComponentMeta.onTap, onTap);
  }

  public void setOnLongPress(@javax.annotation.Nullable Action onLongPress) {
    updateField(ViewComponentMeta.onLongPress, onLongPress);
  }

  public void setAlpha(@javax.annotation.Nullable Double alpha) {
    updateField(ViewComponentMeta.alpha, alpha);
  }

  public void setAlignment(@javax.annotation.Nullable Alignment alignment) {
    updateField(ViewComponentMeta.alignment, alignment);
  }

  public void setVerticalAlignment(@javax.annotation.Nullable VerticalAlignment verticalAlignment) {
    updateField(ViewComponentMeta.verticalAlignment, verticalAlignment);
  }

  /**
   * The list reference itself is handed to updateField; later changes to that same list object
   * bypass updateField.
   */
  public void setChildComponents(@javax.annotation.Nullable List<Component> childComponents) {
    updateField(ViewComponentMeta.childComponents, childComponents);
  }

  public void setBehavior(@javax.annotation.Nullable Behavior behavior) {
    updateField(ViewComponentMeta.behavior, behavior);
  }

  public void setFlexGrow(@javax.annotation.Nullable String flexGrow) {
    updateField(ViewComponentMeta.flexGrow, flexGrow);
  }

  public void setSelected(@javax.annotation.Nullable Boolean selected) {
    updateField(ViewComponentMeta.selected, selected);
  }

  public void setReusableIdentifier(@javax.annotation.Nullable String reusableIdentifier) {
    updateField(ViewComponentMeta.reusableIdentifier, reusableIdentifier);
  }

  public void setShadow(@javax.annotation.Nullable String shadow) {
    updateField(ViewComponentMeta.shadow, shadow);
  }

  public void setStopTouchEventPropagation(
      @javax.annotation.Nullable Boolean stopTouchEventPropagation) {
    updateField(ViewComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
  }

  public void setAndroidClipToPadding(@javax.annotation.Nullable Boolean androidClipToPadding) {
    updateField(ViewComponentMeta.androidClipToPadding, androidClipToPadding);
  }

  public void setClipsToBounds(@javax.annotation.Nullable Boolean clipsToBounds) {
    updateField(ViewComponentMeta.clipsToBounds, clipsToBounds);
  }

  public void setRotationDegrees(@javax.annotation.Nullable Double rotationDegrees) {
    updateField(ViewComponentMeta.rotationDegrees, rotationDegrees);
  }

  public void setIsHidden(@javax.annotation.Nonnull Boolean isHidden) {
    updateField(ViewComponentMeta.isHidden, isHidden);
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
   * Fills in defaults inside a caller-owned transaction without applying it, so Builder.build and
   * applyDefaults() can commit defaults together with other values in one apply.
   */
  public void applyDefaults(FieldsTransaction transaction) {
    // Only a null in the transaction triggers the default, so a value passed to isHidden earlier
    // in the same transaction is kept.
    if (transaction.get(ViewComponentMeta.isHidden) == null) {
      // The default comes from a properties map whose "value" entry is false; the provider below
      // turns that map into the Boolean stored in the field.
      Map propertiesMap = SCRATCHMapBuilder.builder().and("value", false).build();
      Boolean generatedDefaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, propertiesMap);
      // Writes the provided default into the same transaction, so it is committed when the caller
      // applies the transaction.
      transaction.put(ViewComponentMeta.isHidden, generatedDefaultValue);
    }
  }

  /**
   * Opens a transaction, fills in the isHidden default if the transaction holds none, and applies
   * it; returns this for chaining.
   */
  public ViewComponentImpl applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    // Without this apply the default would stay in the transaction and never reach the instance.
    transaction.apply();
    return this;
  }

  /**
   * Wraps a fresh transaction from updateFields; nothing is committed until the returned builder's
   * apply() is called.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @SCRATCHBuilderCheck({
    
  })
  public static class Builder {
    // The component being built; it is created in the builder's constructor and returned by
    // build().
    private final ViewComponentImpl _instance;

    // Opened once in the constructor and shared by every builder method, so all values given to
    // this builder, plus the default, are applied together by build().
    private final FieldsTransaction _transaction;

    // Creates the instance first, because the transaction is obtained from that instance's
    // updateFields().
    Builder() {
      _instance = new ViewComponentImpl();
      _transaction = _instance.updateFields();
    }

    // Each builder method puts its value under the matching ViewComponentMeta key and returns this
    // builder, so calls can be chained in any order before build().
    public Builder childAlignment(ChildAlignment childAlignment) {
      _transaction.put(ViewComponentMeta.childAlignment, childAlignment);
      return this;
    }

    public Builder cornerRadius(String cornerRadius) {
      _transaction.put(ViewComponentMeta.cornerRadius, cornerRadius);
      return this;
    }

    public Builder backgroundColor(@javax.annotation.Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(ViewComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public Builder selectedBackgroundColor(@javax.annotation.Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(ViewComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public Builder highlightedColor(@javax.annotation.Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(ViewComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public Builder isHighlightBorderless(
        @javax.annotation.Nullable Boolean isHighlightBorderless) {
      _transaction.put(ViewComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public Builder color(@javax.annotation.Nullable ComponentRGBColor color) {
      _transaction.put(ViewComponentMeta.color, color);
      return this;
    }

    public Builder selectedColor(@javax.annotation.Nullable ComponentRGBColor selectedColor) {
      _transaction.put(ViewComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public Builder borderWidth(@javax.annotation.Nullable String borderWidth) {
      _transaction.put(ViewComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public Builder borderColor(@javax.annotation.Nullable ComponentRGBColor borderColor) {
      _transaction.put(ViewComponentMeta.borderColor, borderColor);
      return this;
    }

    public Builder weight(@javax.annotation.Nullable Double weight) {
      _transaction.put(ViewComponentMeta.weight, weight);
      return this;
    }

    public Builder topMargin(@javax.annotation.Nullable String topMargin) {
      _transaction.put(ViewComponentMeta.topMargin, topMargin);
      return this;
    }

    public Builder rightMargin(@javax.annotation.Nullable String rightMargin) {
      _transaction.put(ViewComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public Builder bottomMargin(@javax.annotation.Nullable String bottomMargin) {
      _transaction.put(ViewComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public Builder leftMargin(@javax.annotation.Nullable String leftMargin) {
      _transaction.put(ViewComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public Builder topPadding(@javax.annotation.Nullable String topPadding) {
      _transaction.put(ViewComponentMeta.topPadding, topPadding);
      return this;
    }

    public Builder rightPadding(@javax.annotation.Nullable String rightPadding) {
      _transaction.put(ViewComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public Builder bottomPadding(@javax.annotation.Nullable String bottomPadding) {
      _transaction.put(ViewComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public Builder leftPadding(@javax.annotation.Nullable String leftPadding) {
      _transaction.put(ViewComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public Builder height(@javax.annotation.Nullable String height) {
      _transaction.put(ViewComponentMeta.height, height);
      return this;
    }

    public Builder width(@javax.annotation.Nullable String width) {
      _transaction.put(ViewComponentMeta.width, width);
      return this;
    }

    public Builder id(@javax.annotation.Nullable String id) {
      _transaction.put(ViewComponentMeta.id, id);
      return this;
    }

    public Builder viewId(@javax.annotation.Nullable Integer viewId) {
      _transaction.put(ViewComponentMeta.viewId, viewId);
      return this;
    }

    public Builder onTap(@javax.annotation.Nullable Action onTap) {
      _transaction.put(ViewComponentMeta.onTap, onTap);
      return this;
    }

    public Builder onLongPress(@javax.annotation.Nullable Action onLongPress) {
      _transaction.put(ViewComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public Builder alpha(@javax.annotation.Nullable Double alpha) {
      _transaction.put(ViewComponentMeta.alpha, alpha);
      return this;
    }

    public Builder alignment(@javax.annotation.Nullable Alignment alignment) {
      _transaction.put(ViewComponentMeta.alignment, alignment);
      return this;
    }

    public Builder verticalAlignment(
        @javax.annotation.Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(ViewComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    // Stores the given list reference in the transaction; a null argument puts null under
    // childComponents.
    public Builder childComponents(@javax.annotation.Nullable List<Component> childComponents) {
      _transaction.put(ViewComponentMeta.childComponents, childComponents);
      return this;
    }

    public Builder behavior(@javax.annotation.Nullable Behavior behavior) {
      _transaction.put(ViewComponentMeta.behavior, behavior);
      return this;
    }

    public Builder flexGrow(@javax.annotation.Nullable String flexGrow) {
      _transaction.put(ViewComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public Builder selected(@javax.annotation.Nullable Boolean selected) {
      _transaction.put(ViewComponentMeta.selected, selected);
      return this;
    }

    public Builder reusableIdentifier(@javax.annotation.Nullable String reusableIdentifier) {
      _transaction.put(ViewComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public Builder shadow(@javax.annotation.Nullable String shadow) {
      _transaction.put(ViewComponentMeta.shadow, shadow);
      return this;
    }

    public Builder stopTouchEventPropagation(
        @javax.annotation.Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(ViewComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public Builder androidClipToPadding(
        @javax.annotation.Nullable Boolean androidClipToPadding) {
      _transaction.put(ViewComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public Builder clipsToBounds(@javax.annotation.Nullable Boolean clipsToBounds) {
      _transaction.put(ViewComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public Builder rotationDegrees(@javax.annotation.Nullable Double rotationDegrees) {
      _transaction.put(ViewComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    // Set this to override the default; if it is left unset or passed null, build() puts the
    // default from applyDefaults in its place.
    public Builder isHidden(@javax.annotation.Nonnull Boolean isHidden) {
      _transaction.put(ViewComponentMeta.isHidden, isHidden);
      return this;
    }

    @Nonnull
    public ViewComponentImpl build() {
      // Runs before apply so that the isHidden default goes into the same transaction, and only
      // where the builder left isHidden null.
      _instance.applyDefaults(_transaction);
      // The single commit for everything put through this builder.
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Groups changes to an existing component in one transaction; unlike Builder.build, its apply()
   * does not call applyDefaults, so a null isHidden put here stays null.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    /**
     * Package-private; instances come from ViewComponentImpl.startTransaction, which passes in a
     * transaction from updateFields().
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * The methods from here mirror Builder's methods: each puts one field under its
     * ViewComponentMeta key and returns this for chaining.
     */
    public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
      _transaction.put(ViewComponentMeta.childAlignment, childAlignment);
      return this;
    }

    public TransactionBuilder cornerRadius(String cornerRadius) {
      _transaction.put(ViewComponentMeta.cornerRadius, cornerRadius);
      return this;
    }

    public TransactionBuilder backgroundColor(@javax.annotation.Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(ViewComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@javax.annotation.Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(ViewComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public TransactionBuilder highlightedColor(@javax.annotation.Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(ViewComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(
        @javax.annotation.Nullable Boolean isHighlightBorderless) {
      _transaction.put(ViewComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public TransactionBuilder color(@javax.annotation.Nullable ComponentRGBColor color) {
      _transaction.put(ViewComponentMeta.color, color);
      return this;
    }

    public TransactionBuilder selectedColor(@javax.annotation.Nullable ComponentRGBColor selectedColor) {
      _transaction.put(ViewComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public TransactionBuilder borderWidth(@javax.annotation.Nullable String borderWidth) {
      _transaction.put(ViewComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public TransactionBuilder borderColor(@javax.annotation.Nullable ComponentRGBColor borderColor) {
      _transaction.put(ViewComponentMeta.borderColor, borderColor);
      return this;
    }

    public TransactionBuilder weight(@javax.annotation.Nullable Double weight) {
      _transaction.put(ViewComponentMeta.weight, weight);
      return this;
    }

    public TransactionBuilder topMargin(@javax.annotation.Nullable String topMargin) {
      _transaction.put(ViewComponentMeta.topMargin, topMargin);
      return this;
    }

    public TransactionBuilder rightMargin(@javax.annotation.Nullable String rightMargin) {
      _transaction.put(ViewComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public TransactionBuilder bottomMargin(@javax.annotation.Nullable String bottomMargin) {
      _transaction.put(ViewComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public TransactionBuilder leftMargin(@javax.annotation.Nullable String leftMargin) {
      _transaction.put(ViewComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public TransactionBuilder topPadding(@javax.annotation.Nullable String topPadding) {
      _transaction.put(ViewComponentMeta.topPadding, topPadding);
      return this;
    }

    public TransactionBuilder rightPadding(@javax.annotation.Nullable String rightPadding) {
      _transaction.put(ViewComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public TransactionBuilder bottomPadding(@javax.annotation.Nullable String bottomPadding) {
      _transaction.put(ViewComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public TransactionBuilder leftPadding(@javax.annotation.Nullable String leftPadding) {
      _transaction.put(ViewComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public TransactionBuilder height(@javax.annotation.Nullable String height) {
      _transaction.put(ViewComponentMeta.height, height);
      return this;
    }

    public TransactionBuilder width(@javax.annotation.Nullable String width) {
      _transaction.put(ViewComponentMeta.width, width);
      return this;
    }

    public TransactionBuilder id(@javax.annotation.Nullable String id) {
      _transaction.put(ViewComponentMeta.id, id);
      return this;
    }

    public TransactionBuilder viewId(@javax.annotation.Nullable Integer viewId) {
      _transaction.put(ViewComponentMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder onTap(@javax.annotation.Nullable Action onTap) {
      _transaction.put(ViewComponentMeta.onTap, onTap);
      return this;
    }

    public TransactionBuilder onLongPress(@javax.annotation.Nullable Action onLongPress) {
      _transaction.put(ViewComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public TransactionBuilder alpha(@javax.annotation.Nullable Double alpha) {
      _transaction.put(ViewComponentMeta.alpha, alpha);
      return this;
    }

    public TransactionBuilder alignment(@javax.annotation.Nullable Alignment alignment) {
      _transaction.put(ViewComponentMeta.alignment, alignment);
      return this;
    }

    public TransactionBuilder verticalAlignment(
        @javax.annotation.Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(ViewComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    /**
     * Like Builder.childComponents, this stores the list reference itself in the transaction.
     */
    public TransactionBuilder childComponents(
        @javax.annotation.Nullable List<Component> childComponents) {
      _transaction.put(ViewComponentMeta.childComponents, childComponents);
      return this;
    }

    public TransactionBuilder behavior(@javax.annotation.Nullable Behavior behavior) {
      _transaction.put(ViewComponentMeta.behavior, behavior);
      return this;
    }

    public TransactionBuilder flexGrow(@javax.annotation.Nullable String flexGrow) {
      _transaction.put(ViewComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public TransactionBuilder selected(@javax.annotation.Nullable Boolean selected) {
      _transaction.put(ViewComponentMeta.selected, selected);
      return this;
    }

    public TransactionBuilder reusableIdentifier(
        @javax.annotation.Nullable String reusableIdentifier) {
      _transaction.put(ViewComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public TransactionBuilder shadow(@javax.annotation.Nullable String shadow) {
      _transaction.put(ViewComponentMeta.shadow, shadow);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(
        @javax.annotation.Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(ViewComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public TransactionBuilder androidClipToPadding(
        @javax.annotation.Nullable Boolean androidClipToPadding) {
      _transaction.put(ViewComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public TransactionBuilder clipsToBounds(
        @javax.annotation.Nullable Boolean clipsToBounds) {
      _transaction.put(ViewComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public TransactionBuilder rotationDegrees(
        @javax.annotation.Nullable Double rotationDegrees) {
      _transaction.put(ViewComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    /**
     * No default is filled in here, so passing null puts null under isHidden, which
     * validateNonnull would then report.
     */
    public TransactionBuilder isHidden(@javax.annotation.Nonnull Boolean isHidden) {
      _transaction.put(ViewComponentMeta.isHidden, isHidden);
      return this;
    }

    /**
     * Commits every value put through this builder by applying the wrapped transaction once; no
     * defaults are added first.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
