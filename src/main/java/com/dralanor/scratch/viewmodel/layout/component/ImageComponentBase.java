/*
 * Holds the state of an image component as an observable view-model, with each property stored as
 * one field in a delegated SimpleViewModel and keyed by an ImageComponentMeta constant. Getters
 * read through getField, and setters write one field at a time through updateField. Builder and
 * TransactionBuilder instead put many values into a single FieldsTransaction taken from
 * updateFields and finish with apply(). Equality, hashing, lifecycle and observation all go to the
 * delegate, and an Android data-binding adapter built over observeAll() carries field changes to
 * data-binding callbacks. isHidden is the only field marked @Nonnull: applyDefaults fills it when
 * the transaction holds null, and validateNonnull throws if it reads back null.
 */
package com.dralanor.scratch.viewmodel.layout.component;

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
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ImageComponentBase implements ImageComponent {
    /**
     * Holds every field value and the observable streams, and the getters, setters, equality,
     * hashing and lifecycle calls all reach it. It must stay declared above
     * androidObservableAdapter. Field initializers run in textual order, and the adapter's
     * initializer calls observeAll(), which reads this field. If the field were moved below, that
     * call would find null and throw NullPointerException while the object is being built.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Connects the delegate's observeAll() stream to Android data binding. It is given this
     * component and the stream covering all fields, and both addOnPropertyChangedCallback and
     * removeOnPropertyChangedCallback go to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Returned by meta(). It is built with this instance during field initialization, so it exists
     * before the constructor body runs.
     */
    private final ImageComponentMeta _meta = new ImageComponentMeta(this, true, false);

    /**
     * Package-private, so code outside the package gets instances through builder(). Nothing here
     * sets isHidden, so validateNonnull rejects a bare instance until applyDefaults, setIsHidden
     * or a transaction gives that field a value.
     */
    ImageComponentBase() {
    }

    @Nonnull
    public ImageComponent validateNonnull() {
        // Collects the name of each nonnull field that reads back null so that one exception can
        // report them all. isHidden is the only field checked.
        List<String> missingProperties = new ArrayList<>();
        if (this.isHidden() == null) {
            missingProperties.add("isHidden");
        }

        // If isHidden is unset, the message reads "Null nonnull fields: isHidden", and further
        // names would be joined with ", ". When the check passes, the same instance is returned so
        // the call can be chained after construction or build().
        if (!missingProperties.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingProperties, ", "));
        }
        return this;
    }

    @Override
    public ImageComponentMeta meta() {
        return _meta;
    }

    /**
     * hashCode and equals both depend only on the delegate. Two components with equal delegates
     * therefore hash alike, which keeps the equals/hashCode contract. _meta and the adapter play
     * no part in either.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is; the other delegating methods take no lock
     * here. Builder, applyDefaults() and startTransaction all open their transactions through this
     * method.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Passes straight to the delegate. The generated setters use updateField instead, and no
     * method in this class calls this one.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, @Nullable T t) {
        simpleViewModelDelegate.cancelAndReplaceField(field, t);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, @Nullable T t) {
        simpleViewModelDelegate.updateField(field, t);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so subclasses cannot override them. Work to run at those points
     * is supplied through setAttachRunnable and setDetachRunnable, which pass the runnables to the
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
     * Returns true at once for the same object. Otherwise only another ImageComponentBase,
     * including a subclass, can be equal, and only when the two delegates are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ImageComponentBase)) return false;
        ImageComponentBase other = (ImageComponentBase) obj;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    @Nullable
    public SCRATCHFileDescriptor getFile() {
        return getField(ImageComponentMeta.file);
    }

    @Override
    @Nullable
    public ComponentRGBColor getTintColor() {
        return getField(ImageComponentMeta.tintColor);
    }

    @Override
    @Nullable
    public ImageComponent.Style getStyle() {
        return getField(ImageComponentMeta.style);
    }

    /**
     * Returns whatever getField yields for the effects key. This method neither copies nor wraps
     * the list.
     */
    @Override
    @Nullable
    public List<String> getEffects() {
        return getField(ImageComponentMeta.effects);
    }

    @Override
    @Nullable
    public Boolean getCachingEnabled() {
        return getField(ImageComponentMeta.cachingEnabled);
    }

    @Override
    @Nullable
    public ImageResource getPlaceholder() {
        return getField(ImageComponentMeta.placeholder);
    }

    @Override
    @Nullable
    public ImageComponent.ContentAlignment getContentAlignment() {
        return getField(ImageComponentMeta.contentAlignment);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(ImageComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(ImageComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(ImageComponentMeta.highlightedColor);
    }

    /**
     * Returns Boolean rather than boolean and may be null, so unboxing it directly into a boolean
     * would throw NullPointerException. The same applies to the other Boolean, Integer and Double
     * getters.
     */
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(ImageComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(ImageComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(ImageComponentMeta.selectedColor);
    }

    /**
     * Border width, margins, paddings, height and width are all kept as String. This class does no
     * parsing or unit handling, so the text comes back exactly as it was stored.
     */
    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(ImageComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(ImageComponentMeta.borderColor);
    }

    /**
     * Boxed and nullable like the other numeric getters, so check for null before doing arithmetic
     * with it.
     */
    @Override
    @Nullable
    public Double getWeight() {
        return getField(ImageComponentMeta.weight);
    }

    @Override
    @Nullable
    public String topMargin() {
        return getField(ImageComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(ImageComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(ImageComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(ImageComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(ImageComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(ImageComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(ImageComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(ImageComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(ImageComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(ImageComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return getField(ImageComponentMeta.id);
    }

    /**
     * Integer, not int, so a missing value shows up as null instead of zero. Check it before
     * unboxing.
     */
    @Override
    @Nullable
    public Integer getViewId() {
        return getField(ImageComponentMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        return getField(ImageComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(ImageComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return getField(ImageComponentMeta.alpha);
    }

    /**
     * The fully qualified names here refer to the same Alignment and VerticalAlignment types
     * imported at the top, which the setters use by their short names.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.properties.Alignment getAlignment() {
        return getField(ImageComponentMeta.alignment);
    }

    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment getVerticalAlignment() {
        return getField(ImageComponentMeta.verticalAlignment);
    }

    /**
     * Returns the list held in the childComponents field. This getter does not copy it.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(ImageComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(ImageComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(ImageComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(ImageComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(ImageComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(ImageComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(ImageComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(ImageComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(ImageComponentMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(ImageComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        return getField(ImageComponentMeta.isHidden);
    }

    @Override
    @Nullable
    public ImageResource getImageResource() {
        return getField(ImageComponentMeta.imageResource);
    }

    /**
     * Each setter below writes one field with its own updateField call on the delegate. Changing
     * several fields this way therefore makes several separate calls, while startTransaction
     * groups changes under one apply().
     */
    public void setFile(@Nullable SCRATCHFileDescriptor file) {
        updateField(ImageComponentMeta.file, file);
    }

    public void setTintColor(@Nullable ComponentRGBColor tintColor) {
        updateField(ImageComponentMeta.tintColor, tintColor);
    }

    public void setStyle(@Nullable Style style) {
        updateField(ImageComponentMeta.style, style);
    }

    public void setEffects(@Nullable List<String> effects) {
        updateField(ImageComponentMeta.effects, effects);
    }

    public void setCachingEnabled(@Nullable Boolean cachingEnabled) {
        updateField(ImageComponentMeta.cachingEnabled, cachingEnabled);
    }

    public void setPlaceholder(@Nullable ImageResource placeholder) {
        updateField(ImageComponentMeta.placeholder, placeholder);
    }

    public void setContentAlignment(@Nullable ContentAlignment contentAlignment) {
        updateField(ImageComponentMeta.contentAlignment, contentAlignment);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(ImageComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(ImageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(ImageComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(ImageComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(ImageComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(ImageComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(ImageComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(ImageComponentMeta.borderColor, borderColor);
    }

    /**
     * No range or value check is made here. Any Double, including null, goes to updateField
     * unchanged.
     */
    public void setWeight(@Nullable Double weight) {
        updateField(ImageComponentMeta.weight, weight);
    }

    /**
     * Margins are written as text without validation, so the format of the string is up to the
     * caller.
     */
    public void setTopMargin(@Nullable String topMargin) {
        updateField(ImageComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(ImageComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(ImageComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(ImageComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(ImageComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(ImageComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(ImageComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(ImageComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(ImageComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(ImageComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(ImageComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(ImageComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(ImageComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(ImageComponentMeta.onLongPress, onLongPress);
    }

    /**
     * Not clamped or validated here; the value goes to updateField as given.
     */
    public void setAlpha(@Nullable Double alpha) {
        updateField(ImageComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(ImageComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(ImageComponentMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * The list reference goes to updateField as received, and this method does not copy it.
     */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(ImageComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(ImageComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(ImageComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(ImageComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(ImageComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(ImageComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(ImageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(ImageComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(ImageComponentMeta.clipsToBounds, clipsToBounds);
    }

    /**
     * No normalization is done, so any Double, including values past a full turn, is passed on
     * unchanged.
     */
    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(ImageComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        updateField(ImageComponentMeta.isHidden, isHidden);
    }

    public void setImageResource(@Nullable ImageResource imageResource) {
        updateField(ImageComponentMeta.imageResource, imageResource);
    }

    /**
     * Data-binding callbacks register with the adapter built over observeAll(), not directly with
     * the delegate.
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
     * Fills defaults into a transaction the caller already holds and leaves apply() to that
     * caller. build() uses this form so that the defaults join the builder's own puts in one
     * transaction. isHidden is the only field given a default.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        // isHidden
        if (transaction.get(ImageComponentMeta.isHidden) == null) {
            // Reached only when the transaction's get reports isHidden as null, so a value already
            // put, such as one from Builder.isHidden(true), is kept. The default is written as a
            // map with key "value" set to false, which the provider turns into a Boolean, rather
            // than as a literal.
            final Map initialData = SCRATCHMapBuilder.builder()
                    .and("value", false)
                    .build();
            // provide receives the target type Boolean.class and the map. Its result is stored as
            // is, so the default is whatever that provider returns for these inputs.
            final Boolean isHidden = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, initialData);
            // The default goes into the same transaction as the caller's values, so it is applied
            // together with them.
            transaction.put(ImageComponentMeta.isHidden, isHidden);
        }
    }

    /**
     * Stand-alone form: opens its own transaction through updateFields, fills the defaults,
     * applies the transaction and returns this for chaining. applyDefaults must run before apply()
     * so that its put belongs to the transaction being applied.
     */
    public ImageComponentBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();

        applyDefaults(transaction);

        transaction.apply();

        return this;
    }

    /**
     * Wraps a new transaction from updateFields in a TransactionBuilder so that several fields can
     * be put and then applied together by TransactionBuilder.apply(). Unlike build(), this path
     * runs no applyDefaults, so isHidden is not filled in.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Entry point for creating an instance from outside the package. The returned Builder has
     * already created the instance and opened its transaction.
     */
    @Nonnull
    public static ImageComponentBase.Builder builder() {
        return new ImageComponentBase.Builder();
    }

    /**
     * Fluent builder that owns one new instance and one transaction opened on it. Its methods put
     * values into that transaction, and build() fills the defaults and applies everything in a
     * single step.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Created once per Builder and returned by build(), so calling build() twice on the same
        // Builder returns the same object.
        private final ImageComponentBase _instance;
        // Opened in the constructor through _instance.updateFields(). Every fluent method puts
        // into it, and build() is the only place in Builder that applies it.
        private final FieldsTransaction _transaction;

        Builder() {
            _instance = new ImageComponentBase();
            _transaction = _instance.updateFields();
        }

        // Each fluent method below puts one value into _transaction and returns this for chaining;
        // build() applies them all.
        public Builder file(@Nullable SCRATCHFileDescriptor file) {
            _transaction.put(ImageComponentMeta.file, file);
            return this;
        }

        public Builder tintColor(@Nullable ComponentRGBColor tintColor) {
            _transaction.put(ImageComponentMeta.tintColor, tintColor);
            return this;
        }

        public Builder style(@Nullable Style style) {
            _transaction.put(ImageComponentMeta.style, style);
            return this;
        }

        public Builder effects(@Nullable List<String> effects) {
            _transaction.put(ImageComponentMeta.effects, effects);
            return this;
        }

        public Builder cachingEnabled(@Nullable Boolean cachingEnabled) {
            _transaction.put(ImageComponentMeta.cachingEnabled, cachingEnabled);
            return this;
        }

        public Builder placeholder(@Nullable ImageResource placeholder) {
            _transaction.put(ImageComponentMeta.placeholder, placeholder);
            return this;
        }

        public Builder contentAlignment(@Nullable ContentAlignment contentAlignment) {
            _transaction.put(ImageComponentMeta.contentAlignment, contentAlignment);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(ImageComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(ImageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(ImageComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(ImageComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ImageComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(ImageComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(ImageComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(ImageComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(ImageComponentMeta.weight, weight);
            return this;
        }

        // Margins, like paddings and sizes, take String values that are put as given with no
        // parsing.
        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(ImageComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(ImageComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(ImageComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(ImageComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(ImageComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(ImageComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(ImageComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(ImageComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(ImageComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(ImageComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(ImageComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(ImageComponentMeta.viewId, viewId);
            return this;
        }

        // The Action is stored only as a field value, and nothing in this class runs it.
        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(ImageComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(ImageComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(ImageComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable com.dralanor.scratch.viewmodel.layout.component.properties.Alignment alignment) {
            _transaction.put(ImageComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment verticalAlignment) {
            _transaction.put(ImageComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        // The list reference is put into the transaction as received, and this builder does not
        // copy it.
        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(ImageComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(ImageComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(ImageComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(ImageComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(ImageComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(ImageComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(ImageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(ImageComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(ImageComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(ImageComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // Can be left out even though the field is @Nonnull. If it is omitted, build() puts the
        // provider's default through applyDefaults. If it is given, applyDefaults finds it through
        // transaction.get and keeps it. If null is passed and get then reports null, the default
        // fills it.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(ImageComponentMeta.isHidden, isHidden);
            return this;
        }

        public Builder imageResource(@Nullable ImageResource imageResource) {
            _transaction.put(ImageComponentMeta.imageResource, imageResource);
            return this;
        }

        // Fills the defaults into the same transaction before applying it, so the default isHidden
        // and the caller's values go in with one apply(). Example: builder().file(f).build() puts
        // file, then the provider's isHidden value, and applies both together.
        @Nonnull
        public ImageComponentBase build() {
            _instance.applyDefaults(_transaction);

            _transaction.apply();

            return _instance;
        }
    }

    /**
     * Groups changes to an existing instance. The fluent methods match those of Builder, but no
     * defaults are applied and the caller ends the batch with apply().
     */
    public static class TransactionBuilder {
        /**
         * Comes from startTransaction. This class never runs applyDefaults on it, and apply() is
         * the call that applies it.
         */
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each method below puts one value into _transaction and returns this so that calls can be
         * chained before apply().
         */
        public TransactionBuilder file(@Nullable SCRATCHFileDescriptor file) {
            _transaction.put(ImageComponentMeta.file, file);
            return this;
        }

        public TransactionBuilder tintColor(@Nullable ComponentRGBColor tintColor) {
            _transaction.put(ImageComponentMeta.tintColor, tintColor);
            return this;
        }

        public TransactionBuilder style(@Nullable Style style) {
            _transaction.put(ImageComponentMeta.style, style);
            return this;
        }

        public TransactionBuilder effects(@Nullable List<String> effects) {
            _transaction.put(ImageComponentMeta.effects, effects);
            return this;
        }

        public TransactionBuilder cachingEnabled(@Nullable Boolean cachingEnabled) {
            _transaction.put(ImageComponentMeta.cachingEnabled, cachingEnabled);
            return this;
        }

        public TransactionBuilder placeholder(@Nullable ImageResource placeholder) {
            _transaction.put(ImageComponentMeta.placeholder, placeholder);
            return this;
        }

        public TransactionBuilder contentAlignment(@Nullable ContentAlignment contentAlignment) {
            _transaction.put(ImageComponentMeta.contentAlignment, contentAlignment);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(ImageComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(ImageComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(ImageComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(ImageComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ImageComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(ImageComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(ImageComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(ImageComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(ImageComponentMeta.weight, weight);
            return this;
        }

        /**
         * Margins go in as text with no validation, the same as in Builder.
         */
        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(ImageComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(ImageComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(ImageComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(ImageComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(ImageComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(ImageComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(ImageComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(ImageComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(ImageComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(ImageComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(ImageComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(ImageComponentMeta.viewId, viewId);
            return this;
        }

        /**
         * Stored as a field value only; nothing here invokes the Action.
         */
        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(ImageComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(ImageComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(ImageComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable com.dralanor.scratch.viewmodel.layout.component.properties.Alignment alignment) {
            _transaction.put(ImageComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment verticalAlignment) {
            _transaction.put(ImageComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(ImageComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(ImageComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(ImageComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(ImageComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(ImageComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(ImageComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(ImageComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(ImageComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(ImageComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(ImageComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Unlike in Builder, no default follows here, so a null put is not replaced.
         * validateNonnull reports isHidden if it then reads back null.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(ImageComponentMeta.isHidden, isHidden);
            return this;
        }

        public TransactionBuilder imageResource(@Nullable ImageResource imageResource) {
            _transaction.put(ImageComponentMeta.imageResource, imageResource);
            return this;
        }

        /**
         * Ends the grouped update. If it is not called, nothing in this class applies the values
         * put through this builder.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
