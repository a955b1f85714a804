/*
 * Holds the properties of a linear layout component as a map of fields kept by a SimpleViewModel
 * delegate, with each field keyed by a LinearComponentMeta descriptor. Getters read one field
 * through getField, and setters write one field through updateField. Batched writes are staged on
 * a FieldsTransaction from updateFields() and committed by apply(). Builder uses this to create
 * and fill a new instance; TransactionBuilder uses it to change an existing one. Observation,
 * Android data-binding callbacks, equality and hash code all go through the delegate. isHidden is
 * the one nonnull field: validateNonnull checks it, and applyDefaults fills it when the
 * transaction holds null for it.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The linear layout contains child components that will be laid in a
 * row or in a column depending on the <b>direction</b> field.
 */
public class LinearComponentImpl implements LinearComponent {
    /**
     * Must be declared before androidObservableAdapter, because field initializers run in the
     * order they are written. The adapter's initializer calls observeAll(), which dereferences
     * this delegate. If the two declarations were swapped, that call would see a null delegate and
     * construction would fail with a NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Bridges androidx data-binding callbacks to this component by subscribing to the observeAll()
     * stream of every field, so a registered OnPropertyChangedCallback is driven by the same
     * change stream as SCRATCH observers.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    // Create the meta descriptor for our current class
    private final LinearComponentMeta _meta = new LinearComponentMeta(this, true, false);

    /**
     * Package-private, so code outside this package gets instances through builder(). A component
     * made here directly has no defaults applied until applyDefaults() is called.
     */
    LinearComponentImpl() {

    }

    /**
     * Collects the name of every nonnull field whose value is null and reports them all in one
     * exception instead of stopping at the first. On success it returns this, so it can be chained
     * after build() or applyDefaults().
     */
    @Nonnull
    public LinearComponent validateNonnull() {
        // Field names go here in check order, which is the order they appear in the exception
        // message.
        List<String> keys = new ArrayList<>();

        if (isHidden() == null) {
            keys.add("isHidden");
        }

        // With isHidden unset, the message reads "Null nonnull fields: isHidden". A second nonnull
        // field would be appended after ", ".
        if (!keys.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(keys, ", "));
        }
        
        // Returns the same instance, not a copy, so callers keep using the object they validated.
        return this;
    }

    /**
     * The descriptor is built once per instance, at field initialization, with this instance
     * passed in, and the same object is returned on every call.
     */
    @Override
    public LinearComponentMeta meta() {
        return _meta;
    }

    /**
     * Uses the delegate's hash so that it agrees with equals, which also compares only the
     * delegates; the meta and the adapter play no part in either.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Returns the delegate's stream for a single field. The generic type T ties the stream's
     * values to the field's declared type, for example Boolean for LinearComponentMeta.isHidden.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Like observeOne, but for several fields at once. Values arrive as a Fields container rather
     * than one typed value.
     */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaces) {
        return simpleViewModelDelegate.observe(fieldInterfaces);
    }

    /**
     * The stream over every field; the Android adapter in the field initializer above subscribes
     * to it.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate. Puts on the returned object are committed by its
     * apply(), which applyDefaults(), Builder.build() and TransactionBuilder.apply() each call. It
     * is synchronized on this instance, like cancel(), so the two never run at the same time on
     * one component.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    /**
     * Every setX method below is a single-field write through here. To change several fields as
     * one unit, use startTransaction() and finish with apply().
     */
    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.updateField(fieldInterface, newValue);
    }

    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    /**
     * Locks on this instance, the same monitor as updateFields(), so cancelling cannot overlap the
     * opening of a transaction on the same component.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so a subclass cannot override them. Work tied to these events
     * is registered with setAttachRunnable and setDetachRunnable, which hand the runnables to the
     * delegate.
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
     * Stores the runnable on the delegate; attach() itself only forwards to the delegate.
     */
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    /**
     * Exposes the delegate's subscription manager, so subscriptions owned by this component can be
     * tied to its lifecycle by code that holds it.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Two components are equal when their delegates are equal, which makes equality depend on
     * field state and not on identity, meta or adapter.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The instanceof test also returns false for null, so equals(null) is false without a
        // separate check.
        if (!(obj instanceof LinearComponentImpl)) {
            return false;
        }

        LinearComponentImpl other = (LinearComponentImpl)obj;

        // Compares field state only; a component with the same field values as another is equal to
        // it even though each has its own meta and adapter.
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }


    @Override
    public LinearComponent.Direction getDirection() {
        // Like every getter below, this reads directly from the delegate with a
        // LinearComponentMeta key and keeps no copy of its own. applyDefaults supplies no value
        // for direction, so it holds whatever was last written.
        return getField(LinearComponentMeta.direction);
    }

    @Override
    public ChildAlignment getChildAlignment() {
        return getField(LinearComponentMeta.childAlignment);
    }

    @Override
    public String getCornerRadius() {
        // The radius is kept as a String; nothing in this class parses or checks its format.
        return getField(LinearComponentMeta.cornerRadius);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        // The color getters return whatever ComponentRGBColor was stored. A null result comes back
        // unchanged, and no fallback color is chosen here.
        return getField(LinearComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(LinearComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(LinearComponentMeta.highlightedColor);
    }

    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(LinearComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(LinearComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(LinearComponentMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(LinearComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(LinearComponentMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        // Weight is a boxed Double, so an unset weight and an explicit value are told apart by
        // null rather than by zero.
        return getField(LinearComponentMeta.weight);
    }

    @Override
    @Nullable
    public String topMargin() {
        // Margins, paddings, width and height are all stored as strings in the same way; this
        // class does not interpret units or convert them to numbers.
        return getField(LinearComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(LinearComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(LinearComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(LinearComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(LinearComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(LinearComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(LinearComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(LinearComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(LinearComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(LinearComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return getField(LinearComponentMeta.id);
    }

    @Override
    @Nullable
    public Integer getViewId() {
        // Boxed Integer, so a component without a view id returns null rather than 0.
        return getField(LinearComponentMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        // Returns the stored Action object only; nothing in this class invokes it on a tap or a
        // long press.
        return getField(LinearComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(LinearComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return getField(LinearComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(LinearComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(LinearComponentMeta.verticalAlignment);
    }

    @Override
    @Nullable
    public List<Component> childComponents() {
        // Returns the list that was stored through setChildComponents or a builder. This class
        // adds no copy of its own, so a caller that changes the list changes the stored value.
        return getField(LinearComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(LinearComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(LinearComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(LinearComponentMeta.selected);
    }

    /**
     * Identifier as a string that will reference the view when it is recycled.
     */
    @Override
    @Nullable
    public String getReusableIdentifier() {
        // Read like any other field; applyDefaults gives it no default value.
        return getField(LinearComponentMeta.reusableIdentifier);
    }

    /**
     * Custom shadow provided as a string.
     */
    @Override
    @Nullable
    public String getShadow() {
        return getField(LinearComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(LinearComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(LinearComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(LinearComponentMeta.clipsToBounds);
    }

    /**
     * Rotate this component by certain degrees, the rotation is relative to this component position and is not applied to the children.
     */
    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(LinearComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        // Declared @Nonnull because applyDefaults and the builders are expected to fill it. On an
        // instance made with the bare constructor and never defaulted, it can still return null,
        // which is what validateNonnull reports.
        return getField(LinearComponentMeta.isHidden);
    }

    public void setDirection(LinearComponent.Direction direction) {
        // Each setter is one updateField call with its own meta key. Nothing here validates the
        // value, so any Direction, including null, is accepted as given.
        updateField(LinearComponentMeta.direction, direction);
    }

    public void setChildAlignment(ChildAlignment childAlignment) {
        updateField(LinearComponentMeta.childAlignment, childAlignment);
    }

    public void setCornerRadius(String cornerRadius) {
        updateField(LinearComponentMeta.cornerRadius, cornerRadius);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        // A null argument is passed through as the new value, replacing any color that was stored
        // before.
        updateField(LinearComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(LinearComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(LinearComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(LinearComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(LinearComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(LinearComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(LinearComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(LinearComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        updateField(LinearComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(LinearComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(LinearComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(LinearComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(LinearComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(LinearComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(LinearComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(LinearComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(LinearComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(LinearComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(LinearComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(LinearComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(LinearComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(LinearComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(LinearComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(LinearComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(LinearComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(LinearComponentMeta.verticalAlignment, verticalAlignment);
    }

    public void setChildComponents(@Nullable List<Component> childComponents) {
        // The list reference itself is stored. Later changes by the caller to the same list are
        // not routed through updateField.
        updateField(LinearComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(LinearComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(LinearComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(LinearComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(LinearComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(LinearComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(LinearComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(LinearComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(LinearComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(LinearComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        // The parameter is marked @Nonnull, but nothing here rejects null. A null written here is
        // later caught only by validateNonnull, since this path does not call applyDefaults.
        updateField(LinearComponentMeta.isHidden, isHidden);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registers the callback on the adapter, which is fed by observeAll(). Field changes made
        // through the delegate are therefore what trigger data-binding callbacks.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removes the callback from the same adapter instance it was added to.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Applies all applicable default values into the given transaction.
     * @param fields The transaction to apply defaults to.
     */
    @SuppressWarnings({"unused", "UnnecessaryLocalVariable"})
    public void applyDefaults(FieldsTransaction fields) {
        {
            // Fills isHidden only when the transaction holds null for it. The value comes from a
            // boolean default provider given Boolean.class and a map with "value" set to false.
            // For example, a builder used without isHidden(...) gets the provided default, while
            // one given isHidden(true) keeps true.
            if (fields.get(LinearComponentMeta.isHidden) == null)
                fields.put(LinearComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, SCRATCHMapBuilder.builder().and("value", false).build()));
        }

    }

    /**
     * Applies all applicable default values
     * @return A reference to this object, mutated to reflect the appropriate defaults.
     */
    @SuppressWarnings("WeakerAccess")
    public LinearComponentImpl applyDefaults() {
        // Opens its own transaction, so a separate updateFields() by the caller is not needed.
        FieldsTransaction fields = updateFields();

        applyDefaults(fields);
        // Must follow applyDefaults(fields): the defaults are only puts on the transaction, and
        // apply() is what commits them.
        fields.apply();

        return this;
    }

    public TransactionBuilder startTransaction() {
        // Wraps a new transaction bound to this instance. The caller must end with
        // TransactionBuilder.apply(), the only method there that commits the staged puts; unlike
        // Builder.build(), it applies no defaults.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        // Each call returns a fresh Builder with its own new component and open transaction.
        return new Builder();
    }

    @SCRATCHBuilderCheck({})
    public static class Builder {
        private final LinearComponentImpl _instance;
        private final FieldsTransaction _transaction;

        Builder() {
            // The instance must exist before the transaction, because the transaction is opened on
            // that instance's delegate.
            _instance = new LinearComponentImpl();
            _transaction = _instance.updateFields();
        }

        public Builder direction(LinearComponent.Direction direction) {
            // Each builder method returns this, so calls chain. Calling the same method twice puts
            // to the same key, and the later value is the one the transaction holds at build().
            _transaction.put(LinearComponentMeta.direction, direction);
            return this;
        }

        public Builder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(LinearComponentMeta.childAlignment, childAlignment);
            return this;
        }

        /**
         * Corner radius of the background box. (over the backgroundColor)
         */
        public Builder cornerRadius(String cornerRadius) {
            // Like the getter, the radius stays a string and is not checked here.
            _transaction.put(LinearComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        /**
         * Set the background color for this component. If the value is null, the background color will be omitted or use the default value.
         */
        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(LinearComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        /**
         * Set the background color for this component if the attribute selected is true, if null will not implement any behavior specific to the selected state
         */
        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(LinearComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        /**
         * Color when user touches the component
         */
        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(LinearComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(LinearComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(LinearComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(LinearComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(LinearComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(LinearComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(LinearComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(LinearComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(LinearComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(LinearComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(LinearComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(LinearComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(LinearComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(LinearComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(LinearComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(LinearComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(LinearComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(LinearComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(LinearComponentMeta.viewId, viewId);
            return this;
        }

        /**
         * Action launched when the component is activated
         */
        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(LinearComponentMeta.onTap, onTap);
            return this;
        }

        /**
         * Action launched when there is a long press on the component
         */
        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(LinearComponentMeta.onLongPress, onLongPress);
            return this;
        }

        /**
         * The value of the alpha when this component is displayed
         */
        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(LinearComponentMeta.alpha, alpha);
            return this;
        }

        /**
         * Determines the alignment of the component in the parent component
         */
        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(LinearComponentMeta.alignment, alignment);
            return this;
        }

        /**
         * Determines the y axis alignment of the component in the parent component space
         */
        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(LinearComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> childComponents) {
            // The given list reference is put into the transaction as is.
            _transaction.put(LinearComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(LinearComponentMeta.behavior, behavior);
            return this;
        }

        /**
         *  If provided this component will expand to fill the width/height available.
         */
        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(LinearComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(LinearComponentMeta.selected, selected);
            return this;
        }

        /**
         * Identifier as a string that will reference the view when it is recycled.
         */
        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(LinearComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        /**
         * Custom shadow provided as a string.
         */
        public Builder shadow(@Nullable String shadow) {
            _transaction.put(LinearComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(LinearComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        /**
         * Android flag to clip the view into its padding or not
         */
        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(LinearComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        /**
         * Clip subviews to the bounds of this view
         */
        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(LinearComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        /**
         * Rotate this component by certain degrees, the rotation is relative to this component position and is not applied to the children.
         */
        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(LinearComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Is the component hidden, by default all components are visible
         */
        public Builder isHidden(@Nonnull Boolean isHidden) {
            // If this is never called, build() fills isHidden through applyDefaults, because the
            // transaction then holds null for it.
            _transaction.put(LinearComponentMeta.isHidden, isHidden);
            return this;
        }

        @Nonnull
        public LinearComponentImpl build() {
            // Defaults go into the same transaction before it is applied, so values set by the
            // caller and the isHidden default land in one commit. For example,
            // builder().direction(d).build() commits direction and isHidden together.
            _instance.applyDefaults(_transaction);
            _transaction.apply();

            // _instance is created once in the constructor, so calling build() again returns the
            // same object after applying the transaction a second time.
            return _instance;
        }
    }

    /**
     * Stages changes to an existing component; it is obtained from startTransaction(). It holds
     * only the transaction and not the component, and its apply() commits without running
     * applyDefaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            // Keeps the transaction given by startTransaction(); package-private, so outside code
            // cannot wrap an arbitrary transaction.
            _transaction = transaction;
        }

        public TransactionBuilder direction(LinearComponent.Direction direction) {
            // Like the Builder methods, each method only puts one field into the staged
            // transaction and returns this for chaining.
            _transaction.put(LinearComponentMeta.direction, direction);
            return this;
        }

        public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(LinearComponentMeta.childAlignment, childAlignment);
            return this;
        }

        /**
         * Corner radius of the background box. (over the backgroundColor)
         */
        public TransactionBuilder cornerRadius(String cornerRadius) {
            _transaction.put(LinearComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        /**
         * Set the background color for this component. If the value is null, the background color will be omitted or use the default value.
         */
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(LinearComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        /**
         * Set the background color for this component if the attribute selected is true, if null will not implement any behavior specific to the selected state
         */
        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(LinearComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        /**
         * Color when user touches the component
         */
        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(LinearComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(LinearComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(LinearComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(LinearComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(LinearComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(LinearComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(LinearComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(LinearComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(LinearComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(LinearComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(LinearComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(LinearComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(LinearComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(LinearComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(LinearComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(LinearComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(LinearComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(LinearComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(LinearComponentMeta.viewId, viewId);
            return this;
        }

        /**
         * Action launched when the component is activated
         */
        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(LinearComponentMeta.onTap, onTap);
            return this;
        }

        /**
         * Action launched when there is a long press on the component
         */
        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(LinearComponentMeta.onLongPress, onLongPress);
            return this;
        }

        /**
         * The value of the alpha when this component is displayed
         */
        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(LinearComponentMeta.alpha, alpha);
            return this;
        }

        /**
         * Determines the alignment of the component in the parent component
         */
        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(LinearComponentMeta.alignment, alignment);
            return this;
        }

        /**
         * Determines the y axis alignment of the component in the parent component space
         */
        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(LinearComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            // The list reference is staged as given, with no copy.
            _transaction.put(LinearComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(LinearComponentMeta.behavior, behavior);
            return this;
        }

        /**
         *  If provided this component will expand to fill the width/height available.
         */
        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(LinearComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(LinearComponentMeta.selected, selected);
            return this;
        }

        /**
         * Identifier as a string that will reference the view when it is recycled.
         */
        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(LinearComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        /**
         * Custom shadow provided as a string.
         */
        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(LinearComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(LinearComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        /**
         * Android flag to clip the view into its padding or not
         */
        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(LinearComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        /**
         * Clip subviews to the bounds of this view
         */
        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(LinearComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        /**
         * Rotate this component by certain degrees, the rotation is relative to this component position and is not applied to the children.
         */
        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(LinearComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Is the component hidden, by default all components are visible
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            // Unlike in Builder, a null staged here is not replaced by a default, because apply()
            // below does not call applyDefaults.
            _transaction.put(LinearComponentMeta.isHidden, isHidden);
            return this;
        }

        public void apply() {
            // Commits every put made on this builder. Puts made on a TransactionBuilder that never
            // reaches this call are never committed by this class.
            _transaction.apply();
        }
    }
}
