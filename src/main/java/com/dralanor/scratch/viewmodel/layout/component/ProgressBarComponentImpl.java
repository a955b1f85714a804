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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A view model for a progress bar. All field values live in the SimpleViewModel delegate, keyed by
 * the constants on ProgressBarComponentMeta. Getters, setters and both builders only read and
 * write through it.
 */
public class ProgressBarComponentImpl implements ProgressBarComponent {

    /**
     * Holds every field value and the observation state. equals, hashCode and the adapter below
     * all depend on it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Field initializers run in declaration order, and observeAll() reads simpleViewModelDelegate.
     * The delegate must therefore be declared above this line; otherwise the call would hit a null
     * delegate and the constructor would throw a NullPointerException.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Created once per instance with a reference to this component, while construction is still
     * running. meta() always returns this same object.
     */
    private final com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta _meta = new com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta(this, true, false);

    /**
     * Package-private. Code outside this package gets instances through builder().
     */
    ProgressBarComponentImpl() {

    }

    /**
     * Checks that every nonnull field has a value.
     *
     * @throws SCRATCHModelNullFieldException if any nonnull field is null.
     * @return this with non null type.
     */
    @Nonnull
    public ProgressBarComponent validateNonnull() {
        // All missing names are collected before anything is thrown, so one exception reports
        // every null field at once. For example: "Null nonnull fields: isHidden".
        final List<String> _nullFields = new ArrayList<>();
        // isHidden is the only field declared nonnull. It holds a value only after build(),
        // applyDefaults() or an explicit set. An instance created through the constructor alone
        // fails this check.
        if (this.isHidden() == null) {
            _nullFields.add("isHidden");
        }
        
        // With an empty list the method returns normally and throws nothing.
        if (!_nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_nullFields, ", "));
        }
        
        return this;
    }

    @Override
    public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta meta() {
        // Returns the instance created at construction, never a new one.
        return _meta;
    }

    /**
     * Returns the model hashCode
     *
     * @return the hashcode.
     */
    @Override
    public int hashCode() {
        // Both hashCode and equals defer to the delegate, which keeps the two consistent with each
        // other. If one of them changes, change the other too.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(
            final FieldInterface<T> field
    ) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(
            final List<? extends FieldInterface> fields
    ) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll(
    ) {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is, so opening a transaction and cancelling never
     * overlap on the same component. The other accessors take no lock here.
     */
    public synchronized FieldsTransaction updateFields(
    ) {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(
            final FieldInterface<T> field,
            final T value
    ) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(
            final FieldInterface<T> field,
            final T value
    ) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(
            final FieldInterface<T> field
    ) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Shares this object's monitor with updateFields().
     */
    @Override
    public synchronized void cancel(
    ) {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot change how attach reaches the delegate. The same applies to
     * detach.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(
            final Runnable attachRunnable
    ) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(
            final Runnable detachRunnable
    ) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager(
    ) {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Equality is decided by the delegate's model alone. Two components with equal delegates are
     * equal even though each has its own _meta and adapter.
     */
    @Override
    public boolean equals(
            final Object object
    ) {
        if (this == object) {
            return true;
        }

        // instanceof also accepts subclasses of this class. Anything that is not this type is
        // never equal.
        if(!(object instanceof ProgressBarComponentImpl)) {
            return false;
        }

    
        final ProgressBarComponentImpl that = (ProgressBarComponentImpl) object;

        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
     * Gets the field value of progress.
     *
     * @return the field value.
     */
    @Override
    public Double getProgress() {
        // progress and progressColor carry no nullability annotation and are not checked by
        // validateNonnull. They can be null on a built component that never set them.
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progress);
    }

    /**
     * Gets the field value of progressColor.
     *
     * @return the field value.
     */
    @Override
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getProgressColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progressColor);
    }

    /**
     * Gets the field value of backgroundColor.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getBackgroundColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.backgroundColor);
    }

    /**
     * Gets the field value of selectedBackgroundColor.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getSelectedBackgroundColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedBackgroundColor);
    }

    /**
     * Gets the field value of highlightedColor.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getHighlightedColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.highlightedColor);
    }

    /**
     * Gets the field value of isHighlightBorderless.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHighlightBorderless);
    }

    /**
     * Gets the field value of color.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.color);
    }

    /**
     * Gets the field value of selectedColor.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getSelectedColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedColor);
    }

    /**
     * Gets the field value of borderWidth.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderWidth);
    }

    /**
     * Gets the field value of borderColor.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor getBorderColor() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderColor);
    }

    /**
     * Gets the field value of weight.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Double getWeight() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.weight);
    }

    /**
     * Gets the field value of topMargin.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String topMargin() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topMargin);
    }

    /**
     * Gets the field value of rightMargin.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String rightMargin() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightMargin);
    }

    /**
     * Gets the field value of bottomMargin.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String bottomMargin() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomMargin);
    }

    /**
     * Gets the field value of leftMargin.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String leftMargin() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftMargin);
    }

    /**
     * Gets the field value of topPadding.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String topPadding() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topPadding);
    }

    /**
     * Gets the field value of rightPadding.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String rightPadding() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightPadding);
    }

    /**
     * Gets the field value of bottomPadding.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String bottomPadding() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomPadding);
    }

    /**
     * Gets the field value of leftPadding.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String leftPadding() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftPadding);
    }

    /**
     * Gets the field value of height.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getHeight() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.height);
    }

    /**
     * Gets the field value of width.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getWidth() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.width);
    }

    /**
     * Gets the field value of id.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getId() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.id);
    }

    /**
     * Gets the field value of viewId.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Integer getViewId() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.viewId);
    }

    /**
     * Gets the field value of onTap.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Action getOnTap() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onTap);
    }

    /**
     * Gets the field value of onLongPress.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onLongPress);
    }

    /**
     * Gets the field value of alpha.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Double getAlpha() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alpha);
    }

    /**
     * Gets the field value of alignment.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.properties.Alignment getAlignment() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alignment);
    }

    /**
     * Gets the field value of verticalAlignment.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment getVerticalAlignment() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.verticalAlignment);
    }

    /**
     * Gets the field value of childComponents.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.childComponents);
    }

    /**
     * Gets the field value of behavior.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior getBehavior() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.behavior);
    }

    /**
     * Gets the field value of flexGrow.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.flexGrow);
    }

    /**
     * Gets the field value of selected.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selected);
    }

    /**
     * Gets the field value of reusableIdentifier.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.reusableIdentifier);
    }

    /**
     * Gets the field value of shadow.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public String getShadow() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.shadow);
    }

    /**
     * Gets the field value of stopTouchEventPropagation.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.stopTouchEventPropagation);
    }

    /**
     * Gets the field value of androidClipToPadding.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.androidClipToPadding);
    }

    /**
     * Gets the field value of clipsToBounds.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.clipsToBounds);
    }

    /**
     * Gets the field value of rotationDegrees.
     *
     * @return the field value.
     */
    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rotationDegrees);
    }

    /**
     * Gets the field value of isHidden.
     *
     * @return the field value.
     */
    @Override
    @Nonnull
    public Boolean isHidden() {
        // Declared Nonnull, but the value comes straight from the model. It is null until a
        // default or an explicit value has been applied.
        return getField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHidden);
    }

    /**
     * Updates the field value of progress.
     *
     * @param progress the value to updated.
     */
    public void setProgress(
            final Double progress
    ) {
        // Each setter performs its own updateField call. To change several fields together, use
        // startTransaction() and apply once.
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progress, progress);
    }

    /**
     * Updates the field value of progressColor.
     *
     * @param progressColor the value to updated.
     */
    public void setProgressColor(
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor progressColor
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progressColor, progressColor);
    }

    /**
     * Updates the field value of backgroundColor.
     *
     * @param backgroundColor the value to updated.
     */
    public void setBackgroundColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor backgroundColor
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.backgroundColor, backgroundColor);
    }

    /**
     * Updates the field value of selectedBackgroundColor.
     *
     * @param selectedBackgroundColor the value to updated.
     */
    public void setSelectedBackgroundColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor selectedBackgroundColor
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    /**
     * Updates the field value of highlightedColor.
     *
     * @param highlightedColor the value to updated.
     */
    public void setHighlightedColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor highlightedColor
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.highlightedColor, highlightedColor);
    }

    /**
     * Updates the field value of isHighlightBorderless.
     *
     * @param isHighlightBorderless the value to updated.
     */
    public void setIsHighlightBorderless(
            @Nullable
            final Boolean isHighlightBorderless
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    /**
     * Updates the field value of color.
     *
     * @param color the value to updated.
     */
    public void setColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor color
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.color, color);
    }

    /**
     * Updates the field value of selectedColor.
     *
     * @param selectedColor the value to updated.
     */
    public void setSelectedColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor selectedColor
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedColor, selectedColor);
    }

    /**
     * Updates the field value of borderWidth.
     *
     * @param borderWidth the value to updated.
     */
    public void setBorderWidth(
            @Nullable
            final String borderWidth
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderWidth, borderWidth);
    }

    /**
     * Updates the field value of borderColor.
     *
     * @param borderColor the value to updated.
     */
    public void setBorderColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor borderColor
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderColor, borderColor);
    }

    /**
     * Updates the field value of weight.
     *
     * @param weight the value to updated.
     */
    public void setWeight(
            @Nullable
            final Double weight
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.weight, weight);
    }

    /**
     * Updates the field value of topMargin.
     *
     * @param topMargin the value to updated.
     */
    public void setTopMargin(
            @Nullable
            final String topMargin
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topMargin, topMargin);
    }

    /**
     * Updates the field value of rightMargin.
     *
     * @param rightMargin the value to updated.
     */
    public void setRightMargin(
            @Nullable
            final String rightMargin
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightMargin, rightMargin);
    }

    /**
     * Updates the field value of bottomMargin.
     *
     * @param bottomMargin the value to updated.
     */
    public void setBottomMargin(
            @Nullable
            final String bottomMargin
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomMargin, bottomMargin);
    }

    /**
     * Updates the field value of leftMargin.
     *
     * @param leftMargin the value to updated.
     */
    public void setLeftMargin(
            @Nullable
            final String leftMargin
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftMargin, leftMargin);
    }

    /**
     * Updates the field value of topPadding.
     *
     * @param topPadding the value to updated.
     */
    public void setTopPadding(
            @Nullable
            final String topPadding
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topPadding, topPadding);
    }

    /**
     * Updates the field value of rightPadding.
     *
     * @param rightPadding the value to updated.
     */
    public void setRightPadding(
            @Nullable
            final String rightPadding
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightPadding, rightPadding);
    }

    /**
     * Updates the field value of bottomPadding.
     *
     * @param bottomPadding the value to updated.
     */
    public void setBottomPadding(
            @Nullable
            final String bottomPadding
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomPadding, bottomPadding);
    }

    /**
     * Updates the field value of leftPadding.
     *
     * @param leftPadding the value to updated.
     */
    public void setLeftPadding(
            @Nullable
            final String leftPadding
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftPadding, leftPadding);
    }

    /**
     * Updates the field value of height.
     *
     * @param height the value to updated.
     */
    public void setHeight(
            @Nullable
            final String height
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.height, height);
    }

    /**
     * Updates the field value of width.
     *
     * @param width the value to updated.
     */
    public void setWidth(
            @Nullable
            final String width
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.width, width);
    }

    /**
     * Updates the field value of id.
     *
     * @param id the value to updated.
     */
    public void setId(
            @Nullable
            final String id
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.id, id);
    }

    /**
     * Updates the field value of viewId.
     *
     * @param viewId the value to updated.
     */
    public void setViewId(
            @Nullable
            final Integer viewId
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.viewId, viewId);
    }

    /**
     * Updates the field value of onTap.
     *
     * @param onTap the value to updated.
     */
    public void setOnTap(
            @Nullable
            final Action onTap
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onTap, onTap);
    }

    /**
     * Updates the field value of onLongPress.
     *
     * @param onLongPress the value to updated.
     */
    public void setOnLongPress(
            @Nullable
            final Action onLongPress
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onLongPress, onLongPress);
    }

    /**
     * Updates the field value of alpha.
     *
     * @param alpha the value to updated.
     */
    public void setAlpha(
            @Nullable
            final Double alpha
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alpha, alpha);
    }

    /**
     * Updates the field value of alignment.
     *
     * @param alignment the value to updated.
     */
    public void setAlignment(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.properties.Alignment alignment
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alignment, alignment);
    }

    /**
     * Updates the field value of verticalAlignment.
     *
     * @param verticalAlignment the value to updated.
     */
    public void setVerticalAlignment(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment verticalAlignment
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * Updates the field value of childComponents.
     *
     * @param childComponents the value to updated.
     */
    public void setChildComponents(
            @Nullable
            final List<Component> childComponents
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.childComponents, childComponents);
    }

    /**
     * Updates the field value of behavior.
     *
     * @param behavior the value to updated.
     */
    public void setBehavior(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior behavior
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.behavior, behavior);
    }

    /**
     * Updates the field value of flexGrow.
     *
     * @param flexGrow the value to updated.
     */
    public void setFlexGrow(
            @Nullable
            final String flexGrow
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.flexGrow, flexGrow);
    }

    /**
     * Updates the field value of selected.
     *
     * @param selected the value to updated.
     */
    public void setSelected(
            @Nullable
            final Boolean selected
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selected, selected);
    }

    /**
     * Updates the field value of reusableIdentifier.
     *
     * @param reusableIdentifier the value to updated.
     */
    public void setReusableIdentifier(
            @Nullable
            final String reusableIdentifier
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    /**
     * Updates the field value of shadow.
     *
     * @param shadow the value to updated.
     */
    public void setShadow(
            @Nullable
            final String shadow
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.shadow, shadow);
    }

    /**
     * Updates the field value of stopTouchEventPropagation.
     *
     * @param stopTouchEventPropagation the value to updated.
     */
    public void setStopTouchEventPropagation(
            @Nullable
            final Boolean stopTouchEventPropagation
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    /**
     * Updates the field value of androidClipToPadding.
     *
     * @param androidClipToPadding the value to updated.
     */
    public void setAndroidClipToPadding(
            @Nullable
            final Boolean androidClipToPadding
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    /**
     * Updates the field value of clipsToBounds.
     *
     * @param clipsToBounds the value to updated.
     */
    public void setClipsToBounds(
            @Nullable
            final Boolean clipsToBounds
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.clipsToBounds, clipsToBounds);
    }

    /**
     * Updates the field value of rotationDegrees.
     *
     * @param rotationDegrees the value to updated.
     */
    public void setRotationDegrees(
            @Nullable
            final Double rotationDegrees
    ) {
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rotationDegrees, rotationDegrees);
    }

    /**
     * Updates the field value of isHidden.
     *
     * @param isHidden the value to updated.
     */
    public void setIsHidden(
            @Nonnull
            final Boolean isHidden
    ) {
        // Nonnull, because isHidden is the one field validateNonnull requires to hold a value.
        updateField(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHidden, isHidden);
    }


    @Override
    public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Callbacks hang off the adapter, which was built from observeAll(). A change to any
        // field, not only a particular property, can reach them.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Fills in defaults for fields that must not stay null; isHidden is the only such field. This
     * method only puts values into the given transaction, so the caller still has to apply it.
     */
    public void applyDefaults(final FieldsTransaction transaction) {

        // A default is written only when the transaction holds null for isHidden. A value the
        // caller already put, including false, is kept.
        if (transaction.get(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHidden) == null) {
            Map<String, Object> arguments = SCRATCHMapBuilder.<String, Object>builder()
                .and("value", false)
                .build();

            // The default for isHidden is false. It comes from the provider with a "value"
            // argument, and the result is put into the caller's transaction rather than applied
            // here.
            transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, arguments));
        }
    }

    /**
     * Opens its own transaction, fills in the defaults and applies them at once. It returns this
     * so the call can be chained. Fields already holding a value are left as they are.
     */
    public ProgressBarComponentImpl applyDefaults() {
        final FieldsTransaction transaction = updateFields();

        applyDefaults(transaction);

        // The defaults become visible on the component only at this point.
        transaction.apply();

        return this;
    }

    /**
     * Unlike Builder.build(), the returned builder never runs applyDefaults. A null isHidden put
     * through it is applied as null. Nothing takes effect until apply() is called on the returned
     * object.
     */
    public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder startTransaction() {
        return new ProgressBarComponentImpl.TransactionBuilder(updateFields());
    }

    /**
     * Creates a new builder for ProgressBarComponent.
     *
     * @return the builder instance.
     */
    @Nonnull
    public static com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder builder() {
        // Each call returns a fresh builder wrapping a new component. Nothing is shared between
        // builders.
        return new Builder();
    }

    /**
     * A builder owns exactly one component and one open transaction. build() returns that same
     * component each time it is called.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {

        // The component being built. Its fields stay unset until build() applies the transaction.
        private final com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl _instance = new ProgressBarComponentImpl();

        // This initializer reads _instance, so _instance must stay declared above it. The
        // transaction is opened as soon as the builder exists. Every builder method writes into
        // this one transaction, and none of it reaches the instance until build() applies it.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        /**
         * Sets field value for type {@link Double} of the progress
         * field in the built component.
         *
         * @param progress
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder progress(
            final Double progress
        ) {

            // Only records the value in the pending transaction. The component's getters return
            // nothing new until build().
            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progress, progress);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the progressColor
         * field in the built component.
         *
         * @param progressColor
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder progressColor(
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor progressColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progressColor, progressColor);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the backgroundColor
         * field in the built component.
         *
         * @param backgroundColor
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder backgroundColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor backgroundColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the selectedBackgroundColor
         * field in the built component.
         *
         * @param selectedBackgroundColor
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder selectedBackgroundColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor selectedBackgroundColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the highlightedColor
         * field in the built component.
         *
         * @param highlightedColor
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder highlightedColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor highlightedColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        /**
         * Sets field value for type {@link Boolean} of the isHighlightBorderless
         * field in the built component.
         *
         * @param isHighlightBorderless
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder isHighlightBorderless(
            @Nullable
            final Boolean isHighlightBorderless
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the color
         * field in the built component.
         *
         * @param color
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder color(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor color
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.color, color);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the selectedColor
         * field in the built component.
         *
         * @param selectedColor
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder selectedColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor selectedColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedColor, selectedColor);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the borderWidth
         * field in the built component.
         *
         * @param borderWidth
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder borderWidth(
            @Nullable
            final String borderWidth
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderWidth, borderWidth);
            return this;
        }

        /**
         * Sets field value for type {@link ComponentRGBColor} of the borderColor
         * field in the built component.
         *
         * @param borderColor
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder borderColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor borderColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderColor, borderColor);
            return this;
        }

        /**
         * Sets field value for type {@link Double} of the weight
         * field in the built component.
         *
         * @param weight
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder weight(
            @Nullable
            final Double weight
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.weight, weight);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the topMargin
         * field in the built component.
         *
         * @param topMargin
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder topMargin(
            @Nullable
            final String topMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topMargin, topMargin);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the rightMargin
         * field in the built component.
         *
         * @param rightMargin
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder rightMargin(
            @Nullable
            final String rightMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightMargin, rightMargin);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the bottomMargin
         * field in the built component.
         *
         * @param bottomMargin
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder bottomMargin(
            @Nullable
            final String bottomMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the leftMargin
         * field in the built component.
         *
         * @param leftMargin
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder leftMargin(
            @Nullable
            final String leftMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftMargin, leftMargin);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the topPadding
         * field in the built component.
         *
         * @param topPadding
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder topPadding(
            @Nullable
            final String topPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topPadding, topPadding);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the rightPadding
         * field in the built component.
         *
         * @param rightPadding
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder rightPadding(
            @Nullable
            final String rightPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightPadding, rightPadding);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the bottomPadding
         * field in the built component.
         *
         * @param bottomPadding
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder bottomPadding(
            @Nullable
            final String bottomPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the leftPadding
         * field in the built component.
         *
         * @param leftPadding
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder leftPadding(
            @Nullable
            final String leftPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftPadding, leftPadding);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the height
         * field in the built component.
         *
         * @param height
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder height(
            @Nullable
            final String height
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.height, height);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the width
         * field in the built component.
         *
         * @param width
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder width(
            @Nullable
            final String width
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.width, width);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the id
         * field in the built component.
         *
         * @param id
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder id(
            @Nullable
            final String id
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.id, id);
            return this;
        }

        /**
         * Sets field value for type {@link Integer} of the viewId
         * field in the built component.
         *
         * @param viewId
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder viewId(
            @Nullable
            final Integer viewId
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.viewId, viewId);
            return this;
        }

        /**
         * Sets field value for type {@link Action} of the onTap
         * field in the built component.
         *
         * @param onTap
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder onTap(
            @Nullable
            final Action onTap
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onTap, onTap);
            return this;
        }

        /**
         * Sets field value for type {@link Action} of the onLongPress
         * field in the built component.
         *
         * @param onLongPress
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder onLongPress(
            @Nullable
            final Action onLongPress
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onLongPress, onLongPress);
            return this;
        }

        /**
         * Sets field value for type {@link Double} of the alpha
         * field in the built component.
         *
         * @param alpha
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder alpha(
            @Nullable
            final Double alpha
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alpha, alpha);
            return this;
        }

        /**
         * Sets field value for type {@link com.dralanor.scratch.viewmodel.layout.component.properties.Alignment} of the alignment
         * field in the built component.
         *
         * @param alignment
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder alignment(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.properties.Alignment alignment
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alignment, alignment);
            return this;
        }

        /**
         * Sets field value for type {@link com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment} of the verticalAlignment
         * field in the built component.
         *
         * @param verticalAlignment
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder verticalAlignment(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment verticalAlignment
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        /**
         * Sets field value for type {@link List} of {@link Component} of the childComponents
         * field in the built component.
         *
         * @param childComponents
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder childComponents(
            @Nullable
            final List<Component> childComponents
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.childComponents, childComponents);
            return this;
        }

        /**
         * Sets field value for type {@link com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior} of the behavior
         * field in the built component.
         *
         * @param behavior
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder behavior(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior behavior
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.behavior, behavior);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the flexGrow
         * field in the built component.
         *
         * @param flexGrow
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder flexGrow(
            @Nullable
            final String flexGrow
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.flexGrow, flexGrow);
            return this;
        }

        /**
         * Sets field value for type {@link Boolean} of the selected
         * field in the built component.
         *
         * @param selected
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder selected(
            @Nullable
            final Boolean selected
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selected, selected);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the reusableIdentifier
         * field in the built component.
         *
         * @param reusableIdentifier
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder reusableIdentifier(
            @Nullable
            final String reusableIdentifier
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        /**
         * Sets field value for type {@link String} of the shadow
         * field in the built component.
         *
         * @param shadow
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder shadow(
            @Nullable
            final String shadow
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.shadow, shadow);
            return this;
        }

        /**
         * Sets field value for type {@link Boolean} of the stopTouchEventPropagation
         * field in the built component.
         *
         * @param stopTouchEventPropagation
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder stopTouchEventPropagation(
            @Nullable
            final Boolean stopTouchEventPropagation
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        /**
         * Sets field value for type {@link Boolean} of the androidClipToPadding
         * field in the built component.
         *
         * @param androidClipToPadding
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder androidClipToPadding(
            @Nullable
            final Boolean androidClipToPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        /**
         * Sets field value for type {@link Boolean} of the clipsToBounds
         * field in the built component.
         *
         * @param clipsToBounds
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder clipsToBounds(
            @Nullable
            final Boolean clipsToBounds
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        /**
         * Sets field value for type {@link Double} of the rotationDegrees
         * field in the built component.
         *
         * @param rotationDegrees
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder rotationDegrees(
            @Nullable
            final Double rotationDegrees
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Sets field value for type {@link Boolean} of the isHidden
         * field in the built component.
         *
         * @param isHidden
         *      The value to set.
         *
         * @return the builder.
         *
         * @see #build()
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.Builder isHidden(
            @Nonnull
            final Boolean isHidden
        ) {

            // If this is never called, build() gives the component isHidden = false through
            // applyDefaults.
            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHidden, isHidden);
            return this;
        }

        /**
         * Builds the component containing all properties set with the {@link ProgressBarComponentImpl.Builder}.
         *
         * @return the component.
         */
        @Nonnull
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl build() {

            // Defaults go into the same transaction before it is applied, so explicit values and
            // the isHidden default land in a single apply. Applying first and defaulting
            // afterwards would need a second transaction.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }

    }

    /**
     * Batches puts on an existing component's transaction, so several fields change in one apply
     * instead of one updateField call per setter. Defaults are never filled in on this path.
     */
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        /**
         * Package-private. It is reached through startTransaction(), which hands it a transaction
         * opened with updateFields().
         */
        TransactionBuilder(final FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder progress(
            final Double progress
        ) {

            // Records the value in the wrapped transaction only. The component is unchanged until
            // apply().
            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progress, progress);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder progressColor(
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor progressColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.progressColor, progressColor);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder backgroundColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor backgroundColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder selectedBackgroundColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor selectedBackgroundColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder highlightedColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor highlightedColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder isHighlightBorderless(
            @Nullable
            final Boolean isHighlightBorderless
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder color(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor color
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.color, color);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder selectedColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor selectedColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder borderWidth(
            @Nullable
            final String borderWidth
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder borderColor(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor borderColor
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.borderColor, borderColor);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder weight(
            @Nullable
            final Double weight
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.weight, weight);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder topMargin(
            @Nullable
            final String topMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topMargin, topMargin);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder rightMargin(
            @Nullable
            final String rightMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder bottomMargin(
            @Nullable
            final String bottomMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder leftMargin(
            @Nullable
            final String leftMargin
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder topPadding(
            @Nullable
            final String topPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.topPadding, topPadding);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder rightPadding(
            @Nullable
            final String rightPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder bottomPadding(
            @Nullable
            final String bottomPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder leftPadding(
            @Nullable
            final String leftPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder height(
            @Nullable
            final String height
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.height, height);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder width(
            @Nullable
            final String width
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.width, width);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder id(
            @Nullable
            final String id
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.id, id);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder viewId(
            @Nullable
            final Integer viewId
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.viewId, viewId);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder onTap(
            @Nullable
            final Action onTap
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onTap, onTap);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder onLongPress(
            @Nullable
            final Action onLongPress
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder alpha(
            @Nullable
            final Double alpha
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alpha, alpha);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder alignment(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.properties.Alignment alignment
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.alignment, alignment);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder verticalAlignment(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment verticalAlignment
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder childComponents(
            @Nullable
            final List<Component> childComponents
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.childComponents, childComponents);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder behavior(
            @Nullable
            final com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior behavior
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.behavior, behavior);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder flexGrow(
            @Nullable
            final String flexGrow
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder selected(
            @Nullable
            final Boolean selected
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.selected, selected);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder reusableIdentifier(
            @Nullable
            final String reusableIdentifier
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder shadow(
            @Nullable
            final String shadow
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.shadow, shadow);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder stopTouchEventPropagation(
            @Nullable
            final Boolean stopTouchEventPropagation
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder androidClipToPadding(
            @Nullable
            final Boolean androidClipToPadding
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder clipsToBounds(
            @Nullable
            final Boolean clipsToBounds
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder rotationDegrees(
            @Nullable
            final Double rotationDegrees
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Nonnull matters here because no defaults run on this path. A null passed here reaches
         * the model unchanged when apply() is called.
         */
        public com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl.TransactionBuilder isHidden(
            @Nonnull
            final Boolean isHidden
        ) {

            _transaction.put(com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta.isHidden, isHidden);
            return this;
        }

        /**
         * The only point at which values put through this builder reach the component. Until it is
         * called, none of them are visible through the getters.
         */
        public void apply() {
            _transaction.apply();
        }

    }

}
