/*
 * Keeps every layout property of a press-reader component as a field inside one delegated
 * SimpleViewModel. Getters read a field through getField and setters write through updateField,
 * while observers see changes through observeOne, observe, observeAll or the Android data-binding
 * callbacks fed from observeAll. Values can be written in three ways: one setter call at a time,
 * through a TransactionBuilder from startTransaction that gathers puts into one FieldsTransaction
 * until apply, or through the static Builder, which fills a fresh instance's transaction, adds the
 * isHidden default and applies it in build. isHidden is the only field that applyDefaults fills
 * and the only one validateNonnull checks. Equality and hashing come from the delegate rather than
 * from the field values read here.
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
import com.evtevia.editions.viewdata.PressReaderViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The component owns no field storage of its own; each PressReaderComponent member is answered by
 * the delegate below or by a field read through it.
 */
public class PressReaderComponentBase implements PressReaderComponent {
    /**
     * Single owner of all field values, subscriptions and attach state; every getter, setter,
     * observer method, equals and hashCode go through this one object, so replacing it would
     * change all of them together.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    @Override
    public int hashCode() {
        // Delegates to the view model, as equals does, so two components that are equal always
        // hash alike.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Passes the field key straight to the delegate; when and how the returned observable
        // emits is decided by SimpleViewModel, not here.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> interestingFields) {
        return simpleViewModelDelegate.observe(interestingFields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate while holding this instance's monitor, the same lock
     * cancel takes. The Builder's field initializer and startTransaction both get their
     * transaction from here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Unlike updateField, this is not an interface override; the key and value are passed
     * unchanged and any canceling is done by the delegate.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Every setXxx method below ends here, one call per field. Changing several fields
        // together should go through startTransaction instead, so the values travel in one
        // FieldsTransaction.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized on the same monitor as updateFields, so a cancel and the opening of a
     * transaction on one instance never run their delegate calls at the same time.
     */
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

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    /**
     * Hands out the delegate's own subscription manager, so subscriptions added through it share
     * the delegate's lifecycle.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut: the same object is always equal to itself without consulting the
        // delegate.
        if (this == other) return true;
        // instanceof is false for null, so null and unrelated types return false here; subclass
        // instances pass this check.
        if (!(other instanceof PressReaderComponentBase)) return false;
        PressReaderComponentBase that = (PressReaderComponentBase) other;
        // Compares the delegates, not the individual property values read by the getters.
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    public PressReaderViewData pressReaderViewData() {
        // Each getter from here on reads one PressReaderComponentMeta key from the delegate;
        // nothing is computed, converted or cached in this class. This one carries no @Nullable
        // annotation, unlike the getters after it.
        return getField(PressReaderComponentMeta.pressReaderViewData);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return getField(PressReaderComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(PressReaderComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return getField(PressReaderComponentMeta.highlightedColor);
    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return getField(PressReaderComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return getField(PressReaderComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return getField(PressReaderComponentMeta.selectedColor);
    }

    @Nullable
    @Override
    public String getBorderWidth() {
        // Border width, margins, paddings, height, width and flexGrow are stored as strings; no
        // parsing or unit handling happens in this class.
        return getField(PressReaderComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return getField(PressReaderComponentMeta.borderColor);
    }

    @Nullable
    @Override
    public Double getWeight() {
        return getField(PressReaderComponentMeta.weight);
    }

    @Nullable
    @Override
    public String topMargin() {
        return getField(PressReaderComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return getField(PressReaderComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return getField(PressReaderComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return getField(PressReaderComponentMeta.leftMargin);
    }

    @Nullable
    @Override
    public String topPadding() {
        return getField(PressReaderComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return getField(PressReaderComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return getField(PressReaderComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return getField(PressReaderComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return getField(PressReaderComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return getField(PressReaderComponentMeta.width);
    }

    @Nullable
    @Override
    public String getId() {
        return getField(PressReaderComponentMeta.id);
    }

    @Nullable
    @Override
    public Integer getViewId() {
        // viewId is a boxed Integer, so an unset value comes back as null rather than zero.
        return getField(PressReaderComponentMeta.viewId);
    }

    @Nullable
    @Override
    public Action getOnTap() {
        return getField(PressReaderComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return getField(PressReaderComponentMeta.onLongPress);
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return getField(PressReaderComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return getField(PressReaderComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return getField(PressReaderComponentMeta.verticalAlignment);
    }

    @Nullable
    @Override
    public List<Component> childComponents() {
        // Returns whatever list object was stored for the key; no copy is made here.
        return getField(PressReaderComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return getField(PressReaderComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return getField(PressReaderComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return getField(PressReaderComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return getField(PressReaderComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return getField(PressReaderComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return getField(PressReaderComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return getField(PressReaderComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return getField(PressReaderComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return getField(PressReaderComponentMeta.rotationDegrees);
    }

    @Nonnull
    @Override
    public Boolean isHidden() {
        // Marked @Nonnull, yet it returns whatever is stored: on an instance made with the
        // constructor alone, before applyDefaults or build, no value has been put for isHidden.
        // validateNonnull is the check that reports that state.
        return getField(PressReaderComponentMeta.isHidden);
    }

    /**
     * Each setter from here on forwards one key and value to updateField, so every call is its own
     * update and none of them fills defaults.
     */
    public void setPressReaderViewData(PressReaderViewData value) {
        updateField(PressReaderComponentMeta.pressReaderViewData, value);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(PressReaderComponentMeta.backgroundColor, value);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(PressReaderComponentMeta.selectedBackgroundColor, value);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(PressReaderComponentMeta.highlightedColor, value);
    }

    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(PressReaderComponentMeta.isHighlightBorderless, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(PressReaderComponentMeta.color, value);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(PressReaderComponentMeta.selectedColor, value);
    }

    public void setBorderWidth(@Nullable String value) {
        updateField(PressReaderComponentMeta.borderWidth, value);
    }

    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(PressReaderComponentMeta.borderColor, value);
    }

    public void setWeight(@Nullable Double value) {
        updateField(PressReaderComponentMeta.weight, value);
    }

    public void setTopMargin(@Nullable String value) {
        updateField(PressReaderComponentMeta.topMargin, value);
    }

    public void setRightMargin(@Nullable String value) {
        updateField(PressReaderComponentMeta.rightMargin, value);
    }

    public void setBottomMargin(@Nullable String value) {
        updateField(PressReaderComponentMeta.bottomMargin, value);
    }

    public void setLeftMargin(@Nullable String value) {
        updateField(PressReaderComponentMeta.leftMargin, value);
    }

    public void setTopPadding(@Nullable String value) {
        updateField(PressReaderComponentMeta.topPadding, value);
    }

    public void setRightPadding(@Nullable String value) {
        updateField(PressReaderComponentMeta.rightPadding, value);
    }

    public void setBottomPadding(@Nullable String value) {
        updateField(PressReaderComponentMeta.bottomPadding, value);
    }

    public void setLeftPadding(@Nullable String value) {
        updateField(PressReaderComponentMeta.leftPadding, value);
    }

    public void setHeight(@Nullable String value) {
        updateField(PressReaderComponentMeta.height, value);
    }

    public void setWidth(@Nullable String value) {
        updateField(PressReaderComponentMeta.width, value);
    }

    public void setId(@Nullable String value) {
        updateField(PressReaderComponentMeta.id, value);
    }

    public void setViewId(@Nullable Integer value) {
        updateField(PressReaderComponentMeta.viewId, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(PressReaderComponentMeta.onTap, value);
    }

    public void setOnLongPress(@Nullable Action value) {
        updateField(PressReaderComponentMeta.onLongPress, value);
    }

    public void setAlpha(@Nullable Double value) {
        updateField(PressReaderComponentMeta.alpha, value);
    }

    public void setAlignment(@Nullable Alignment value) {
        updateField(PressReaderComponentMeta.alignment, value);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(PressReaderComponentMeta.verticalAlignment, value);
    }

    /**
     * The list is stored as passed; later changes to the caller's list are not routed through
     * updateField by this class.
     */
    public void setChildComponents(@Nullable List<Component> value) {
        updateField(PressReaderComponentMeta.childComponents, value);
    }

    public void setBehavior(@Nullable Behavior value) {
        updateField(PressReaderComponentMeta.behavior, value);
    }

    public void setFlexGrow(@Nullable String value) {
        updateField(PressReaderComponentMeta.flexGrow, value);
    }

    public void setSelected(@Nullable Boolean value) {
        updateField(PressReaderComponentMeta.selected, value);
    }

    public void setReusableIdentifier(@Nullable String value) {
        updateField(PressReaderComponentMeta.reusableIdentifier, value);
    }

    public void setShadow(@Nullable String value) {
        updateField(PressReaderComponentMeta.shadow, value);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(PressReaderComponentMeta.stopTouchEventPropagation, value);
    }

    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(PressReaderComponentMeta.androidClipToPadding, value);
    }

    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(PressReaderComponentMeta.clipsToBounds, value);
    }

    public void setRotationDegrees(@Nullable Double value) {
        updateField(PressReaderComponentMeta.rotationDegrees, value);
    }

    public void setIsHidden(@Nonnull Boolean value) {
        updateField(PressReaderComponentMeta.isHidden, value);
    }

    /**
     * Built while the instance is still being constructed and calls observeAll() at once; this
     * works only because field initializers run in textual order and simpleViewModelDelegate is
     * declared above, so moving this line above that field would break construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Receives this during construction, after the delegate and adapter above are set; it is
     * created once per instance and returned by meta() every time.
     */
    private final PressReaderComponentMeta _meta = new PressReaderComponentMeta(this, true, false);

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Data-binding callbacks are kept by the adapter, which listens to the observeAll()
        // stream, not by the delegate directly.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removal goes to the same adapter that registration used, so a callback added above is
        // removed from that one place.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    @Override
    public PressReaderComponentMeta meta() {
        return _meta;
    }

    /**
     * Package-private, so code outside this package obtains instances through builder(); a bare
     * instance has no fields set and isHidden unset until defaults are applied.
     */
    PressReaderComponentBase() {
    }

    /**
     * Wraps one transaction opened by startTransaction; each method records a put and returns this
     * for chaining, and nothing reaches the component until apply() runs. Unlike Builder, it never
     * calls applyDefaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; callers get one only from startTransaction, which supplies a freshly
         * opened transaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each chained method from here on puts its key into the pending transaction and returns
         * the same builder, so calls can be strung together before one apply.
         */
        public TransactionBuilder pressReaderViewData(PressReaderViewData value) {
            _transaction.put(PressReaderComponentMeta.pressReaderViewData, value);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.backgroundColor, value);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.highlightedColor, value);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.color, value);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.selectedColor, value);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.borderWidth, value);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.borderColor, value);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(PressReaderComponentMeta.weight, value);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.topMargin, value);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.rightMargin, value);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.bottomMargin, value);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.leftMargin, value);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.topPadding, value);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.rightPadding, value);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.bottomPadding, value);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.leftPadding, value);
            return this;
        }

        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.height, value);
            return this;
        }

        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.width, value);
            return this;
        }

        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.id, value);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(PressReaderComponentMeta.viewId, value);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(PressReaderComponentMeta.onTap, value);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(PressReaderComponentMeta.onLongPress, value);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(PressReaderComponentMeta.alpha, value);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(PressReaderComponentMeta.alignment, value);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(PressReaderComponentMeta.verticalAlignment, value);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(PressReaderComponentMeta.childComponents, value);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(PressReaderComponentMeta.behavior, value);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.flexGrow, value);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.selected, value);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.reusableIdentifier, value);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.shadow, value);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.androidClipToPadding, value);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.clipsToBounds, value);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(PressReaderComponentMeta.rotationDegrees, value);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(PressReaderComponentMeta.isHidden, value);
            return this;
        }

        /**
         * Commits every gathered put in one step; until this runs, getters on the component still
         * return the earlier values.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Fills isHidden only when the given transaction holds no value for it, so any value already
     * put, true or false, is left alone. For example, builder().isHidden(true).build() keeps true,
     * while builder().build() reaches the branch and puts the provider's result.
     */
    public void applyDefaults(FieldsTransaction _transaction) {
        if (_transaction.get(PressReaderComponentMeta.isHidden) == null) {
            // Builds the attribute map handed to the default provider, with the key "value" set to
            // false; the provider's answer, not the map, is what gets stored.
            Map attributes = SCRATCHMapBuilder.builder()
                .and("value", false)
                .build();
            // Puts the result into the same transaction, so the default is committed together with
            // the caller's other values when that transaction is applied.
            _transaction.put(PressReaderComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, attributes));
        }
    }

    /**
     * Opens its own transaction, fills defaults into it and applies it at once, returning this for
     * chaining; each call does that full cycle.
     */
    public PressReaderComponentBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * Opens a new transaction through updateFields each call; the caller must finish with apply()
     * on the returned builder for any of its values to land.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        // Each call returns a new Builder with its own new instance and transaction, so builders
        // never share state.
        return new Builder();
    }

    @Nonnull
    public PressReaderComponent validateNonnull() {
        // Collects names of required fields that read as null; isHidden is the only one checked
        // here.
        List nullNonnullFields = new ArrayList();
        if (isHidden() == null) {
            nullNonnullFields.add("isHidden");
        }
        // Throws once with every collected name joined by ", ", for example "Null nonnull fields:
        // isHidden"; with nothing collected it returns this so the call can be chained.
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    /**
     * Collects values into the transaction of a new, not-yet-shared instance and commits them only
     * in build, so the instance has no field values before build.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Must stay above _transaction: field initializers run in order, and the next line calls
        // updateFields on this instance.
        private final PressReaderComponentBase _instance = new PressReaderComponentBase();
        // Opened once when the builder is created; every builder method writes into this single
        // transaction.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        // Each builder method from here on puts its key into the pending transaction and returns
        // this, leaving the instance's stored fields untouched until build.
        public Builder pressReaderViewData(PressReaderViewData value) {
            _transaction.put(PressReaderComponentMeta.pressReaderViewData, value);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(PressReaderComponentMeta.borderColor, value);
            return this;
        }

        public Builder weight(@Nullable Double value) {
            _transaction.put(PressReaderComponentMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.width, value);
            return this;
        }

        public Builder id(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(PressReaderComponentMeta.viewId, value);
            return this;
        }

        public Builder onTap(@Nullable Action value) {
            _transaction.put(PressReaderComponentMeta.onTap, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(PressReaderComponentMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(PressReaderComponentMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(PressReaderComponentMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(PressReaderComponentMeta.verticalAlignment, value);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(PressReaderComponentMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(PressReaderComponentMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(PressReaderComponentMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(PressReaderComponentMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(PressReaderComponentMeta.rotationDegrees, value);
            return this;
        }

        // If this is never called, build fills isHidden through applyDefaults before applying.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(PressReaderComponentMeta.isHidden, value);
            return this;
        }

        @Nonnull
        public PressReaderComponentBase build() {
            // Defaults are added before apply so the isHidden default is committed in the same
            // transaction as the caller's values, never as a separate later update.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            // Returns the builder's own instance itself, not a copy, so every build on the same
            // builder returns that one object.
            return _instance;
        }
    }
}
