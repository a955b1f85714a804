/*
 * Holds the state of a scroll-view component as typed fields stored in a SimpleViewModel delegate,
 * each field keyed by a static descriptor on ScrollViewComponentMeta. The plain getters and
 * setters read or write one field per call. TransactionBuilder and Builder instead collect several
 * puts in one FieldsTransaction and write them together with apply(). Builder creates a fresh
 * instance, fills the only default (isHidden set to false) through applyDefaults before applying,
 * and returns that instance. Observation, lifecycle, equality and hashing are all handed to the
 * delegate, and Android data-binding callbacks go through an adapter built on the observeAll()
 * stream.
 */
package com.dralanor.scratch.viewmodel.layout.component;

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
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollControl;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollEvent;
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
 * Field initialisers and the instance initialiser block run in source order, so
 * simpleViewModelDelegate already exists when the block calls observeAll(). Moving the block above
 * the delegate field would make observeAll() dereference a null delegate during construction. The
 * later androidObservableAdapter declaration has no initialiser of its own, so it does not
 * overwrite the value the block assigns; giving it one would replace the adapter after the block
 * ran.
 */
public class ScrollViewComponentImpl implements ScrollViewComponent {
    /**
     * SimpleViewModel provides delegate implementation for all ViewModelInterface methods.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    {
        /** initialize observeAll android adapter */
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    }
    /**
     * One meta object is created per instance and built with a reference to this instance. meta()
     * returns this same object on every call.
     */
    private final ScrollViewComponentMeta _meta = new ScrollViewComponentMeta(this, true, false);

    // <editor-fold desc="Generated constructors">
    ScrollViewComponentImpl() {
    }
    // </editor-fold>

    @Nonnull
    public ScrollViewComponent validateNonnull() {
        // Gathers the names of every required field that reads null, so one exception can report
        // all of them at once.
        List<String> _missingFields = new ArrayList<>();
        // isHidden is the only field checked here. It is also the only field that applyDefaults
        // fills, so an instance made by Builder.build() passes this check unless isHidden is
        // cleared afterwards.
        if(this.isHidden() == null) {
            _missingFields.add("isHidden");
        }

        // An empty list means every checked field is set, and the method falls through to return
        // this.
        if(!_missingFields.isEmpty()) {
            // With isHidden missing, the join gives the message "Null nonnull fields: isHidden".
            // Further names would be separated by ", ".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_missingFields, ", "));
        }
        // Returns the same instance so the check can be chained, for example
        // builder().build().validateNonnull().
        return this;
    }

    /**
     * Returns the descriptor object created at construction, not a new one on each call.
     */
    @Override
    public ScrollViewComponentMeta meta() {
        return _meta;
    }

    // <editor-fold desc="Component-View-Model method delegated to SimpleViewModel">
    @Override
    public int hashCode() {
        // The hash comes entirely from the delegate, which keeps it consistent with equals below,
        // since equals also compares only the delegates.
        return this.simpleViewModelDelegate.hashCode();
    }

    /**
     * Gives an observable for a single field, produced by the delegate from the descriptor passed
     * in, such as ScrollViewComponentMeta.alpha.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.observeOne(fieldInterface);
    }

    /**
     * Gives an observable over the listed fields, emitting Fields values produced by the delegate.
     */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaces) {
        return simpleViewModelDelegate.observe(fieldInterfaces);
    }

    /**
     * Gives an observable over every field. The instance initialiser hands this same stream to the
     * Android adapter, so data-binding callbacks depend on it.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronised on this instance, so two threads cannot open transactions on the same component
     * at the same time. Every caller in this class puts values into the returned transaction and
     * then calls apply().
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Each setX method below funnels through here, so every single-field write on this class
     * passes through the delegate's updateField.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Each getter below funnels through here with its own descriptor, so a field that was never
     * set comes back as whatever the delegate returns for it.
     */
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronised on this instance, the same monitor that updateFields holds, so cancelling
     * cannot interleave with opening a transaction on this object.
     */
    @Override
    public synchronized void cancel() {
        this.simpleViewModelDelegate.cancel();
    }

    /**
     * Declared final, so subclasses cannot change attach handling; it always goes to the delegate.
     */
    @Override
    public final void attach() {
        this.simpleViewModelDelegate.attach();
    }

    /**
     * Declared final for the same reason as attach(); the delegate alone handles detaching.
     */
    @Override
    public final void detach() {
        this.simpleViewModelDelegate.detach();
    }

    /**
     * Stores the runnable on the delegate, which decides when to run it during attach().
     */
    public void setAttachRunnable(Runnable attachRunnable) {
        this.simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    /**
     * Stores the runnable on the delegate, which decides when to run it during detach().
     */
    public void setDetachRunnable(Runnable detachRunnable) {
        this.simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    /**
     * Exposes the delegate's subscription manager, so subscriptions made through it share the
     * delegate's lifecycle.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Two components are equal when their delegates are equal, so equality follows the stored
     * field state rather than object identity.
     */
    @Override
    public boolean equals(Object obj) {
        // Identity short-circuit: an object is always equal to itself, without consulting the
        // delegate.
        if (this == obj) return true;
        // The instanceof check also rejects null. Any subclass of ScrollViewComponentImpl passes
        // it.
        if (!(obj instanceof ScrollViewComponentImpl)) return false;
        ScrollViewComponentImpl that = (ScrollViewComponentImpl) obj;
        // Compares only the delegates, matching hashCode, which also uses only the delegate.
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }
    // </editor-fold>

    // <editor-fold desc="Component-View-Model field accessors">
    /**
     * An action that can be fired on scroll
     */
    @Override
    public ScrollEvent getScrollEvent() {
        // Reads the value stored under ScrollViewComponentMeta.scrollEvent. That slot is written
        // by setScrollEvent, TransactionBuilder.scrollEvent and Builder.scrollEvent.
        return this.getField(ScrollViewComponentMeta.scrollEvent);

    }

    /**
     * A control used to drive the scrolling of this scroll view
     */
    @Override
    public SCRATCHWeakReference<ScrollControl> getControl() {
        // Returns the stored SCRATCHWeakReference wrapper itself. Callers reach the ScrollControl
        // through that wrapper.
        return this.getField(ScrollViewComponentMeta.control);

    }

    /**
     * Android only - top inset applied for accessibility.
     */
    @Override
    public Integer androidAccessibilityTopInset() {
        // Returns a boxed Integer, so an unset inset can come back as null rather than zero.
        return this.getField(ScrollViewComponentMeta.androidAccessibilityTopInset);

    }

    /**
     * Hide scroll progress indicator
     */
    @Override
    public Boolean hideScrollIndicator() {
        // Returns a boxed Boolean, so callers must handle null before unboxing.
        return this.getField(ScrollViewComponentMeta.hideScrollIndicator);

    }

    /**
     * Default alignment for the child components when the alignment property is not specified.
     */
    @Override
    public ChildAlignment getChildAlignment() {
        return this.getField(ScrollViewComponentMeta.childAlignment);

    }

    /**
     * How round the corners of this view should be.
     */
    @Override
    public String getCornerRadius() {
        // Corner radius is kept as a String, not a number; any parsing happens wherever the value
        // is consumed.
        return this.getField(ScrollViewComponentMeta.cornerRadius);

    }

    /**
     * The background color of the view.
     */
    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return this.getField(ScrollViewComponentMeta.backgroundColor);

    }

    /**
     * The background color of the view when the view is selected (only usable when **selected** property is defined on this component or a parent)
     */
    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return this.getField(ScrollViewComponentMeta.selectedBackgroundColor);

    }

    /**
     * The color of highlight when a **onTap** or **onLongPress** action is defined.
     */
    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return this.getField(ScrollViewComponentMeta.highlightedColor);

    }

    /**
     * Only applies to `onTap` or `onLongPress` actions. Removes the border of the highlight feedback.
     */
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return this.getField(ScrollViewComponentMeta.isHighlightBorderless);

    }

    /**
     * The color of this view
     */
    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return this.getField(ScrollViewComponentMeta.color);

    }

    /**
     * The color of this view (or parent) when it has the **selected** property at true.
     */
    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return this.getField(ScrollViewComponentMeta.selectedColor);

    }

    /**
     * The width of the border.
     */
    @Override
    @Nullable
    public String getBorderWidth() {
        return this.getField(ScrollViewComponentMeta.borderWidth);

    }

    /**
     * The color of the border defined by borderWidth.
     */
    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return this.getField(ScrollViewComponentMeta.borderColor);

    }

    /**
     * Define the weighted width where `1` is the entire width, and `0.5` is half the width.
     */
    @Override
    @Nullable
    public Double getWeight() {
        // Stored as a Double. A value such as 0.5 is passed through unchanged; nothing here checks
        // its range.
        return this.getField(ScrollViewComponentMeta.weight);

    }

    /**
     * The top margin of this component.
     */
    @Override
    @Nullable
    public String topMargin() {
        return this.getField(ScrollViewComponentMeta.topMargin);

    }

    /**
     * The right margin of this component.
     */
    @Override
    @Nullable
    public String rightMargin() {
        return this.getField(ScrollViewComponentMeta.rightMargin);

    }

    /**
     * The bottom margin of this component.
     */
    @Override
    @Nullable
    public String bottomMargin() {
        return this.getField(ScrollViewComponentMeta.bottomMargin);

    }

    /**
     * The left margin of this component.
     */
    @Override
    @Nullable
    public String leftMargin() {
        return this.getField(ScrollViewComponentMeta.leftMargin);

    }

    /**
     * The top padding of the view.
     */
    @Override
    @Nullable
    public String topPadding() {
        return this.getField(ScrollViewComponentMeta.topPadding);

    }

    /**
     * The right padding of the view.
     */
    @Override
    @Nullable
    public String rightPadding() {
        return this.getField(ScrollViewComponentMeta.rightPadding);

    }

    /**
     * The bottom padding of the view.
     */
    @Override
    @Nullable
    public String bottomPadding() {
        return this.getField(ScrollViewComponentMeta.bottomPadding);

    }

    /**
     * The left padding of the view.
     */
    @Override
    @Nullable
    public String leftPadding() {
        return this.getField(ScrollViewComponentMeta.leftPadding);

    }

    /**
     * The height of the view.
     */
    @Override
    @Nullable
    public String getHeight() {
        return this.getField(ScrollViewComponentMeta.height);

    }

    /**
     * The width of the view.
     */
    @Override
    @Nullable
    public String getWidth() {
        return this.getField(ScrollViewComponentMeta.width);

    }

    /**
     * User defined Id for this component.
     */
    @Override
    @Nullable
    public String getId() {
        return this.getField(ScrollViewComponentMeta.id);

    }

    /**
     * Identifier of the view associated with this component.
     */
    @Override
    @Nullable
    public Integer getViewId() {
        return this.getField(ScrollViewComponentMeta.viewId);

    }

    /**
     * Defines the action to perform when the component is tapped.
     */
    @Override
    @Nullable
    public Action getOnTap() {
        return this.getField(ScrollViewComponentMeta.onTap);

    }

    /**
     * Defines the action in case of a long tap
     */
    @Override
    @Nullable
    public Action getOnLongPress() {
        return this.getField(ScrollViewComponentMeta.onLongPress);

    }

    /**
     * The alpha value to apply to the view (0.0 - 1.0)
     */
    @Override
    @Nullable
    public Double getAlpha() {
        // No range check is made here. A stored value outside 0.0 to 1.0 is returned exactly as it
        // was set.
        return this.getField(ScrollViewComponentMeta.alpha);

    }

    /**
     * Defines children alignment
     */
    @Override
    @Nullable
    public Alignment getAlignment() {
        return this.getField(ScrollViewComponentMeta.alignment);

    }

    /**
     * Vertical alignment for the children when there is space available
     */
    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return this.getField(ScrollViewComponentMeta.verticalAlignment);

    }

    /**
     * The children of this component
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        // Returns the stored list object as it was set, so callers share whatever list was passed
        // in to the setter or builder.
        return this.getField(ScrollViewComponentMeta.childComponents);

    }

    /**
     * Extra component behaviors
     */
    @Override
    @Nullable
    public Behavior getBehavior() {
        return this.getField(ScrollViewComponentMeta.behavior);

    }

    /**
     * This parameter allows this component to take up extra space based of his weight (it's equivalent to css flex-grow) `0+`
     */
    @Override
    @Nullable
    public String getFlexGrow() {
        // Kept as a String, like the margins and paddings; nothing here converts it or checks that
        // it is 0 or more.
        return this.getField(ScrollViewComponentMeta.flexGrow);

    }

    /**
     * Defines whether the view is selected.
     */
    @Override
    @Nullable
    public Boolean getSelected() {
        return this.getField(ScrollViewComponentMeta.selected);

    }

    /**
     * Identifier used to match reusable views.
     */
    @Override
    @Nullable
    public String getReusableIdentifier() {
        return this.getField(ScrollViewComponentMeta.reusableIdentifier);

    }

    /**
     * The shadow *elevation* value.
     */
    @Override
    @Nullable
    public String getShadow() {
        return this.getField(ScrollViewComponentMeta.shadow);

    }

    /**
     * If true, stop touch event from being propagated.
     */
    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return this.getField(ScrollViewComponentMeta.stopTouchEventPropagation);

    }

    /**
     * Applies equivalent property android:clipToPadding
     */
    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return this.getField(ScrollViewComponentMeta.androidClipToPadding);

    }

    /**
     * Clips the view to the bounds of the container.
     */
    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return this.getField(ScrollViewComponentMeta.clipsToBounds);

    }

    /**
     * Rotation angle in degrees
     */
    @Override
    @Nullable
    public Double rotationDegrees() {
        return this.getField(ScrollViewComponentMeta.rotationDegrees);

    }

    /**
     * If true, this component will not have any layout space associated to it.
     */
    @Override
    @Nonnull
    public Boolean isHidden() {
        // Annotated @Nonnull, yet it returns whatever getField yields. Before applyDefaults or a
        // setter has run, that can be null, which is exactly what validateNonnull checks for.
        return this.getField(ScrollViewComponentMeta.isHidden);

    }

    /**
     * Writes one field immediately through updateField. To change several fields together, use
     * startTransaction() instead of a run of setters.
     */
    public void setScrollEvent(ScrollEvent scrollEvent) {
        this.updateField(ScrollViewComponentMeta.scrollEvent, scrollEvent);
    }

    /**
     * Stores the weak-reference wrapper exactly as given; the wrapper is not unwrapped or
     * replaced.
     */
    public void setControl(SCRATCHWeakReference<ScrollControl> control) {
        this.updateField(ScrollViewComponentMeta.control, control);
    }

    public void setAndroidAccessibilityTopInset(Integer androidAccessibilityTopInset) {
        this.updateField(ScrollViewComponentMeta.androidAccessibilityTopInset, androidAccessibilityTopInset);
    }

    public void setHideScrollIndicator(Boolean hideScrollIndicator) {
        this.updateField(ScrollViewComponentMeta.hideScrollIndicator, hideScrollIndicator);
    }

    public void setChildAlignment(ChildAlignment childAlignment) {
        this.updateField(ScrollViewComponentMeta.childAlignment, childAlignment);
    }

    public void setCornerRadius(String cornerRadius) {
        this.updateField(ScrollViewComponentMeta.cornerRadius, cornerRadius);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        this.updateField(ScrollViewComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        this.updateField(ScrollViewComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        this.updateField(ScrollViewComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        this.updateField(ScrollViewComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        this.updateField(ScrollViewComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        this.updateField(ScrollViewComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        this.updateField(ScrollViewComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        this.updateField(ScrollViewComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        this.updateField(ScrollViewComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        this.updateField(ScrollViewComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        this.updateField(ScrollViewComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        this.updateField(ScrollViewComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        this.updateField(ScrollViewComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        this.updateField(ScrollViewComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        this.updateField(ScrollViewComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        this.updateField(ScrollViewComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        this.updateField(ScrollViewComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        this.updateField(ScrollViewComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        this.updateField(ScrollViewComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        this.updateField(ScrollViewComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        this.updateField(ScrollViewComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        this.updateField(ScrollViewComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        this.updateField(ScrollViewComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        this.updateField(ScrollViewComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        this.updateField(ScrollViewComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        this.updateField(ScrollViewComponentMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list object
     * are shared with this component.
     */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        this.updateField(ScrollViewComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        this.updateField(ScrollViewComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        this.updateField(ScrollViewComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        this.updateField(ScrollViewComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        this.updateField(ScrollViewComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        this.updateField(ScrollViewComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        this.updateField(ScrollViewComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        this.updateField(ScrollViewComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        this.updateField(ScrollViewComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        this.updateField(ScrollViewComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        this.updateField(ScrollViewComponentMeta.isHidden, isHidden);
    }
    // </editor-fold>

    // <editor-fold desc="Android Observable access">

    /**
     * Bridges field changes to Android data binding callbacks.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

    /**
     * Registers the callback on the adapter, which was built in the instance initialiser with the
     * observeAll() stream.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Registration is not synchronised here; it goes straight to the adapter.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Removes a callback earlier registered through addOnPropertyChangedCallback on this same
     * adapter.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }
    // </editor-fold>

    // <editor-fold desc="Generated default parameters">
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyDefaults(FieldsTransaction _transaction) {
        // Fills the default only when the transaction reports no value for isHidden. A value
        // already put, for example by Builder.isHidden(true), is left untouched.
        if(_transaction.get(ScrollViewComponentMeta.isHidden) == null) {
            // The map is raw, which is why the method suppresses unchecked and rawtypes warnings.
            Map _defaultProviderArgs;
            // The provider's arguments are a single entry, "value" mapped to false.
            _defaultProviderArgs = SCRATCHMapBuilder.builder()
                .and("value", false)
                .build();
            // The provider turns those arguments into a Boolean for isHidden. With the "value" of
            // false above, a component built without isHidden ends up with isHidden false.
            _transaction.put(ScrollViewComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _defaultProviderArgs));
        }
    }

    /**
     * Opens a transaction, fills the defaults, and applies it in one step, then returns this for
     * chaining. Only isHidden is affected, and only if it has no value in the new transaction.
     */
    public ScrollViewComponentImpl applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        // Without this apply, the default put into the transaction would not be written to the
        // component.
        _transaction.apply();
        return this;
    }
    // </editor-fold>

    // <editor-fold desc="Generated transactionBuilder">
    public TransactionBuilder startTransaction() {
        // Wraps a new transaction from updateFields(). Puts made through the returned builder take
        // effect only when its apply() is called. Unlike Builder.build(), no defaults are added.
        return new TransactionBuilder(updateFields());
    }

    /**
     * Fluent wrapper over a single FieldsTransaction for an existing component. Each method puts
     * one field and returns the same builder, and apply() writes them together.
     */
    public static class TransactionBuilder {
        /**
         * The one transaction all puts go into; it comes from the component's updateFields().
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside the package obtains one through startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * Puts into the pending transaction only; the component's field is unchanged until
         * apply().
         */
        public TransactionBuilder scrollEvent(ScrollEvent scrollEvent) {
            _transaction.put(ScrollViewComponentMeta.scrollEvent, scrollEvent);
            return this;
        }

        /**
         * Stores the weak-reference wrapper as given, just as setControl does.
         */
        public TransactionBuilder control(SCRATCHWeakReference<ScrollControl> control) {
            _transaction.put(ScrollViewComponentMeta.control, control);
            return this;
        }

        public TransactionBuilder androidAccessibilityTopInset(Integer androidAccessibilityTopInset) {
            _transaction.put(ScrollViewComponentMeta.androidAccessibilityTopInset, androidAccessibilityTopInset);
            return this;
        }

        public TransactionBuilder hideScrollIndicator(Boolean hideScrollIndicator) {
            _transaction.put(ScrollViewComponentMeta.hideScrollIndicator, hideScrollIndicator);
            return this;
        }

        public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(ScrollViewComponentMeta.childAlignment, childAlignment);
            return this;
        }

        public TransactionBuilder cornerRadius(String cornerRadius) {
            _transaction.put(ScrollViewComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(ScrollViewComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(ScrollViewComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(ScrollViewComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(ScrollViewComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ScrollViewComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(ScrollViewComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(ScrollViewComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(ScrollViewComponentMeta.borderColor, borderColor);
            return this;
        }

        /**
         * If weight is put twice before apply(), the transaction's put handles the repeat; this
         * builder neither checks for nor merges duplicates.
         */
        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(ScrollViewComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(ScrollViewComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(ScrollViewComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(ScrollViewComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(ScrollViewComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(ScrollViewComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(ScrollViewComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(ScrollViewComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(ScrollViewComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(ScrollViewComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(ScrollViewComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(ScrollViewComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(ScrollViewComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(ScrollViewComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(ScrollViewComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(ScrollViewComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(ScrollViewComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(ScrollViewComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        /**
         * The list reference goes into the transaction as given.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(ScrollViewComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(ScrollViewComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(ScrollViewComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(ScrollViewComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(ScrollViewComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(ScrollViewComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(ScrollViewComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(ScrollViewComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(ScrollViewComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(ScrollViewComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(ScrollViewComponentMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Commits every put made through this builder in one call to the transaction's apply().
         */
        public void apply() {
            _transaction.apply();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Generated builder">
    @Nonnull
    public static Builder builder() {
        // Public entry point for new instances, since both the ScrollViewComponentImpl and Builder
        // constructors are package-private.
        return new Builder();
    }

    /**
     * Fluent builder for a new component. Puts go into one transaction that is opened on a fresh
     * instance, and build() fills defaults, applies the transaction, and returns that instance.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Created as soon as the Builder is, so the instance's field store and Android adapter
        // exist before any builder method runs.
        private final ScrollViewComponentImpl _instance = new ScrollViewComponentImpl();
        // Declared after _instance because field initialisers run in source order; with the order
        // swapped, _instance would still be null here.
        private final FieldsTransaction _transaction = _instance.updateFields();

        // Package-private; use ScrollViewComponentImpl.builder() from outside the package.
        Builder() {
        }

        // Stages the scroll event in the builder's transaction; the instance sees it only when
        // build() applies.
        public Builder scrollEvent(ScrollEvent scrollEvent) {
            _transaction.put(ScrollViewComponentMeta.scrollEvent, scrollEvent);
            return this;
        }

        // Stores the weak-reference wrapper as given, with no unwrapping.
        public Builder control(SCRATCHWeakReference<ScrollControl> control) {
            _transaction.put(ScrollViewComponentMeta.control, control);
            return this;
        }

        public Builder androidAccessibilityTopInset(Integer androidAccessibilityTopInset) {
            _transaction.put(ScrollViewComponentMeta.androidAccessibilityTopInset, androidAccessibilityTopInset);
            return this;
        }

        public Builder hideScrollIndicator(Boolean hideScrollIndicator) {
            _transaction.put(ScrollViewComponentMeta.hideScrollIndicator, hideScrollIndicator);
            return this;
        }

        public Builder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(ScrollViewComponentMeta.childAlignment, childAlignment);
            return this;
        }

        public Builder cornerRadius(String cornerRadius) {
            _transaction.put(ScrollViewComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(ScrollViewComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(ScrollViewComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(ScrollViewComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(ScrollViewComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ScrollViewComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(ScrollViewComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(ScrollViewComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(ScrollViewComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(ScrollViewComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(ScrollViewComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(ScrollViewComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(ScrollViewComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(ScrollViewComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(ScrollViewComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(ScrollViewComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(ScrollViewComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(ScrollViewComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(ScrollViewComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(ScrollViewComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(ScrollViewComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(ScrollViewComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(ScrollViewComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(ScrollViewComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(ScrollViewComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(ScrollViewComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(ScrollViewComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(ScrollViewComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(ScrollViewComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(ScrollViewComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(ScrollViewComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(ScrollViewComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(ScrollViewComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(ScrollViewComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(ScrollViewComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(ScrollViewComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(ScrollViewComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // A value put here takes precedence over the default, because build() runs applyDefaults
        // only after the caller's puts. For example, isHidden(true) stays true.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(ScrollViewComponentMeta.isHidden, isHidden);
            return this;
        }

        // Returns the instance that the Builder created, after its transaction has been applied.
        @Nonnull
        public ScrollViewComponentImpl build() {
            // Runs before apply, so the isHidden default goes into the same transaction as the
            // caller's values and is written in one step.
            _instance.applyDefaults(_transaction);
            // Writes every staged value, including any default just added, to the instance.
            _transaction.apply();
            // The Builder keeps its reference to this instance, so calling build() again returns
            // the same object.
            return _instance;
        }
    }
    // </editor-fold>
}
