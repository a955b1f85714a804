/*
 * Keeps a layout component's properties as fields in a delegated SimpleViewModel, each one keyed
 * by a ComponentMeta field descriptor. Getters read through getField, setters write one field at a
 * time through updateField, and TransactionBuilder and Builder collect several puts in a
 * FieldsTransaction and commit them with one apply. isHidden is the only property declared
 * non-null: applyDefaults puts a provided default into a transaction that leaves it unset, and
 * validateNonnull throws while it is null. Equality, hashing, observation, attach, detach and
 * cancellation are forwarded to the delegate, and an Android data-binding adapter is wired to
 * observeAll so registered property-change callbacks follow field changes.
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
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ComponentImpl implements Component {
    /**
     * Holds every field value of this component, and the methods below either forward to it or
     * read and write through it. It must stay declared before androidObservableAdapter: Java runs
     * field initializers in text order, and the next initializer calls observeAll(), which
     * dereferences this delegate, so swapping the two lines would hit a null delegate during
     * construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the delegate's observeAll stream into androidx.databinding Observable callbacks,
     * with this component passed as the observable source. It is created once per instance during
     * construction, so the callbacks added later all attach to this single stream.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Descriptor object handed back by meta(), built with a reference to this instance; its two
     * boolean arguments are passed as they stand.
     */
    private final ComponentMeta _meta = new ComponentMeta(this, true, false);

    /**
     * Package-private, so code outside the package obtains instances through builder(). A freshly
     * constructed instance has no defaults, and isHidden stays unset until applyDefaults, a setter
     * or a builder puts a value.
     */
    ComponentImpl() {
    }

    /**
     * Checks the fields declared non-null and throws if any is null; otherwise it returns this so
     * it can be chained after construction. Only isHidden is checked, so an instance built through
     * Builder.build or after applyDefaults() passes, while one made by the bare constructor and
     * never given isHidden fails with the message "Null nonnull fields: isHidden".
     */
    @Nonnull
    public Component validateNonnull() {
        // Collects the names of every missing required field first, so a single exception can
        // report all of them at once instead of stopping at the first one.
        final List<String> nullFields = new ArrayList<>();
        if (isHidden() == null) {
            nullFields.add("isHidden");
        }
        // Throws only when at least one name was collected. A new required field needs its own
        // null check added above this line, or it will never be reported.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public ComponentMeta meta() {
        return _meta;
    }

    /**
     * Hashes on the delegate alone, matching equals below, so two components that are equal always
     * produce the same hash.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Forwards to the delegate, which produces the stream of values for the single given field.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Forwards to the delegate to observe the listed fields together as a Fields value.
     */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * Also called during field initialization to feed androidObservableAdapter, so it has to work
     * before the constructor body runs.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a new transaction on the delegate. It is synchronized on this instance, as cancel is,
     * so these two calls cannot run at the same time on one component.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Writes one field straight to the delegate; every set method below goes through here.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Every getter below reads its value through this single call to the delegate.
     */
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized on the same monitor as updateFields.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so a subclass cannot change them; per-component work belongs in
     * the runnables given to setAttachRunnable and setDetachRunnable, which the delegate stores.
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

    /**
     * Returns the delegate's subscription manager, so subscriptions made here live alongside the
     * delegate's own.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Equality is decided only by the delegates; _meta and the adapter are ignored. Because the
     * check is instanceof and not a class comparison, a subclass instance can equal a plain
     * ComponentImpl when their delegates are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ComponentImpl)) return false;
        final ComponentImpl comp = (ComponentImpl) o;

        return this.simpleViewModelDelegate.equals(comp.simpleViewModelDelegate);
    }

    /**
     * Each nullable getter from here on returns whatever getField yields for its ComponentMeta
     * key, with no conversion or default applied here.
     */
    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(ComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(ComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(ComponentMeta.highlightedColor);
    }

    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(ComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(ComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(ComponentMeta.selectedColor);
    }

    /**
     * Sizes such as border width, margins, paddings, height and width are kept as strings; this
     * class does not parse or check them.
     */
    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(ComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(ComponentMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        return getField(ComponentMeta.weight);
    }

    @Override
    @Nullable
    public String topMargin() {
        return getField(ComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(ComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(ComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(ComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(ComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(ComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(ComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(ComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(ComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(ComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return getField(ComponentMeta.id);
    }

    @Override
    @Nullable
    public Integer getViewId() {
        return getField(ComponentMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        return getField(ComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(ComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return getField(ComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(ComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(ComponentMeta.verticalAlignment);
    }

    /**
     * Returns what the delegate holds for the child list.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(ComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(ComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(ComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(ComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(ComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(ComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(ComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(ComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(ComponentMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(ComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        return getField(ComponentMeta.isHidden);
    }

    /**
     * Each setter from here on commits a single field at once through updateField. When several
     * properties should change together, startTransaction batches them into one apply.
     */
    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(ComponentMeta.backgroundColor, value);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(ComponentMeta.selectedBackgroundColor, value);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(ComponentMeta.highlightedColor, value);
    }

    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(ComponentMeta.isHighlightBorderless, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(ComponentMeta.color, value);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(ComponentMeta.selectedColor, value);
    }

    public void setBorderWidth(@Nullable String value) {
        updateField(ComponentMeta.borderWidth, value);
    }

    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(ComponentMeta.borderColor, value);
    }

    public void setWeight(@Nullable Double value) {
        updateField(ComponentMeta.weight, value);
    }

    public void setTopMargin(@Nullable String value) {
        updateField(ComponentMeta.topMargin, value);
    }

    public void setRightMargin(@Nullable String value) {
        updateField(ComponentMeta.rightMargin, value);
    }

    public void setBottomMargin(@Nullable String value) {
        updateField(ComponentMeta.bottomMargin, value);
    }

    public void setLeftMargin(@Nullable String value) {
        updateField(ComponentMeta.leftMargin, value);
    }

    public void setTopPadding(@Nullable String value) {
        updateField(ComponentMeta.topPadding, value);
    }

    public void setRightPadding(@Nullable String value) {
        updateField(ComponentMeta.rightPadding, value);
    }

    public void setBottomPadding(@Nullable String value) {
        updateField(ComponentMeta.bottomPadding, value);
    }

    public void setLeftPadding(@Nullable String value) {
        updateField(ComponentMeta.leftPadding, value);
    }

    public void setHeight(@Nullable String value) {
        updateField(ComponentMeta.height, value);
    }

    public void setWidth(@Nullable String value) {
        updateField(ComponentMeta.width, value);
    }

    public void setId(@Nullable String value) {
        updateField(ComponentMeta.id, value);
    }

    public void setViewId(@Nullable Integer value) {
        updateField(ComponentMeta.viewId, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(ComponentMeta.onTap, value);
    }

    public void setOnLongPress(@Nullable Action value) {
        updateField(ComponentMeta.onLongPress, value);
    }

    public void setAlpha(@Nullable Double value) {
        updateField(ComponentMeta.alpha, value);
    }

    public void setAlignment(@Nullable Alignment value) {
        updateField(ComponentMeta.alignment, value);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(ComponentMeta.verticalAlignment, value);
    }

    /**
     * Stores the given list under childComponents as it is passed in.
     */
    public void setChildComponents(@Nullable List<Component> value) {
        updateField(ComponentMeta.childComponents, value);
    }

    public void setBehavior(@Nullable Behavior value) {
        updateField(ComponentMeta.behavior, value);
    }

    public void setFlexGrow(@Nullable String value) {
        updateField(ComponentMeta.flexGrow, value);
    }

    public void setSelected(@Nullable Boolean value) {
        updateField(ComponentMeta.selected, value);
    }

    public void setReusableIdentifier(@Nullable String value) {
        updateField(ComponentMeta.reusableIdentifier, value);
    }

    public void setShadow(@Nullable String value) {
        updateField(ComponentMeta.shadow, value);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(ComponentMeta.stopTouchEventPropagation, value);
    }

    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(ComponentMeta.androidClipToPadding, value);
    }

    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(ComponentMeta.clipsToBounds, value);
    }

    public void setRotationDegrees(@Nullable Double value) {
        updateField(ComponentMeta.rotationDegrees, value);
    }

    public void setIsHidden(@Nonnull Boolean value) {
        updateField(ComponentMeta.isHidden, value);
    }

    /**
     * Registers the callback on the adapter, which is driven by the observeAll stream captured
     * during construction.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removes a callback added through addOnPropertyChangedCallback.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills in a default only for fields the transaction leaves null, so a value the caller has
     * already put always wins. For example, Builder().build() with no isHidden call puts the
     * provided default, while Builder().isHidden(true).build() keeps true. isHidden is the only
     * field given a default.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        if (transaction.get(ComponentMeta.isHidden) == null) {
            // The raw map holds the single entry "value" mapped to false, which
            // SCRATCHDefaultProviderBoolean receives as its input for producing the Boolean
            // default.
            final Map _values = SCRATCHMapBuilder.builder()
                    .and("value", false)
                    .build();
            final Boolean _defaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _values);
            // Puts the default into the transaction without applying it; the caller decides when
            // to commit.
            transaction.put(ComponentMeta.isHidden, _defaultValue);
        }
    }

    /**
     * Opens its own transaction, fills defaults into it and commits it at once, then returns this
     * for chaining. It suits instances not built through Builder, since Builder.build already
     * applies defaults.
     */
    public ComponentImpl applyDefaults() {
        final FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction so several fields can be set and then committed with one apply.
     * Unlike Builder.build, this path never calls applyDefaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The way code outside this package creates an instance, since the constructor is
     * package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fluent wrapper around one FieldsTransaction on an existing component. Each method puts a
     * value and returns the same builder, and nothing is committed until apply is called.
     */
    public static class TransactionBuilder {
        /**
         * The transaction every method of this builder writes into; it is supplied by
         * startTransaction.
         */
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * The puts from here on mirror the component's setters field for field, but they only
         * stage values in the transaction instead of committing them one by one.
         */
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.backgroundColor, value);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.highlightedColor, value);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.color, value);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.selectedColor, value);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(ComponentMeta.borderWidth, value);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.borderColor, value);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(ComponentMeta.weight, value);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.topMargin, value);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.rightMargin, value);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.bottomMargin, value);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.leftMargin, value);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.topPadding, value);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.rightPadding, value);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.bottomPadding, value);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.leftPadding, value);
            return this;
        }

        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(ComponentMeta.height, value);
            return this;
        }

        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(ComponentMeta.width, value);
            return this;
        }

        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(ComponentMeta.id, value);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(ComponentMeta.viewId, value);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(ComponentMeta.onTap, value);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(ComponentMeta.onLongPress, value);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(ComponentMeta.alpha, value);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(ComponentMeta.alignment, value);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(ComponentMeta.verticalAlignment, value);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(ComponentMeta.childComponents, value);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(ComponentMeta.behavior, value);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(ComponentMeta.flexGrow, value);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.selected, value);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(ComponentMeta.reusableIdentifier, value);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(ComponentMeta.shadow, value);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.androidClipToPadding, value);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.clipsToBounds, value);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(ComponentMeta.rotationDegrees, value);
            return this;
        }

        /**
         * Takes only a non-null value, because isHidden is the one required field.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(ComponentMeta.isHidden, value);
            return this;
        }

        /**
         * Commits everything staged in one step. No defaults are filled here, so the transaction
         * is applied exactly as it was built.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Builds a new component by staging puts in a single transaction and committing it in build,
     * with defaults applied first. The annotation's empty list is passed as it stands.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Each Builder owns exactly one new instance, and build returns that same object.
        private final ComponentImpl _instance = new ComponentImpl();
        // Opened on _instance, so it depends on the line above running first; Java initializes
        // these two fields in text order.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {

        }

        // Each method from here on stages one field in the builder's transaction and returns the
        // builder, so calls can be chained in any order before build.
        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(ComponentMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(ComponentMeta.borderColor, value);
            return this;
        }

        public Builder weight(@Nullable Double value) {
            _transaction.put(ComponentMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(ComponentMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(ComponentMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(ComponentMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(ComponentMeta.width, value);
            return this;
        }

        public Builder id(@Nullable String value) {
            _transaction.put(ComponentMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(ComponentMeta.viewId, value);
            return this;
        }

        public Builder onTap(@Nullable Action value) {
            _transaction.put(ComponentMeta.onTap, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(ComponentMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(ComponentMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(ComponentMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(ComponentMeta.verticalAlignment, value);
            return this;
        }

        // Stages the given child list in the transaction for the component being built.
        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(ComponentMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(ComponentMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(ComponentMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(ComponentMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(ComponentMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(ComponentMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(ComponentMeta.rotationDegrees, value);
            return this;
        }

        // Setting isHidden here keeps build's defaulting from replacing it.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(ComponentMeta.isHidden, value);
            return this;
        }

        // Runs applyDefaults on the same transaction before apply, so the default isHidden and the
        // caller's values land in one commit and observers never see the instance with isHidden
        // unset.
        @Nonnull
        public ComponentImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
