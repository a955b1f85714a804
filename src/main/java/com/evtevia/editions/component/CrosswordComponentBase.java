/*
 * Defines a crossword layout component whose properties live as keyed fields in a SimpleViewModel
 * held by each instance, using keys from CrosswordComponentMeta. Every getter reads one key
 * through getField, and every setter writes one key through updateField. Several keys can be
 * batched into one FieldsTransaction, either through Builder when the object is created or through
 * TransactionBuilder afterwards, and that batch takes effect on apply(). Observation,
 * attach/detach, equality and hashing are all passed to the same delegate. Android data binding
 * listeners are bridged through an adapter fed by observeAll().
 */
package com.evtevia.editions.component;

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
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"unchecked", "deprecation", "PMD.UnusedImports", "PMD.ImmutableField", "PMD.UnnecessaryConstructor", "PMD.UnusedPrivateField", "PMD.UnusedLocalVariable"})
public class CrosswordComponentBase implements CrosswordComponent {
    // Backing store for every field of this component. Observation, transactions, lifecycle,
    // equals and hashCode all go through this one object, so two components compare equal exactly
    // when their delegates do.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    // The initializer calls observeAll(), which reads simpleViewModelDelegate. Java runs field
    // initializers in textual order, so the delegate must stay declared above this line, or
    // observeAll() would run against a null field.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());


    // Metadata for this component, built with a reference to this instance while the constructor
    // is still running. meta() returns this same object for the whole life of the component.
    private final CrosswordComponentMeta _meta = new CrosswordComponentMeta(this, true, false);

    // Package-private, so code outside the package gets instances through builder(). The field
    // initializers above run here, creating the delegate first and then the adapter and meta.
    CrosswordComponentBase() {/* Can not be instantiated publicly */}

    // Collects the names of non-null fields that hold null and throws if any are found; otherwise
    // returns this so it can be chained. Only isHidden is checked. If it is unset, the message
    // reads "Null nonnull fields: isHidden".
    @Nonnull
    public CrosswordComponent validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (isHidden() == null) {
            nullFields.add("isHidden");
        }
        // All null fields are gathered before throwing, so one exception reports every missing
        // name joined by ", " instead of stopping at the first.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public CrosswordComponentMeta meta() {
        return _meta;
    }

    // Delegates to the same object that equals compares, which keeps hashCode consistent with
    // equals.
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    // Returns the delegate's observable for a single field key; this component adds no filtering
    // of its own.
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.observeOne(fieldInterface);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    // Observable over all fields; the Android adapter field is built on the stream this returns.
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Opens a transaction on the delegate. It is synchronized on this instance, as cancel() is, so
    // the two never run at the same time on one component. Builder, applyDefaults() and
    // startTransaction() all start from here.
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    // Passes straight to the delegate. Unlike updateField, it is not declared as an override, so
    // callers need this concrete type to reach it.
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    // Single-field write used by every setX method below; each call is its own update, separate
    // from any open transaction.
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    // Single-field read used by every getter below; the key decides both the stored slot and the
    // value's type.
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    // Synchronized on the same monitor as updateFields(), so it cannot overlap with opening a
    // transaction on this component.
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // Final, so subclasses cannot change how attach reaches the delegate; the callback set through
    // setAttachRunnable is held by the delegate.
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    // Final for the same reason as attach(); pairs with setDetachRunnable.
    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    // Stores the callback on the delegate. The delegate, not this class, decides when to run it.
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    // Exposes the delegate's subscription manager, so subscriptions made by callers can share its
    // lifecycle.
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    // Any CrosswordComponentBase, including a subclass, is compared only by its delegate. Identity
    // short-circuits first, and non-matching types and null fall through the instanceof test to
    // false.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CrosswordComponentBase)) {
            return false;
        }
        final CrosswordComponentBase that = (CrosswordComponentBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // Unlike the getters below, this one carries no nullability annotation; the value is whatever
    // the crosswordViewData key currently holds.
    @Override
    public CrosswordViewData crosswordViewData() {
        return getField(CrosswordComponentMeta.crosswordViewData);
    }

    // This and the getters below are marked @Nullable: each returns whatever its key holds, with
    // no fallback, so a key that was never written comes back as whatever getField returns for it.
    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return getField(CrosswordComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(CrosswordComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return getField(CrosswordComponentMeta.highlightedColor);
    }

    // Boxed Boolean, so callers must treat three states: true, false and null, where null means no
    // value is stored.
    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return getField(CrosswordComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return getField(CrosswordComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return getField(CrosswordComponentMeta.selectedColor);
    }

    // Border width is kept as a String, as are the margins, paddings, sizes and flexGrow below;
    // this class does no parsing or unit checks.
    @Nullable
    @Override
    public String getBorderWidth() {
        return getField(CrosswordComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return getField(CrosswordComponentMeta.borderColor);
    }

    // Boxed Double, so a stored null reaches the caller as null and would throw if unboxed
    // directly.
    @Nullable
    @Override
    public Double getWeight() {
        return getField(CrosswordComponentMeta.weight);
    }

    @Nullable
    @Override
    public String topMargin() {
        return getField(CrosswordComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return getField(CrosswordComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return getField(CrosswordComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return getField(CrosswordComponentMeta.leftMargin);
    }

    @Nullable
    @Override
    public String topPadding() {
        return getField(CrosswordComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return getField(CrosswordComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return getField(CrosswordComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return getField(CrosswordComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return getField(CrosswordComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return getField(CrosswordComponentMeta.width);
    }

    @Nullable
    @Override
    public String getId() {
        return getField(CrosswordComponentMeta.id);
    }

    // Boxed Integer; check for null before unboxing.
    @Nullable
    @Override
    public Integer getViewId() {
        return getField(CrosswordComponentMeta.viewId);
    }

    @Nullable
    @Override
    public Action getOnTap() {
        return getField(CrosswordComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return getField(CrosswordComponentMeta.onLongPress);
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return getField(CrosswordComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return getField(CrosswordComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return getField(CrosswordComponentMeta.verticalAlignment);
    }

    // Returns the list exactly as stored, with no copy made here, so changes to it are not
    // reported as field updates.
    @Nullable
    @Override
    public List<Component> childComponents() {
        return getField(CrosswordComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return getField(CrosswordComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return getField(CrosswordComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return getField(CrosswordComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return getField(CrosswordComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return getField(CrosswordComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return getField(CrosswordComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return getField(CrosswordComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return getField(CrosswordComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return getField(CrosswordComponentMeta.rotationDegrees);
    }

    // The one getter marked @Nonnull. applyDefaults fills this key when it is unset, and
    // validateNonnull reports it if it is null.
    @Nonnull
    @Override
    public Boolean isHidden() {
        return getField(CrosswordComponentMeta.isHidden);
    }

    // Each setter from here down writes one key at once through updateField. To change several
    // keys together, use startTransaction() instead.
    public void setCrosswordViewData(CrosswordViewData crosswordViewData) {
        updateField(CrosswordComponentMeta.crosswordViewData, crosswordViewData);
    }

    // Passing null stores null for the key; no setter here skips or rejects null.
    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(CrosswordComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(CrosswordComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(CrosswordComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(CrosswordComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(CrosswordComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(CrosswordComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(CrosswordComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(CrosswordComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        updateField(CrosswordComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(CrosswordComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(CrosswordComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(CrosswordComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(CrosswordComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(CrosswordComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(CrosswordComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(CrosswordComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(CrosswordComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(CrosswordComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(CrosswordComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(CrosswordComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(CrosswordComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(CrosswordComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(CrosswordComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(CrosswordComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(CrosswordComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(CrosswordComponentMeta.verticalAlignment, verticalAlignment);
    }

    // The list is stored by reference, so later changes to the caller's list bypass updateField.
    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(CrosswordComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(CrosswordComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(CrosswordComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(CrosswordComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(CrosswordComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(CrosswordComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(CrosswordComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(CrosswordComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(CrosswordComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(CrosswordComponentMeta.rotationDegrees, rotationDegrees);
    }

    // Marked @Nonnull to match isHidden(); the call itself passes any value, null included, to
    // updateField without a check.
    public void setIsHidden(@Nonnull Boolean isHidden) {
        updateField(CrosswordComponentMeta.isHidden, isHidden);
    }

    // Data binding listeners register on the adapter, which was created from observeAll(), so they
    // follow changes to any field of this component.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.addOnPropertyChangedCallback(listener);
    }

    // Removes a listener from the same adapter it was added to; a listener that was never added
    // goes to the adapter unchanged.
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.removeOnPropertyChangedCallback(listener);
    }

    // Fills defaults into a transaction the caller owns and does not apply it; the caller must
    // call apply(). Only isHidden has a default, and other keys are left as the transaction holds
    // them.
    public void applyDefaults(FieldsTransaction transaction) {
        // A value already put for isHidden, such as through Builder.isHidden(true), is kept,
        // because the default is used only when get returns null.
        if (transaction.get(CrosswordComponentMeta.isHidden) == null) {
            // Arguments for the default provider: one entry whose key is "value" and whose value
            // is false. The raw Map type here is what the class-level "unchecked" suppression
            // covers.
            Map args = SCRATCHMapBuilder.builder()
                .and("value", false)
                .build();
            // The default comes from SCRATCHDefaultProviderBoolean, asked for a Boolean with the
            // arguments above, and is put into the same transaction so it takes effect in the same
            // apply.
            transaction.put(CrosswordComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, args));
        }
    }

    // Standalone form: opens a transaction, fills in missing defaults, applies it and returns this
    // for chaining. The order matters, because defaults must be in the transaction before apply()
    // for them to take effect.
    public CrosswordComponentBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    // Wraps a fresh transaction from updateFields(). The caller sets keys on the returned builder
    // and then calls its apply(). Unlike Builder.build(), no defaults are added.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // Only public way to create an instance, because the constructor is package-private.
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Fluent construction: each call puts one key into a transaction opened on a new instance, and
    // build() adds defaults and applies them all together.
    @SCRATCHBuilderCheck(value = {})
    public static class Builder {
        // Created when the Builder is created, so each Builder owns exactly one instance, and that
        // same instance is returned by build().
        private final CrosswordComponentBase _instance = new CrosswordComponentBase();
        // Must come after _instance, since field initializers run in textual order and this line
        // calls _instance.updateFields().
        private final FieldsTransaction _transaction = _instance.updateFields();

        // Package-private, so code outside the package reaches Builder only through
        // CrosswordComponentBase.builder().
        Builder() { }

        // This and the setters below only put into the pending transaction and return this, so
        // calls can be chained in any order before build().
        public Builder crosswordViewData(CrosswordViewData crosswordViewData) {
            _transaction.put(CrosswordComponentMeta.crosswordViewData, crosswordViewData);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(CrosswordComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(CrosswordComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(CrosswordComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(CrosswordComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(CrosswordComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(CrosswordComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(CrosswordComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(CrosswordComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(CrosswordComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(CrosswordComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(CrosswordComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(CrosswordComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(CrosswordComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(CrosswordComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(CrosswordComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(CrosswordComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(CrosswordComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(CrosswordComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(CrosswordComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(CrosswordComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(CrosswordComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(CrosswordComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(CrosswordComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(CrosswordComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(CrosswordComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(CrosswordComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(CrosswordComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(CrosswordComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(CrosswordComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(CrosswordComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(CrosswordComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(CrosswordComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(CrosswordComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(CrosswordComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(CrosswordComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(CrosswordComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // Putting a value here, null excepted, stops build() from replacing isHidden with the
        // default.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(CrosswordComponentMeta.isHidden, isHidden);
            return this;
        }

        // Defaults first, then apply, so a missing isHidden is filled in the same commit as the
        // caller's values; build() runs no validateNonnull check.
        @Nonnull
        public CrosswordComponentBase build() {
            // Runs the instance's own applyDefaults against this Builder's transaction, so the
            // same default rules hold as for applyDefaults() on a live component.
            _instance.applyDefaults(_transaction);
            // Applies everything put through this Builder at once, along with the defaults just
            // added.
            _transaction.apply();
            return _instance;
        }

    }

    // Batches edits to an existing component: created by startTransaction(), it wraps that
    // component's transaction, and its apply() commits the batch.
    public static class TransactionBuilder {
        /**
         * Transaction received from startTransaction(); every setter below writes into it, and
         * nothing else is stored here.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so instances come from startTransaction(), which passes in a
         * transaction just opened by updateFields().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * This and the setters below each put one key and return this for chaining; none writes to
         * the component until apply().
         */
        public TransactionBuilder crosswordViewData(CrosswordViewData crosswordViewData) {
            _transaction.put(CrosswordComponentMeta.crosswordViewData, crosswordViewData);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(CrosswordComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(CrosswordComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(CrosswordComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(CrosswordComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(CrosswordComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(CrosswordComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(CrosswordComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(CrosswordComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(CrosswordComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(CrosswordComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(CrosswordComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(CrosswordComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(CrosswordComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(CrosswordComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(CrosswordComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(CrosswordComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(CrosswordComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(CrosswordComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(CrosswordComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(CrosswordComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(CrosswordComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(CrosswordComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(CrosswordComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(CrosswordComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(CrosswordComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(CrosswordComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        /**
         * The list is put by reference, as with setChildComponents, so it is not copied here.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(CrosswordComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(CrosswordComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(CrosswordComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(CrosswordComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(CrosswordComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(CrosswordComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(CrosswordComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(CrosswordComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(CrosswordComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(CrosswordComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Unlike Builder, no default is added if this is never called, because startTransaction()
         * skips applyDefaults.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(CrosswordComponentMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Commits every key put on this builder to the component's fields at once. This is the
         * only call here that commits the batch.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
