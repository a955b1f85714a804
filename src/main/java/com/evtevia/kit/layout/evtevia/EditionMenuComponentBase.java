/*
 * Holds the state of an edition menu component as named fields inside a SimpleViewModel delegate,
 * each keyed by a constant on EditionMenuComponentMeta. Getters read one field with getField, and
 * setters write one field at a time with updateField. Builder and TransactionBuilder instead put
 * many fields into one FieldsTransaction, and those puts take effect when apply() is called.
 * Observation, attach and detach, equality and hashing all pass straight to the delegate, and a
 * SCRATCHAndroidGenericObservableAdapter built over observeAll() lets androidx data binding
 * callbacks listen to the same state. isHidden is the one field that validateNonnull checks and
 * the one field that applyDefaults gives a default.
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
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.viewmodel.MenuSectionViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A component model whose fields all live in the delegate rather than in Java fields of this
 * class, so the getters, setters and builders below differ only in which EditionMenuComponentMeta
 * key they pass.
 */
public class EditionMenuComponentBase implements EditionMenuComponent {
  /**
   * Owns every field value, subscription and attach state; each override below forwards here. It
   * must stay declared above androidObservableAdapter, because field initializers run top to
   * bottom and the adapter's initializer calls observeAll(), which reads this field. Reordering
   * the two would hand observeAll() a null delegate and throw NullPointerException during
   * construction.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Bridges the delegate's observeAll() stream to the androidx Observable callback API used by
   * data binding. It is given this while the object is still being constructed, before _meta below
   * has been assigned.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
  /**
   * Collects the name of each required field whose current value is null, throws if the list is
   * not empty, and otherwise returns this so the call can be chained. Only isHidden is checked. An
   * instance from builder().build() gets a value there from applyDefaults. If getField later
   * yields null for isHidden, the call throws with the message "Null nonnull fields: isHidden".
   */
  @Nonnull public EditionMenuComponent validateNonnull() {
    List<String> _missingFields = new ArrayList<String>();
    if (isHidden() == null) {
      _missingFields.add("isHidden");
    }
    // The list lets one exception name every missing field at once, joined with ", "; with a
    // single checked field it holds at most one entry.
    if (!_missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_missingFields, ", "));
    }
    return this;
  }
  /**
   * Built once per instance with this as its owner and returned unchanged by meta(), so every
   * caller sees the same metadata object.
   */
  private final EditionMenuComponentMeta _meta = new EditionMenuComponentMeta(this, true, false);
  @Override public EditionMenuComponentMeta meta() {
    return _meta;
  }

  /**
   * Package-private, so code outside this package obtains instances through builder(). All field
   * initializers above have already run by the time this body executes.
   */
  EditionMenuComponentBase() {
    // no-op
  }

  /**
   * Delegates to the model so hashCode stays consistent with equals below, which also compares
   * nothing but the delegates.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Returns the delegate's stream for a single field. The key is one of the
   * EditionMenuComponentMeta constants, for example EditionMenuComponentMeta.isHidden, and its
   * generic type sets the stream's element type.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  /**
   * Observes a chosen group of fields together, as a stream of Fields, instead of one stream per
   * field.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  /**
   * The all-fields stream; androidObservableAdapter is created from this same call.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a FieldsTransaction on the delegate. It is synchronized on this instance, as is
   * cancel(), so the two never run at the same time on one component. Builder, startTransaction()
   * and applyDefaults() all begin their work with this call.
   */
  @SuppressWarnings("PMD.UselessOverridingMethod")
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  @SuppressWarnings("PMD.UselessOverridingMethod")
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
    simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
  }

  /**
   * The single-field write that every setter below uses. Each setter call is its own write, unlike
   * the grouped puts made through startTransaction().
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public <T> void updateField(FieldInterface<T> field, T newValue) {
    simpleViewModelDelegate.updateField(field, newValue);
  }

  /**
   * The single read that every getter below uses. The return type follows the generic type of the
   * key, so the getters need no casts.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  /**
   * Synchronized like updateFields(), on the same monitor.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final here and in detach(), so a subclass cannot alter how attach and detach reach the
   * delegate. Work that must run at those moments can be registered with setAttachRunnable or
   * setDetachRunnable, which also go to the delegate.
   */
  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  @Override @SuppressWarnings("PMD.UselessOverridingMethod")
  public final void detach() {
    simpleViewModelDelegate.detach();
  }

  @SuppressWarnings("PMD.UselessOverridingMethod")
  public void setAttachRunnable(@Nullable Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  @SuppressWarnings("PMD.UselessOverridingMethod")
  public void setDetachRunnable(@Nullable Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Exposes the delegate's subscription manager, so subscriptions made by users of this component
   * share the delegate's bookkeeping.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof EditionMenuComponentBase)) {
      return false;
    }

    final EditionMenuComponentBase _other = (EditionMenuComponentBase) obj;
    return simpleViewModelDelegate.equals(_other.simpleViewModelDelegate);
  }

  // Getters


  @Override
  public Component getRootComponent() {
    // Every getter in this section is a single getField call keyed by the matching
    // EditionMenuComponentMeta constant, returning whatever the last setter, builder or
    // transaction put there.
    return getField(EditionMenuComponentMeta.rootComponent);
  }


  @Override
  public ViewComponent getBackgroundView() {
    return getField(EditionMenuComponentMeta.backgroundView);
  }


  @Override
  public ViewComponent getMenuHeaderView() {
    return getField(EditionMenuComponentMeta.menuHeaderView);
  }


  @Override
  public ViewComponent getMenuAnimatedButton() {
    return getField(EditionMenuComponentMeta.menuAnimatedButton);
  }


  @Override
  public List<MenuSectionViewModel> getSections() {
    // The key's generic type is List<MenuSectionViewModel>, so the list comes back already typed.
    return getField(EditionMenuComponentMeta.sections);
  }


  @Override
  public ImageResources getMainLogo() {
    return getField(EditionMenuComponentMeta.mainLogo);
  }


  @Override
  public Integer getHeaderViewId() {
    // headerViewId, contentViewId, backgroundViewId and buttonViewId are boxed Integers, so a
    // value read here may be null rather than 0.
    return getField(EditionMenuComponentMeta.headerViewId);
  }


  @Override
  public Integer getContentViewId() {
    return getField(EditionMenuComponentMeta.contentViewId);
  }


  @Override
  public Integer getBackgroundViewId() {
    return getField(EditionMenuComponentMeta.backgroundViewId);
  }


  @Override
  public Integer getButtonViewId() {
    return getField(EditionMenuComponentMeta.buttonViewId);
  }


  @Override
  public String getMenuScrollHeight() {
    // Kept as a String; this class never parses it as a number.
    return getField(EditionMenuComponentMeta.menuScrollHeight);
  }


  @Override
  public EditionMenuComponent.MenuCommand getMenuCommand() {
    // Returns the type nested in EditionMenuComponent; it is read like any other field, with no
    // special handling.
    return getField(EditionMenuComponentMeta.menuCommand);
  }


  @Override
  public AnimationComponent getAnimationComponent() {
    return getField(EditionMenuComponentMeta.animationComponent);
  }


  @Override
  public EditionMenuDatasource getMenuDatasource() {
    return getField(EditionMenuComponentMeta.menuDatasource);
  }


  @Override
  public Integer getSelectedSectionIndex() {
    // A boxed Integer with no default and no range check in this class, so it may be null or any
    // int value. Callers that index into getSections() with it have to check both cases
    // themselves.
    return getField(EditionMenuComponentMeta.selectedSectionIndex);
  }


  @Override
  public Action getCloseEdition() {
    return getField(EditionMenuComponentMeta.closeEdition);
  }

  @Nullable
  @Override
  public ComponentRGBColor getBackgroundColor() {
    return getField(EditionMenuComponentMeta.backgroundColor);
  }

  @Nullable
  @Override
  public ComponentRGBColor getSelectedBackgroundColor() {
    return getField(EditionMenuComponentMeta.selectedBackgroundColor);
  }

  @Nullable
  @Override
  public ComponentRGBColor getHighlightedColor() {
    return getField(EditionMenuComponentMeta.highlightedColor);
  }

  @Nullable
  @Override
  public Boolean isHighlightBorderless() {
    // A boxed Boolean, so callers see three states: true, false, or null when nothing was set.
    return getField(EditionMenuComponentMeta.isHighlightBorderless);
  }

  @Nullable
  @Override
  public ComponentRGBColor getColor() {
    return getField(EditionMenuComponentMeta.color);
  }

  @Nullable
  @Override
  public ComponentRGBColor getSelectedColor() {
    return getField(EditionMenuComponentMeta.selectedColor);
  }

  @Nullable
  @Override
  public String getBorderWidth() {
    return getField(EditionMenuComponentMeta.borderWidth);
  }

  @Nullable
  @Override
  public ComponentRGBColor getBorderColor() {
    return getField(EditionMenuComponentMeta.borderColor);
  }

  @Nullable
  @Override
  public Double getWeight() {
    // A boxed Double, passed through as stored; no range or sign is enforced here.
    return getField(EditionMenuComponentMeta.weight);
  }

  @Nullable
  @Override
  public String topMargin() {
    // Margins, padding, height, width and similar size values are stored as strings and returned
    // unparsed, so any unit handling happens wherever they are consumed.
    return getField(EditionMenuComponentMeta.topMargin);
  }

  @Nullable
  @Override
  public String rightMargin() {
    return getField(EditionMenuComponentMeta.rightMargin);
  }

  @Nullable
  @Override
  public String bottomMargin() {
    return getField(EditionMenuComponentMeta.bottomMargin);
  }

  @Nullable
  @Override
  public String leftMargin() {
    return getField(EditionMenuComponentMeta.leftMargin);
  }

  @Nullable
  @Override
  public String topPadding() {
    return getField(EditionMenuComponentMeta.topPadding);
  }

  @Nullable
  @Override
  public String rightPadding() {
    return getField(EditionMenuComponentMeta.rightPadding);
  }

  @Nullable
  @Override
  public String bottomPadding() {
    return getField(EditionMenuComponentMeta.bottomPadding);
  }

  @Nullable
  @Override
  public String leftPadding() {
    return getField(EditionMenuComponentMeta.leftPadding);
  }

  @Nullable
  @Override
  public String getHeight() {
    return getField(EditionMenuComponentMeta.height);
  }

  @Nullable
  @Override
  public String getWidth() {
    return getField(EditionMenuComponentMeta.width);
  }

  @Nullable
  @Override
  public String getId() {
    return getField(EditionMenuComponentMeta.id);
  }

  @Nullable
  @Override
  public Integer getViewId() {
    return getField(EditionMenuComponentMeta.viewId);
  }

  @Nullable
  @Override
  public Action getOnTap() {
    // Returns the stored Action; nothing in this class ever runs it.
    return getField(EditionMenuComponentMeta.onTap);
  }

  @Nullable
  @Override
  public Action getOnLongPress() {
    return getField(EditionMenuComponentMeta.onLongPress);
  }

  @Nullable
  @Override
  public Double getAlpha() {
    // Stored as a Double with no clamping in this class.
    return getField(EditionMenuComponentMeta.alpha);
  }

  @Nullable
  @Override
  public Alignment getAlignment() {
    return getField(EditionMenuComponentMeta.alignment);
  }

  @Nullable
  @Override
  public VerticalAlignment getVerticalAlignment() {
    return getField(EditionMenuComponentMeta.verticalAlignment);
  }

  @Nullable
  @Override
  public List<Component> childComponents() {
    // Named without the get prefix, like the margin, padding and clipping accessors, but it still
    // reads just one field.
    return getField(EditionMenuComponentMeta.childComponents);
  }

  @Nullable
  @Override
  public Behavior getBehavior() {
    return getField(EditionMenuComponentMeta.behavior);
  }

  @Nullable
  @Override
  public String getFlexGrow() {
    return getField(EditionMenuComponentMeta.flexGrow);
  }

  @Nullable
  @Override
  public Boolean getSelected() {
    return getField(EditionMenuComponentMeta.selected);
  }

  @Nullable
  @Override
  public String getReusableIdentifier() {
    return getField(EditionMenuComponentMeta.reusableIdentifier);
  }

  @Nullable
  @Override
  public String getShadow() {
    return getField(EditionMenuComponentMeta.shadow);
  }

  @Nullable
  @Override
  public Boolean getStopTouchEventPropagation() {
    return getField(EditionMenuComponentMeta.stopTouchEventPropagation);
  }

  @Nullable
  @Override
  public Boolean androidClipToPadding() {
    // A boxed Boolean like clipsToBounds below, so null is a possible result distinct from false.
    return getField(EditionMenuComponentMeta.androidClipToPadding);
  }

  @Nullable
  @Override
  public Boolean clipsToBounds() {
    return getField(EditionMenuComponentMeta.clipsToBounds);
  }

  @Nullable
  @Override
  public Double rotationDegrees() {
    return getField(EditionMenuComponentMeta.rotationDegrees);
  }

  @Nonnull
  @Override
  public Boolean isHidden() {
    return getField(EditionMenuComponentMeta.isHidden);
  }

  // Setters


  public void setRootComponent(Component rootComponent) {
    // Each setter in this section makes one updateField call. To change several fields in one
    // grouped step, use startTransaction() and its apply() instead.
    updateField(EditionMenuComponentMeta.rootComponent, rootComponent);
  }


  public void setBackgroundView(ViewComponent backgroundView) {
    updateField(EditionMenuComponentMeta.backgroundView, backgroundView);
  }


  public void setMenuHeaderView(ViewComponent menuHeaderView) {
    updateField(EditionMenuComponentMeta.menuHeaderView, menuHeaderView);
  }


  public void setMenuAnimatedButton(ViewComponent menuAnimatedButton) {
    updateField(EditionMenuComponentMeta.menuAnimatedButton, menuAnimatedButton);
  }


  public void setSections(List<MenuSectionViewModel> sections) {
    // Hands the list to the delegate as given; selectedSectionIndex is not adjusted when the
    // sections change.
    updateField(EditionMenuComponentMeta.sections, sections);
  }


  public void setMainLogo(ImageResources mainLogo) {
    updateField(EditionMenuComponentMeta.mainLogo, mainLogo);
  }


  public void setHeaderViewId(Integer headerViewId) {
    updateField(EditionMenuComponentMeta.headerViewId, headerViewId);
  }


  public void setContentViewId(Integer contentViewId) {
    updateField(EditionMenuComponentMeta.contentViewId, contentViewId);
  }


  public void setBackgroundViewId(Integer backgroundViewId) {
    updateField(EditionMenuComponentMeta.backgroundViewId, backgroundViewId);
  }


  public void setButtonViewId(Integer buttonViewId) {
    updateField(EditionMenuComponentMeta.buttonViewId, buttonViewId);
  }


  public void setMenuScrollHeight(String menuScrollHeight) {
    updateField(EditionMenuComponentMeta.menuScrollHeight, menuScrollHeight);
  }


  public void setMenuCommand(EditionMenuComponent.MenuCommand menuCommand) {
    updateField(EditionMenuComponentMeta.menuCommand, menuCommand);
  }


  public void setAnimationComponent(AnimationComponent animationComponent) {
    updateField(EditionMenuComponentMeta.animationComponent, animationComponent);
  }


  public void setMenuDatasource(EditionMenuDatasource menuDatasource) {
    updateField(EditionMenuComponentMeta.menuDatasource, menuDatasource);
  }


  public void setSelectedSectionIndex(Integer selectedSectionIndex) {
    // Stored as given; nothing in this class ties the index to the size of the sections list.
    updateField(EditionMenuComponentMeta.selectedSectionIndex, selectedSectionIndex);
  }


  public void setCloseEdition(Action closeEdition) {
    updateField(EditionMenuComponentMeta.closeEdition, closeEdition);
  }

  public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
    updateField(EditionMenuComponentMeta.backgroundColor, backgroundColor);
  }

  public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
    updateField(EditionMenuComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
  }

  public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
    updateField(EditionMenuComponentMeta.highlightedColor, highlightedColor);
  }

  public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
    updateField(EditionMenuComponentMeta.isHighlightBorderless, isHighlightBorderless);
  }

  public void setColor(@Nullable ComponentRGBColor color) {
    updateField(EditionMenuComponentMeta.color, color);
  }

  public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
    updateField(EditionMenuComponentMeta.selectedColor, selectedColor);
  }

  public void setBorderWidth(@Nullable String borderWidth) {
    updateField(EditionMenuComponentMeta.borderWidth, borderWidth);
  }

  public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
    updateField(EditionMenuComponentMeta.borderColor, borderColor);
  }

  public void setWeight(@Nullable Double weight) {
    updateField(EditionMenuComponentMeta.weight, weight);
  }

  public void setTopMargin(@Nullable String topMargin) {
    updateField(EditionMenuComponentMeta.topMargin, topMargin);
  }

  public void setRightMargin(@Nullable String rightMargin) {
    updateField(EditionMenuComponentMeta.rightMargin, rightMargin);
  }

  public void setBottomMargin(@Nullable String bottomMargin) {
    updateField(EditionMenuComponentMeta.bottomMargin, bottomMargin);
  }

  public void setLeftMargin(@Nullable String leftMargin) {
    updateField(EditionMenuComponentMeta.leftMargin, leftMargin);
  }

  public void setTopPadding(@Nullable String topPadding) {
    updateField(EditionMenuComponentMeta.topPadding, topPadding);
  }

  public void setRightPadding(@Nullable String rightPadding) {
    updateField(EditionMenuComponentMeta.rightPadding, rightPadding);
  }

  public void setBottomPadding(@Nullable String bottomPadding) {
    updateField(EditionMenuComponentMeta.bottomPadding, bottomPadding);
  }

  public void setLeftPadding(@Nullable String leftPadding) {
    updateField(EditionMenuComponentMeta.leftPadding, leftPadding);
  }

  public void setHeight(@Nullable String height) {
    updateField(EditionMenuComponentMeta.height, height);
  }

  public void setWidth(@Nullable String width) {
    updateField(EditionMenuComponentMeta.width, width);
  }

  public void setId(@Nullable String id) {
    updateField(EditionMenuComponentMeta.id, id);
  }

  public void setViewId(@Nullable Integer viewId) {
    updateField(EditionMenuComponentMeta.viewId, viewId);
  }

  /**
   * The Action is only stored; this class never invokes it.
   */
  public void setOnTap(@Nullable Action onTap) {
    updateField(EditionMenuComponentMeta.onTap, onTap);
  }

  public void setOnLongPress(@Nullable Action onLongPress) {
    updateField(EditionMenuComponentMeta.onLongPress, onLongPress);
  }

  public void setAlpha(@Nullable Double alpha) {
    updateField(EditionMenuComponentMeta.alpha, alpha);
  }

  public void setAlignment(@Nullable Alignment alignment) {
    updateField(EditionMenuComponentMeta.alignment, alignment);
  }

  public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
    updateField(EditionMenuComponentMeta.verticalAlignment, verticalAlignment);
  }

  public void setChildComponents(@Nullable List<Component> childComponents) {
    updateField(EditionMenuComponentMeta.childComponents, childComponents);
  }

  public void setBehavior(@Nullable Behavior behavior) {
    updateField(EditionMenuComponentMeta.behavior, behavior);
  }

  public void setFlexGrow(@Nullable String flexGrow) {
    updateField(EditionMenuComponentMeta.flexGrow, flexGrow);
  }

  public void setSelected(@Nullable Boolean selected) {
    updateField(EditionMenuComponentMeta.selected, selected);
  }

  public void setReusableIdentifier(@Nullable String reusableIdentifier) {
    updateField(EditionMenuComponentMeta.reusableIdentifier, reusableIdentifier);
  }

  public void setShadow(@Nullable String shadow) {
    updateField(EditionMenuComponentMeta.shadow, shadow);
  }

  public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
    updateField(EditionMenuComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
  }

  public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
    updateField(EditionMenuComponentMeta.androidClipToPadding, androidClipToPadding);
  }

  public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
    updateField(EditionMenuComponentMeta.clipsToBounds, clipsToBounds);
  }

  public void setRotationDegrees(@Nullable Double rotationDegrees) {
    updateField(EditionMenuComponentMeta.rotationDegrees, rotationDegrees);
  }

  public void setIsHidden(@Nonnull Boolean isHidden) {
    updateField(EditionMenuComponentMeta.isHidden, isHidden);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
  }

  /**
   * Fills in defaults on a transaction that has not been applied yet. Only isHidden has one. When
   * the transaction reports null for it, the result of SCRATCHDefaultProviderBoolean for params
   * {"value": false} is put. Example: builder().isHidden(true).build() keeps true, while
   * builder().build() and builder().isHidden(null).build() both receive the provider's value,
   * because null counts the same as never set.
   */
  public void applyDefaults(FieldsTransaction transaction) {
    // Reads the transaction rather than getField, so a value already put in this same transaction
    // takes precedence over the default.
    if (transaction.get(EditionMenuComponentMeta.isHidden) == null) {
      // The default is passed to the provider in a map under the key "value".
      Map<String, Object> _initializerParams = SCRATCHMapBuilder.<String, Object>builder().and("value", false).build();
      transaction.put(EditionMenuComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _initializerParams));
    }
  }

  /**
   * Opens its own transaction, runs the default rule on it and then calls apply(), returning this
   * for chaining. The apply() call is what commits the put, in the same order that Builder.build()
   * uses.
   */
  public EditionMenuComponentBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  /**
   * Wraps a new transaction from updateFields() in a TransactionBuilder. Its puts are committed
   * only when the caller calls TransactionBuilder.apply(), and unlike build() this path runs no
   * defaults.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates its component and transaction up front and records each value with put; build() is the
   * step that commits them. The annotation's list is empty.
   */
  @SCRATCHBuilderCheck({})
  public static class Builder {
    // Declared before _transaction because the transaction is opened from this instance; swapping
    // the two would call updateFields() on a null reference.
    private final EditionMenuComponentBase _instance = new EditionMenuComponentBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
      // no-op
    }

    // Each builder method puts one field into the pending transaction and returns this, so the
    // calls can be chained in any order before build().
    public Builder rootComponent(Component rootComponent) {
      _transaction.put(EditionMenuComponentMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder backgroundView(ViewComponent backgroundView) {
      _transaction.put(EditionMenuComponentMeta.backgroundView, backgroundView);
      return this;
    }

    public Builder menuHeaderView(ViewComponent menuHeaderView) {
      _transaction.put(EditionMenuComponentMeta.menuHeaderView, menuHeaderView);
      return this;
    }

    public Builder menuAnimatedButton(ViewComponent menuAnimatedButton) {
      _transaction.put(EditionMenuComponentMeta.menuAnimatedButton, menuAnimatedButton);
      return this;
    }

    public Builder sections(List<MenuSectionViewModel> sections) {
      _transaction.put(EditionMenuComponentMeta.sections, sections);
      return this;
    }

    public Builder mainLogo(ImageResources mainLogo) {
      _transaction.put(EditionMenuComponentMeta.mainLogo, mainLogo);
      return this;
    }

    // The id builder methods, like the other Integer fields, accept null as well as any int.
    public Builder headerViewId(Integer headerViewId) {
      _transaction.put(EditionMenuComponentMeta.headerViewId, headerViewId);
      return this;
    }

    public Builder contentViewId(Integer contentViewId) {
      _transaction.put(EditionMenuComponentMeta.contentViewId, contentViewId);
      return this;
    }

    public Builder backgroundViewId(Integer backgroundViewId) {
      _transaction.put(EditionMenuComponentMeta.backgroundViewId, backgroundViewId);
      return this;
    }

    public Builder buttonViewId(Integer buttonViewId) {
      _transaction.put(EditionMenuComponentMeta.buttonViewId, buttonViewId);
      return this;
    }

    public Builder menuScrollHeight(String menuScrollHeight) {
      _transaction.put(EditionMenuComponentMeta.menuScrollHeight, menuScrollHeight);
      return this;
    }

    public Builder menuCommand(EditionMenuComponent.MenuCommand menuCommand) {
      _transaction.put(EditionMenuComponentMeta.menuCommand, menuCommand);
      return this;
    }

    public Builder animationComponent(AnimationComponent animationComponent) {
      _transaction.put(EditionMenuComponentMeta.animationComponent, animationComponent);
      return this;
    }

    public Builder menuDatasource(EditionMenuDatasource menuDatasource) {
      _transaction.put(EditionMenuComponentMeta.menuDatasource, menuDatasource);
      return this;
    }

    public Builder selectedSectionIndex(Integer selectedSectionIndex) {
      _transaction.put(EditionMenuComponentMeta.selectedSectionIndex, selectedSectionIndex);
      return this;
    }

    public Builder closeEdition(Action closeEdition) {
      _transaction.put(EditionMenuComponentMeta.closeEdition, closeEdition);
      return this;
    }

    // Builder methods from here on take @Nullable values, matching the setters of the same names.
    public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(EditionMenuComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(EditionMenuComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(EditionMenuComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(EditionMenuComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public Builder color(@Nullable ComponentRGBColor color) {
      _transaction.put(EditionMenuComponentMeta.color, color);
      return this;
    }

    public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(EditionMenuComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public Builder borderWidth(@Nullable String borderWidth) {
      _transaction.put(EditionMenuComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(EditionMenuComponentMeta.borderColor, borderColor);
      return this;
    }

    public Builder weight(@Nullable Double weight) {
      _transaction.put(EditionMenuComponentMeta.weight, weight);
      return this;
    }

    public Builder topMargin(@Nullable String topMargin) {
      _transaction.put(EditionMenuComponentMeta.topMargin, topMargin);
      return this;
    }

    public Builder rightMargin(@Nullable String rightMargin) {
      _transaction.put(EditionMenuComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public Builder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(EditionMenuComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public Builder leftMargin(@Nullable String leftMargin) {
      _transaction.put(EditionMenuComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public Builder topPadding(@Nullable String topPadding) {
      _transaction.put(EditionMenuComponentMeta.topPadding, topPadding);
      return this;
    }

    public Builder rightPadding(@Nullable String rightPadding) {
      _transaction.put(EditionMenuComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public Builder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(EditionMenuComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public Builder leftPadding(@Nullable String leftPadding) {
      _transaction.put(EditionMenuComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public Builder height(@Nullable String height) {
      _transaction.put(EditionMenuComponentMeta.height, height);
      return this;
    }

    public Builder width(@Nullable String width) {
      _transaction.put(EditionMenuComponentMeta.width, width);
      return this;
    }

    public Builder id(@Nullable String id) {
      _transaction.put(EditionMenuComponentMeta.id, id);
      return this;
    }

    public Builder viewId(@Nullable Integer viewId) {
      _transaction.put(EditionMenuComponentMeta.viewId, viewId);
      return this;
    }

    // Only stores the Action for later reads through getOnTap(); the builder does not run it.
    public Builder onTap(@Nullable Action onTap) {
      _transaction.put(EditionMenuComponentMeta.onTap, onTap);
      return this;
    }

    public Builder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(EditionMenuComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public Builder alpha(@Nullable Double alpha) {
      _transaction.put(EditionMenuComponentMeta.alpha, alpha);
      return this;
    }

    public Builder alignment(@Nullable Alignment alignment) {
      _transaction.put(EditionMenuComponentMeta.alignment, alignment);
      return this;
    }

    public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(EditionMenuComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    public Builder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(EditionMenuComponentMeta.childComponents, childComponents);
      return this;
    }

    public Builder behavior(@Nullable Behavior behavior) {
      _transaction.put(EditionMenuComponentMeta.behavior, behavior);
      return this;
    }

    public Builder flexGrow(@Nullable String flexGrow) {
      _transaction.put(EditionMenuComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public Builder selected(@Nullable Boolean selected) {
      _transaction.put(EditionMenuComponentMeta.selected, selected);
      return this;
    }

    public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(EditionMenuComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public Builder shadow(@Nullable String shadow) {
      _transaction.put(EditionMenuComponentMeta.shadow, shadow);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(EditionMenuComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(EditionMenuComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(EditionMenuComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public Builder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(EditionMenuComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    // If this is never called, or is called with null, build() supplies the default through
    // applyDefaults before committing.
    public Builder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(EditionMenuComponentMeta.isHidden, isHidden);
      return this;
    }

    @Nonnull
    public EditionMenuComponentBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Offers the same chained put methods as Builder, but over a transaction that startTransaction()
   * opened on an existing component. It owns no component and adds no defaults, so the only values
   * applied are the ones put through it.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    /**
     * Package-private; startTransaction() is the way to obtain one, which ties it to the component
     * whose updateFields() produced the transaction.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Each method puts into the transaction given at construction and returns this; nothing is
     * committed until apply().
     */
    public TransactionBuilder rootComponent(Component rootComponent) {
      _transaction.put(EditionMenuComponentMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder backgroundView(ViewComponent backgroundView) {
      _transaction.put(EditionMenuComponentMeta.backgroundView, backgroundView);
      return this;
    }

    public TransactionBuilder menuHeaderView(ViewComponent menuHeaderView) {
      _transaction.put(EditionMenuComponentMeta.menuHeaderView, menuHeaderView);
      return this;
    }

    public TransactionBuilder menuAnimatedButton(ViewComponent menuAnimatedButton) {
      _transaction.put(EditionMenuComponentMeta.menuAnimatedButton, menuAnimatedButton);
      return this;
    }

    public TransactionBuilder sections(List<MenuSectionViewModel> sections) {
      _transaction.put(EditionMenuComponentMeta.sections, sections);
      return this;
    }

    public TransactionBuilder mainLogo(ImageResources mainLogo) {
      _transaction.put(EditionMenuComponentMeta.mainLogo, mainLogo);
      return this;
    }

    public TransactionBuilder headerViewId(Integer headerViewId) {
      _transaction.put(EditionMenuComponentMeta.headerViewId, headerViewId);
      return this;
    }

    public TransactionBuilder contentViewId(Integer contentViewId) {
      _transaction.put(EditionMenuComponentMeta.contentViewId, contentViewId);
      return this;
    }

    public TransactionBuilder backgroundViewId(Integer backgroundViewId) {
      _transaction.put(EditionMenuComponentMeta.backgroundViewId, backgroundViewId);
      return this;
    }

    public TransactionBuilder buttonViewId(Integer buttonViewId) {
      _transaction.put(EditionMenuComponentMeta.buttonViewId, buttonViewId);
      return this;
    }

    public TransactionBuilder menuScrollHeight(String menuScrollHeight) {
      _transaction.put(EditionMenuComponentMeta.menuScrollHeight, menuScrollHeight);
      return this;
    }

    public TransactionBuilder menuCommand(EditionMenuComponent.MenuCommand menuCommand) {
      _transaction.put(EditionMenuComponentMeta.menuCommand, menuCommand);
      return this;
    }

    public TransactionBuilder animationComponent(AnimationComponent animationComponent) {
      _transaction.put(EditionMenuComponentMeta.animationComponent, animationComponent);
      return this;
    }

    public TransactionBuilder menuDatasource(EditionMenuDatasource menuDatasource) {
      _transaction.put(EditionMenuComponentMeta.menuDatasource, menuDatasource);
      return this;
    }

    /**
     * As with the setter, the index is stored as given and never checked against the sections put
     * in the same transaction.
     */
    public TransactionBuilder selectedSectionIndex(Integer selectedSectionIndex) {
      _transaction.put(EditionMenuComponentMeta.selectedSectionIndex, selectedSectionIndex);
      return this;
    }

    public TransactionBuilder closeEdition(Action closeEdition) {
      _transaction.put(EditionMenuComponentMeta.closeEdition, closeEdition);
      return this;
    }

    public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(EditionMenuComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(EditionMenuComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(EditionMenuComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(EditionMenuComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public TransactionBuilder color(@Nullable ComponentRGBColor color) {
      _transaction.put(EditionMenuComponentMeta.color, color);
      return this;
    }

    public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(EditionMenuComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public TransactionBuilder borderWidth(@Nullable String borderWidth) {
      _transaction.put(EditionMenuComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(EditionMenuComponentMeta.borderColor, borderColor);
      return this;
    }

    public TransactionBuilder weight(@Nullable Double weight) {
      _transaction.put(EditionMenuComponentMeta.weight, weight);
      return this;
    }

    public TransactionBuilder topMargin(@Nullable String topMargin) {
      _transaction.put(EditionMenuComponentMeta.topMargin, topMargin);
      return this;
    }

    public TransactionBuilder rightMargin(@Nullable String rightMargin) {
      _transaction.put(EditionMenuComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(EditionMenuComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public TransactionBuilder leftMargin(@Nullable String leftMargin) {
      _transaction.put(EditionMenuComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public TransactionBuilder topPadding(@Nullable String topPadding) {
      _transaction.put(EditionMenuComponentMeta.topPadding, topPadding);
      return this;
    }

    public TransactionBuilder rightPadding(@Nullable String rightPadding) {
      _transaction.put(EditionMenuComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(EditionMenuComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public TransactionBuilder leftPadding(@Nullable String leftPadding) {
      _transaction.put(EditionMenuComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public TransactionBuilder height(@Nullable String height) {
      _transaction.put(EditionMenuComponentMeta.height, height);
      return this;
    }

    public TransactionBuilder width(@Nullable String width) {
      _transaction.put(EditionMenuComponentMeta.width, width);
      return this;
    }

    public TransactionBuilder id(@Nullable String id) {
      _transaction.put(EditionMenuComponentMeta.id, id);
      return this;
    }

    public TransactionBuilder viewId(@Nullable Integer viewId) {
      _transaction.put(EditionMenuComponentMeta.viewId, viewId);
      return this;
    }

    /**
     * Puts the Action into the transaction; this builder never invokes it.
     */
    public TransactionBuilder onTap(@Nullable Action onTap) {
      _transaction.put(EditionMenuComponentMeta.onTap, onTap);
      return this;
    }

    public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(EditionMenuComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public TransactionBuilder alpha(@Nullable Double alpha) {
      _transaction.put(EditionMenuComponentMeta.alpha, alpha);
      return this;
    }

    public TransactionBuilder alignment(@Nullable Alignment alignment) {
      _transaction.put(EditionMenuComponentMeta.alignment, alignment);
      return this;
    }

    public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(EditionMenuComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(EditionMenuComponentMeta.childComponents, childComponents);
      return this;
    }

    public TransactionBuilder behavior(@Nullable Behavior behavior) {
      _transaction.put(EditionMenuComponentMeta.behavior, behavior);
      return this;
    }

    public TransactionBuilder flexGrow(@Nullable String flexGrow) {
      _transaction.put(EditionMenuComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public TransactionBuilder selected(@Nullable Boolean selected) {
      _transaction.put(EditionMenuComponentMeta.selected, selected);
      return this;
    }

    public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(EditionMenuComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public TransactionBuilder shadow(@Nullable String shadow) {
      _transaction.put(EditionMenuComponentMeta.shadow, shadow);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(EditionMenuComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(EditionMenuComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(EditionMenuComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(EditionMenuComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    /**
     * A null argument is put unchanged; this path adds no default, so validateNonnull() is the
     * check that would report it afterwards.
     */
    public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(EditionMenuComponentMeta.isHidden, isHidden);
      return this;
    }

    /**
     * Commits every put made through this builder in one call; methods called on the builder
     * before this point are the ones included.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
