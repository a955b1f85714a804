/*
 * Stores the properties of an animation component in a SimpleViewModel delegate, keyed by the
 * field constants of AnimationComponentMeta. These include the animation resource and its playback
 * settings, plus the layout, color, spacing and touch settings that components share. Every getter
 * reads through getField and every setter writes one field through updateField. Equality, hashing,
 * observation, attach, detach and cancellation are all forwarded to the same delegate. Builder
 * stages values in one FieldsTransaction, fills the isHidden default and applies everything in
 * build(). TransactionBuilder batches later changes the same way but fills no defaults.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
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
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements AnimationComponent without any per-property fields of its own. The only state held
 * here is the delegate, the data-binding adapter built on it, and the _meta object.
 */
public class AnimationComponentBase implements AnimationComponent {

    /**
     * Owns every field value. equals, hashCode, observation and field access all go through this
     * one object, so it must never be replaced after construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Must stay declared after simpleViewModelDelegate. Java runs field initializers in textual
     * order, and observeAll() reads the delegate. With this field moved above the delegate,
     * construction would call observeAll on a null delegate and throw NullPointerException.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Created once per instance and handed this during construction. meta() returns the same
     * object every time.
     */
    private final AnimationComponentMeta _meta = new AnimationComponentMeta(this, true, false);

    /**
     * Package-private, so code outside this package obtains instances through builder(). builder()
     * also runs applyDefaults on the staged values before committing them.
     */
    AnimationComponentBase() {

    }

    /**
     * Collects the name of each required field whose getter returns null, then throws
     * SCRATCHModelNullFieldException listing them. isHidden is the only field checked, so a
     * failing call reads "Null nonnull fields: isHidden". On success it returns this, so it can be
     * chained, as in builder().build().validateNonnull().
     */
    @Nonnull
    public AnimationComponent validateNonnull() {
        List<String> nonnullFieldsFound = new ArrayList<String>();
        if (isHidden() == null) {
            nonnullFieldsFound.add("isHidden");
        }

        // Throws only after every check has run, so a single exception names all missing fields,
        // joined with ", ".
        if (!nonnullFieldsFound.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFieldsFound, ", "));
        }

        return this;
    }

    @Override
    public AnimationComponentMeta meta() {
        return _meta;
    }

    /**
     * The hash comes from the delegate alone. This matches equals below, so two instances that
     * compare equal also share a hash code.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Forwarded unchanged. Subscribers receive whatever the delegate emits for the requested
     * field, and the same holds for the list and all-field variants below.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * The data-binding adapter also subscribes through this method, once, while the instance is
     * being constructed.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as is cancel(). updateField, getField and the other
     * forwarding methods take no lock here. Builder, startTransaction and applyDefaults() each
     * take a transaction from here, stage values with put, and commit them with apply.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Single-field write used by every setX method in this class. To stage several fields and
     * commit them with one apply call, use startTransaction instead.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Backs every getter in this class. Each getter passes its own AnimationComponentMeta constant
     * and returns the delegate's answer unchanged.
     */
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized like updateFields, so the two never run at the same time on one instance.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so subclasses cannot change how they are forwarded. Work to run
     * around them is handed to the delegate through setAttachRunnable and setDetachRunnable.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    /**
     * Returns the delegate's subscription manager. Subscriptions registered there belong to the
     * delegate, not to this wrapper.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Takes the identity shortcut first, then an instanceof test. A null argument fails that test
     * and yields false. A subclass instance can equal a base instance when their delegates match.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof AnimationComponentBase)) {
            return false;
        }

        AnimationComponentBase other = (AnimationComponentBase) object;
        // Compares only the delegates, which hold all field state. The data-binding adapter and
        // _meta play no part in equality.
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * The animation-specific getters from here to getSpeed carry no nullability annotation, unlike
     * the shared layout getters further down. Each returns the stored value as is.
     */
    @Override
    public AnimationResource getAnimationResource() {
        return getField(AnimationComponentMeta.animationResource);
    }

    @Override
    public Double getDuration() {
        return getField(AnimationComponentMeta.duration);
    }

    @Override
    public Integer getRepeatCount() {
        return getField(AnimationComponentMeta.repeatCount);
    }

    @Override
    public ImageResource getDefaultImageResource() {
        return getField(AnimationComponentMeta.defaultImageResource);
    }

    /**
     * Returns the SCRATCHWeakReference wrapper stored in the field, not an AnimationControl.
     * Callers must unwrap it themselves.
     */
    @Override
    public SCRATCHWeakReference<AnimationControl> getControl() {
        return getField(AnimationComponentMeta.control);
    }

    @Override
    public Boolean getAutoplay() {
        return getField(AnimationComponentMeta.autoplay);
    }

    @Override
    public Double getSpeed() {
        return getField(AnimationComponentMeta.speed);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return getField(AnimationComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(AnimationComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return getField(AnimationComponentMeta.highlightedColor);
    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return getField(AnimationComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return getField(AnimationComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return getField(AnimationComponentMeta.selectedColor);
    }

    /**
     * Border width, margins, paddings, height, width, flexGrow and shadow are all kept as strings.
     * This class does no parsing or unit handling on them.
     */
    @Nullable
    @Override
    public String getBorderWidth() {
        return getField(AnimationComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return getField(AnimationComponentMeta.borderColor);
    }

    @Nullable
    @Override
    public Double getWeight() {
        return getField(AnimationComponentMeta.weight);
    }

    @Nullable
    @Override
    public String topMargin() {
        return getField(AnimationComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return getField(AnimationComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return getField(AnimationComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return getField(AnimationComponentMeta.leftMargin);
    }

    @Nullable
    @Override
    public String topPadding() {
        return getField(AnimationComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return getField(AnimationComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return getField(AnimationComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return getField(AnimationComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return getField(AnimationComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return getField(AnimationComponentMeta.width);
    }

    @Nullable
    @Override
    public String getId() {
        return getField(AnimationComponentMeta.id);
    }

    @Nullable
    @Override
    public Integer getViewId() {
        return getField(AnimationComponentMeta.viewId);
    }

    @Nullable
    @Override
    public Action getOnTap() {
        return getField(AnimationComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return getField(AnimationComponentMeta.onLongPress);
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return getField(AnimationComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return getField(AnimationComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return getField(AnimationComponentMeta.verticalAlignment);
    }

    /**
     * Returns whatever list the delegate holds for childComponents. No copying or wrapping happens
     * in this method.
     */
    @Nullable
    @Override
    public List<Component> childComponents() {
        return getField(AnimationComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return getField(AnimationComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return getField(AnimationComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return getField(AnimationComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return getField(AnimationComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return getField(AnimationComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return getField(AnimationComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return getField(AnimationComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return getField(AnimationComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return getField(AnimationComponentMeta.rotationDegrees);
    }

    @Nonnull
    @Override
    public Boolean isHidden() {
        return getField(AnimationComponentMeta.isHidden);
    }

    /**
     * Each setter writes its field straight through updateField, outside any transaction opened by
     * this class. Setters never run applyDefaults, whatever value is passed.
     */
    public void setAnimationResource(AnimationResource value) {
        updateField(AnimationComponentMeta.animationResource, value);
    }

    public void setDuration(Double value) {
        updateField(AnimationComponentMeta.duration, value);
    }

    public void setRepeatCount(Integer value) {
        updateField(AnimationComponentMeta.repeatCount, value);
    }

    public void setDefaultImageResource(ImageResource value) {
        updateField(AnimationComponentMeta.defaultImageResource, value);
    }

    /**
     * Stores the weak-reference wrapper itself, so the setter never touches the AnimationControl
     * it refers to.
     */
    public void setControl(SCRATCHWeakReference<AnimationControl> value) {
        updateField(AnimationComponentMeta.control, value);
    }

    public void setAutoplay(Boolean value) {
        updateField(AnimationComponentMeta.autoplay, value);
    }

    public void setSpeed(Double value) {
        updateField(AnimationComponentMeta.speed, value);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(AnimationComponentMeta.backgroundColor, value);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(AnimationComponentMeta.selectedBackgroundColor, value);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(AnimationComponentMeta.highlightedColor, value);
    }

    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(AnimationComponentMeta.isHighlightBorderless, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(AnimationComponentMeta.color, value);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(AnimationComponentMeta.selectedColor, value);
    }

    public void setBorderWidth(@Nullable String value) {
        updateField(AnimationComponentMeta.borderWidth, value);
    }

    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(AnimationComponentMeta.borderColor, value);
    }

    public void setWeight(@Nullable Double value) {
        updateField(AnimationComponentMeta.weight, value);
    }

    public void setTopMargin(@Nullable String value) {
        updateField(AnimationComponentMeta.topMargin, value);
    }

    public void setRightMargin(@Nullable String value) {
        updateField(AnimationComponentMeta.rightMargin, value);
    }

    public void setBottomMargin(@Nullable String value) {
        updateField(AnimationComponentMeta.bottomMargin, value);
    }

    public void setLeftMargin(@Nullable String value) {
        updateField(AnimationComponentMeta.leftMargin, value);
    }

    public void setTopPadding(@Nullable String value) {
        updateField(AnimationComponentMeta.topPadding, value);
    }

    public void setRightPadding(@Nullable String value) {
        updateField(AnimationComponentMeta.rightPadding, value);
    }

    public void setBottomPadding(@Nullable String value) {
        updateField(AnimationComponentMeta.bottomPadding, value);
    }

    public void setLeftPadding(@Nullable String value) {
        updateField(AnimationComponentMeta.leftPadding, value);
    }

    public void setHeight(@Nullable String value) {
        updateField(AnimationComponentMeta.height, value);
    }

    public void setWidth(@Nullable String value) {
        updateField(AnimationComponentMeta.width, value);
    }

    public void setId(@Nullable String value) {
        updateField(AnimationComponentMeta.id, value);
    }

    public void setViewId(@Nullable Integer value) {
        updateField(AnimationComponentMeta.viewId, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(AnimationComponentMeta.onTap, value);
    }

    public void setOnLongPress(@Nullable Action value) {
        updateField(AnimationComponentMeta.onLongPress, value);
    }

    public void setAlpha(@Nullable Double value) {
        updateField(AnimationComponentMeta.alpha, value);
    }

    public void setAlignment(@Nullable Alignment value) {
        updateField(AnimationComponentMeta.alignment, value);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(AnimationComponentMeta.verticalAlignment, value);
    }

    public void setChildComponents(@Nullable List<Component> value) {
        updateField(AnimationComponentMeta.childComponents, value);
    }

    public void setBehavior(@Nullable Behavior value) {
        updateField(AnimationComponentMeta.behavior, value);
    }

    public void setFlexGrow(@Nullable String value) {
        updateField(AnimationComponentMeta.flexGrow, value);
    }

    public void setSelected(@Nullable Boolean value) {
        updateField(AnimationComponentMeta.selected, value);
    }

    public void setReusableIdentifier(@Nullable String value) {
        updateField(AnimationComponentMeta.reusableIdentifier, value);
    }

    public void setShadow(@Nullable String value) {
        updateField(AnimationComponentMeta.shadow, value);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(AnimationComponentMeta.stopTouchEventPropagation, value);
    }

    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(AnimationComponentMeta.androidClipToPadding, value);
    }

    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(AnimationComponentMeta.clipsToBounds, value);
    }

    public void setRotationDegrees(@Nullable Double value) {
        updateField(AnimationComponentMeta.rotationDegrees, value);
    }

    public void setIsHidden(@Nonnull Boolean value) {
        updateField(AnimationComponentMeta.isHidden, value);
    }

    /**
     * Data-binding callbacks register with the adapter, which was built from observeAll() at
     * construction. A change to any field can therefore reach these callbacks, not just changes to
     * one property.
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
     * Fills only isHidden, and only when the transaction reports null for it, so a value already
     * staged wins. For example, builder().isHidden(true).build() keeps true. The transaction is
     * not applied here; the caller must call apply.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        // Asks the transaction rather than getField, so the check sees what this transaction has
        // staged.
        if (transaction.get(AnimationComponentMeta.isHidden) == null) {
            // The provider receives the target type Boolean and this one-entry map whose "value"
            // key holds false. Whatever it returns is what gets staged.
            Map<String, Object> params = SCRATCHMapBuilder.<String, Object>builder().and("value", false).build();
            transaction.put(AnimationComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params));
        }
    }

    /**
     * Fills defaults on an existing instance by opening a transaction, staging defaults,
     * committing and returning this for chaining.
     */
    public AnimationComponentBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        // Defaults are staged before apply, so they are committed in the same transaction rather
        // than needing a second one.
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields. Nothing is committed until the returned
     * builder's apply() runs, and no defaults are filled on this path.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Each call returns a new Builder with its own instance and transaction.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stages every property in a single transaction taken from a new, not yet returned instance.
     * The instance reaches callers only through build().
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {

        private final AnimationComponentBase _instance = new AnimationComponentBase();
        // Depends on _instance being initialized first, because field initializers run in
        // declaration order. Swapping these two lines would call updateFields on null.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {

        }

        // Each Builder method stages one value with put and returns this for chaining. Nothing is
        // committed to the instance until build() calls apply.
        public Builder animationResource(AnimationResource value) {
            _transaction.put(AnimationComponentMeta.animationResource, value);
            return this;
        }

        public Builder duration(Double value) {
            _transaction.put(AnimationComponentMeta.duration, value);
            return this;
        }

        public Builder repeatCount(Integer value) {
            _transaction.put(AnimationComponentMeta.repeatCount, value);
            return this;
        }

        public Builder defaultImageResource(ImageResource value) {
            _transaction.put(AnimationComponentMeta.defaultImageResource, value);
            return this;
        }

        // Stages the weak-reference wrapper as given; the builder never touches the
        // AnimationControl it refers to.
        public Builder control(SCRATCHWeakReference<AnimationControl> value) {
            _transaction.put(AnimationComponentMeta.control, value);
            return this;
        }

        public Builder autoplay(Boolean value) {
            _transaction.put(AnimationComponentMeta.autoplay, value);
            return this;
        }

        public Builder speed(Double value) {
            _transaction.put(AnimationComponentMeta.speed, value);
            return this;
        }

        // The styling and layout methods below accept null. Null staged here is what the
        // transaction receives for that field.
        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.borderColor, value);
            return this;
        }

        public Builder weight(@Nullable Double value) {
            _transaction.put(AnimationComponentMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.width, value);
            return this;
        }

        public Builder id(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(AnimationComponentMeta.viewId, value);
            return this;
        }

        public Builder onTap(@Nullable Action value) {
            _transaction.put(AnimationComponentMeta.onTap, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(AnimationComponentMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(AnimationComponentMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(AnimationComponentMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(AnimationComponentMeta.verticalAlignment, value);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(AnimationComponentMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(AnimationComponentMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(AnimationComponentMeta.rotationDegrees, value);
            return this;
        }

        // Staging a non-null value here makes build() keep it, because applyDefaults fills
        // isHidden only when the transaction holds null. Passing null lets the default take its
        // place.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(AnimationComponentMeta.isHidden, value);
            return this;
        }

        // Stages defaults before apply, so they go out in the same commit as the caller's values.
        // Each call returns the same _instance, because the Builder holds exactly one instance and
        // one transaction.
        @Nonnull
        public AnimationComponentBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }

    }

    /**
     * Batches changes to an existing component in the transaction that startTransaction obtained
     * from updateFields. Its methods match Builder's, but there is no defaults step and the
     * builder does not return the component.
     */
    public static class TransactionBuilder {

        /**
         * The same transaction object that startTransaction created, held for the builder's whole
         * life.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private; code outside this package gets one through startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each method stages one field with put and returns this. The staged values reach the
         * transaction's commit only when apply() runs.
         */
        public TransactionBuilder animationResource(AnimationResource value) {
            _transaction.put(AnimationComponentMeta.animationResource, value);
            return this;
        }

        public TransactionBuilder duration(Double value) {
            _transaction.put(AnimationComponentMeta.duration, value);
            return this;
        }

        public TransactionBuilder repeatCount(Integer value) {
            _transaction.put(AnimationComponentMeta.repeatCount, value);
            return this;
        }

        public TransactionBuilder defaultImageResource(ImageResource value) {
            _transaction.put(AnimationComponentMeta.defaultImageResource, value);
            return this;
        }

        /**
         * Stages the weak-reference wrapper itself, so staging never touches the AnimationControl
         * it refers to.
         */
        public TransactionBuilder control(SCRATCHWeakReference<AnimationControl> value) {
            _transaction.put(AnimationComponentMeta.control, value);
            return this;
        }

        public TransactionBuilder autoplay(Boolean value) {
            _transaction.put(AnimationComponentMeta.autoplay, value);
            return this;
        }

        public TransactionBuilder speed(Double value) {
            _transaction.put(AnimationComponentMeta.speed, value);
            return this;
        }

        /**
         * The styling and layout methods below accept null and stage it like any other value.
         */
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.backgroundColor, value);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.highlightedColor, value);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.color, value);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.selectedColor, value);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.borderWidth, value);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AnimationComponentMeta.borderColor, value);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(AnimationComponentMeta.weight, value);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.topMargin, value);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.rightMargin, value);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.bottomMargin, value);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.leftMargin, value);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.topPadding, value);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.rightPadding, value);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.bottomPadding, value);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.leftPadding, value);
            return this;
        }

        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.height, value);
            return this;
        }

        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.width, value);
            return this;
        }

        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.id, value);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(AnimationComponentMeta.viewId, value);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(AnimationComponentMeta.onTap, value);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(AnimationComponentMeta.onLongPress, value);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(AnimationComponentMeta.alpha, value);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(AnimationComponentMeta.alignment, value);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(AnimationComponentMeta.verticalAlignment, value);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(AnimationComponentMeta.childComponents, value);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(AnimationComponentMeta.behavior, value);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.flexGrow, value);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.selected, value);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.reusableIdentifier, value);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(AnimationComponentMeta.shadow, value);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.androidClipToPadding, value);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(AnimationComponentMeta.clipsToBounds, value);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(AnimationComponentMeta.rotationDegrees, value);
            return this;
        }

        /**
         * Unlike Builder.build(), nothing on this path replaces a staged null with a default.
         * validateNonnull afterwards will report isHidden if it ends up null.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(AnimationComponentMeta.isHidden, value);
            return this;
        }

        /**
         * Commits the staged values by calling apply on the transaction. The builder keeps its
         * reference to that transaction afterwards.
         */
        public void apply() {
            _transaction.apply();
        }

    }

}
