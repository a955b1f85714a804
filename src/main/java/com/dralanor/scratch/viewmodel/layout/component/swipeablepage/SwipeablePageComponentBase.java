/*
 * A reactive view-model for a swipeable page component that keeps every property as a field in a
 * delegated SimpleViewModel, keyed by the static descriptors on SwipeablePageComponentMeta.
 * Getters read through getField, and setters write one value at a time through updateField.
 * TransactionBuilder (from startTransaction) and Builder (from builder()) instead queue puts into
 * one FieldsTransaction that takes effect on apply. Observation, the attach/detach lifecycle,
 * equality and hash code all go through the same delegate, and an Android data-binding adapter is
 * built over observeAll. Of all the properties, only isHidden is marked nonnull: applyDefaults
 * fills it when missing, and validateNonnull throws if it is still null.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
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

public class SwipeablePageComponentBase implements SwipeablePageComponent {
    /**
     * Holds all field state for this component. Every observe, update, get, cancel and lifecycle
     * call is forwarded here, so equals and hashCode depend only on this object's state.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Field initializers run in declaration order, so simpleViewModelDelegate is already assigned
     * when observeAll() runs here. Moving this field above the delegate would make observeAll
     * dereference a null delegate during construction. The adapter receives this instance and the
     * observeAll stream, and the two property-changed callback methods forward to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Package-private and empty, so outside the package new instances come from builder(). A fresh
     * instance holds no field values until a transaction is applied or a setter is called.
     */
    SwipeablePageComponentBase() {
    }
    
    /**
     * Collects the names of nonnull fields that currently read null and throws one exception
     * listing all of them. When nothing is missing it returns this, so it can be chained after
     * build(). For example, if isHidden reads null, the message is "Null nonnull fields:
     * isHidden".
     */
    @Nonnull
    public SwipeablePageComponent validateNonnull() {
        List<String> nullFieldNames = new ArrayList<>();
        
        // Goes through isHidden(), so this checks the applied field state, not values still
        // pending in an open transaction.
        if (isHidden() == null) {
            nullFieldNames.add("isHidden");
        }
        
        
        // An empty list means every checked field is present; the names are joined with ", " so
        // several missing fields appear in one message.
        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

  /**
   * Created once per instance and given this component. meta() returns the same object on every
   * call; the two boolean arguments are interpreted inside SwipeablePageComponentMeta.
   */
  private final SwipeablePageComponentMeta _meta = new SwipeablePageComponentMeta(this, true, false);
  @Override public SwipeablePageComponentMeta meta() {
    return _meta;
  }
  /**
   * Delegates to the same object that equals compares, which keeps hashCode consistent with
   * equals.
   */
  public int hashCode() {
      return simpleViewModelDelegate.hashCode();
  }

  /**
   * Returns the delegate's observable for a single field descriptor, such as
   * SwipeablePageComponentMeta.currentIndex.
   */
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
      return simpleViewModelDelegate.observeOne(field);
  }

  /**
   * Observes the listed descriptors together and emits Fields values from the delegate.
   */
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
      return simpleViewModelDelegate.observe(fields);
  }

  /**
   * Observes every field. The data-binding adapter is also built on this stream.
   */
  public SCRATCHObservable<Fields> observeAll() {
      return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this instance, as cancel is, so the two cannot interleave on one component.
   * The returned transaction holds puts until apply is called on it; startTransaction,
   * applyDefaults() and Builder all open their transactions here.
   */
  public synchronized FieldsTransaction updateFields() {
      return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwards to the delegate with the given descriptor and value. The way it differs from
   * updateField is decided inside SimpleViewModel.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
      simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * The single write path used by all the setX methods below.
   */
  public <T> void updateField(FieldInterface<T> field, T value) {
      simpleViewModelDelegate.updateField(field, value);
  }

  /**
   * The single read path used by all the getters below. It returns whatever the delegate holds for
   * the descriptor, which may be null for a field that was never set.
   */
  public <T> T getField(FieldInterface<T> field) {
      return simpleViewModelDelegate.getField(field);
  }

  /**
   * Synchronized together with updateFields on this instance.
   */
  public synchronized void cancel() {
      simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so subclasses cannot replace the lifecycle forwarding. The runnables passed to
   * setAttachRunnable and setDetachRunnable are handed to the delegate, which runs them.
   */
  public final void attach() {
      simpleViewModelDelegate.attach();
  }

  public final void detach() {
      simpleViewModelDelegate.detach();
  }

  /**
   * Stores the runnable in the delegate rather than in this class.
   */
  public void setAttachRunnable(Runnable attach) {
      simpleViewModelDelegate.setAttachRunnable(attach);
  }

  public void setDetachRunnable(Runnable detach) {
      simpleViewModelDelegate.setDetachRunnable(detach);
  }

  /**
   * Returns the delegate's subscription manager, so subscriptions tied to this component share the
   * delegate's lifecycle.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
      return simpleViewModelDelegate.subscriptionManager();
  }

  /**
   * Equality depends only on field state. Two separately built components with the same field
   * values compare equal, and the instanceof test also accepts subclasses of this class.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof SwipeablePageComponentBase)) return false;
    final SwipeablePageComponentBase that = (SwipeablePageComponentBase) other;

    return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  @Nullable public Integer getCurrentIndex() {
    return getField(SwipeablePageComponentMeta.currentIndex);
  }

  /**
   * Returns the datasource object exactly as stored through setDatasource or a builder.
   */
  @Nullable public SwipeablePageDatasource getDatasource() {
    return getField(SwipeablePageComponentMeta.datasource);
  }

  @Nullable public Boolean getIosAdjustContentInset() {
    return getField(SwipeablePageComponentMeta.iosAdjustContentInset);
  }

  @Nullable public Boolean getIosHideScrollingIndicator() {
    return getField(SwipeablePageComponentMeta.iosHideScrollingIndicator);
  }

  @Nullable public Component getPlaceholder() {
    return getField(SwipeablePageComponentMeta.placeholder);
  }

  @Nullable public ButtonComponent getPreviousButton() {
    return getField(SwipeablePageComponentMeta.previousButton);
  }

  @Nullable public ButtonComponent getNextButton() {
    return getField(SwipeablePageComponentMeta.nextButton);
  }

  @Nullable public ComponentRGBColor getBackgroundColor() {
    return getField(SwipeablePageComponentMeta.backgroundColor);
  }

  @Nullable public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(SwipeablePageComponentMeta.selectedBackgroundColor);
  }

  @Nullable public ComponentRGBColor getHighlightedColor() {
    return getField(SwipeablePageComponentMeta.highlightedColor);
  }

  @Nullable public Boolean isHighlightBorderless() {
    return getField(SwipeablePageComponentMeta.isHighlightBorderless);
  }

  @Nullable public ComponentRGBColor getColor() {
    return getField(SwipeablePageComponentMeta.color);
  }

  @Nullable public ComponentRGBColor getSelectedColor() {
    return getField(SwipeablePageComponentMeta.selectedColor);
  }

  /**
   * The value is held as a String, and this class neither parses nor validates it. The same holds
   * for the margin, padding, height, width, flexGrow and shadow fields.
   */
  @Nullable public String getBorderWidth() {
    return getField(SwipeablePageComponentMeta.borderWidth);
  }

  @Nullable public ComponentRGBColor getBorderColor() {
    return getField(SwipeablePageComponentMeta.borderColor);
  }

  @Nullable public Double getWeight() {
    return getField(SwipeablePageComponentMeta.weight);
  }

  @Nullable public String topMargin() {
    return getField(SwipeablePageComponentMeta.topMargin);
  }

  @Nullable public String rightMargin() {
    return getField(SwipeablePageComponentMeta.rightMargin);
  }

  @Nullable public String bottomMargin() {
    return getField(SwipeablePageComponentMeta.bottomMargin);
  }

  @Nullable public String leftMargin() {
    return getField(SwipeablePageComponentMeta.leftMargin);
  }

  @Nullable public String topPadding() {
    return getField(SwipeablePageComponentMeta.topPadding);
  }

  @Nullable public String rightPadding() {
    return getField(SwipeablePageComponentMeta.rightPadding);
  }

  @Nullable public String bottomPadding() {
    return getField(SwipeablePageComponentMeta.bottomPadding);
  }

  @Nullable public String leftPadding() {
    return getField(SwipeablePageComponentMeta.leftPadding);
  }

  @Nullable public String getHeight() {
    return getField(SwipeablePageComponentMeta.height);
  }

  @Nullable public String getWidth() {
    return getField(SwipeablePageComponentMeta.width);
  }

  @Nullable public String getId() {
    return getField(SwipeablePageComponentMeta.id);
  }

  @Nullable public Integer getViewId() {
    return getField(SwipeablePageComponentMeta.viewId);
  }

  @Nullable public Action getOnTap() {
    return getField(SwipeablePageComponentMeta.onTap);
  }

  @Nullable public Action getOnLongPress() {
    return getField(SwipeablePageComponentMeta.onLongPress);
  }

  @Nullable public Double getAlpha() {
    return getField(SwipeablePageComponentMeta.alpha);
  }

  @Nullable public Alignment getAlignment() {
    return getField(SwipeablePageComponentMeta.alignment);
  }

  @Nullable public VerticalAlignment getVerticalAlignment() {
    return getField(SwipeablePageComponentMeta.verticalAlignment);
  }

  /**
   * Returns the list held in the field; this class does not wrap or copy it.
   */
  @Nullable public List<Component> childComponents() {
    return getField(SwipeablePageComponentMeta.childComponents);
  }

  @Nullable public Behavior getBehavior() {
    return getField(SwipeablePageComponentMeta.behavior);
  }

  @Nullable public String getFlexGrow() {
    return getField(SwipeablePageComponentMeta.flexGrow);
  }

  @Nullable public Boolean getSelected() {
    return getField(SwipeablePageComponentMeta.selected);
  }

  @Nullable public String getReusableIdentifier() {
    return getField(SwipeablePageComponentMeta.reusableIdentifier);
  }

  @Nullable public String getShadow() {
    return getField(SwipeablePageComponentMeta.shadow);
  }

  @Nullable public Boolean getStopTouchEventPropagation() {
    return getField(SwipeablePageComponentMeta.stopTouchEventPropagation);
  }

  @Nullable public Boolean androidClipToPadding() {
    return getField(SwipeablePageComponentMeta.androidClipToPadding);
  }

  @Nullable public Boolean clipsToBounds() {
    return getField(SwipeablePageComponentMeta.clipsToBounds);
  }

  @Nullable public Double rotationDegrees() {
    return getField(SwipeablePageComponentMeta.rotationDegrees);
  }

  /**
   * Has no null check of its own. The nonnull contract holds only once applyDefaults or an
   * explicit value has set the field, and validateNonnull reports it when it has not.
   */
  @Nonnull public Boolean isHidden() {
    return getField(SwipeablePageComponentMeta.isHidden);
  }

  /**
   * Each setter is one separate updateField call. To put several values into a single
   * FieldsTransaction, use startTransaction and chain the builder methods before apply.
   */
  public void setCurrentIndex(@Nullable Integer currentIndex) {
    updateField(SwipeablePageComponentMeta.currentIndex, currentIndex);
  }

  public void setDatasource(@Nullable SwipeablePageDatasource datasource) {
    updateField(SwipeablePageComponentMeta.datasource, datasource);
  }

  public void setIosAdjustContentInset(@Nullable Boolean iosAdjustContentInset) {
    updateField(SwipeablePageComponentMeta.iosAdjustContentInset, iosAdjustContentInset);
  }

  public void setIosHideScrollingIndicator(@Nullable Boolean iosHideScrollingIndicator) {
    updateField(SwipeablePageComponentMeta.iosHideScrollingIndicator, iosHideScrollingIndicator);
  }

  public void setPlaceholder(@Nullable Component placeholder) {
    updateField(SwipeablePageComponentMeta.placeholder, placeholder);
  }

  public void setPreviousButton(@Nullable ButtonComponent previousButton) {
    updateField(SwipeablePageComponentMeta.previousButton, previousButton);
  }

  public void setNextButton(@Nullable ButtonComponent nextButton) {
    updateField(SwipeablePageComponentMeta.nextButton, nextButton);
  }

  public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
    updateField(SwipeablePageComponentMeta.backgroundColor, backgroundColor);
  }

  public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
    updateField(SwipeablePageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
  }

  public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
    updateField(SwipeablePageComponentMeta.highlightedColor, highlightedColor);
  }

  public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
    updateField(SwipeablePageComponentMeta.isHighlightBorderless, isHighlightBorderless);
  }

  public void setColor(@Nullable ComponentRGBColor color) {
    updateField(SwipeablePageComponentMeta.color, color);
  }

  public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
    updateField(SwipeablePageComponentMeta.selectedColor, selectedColor);
  }

  public void setBorderWidth(@Nullable String borderWidth) {
    updateField(SwipeablePageComponentMeta.borderWidth, borderWidth);
  }

  public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
    updateField(SwipeablePageComponentMeta.borderColor, borderColor);
  }

  public void setWeight(@Nullable Double weight) {
    updateField(SwipeablePageComponentMeta.weight, weight);
  }

  public void setTopMargin(@Nullable String topMargin) {
    updateField(SwipeablePageComponentMeta.topMargin, topMargin);
  }

  public void setRightMargin(@Nullable String rightMargin) {
    updateField(SwipeablePageComponentMeta.rightMargin, rightMargin);
  }

  public void setBottomMargin(@Nullable String bottomMargin) {
    updateField(SwipeablePageComponentMeta.bottomMargin, bottomMargin);
  }

  public void setLeftMargin(@Nullable String leftMargin) {
    updateField(SwipeablePageComponentMeta.leftMargin, leftMargin);
  }

  public void setTopPadding(@Nullable String topPadding) {
    updateField(SwipeablePageComponentMeta.topPadding, topPadding);
  }

  public void setRightPadding(@Nullable String rightPadding) {
    updateField(SwipeablePageComponentMeta.rightPadding, rightPadding);
  }

  public void setBottomPadding(@Nullable String bottomPadding) {
    updateField(SwipeablePageComponentMeta.bottomPadding, bottomPadding);
  }

  public void setLeftPadding(@Nullable String leftPadding) {
    updateField(SwipeablePageComponentMeta.leftPadding, leftPadding);
  }

  public void setHeight(@Nullable String height) {
    updateField(SwipeablePageComponentMeta.height, height);
  }

  public void setWidth(@Nullable String width) {
    updateField(SwipeablePageComponentMeta.width, width);
  }

  public void setId(@Nullable String id) {
    updateField(SwipeablePageComponentMeta.id, id);
  }

  public void setViewId(@Nullable Integer viewId) {
    updateField(SwipeablePageComponentMeta.viewId, viewId);
  }

  public void setOnTap(@Nullable Action onTap) {
    updateField(SwipeablePageComponentMeta.onTap, onTap);
  }

  public void setOnLongPress(@Nullable Action onLongPress) {
    updateField(SwipeablePageComponentMeta.onLongPress, onLongPress);
  }

  public void setAlpha(@Nullable Double alpha) {
    updateField(SwipeablePageComponentMeta.alpha, alpha);
  }

  public void setAlignment(@Nullable Alignment alignment) {
    updateField(SwipeablePageComponentMeta.alignment, alignment);
  }

  public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
    updateField(SwipeablePageComponentMeta.verticalAlignment, verticalAlignment);
  }

  /**
   * Stores the list reference as passed; later changes to the list are not routed through
   * updateField.
   */
  public void setChildComponents(@Nullable List<Component> childComponents) {
    updateField(SwipeablePageComponentMeta.childComponents, childComponents);
  }

  public void setBehavior(@Nullable Behavior behavior) {
    updateField(SwipeablePageComponentMeta.behavior, behavior);
  }

  public void setFlexGrow(@Nullable String flexGrow) {
    updateField(SwipeablePageComponentMeta.flexGrow, flexGrow);
  }

  public void setSelected(@Nullable Boolean selected) {
    updateField(SwipeablePageComponentMeta.selected, selected);
  }

  public void setReusableIdentifier(@Nullable String reusableIdentifier) {
    updateField(SwipeablePageComponentMeta.reusableIdentifier, reusableIdentifier);
  }

  public void setShadow(@Nullable String shadow) {
    updateField(SwipeablePageComponentMeta.shadow, shadow);
  }

  public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
    updateField(SwipeablePageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
  }

  public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
    updateField(SwipeablePageComponentMeta.androidClipToPadding, androidClipToPadding);
  }

  public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
    updateField(SwipeablePageComponentMeta.clipsToBounds, clipsToBounds);
  }

  public void setRotationDegrees(@Nullable Double rotationDegrees) {
    updateField(SwipeablePageComponentMeta.rotationDegrees, rotationDegrees);
  }

  /**
   * Passing null is not rejected here. It leaves isHidden null, and validateNonnull will then
   * throw.
   */
  public void setIsHidden(@Nonnull Boolean isHidden) {
    updateField(SwipeablePageComponentMeta.isHidden, isHidden);
  }

  /**
   * Registers an Android data-binding callback with the adapter built over observeAll.
   */
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  /**
   * Removes a callback that was added through addOnPropertyChangedCallback.
   */
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Fills defaults into a pending transaction without applying it; the caller must call apply.
   * Only isHidden has a default, and it is written only when the transaction's get returns null
   * for it. For example, a Builder that never called isHidden(...) reaches this during build, sees
   * null, and receives the provider's value for "value" false.
   */
  public void applyDefaults(FieldsTransaction _transaction) {
    if ((_transaction.get(SwipeablePageComponentMeta.isHidden)) == null) {
      // The raw Map carries the single parameter key "value" mapped to false.
      // SCRATCHDefaultProviderBoolean receives it together with Boolean.class and returns the
      // value to store.
      Map _defaultProviderParams = SCRATCHMapBuilder.builder().and("value", false).build();
      _transaction.put(SwipeablePageComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _defaultProviderParams));
    }
  }

  /**
   * Opens its own transaction, fills defaults into it and applies it immediately, then returns
   * this for chaining. Whether a value already applied counts as present depends on what the
   * transaction's get returns.
   */
  public SwipeablePageComponentBase applyDefaults() {
    FieldsTransaction _transaction = updateFields();
    applyDefaults(_transaction);
    _transaction.apply();
    return this;
  }

  /**
   * Collects field writes against one FieldsTransaction taken from the component's updateFields.
   * Each method puts one value and returns this for chaining, and nothing reaches the component
   * until apply. Unlike Builder.build, apply here does not run applyDefaults.
   */
  public static class TransactionBuilder {
    /**
     * The transaction belongs to the component that created this builder through startTransaction.
     */
    private final FieldsTransaction _transaction;

    /**
     * Package-private, so outside the package instances come only from startTransaction.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      this._transaction = transaction;
    }

    /**
     * Every chained method below follows this pattern: put one value under its Meta descriptor and
     * return this.
     */
    public TransactionBuilder currentIndex(@Nullable Integer currentIndex) {
      _transaction.put(SwipeablePageComponentMeta.currentIndex, currentIndex);
      return this;
    }

    public TransactionBuilder datasource(@Nullable SwipeablePageDatasource datasource) {
      _transaction.put(SwipeablePageComponentMeta.datasource, datasource);
      return this;
    }

    public TransactionBuilder iosAdjustContentInset(@Nullable Boolean iosAdjustContentInset) {
      _transaction.put(SwipeablePageComponentMeta.iosAdjustContentInset, iosAdjustContentInset);
      return this;
    }

    public TransactionBuilder iosHideScrollingIndicator(@Nullable Boolean iosHideScrollingIndicator) {
      _transaction.put(SwipeablePageComponentMeta.iosHideScrollingIndicator, iosHideScrollingIndicator);
      return this;
    }

    public TransactionBuilder placeholder(@Nullable Component placeholder) {
      _transaction.put(SwipeablePageComponentMeta.placeholder, placeholder);
      return this;
    }

    public TransactionBuilder previousButton(@Nullable ButtonComponent previousButton) {
      _transaction.put(SwipeablePageComponentMeta.previousButton, previousButton);
      return this;
    }

    public TransactionBuilder nextButton(@Nullable ButtonComponent nextButton) {
      _transaction.put(SwipeablePageComponentMeta.nextButton, nextButton);
      return this;
    }

    public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(SwipeablePageComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(SwipeablePageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(SwipeablePageComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(SwipeablePageComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public TransactionBuilder color(@Nullable ComponentRGBColor color) {
      _transaction.put(SwipeablePageComponentMeta.color, color);
      return this;
    }

    public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(SwipeablePageComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public TransactionBuilder borderWidth(@Nullable String borderWidth) {
      _transaction.put(SwipeablePageComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(SwipeablePageComponentMeta.borderColor, borderColor);
      return this;
    }

    public TransactionBuilder weight(@Nullable Double weight) {
      _transaction.put(SwipeablePageComponentMeta.weight, weight);
      return this;
    }

    public TransactionBuilder topMargin(@Nullable String topMargin) {
      _transaction.put(SwipeablePageComponentMeta.topMargin, topMargin);
      return this;
    }

    public TransactionBuilder rightMargin(@Nullable String rightMargin) {
      _transaction.put(SwipeablePageComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(SwipeablePageComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public TransactionBuilder leftMargin(@Nullable String leftMargin) {
      _transaction.put(SwipeablePageComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public TransactionBuilder topPadding(@Nullable String topPadding) {
      _transaction.put(SwipeablePageComponentMeta.topPadding, topPadding);
      return this;
    }

    public TransactionBuilder rightPadding(@Nullable String rightPadding) {
      _transaction.put(SwipeablePageComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(SwipeablePageComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public TransactionBuilder leftPadding(@Nullable String leftPadding) {
      _transaction.put(SwipeablePageComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public TransactionBuilder height(@Nullable String height) {
      _transaction.put(SwipeablePageComponentMeta.height, height);
      return this;
    }

    public TransactionBuilder width(@Nullable String width) {
      _transaction.put(SwipeablePageComponentMeta.width, width);
      return this;
    }

    public TransactionBuilder id(@Nullable String id) {
      _transaction.put(SwipeablePageComponentMeta.id, id);
      return this;
    }

    public TransactionBuilder viewId(@Nullable Integer viewId) {
      _transaction.put(SwipeablePageComponentMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder onTap(@Nullable Action onTap) {
      _transaction.put(SwipeablePageComponentMeta.onTap, onTap);
      return this;
    }

    public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(SwipeablePageComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public TransactionBuilder alpha(@Nullable Double alpha) {
      _transaction.put(SwipeablePageComponentMeta.alpha, alpha);
      return this;
    }

    public TransactionBuilder alignment(@Nullable Alignment alignment) {
      _transaction.put(SwipeablePageComponentMeta.alignment, alignment);
      return this;
    }

    public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(SwipeablePageComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    /**
     * Puts the list reference into the transaction; it is not read until apply.
     */
    public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(SwipeablePageComponentMeta.childComponents, childComponents);
      return this;
    }

    public TransactionBuilder behavior(@Nullable Behavior behavior) {
      _transaction.put(SwipeablePageComponentMeta.behavior, behavior);
      return this;
    }

    public TransactionBuilder flexGrow(@Nullable String flexGrow) {
      _transaction.put(SwipeablePageComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public TransactionBuilder selected(@Nullable Boolean selected) {
      _transaction.put(SwipeablePageComponentMeta.selected, selected);
      return this;
    }

    public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(SwipeablePageComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public TransactionBuilder shadow(@Nullable String shadow) {
      _transaction.put(SwipeablePageComponentMeta.shadow, shadow);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(SwipeablePageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(SwipeablePageComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(SwipeablePageComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(SwipeablePageComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    /**
     * Not null-checked. Because apply below skips applyDefaults, a null put here is not replaced
     * by the default.
     */
    public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(SwipeablePageComponentMeta.isHidden, isHidden);
      return this;
    }

    /**
     * Commits every queued put to the owning component in one step.
     */
    public void apply() {
      _transaction.apply();
    }
  }

  /**
   * Each call opens a new transaction through the synchronized updateFields, so separate builders
   * do not share pending values.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  /**
   * Each call creates a fresh component together with a transaction opened on it.
   */
  @Nonnull public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new component: the constructor opens a transaction on a fresh instance, each method
   * queues a put, and build fills defaults and then applies. Until build runs, the instance holds
   * no values.
   */
  @SCRATCHBuilderCheck({})
  public static class Builder {
    // Declared before _transaction on purpose: the next initializer calls
    // _instance.updateFields(), so reversing the two would dereference a null instance.
    private final SwipeablePageComponentBase _instance = new SwipeablePageComponentBase();
    // Opened once per Builder, and every queued value lands in this same transaction.
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    // Every chained method below queues one value under its Meta descriptor and returns this;
    // nothing is visible on the instance before build.
    public Builder currentIndex(@Nullable Integer currentIndex) {
      _transaction.put(SwipeablePageComponentMeta.currentIndex, currentIndex);
      return this;
    }

    public Builder datasource(@Nullable SwipeablePageDatasource datasource) {
      _transaction.put(SwipeablePageComponentMeta.datasource, datasource);
      return this;
    }

    public Builder iosAdjustContentInset(@Nullable Boolean iosAdjustContentInset) {
      _transaction.put(SwipeablePageComponentMeta.iosAdjustContentInset, iosAdjustContentInset);
      return this;
    }

    public Builder iosHideScrollingIndicator(@Nullable Boolean iosHideScrollingIndicator) {
      _transaction.put(SwipeablePageComponentMeta.iosHideScrollingIndicator, iosHideScrollingIndicator);
      return this;
    }

    public Builder placeholder(@Nullable Component placeholder) {
      _transaction.put(SwipeablePageComponentMeta.placeholder, placeholder);
      return this;
    }

    public Builder previousButton(@Nullable ButtonComponent previousButton) {
      _transaction.put(SwipeablePageComponentMeta.previousButton, previousButton);
      return this;
    }

    public Builder nextButton(@Nullable ButtonComponent nextButton) {
      _transaction.put(SwipeablePageComponentMeta.nextButton, nextButton);
      return this;
    }

    public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(SwipeablePageComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(SwipeablePageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(SwipeablePageComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(SwipeablePageComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public Builder color(@Nullable ComponentRGBColor color) {
      _transaction.put(SwipeablePageComponentMeta.color, color);
      return this;
    }

    public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(SwipeablePageComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public Builder borderWidth(@Nullable String borderWidth) {
      _transaction.put(SwipeablePageComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(SwipeablePageComponentMeta.borderColor, borderColor);
      return this;
    }

    public Builder weight(@Nullable Double weight) {
      _transaction.put(SwipeablePageComponentMeta.weight, weight);
      return this;
    }

    public Builder topMargin(@Nullable String topMargin) {
      _transaction.put(SwipeablePageComponentMeta.topMargin, topMargin);
      return this;
    }

    public Builder rightMargin(@Nullable String rightMargin) {
      _transaction.put(SwipeablePageComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public Builder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(SwipeablePageComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public Builder leftMargin(@Nullable String leftMargin) {
      _transaction.put(SwipeablePageComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public Builder topPadding(@Nullable String topPadding) {
      _transaction.put(SwipeablePageComponentMeta.topPadding, topPadding);
      return this;
    }

    public Builder rightPadding(@Nullable String rightPadding) {
      _transaction.put(SwipeablePageComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public Builder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(SwipeablePageComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public Builder leftPadding(@Nullable String leftPadding) {
      _transaction.put(SwipeablePageComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public Builder height(@Nullable String height) {
      _transaction.put(SwipeablePageComponentMeta.height, height);
      return this;
    }

    public Builder width(@Nullable String width) {
      _transaction.put(SwipeablePageComponentMeta.width, width);
      return this;
    }

    public Builder id(@Nullable String id) {
      _transaction.put(SwipeablePageComponentMeta.id, id);
      return this;
    }

    public Builder viewId(@Nullable Integer viewId) {
      _transaction.put(SwipeablePageComponentMeta.viewId, viewId);
      return this;
    }

    public Builder onTap(@Nullable Action onTap) {
      _transaction.put(SwipeablePageComponentMeta.onTap, onTap);
      return this;
    }

    public Builder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(SwipeablePageComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public Builder alpha(@Nullable Double alpha) {
      _transaction.put(SwipeablePageComponentMeta.alpha, alpha);
      return this;
    }

    public Builder alignment(@Nullable Alignment alignment) {
      _transaction.put(SwipeablePageComponentMeta.alignment, alignment);
      return this;
    }

    public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(SwipeablePageComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    // Queues the list reference; it is applied to the instance only in build.
    public Builder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(SwipeablePageComponentMeta.childComponents, childComponents);
      return this;
    }

    public Builder behavior(@Nullable Behavior behavior) {
      _transaction.put(SwipeablePageComponentMeta.behavior, behavior);
      return this;
    }

    public Builder flexGrow(@Nullable String flexGrow) {
      _transaction.put(SwipeablePageComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public Builder selected(@Nullable Boolean selected) {
      _transaction.put(SwipeablePageComponentMeta.selected, selected);
      return this;
    }

    public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(SwipeablePageComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public Builder shadow(@Nullable String shadow) {
      _transaction.put(SwipeablePageComponentMeta.shadow, shadow);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(SwipeablePageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(SwipeablePageComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(SwipeablePageComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public Builder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(SwipeablePageComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    // If this is never called, build fills isHidden from the default provider before applying.
    public Builder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(SwipeablePageComponentMeta.isHidden, isHidden);
      return this;
    }

    // Defaults go into the same transaction before apply, so user values and the isHidden default
    // are committed in one step. It returns the instance the Builder created, which the Builder
    // still references.
    @Nonnull public SwipeablePageComponentBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }
}
