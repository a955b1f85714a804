/*
 * Stores the properties of a linear gradient layout component as typed fields inside one
 * SimpleViewModel delegate. Every getter, setter, observe call, lifecycle call, hashCode and
 * equals is forwarded to that delegate, keyed by the static descriptors on
 * LinearGradientComponentMeta. Fields change one at a time through the setters, or in batches
 * through a FieldsTransaction. The nested Builder fills a transaction for a new instance, and
 * TransactionBuilder fills one for an existing instance; neither takes effect until build or apply
 * runs. Builder.build and the no-argument applyDefaults put a default isHidden into the
 * transaction when it reports none, and validateNonnull checks that isHidden is present. Changes
 * from the delegate's observeAll stream are bridged to Android data binding callbacks through an
 * adapter created when the instance is.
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
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps no Java field per property: all component state lives in the delegate. Setters, Builder
 * and TransactionBuilder therefore all write to the same place, and getters read from it. The
 * class adds only the default for isHidden, the non-null check and the two builder types.
 */
public class LinearGradientComponentImpl implements LinearGradientComponent {
    /**
     * Owns every field value, observer stream, subscription manager and attach/detach runnable,
     * and decides hashCode and equals. It must be declared before androidObservableAdapter,
     * because that initializer calls observeAll, which reads this field. Java runs field
     * initializers in textual order, so placing this field below would make observeAll dereference
     * a null delegate and throw NullPointerException during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the delegate's all-fields stream to the Android data binding callback API behind
     * addOnPropertyChangedCallback and removeOnPropertyChangedCallback. It is built once per
     * instance during field initialization and receives this instance together with that stream.
     * It is not final, but nothing in this class reassigns it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Returned unchanged by meta(). The descriptors used as field keys throughout this class are
     * static members of LinearGradientComponentMeta, not members of this object.
     */
    private final LinearGradientComponentMeta _meta = new LinearGradientComponentMeta(this, true, false);

    /**
     * Package-private, so code outside the package creates instances through builder(). That path
     * opens a transaction and fills defaults before applying. An instance built with this
     * constructor alone has isHidden unset until setIsHidden or applyDefaults() runs.
     */
    LinearGradientComponentImpl() {
    }

    @Nonnull
    public LinearGradientComponent validateNonnull() {
        // Collects the names of required fields that read as null, so one exception can report
        // them all together. Only isHidden is checked, so the list holds at most one name. For an
        // instance whose isHidden was never set, the thrown message is "Null nonnull fields:
        // isHidden".
        List<String> nullFields = new ArrayList<>();
        if (isHidden() == null) nullFields.add("isHidden");
        // Throws only when at least one name was collected. With an empty list the method returns
        // this, which lets it be chained after build().
        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    @Override
    public LinearGradientComponentMeta meta() {
        // Returns the same metadata object on every call, the one created with the instance.
        return _meta;
    }

    // region SimpleViewModel delegate
    @Override
    public int hashCode() {
        // Taken from the delegate so it agrees with equals below, which also compares only the
        // delegates. Two instances with equal delegates therefore hash alike.
        return simpleViewModelDelegate.hashCode();
    }

    @Override

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Streams changes of a single field. The descriptor is passed straight to the delegate,
        // which builds and owns the observable.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override

    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        // Same as observeOne but for several descriptors at once, emitting Fields values rather
        // than a single typed value.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // Also runs during field initialization, where its result is handed to
        // androidObservableAdapter, so it is called before the constructor body. That works only
        // because it touches nothing but the delegate, which is initialized first.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a FieldsTransaction on the delegate. Builder, startTransaction and the no-argument
     * applyDefaults all obtain their transactions here. It is synchronized on this instance, the
     * same monitor that cancel uses.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Forwarded unchanged; how a cancel interacts with the replacement value is decided by the
     * delegate.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T field) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, field);
    }

    @Override

    public <T> void updateField(FieldInterface<T> fieldInterface, T field) {
        // Every setter in this class funnels into this single-field write, one delegate call per
        // setter invocation.
        simpleViewModelDelegate.updateField(fieldInterface, field);
    }

    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        // Every getter in this class funnels into this read. A field that was never written
        // returns whatever the delegate yields for an absent key.
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    @Override
    public synchronized void cancel() {
        // Synchronized on this instance like updateFields, so cancelling and opening a transaction
        // on the same object never run concurrently.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Declared final, so a subclass cannot bypass the delegate's attach handling. The runnable
        // registered through setAttachRunnable is stored and run by the delegate.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        // Final for the same reason as attach; it pairs with the runnable registered through
        // setDetachRunnable.
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable onAttachRunnable) {
        // Stored in the delegate rather than here, so attach() needs nothing from this class to
        // invoke it.
        simpleViewModelDelegate.setAttachRunnable(onAttachRunnable);
    }

    public void setDetachRunnable(Runnable onDetachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(onDetachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Exposes the delegate's own subscription manager; this class keeps no manager of its own.
        return simpleViewModelDelegate.subscriptionManager();
    }
    // endregion


    @Override
    public boolean equals(Object object) {
        // Identity check first, so comparing an instance with itself skips the delegate
        // comparison.
        if (this == object) return true;
        // instanceof also rejects null and accepts subclasses. Any other implementation of
        // LinearGradientComponent is never equal to this one, even when its values match.
        if (!(object instanceof LinearGradientComponentImpl)) return false;

        LinearGradientComponentImpl that = (LinearGradientComponentImpl) object;

        // Equality is decided entirely by the two delegates, matching hashCode.
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }


    //region getters

    @Override
    @Nullable
    public ComponentRGBColor getStartColor() {
        // Each getter reads one descriptor from the delegate. A nullable getter returns null when
        // its field was never set or was set to null. This one pairs with setStartColor,
        // Builder.startColor and TransactionBuilder.startColor, which all write the same key.
        return getField(LinearGradientComponentMeta.startColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getCenterColor() {
        // Middle gradient color, read under its own key, independent of the start and end colors.
        return getField(LinearGradientComponentMeta.centerColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getEndColor() {
        // End gradient color; it is written by setEndColor and both builders' endColor methods.
        return getField(LinearGradientComponentMeta.endColor);
    }

    @Override
    @Nullable
    public String getAngle() {
        // Angle is held as a String and returned exactly as stored; this class neither parses nor
        // range-checks it.
        return getField(LinearGradientComponentMeta.angle);
    }

    @Override
    public ChildAlignment getChildAlignment() {
        // Read under the childAlignment key that setChildAlignment and both builders'
        // childAlignment methods write.
        return getField(LinearGradientComponentMeta.childAlignment);
    }

    @Override
    public String getCornerRadius() {
        // Corner radius is stored as a String, like the margin and padding values, and returned
        // without conversion.
        return getField(LinearGradientComponentMeta.cornerRadius);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        // Background color and the selected variant below are separate keys; selecting the
        // component does not change the value stored here.
        return getField(LinearGradientComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(LinearGradientComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        // Highlight color; isHighlightBorderless below is stored as an independent field.
        return getField(LinearGradientComponentMeta.highlightedColor);
    }

    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        // A Boolean wrapper, so it has three states: true, false, or null when never set. It is
        // written by setIsHighlightBorderless.
        return getField(LinearGradientComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        // Foreground color; getSelectedColor reads a different key, so each color is kept
        // separately.
        return getField(LinearGradientComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(LinearGradientComponentMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        // Border width is a String like the other dimensions and pairs with getBorderColor for the
        // border's color.
        return getField(LinearGradientComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(LinearGradientComponentMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        // A boxed Double, so null means the weight was never set rather than zero.
        return getField(LinearGradientComponentMeta.weight);
    }

    @Override
    @Nullable
    public String topMargin() {
        // Margin and padding getters drop the get prefix but read their descriptors the same way;
        // each of the eight is a separate String field.
        return getField(LinearGradientComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(LinearGradientComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(LinearGradientComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(LinearGradientComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        // Padding values are stored separately from the margin values above, one key per side.
        return getField(LinearGradientComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(LinearGradientComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(LinearGradientComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(LinearGradientComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        // Height and width are returned as the raw Strings stored by setHeight, setWidth or the
        // builders.
        return getField(LinearGradientComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(LinearGradientComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        // String identifier; it is a separate key from viewId below.
        return getField(LinearGradientComponentMeta.id);
    }

    @Override
    @Nullable
    public Integer getViewId() {
        // Boxed Integer written by setViewId. Null means no view identifier override was stored.
        return getField(LinearGradientComponentMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        // Returns the stored Action object for a tap; this class only stores it and never invokes
        // it.
        return getField(LinearGradientComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        // Long-press Action, stored under a key separate from onTap, so the two can differ or
        // either can be null.
        return getField(LinearGradientComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        // Boxed Double; null means no alpha was stored.
        return getField(LinearGradientComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(LinearGradientComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        // Vertical alignment is kept separately from alignment above, each under its own key.
        return getField(LinearGradientComponentMeta.verticalAlignment);
    }

    @Override
    @Nullable
    public List<Component> childComponents() {
        // Returns whatever list the delegate holds for childComponents, or null when none was
        // stored.
        return getField(LinearGradientComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        // Behavior object stored as given by setBehavior or the builders.
        return getField(LinearGradientComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        // flexGrow is a String, unlike weight, which is a Double; each is stored under its own
        // key.
        return getField(LinearGradientComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        // Selected flag; it is a separate field from the selected color and selected background
        // color keys.
        return getField(LinearGradientComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(LinearGradientComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(LinearGradientComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        // Boxed Boolean; null means the propagation flag was never stored.
        return getField(LinearGradientComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        // Named without a get prefix, like clipsToBounds below, but read from the delegate in the
        // same way.
        return getField(LinearGradientComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(LinearGradientComponentMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        // Boxed Double in degrees, written by setRotationDegrees or the builders' rotationDegrees.
        return getField(LinearGradientComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        // Annotated @Nonnull, yet it returns whatever the delegate holds. The value is supplied by
        // applyDefaults during Builder.build or the no-argument applyDefaults, and validateNonnull
        // throws when it is null.
        return getField(LinearGradientComponentMeta.isHidden);
    }
    //endregion

    //region setters

    public void setStartColor(@Nullable ComponentRGBColor startColor) {
        // Each setter makes one immediate updateField call on the delegate. To change several
        // fields in one step, use startTransaction, whose puts are held until apply.
        updateField(LinearGradientComponentMeta.startColor, startColor);
    }

    public void setCenterColor(@Nullable ComponentRGBColor centerColor) {
        updateField(LinearGradientComponentMeta.centerColor, centerColor);
    }

    public void setEndColor(@Nullable ComponentRGBColor endColor) {
        // Sets the last color stop; start, center and end are written independently, so any of
        // them can be null alone.
        updateField(LinearGradientComponentMeta.endColor, endColor);
    }

    public void setAngle(@Nullable String angle) {
        updateField(LinearGradientComponentMeta.angle, angle);
    }

    public void setChildAlignment(ChildAlignment childAlignment) {
        // Writes the childAlignment key read by getChildAlignment.
        updateField(LinearGradientComponentMeta.childAlignment, childAlignment);
    }

    public void setCornerRadius(String cornerRadius) {
        // The radius String is stored unchanged; any interpretation happens in code that reads
        // this field.
        updateField(LinearGradientComponentMeta.cornerRadius, cornerRadius);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(LinearGradientComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(LinearGradientComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(LinearGradientComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        // The setter name carries an extra "Is" prefix, but it writes the same
        // isHighlightBorderless key that the getter reads.
        updateField(LinearGradientComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(LinearGradientComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(LinearGradientComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        // Stores the width String as given; no unit or numeric check is made here.
        updateField(LinearGradientComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(LinearGradientComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        // Passing null stores null under the weight key rather than removing or defaulting it.
        updateField(LinearGradientComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        // Each margin and padding setter writes exactly one side; setting the top margin leaves
        // the other three untouched.
        updateField(LinearGradientComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(LinearGradientComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(LinearGradientComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(LinearGradientComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(LinearGradientComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(LinearGradientComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(LinearGradientComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(LinearGradientComponentMeta.leftPadding, leftPadding);
    }

    /**
     * Set component height
     */
    public void setHeight(@Nullable String height) {
        // The height String is forwarded unparsed to updateField.
        updateField(LinearGradientComponentMeta.height, height);
    }

    /**
     * Set component width
     */
    public void setWidth(@Nullable String width) {
        // The width String is forwarded unparsed, the same as height.
        updateField(LinearGradientComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(LinearGradientComponentMeta.id, id);
    }

    /**
     * Overrides the view identifier
     */
    public void setViewId(@Nullable Integer viewId) {
        // Stored as a boxed Integer; null clears the override under the same key.
        updateField(LinearGradientComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        // Stores the Action without invoking it.
        updateField(LinearGradientComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(LinearGradientComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(LinearGradientComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(LinearGradientComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(LinearGradientComponentMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * Sets the list of children components for the current component.
     */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        // Stores the given list under childComponents.
        updateField(LinearGradientComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        // Replaces the stored Behavior under its key; passing null stores null.
        updateField(LinearGradientComponentMeta.behavior, behavior);
    }

    /**
     * Set the flexGrow of the component
     */
    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(LinearGradientComponentMeta.flexGrow, flexGrow);
    }

    /**
     * Sets the selected state of the component.
     */
    public void setSelected(@Nullable Boolean selected) {
        // Writes only the selected flag; the selected color fields are not changed by this call.
        updateField(LinearGradientComponentMeta.selected, selected);
    }

    /**
     * Sets the reuseIdentifier of any component to indicate that this component can be reused or not.
     */
    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(LinearGradientComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    /**
     * Add a shadow to the component.
     */
    public void setShadow(@Nullable String shadow) {
        updateField(LinearGradientComponentMeta.shadow, shadow);
    }

    /**
     * Determines if a component stop the onTouch event propagation.
     */
    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        // Boxed Boolean; null leaves the flag unset rather than false.
        updateField(LinearGradientComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    /**
     * Indicates that the component clip drawing beneath the padding
     */
    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(LinearGradientComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(LinearGradientComponentMeta.clipsToBounds, clipsToBounds);
    }

    /**
     * The angle to rotate the component by
     */
    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        // Degrees are stored as a Double without normalizing, so a value such as 450.0 is kept as
        // given.
        updateField(LinearGradientComponentMeta.rotationDegrees, rotationDegrees);
    }

    /**
     * It indicates if the component is hidden.
     */
    public void setIsHidden(@Nonnull Boolean isHidden) {
        // A null argument is written as is through updateField; no default is reapplied here, so
        // validateNonnull on this instance would then throw.
        updateField(LinearGradientComponentMeta.isHidden, isHidden);
    }

    // endregion
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // The adapter was wired to the observeAll stream at construction, so registered callbacks
        // follow changes to any field of this component.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Removal is also handled by the adapter; this class keeps no list of callbacks.
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }
    /**
     * Fills defaults into a transaction that is already open but does not apply it. This lets
     * Builder.build add defaults to the same batch as the caller's values. isHidden is the only
     * field that receives a default.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        // Tests the transaction's value, so an explicit true or false put earlier is kept, and
        // only a null result triggers the default. For example, builder().isHidden(true).build()
        // keeps true, while builder().build() gets the provider's result.
        if (transaction.get(LinearGradientComponentMeta.isHidden) == null) {
            // The context passed to the provider holds a single entry, "value" mapped to false.
            // The provider receives it together with Boolean.class as the target type.
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder()
                .and("value", false)
                .build();
    
            // A new provider is created on each call, and its result goes into the transaction
            // rather than straight to the delegate.
            transaction.put(LinearGradientComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, context));
        }
    }
    
    /**
     * Standalone form for an existing instance: it opens its own transaction, fills defaults,
     * applies, and returns this for chaining.
     */
    public LinearGradientComponentImpl applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        // Defaults must be put before apply below; reversing the two lines would leave them in a
        // transaction that was already applied.
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }
    
    /**
     * Wraps a fresh transaction opened on this instance. Unlike Builder.build,
     * TransactionBuilder.apply does not run applyDefaults.
     */
    public LinearGradientComponentImpl.TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }
    
    @Nonnull
    public static LinearGradientComponentImpl.Builder builder() {
        // Each call returns a new Builder, and each Builder creates its own new instance.
        return new Builder();
    }
    
    /**
     * Accumulates property values into a transaction opened on a new instance; build fills
     * defaults and applies them together. Because the instance is created with the builder, one
     * Builder yields exactly one instance.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Created as soon as the builder is, before any property method runs, through the
        // package-private constructor.
        private final LinearGradientComponentImpl _instance = new LinearGradientComponentImpl();
        // Declared after _instance because this initializer reads it; field initializers run in
        // textual order. Reordering the two fields would call updateFields on null.
        private final FieldsTransaction _transaction = _instance.updateFields();
    
        Builder() {
        }
        
        /**
         * Set the startColor property
         */
        public LinearGradientComponentImpl.Builder startColor(@Nullable ComponentRGBColor startColor) {
            // Each property method puts one value into the pending transaction and returns this
            // for chaining. Nothing reaches the instance's delegate until build applies the
            // transaction.
            _transaction.put(LinearGradientComponentMeta.startColor, startColor);
            return this;
        }
        
        /**
         * Set the centerColor property
         */
        public LinearGradientComponentImpl.Builder centerColor(@Nullable ComponentRGBColor centerColor) {
            _transaction.put(LinearGradientComponentMeta.centerColor, centerColor);
            return this;
        }
        
        /**
         * Set the endColor property
         */
        public LinearGradientComponentImpl.Builder endColor(@Nullable ComponentRGBColor endColor) {
            _transaction.put(LinearGradientComponentMeta.endColor, endColor);
            return this;
        }
        
        /**
         * Set the angle property
         */
        public LinearGradientComponentImpl.Builder angle(@Nullable String angle) {
            _transaction.put(LinearGradientComponentMeta.angle, angle);
            return this;
        }
        
        /**
         * Set the childAlignment property
         */
        public LinearGradientComponentImpl.Builder childAlignment(ChildAlignment childAlignment) {
            // Writes the same childAlignment key as setChildAlignment, but only into the pending
            // transaction.
            _transaction.put(LinearGradientComponentMeta.childAlignment, childAlignment);
            return this;
        }
        
        /**
         * Set the cornerRadius property
         */
        public LinearGradientComponentImpl.Builder cornerRadius(String cornerRadius) {
            _transaction.put(LinearGradientComponentMeta.cornerRadius, cornerRadius);
            return this;
        }
        
        /**
         * Set the backgroundColor property
         */
        public LinearGradientComponentImpl.Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(LinearGradientComponentMeta.backgroundColor, backgroundColor);
            return this;
        }
        
        /**
         * Set the selectedBackgroundColor property
         */
        public LinearGradientComponentImpl.Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(LinearGradientComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }
        
        /**
         * Set the highlightedColor property
         */
        public LinearGradientComponentImpl.Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(LinearGradientComponentMeta.highlightedColor, highlightedColor);
            return this;
        }
        
        /**
         * Set the isHighlightBorderless property
         */
        public LinearGradientComponentImpl.Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(LinearGradientComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }
        
        /**
         * Set the color property
         */
        public LinearGradientComponentImpl.Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(LinearGradientComponentMeta.color, color);
            return this;
        }
        
        /**
         * Set the selectedColor property
         */
        public LinearGradientComponentImpl.Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(LinearGradientComponentMeta.selectedColor, selectedColor);
            return this;
        }
        
        /**
         * Set the borderWidth property
         */
        public LinearGradientComponentImpl.Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(LinearGradientComponentMeta.borderWidth, borderWidth);
            return this;
        }
        
        /**
         * Set the borderColor property
         */
        public LinearGradientComponentImpl.Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(LinearGradientComponentMeta.borderColor, borderColor);
            return this;
        }
        
        /**
         * Set the weight property
         */
        public LinearGradientComponentImpl.Builder weight(@Nullable Double weight) {
            // Boxed Double; a null put here stays null after build, because applyDefaults fills
            // only isHidden.
            _transaction.put(LinearGradientComponentMeta.weight, weight);
            return this;
        }
        
        /**
         * Set the topMargin property
         */
        public LinearGradientComponentImpl.Builder topMargin(@Nullable String topMargin) {
            _transaction.put(LinearGradientComponentMeta.topMargin, topMargin);
            return this;
        }
        
        /**
         * Set the rightMargin property
         */
        public LinearGradientComponentImpl.Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(LinearGradientComponentMeta.rightMargin, rightMargin);
            return this;
        }
        
        /**
         * Set the bottomMargin property
         */
        public LinearGradientComponentImpl.Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(LinearGradientComponentMeta.bottomMargin, bottomMargin);
            return this;
        }
        
        /**
         * Set the leftMargin property
         */
        public LinearGradientComponentImpl.Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(LinearGradientComponentMeta.leftMargin, leftMargin);
            return this;
        }
        
        /**
         * Set the topPadding property
         */
        public LinearGradientComponentImpl.Builder topPadding(@Nullable String topPadding) {
            _transaction.put(LinearGradientComponentMeta.topPadding, topPadding);
            return this;
        }
        
        /**
         * Set the rightPadding property
         */
        public LinearGradientComponentImpl.Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(LinearGradientComponentMeta.rightPadding, rightPadding);
            return this;
        }
        
        /**
         * Set the bottomPadding property
         */
        public LinearGradientComponentImpl.Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(LinearGradientComponentMeta.bottomPadding, bottomPadding);
            return this;
        }
        
        /**
         * Set the leftPadding property
         */
        public LinearGradientComponentImpl.Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(LinearGradientComponentMeta.leftPadding, leftPadding);
            return this;
        }
        
        /**
         * Set the height property
         */
        public LinearGradientComponentImpl.Builder height(@Nullable String height) {
            _transaction.put(LinearGradientComponentMeta.height, height);
            return this;
        }
        
        /**
         * Set the width property
         */
        public LinearGradientComponentImpl.Builder width(@Nullable String width) {
            _transaction.put(LinearGradientComponentMeta.width, width);
            return this;
        }
        
        /**
         * Set the id property
         */
        public LinearGradientComponentImpl.Builder id(@Nullable String id) {
            _transaction.put(LinearGradientComponentMeta.id, id);
            return this;
        }
        
        /**
         * Set the viewId property
         */
        public LinearGradientComponentImpl.Builder viewId(@Nullable Integer viewId) {
            _transaction.put(LinearGradientComponentMeta.viewId, viewId);
            return this;
        }
        
        /**
         * Set the onTap property
         */
        public LinearGradientComponentImpl.Builder onTap(@Nullable Action onTap) {
            _transaction.put(LinearGradientComponentMeta.onTap, onTap);
            return this;
        }
        
        /**
         * Set the onLongPress property
         */
        public LinearGradientComponentImpl.Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(LinearGradientComponentMeta.onLongPress, onLongPress);
            return this;
        }
        
        /**
         * Set the alpha property
         */
        public LinearGradientComponentImpl.Builder alpha(@Nullable Double alpha) {
            _transaction.put(LinearGradientComponentMeta.alpha, alpha);
            return this;
        }
        
        /**
         * Set the alignment property
         */
        public LinearGradientComponentImpl.Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(LinearGradientComponentMeta.alignment, alignment);
            return this;
        }
        
        /**
         * Set the verticalAlignment property
         */
        public LinearGradientComponentImpl.Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(LinearGradientComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }
        
        /**
         * Set the childComponents property
         */
        public LinearGradientComponentImpl.Builder childComponents(@Nullable List<Component> childComponents) {
            // The list is put into the transaction unchanged and reaches the instance only at
            // build.
            _transaction.put(LinearGradientComponentMeta.childComponents, childComponents);
            return this;
        }
        
        /**
         * Set the behavior property
         */
        public LinearGradientComponentImpl.Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(LinearGradientComponentMeta.behavior, behavior);
            return this;
        }
        
        /**
         * Set the flexGrow property
         */
        public LinearGradientComponentImpl.Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(LinearGradientComponentMeta.flexGrow, flexGrow);
            return this;
        }
        
        /**
         * Set the selected property
         */
        public LinearGradientComponentImpl.Builder selected(@Nullable Boolean selected) {
            _transaction.put(LinearGradientComponentMeta.selected, selected);
            return this;
        }
        
        /**
         * Set the reusableIdentifier property
         */
        public LinearGradientComponentImpl.Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(LinearGradientComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }
        
        /**
         * Set the shadow property
         */
        public LinearGradientComponentImpl.Builder shadow(@Nullable String shadow) {
            _transaction.put(LinearGradientComponentMeta.shadow, shadow);
            return this;
        }
        
        /**
         * Set the stopTouchEventPropagation property
         */
        public LinearGradientComponentImpl.Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(LinearGradientComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }
        
        /**
         * Set the androidClipToPadding property
         */
        public LinearGradientComponentImpl.Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(LinearGradientComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }
        
        /**
         * Set the clipsToBounds property
         */
        public LinearGradientComponentImpl.Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(LinearGradientComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }
        
        /**
         * Set the rotationDegrees property
         */
        public LinearGradientComponentImpl.Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(LinearGradientComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }
        
        /**
         * Set the isHidden property
         */
        public LinearGradientComponentImpl.Builder isHidden(@Nonnull Boolean isHidden) {
            // An explicit value here is kept by build, since applyDefaults replaces isHidden only
            // when the transaction reports null.
            _transaction.put(LinearGradientComponentMeta.isHidden, isHidden);
            return this;
        }
        
        @Nonnull
        public LinearGradientComponentImpl build() {
            // Defaults are put first, so the isHidden default lands in the same transaction as the
            // caller's values and all of them are applied together.
            _instance.applyDefaults(_transaction);
            // Applies every pending put in one call on the transaction opened when the builder was
            // created.
            _transaction.apply();
            // _instance is final, so repeated calls to build return the same object rather than a
            // new one.
            return _instance;
        }
    }

    /**
     * Batches property edits for an instance that already exists. Its package-private constructor
     * means it is obtained through startTransaction, and its puts take effect when apply is
     * called.
     */
    public static class TransactionBuilder {
        /**
         * The transaction belongs to the instance whose startTransaction created this builder, so
         * apply writes to that instance.
         */
        private final FieldsTransaction _transaction;
    
        TransactionBuilder(FieldsTransaction _transaction) {
            // Stores the already opened transaction; this builder never opens or replaces one
            // itself.
            this._transaction = _transaction;
        }
        /**
         * Set the startColor property
         */
        public TransactionBuilder startColor(@Nullable ComponentRGBColor startColor) {
            // Each method mirrors the Builder method of the same name: it puts one value into the
            // held transaction and returns this builder instead of a Builder.
            _transaction.put(LinearGradientComponentMeta.startColor, startColor);
            return this;
        }
        /**
         * Set the centerColor property
         */
        public TransactionBuilder centerColor(@Nullable ComponentRGBColor centerColor) {
            _transaction.put(LinearGradientComponentMeta.centerColor, centerColor);
            return this;
        }
        /**
         * Set the endColor property
         */
        public TransactionBuilder endColor(@Nullable ComponentRGBColor endColor) {
            _transaction.put(LinearGradientComponentMeta.endColor, endColor);
            return this;
        }
        /**
         * Set the angle property
         */
        public TransactionBuilder angle(@Nullable String angle) {
            _transaction.put(LinearGradientComponentMeta.angle, angle);
            return this;
        }
        /**
         * Set the childAlignment property
         */
        public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
            // Writes the childAlignment key in the pending batch, the same key that
            // getChildAlignment reads after apply.
            _transaction.put(LinearGradientComponentMeta.childAlignment, childAlignment);
            return this;
        }
        /**
         * Set the cornerRadius property
         */
        public TransactionBuilder cornerRadius(String cornerRadius) {
            _transaction.put(LinearGradientComponentMeta.cornerRadius, cornerRadius);
            return this;
        }
        /**
         * Set the backgroundColor property
         */
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(LinearGradientComponentMeta.backgroundColor, backgroundColor);
            return this;
        }
        /**
         * Set the selectedBackgroundColor property
         */
        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(LinearGradientComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }
        /**
         * Set the highlightedColor property
         */
        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(LinearGradientComponentMeta.highlightedColor, highlightedColor);
            return this;
        }
        /**
         * Set the isHighlightBorderless property
         */
        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(LinearGradientComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }
        /**
         * Set the color property
         */
        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(LinearGradientComponentMeta.color, color);
            return this;
        }
        /**
         * Set the selectedColor property
         */
        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(LinearGradientComponentMeta.selectedColor, selectedColor);
            return this;
        }
        /**
         * Set the borderWidth property
         */
        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(LinearGradientComponentMeta.borderWidth, borderWidth);
            return this;
        }
        /**
         * Set the borderColor property
         */
        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(LinearGradientComponentMeta.borderColor, borderColor);
            return this;
        }
        /**
         * Set the weight property
         */
        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(LinearGradientComponentMeta.weight, weight);
            return this;
        }
        /**
         * Set the topMargin property
         */
        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(LinearGradientComponentMeta.topMargin, topMargin);
            return this;
        }
        /**
         * Set the rightMargin property
         */
        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(LinearGradientComponentMeta.rightMargin, rightMargin);
            return this;
        }
        /**
         * Set the bottomMargin property
         */
        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(LinearGradientComponentMeta.bottomMargin, bottomMargin);
            return this;
        }
        /**
         * Set the leftMargin property
         */
        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(LinearGradientComponentMeta.leftMargin, leftMargin);
            return this;
        }
        /**
         * Set the topPadding property
         */
        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(LinearGradientComponentMeta.topPadding, topPadding);
            return this;
        }
        /**
         * Set the rightPadding property
         */
        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(LinearGradientComponentMeta.rightPadding, rightPadding);
            return this;
        }
        /**
         * Set the bottomPadding property
         */
        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(LinearGradientComponentMeta.bottomPadding, bottomPadding);
            return this;
        }
        /**
         * Set the leftPadding property
         */
        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(LinearGradientComponentMeta.leftPadding, leftPadding);
            return this;
        }
        /**
         * Set the height property
         */
        public TransactionBuilder height(@Nullable String height) {
            // Height and width puts hold raw Strings, exactly as with the setters.
            _transaction.put(LinearGradientComponentMeta.height, height);
            return this;
        }
        /**
         * Set the width property
         */
        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(LinearGradientComponentMeta.width, width);
            return this;
        }
        /**
         * Set the id property
         */
        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(LinearGradientComponentMeta.id, id);
            return this;
        }
        /**
         * Set the viewId property
         */
        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(LinearGradientComponentMeta.viewId, viewId);
            return this;
        }
        /**
         * Set the onTap property
         */
        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(LinearGradientComponentMeta.onTap, onTap);
            return this;
        }
        /**
         * Set the onLongPress property
         */
        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(LinearGradientComponentMeta.onLongPress, onLongPress);
            return this;
        }
        /**
         * Set the alpha property
         */
        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(LinearGradientComponentMeta.alpha, alpha);
            return this;
        }
        /**
         * Set the alignment property
         */
        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(LinearGradientComponentMeta.alignment, alignment);
            return this;
        }
        /**
         * Set the verticalAlignment property
         */
        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(LinearGradientComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }
        /**
         * Set the childComponents property
         */
        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            // The list is placed in the transaction as given and reaches the instance at apply.
            _transaction.put(LinearGradientComponentMeta.childComponents, childComponents);
            return this;
        }
        /**
         * Set the behavior property
         */
        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(LinearGradientComponentMeta.behavior, behavior);
            return this;
        }
        /**
         * Set the flexGrow property
         */
        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(LinearGradientComponentMeta.flexGrow, flexGrow);
            return this;
        }
        /**
         * Set the selected property
         */
        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(LinearGradientComponentMeta.selected, selected);
            return this;
        }
        /**
         * Set the reusableIdentifier property
         */
        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(LinearGradientComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }
        /**
         * Set the shadow property
         */
        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(LinearGradientComponentMeta.shadow, shadow);
            return this;
        }
        /**
         * Set the stopTouchEventPropagation property
         */
        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(LinearGradientComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }
        /**
         * Set the androidClipToPadding property
         */
        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(LinearGradientComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }
        /**
         * Set the clipsToBounds property
         */
        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(LinearGradientComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }
        /**
         * Set the rotationDegrees property
         */
        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(LinearGradientComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }
        /**
         * Set the isHidden property
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            // A null put here survives apply, because this builder never runs applyDefaults.
            // validateNonnull on the instance would then throw.
            _transaction.put(LinearGradientComponentMeta.isHidden, isHidden);
            return this;
        }
    
        /**
         * Commits all puts made through this builder in one call and fills no defaults, unlike
         * Builder.build.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
