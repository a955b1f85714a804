/*
 * Holds a layout component's properties as keyed fields inside a SimpleViewModel delegate, and
 * exposes them through typed getters and setters, change observables and Android data binding
 * callbacks. Every getter reads and every setter writes one field through the delegate, using a
 * key from SampleComponentMockMeta, so the delegate is the one store that all members share.
 * Batched writes go through a FieldsTransaction: Builder fills one before the instance is handed
 * out, TransactionBuilder fills one on a live instance, and in both cases nothing is committed
 * until apply is called. The only field that gets a default and a null check is isHidden, which
 * applyDefaults fills and validateNonnull checks.
 */
package com.dralanor.scratch.viewmodel.layout.component.tests;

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
 * The constructor is package-private, so code outside this package gets instances through
 * builder(). Equality and hash code both come only from the delegate, which keeps them consistent
 * with each other.
 */
public class SampleComponentMockImpl implements SampleComponentMock {

    /**
     * Must stay declared before androidObservableAdapter. Field initializers run in textual order,
     * and the adapter's initializer calls observeAll(), which reads this field; if it were moved
     * below, it would still be null at that point and construction would throw
     * NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Connects the delegate's change stream to Android's Observable callback API. The stream comes
     * from observeAll() once, here at construction, and every data binding callback added later is
     * registered on this same adapter.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Built with this instance and two flags whose meaning is defined in SampleComponentMockMeta.
     * meta() returns this same object on every call and never creates another.
     */
    private final SampleComponentMockMeta _meta = new SampleComponentMockMeta(this, true, false);

    /**
     * Writes no fields itself; all state comes from the field initializers above, so values appear
     * only once a setter, transaction or Builder writes them.
     */
    SampleComponentMockImpl() {
        super();
    }

    /**
     * Collects the name of each nonnull-marked field whose getter returns null, then throws once
     * with all names joined by commas. isHidden is the only such field, so if isHidden() returns
     * null the message is "Null nonnull fields: isHidden". On success it returns this, so the call
     * can be chained after build().
     */
    @Nonnull
    public SampleComponentMock validateNonnull() {
        List<String> nullPrimaryFields = new ArrayList<>();

        if (isHidden() == null) {
            nullPrimaryFields.add("isHidden");
        }

        // The exception is thrown only after the whole scan, so one exception lists every missing
        // field instead of stopping at the first.
        if (!nullPrimaryFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullPrimaryFields, ", "));
        }
        return this;
    }

    @Override
    public SampleComponentMockMeta meta() {
        return _meta;
    }

    /**
     * Uses only the delegate, like equals below, so two instances whose delegates are equal also
     * share a hash code.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * The three observe methods return the delegate's streams unchanged. observeOne narrows to one
     * key, observe to a list of keys, and observeAll covers every field.
     */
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
        // The same stream the Android adapter received at construction, so data binding and direct
        // subscribers both start from the delegate's full change stream.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a FieldsTransaction on the delegate; writes put into it are held until its apply().
     * This method and cancel() both lock this instance, so calls to these two wrappers from
     * different threads do not run at the same time. The other delegating methods take no lock
     * here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    /**
     * updateField and getField are the single write and read path that every typed setter and
     * getter below uses.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.updateField(field, newValue);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Shares this instance's lock with updateFields(). What gets cancelled is decided entirely by
     * the delegate.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so no subclass can override them and every call reaches the
     * delegate. The runnables passed to setAttachRunnable and setDetachRunnable are stored in the
     * delegate, which decides when they run.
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
     * Accepts any SampleComponentMockImpl, subclasses included through instanceof, and compares
     * only the delegates. androidObservableAdapter and _meta are ignored, so two instances with
     * equal field stores are equal even though each has its own meta object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SampleComponentMockImpl)) return false;
        SampleComponentMockImpl that = (SampleComponentMockImpl) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);

    }

    @Override
    public SampleViewModelMock getViewModel() {
        return this.getField(SampleComponentMockMeta.viewModel);
    }

    @Override
    public SampleComponentMock getComponent() {
        return this.getField(SampleComponentMockMeta.component);
    }

    @Override
    public String getString() {
        return this.getField(SampleComponentMockMeta.string);
    }

    @Override
    public List<String> getList() {
        return this.getField(SampleComponentMockMeta.list);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return this.getField(SampleComponentMockMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return this.getField(SampleComponentMockMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return this.getField(SampleComponentMockMeta.highlightedColor);
    }

    /**
     * Returned as a boxed Boolean, so null means no value, and unboxing it directly in a condition
     * would throw NullPointerException.
     */
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return this.getField(SampleComponentMockMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return this.getField(SampleComponentMockMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return this.getField(SampleComponentMockMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        return this.getField(SampleComponentMockMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return this.getField(SampleComponentMockMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        return this.getField(SampleComponentMockMeta.weight);
    }

    /**
     * Margins, paddings, sizes, borderWidth and flexGrow are all held as strings. This class does
     * no parsing, so their format is whatever the writer stored.
     */
    @Override
    @Nullable
    public String topMargin() {
        return this.getField(SampleComponentMockMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return this.getField(SampleComponentMockMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return this.getField(SampleComponentMockMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return this.getField(SampleComponentMockMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return this.getField(SampleComponentMockMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return this.getField(SampleComponentMockMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return this.getField(SampleComponentMockMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return this.getField(SampleComponentMockMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return this.getField(SampleComponentMockMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return this.getField(SampleComponentMockMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return this.getField(SampleComponentMockMeta.id);
    }

    @Override
    @Nullable
    public Integer getViewId() {
        return this.getField(SampleComponentMockMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        return this.getField(SampleComponentMockMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return this.getField(SampleComponentMockMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return this.getField(SampleComponentMockMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return this.getField(SampleComponentMockMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return this.getField(SampleComponentMockMeta.verticalAlignment);
    }

    /**
     * Returns the list reference the delegate gives back; this method adds no copy or wrapper of
     * its own.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return this.getField(SampleComponentMockMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return this.getField(SampleComponentMockMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return this.getField(SampleComponentMockMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return this.getField(SampleComponentMockMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return this.getField(SampleComponentMockMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return this.getField(SampleComponentMockMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return this.getField(SampleComponentMockMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return this.getField(SampleComponentMockMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return this.getField(SampleComponentMockMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        return this.getField(SampleComponentMockMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        return this.getField(SampleComponentMockMeta.isHidden);
    }

    /**
     * Each setter writes its one key straight through updateField, outside any transaction. To
     * change several fields as one batch, use startTransaction() instead.
     */
    public void setViewModel(SampleViewModelMock viewModel) {
        this.updateField(SampleComponentMockMeta.viewModel, viewModel);
    }

    public void setComponent(SampleComponentMock component) {
        this.updateField(SampleComponentMockMeta.component, component);
    }

    public void setString(String string) {
        this.updateField(SampleComponentMockMeta.string, string);
    }

    public void setList(List<String> list) {
        this.updateField(SampleComponentMockMeta.list, list);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        this.updateField(SampleComponentMockMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        this.updateField(SampleComponentMockMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        this.updateField(SampleComponentMockMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        this.updateField(SampleComponentMockMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        this.updateField(SampleComponentMockMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        this.updateField(SampleComponentMockMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        this.updateField(SampleComponentMockMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        this.updateField(SampleComponentMockMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        this.updateField(SampleComponentMockMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        this.updateField(SampleComponentMockMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        this.updateField(SampleComponentMockMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        this.updateField(SampleComponentMockMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        this.updateField(SampleComponentMockMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        this.updateField(SampleComponentMockMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        this.updateField(SampleComponentMockMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        this.updateField(SampleComponentMockMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        this.updateField(SampleComponentMockMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        this.updateField(SampleComponentMockMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        this.updateField(SampleComponentMockMeta.width, width);
    }

    public void setId(@Nullable String id) {
        this.updateField(SampleComponentMockMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        this.updateField(SampleComponentMockMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        this.updateField(SampleComponentMockMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        this.updateField(SampleComponentMockMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        this.updateField(SampleComponentMockMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        this.updateField(SampleComponentMockMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        this.updateField(SampleComponentMockMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * The list is stored as given, so later changes the caller makes to that same list object do
     * not pass through updateField.
     */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        this.updateField(SampleComponentMockMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        this.updateField(SampleComponentMockMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        this.updateField(SampleComponentMockMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        this.updateField(SampleComponentMockMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        this.updateField(SampleComponentMockMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        this.updateField(SampleComponentMockMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        this.updateField(SampleComponentMockMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        this.updateField(SampleComponentMockMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        this.updateField(SampleComponentMockMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        this.updateField(SampleComponentMockMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        this.updateField(SampleComponentMockMeta.isHidden, isHidden);
    }

    /**
     * Data binding callbacks are registered with the adapter, not the delegate. The adapter was
     * built on the observeAll() stream when this instance was constructed.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removal goes to the same adapter that holds the registered callbacks.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills isHidden in the given transaction only when the transaction reports null for it, so an
     * explicit value put earlier is kept. For example, builder().isHidden(true).build() keeps
     * true, and builder().isHidden(false).build() keeps false, while builder().build() gets the
     * provider's value. This method neither opens nor applies the transaction, so the caller
     * decides when the batch is committed.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        if (transaction.get(SampleComponentMockMeta.isHidden) == null) {
            // Built only inside the null branch, so a transaction that already has isHidden
            // triggers no provider call. The provider receives a map holding the single entry
            // value=false.
            Map<String, Object> initializerArguments = SCRATCHMapBuilder.<String, Object>builder().and("value", false).build();
            transaction.put(SampleComponentMockMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, initializerArguments));
        }
    }

    /**
     * Opens its own transaction, fills defaults into it and commits it, then returns this for
     * chaining. Defaults are put before apply() so that they are part of the commit it makes.
     */
    public SampleComponentMockImpl applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh updateFields() transaction in the fluent TransactionBuilder. Nothing reaches
     * the fields until that builder's apply() is called, and unlike Builder.build() it fills no
     * defaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The way for code outside this package to get a new instance, because the constructors of
     * both this class and Builder are package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Owns one new instance and one transaction opened on it at construction. The fluent methods
     * only put values into that transaction, and build() commits it and returns the same instance
     * on every call.
     */
    @SCRATCHBuilderCheck({ })
    public static class Builder {

        // Created before the transaction, because the transaction is opened on it. It is private
        // here, so callers get it only through build().
        private final SampleComponentMockImpl _instance;

        private final FieldsTransaction _transaction;

        // The transaction is opened here rather than in build(), so every fluent call can put
        // straight into it.
        Builder() {
            super();
            _instance = new SampleComponentMockImpl();
            _transaction = _instance.updateFields();
        }

        // Each fluent method puts one key into the pending transaction and returns this for
        // chaining. The value stays pending until build() applies the transaction.
        public Builder viewModel(SampleViewModelMock viewModel) {
            _transaction.put(SampleComponentMockMeta.viewModel, viewModel);
            return this;
        }

        public Builder component(SampleComponentMock component) {
            _transaction.put(SampleComponentMockMeta.component, component);
            return this;
        }

        public Builder string(String string) {
            _transaction.put(SampleComponentMockMeta.string, string);
            return this;
        }

        public Builder list(List<String> list) {
            _transaction.put(SampleComponentMockMeta.list, list);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(SampleComponentMockMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(SampleComponentMockMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(SampleComponentMockMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(SampleComponentMockMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(SampleComponentMockMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(SampleComponentMockMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(SampleComponentMockMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(SampleComponentMockMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(SampleComponentMockMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(SampleComponentMockMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(SampleComponentMockMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(SampleComponentMockMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(SampleComponentMockMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(SampleComponentMockMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(SampleComponentMockMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(SampleComponentMockMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(SampleComponentMockMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(SampleComponentMockMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(SampleComponentMockMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(SampleComponentMockMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(SampleComponentMockMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(SampleComponentMockMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(SampleComponentMockMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(SampleComponentMockMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(SampleComponentMockMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(SampleComponentMockMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        // The list is put as given; the Builder keeps no copy of its own.
        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(SampleComponentMockMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(SampleComponentMockMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(SampleComponentMockMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(SampleComponentMockMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(SampleComponentMockMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(SampleComponentMockMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(SampleComponentMockMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(SampleComponentMockMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(SampleComponentMockMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(SampleComponentMockMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // Putting isHidden here, even as false, makes the null check in applyDefaults skip the
        // provider during build(). Leaving it out lets build() fill it.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(SampleComponentMockMeta.isHidden, isHidden);
            return this;
        }

        // Fills defaults into the same transaction before applying it, so the default isHidden is
        // committed in one apply together with the fields that were set explicitly. If the two
        // lines were swapped, the default would be put into a transaction that had already been
        // applied.
        @Nonnull
        public SampleComponentMockImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Offers the same fluent setters as Builder, but over a transaction on an instance that
     * already exists, obtained through startTransaction().
     */
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        /**
         * Stores the transaction as given. startTransaction() passes it one freshly opened with
         * updateFields() on the target instance.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            super();
            _transaction = transaction;
        }

        /**
         * As in Builder, each method only puts into the pending transaction and returns this; the
         * instance's fields change when apply() runs.
         */
        public TransactionBuilder viewModel(SampleViewModelMock viewModel) {
            _transaction.put(SampleComponentMockMeta.viewModel, viewModel);
            return this;
        }

        public TransactionBuilder component(SampleComponentMock component) {
            _transaction.put(SampleComponentMockMeta.component, component);
            return this;
        }

        public TransactionBuilder string(String string) {
            _transaction.put(SampleComponentMockMeta.string, string);
            return this;
        }

        public TransactionBuilder list(List<String> list) {
            _transaction.put(SampleComponentMockMeta.list, list);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(SampleComponentMockMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(SampleComponentMockMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(SampleComponentMockMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(SampleComponentMockMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(SampleComponentMockMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(SampleComponentMockMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(SampleComponentMockMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(SampleComponentMockMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(SampleComponentMockMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(SampleComponentMockMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(SampleComponentMockMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(SampleComponentMockMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(SampleComponentMockMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(SampleComponentMockMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(SampleComponentMockMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(SampleComponentMockMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(SampleComponentMockMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(SampleComponentMockMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(SampleComponentMockMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(SampleComponentMockMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(SampleComponentMockMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(SampleComponentMockMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(SampleComponentMockMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(SampleComponentMockMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(SampleComponentMockMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(SampleComponentMockMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(SampleComponentMockMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(SampleComponentMockMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(SampleComponentMockMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(SampleComponentMockMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(SampleComponentMockMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(SampleComponentMockMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(SampleComponentMockMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(SampleComponentMockMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(SampleComponentMockMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(SampleComponentMockMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(SampleComponentMockMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Commits every pending put in one call and returns nothing, so it ends a fluent chain.
         * Unlike Builder.build(), it does not call applyDefaults first.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
