/*
 * A view model for an HTML page component that keeps each of its properties as a field in a
 * delegated SimpleViewModel, keyed by the field descriptors in HtmlPageComponentMeta. Getters read
 * a field with getField, and setters write one field per call with updateField. Builder and
 * TransactionBuilder collect many values into one FieldsTransaction and put them into effect with
 * a single apply. Android data-binding callbacks are routed to an adapter built on observeAll, so
 * bound views follow field changes. isHidden is the only non-null field: validateNonnull checks
 * it, and applyDefaults fills it when a transaction leaves it empty.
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
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds no property state of its own. Every getter, setter and builder step goes through the
 * delegate, so storage, observation and equality all come from SimpleViewModel.
 */
public class HtmlPageComponentImpl implements HtmlPageComponent {
  /**
   * Single store for all field values and subscriptions. It is created in the field initializer,
   * which runs before the constructor body, so the constructor can already call observeAll on it.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Bridges the delegate's observeAll stream to androidx.databinding callbacks. It is set once in
   * the constructor and used only by the two callback methods.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
  /**
   * Metadata object tied to this instance. It is returned as-is by meta().
   */
  private final HtmlPageComponentMeta _meta;

  /**
   * Package-private, so outside code gets instances through builder(). An instance made here has
   * no defaults, so isHidden stays null until applyDefaults, build or setIsHidden sets it.
   */
  HtmlPageComponentImpl() {
    // The adapter subscribes to all fields at once, so any field change can reach data-binding
    // callbacks added later.
    androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());
    this._meta = new HtmlPageComponentMeta(this, true, false);
  }

  @Nonnull
  public HtmlPageComponent validateNonnull() {
    // Collects the name of each required field that is null, so a single exception can report all
    // of them together.
    final List<String> nullFieldNames = new ArrayList<String>();
    // isHidden is the only field checked here. For example, a raw instance made by the constructor
    // with no defaults applied fails this check and throws "Null nonnull fields: isHidden".
    if (this.isHidden() == null) {
      nullFieldNames.add("isHidden");
    }
    if (!nullFieldNames.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
    }
    // Returns the same instance so the check can sit inside a call chain.
    return this;
  }

  @Override
  public HtmlPageComponentMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Hashing comes from the delegate, which keeps it consistent with equals below, where the
    // delegate's equals decides as well.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T extends Object> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a transaction on the delegate. The method is synchronized on this instance, the same
   * lock as cancel(), so the two calls cannot interleave on one component. applyDefaults(),
   * startTransaction() and the Builder constructor all get their transactions here.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Passes straight through to the delegate. How this differs from updateField is decided inside
   * SimpleViewModel.
   */
  public <T extends Object> void cancelAndReplaceField(final FieldInterface<T> key, final T value) {
    simpleViewModelDelegate.cancelAndReplaceField(key, value);
  }

  @Override
  public <T extends Object> void updateField(final FieldInterface<T> key, final T value) {
    simpleViewModelDelegate.updateField(key, value);
  }

  @Override
  public <T extends Object> T getField(final FieldInterface<T> key) {
    return simpleViewModelDelegate.getField(key);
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
   * Stores the runnable on the delegate, which owns when it runs.
   */
  public void setAttachRunnable(final Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(final Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Exposes the delegate's subscription manager, so work can be registered under the same
   * lifecycle as this component's fields.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    // Only another HtmlPageComponentImpl can be equal. Any other HtmlPageComponent implementation
    // compares unequal, even if it holds the same values.
    if (!(object instanceof HtmlPageComponentImpl)) {
      return false;
    }
    final HtmlPageComponentImpl type = (HtmlPageComponentImpl) object;
    // Equality is whatever the two delegates report, which matches the delegate-based hashCode.
    return simpleViewModelDelegate.equals(type.simpleViewModelDelegate);
  }

  @Override
  @Nullable
  public String url() {
    // Each getter from here down reads one field by its meta descriptor and returns the stored
    // value as is. Where the getter is annotated nullable, a caller must handle null for a field
    // that was never set.
    return getField(HtmlPageComponentMeta.url);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBackgroundColor() {
    return getField(HtmlPageComponentMeta.backgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(HtmlPageComponentMeta.selectedBackgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getHighlightedColor() {
    return getField(HtmlPageComponentMeta.highlightedColor);
  }

  @Override
  @Nullable
  public Boolean isHighlightBorderless() {
    return getField(HtmlPageComponentMeta.isHighlightBorderless);
  }

  @Override
  @Nullable
  public ComponentRGBColor getColor() {
    return getField(HtmlPageComponentMeta.color);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedColor() {
    return getField(HtmlPageComponentMeta.selectedColor);
  }

  @Override
  @Nullable
  public String getBorderWidth() {
    return getField(HtmlPageComponentMeta.borderWidth);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBorderColor() {
    return getField(HtmlPageComponentMeta.borderColor);
  }

  @Override
  @Nullable
  public Double getWeight() {
    // Weight is a boxed Double, so null can mean "not set", which a primitive could not express.
    return getField(HtmlPageComponentMeta.weight);
  }

  @Override
  @Nullable
  public String topMargin() {
    return getField(HtmlPageComponentMeta.topMargin);
  }

  @Override
  @Nullable
  public String rightMargin() {
    return getField(HtmlPageComponentMeta.rightMargin);
  }

  @Override
  @Nullable
  public String bottomMargin() {
    return getField(HtmlPageComponentMeta.bottomMargin);
  }

  @Override
  @Nullable
  public String leftMargin() {
    return getField(HtmlPageComponentMeta.leftMargin);
  }

  @Override
  @Nullable
  public String topPadding() {
    return getField(HtmlPageComponentMeta.topPadding);
  }

  @Override
  @Nullable
  public String rightPadding() {
    return getField(HtmlPageComponentMeta.rightPadding);
  }

  @Override
  @Nullable
  public String bottomPadding() {
    return getField(HtmlPageComponentMeta.bottomPadding);
  }

  @Override
  @Nullable
  public String leftPadding() {
    return getField(HtmlPageComponentMeta.leftPadding);
  }

  @Override
  @Nullable
  public String getHeight() {
    return getField(HtmlPageComponentMeta.height);
  }

  @Override
  @Nullable
  public String getWidth() {
    return getField(HtmlPageComponentMeta.width);
  }

  @Override
  @Nullable
  public String getId() {
    return getField(HtmlPageComponentMeta.id);
  }

  @Override
  @Nullable
  public Integer getViewId() {
    // Boxed Integer, so a missing view id stays null rather than turning into zero.
    return getField(HtmlPageComponentMeta.viewId);
  }

  @Override
  @Nullable
  public Action getOnTap() {
    return getField(HtmlPageComponentMeta.onTap);
  }

  @Override
  @Nullable
  public Action getOnLongPress() {
    return getField(HtmlPageComponentMeta.onLongPress);
  }

  @Override
  @Nullable
  public Double getAlpha() {
    return getField(HtmlPageComponentMeta.alpha);
  }

  @Override
  @Nullable
  public Alignment getAlignment() {
    return getField(HtmlPageComponentMeta.alignment);
  }

  @Override
  @Nullable
  public VerticalAlignment getVerticalAlignment() {
    return getField(HtmlPageComponentMeta.verticalAlignment);
  }

  @Override
  @Nullable
  public List<Component> childComponents() {
    // Returns the stored list object itself. Whether it was copied when stored depends on how it
    // was put in.
    return getField(HtmlPageComponentMeta.childComponents);
  }

  @Override
  @Nullable
  public Behavior getBehavior() {
    return getField(HtmlPageComponentMeta.behavior);
  }

  @Override
  @Nullable
  public String getFlexGrow() {
    return getField(HtmlPageComponentMeta.flexGrow);
  }

  @Override
  @Nullable
  public Boolean getSelected() {
    return getField(HtmlPageComponentMeta.selected);
  }

  @Override
  @Nullable
  public String getReusableIdentifier() {
    return getField(HtmlPageComponentMeta.reusableIdentifier);
  }

  @Override
  @Nullable
  public String getShadow() {
    return getField(HtmlPageComponentMeta.shadow);
  }

  @Override
  @Nullable
  public Boolean getStopTouchEventPropagation() {
    return getField(HtmlPageComponentMeta.stopTouchEventPropagation);
  }

  @Override
  @Nullable
  public Boolean androidClipToPadding() {
    return getField(HtmlPageComponentMeta.androidClipToPadding);
  }

  @Override
  @Nullable
  public Boolean clipsToBounds() {
    return getField(HtmlPageComponentMeta.clipsToBounds);
  }

  @Override
  @Nullable
  public Double rotationDegrees() {
    return getField(HtmlPageComponentMeta.rotationDegrees);
  }

  /**
   * Annotated non-null, but the value comes straight from getField. It is null on an instance made
   * by the constructor until defaults are applied, which is the case validateNonnull reports.
   */
  @Override
  @Nonnull
  public Boolean isHidden() {
    return getField(HtmlPageComponentMeta.isHidden);
  }

  /**
   * Each setter from here down writes one field through updateField, so setting several properties
   * this way makes one delegate update per call. startTransaction groups the changes into one
   * transaction applied once.
   */
  public void setUrl(@Nullable final String url) {
    updateField(HtmlPageComponentMeta.url, url);
  }

  public void setBackgroundColor(@Nullable final ComponentRGBColor backgroundColor) {
    updateField(HtmlPageComponentMeta.backgroundColor, backgroundColor);
  }

  public void setSelectedBackgroundColor(@Nullable final ComponentRGBColor selectedBackgroundColor) {
    updateField(HtmlPageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
  }

  public void setHighlightedColor(@Nullable final ComponentRGBColor highlightedColor) {
    updateField(HtmlPageComponentMeta.highlightedColor, highlightedColor);
  }

  public void setIsHighlightBorderless(@Nullable final Boolean isHighlightBorderless) {
    updateField(HtmlPageComponentMeta.isHighlightBorderless, isHighlightBorderless);
  }

  public void setColor(@Nullable final ComponentRGBColor color) {
    updateField(HtmlPageComponentMeta.color, color);
  }

  public void setSelectedColor(@Nullable final ComponentRGBColor selectedColor) {
    updateField(HtmlPageComponentMeta.selectedColor, selectedColor);
  }

  public void setBorderWidth(@Nullable final String borderWidth) {
    updateField(HtmlPageComponentMeta.borderWidth, borderWidth);
  }

  public void setBorderColor(@Nullable final ComponentRGBColor borderColor) {
    updateField(HtmlPageComponentMeta.borderColor, borderColor);
  }

  public void setWeight(@Nullable final Double weight) {
    updateField(HtmlPageComponentMeta.weight, weight);
  }

  public void setTopMargin(@Nullable final String topMargin) {
    updateField(HtmlPageComponentMeta.topMargin, topMargin);
  }

  public void setRightMargin(@Nullable final String rightMargin) {
    updateField(HtmlPageComponentMeta.rightMargin, rightMargin);
  }

  public void setBottomMargin(@Nullable final String bottomMargin) {
    updateField(HtmlPageComponentMeta.bottomMargin, bottomMargin);
  }

  public void setLeftMargin(@Nullable final String leftMargin) {
    updateField(HtmlPageComponentMeta.leftMargin, leftMargin);
  }

  public void setTopPadding(@Nullable final String topPadding) {
    updateField(HtmlPageComponentMeta.topPadding, topPadding);
  }

  public void setRightPadding(@Nullable final String rightPadding) {
    updateField(HtmlPageComponentMeta.rightPadding, rightPadding);
  }

  public void setBottomPadding(@Nullable final String bottomPadding) {
    updateField(HtmlPageComponentMeta.bottomPadding, bottomPadding);
  }

  public void setLeftPadding(@Nullable final String leftPadding) {
    updateField(HtmlPageComponentMeta.leftPadding, leftPadding);
  }

  public void setHeight(@Nullable final String height) {
    updateField(HtmlPageComponentMeta.height, height);
  }

  public void setWidth(@Nullable final String width) {
    updateField(HtmlPageComponentMeta.width, width);
  }

  public void setId(@Nullable final String id) {
    updateField(HtmlPageComponentMeta.id, id);
  }

  public void setViewId(@Nullable final Integer viewId) {
    updateField(HtmlPageComponentMeta.viewId, viewId);
  }

  public void setOnTap(@Nullable final Action onTap) {
    updateField(HtmlPageComponentMeta.onTap, onTap);
  }

  public void setOnLongPress(@Nullable final Action onLongPress) {
    updateField(HtmlPageComponentMeta.onLongPress, onLongPress);
  }

  public void setAlpha(@Nullable final Double alpha) {
    updateField(HtmlPageComponentMeta.alpha, alpha);
  }

  public void setAlignment(@Nullable final Alignment alignment) {
    updateField(HtmlPageComponentMeta.alignment, alignment);
  }

  public void setVerticalAlignment(@Nullable final VerticalAlignment verticalAlignment) {
    updateField(HtmlPageComponentMeta.verticalAlignment, verticalAlignment);
  }

  /**
   * Stores the caller's list reference. Changing that list afterwards changes it outside any field
   * update.
   */
  public void setChildComponents(@Nullable final List<Component> childComponents) {
    updateField(HtmlPageComponentMeta.childComponents, childComponents);
  }

  public void setBehavior(@Nullable final Behavior behavior) {
    updateField(HtmlPageComponentMeta.behavior, behavior);
  }

  public void setFlexGrow(@Nullable final String flexGrow) {
    updateField(HtmlPageComponentMeta.flexGrow, flexGrow);
  }

  public void setSelected(@Nullable final Boolean selected) {
    updateField(HtmlPageComponentMeta.selected, selected);
  }

  public void setReusableIdentifier(@Nullable final String reusableIdentifier) {
    updateField(HtmlPageComponentMeta.reusableIdentifier, reusableIdentifier);
  }

  public void setShadow(@Nullable final String shadow) {
    updateField(HtmlPageComponentMeta.shadow, shadow);
  }

  public void setStopTouchEventPropagation(@Nullable final Boolean stopTouchEventPropagation) {
    updateField(HtmlPageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
  }

  public void setAndroidClipToPadding(@Nullable final Boolean androidClipToPadding) {
    updateField(HtmlPageComponentMeta.androidClipToPadding, androidClipToPadding);
  }

  public void setClipsToBounds(@Nullable final Boolean clipsToBounds) {
    updateField(HtmlPageComponentMeta.clipsToBounds, clipsToBounds);
  }

  public void setRotationDegrees(@Nullable final Double rotationDegrees) {
    updateField(HtmlPageComponentMeta.rotationDegrees, rotationDegrees);
  }

  /**
   * The only setter with a non-null contract. Passing null here would make a later validateNonnull
   * throw.
   */
  public void setIsHidden(@Nonnull final Boolean isHidden) {
    updateField(HtmlPageComponentMeta.isHidden, isHidden);
  }

  @Override
  public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
    // Registration goes to the adapter built in the constructor, so callbacks fire on any field
    // change the observeAll stream reports.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
    // Pairs with addOnPropertyChangedCallback. Remove the same callback object that was added.
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Fills defaults into a pending transaction without applying it, so Builder.build() can merge
   * the defaults with the caller's values in one apply.
   */
  public void applyDefaults(final FieldsTransaction transaction) {
    // Fills isHidden only when the transaction reports no value for it. For example,
    // Builder().isHidden(true).build() keeps true, while Builder().build() gets the provided
    // default.
    if (transaction.get(HtmlPageComponentMeta.isHidden) == null) {
      // Builds a one-entry map with key "value" set to false. This is the input the Boolean
      // default provider reads to produce the value.
      final Map<String, Object> _builderMap1 = SCRATCHMapBuilder.builder().and("value", false).build();
      // The provided Boolean is put into the transaction, not onto the instance, so it takes
      // effect only when the caller applies the transaction.
      transaction.put(HtmlPageComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _builderMap1));
    }
  }

  /**
   * Opens its own transaction, fills defaults and applies it, for instances that did not come from
   * Builder. It returns this so it can be chained, for example before validateNonnull().
   */
  public HtmlPageComponentImpl applyDefaults() {
    final FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  /**
   * Returns a builder over a fresh transaction. Nothing on this instance changes until
   * TransactionBuilder.apply() is called, and no defaults are added on this path.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(this.updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Puts values into a transaction opened at construction. build() then applies defaults and that
   * transaction, so every value set through the builder lands in one update.
   */
  @SCRATCHBuilderCheck({})
  public static class Builder {
    // The component being configured. It is created in the constructor and returned unchanged by
    // build().
    private final HtmlPageComponentImpl _instance;
    // Pending changes for _instance. They are not visible through its getters until build()
    // applies them.
    private final FieldsTransaction _transaction;

    // Opens the transaction right after creating the instance, so each builder method below only
    // needs to put into it.
    Builder() {
      _instance = new HtmlPageComponentImpl();
      _transaction = _instance.updateFields();
    }

    // Each builder method from here down puts one value into the pending transaction and returns
    // this for chaining. The instance itself is untouched until build().
    public Builder url(@Nullable final String url) {
      _transaction.put(HtmlPageComponentMeta.url, url);
      return this;
    }

    public Builder backgroundColor(@Nullable final ComponentRGBColor backgroundColor) {
      _transaction.put(HtmlPageComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable final ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(HtmlPageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public Builder highlightedColor(@Nullable final ComponentRGBColor highlightedColor) {
      _transaction.put(HtmlPageComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable final Boolean isHighlightBorderless) {
      _transaction.put(HtmlPageComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public Builder color(@Nullable final ComponentRGBColor color) {
      _transaction.put(HtmlPageComponentMeta.color, color);
      return this;
    }

    public Builder selectedColor(@Nullable final ComponentRGBColor selectedColor) {
      _transaction.put(HtmlPageComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public Builder borderWidth(@Nullable final String borderWidth) {
      _transaction.put(HtmlPageComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public Builder borderColor(@Nullable final ComponentRGBColor borderColor) {
      _transaction.put(HtmlPageComponentMeta.borderColor, borderColor);
      return this;
    }

    public Builder weight(@Nullable final Double weight) {
      _transaction.put(HtmlPageComponentMeta.weight, weight);
      return this;
    }

    public Builder topMargin(@Nullable final String topMargin) {
      _transaction.put(HtmlPageComponentMeta.topMargin, topMargin);
      return this;
    }

    public Builder rightMargin(@Nullable final String rightMargin) {
      _transaction.put(HtmlPageComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public Builder bottomMargin(@Nullable final String bottomMargin) {
      _transaction.put(HtmlPageComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public Builder leftMargin(@Nullable final String leftMargin) {
      _transaction.put(HtmlPageComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public Builder topPadding(@Nullable final String topPadding) {
      _transaction.put(HtmlPageComponentMeta.topPadding, topPadding);
      return this;
    }

    public Builder rightPadding(@Nullable final String rightPadding) {
      _transaction.put(HtmlPageComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public Builder bottomPadding(@Nullable final String bottomPadding) {
      _transaction.put(HtmlPageComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public Builder leftPadding(@Nullable final String leftPadding) {
      _transaction.put(HtmlPageComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public Builder height(@Nullable final String height) {
      _transaction.put(HtmlPageComponentMeta.height, height);
      return this;
    }

    public Builder width(@Nullable final String width) {
      _transaction.put(HtmlPageComponentMeta.width, width);
      return this;
    }

    public Builder id(@Nullable final String id) {
      _transaction.put(HtmlPageComponentMeta.id, id);
      return this;
    }

    public Builder viewId(@Nullable final Integer viewId) {
      _transaction.put(HtmlPageComponentMeta.viewId, viewId);
      return this;
    }

    public Builder onTap(@Nullable final Action onTap) {
      _transaction.put(HtmlPageComponentMeta.onTap, onTap);
      return this;
    }

    public Builder onLongPress(@Nullable final Action onLongPress) {
      _transaction.put(HtmlPageComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public Builder alpha(@Nullable final Double alpha) {
      _transaction.put(HtmlPageComponentMeta.alpha, alpha);
      return this;
    }

    public Builder alignment(@Nullable final Alignment alignment) {
      _transaction.put(HtmlPageComponentMeta.alignment, alignment);
      return this;
    }

    public Builder verticalAlignment(@Nullable final VerticalAlignment verticalAlignment) {
      _transaction.put(HtmlPageComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    // Puts the list reference as given. The builder does not copy it.
    public Builder childComponents(@Nullable final List<Component> childComponents) {
      _transaction.put(HtmlPageComponentMeta.childComponents, childComponents);
      return this;
    }

    public Builder behavior(@Nullable final Behavior behavior) {
      _transaction.put(HtmlPageComponentMeta.behavior, behavior);
      return this;
    }

    public Builder flexGrow(@Nullable final String flexGrow) {
      _transaction.put(HtmlPageComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public Builder selected(@Nullable final Boolean selected) {
      _transaction.put(HtmlPageComponentMeta.selected, selected);
      return this;
    }

    public Builder reusableIdentifier(@Nullable final String reusableIdentifier) {
      _transaction.put(HtmlPageComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public Builder shadow(@Nullable final String shadow) {
      _transaction.put(HtmlPageComponentMeta.shadow, shadow);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable final Boolean stopTouchEventPropagation) {
      _transaction.put(HtmlPageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public Builder androidClipToPadding(@Nullable final Boolean androidClipToPadding) {
      _transaction.put(HtmlPageComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public Builder clipsToBounds(@Nullable final Boolean clipsToBounds) {
      _transaction.put(HtmlPageComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public Builder rotationDegrees(@Nullable final Double rotationDegrees) {
      _transaction.put(HtmlPageComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    // If this is never called, build() fills isHidden from the default provider through
    // applyDefaults.
    public Builder isHidden(@Nonnull final Boolean isHidden) {
      _transaction.put(HtmlPageComponentMeta.isHidden, isHidden);
      return this;
    }

    @Nonnull
    public HtmlPageComponentImpl build() {
      // Defaults are put before apply so they go out in the same transaction as the caller's
      // values. Putting them after apply would leave them in a transaction that had already been
      // applied.
      _instance.applyDefaults(_transaction);
      // Applies every put value in one step, so observers see one combined update.
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Batches changes to an existing component. Unlike Builder it applies no defaults, and it
   * changes nothing until apply() is called.
   */
  public static class TransactionBuilder {
    /**
     * Transaction taken from updateFields() of the component that created this builder. It is the
     * only link back to that component.
     */
    private final FieldsTransaction _transaction;

    /**
     * Package-private, so instances come from startTransaction(), which supplies a transaction
     * already opened on the component.
     */
    TransactionBuilder(final FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Each method from here down puts one value into the held transaction and returns this,
     * leaving the component's visible state unchanged until apply().
     */
    public TransactionBuilder url(@Nullable final String url) {
      _transaction.put(HtmlPageComponentMeta.url, url);
      return this;
    }

    public TransactionBuilder backgroundColor(@Nullable final ComponentRGBColor backgroundColor) {
      _transaction.put(HtmlPageComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@Nullable final ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(HtmlPageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public TransactionBuilder highlightedColor(@Nullable final ComponentRGBColor highlightedColor) {
      _transaction.put(HtmlPageComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(@Nullable final Boolean isHighlightBorderless) {
      _transaction.put(HtmlPageComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public TransactionBuilder color(@Nullable final ComponentRGBColor color) {
      _transaction.put(HtmlPageComponentMeta.color, color);
      return this;
    }

    public TransactionBuilder selectedColor(@Nullable final ComponentRGBColor selectedColor) {
      _transaction.put(HtmlPageComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public TransactionBuilder borderWidth(@Nullable final String borderWidth) {
      _transaction.put(HtmlPageComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public TransactionBuilder borderColor(@Nullable final ComponentRGBColor borderColor) {
      _transaction.put(HtmlPageComponentMeta.borderColor, borderColor);
      return this;
    }

    public TransactionBuilder weight(@Nullable final Double weight) {
      _transaction.put(HtmlPageComponentMeta.weight, weight);
      return this;
    }

    public TransactionBuilder topMargin(@Nullable final String topMargin) {
      _transaction.put(HtmlPageComponentMeta.topMargin, topMargin);
      return this;
    }

    public TransactionBuilder rightMargin(@Nullable final String rightMargin) {
      _transaction.put(HtmlPageComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public TransactionBuilder bottomMargin(@Nullable final String bottomMargin) {
      _transaction.put(HtmlPageComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public TransactionBuilder leftMargin(@Nullable final String leftMargin) {
      _transaction.put(HtmlPageComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public TransactionBuilder topPadding(@Nullable final String topPadding) {
      _transaction.put(HtmlPageComponentMeta.topPadding, topPadding);
      return this;
    }

    public TransactionBuilder rightPadding(@Nullable final String rightPadding) {
      _transaction.put(HtmlPageComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public TransactionBuilder bottomPadding(@Nullable final String bottomPadding) {
      _transaction.put(HtmlPageComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public TransactionBuilder leftPadding(@Nullable final String leftPadding) {
      _transaction.put(HtmlPageComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public TransactionBuilder height(@Nullable final String height) {
      _transaction.put(HtmlPageComponentMeta.height, height);
      return this;
    }

    public TransactionBuilder width(@Nullable final String width) {
      _transaction.put(HtmlPageComponentMeta.width, width);
      return this;
    }

    public TransactionBuilder id(@Nullable final String id) {
      _transaction.put(HtmlPageComponentMeta.id, id);
      return this;
    }

    public TransactionBuilder viewId(@Nullable final Integer viewId) {
      _transaction.put(HtmlPageComponentMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder onTap(@Nullable final Action onTap) {
      _transaction.put(HtmlPageComponentMeta.onTap, onTap);
      return this;
    }

    public TransactionBuilder onLongPress(@Nullable final Action onLongPress) {
      _transaction.put(HtmlPageComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public TransactionBuilder alpha(@Nullable final Double alpha) {
      _transaction.put(HtmlPageComponentMeta.alpha, alpha);
      return this;
    }

    public TransactionBuilder alignment(@Nullable final Alignment alignment) {
      _transaction.put(HtmlPageComponentMeta.alignment, alignment);
      return this;
    }

    public TransactionBuilder verticalAlignment(@Nullable final VerticalAlignment verticalAlignment) {
      _transaction.put(HtmlPageComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    public TransactionBuilder childComponents(@Nullable final List<Component> childComponents) {
      _transaction.put(HtmlPageComponentMeta.childComponents, childComponents);
      return this;
    }

    public TransactionBuilder behavior(@Nullable final Behavior behavior) {
      _transaction.put(HtmlPageComponentMeta.behavior, behavior);
      return this;
    }

    public TransactionBuilder flexGrow(@Nullable final String flexGrow) {
      _transaction.put(HtmlPageComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public TransactionBuilder selected(@Nullable final Boolean selected) {
      _transaction.put(HtmlPageComponentMeta.selected, selected);
      return this;
    }

    public TransactionBuilder reusableIdentifier(@Nullable final String reusableIdentifier) {
      _transaction.put(HtmlPageComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public TransactionBuilder shadow(@Nullable final String shadow) {
      _transaction.put(HtmlPageComponentMeta.shadow, shadow);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(@Nullable final Boolean stopTouchEventPropagation) {
      _transaction.put(HtmlPageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public TransactionBuilder androidClipToPadding(@Nullable final Boolean androidClipToPadding) {
      _transaction.put(HtmlPageComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public TransactionBuilder clipsToBounds(@Nullable final Boolean clipsToBounds) {
      _transaction.put(HtmlPageComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public TransactionBuilder rotationDegrees(@Nullable final Double rotationDegrees) {
      _transaction.put(HtmlPageComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    /**
     * Annotated non-null, but nothing on this path checks it or refills a default. A null put here
     * would make a later validateNonnull on the component throw.
     */
    public TransactionBuilder isHidden(@Nonnull final Boolean isHidden) {
      _transaction.put(HtmlPageComponentMeta.isHidden, isHidden);
      return this;
    }

    /**
     * Puts every value collected so far into effect on the component in one step.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
