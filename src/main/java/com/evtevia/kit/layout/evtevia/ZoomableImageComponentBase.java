/*
 * Holds the properties of a zoomable image component as named fields kept in a SimpleViewModel
 * delegate, and exposes them through typed getters, single-field setters and two fluent builders.
 * Every read goes through getField and every write through updateField or a FieldsTransaction.
 * Each is keyed by a static field constant on ZoomableImageComponentMeta, so the delegate is the
 * only store of values and the sole basis of equality and hashing. Builder creates an instance,
 * collects puts in one transaction, fills the isHidden default and applies it. TransactionBuilder
 * batches changes to an existing instance the same way but adds no defaults. Android data binding
 * listeners are attached through an adapter fed by the delegate's observeAll stream.
 */
package com.evtevia.kit.layout.evtevia;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements ZoomableImageComponent entirely by forwarding to the delegate. Besides the delegate,
 * it keeps only the observable adapter and the meta object.
 */
public class ZoomableImageComponentBase implements ZoomableImageComponent {
  /**
   * Sole store for field values, subscriptions and attach or detach hooks. It must stay declared
   * above androidObservableAdapter. Java runs field initializers in textual order, and the
   * adapter's initializer calls observeAll(), which dereferences this field. If it were moved
   * below, construction would throw a NullPointerException.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Bridges the delegate's observeAll stream to androidx data binding callbacks, with this
   * instance as the source. The add and remove callback methods near the end forward to it.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Meta object returned by meta(), built around this instance. Its static field constants are the
   * keys used by every getter, setter and builder method below. The two boolean arguments are
   * passed as they stand.
   */
  private final ZoomableImageComponentMeta _meta = new ZoomableImageComponentMeta(this, true, false);

  /**
   * Package-private, so code outside this package obtains instances through builder(), which also
   * fills the isHidden default before returning.
   */
  ZoomableImageComponentBase() {
    
  }

  @Nonnull
  public ZoomableImageComponent validateNonnull() {
    // Gathers the names of required fields that are null, so one exception can report all of them
    // at once instead of stopping at the first.
    final List<String> nullFieldNames = new ArrayList<>();
    // isHidden is the only field checked, matching the only getter marked @Nonnull. An instance
    // from Builder normally passes because build fills isHidden when the transaction has no value.
    // The check fails whenever getField yields null for that key, for example after a later write
    // of null.
    if (isHidden() == null) {
      nullFieldNames.add("isHidden");
    }

    // Example: with isHidden unset, the list is ["isHidden"] and the message reads "Null nonnull
    // fields: isHidden"; further names would be joined with ", ". On success the same instance is
    // returned so calls can be chained.
    if (!nullFieldNames.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
    }

    return this;
  }

  @Override
  public ZoomableImageComponentMeta meta() {
    // Returns the one meta object made at construction, not a new one per call.
    return _meta;
  }

  @Override
  public int hashCode() {
    // The hash comes from the delegate, which keeps it consistent with equals below, since equals
    // also compares only the delegates.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
    // Observation, reads, writes and lifecycle calls from here on forward unchanged to the
    // delegate. This class adds no checks or buffering of its own to them.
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
   * Opens a FieldsTransaction on the delegate; startTransaction, applyDefaults() and Builder all
   * get their transactions here. This method and cancel synchronize on this instance, while the
   * other forwarding methods do not take that lock.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> fieldInterface, T value) {
    // Single-field write used by every setter below. The builders never call it; they put into a
    // transaction instead.
    simpleViewModelDelegate.updateField(fieldInterface, value);
  }

  @Override
  public <T> T getField(FieldInterface<T> fieldInterface) {
    // Typed read used by every getter below. The key's type parameter fixes the return type, so no
    // getter needs a cast.
    return simpleViewModelDelegate.getField(fieldInterface);
  }

  @Override
  public synchronized void cancel() {
    // Locks on this instance like updateFields does. Calls to cancel and to updateFields on the
    // same component from different threads therefore run one at a time at this level.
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
   * Hooks are handed straight to the delegate; this class sets none itself.
   */
  public void setAttachRunnable(Runnable attachRunnable) {
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  /**
   * Returns the delegate's subscription manager rather than one owned by this class.
   */
  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }

    // The instanceof test also accepts subclasses, so a subclass instance can equal a base
    // instance when their delegates are equal. A null argument fails this test and yields false.
    if (!(object instanceof ZoomableImageComponentBase)) {
      return false;
    }

    ZoomableImageComponentBase that = (ZoomableImageComponentBase) object;

    // Two components are equal exactly when their delegates are equal. Identity of the wrapper
    // objects matters only for the shortcut above.
    return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  @Override
  @Nullable
  public SCRATCHFileDescriptor getFile() {
    // Each getter reads its value by the matching ZoomableImageComponentMeta key. It may return
    // null, as @Nullable marks; no getter here substitutes a fallback value.
    return this.getField(ZoomableImageComponentMeta.file);
  }

  @Override
  @Nullable
  public ComponentRGBColor getTintColor() {
    return this.getField(ZoomableImageComponentMeta.tintColor);
  }

  @Override
  @Nullable
  public ImageComponent.Style getStyle() {
    return this.getField(ZoomableImageComponentMeta.style);
  }

  @Override
  @Nullable
  public List<String> getEffects() {
    // The list the delegate returns is passed on without a copy made here, so edits to it do not
    // go through updateField.
    return this.getField(ZoomableImageComponentMeta.effects);
  }

  @Override
  @Nullable
  public Boolean getCachingEnabled() {
    return this.getField(ZoomableImageComponentMeta.cachingEnabled);
  }

  @Override
  @Nullable
  public ImageResource getPlaceholder() {
    return this.getField(ZoomableImageComponentMeta.placeholder);
  }

  @Override
  @Nullable
  public ImageComponent.ContentAlignment getContentAlignment() {
    return this.getField(ZoomableImageComponentMeta.contentAlignment);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBackgroundColor() {
    return this.getField(ZoomableImageComponentMeta.backgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedBackgroundColor() {
    return this.getField(ZoomableImageComponentMeta.selectedBackgroundColor);
  }

  @Override
  @Nullable
  public ComponentRGBColor getHighlightedColor() {
    return this.getField(ZoomableImageComponentMeta.highlightedColor);
  }

  @Override
  @Nullable
  public Boolean isHighlightBorderless() {
    // Boxed Boolean, so callers must handle null before unboxing. Of all the Boolean fields, only
    // isHidden receives a default.
    return this.getField(ZoomableImageComponentMeta.isHighlightBorderless);
  }

  @Override
  @Nullable
  public ComponentRGBColor getColor() {
    return this.getField(ZoomableImageComponentMeta.color);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSelectedColor() {
    return this.getField(ZoomableImageComponentMeta.selectedColor);
  }

  @Override
  @Nullable
  public String getBorderWidth() {
    return this.getField(ZoomableImageComponentMeta.borderWidth);
  }

  @Override
  @Nullable
  public ComponentRGBColor getBorderColor() {
    return this.getField(ZoomableImageComponentMeta.borderColor);
  }

  @Override
  @Nullable
  public Double getWeight() {
    // Boxed Double, so callers must handle null before unboxing. No range is enforced by this
    // class.
    return this.getField(ZoomableImageComponentMeta.weight);
  }

  @Override
  @Nullable
  public String topMargin() {
    // Margins, paddings, sizes, border width, flex grow and shadow are held as strings. This class
    // stores them without parsing or validating them.
    return this.getField(ZoomableImageComponentMeta.topMargin);
  }

  @Override
  @Nullable
  public String rightMargin() {
    return this.getField(ZoomableImageComponentMeta.rightMargin);
  }

  @Override
  @Nullable
  public String bottomMargin() {
    return this.getField(ZoomableImageComponentMeta.bottomMargin);
  }

  @Override
  @Nullable
  public String leftMargin() {
    return this.getField(ZoomableImageComponentMeta.leftMargin);
  }

  @Override
  @Nullable
  public String topPadding() {
    return this.getField(ZoomableImageComponentMeta.topPadding);
  }

  @Override
  @Nullable
  public String rightPadding() {
    return this.getField(ZoomableImageComponentMeta.rightPadding);
  }

  @Override
  @Nullable
  public String bottomPadding() {
    return this.getField(ZoomableImageComponentMeta.bottomPadding);
  }

  @Override
  @Nullable
  public String leftPadding() {
    return this.getField(ZoomableImageComponentMeta.leftPadding);
  }

  @Override
  @Nullable
  public String getHeight() {
    return this.getField(ZoomableImageComponentMeta.height);
  }

  @Override
  @Nullable
  public String getWidth() {
    return this.getField(ZoomableImageComponentMeta.width);
  }

  @Override
  @Nullable
  public String getId() {
    return this.getField(ZoomableImageComponentMeta.id);
  }

  @Override
  @Nullable
  public Integer getViewId() {
    // Integer rather than int, so an unset view id comes back as null instead of zero.
    return this.getField(ZoomableImageComponentMeta.viewId);
  }

  @Override
  @Nullable
  public Action getOnTap() {
    // Returns the stored Action object; no code in this class invokes it.
    return this.getField(ZoomableImageComponentMeta.onTap);
  }

  @Override
  @Nullable
  public Action getOnLongPress() {
    return this.getField(ZoomableImageComponentMeta.onLongPress);
  }

  @Override
  @Nullable
  public Double getAlpha() {
    return this.getField(ZoomableImageComponentMeta.alpha);
  }

  @Override
  @Nullable
  public Alignment getAlignment() {
    return this.getField(ZoomableImageComponentMeta.alignment);
  }

  @Override
  @Nullable
  public VerticalAlignment getVerticalAlignment() {
    return this.getField(ZoomableImageComponentMeta.verticalAlignment);
  }

  @Override
  @Nullable
  public List<Component> childComponents() {
    // Returns the stored child list as is. No code here attaches or detaches the children together
    // with this component.
    return this.getField(ZoomableImageComponentMeta.childComponents);
  }

  @Override
  @Nullable
  public Behavior getBehavior() {
    return this.getField(ZoomableImageComponentMeta.behavior);
  }

  @Override
  @Nullable
  public String getFlexGrow() {
    return this.getField(ZoomableImageComponentMeta.flexGrow);
  }

  @Override
  @Nullable
  public Boolean getSelected() {
    return this.getField(ZoomableImageComponentMeta.selected);
  }

  @Override
  @Nullable
  public String getReusableIdentifier() {
    return this.getField(ZoomableImageComponentMeta.reusableIdentifier);
  }

  @Override
  @Nullable
  public String getShadow() {
    return this.getField(ZoomableImageComponentMeta.shadow);
  }

  @Override
  @Nullable
  public Boolean getStopTouchEventPropagation() {
    return this.getField(ZoomableImageComponentMeta.stopTouchEventPropagation);
  }

  @Override
  @Nullable
  public Boolean androidClipToPadding() {
    return this.getField(ZoomableImageComponentMeta.androidClipToPadding);
  }

  @Override
  @Nullable
  public Boolean clipsToBounds() {
    return this.getField(ZoomableImageComponentMeta.clipsToBounds);
  }

  @Override
  @Nullable
  public Double rotationDegrees() {
    return this.getField(ZoomableImageComponentMeta.rotationDegrees);
  }

  @Override
  @Nonnull
  public Boolean isHidden() {
    // The @Nonnull mark is only a declaration: the value is read straight from the delegate, with
    // no fallback. validateNonnull checks exactly this getter to catch a null.
    return this.getField(ZoomableImageComponentMeta.isHidden);
  }

  @Override
  @Nullable
  public ImageResource getImageResource() {
    // Read from its own key, separate from file and placeholder. Which of these is preferred when
    // several are set is not decided in this class.
    return this.getField(ZoomableImageComponentMeta.imageResource);
  }

  public void setFile(@Nullable SCRATCHFileDescriptor file) {
    // Each setter writes one field at once through updateField. To change several fields together,
    // use startTransaction, which collects puts and hands them over with a single apply.
    this.updateField(ZoomableImageComponentMeta.file, file);
  }

  public void setTintColor(@Nullable ComponentRGBColor tintColor) {
    this.updateField(ZoomableImageComponentMeta.tintColor, tintColor);
  }

  public void setStyle(@Nullable ImageComponent.Style style) {
    this.updateField(ZoomableImageComponentMeta.style, style);
  }

  public void setEffects(@Nullable List<String> effects) {
    this.updateField(ZoomableImageComponentMeta.effects, effects);
  }

  public void setCachingEnabled(@Nullable Boolean cachingEnabled) {
    this.updateField(ZoomableImageComponentMeta.cachingEnabled, cachingEnabled);
  }

  public void setPlaceholder(@Nullable ImageResource placeholder) {
    this.updateField(ZoomableImageComponentMeta.placeholder, placeholder);
  }

  public void setContentAlignment(@Nullable ImageComponent.ContentAlignment contentAlignment) {
    this.updateField(ZoomableImageComponentMeta.contentAlignment, contentAlignment);
  }

  public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
    this.updateField(ZoomableImageComponentMeta.backgroundColor, backgroundColor);
  }

  public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
    this.updateField(ZoomableImageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
  }

  public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
    this.updateField(ZoomableImageComponentMeta.highlightedColor, highlightedColor);
  }

  public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
    this.updateField(ZoomableImageComponentMeta.isHighlightBorderless, isHighlightBorderless);
  }

  public void setColor(@Nullable ComponentRGBColor color) {
    this.updateField(ZoomableImageComponentMeta.color, color);
  }

  public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
    this.updateField(ZoomableImageComponentMeta.selectedColor, selectedColor);
  }

  public void setBorderWidth(@Nullable String borderWidth) {
    this.updateField(ZoomableImageComponentMeta.borderWidth, borderWidth);
  }

  public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
    this.updateField(ZoomableImageComponentMeta.borderColor, borderColor);
  }

  public void setWeight(@Nullable Double weight) {
    this.updateField(ZoomableImageComponentMeta.weight, weight);
  }

  public void setTopMargin(@Nullable String topMargin) {
    this.updateField(ZoomableImageComponentMeta.topMargin, topMargin);
  }

  public void setRightMargin(@Nullable String rightMargin) {
    this.updateField(ZoomableImageComponentMeta.rightMargin, rightMargin);
  }

  public void setBottomMargin(@Nullable String bottomMargin) {
    this.updateField(ZoomableImageComponentMeta.bottomMargin, bottomMargin);
  }

  public void setLeftMargin(@Nullable String leftMargin) {
    this.updateField(ZoomableImageComponentMeta.leftMargin, leftMargin);
  }

  public void setTopPadding(@Nullable String topPadding) {
    this.updateField(ZoomableImageComponentMeta.topPadding, topPadding);
  }

  public void setRightPadding(@Nullable String rightPadding) {
    this.updateField(ZoomableImageComponentMeta.rightPadding, rightPadding);
  }

  public void setBottomPadding(@Nullable String bottomPadding) {
    this.updateField(ZoomableImageComponentMeta.bottomPadding, bottomPadding);
  }

  public void setLeftPadding(@Nullable String leftPadding) {
    this.updateField(ZoomableImageComponentMeta.leftPadding, leftPadding);
  }

  public void setHeight(@Nullable String height) {
    this.updateField(ZoomableImageComponentMeta.height, height);
  }

  public void setWidth(@Nullable String width) {
    this.updateField(ZoomableImageComponentMeta.width, width);
  }

  public void setId(@Nullable String id) {
    this.updateField(ZoomableImageComponentMeta.id, id);
  }

  public void setViewId(@Nullable Integer viewId) {
    this.updateField(ZoomableImageComponentMeta.viewId, viewId);
  }

  public void setOnTap(@Nullable Action onTap) {
    this.updateField(ZoomableImageComponentMeta.onTap, onTap);
  }

  public void setOnLongPress(@Nullable Action onLongPress) {
    this.updateField(ZoomableImageComponentMeta.onLongPress, onLongPress);
  }

  public void setAlpha(@Nullable Double alpha) {
    // The value is stored as passed; this class enforces no range on alpha.
    this.updateField(ZoomableImageComponentMeta.alpha, alpha);
  }

  public void setAlignment(@Nullable Alignment alignment) {
    this.updateField(ZoomableImageComponentMeta.alignment, alignment);
  }

  public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
    this.updateField(ZoomableImageComponentMeta.verticalAlignment, verticalAlignment);
  }

  public void setChildComponents(@Nullable List<Component> childComponents) {
    // Replaces the whole child list in one update. This class has no method to add or remove a
    // single child.
    this.updateField(ZoomableImageComponentMeta.childComponents, childComponents);
  }

  public void setBehavior(@Nullable Behavior behavior) {
    this.updateField(ZoomableImageComponentMeta.behavior, behavior);
  }

  public void setFlexGrow(@Nullable String flexGrow) {
    this.updateField(ZoomableImageComponentMeta.flexGrow, flexGrow);
  }

  public void setSelected(@Nullable Boolean selected) {
    this.updateField(ZoomableImageComponentMeta.selected, selected);
  }

  public void setReusableIdentifier(@Nullable String reusableIdentifier) {
    this.updateField(ZoomableImageComponentMeta.reusableIdentifier, reusableIdentifier);
  }

  public void setShadow(@Nullable String shadow) {
    this.updateField(ZoomableImageComponentMeta.shadow, shadow);
  }

  public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
    this.updateField(ZoomableImageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
  }

  public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
    this.updateField(ZoomableImageComponentMeta.androidClipToPadding, androidClipToPadding);
  }

  public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
    this.updateField(ZoomableImageComponentMeta.clipsToBounds, clipsToBounds);
  }

  public void setRotationDegrees(@Nullable Double rotationDegrees) {
    this.updateField(ZoomableImageComponentMeta.rotationDegrees, rotationDegrees);
  }

  public void setIsHidden(@Nonnull Boolean isHidden) {
    // @Nonnull is not checked here, so a null argument reaches updateField unchanged.
    // validateNonnull then throws if getField yields null for isHidden.
    this.updateField(ZoomableImageComponentMeta.isHidden, isHidden);
  }

  public void setImageResource(@Nullable ImageResource imageResource) {
    this.updateField(ZoomableImageComponentMeta.imageResource, imageResource);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // Listeners are registered on the adapter, which was built on the observeAll stream at
    // construction. Field changes in the delegate are therefore what it was given to watch.
    this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  public void applyDefaults(final FieldsTransaction fieldsTransaction) {
    // Reads isHidden from the transaction passed in, the same one the caller's puts went into. A
    // non-null value put earlier is kept, and only a missing or null one is filled.
    if (fieldsTransaction.get(ZoomableImageComponentMeta.isHidden) == null) {
      // Raw Map with a single "value" entry of false. SCRATCHDefaultProviderBoolean reads this map
      // as its input to produce the default.
      final Map input = SCRATCHMapBuilder.builder()
        .and("value", false)
        .build();

      // The default goes into the transaction, not straight to the delegate. It is therefore
      // written together with the other pending values when the caller applies that transaction.
      fieldsTransaction.put(ZoomableImageComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, input));
    }
  }

  public ZoomableImageComponentBase applyDefaults() {
    // Opens its own transaction, fills defaults and applies it immediately, then returns this for
    // chaining.
    FieldsTransaction transaction = this.updateFields();
    this.applyDefaults(transaction);
    // Applying inside this method writes the default right away, instead of leaving it pending for
    // some other caller's transaction.
    transaction.apply();
    return this;
  }

  public TransactionBuilder startTransaction() {
    // Wraps a new transaction from updateFields. The collected puts are handed over only by
    // TransactionBuilder.apply, and unlike Builder.build no defaults are filled.
    return new TransactionBuilder(this.updateFields());
  }

  @Nonnull
  public static Builder builder() {
    // Each call returns a fresh Builder with its own new instance and its own transaction.
    return new Builder();
  }

  /**
   * The check annotation lists no fields.
   */
  @SCRATCHBuilderCheck({ })
  public static class Builder {
    // The instance and the transaction are created together with the Builder. _instance must stay
    // declared first, because _transaction's initializer calls updateFields on it, and a null
    // field there would throw during construction.
    private final ZoomableImageComponentBase _instance = new ZoomableImageComponentBase();
    private final FieldsTransaction _transaction = _instance.updateFields();

    // Package-private, so outside code reaches it through ZoomableImageComponentBase.builder().
    Builder() {
    }

    // Builder methods only put into the transaction and return this. Nothing is applied until
    // build, so the calls may come in any order.
    public Builder file(@Nullable SCRATCHFileDescriptor file) {
      _transaction.put(ZoomableImageComponentMeta.file, file);
      return this;
    }

    public Builder tintColor(@Nullable ComponentRGBColor tintColor) {
      _transaction.put(ZoomableImageComponentMeta.tintColor, tintColor);
      return this;
    }

    public Builder style(@Nullable ImageComponent.Style style) {
      _transaction.put(ZoomableImageComponentMeta.style, style);
      return this;
    }

    public Builder effects(@Nullable List<String> effects) {
      _transaction.put(ZoomableImageComponentMeta.effects, effects);
      return this;
    }

    public Builder cachingEnabled(@Nullable Boolean cachingEnabled) {
      _transaction.put(ZoomableImageComponentMeta.cachingEnabled, cachingEnabled);
      return this;
    }

    public Builder placeholder(@Nullable ImageResource placeholder) {
      _transaction.put(ZoomableImageComponentMeta.placeholder, placeholder);
      return this;
    }

    public Builder contentAlignment(@Nullable ImageComponent.ContentAlignment contentAlignment) {
      _transaction.put(ZoomableImageComponentMeta.contentAlignment, contentAlignment);
      return this;
    }

    public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(ZoomableImageComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(ZoomableImageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(ZoomableImageComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(ZoomableImageComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public Builder color(@Nullable ComponentRGBColor color) {
      _transaction.put(ZoomableImageComponentMeta.color, color);
      return this;
    }

    public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(ZoomableImageComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public Builder borderWidth(@Nullable String borderWidth) {
      _transaction.put(ZoomableImageComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(ZoomableImageComponentMeta.borderColor, borderColor);
      return this;
    }

    public Builder weight(@Nullable Double weight) {
      _transaction.put(ZoomableImageComponentMeta.weight, weight);
      return this;
    }

    public Builder topMargin(@Nullable String topMargin) {
      _transaction.put(ZoomableImageComponentMeta.topMargin, topMargin);
      return this;
    }

    public Builder rightMargin(@Nullable String rightMargin) {
      _transaction.put(ZoomableImageComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public Builder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(ZoomableImageComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public Builder leftMargin(@Nullable String leftMargin) {
      _transaction.put(ZoomableImageComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public Builder topPadding(@Nullable String topPadding) {
      _transaction.put(ZoomableImageComponentMeta.topPadding, topPadding);
      return this;
    }

    public Builder rightPadding(@Nullable String rightPadding) {
      _transaction.put(ZoomableImageComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public Builder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(ZoomableImageComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public Builder leftPadding(@Nullable String leftPadding) {
      _transaction.put(ZoomableImageComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public Builder height(@Nullable String height) {
      _transaction.put(ZoomableImageComponentMeta.height, height);
      return this;
    }

    public Builder width(@Nullable String width) {
      _transaction.put(ZoomableImageComponentMeta.width, width);
      return this;
    }

    public Builder id(@Nullable String id) {
      _transaction.put(ZoomableImageComponentMeta.id, id);
      return this;
    }

    public Builder viewId(@Nullable Integer viewId) {
      _transaction.put(ZoomableImageComponentMeta.viewId, viewId);
      return this;
    }

    public Builder onTap(@Nullable Action onTap) {
      _transaction.put(ZoomableImageComponentMeta.onTap, onTap);
      return this;
    }

    public Builder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(ZoomableImageComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public Builder alpha(@Nullable Double alpha) {
      _transaction.put(ZoomableImageComponentMeta.alpha, alpha);
      return this;
    }

    public Builder alignment(@Nullable Alignment alignment) {
      _transaction.put(ZoomableImageComponentMeta.alignment, alignment);
      return this;
    }

    public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(ZoomableImageComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    public Builder childComponents(@Nullable List<Component> childComponents) {
      // The list is put as given; build neither copies nor checks the children.
      _transaction.put(ZoomableImageComponentMeta.childComponents, childComponents);
      return this;
    }

    public Builder behavior(@Nullable Behavior behavior) {
      _transaction.put(ZoomableImageComponentMeta.behavior, behavior);
      return this;
    }

    public Builder flexGrow(@Nullable String flexGrow) {
      _transaction.put(ZoomableImageComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public Builder selected(@Nullable Boolean selected) {
      _transaction.put(ZoomableImageComponentMeta.selected, selected);
      return this;
    }

    public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(ZoomableImageComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public Builder shadow(@Nullable String shadow) {
      _transaction.put(ZoomableImageComponentMeta.shadow, shadow);
      return this;
    }

    public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(ZoomableImageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(ZoomableImageComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(ZoomableImageComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public Builder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(ZoomableImageComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    // A value put here takes precedence over the default, because build's applyDefaults fills
    // isHidden only when the transaction reports no value. A null put here is replaced by the
    // default.
    public Builder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(ZoomableImageComponentMeta.isHidden, isHidden);
      return this;
    }

    public Builder imageResource(@Nullable ImageResource imageResource) {
      // Last builder method. Like the others, it only puts into the shared transaction, so its
      // position in a call chain does not matter.
      _transaction.put(ZoomableImageComponentMeta.imageResource, imageResource);
      return this;
    }

    @Nonnull
    public ZoomableImageComponentBase build() {
      // Defaults are put before apply so they are part of the same single apply as the builder's
      // values. If the two lines were swapped, the default would be put after the transaction had
      // already been applied.
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      // Returns the builder's one instance, so calling build again returns the same object, not a
      // copy.
      return _instance;
    }
  }

  /**
   * Fluent wrapper around a transaction opened on an existing component by startTransaction. It
   * mirrors every Builder method but holds no instance, fills no defaults and returns nothing from
   * apply.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    /**
     * Package-private, so the wrapped transaction always comes from this class's updateFields via
     * startTransaction.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Each method puts one value into the wrapped transaction and returns this. A null argument is
     * put as null, with no default substituted afterwards.
     */
    public TransactionBuilder file(@Nullable SCRATCHFileDescriptor file) {
      _transaction.put(ZoomableImageComponentMeta.file, file);
      return this;
    }

    public TransactionBuilder tintColor(@Nullable ComponentRGBColor tintColor) {
      _transaction.put(ZoomableImageComponentMeta.tintColor, tintColor);
      return this;
    }

    public TransactionBuilder style(@Nullable ImageComponent.Style style) {
      _transaction.put(ZoomableImageComponentMeta.style, style);
      return this;
    }

    public TransactionBuilder effects(@Nullable List<String> effects) {
      _transaction.put(ZoomableImageComponentMeta.effects, effects);
      return this;
    }

    public TransactionBuilder cachingEnabled(@Nullable Boolean cachingEnabled) {
      _transaction.put(ZoomableImageComponentMeta.cachingEnabled, cachingEnabled);
      return this;
    }

    public TransactionBuilder placeholder(@Nullable ImageResource placeholder) {
      _transaction.put(ZoomableImageComponentMeta.placeholder, placeholder);
      return this;
    }

    public TransactionBuilder contentAlignment(@Nullable ImageComponent.ContentAlignment contentAlignment) {
      _transaction.put(ZoomableImageComponentMeta.contentAlignment, contentAlignment);
      return this;
    }

    public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
      _transaction.put(ZoomableImageComponentMeta.backgroundColor, backgroundColor);
      return this;
    }

    public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
      _transaction.put(ZoomableImageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
      return this;
    }

    public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
      _transaction.put(ZoomableImageComponentMeta.highlightedColor, highlightedColor);
      return this;
    }

    public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
      _transaction.put(ZoomableImageComponentMeta.isHighlightBorderless, isHighlightBorderless);
      return this;
    }

    public TransactionBuilder color(@Nullable ComponentRGBColor color) {
      _transaction.put(ZoomableImageComponentMeta.color, color);
      return this;
    }

    public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
      _transaction.put(ZoomableImageComponentMeta.selectedColor, selectedColor);
      return this;
    }

    public TransactionBuilder borderWidth(@Nullable String borderWidth) {
      _transaction.put(ZoomableImageComponentMeta.borderWidth, borderWidth);
      return this;
    }

    public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
      _transaction.put(ZoomableImageComponentMeta.borderColor, borderColor);
      return this;
    }

    public TransactionBuilder weight(@Nullable Double weight) {
      _transaction.put(ZoomableImageComponentMeta.weight, weight);
      return this;
    }

    public TransactionBuilder topMargin(@Nullable String topMargin) {
      _transaction.put(ZoomableImageComponentMeta.topMargin, topMargin);
      return this;
    }

    public TransactionBuilder rightMargin(@Nullable String rightMargin) {
      _transaction.put(ZoomableImageComponentMeta.rightMargin, rightMargin);
      return this;
    }

    public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
      _transaction.put(ZoomableImageComponentMeta.bottomMargin, bottomMargin);
      return this;
    }

    public TransactionBuilder leftMargin(@Nullable String leftMargin) {
      _transaction.put(ZoomableImageComponentMeta.leftMargin, leftMargin);
      return this;
    }

    public TransactionBuilder topPadding(@Nullable String topPadding) {
      _transaction.put(ZoomableImageComponentMeta.topPadding, topPadding);
      return this;
    }

    public TransactionBuilder rightPadding(@Nullable String rightPadding) {
      _transaction.put(ZoomableImageComponentMeta.rightPadding, rightPadding);
      return this;
    }

    public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
      _transaction.put(ZoomableImageComponentMeta.bottomPadding, bottomPadding);
      return this;
    }

    public TransactionBuilder leftPadding(@Nullable String leftPadding) {
      _transaction.put(ZoomableImageComponentMeta.leftPadding, leftPadding);
      return this;
    }

    public TransactionBuilder height(@Nullable String height) {
      _transaction.put(ZoomableImageComponentMeta.height, height);
      return this;
    }

    public TransactionBuilder width(@Nullable String width) {
      _transaction.put(ZoomableImageComponentMeta.width, width);
      return this;
    }

    public TransactionBuilder id(@Nullable String id) {
      _transaction.put(ZoomableImageComponentMeta.id, id);
      return this;
    }

    public TransactionBuilder viewId(@Nullable Integer viewId) {
      _transaction.put(ZoomableImageComponentMeta.viewId, viewId);
      return this;
    }

    public TransactionBuilder onTap(@Nullable Action onTap) {
      _transaction.put(ZoomableImageComponentMeta.onTap, onTap);
      return this;
    }

    public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
      _transaction.put(ZoomableImageComponentMeta.onLongPress, onLongPress);
      return this;
    }

    public TransactionBuilder alpha(@Nullable Double alpha) {
      _transaction.put(ZoomableImageComponentMeta.alpha, alpha);
      return this;
    }

    public TransactionBuilder alignment(@Nullable Alignment alignment) {
      _transaction.put(ZoomableImageComponentMeta.alignment, alignment);
      return this;
    }

    public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
      _transaction.put(ZoomableImageComponentMeta.verticalAlignment, verticalAlignment);
      return this;
    }

    /**
     * Replaces the whole child list of the existing component when applied. Individual children
     * cannot be added or removed through this builder.
     */
    public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
      _transaction.put(ZoomableImageComponentMeta.childComponents, childComponents);
      return this;
    }

    public TransactionBuilder behavior(@Nullable Behavior behavior) {
      _transaction.put(ZoomableImageComponentMeta.behavior, behavior);
      return this;
    }

    public TransactionBuilder flexGrow(@Nullable String flexGrow) {
      _transaction.put(ZoomableImageComponentMeta.flexGrow, flexGrow);
      return this;
    }

    public TransactionBuilder selected(@Nullable Boolean selected) {
      _transaction.put(ZoomableImageComponentMeta.selected, selected);
      return this;
    }

    public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
      _transaction.put(ZoomableImageComponentMeta.reusableIdentifier, reusableIdentifier);
      return this;
    }

    public TransactionBuilder shadow(@Nullable String shadow) {
      _transaction.put(ZoomableImageComponentMeta.shadow, shadow);
      return this;
    }

    public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
      _transaction.put(ZoomableImageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
      return this;
    }

    public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
      _transaction.put(ZoomableImageComponentMeta.androidClipToPadding, androidClipToPadding);
      return this;
    }

    public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
      _transaction.put(ZoomableImageComponentMeta.clipsToBounds, clipsToBounds);
      return this;
    }

    public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
      _transaction.put(ZoomableImageComponentMeta.rotationDegrees, rotationDegrees);
      return this;
    }

    /**
     * apply here does not run applyDefaults, so a null put for isHidden is not replaced.
     * validateNonnull would then throw if getField yields null.
     */
    public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
      _transaction.put(ZoomableImageComponentMeta.isHidden, isHidden);
      return this;
    }

    public TransactionBuilder imageResource(@Nullable ImageResource imageResource) {
      _transaction.put(ZoomableImageComponentMeta.imageResource, imageResource);
      return this;
    }

    /**
     * Hands all collected puts to the transaction's apply in one call. The builder keeps the same
     * transaction afterwards, so a new change set should begin with a fresh startTransaction.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
