/*
 * Holds the state of a home-menu strip component as typed fields kept in a SimpleViewModel
 * delegate, and exposes that state through getters, setters, a fluent Builder and a fluent
 * TransactionBuilder. Every read goes through getField. Every write goes either through
 * updateField, one field at a time, or through a FieldsTransaction that stages several puts and
 * hands them over together on apply(). Field keys are the StripsHomeMenuComponentMeta constants,
 * so this class and the meta class must name the same fields. The Builder opens a transaction on a
 * new instance, stages values, fills in the isHidden default and applies, after which
 * validateNonnull can confirm that isHidden is set.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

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
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements StripsHomeMenuComponent entirely by delegation: it holds no field values of its own,
 * so stored state, observation streams and the attach/detach lifecycle all live in
 * simpleViewModelDelegate.
 */
public class StripsHomeMenuComponentBase implements StripsHomeMenuComponent {
    /**
     * Owns every field value, subscription and lifecycle hook. It must stay declared above
     * androidObservableAdapter because Java runs field initializers in declaration order. The
     * adapter's initializer calls observeAll(), which reads this field, so moving this line below
     * would make that call hit null and fail during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Bridges Android data binding to the field model. It is built once, from this instance's
     * observeAll() stream, so every callback registered through addOnPropertyChangedCallback is
     * served from that one stream. It is not final, but nothing in this class reassigns it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Per-instance metadata returned by meta(). It is handed this instance at construction, and
     * its two boolean flags are passed as they stand.
     */
    private final StripsHomeMenuComponentMeta _meta = new StripsHomeMenuComponentMeta(this, true, false);

    /**
     * Package-private, so code outside this package gets instances through builder(). This
     * constructor sets no fields, which is why isHidden can still be unset until a default or an
     * explicit value is applied.
     */
    StripsHomeMenuComponentBase() {
    }

    public @Nonnull StripsHomeMenuComponent validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        // Reads through the getter, so it sees values already applied to the delegate, not values
        // still staged in an open transaction. A Builder's isHidden is therefore visible here only
        // after build().
        if (this.isHidden() == null) nullFields.add("isHidden");

        // Throwing once after the scan, rather than at the first null, lets the message report
        // every missing field once more checks are added above.
        if (!nullFields.isEmpty()) {
            // The names are joined with ", " between them. With only isHidden missing, the message
            // reads "Null nonnull fields: isHidden".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public StripsHomeMenuComponentMeta meta() {
        // Always returns the same _meta object created together with this instance.
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hashes the delegate rather than this object, so the result stays consistent with equals,
        // which also compares delegates only.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // The key should be one of the StripsHomeMenuComponentMeta constants, since those are the
        // keys every getter and setter here reads and writes.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        // Takes several keys at once and returns a single Fields stream for them, rather than one
        // stream per key as observeOne does.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // The same call supplies the stream the Android adapter is built from, so data-binding
        // callbacks and direct subscribers watch the same source.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate. It is synchronized on this instance, as cancel() is, so
     * on one object the two never run at the same time. Builder, applyDefaults() and
     * startTransaction() all begin here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Single-field write path used by every setX method below. Each call is its own update, so
        // setting many fields this way is not grouped the way one TransactionBuilder.apply()
        // groups them.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Common read path for every getter in this class. Whatever the delegate returns for a key
        // is passed on unchanged, with no conversion or fallback added here.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        // Synchronized with updateFields(), so a cancel never interleaves with opening a
        // transaction on the same instance.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final, as detach() is, so subclasses cannot replace the lifecycle calls. Work that must
        // run at those moments is supplied through setAttachRunnable and setDetachRunnable
        // instead.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        // Stores the hook in the delegate, which is also what attach() calls, so the runnable and
        // the lifecycle stay in one place.
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Returns the delegate's own manager rather than a separate one, so subscriptions added
        // through it are held by the same delegate that attach() and detach() drive.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null and for any other StripsHomeMenuComponent implementation.
        // So equals(null) returns false without reaching the delegate, and a foreign
        // implementation is never equal even when its values match.
        if (!(o instanceof StripsHomeMenuComponentBase)) return false;
        // The cast cannot fail after the instanceof check. Only the delegates are compared, so two
        // instances with equal delegates are equal whatever their adapters or meta objects hold.
        return simpleViewModelDelegate.equals(((StripsHomeMenuComponentBase) o).simpleViewModelDelegate);
    }

    @Override
    public Boolean shouldExpand() { return getField(StripsHomeMenuComponentMeta.shouldExpand); }

    @Override
    public Boolean isExpanded() { return getField(StripsHomeMenuComponentMeta.isExpanded); }

    @Override
    public Integer contentViewId() { return getField(StripsHomeMenuComponentMeta.contentViewId); }

    @Override
    public List<ButtonComponent> buttons() { return getField(StripsHomeMenuComponentMeta.buttons); }

    @Override
    public Action closeAction() { return getField(StripsHomeMenuComponentMeta.closeAction); }

    @Override
    public Action toggleAction() { return getField(StripsHomeMenuComponentMeta.toggleAction); }

    @Override
    public LinearComponent gamesButton() { return getField(StripsHomeMenuComponentMeta.gamesButton); }

    @Override
    public LinearComponent weatherButton() { return getField(StripsHomeMenuComponentMeta.weatherButton); }

    @Override
    public Component blocker() { return getField(StripsHomeMenuComponentMeta.blocker); }

    @Override
    public Boolean showButtonWhenExpanded() { return getField(StripsHomeMenuComponentMeta.showButtonWhenExpanded); }

    @Override
    public Boolean hideButtonOffset() { return getField(StripsHomeMenuComponentMeta.hideButtonOffset); }

    @Override
    public ChildAlignment getChildAlignment() { return getField(StripsHomeMenuComponentMeta.childAlignment); }

    /**
     * Size-like values such as this one, and the border width, margins, paddings, height, width
     * and flexGrow, are kept as strings. Nothing in this class parses or checks their format.
     */
    @Override
    public String getCornerRadius() { return getField(StripsHomeMenuComponentMeta.cornerRadius); }

    @Override
    public @Nullable ComponentRGBColor getBackgroundColor() { return getField(StripsHomeMenuComponentMeta.backgroundColor); }

    @Override
    public @Nullable ComponentRGBColor getSelectedBackgroundColor() { return getField(StripsHomeMenuComponentMeta.selectedBackgroundColor); }

    @Override
    public @Nullable ComponentRGBColor getHighlightedColor() { return getField(StripsHomeMenuComponentMeta.highlightedColor); }

    @Override
    public @Nullable Boolean isHighlightBorderless() { return getField(StripsHomeMenuComponentMeta.isHighlightBorderless); }

    @Override
    public @Nullable ComponentRGBColor getColor() { return getField(StripsHomeMenuComponentMeta.color); }

    @Override
    public @Nullable ComponentRGBColor getSelectedColor() { return getField(StripsHomeMenuComponentMeta.selectedColor); }

    @Override
    public @Nullable String getBorderWidth() { return getField(StripsHomeMenuComponentMeta.borderWidth); }

    @Override
    public @Nullable ComponentRGBColor getBorderColor() { return getField(StripsHomeMenuComponentMeta.borderColor); }

    /**
     * Stored as given, with no range check, as alpha and rotationDegrees are. Any value a renderer
     * would reject passes through this class unchanged.
     */
    @Override
    public @Nullable Double getWeight() { return getField(StripsHomeMenuComponentMeta.weight); }

    @Override
    public @Nullable String topMargin() { return getField(StripsHomeMenuComponentMeta.topMargin); }

    @Override
    public @Nullable String rightMargin() { return getField(StripsHomeMenuComponentMeta.rightMargin); }

    @Override
    public @Nullable String bottomMargin() { return getField(StripsHomeMenuComponentMeta.bottomMargin); }

    @Override
    public @Nullable String leftMargin() { return getField(StripsHomeMenuComponentMeta.leftMargin); }

    @Override
    public @Nullable String topPadding() { return getField(StripsHomeMenuComponentMeta.topPadding); }

    @Override
    public @Nullable String rightPadding() { return getField(StripsHomeMenuComponentMeta.rightPadding); }

    @Override
    public @Nullable String bottomPadding() { return getField(StripsHomeMenuComponentMeta.bottomPadding); }

    @Override
    public @Nullable String leftPadding() { return getField(StripsHomeMenuComponentMeta.leftPadding); }

    @Override
    public @Nullable String getHeight() { return getField(StripsHomeMenuComponentMeta.height); }

    @Override
    public @Nullable String getWidth() { return getField(StripsHomeMenuComponentMeta.width); }

    @Override
    public @Nullable String getId() { return getField(StripsHomeMenuComponentMeta.id); }

    @Override
    public @Nullable Integer getViewId() { return getField(StripsHomeMenuComponentMeta.viewId); }

    @Override
    public @Nullable Action getOnTap() { return getField(StripsHomeMenuComponentMeta.onTap); }

    @Override
    public @Nullable Action getOnLongPress() { return getField(StripsHomeMenuComponentMeta.onLongPress); }

    @Override
    public @Nullable Double getAlpha() { return getField(StripsHomeMenuComponentMeta.alpha); }

    @Override
    public @Nullable Alignment getAlignment() { return getField(StripsHomeMenuComponentMeta.alignment); }

    @Override
    public @Nullable VerticalAlignment getVerticalAlignment() { return getField(StripsHomeMenuComponentMeta.verticalAlignment); }

    @Override
    public @Nullable List<Component> childComponents() { return getField(StripsHomeMenuComponentMeta.childComponents); }

    @Override
    public @Nullable Behavior getBehavior() { return getField(StripsHomeMenuComponentMeta.behavior); }

    @Override
    public @Nullable String getFlexGrow() { return getField(StripsHomeMenuComponentMeta.flexGrow); }

    @Override
    public @Nullable Boolean getSelected() { return getField(StripsHomeMenuComponentMeta.selected); }

    @Override
    public @Nullable String getReusableIdentifier() { return getField(StripsHomeMenuComponentMeta.reusableIdentifier); }

    @Override
    public @Nullable String getShadow() { return getField(StripsHomeMenuComponentMeta.shadow); }

    @Override
    public @Nullable Boolean getStopTouchEventPropagation() { return getField(StripsHomeMenuComponentMeta.stopTouchEventPropagation); }

    @Override
    public @Nullable Boolean androidClipToPadding() { return getField(StripsHomeMenuComponentMeta.androidClipToPadding); }

    @Override
    public @Nullable Boolean clipsToBounds() { return getField(StripsHomeMenuComponentMeta.clipsToBounds); }

    @Override
    public @Nullable Double rotationDegrees() { return getField(StripsHomeMenuComponentMeta.rotationDegrees); }

    /**
     * The only field with a declared default (false, see applyDefaults) and the only one that
     * validateNonnull checks.
     */
    @Override
    public @Nonnull Boolean isHidden() { return getField(StripsHomeMenuComponentMeta.isHidden); }

    public void setShouldExpand(Boolean shouldExpand) {
        updateField(StripsHomeMenuComponentMeta.shouldExpand, shouldExpand);
    }

    public void setIsExpanded(Boolean isExpanded) {
        updateField(StripsHomeMenuComponentMeta.isExpanded, isExpanded);
    }

    public void setContentViewId(Integer contentViewId) {
        updateField(StripsHomeMenuComponentMeta.contentViewId, contentViewId);
    }

    public void setButtons(List<ButtonComponent> buttons) {
        updateField(StripsHomeMenuComponentMeta.buttons, buttons);
    }

    public void setCloseAction(Action closeAction) {
        updateField(StripsHomeMenuComponentMeta.closeAction, closeAction);
    }

    public void setToggleAction(Action toggleAction) {
        updateField(StripsHomeMenuComponentMeta.toggleAction, toggleAction);
    }

    public void setGamesButton(LinearComponent gamesButton) {
        updateField(StripsHomeMenuComponentMeta.gamesButton, gamesButton);
    }

    public void setWeatherButton(LinearComponent weatherButton) {
        updateField(StripsHomeMenuComponentMeta.weatherButton, weatherButton);
    }

    public void setBlocker(Component blocker) {
        updateField(StripsHomeMenuComponentMeta.blocker, blocker);
    }

    public void setShowButtonWhenExpanded(Boolean showButtonWhenExpanded) {
        updateField(StripsHomeMenuComponentMeta.showButtonWhenExpanded, showButtonWhenExpanded);
    }

    public void setHideButtonOffset(Boolean hideButtonOffset) {
        updateField(StripsHomeMenuComponentMeta.hideButtonOffset, hideButtonOffset);
    }

    public void setChildAlignment(ChildAlignment childAlignment) {
        updateField(StripsHomeMenuComponentMeta.childAlignment, childAlignment);
    }

    public void setCornerRadius(String cornerRadius) {
        updateField(StripsHomeMenuComponentMeta.cornerRadius, cornerRadius);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(StripsHomeMenuComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(StripsHomeMenuComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(StripsHomeMenuComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(StripsHomeMenuComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(StripsHomeMenuComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(StripsHomeMenuComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(StripsHomeMenuComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(StripsHomeMenuComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        updateField(StripsHomeMenuComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(StripsHomeMenuComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(StripsHomeMenuComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(StripsHomeMenuComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(StripsHomeMenuComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(StripsHomeMenuComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(StripsHomeMenuComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(StripsHomeMenuComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(StripsHomeMenuComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(StripsHomeMenuComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(StripsHomeMenuComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(StripsHomeMenuComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(StripsHomeMenuComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(StripsHomeMenuComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(StripsHomeMenuComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(StripsHomeMenuComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(StripsHomeMenuComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(StripsHomeMenuComponentMeta.verticalAlignment, verticalAlignment);
    }

    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(StripsHomeMenuComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(StripsHomeMenuComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(StripsHomeMenuComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(StripsHomeMenuComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(StripsHomeMenuComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(StripsHomeMenuComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(StripsHomeMenuComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(StripsHomeMenuComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(StripsHomeMenuComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(StripsHomeMenuComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        updateField(StripsHomeMenuComponentMeta.isHidden, isHidden);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback androidObservableCallback) {
        // Callbacks are held by the adapter alone, so removeOnPropertyChangedCallback must be
        // given the same callback object to drop it.
        androidObservableAdapter.addOnPropertyChangedCallback(androidObservableCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback androidObservableCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(androidObservableCallback);
    }

    /**
     * Fills in defaults inside an already open transaction without overriding anything that
     * transaction holds. Only isHidden has a default, and it is written only when the transaction
     * reports null for it. Example: builder().build() stages nothing for isHidden, so false is
     * put; builder().isHidden(true).build() leaves true in place. Nothing is applied here; the
     * caller still has to call apply().
     */
    public void applyDefaults(FieldsTransaction transaction) {
        // The test is against the transaction, not the getter. A value staged earlier in the same
        // transaction, such as one set through Builder.isHidden, counts even though it has not
        // been applied yet.
        if (transaction.get(StripsHomeMenuComponentMeta.isHidden) == null) {
            // The provider receives its value through a parameter map under the key "value"; here
            // that value is false, and the result is requested as a Boolean.
            Map _builderParams = SCRATCHMapBuilder.builder().and("value", false).build();
            // The default goes into the caller's transaction, so it is applied in the same apply()
            // as the values the caller staged.
            transaction.put(StripsHomeMenuComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _builderParams));
        }
    }

    /**
     * Convenience form for an existing instance: it opens its own transaction, fills defaults and
     * applies, so isHidden becomes false if it was null. Returns this, so validateNonnull() can
     * follow directly.
     */
    public StripsHomeMenuComponentBase applyDefaults() {
        // updateFields() is synchronized, so this waits for any cancel() already running on the
        // same instance.
        FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        // The staged default reaches the instance only through this call. Dropping it would leave
        // isHidden null and make validateNonnull throw.
        fieldsTransaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction in a fluent TransactionBuilder for batching writes to this
     * existing instance. Nothing is applied until the caller invokes apply() on the returned
     * builder, and no defaults are filled in on this path.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    public static @Nonnull Builder builder() {
        // Each call returns a new Builder, and each Builder in turn creates a new instance.
        return new Builder();
    }

    /**
     * Builds one instance by staging values in a transaction that is opened as soon as the Builder
     * exists. Each setter only stages a value, and the instance is filled in only when build()
     * applies the transaction.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Created eagerly, one per Builder, even if build() is never called.
        private final StripsHomeMenuComponentBase _instance = new StripsHomeMenuComponentBase();
        // Field initializers run in order, so _instance already exists when this line calls
        // updateFields() on it. Swapping the two lines would call a method on null.
        private final FieldsTransaction _transaction = _instance.updateFields();

        // Package-private, so callers outside this package go through the static builder().
        Builder() {
        }

        // Each method from here down to isHidden(...) puts one value into the pending transaction
        // under its meta key and returns this for chaining. Null values are staged like any other.
        public Builder shouldExpand(Boolean shouldExpand) {
            _transaction.put(StripsHomeMenuComponentMeta.shouldExpand, shouldExpand);
            return this;
        }

        public Builder isExpanded(Boolean isExpanded) {
            _transaction.put(StripsHomeMenuComponentMeta.isExpanded, isExpanded);
            return this;
        }

        public Builder contentViewId(Integer contentViewId) {
            _transaction.put(StripsHomeMenuComponentMeta.contentViewId, contentViewId);
            return this;
        }

        // The list object is staged as passed, with no copy made here.
        public Builder buttons(List<ButtonComponent> buttons) {
            _transaction.put(StripsHomeMenuComponentMeta.buttons, buttons);
            return this;
        }

        public Builder closeAction(Action closeAction) {
            _transaction.put(StripsHomeMenuComponentMeta.closeAction, closeAction);
            return this;
        }

        public Builder toggleAction(Action toggleAction) {
            _transaction.put(StripsHomeMenuComponentMeta.toggleAction, toggleAction);
            return this;
        }

        public Builder gamesButton(LinearComponent gamesButton) {
            _transaction.put(StripsHomeMenuComponentMeta.gamesButton, gamesButton);
            return this;
        }

        public Builder weatherButton(LinearComponent weatherButton) {
            _transaction.put(StripsHomeMenuComponentMeta.weatherButton, weatherButton);
            return this;
        }

        public Builder blocker(Component blocker) {
            _transaction.put(StripsHomeMenuComponentMeta.blocker, blocker);
            return this;
        }

        public Builder showButtonWhenExpanded(Boolean showButtonWhenExpanded) {
            _transaction.put(StripsHomeMenuComponentMeta.showButtonWhenExpanded, showButtonWhenExpanded);
            return this;
        }

        public Builder hideButtonOffset(Boolean hideButtonOffset) {
            _transaction.put(StripsHomeMenuComponentMeta.hideButtonOffset, hideButtonOffset);
            return this;
        }

        public Builder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(StripsHomeMenuComponentMeta.childAlignment, childAlignment);
            return this;
        }

        public Builder cornerRadius(String cornerRadius) {
            _transaction.put(StripsHomeMenuComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        // As with the other @Nullable fields, leaving this unset is allowed: applyDefaults
        // supplies nothing for it, so build() does not fill it in.
        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(StripsHomeMenuComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(StripsHomeMenuComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(StripsHomeMenuComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(StripsHomeMenuComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(StripsHomeMenuComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(StripsHomeMenuComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(StripsHomeMenuComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(StripsHomeMenuComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(StripsHomeMenuComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(StripsHomeMenuComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(StripsHomeMenuComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(StripsHomeMenuComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(StripsHomeMenuComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(StripsHomeMenuComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(StripsHomeMenuComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(StripsHomeMenuComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(StripsHomeMenuComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(StripsHomeMenuComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(StripsHomeMenuComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(StripsHomeMenuComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(StripsHomeMenuComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(StripsHomeMenuComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(StripsHomeMenuComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(StripsHomeMenuComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(StripsHomeMenuComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(StripsHomeMenuComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(StripsHomeMenuComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // If this is never called, build() supplies false through applyDefaults. Passing null here
        // has the same outcome, because applyDefaults tests the staged value for null.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(StripsHomeMenuComponentMeta.isHidden, isHidden);
            return this;
        }

        // Returns the single _instance this Builder created, so calling build() again returns that
        // same object rather than a new one.
        public @Nonnull StripsHomeMenuComponentBase build() {
            // Defaults must be staged before apply(), into the same transaction, so they are
            // applied together with the explicit values instead of in a second update.
            _instance.applyDefaults(_transaction);
            // Until this runs, none of the staged values are on _instance, and its getters do not
            // reflect them.
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Fluent wrapper over a transaction opened by startTransaction(). Unlike Builder it works on
     * an existing instance and never fills defaults, so it can stage isHidden as null, and nothing
     * here catches that before validateNonnull.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            // Keeps the caller's transaction rather than opening a new one, so every put made
            // through this builder lands in that one transaction.
            _transaction = transaction;
        }

        /**
         * Each method from here down to isHidden(...) stages one value under its meta key and
         * returns this for chaining. Nothing is applied until apply() is called at the end.
         */
        public TransactionBuilder shouldExpand(Boolean shouldExpand) {
            _transaction.put(StripsHomeMenuComponentMeta.shouldExpand, shouldExpand);
            return this;
        }

        public TransactionBuilder isExpanded(Boolean isExpanded) {
            _transaction.put(StripsHomeMenuComponentMeta.isExpanded, isExpanded);
            return this;
        }

        public TransactionBuilder contentViewId(Integer contentViewId) {
            _transaction.put(StripsHomeMenuComponentMeta.contentViewId, contentViewId);
            return this;
        }

        /**
         * The list is staged as the same object passed in; this class makes no copy of it.
         */
        public TransactionBuilder buttons(List<ButtonComponent> buttons) {
            _transaction.put(StripsHomeMenuComponentMeta.buttons, buttons);
            return this;
        }

        public TransactionBuilder closeAction(Action closeAction) {
            _transaction.put(StripsHomeMenuComponentMeta.closeAction, closeAction);
            return this;
        }

        public TransactionBuilder toggleAction(Action toggleAction) {
            _transaction.put(StripsHomeMenuComponentMeta.toggleAction, toggleAction);
            return this;
        }

        public TransactionBuilder gamesButton(LinearComponent gamesButton) {
            _transaction.put(StripsHomeMenuComponentMeta.gamesButton, gamesButton);
            return this;
        }

        public TransactionBuilder weatherButton(LinearComponent weatherButton) {
            _transaction.put(StripsHomeMenuComponentMeta.weatherButton, weatherButton);
            return this;
        }

        public TransactionBuilder blocker(Component blocker) {
            _transaction.put(StripsHomeMenuComponentMeta.blocker, blocker);
            return this;
        }

        public TransactionBuilder showButtonWhenExpanded(Boolean showButtonWhenExpanded) {
            _transaction.put(StripsHomeMenuComponentMeta.showButtonWhenExpanded, showButtonWhenExpanded);
            return this;
        }

        public TransactionBuilder hideButtonOffset(Boolean hideButtonOffset) {
            _transaction.put(StripsHomeMenuComponentMeta.hideButtonOffset, hideButtonOffset);
            return this;
        }

        public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(StripsHomeMenuComponentMeta.childAlignment, childAlignment);
            return this;
        }

        public TransactionBuilder cornerRadius(String cornerRadius) {
            _transaction.put(StripsHomeMenuComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(StripsHomeMenuComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(StripsHomeMenuComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(StripsHomeMenuComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(StripsHomeMenuComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(StripsHomeMenuComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(StripsHomeMenuComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(StripsHomeMenuComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(StripsHomeMenuComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(StripsHomeMenuComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(StripsHomeMenuComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(StripsHomeMenuComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(StripsHomeMenuComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(StripsHomeMenuComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(StripsHomeMenuComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(StripsHomeMenuComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(StripsHomeMenuComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(StripsHomeMenuComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(StripsHomeMenuComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(StripsHomeMenuComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        /**
         * Staged as the same list object passed in, as buttons is; nothing here checks its
         * contents or size.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(StripsHomeMenuComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(StripsHomeMenuComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(StripsHomeMenuComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(StripsHomeMenuComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(StripsHomeMenuComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(StripsHomeMenuComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(StripsHomeMenuComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(StripsHomeMenuComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(StripsHomeMenuComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(StripsHomeMenuComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(StripsHomeMenuComponentMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Hands every staged value to the transaction in one call. A TransactionBuilder whose
         * apply() is never called changes nothing on the instance.
         */
        public void apply() {
            // Calls apply() on the transaction that startTransaction() opened, the same one each
            // staging method above has been filling.
            _transaction.apply();
        }
    }


}
