/*
 * Forwards each EditionDownloadProgressComponent call to a wrapped delegate and returns its result
 * unchanged, from the progress bar and title label to every general component property. The class
 * is abstract, so a concrete subclass supplies changed behaviour by overriding only the accessors
 * it needs. The delegate comes from the one-argument constructor or setDelegate and can be swapped
 * later, because each call reads the field afresh. equals and hashCode are defined through the
 * delegate too, so identity follows whatever component is currently wrapped.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Abstract although it declares no abstract methods, so it can only be instantiated through a
 * subclass.
 */
public abstract class EditionDownloadProgressComponentDecorator implements EditionDownloadProgressComponent {

    /**
     * Protected and mutable, so subclasses and setDelegate can change the target; a change takes
     * effect on the next forwarded call.
     */
    protected EditionDownloadProgressComponent delegate;

    /**
     * Leaves delegate null; every forwarding method, equals and hashCode dereference it, so
     * setDelegate must be called before any of them.
     */
    public EditionDownloadProgressComponentDecorator() {
    }

    public EditionDownloadProgressComponentDecorator(EditionDownloadProgressComponent delegate) {
        this.delegate = delegate;
    }

    /**
     * Hands back the delegate's own progress bar; sub-components are not wrapped.
     */
    @Override
    public ProgressBarComponent getProgressComponent() {
        return delegate.getProgressComponent();
    }

    @Override
    public LabelComponent getTitleLabel() {
        return delegate.getTitleLabel();
    }

    @Override
    @Nullable public ComponentRGBColor getBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    @Override
    @Nullable public ComponentRGBColor getSelectedBackgroundColor() {
        return delegate.getSelectedBackgroundColor();
    }

    @Override
    @Nullable public ComponentRGBColor getHighlightedColor() {
        return delegate.getHighlightedColor();
    }

    @Override
    @Nullable public Boolean isHighlightBorderless() {
        return delegate.isHighlightBorderless();
    }

    @Override
    @Nullable public ComponentRGBColor getColor() {
        return delegate.getColor();
    }

    @Override
    @Nullable public ComponentRGBColor getSelectedColor() {
        return delegate.getSelectedColor();
    }

    @Override
    @Nullable public String getBorderWidth() {
        return delegate.getBorderWidth();
    }

    @Override
    @Nullable public ComponentRGBColor getBorderColor() {
        return delegate.getBorderColor();
    }

    @Override
    @Nullable public Double getWeight() {
        return delegate.getWeight();
    }

    @Override
    @Nullable public String topMargin() {
        return delegate.topMargin();
    }

    @Override
    @Nullable public String rightMargin() {
        return delegate.rightMargin();
    }

    @Override
    @Nullable public String bottomMargin() {
        return delegate.bottomMargin();
    }

    @Override
    @Nullable public String leftMargin() {
        return delegate.leftMargin();
    }

    @Override
    @Nullable public String topPadding() {
        return delegate.topPadding();
    }

    @Override
    @Nullable public String rightPadding() {
        return delegate.rightPadding();
    }

    @Override
    @Nullable public String bottomPadding() {
        return delegate.bottomPadding();
    }

    @Override
    @Nullable public String leftPadding() {
        return delegate.leftPadding();
    }

    @Override
    @Nullable public String getHeight() {
        return delegate.getHeight();
    }

    @Override
    @Nullable public String getWidth() {
        return delegate.getWidth();
    }

    @Override
    @Nullable public String getId() {
        return delegate.getId();
    }

    @Override
    @Nullable public Integer getViewId() {
        return delegate.getViewId();
    }

    @Override
    @Nullable public Action getOnTap() {
        return delegate.getOnTap();
    }

    @Override
    @Nullable public Action getOnLongPress() {
        return delegate.getOnLongPress();
    }

    @Override
    @Nullable public Double getAlpha() {
        return delegate.getAlpha();
    }

    @Override
    @Nullable public Alignment getAlignment() {
        return delegate.getAlignment();
    }

    @Override
    @Nullable public VerticalAlignment getVerticalAlignment() {
        return delegate.getVerticalAlignment();
    }

    @Override
    @Nullable public List<Component> childComponents() {
        return delegate.childComponents();
    }

    @Override
    @Nullable public Behavior getBehavior() {
        return delegate.getBehavior();
    }

    @Override
    @Nullable public String getFlexGrow() {
        return delegate.getFlexGrow();
    }

    @Override
    @Nullable public Boolean getSelected() {
        return delegate.getSelected();
    }

    @Override
    @Nullable public String getReusableIdentifier() {
        return delegate.getReusableIdentifier();
    }

    @Override
    @Nullable public String getShadow() {
        return delegate.getShadow();
    }

    @Override
    @Nullable public Boolean getStopTouchEventPropagation() {
        return delegate.getStopTouchEventPropagation();
    }

    @Override
    @Nullable public Boolean androidClipToPadding() {
        return delegate.androidClipToPadding();
    }

    @Override
    @Nullable public Boolean clipsToBounds() {
        return delegate.clipsToBounds();
    }

    @Override
    @Nullable public Double rotationDegrees() {
        return delegate.rotationDegrees();
    }

    @Override
    @Nonnull public Boolean isHidden() {
        return delegate.isHidden();
    }

    /**
     * Two cases count as equal. If other has exactly this decorator's class, the two delegates are
     * compared, so two wrappers of one subclass around equal delegates are equal. If other has the
     * delegate's runtime class, the delegate is compared with it directly, so a decorator can
     * equal the bare component it wraps. Any other class, including a different decorator
     * subclass, gives false unless its class matches the delegate's.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (getClass() == other.getClass()) {
            return delegate.equals(((EditionDownloadProgressComponentDecorator) other).delegate);
        } else if (other.getClass() == delegate.getClass()) {
            return (delegate.equals(other));
        }
        return false;
    }

    /**
     * Uses the delegate's hash so that it agrees with equals in both cases above, including when a
     * decorator equals the bare delegate.
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    /**
     * Returns the current wrapped component, which is null if the no-argument constructor was used
     * and setDelegate was never called.
     */
    public EditionDownloadProgressComponent getDelegate() {
        return delegate;
    }

    /**
     * Replacing the delegate changes equals and hashCode, so a decorator should not be re-pointed
     * while it sits in a hash-based collection.
     */
    public void setDelegate(EditionDownloadProgressComponent delegate) {
        this.delegate = delegate;
    }
}
