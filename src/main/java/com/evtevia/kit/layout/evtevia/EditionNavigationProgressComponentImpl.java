/*
 * Keeps the state of a navigation-progress layout component as observable fields inside a
 * SimpleViewModel delegate. That state is a list of SectionViewModel, a current page index and
 * offset, and the usual layout properties. Each field is keyed by a constant of
 * EditionNavigationProgressComponentMeta. Getters read through getField and setters write through
 * updateField; observation, attach/detach, cancel, equality and hashing all go to that same
 * delegate. Builder stages values in one FieldsTransaction, fills a false isHidden default when
 * none was staged, and applies it in build(). TransactionBuilder batches changes to an existing
 * instance until its apply() is called.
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
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.viewmodel.SectionViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * All property values live in simpleViewModelDelegate; the other two fields only wrap or describe
 * this instance. Two instances compare by their delegates alone.
 */
public class EditionNavigationProgressComponentImpl implements EditionNavigationProgressComponent {

    /**
     * Must stay declared before androidObservableAdapter. Field initializers run in textual order,
     * and the adapter's initializer calls observeAll(), which dereferences this delegate. Declared
     * later, that call would find it null and throw NullPointerException while the object is being
     * constructed.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Built once per instance from observeAll(), the observable over every field. Both Android
     * data-binding callback methods near the end of the class forward to this adapter rather than
     * to the delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter =
    new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Created once with a back-reference to this instance and two fixed flags. Every meta() call
     * returns this same object.
     */
    private final EditionNavigationProgressComponentMeta _meta =
    new EditionNavigationProgressComponentMeta(this, true, false);

    /**
     * Package-private, so code outside this package gets instances through builder(). A
     * constructor call alone runs no applyDefaults, so isHidden has not been filled in yet.
     */
    EditionNavigationProgressComponentImpl() {
    }

    @Nonnull
    public EditionNavigationProgressComponent validateNonnull() {
        // Names are collected first so a single exception can report every null field at once.
        // SCRATCHStringUtils.join joins them with ", ".
        List<String> nullFields = new ArrayList<>();
        if(isHidden() == null) {
            nullFields.add("isHidden");
        }
        if(!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public EditionNavigationProgressComponentMeta meta() {
        return _meta;
    }

    /**
     * hashCode and equals both use only the delegate. Equal instances therefore get equal hash
     * codes exactly when SimpleViewModel keeps that rule itself.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Observation is forwarded unchanged. Subscribers get whatever the delegate emits for the key,
     * typed by the key's generic parameter.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.observeOne(fieldInterface);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaces) {
        // Takes several keys and yields Fields values rather than one typed value. observeOne is
        // the typed single-key form, and observeAll covers every field.
        return simpleViewModelDelegate.observe(fieldInterfaces);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is, so the two never run at once on the same
     * object. Builder, TransactionBuilder and applyDefaults() all open their transactions through
     * this method.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    /**
     * Every setter below ends here with one key and one value per call. To stage several changes
     * together, use startTransaction().
     */
    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.updateField(fieldInterface, newValue);
    }

    /**
     * The key's type parameter fixes the return type, so the getters below need no casts. For
     * example, the sections key yields List<SectionViewModel>.
     */
    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    /**
     * Shares this instance's monitor with updateFields(), so a cancel cannot interleave with
     * another thread opening a transaction here.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * final, like detach(), so subclasses cannot replace the lifecycle calls. The runnables given
     * to the two setters below are handed to the delegate, which decides when they run.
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
     * Returns the delegate's subscription manager, so subscriptions made through it share the
     * delegate's lifecycle.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Equal only to the same object, or to an instance of this class or a subclass whose delegate
     * is equal. The adapter and meta fields play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditionNavigationProgressComponentImpl)) {
            return false;
        }
        // This cast cannot fail, because the instanceof test above already returned false for any
        // other type.
        EditionNavigationProgressComponentImpl other = (EditionNavigationProgressComponentImpl)obj;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Getters are plain reads through getField with the matching Meta key; none of them computes,
     * converts or caches a value.
     */
    @Override
    public List<SectionViewModel> getSections() {
        return getField(EditionNavigationProgressComponentMeta.sections);
    }

    /**
     * Unlike most getters below, the three section and page getters carry no nullability
     * annotation, and the code sets no rule for their null case.
     */
    @Override
    public Integer getCurrentPageIndex() {
        return getField(EditionNavigationProgressComponentMeta.currentPageIndex);
    }

    @Override
    public Double getCurrentPageOffset() {
        return getField(EditionNavigationProgressComponentMeta.currentPageOffset);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return getField(EditionNavigationProgressComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(EditionNavigationProgressComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return getField(EditionNavigationProgressComponentMeta.highlightedColor);
    }

    /**
     * A nullable Boolean, so it has three states: true, false and never set. Callers must handle
     * null before unboxing.
     */
    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return getField(EditionNavigationProgressComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return getField(EditionNavigationProgressComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return getField(EditionNavigationProgressComponentMeta.selectedColor);
    }

    /**
     * Sizes such as borderWidth, margins, paddings, height, width and flexGrow are kept as String,
     * not numbers. The text a caller stores passes through this class unconverted.
     */
    @Nullable
    @Override
    public String getBorderWidth() {
        return getField(EditionNavigationProgressComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return getField(EditionNavigationProgressComponentMeta.borderColor);
    }

    /**
     * weight is a Double while flexGrow is a String. The two are separate fields, and neither is
     * derived from the other here.
     */
    @Nullable
    @Override
    public Double getWeight() {
        return getField(EditionNavigationProgressComponentMeta.weight);
    }

    @Nullable
    @Override
    public String topMargin() {
        return getField(EditionNavigationProgressComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return getField(EditionNavigationProgressComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return getField(EditionNavigationProgressComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return getField(EditionNavigationProgressComponentMeta.leftMargin);
    }

    @Nullable
    @Override
    public String topPadding() {
        return getField(EditionNavigationProgressComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return getField(EditionNavigationProgressComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return getField(EditionNavigationProgressComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return getField(EditionNavigationProgressComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return getField(EditionNavigationProgressComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return getField(EditionNavigationProgressComponentMeta.width);
    }

    /**
     * id (a String) and viewId (an Integer) are separate fields with their own keys. Setting one
     * does not change the other.
     */
    @Nullable
    @Override
    public String getId() {
        return getField(EditionNavigationProgressComponentMeta.id);
    }

    @Nullable
    @Override
    public Integer getViewId() {
        return getField(EditionNavigationProgressComponentMeta.viewId);
    }

    /**
     * Returns the stored Action without running it. onTap and onLongPress are independent fields.
     */
    @Nullable
    @Override
    public Action getOnTap() {
        return getField(EditionNavigationProgressComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return getField(EditionNavigationProgressComponentMeta.onLongPress);
    }

    /**
     * Returned exactly as stored; no clamping to any range happens in this class.
     */
    @Nullable
    @Override
    public Double getAlpha() {
        return getField(EditionNavigationProgressComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return getField(EditionNavigationProgressComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return getField(EditionNavigationProgressComponentMeta.verticalAlignment);
    }

    @Nullable
    @Override
    public List<Component> childComponents() {
        return getField(EditionNavigationProgressComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return getField(EditionNavigationProgressComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return getField(EditionNavigationProgressComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return getField(EditionNavigationProgressComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return getField(EditionNavigationProgressComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return getField(EditionNavigationProgressComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return getField(EditionNavigationProgressComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return getField(EditionNavigationProgressComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return getField(EditionNavigationProgressComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return getField(EditionNavigationProgressComponentMeta.rotationDegrees);
    }

    @Nonnull
    @Override
    public Boolean isHidden() {
        return getField(EditionNavigationProgressComponentMeta.isHidden);
    }

    /**
     * Each setter makes a separate updateField call. Changing several properties this way issues
     * one update per property; startTransaction() groups them instead.
     */
    public void setSections(List<SectionViewModel> value) {
        updateField(EditionNavigationProgressComponentMeta.sections, value);
    }

    /**
     * No range check is made against the size of the sections list. The index is stored exactly as
     * given.
     */
    public void setCurrentPageIndex(Integer value) {
        updateField(EditionNavigationProgressComponentMeta.currentPageIndex, value);
    }

    /**
     * Stored as given alongside currentPageIndex; this class never derives one from the other.
     */
    public void setCurrentPageOffset(Double value) {
        updateField(EditionNavigationProgressComponentMeta.currentPageOffset, value);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(EditionNavigationProgressComponentMeta.backgroundColor, value);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(EditionNavigationProgressComponentMeta.selectedBackgroundColor, value);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(EditionNavigationProgressComponentMeta.highlightedColor, value);
    }

    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(EditionNavigationProgressComponentMeta.isHighlightBorderless, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(EditionNavigationProgressComponentMeta.color, value);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(EditionNavigationProgressComponentMeta.selectedColor, value);
    }

    public void setBorderWidth(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.borderWidth, value);
    }

    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(EditionNavigationProgressComponentMeta.borderColor, value);
    }

    public void setWeight(@Nullable Double value) {
        updateField(EditionNavigationProgressComponentMeta.weight, value);
    }

    public void setTopMargin(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.topMargin, value);
    }

    public void setRightMargin(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.rightMargin, value);
    }

    public void setBottomMargin(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.bottomMargin, value);
    }

    public void setLeftMargin(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.leftMargin, value);
    }

    public void setTopPadding(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.topPadding, value);
    }

    public void setRightPadding(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.rightPadding, value);
    }

    public void setBottomPadding(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.bottomPadding, value);
    }

    public void setLeftPadding(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.leftPadding, value);
    }

    public void setHeight(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.height, value);
    }

    public void setWidth(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.width, value);
    }

    public void setId(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.id, value);
    }

    /**
     * Sets only viewId; the String id field is untouched.
     */
    public void setViewId(@Nullable Integer value) {
        updateField(EditionNavigationProgressComponentMeta.viewId, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(EditionNavigationProgressComponentMeta.onTap, value);
    }

    public void setOnLongPress(@Nullable Action value) {
        updateField(EditionNavigationProgressComponentMeta.onLongPress, value);
    }

    public void setAlpha(@Nullable Double value) {
        updateField(EditionNavigationProgressComponentMeta.alpha, value);
    }

    public void setAlignment(@Nullable Alignment value) {
        updateField(EditionNavigationProgressComponentMeta.alignment, value);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(EditionNavigationProgressComponentMeta.verticalAlignment, value);
    }

    /**
     * The list reference is passed to updateField as given; this class makes no copy.
     */
    public void setChildComponents(@Nullable List<Component> value) {
        updateField(EditionNavigationProgressComponentMeta.childComponents, value);
    }

    public void setBehavior(@Nullable Behavior value) {
        updateField(EditionNavigationProgressComponentMeta.behavior, value);
    }

    public void setFlexGrow(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.flexGrow, value);
    }

    public void setSelected(@Nullable Boolean value) {
        updateField(EditionNavigationProgressComponentMeta.selected, value);
    }

    public void setReusableIdentifier(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.reusableIdentifier, value);
    }

    public void setShadow(@Nullable String value) {
        updateField(EditionNavigationProgressComponentMeta.shadow, value);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(EditionNavigationProgressComponentMeta.stopTouchEventPropagation, value);
    }

    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(EditionNavigationProgressComponentMeta.androidClipToPadding, value);
    }

    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(EditionNavigationProgressComponentMeta.clipsToBounds, value);
    }

    public void setRotationDegrees(@Nullable Double value) {
        updateField(EditionNavigationProgressComponentMeta.rotationDegrees, value);
    }

    public void setIsHidden(@Nonnull Boolean value) {
        updateField(EditionNavigationProgressComponentMeta.isHidden, value);
    }

    /**
     * Android data-binding registrations go to the adapter built from observeAll(). The delegate
     * is never called here directly.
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
     * Fills defaults into a caller's open transaction without applying it, so build() can commit
     * defaults and explicit values in one step. Only isHidden has a default, and only when the
     * transaction's value for it is null. builder().build() stores the provider result for a
     * "value" of false, while builder().isHidden(true).build() keeps true.
     */
    public void applyDefaults(FieldsTransaction update) {
        if(update.get(EditionNavigationProgressComponentMeta.isHidden) == null) {
            // The provider receives the target type Boolean.class and an init map whose single
            // entry is "value" mapped to false.
            Map initData = SCRATCHMapBuilder.builder().and("value", false).build();
            update.put(EditionNavigationProgressComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, initData));
        }
    }

    /**
     * For an existing instance: opens its own transaction, fills defaults, applies it and returns
     * this for chaining. Values staged in other open transactions are not part of it.
     */
    public EditionNavigationProgressComponentImpl applyDefaults() {
        FieldsTransaction update = updateFields();
        applyDefaults(update);
        update.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields(). Nothing it stages is committed until
     * TransactionBuilder.apply(), and this path fills in no defaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each Builder owns one new instance and one transaction opened on that instance when the
     * Builder is created. Its methods stage values in the transaction, and build() commits them.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Declared before _transaction because that field's initializer calls
        // _instance.updateFields(). Textual initializer order makes this line run first.
        private final EditionNavigationProgressComponentImpl _instance = new EditionNavigationProgressComponentImpl();
        private final FieldsTransaction _transaction = _instance.updateFields();

        // Package-private; code outside this package obtains a Builder through
        // EditionNavigationProgressComponentImpl.builder().
        Builder() {
        }

        // Stages the value in _transaction. It reaches the instance only through the apply() call
        // in build(). Each method returns this for chaining.
        public Builder sections(List<SectionViewModel> value) {
            _transaction.put(EditionNavigationProgressComponentMeta.sections, value);
            return this;
        }

        public Builder currentPageIndex(Integer value) {
            _transaction.put(EditionNavigationProgressComponentMeta.currentPageIndex, value);
            return this;
        }

        public Builder currentPageOffset(Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.currentPageOffset, value);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.borderColor, value);
            return this;
        }

        // Staged the same way as every other Builder method; nothing is checked or converted
        // before the put.
        public Builder weight(@Nullable Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.width, value);
            return this;
        }

        // Stages only id; viewId has its own method.
        public Builder id(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(EditionNavigationProgressComponentMeta.viewId, value);
            return this;
        }

        public Builder onTap(@Nullable Action value) {
            _transaction.put(EditionNavigationProgressComponentMeta.onTap, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(EditionNavigationProgressComponentMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(EditionNavigationProgressComponentMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(EditionNavigationProgressComponentMeta.verticalAlignment, value);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(EditionNavigationProgressComponentMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(EditionNavigationProgressComponentMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.rotationDegrees, value);
            return this;
        }

        // An explicit true or false here makes applyDefaults skip the default, because the default
        // is filled only when the staged isHidden is null.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.isHidden, value);
            return this;
        }

        // Defaults go into the same transaction before apply(), so explicit values and the
        // isHidden default are committed together. Returns the instance this Builder created at
        // construction.
        @Nonnull
        public EditionNavigationProgressComponentImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Batches changes to an existing instance. Outside this package it is obtained through
     * startTransaction(), because the constructor is package-private.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Keeps the transaction it is given; every method below stages values into that same
         * transaction.
         */
        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        /**
         * Stages against the existing instance's transaction, just as the Builder methods do, and
         * returns this for chaining.
         */
        public TransactionBuilder sections(List<SectionViewModel> value) {
            _transaction.put(EditionNavigationProgressComponentMeta.sections, value);
            return this;
        }

        public TransactionBuilder currentPageIndex(Integer value) {
            _transaction.put(EditionNavigationProgressComponentMeta.currentPageIndex, value);
            return this;
        }

        public TransactionBuilder currentPageOffset(Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.currentPageOffset, value);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.backgroundColor, value);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.highlightedColor, value);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.color, value);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.selectedColor, value);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.borderWidth, value);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(EditionNavigationProgressComponentMeta.borderColor, value);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.weight, value);
            return this;
        }

        /**
         * Like every TransactionBuilder method, this only stages the value. Nothing is written
         * until apply().
         */
        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.topMargin, value);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.rightMargin, value);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.bottomMargin, value);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.leftMargin, value);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.topPadding, value);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.rightPadding, value);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.bottomPadding, value);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.leftPadding, value);
            return this;
        }

        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.height, value);
            return this;
        }

        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.width, value);
            return this;
        }

        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.id, value);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(EditionNavigationProgressComponentMeta.viewId, value);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(EditionNavigationProgressComponentMeta.onTap, value);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(EditionNavigationProgressComponentMeta.onLongPress, value);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.alpha, value);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(EditionNavigationProgressComponentMeta.alignment, value);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(EditionNavigationProgressComponentMeta.verticalAlignment, value);
            return this;
        }

        /**
         * The list reference is staged as given; no copy is made here.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(EditionNavigationProgressComponentMeta.childComponents, value);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(EditionNavigationProgressComponentMeta.behavior, value);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.flexGrow, value);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.selected, value);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.reusableIdentifier, value);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(EditionNavigationProgressComponentMeta.shadow, value);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.androidClipToPadding, value);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.clipsToBounds, value);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(EditionNavigationProgressComponentMeta.rotationDegrees, value);
            return this;
        }

        /**
         * apply() on this class runs no applyDefaults, so isHidden changes only if it is staged
         * here.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(EditionNavigationProgressComponentMeta.isHidden, value);
            return this;
        }

        /**
         * Commits everything staged on this builder through a single apply() call on the wrapped
         * transaction. If this is never called, this class writes none of the staged values.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
