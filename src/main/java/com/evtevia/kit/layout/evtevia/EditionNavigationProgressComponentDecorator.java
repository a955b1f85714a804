/*
 * Wraps another EditionNavigationProgressComponent and answers every interface getter by
 * forwarding the call to that wrapped delegate. A subclass can override only the properties it
 * wants to change and inherit the rest. The delegate is the single piece of state. It comes from
 * the one-argument constructor or from setDelegate, and equals and hashCode are computed from it
 * as well. The class is abstract, so it is used only through subclasses.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.viewmodel.SectionViewModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class EditionNavigationProgressComponentDecorator implements EditionNavigationProgressComponent {
    /**
     * Not final and may be null. Every forwarding method dereferences it without a check, so
     * calling any getter, equals or hashCode while it is null throws NullPointerException.
     */
    protected EditionNavigationProgressComponent delegate;

    /**
     * Leaves the delegate null, so setDelegate must be called before any other method on the
     * instance.
     */
    public EditionNavigationProgressComponentDecorator() {
    }

    /**
     * Stores the given component as it is; passing null gives the same state as the no-argument
     * constructor.
     */
    public EditionNavigationProgressComponentDecorator(EditionNavigationProgressComponent delegate) {
        this.delegate = delegate;
    }

    @Override
    public List<SectionViewModel> getSections() {
        return delegate.getSections();
    }

    @Override
    public Integer getCurrentPageIndex() {
        return delegate.getCurrentPageIndex();
    }

    @Override
    public Double getCurrentPageOffset() {
        return delegate.getCurrentPageOffset();
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return delegate.getSelectedBackgroundColor();
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return delegate.getHighlightedColor();
    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return delegate.isHighlightBorderless();
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return delegate.getColor();
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return delegate.getSelectedColor();
    }

    @Nullable
    @Override
    public String getBorderWidth() {
        return delegate.getBorderWidth();
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return delegate.getBorderColor();
    }

    @Nullable
    @Override
    public Double getWeight() {
        return delegate.getWeight();
    }

    @Nullable
    @Override
    public String topMargin() {
        return delegate.topMargin();
    }

    @Nullable
    @Override
    public String rightMargin() {
        return delegate.rightMargin();
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return delegate.bottomMargin();
    }

    @Nullable
    @Override
    public String leftMargin() {
        return delegate.leftMargin();
    }

    @Nullable
    @Override
    public String topPadding() {
        return delegate.topPadding();
    }

    @Nullable
    @Override
    public String rightPadding() {
        return delegate.rightPadding();
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return delegate.bottomPadding();
    }

    @Nullable
    @Override
    public String leftPadding() {
        return delegate.leftPadding();
    }

    @Nullable
    @Override
    public String getHeight() {
        return delegate.getHeight();
    }

    @Nullable
    @Override
    public String getWidth() {
        return delegate.getWidth();
    }

    @Nullable
    @Override
    public String getId() {
        return delegate.getId();
    }

    @Nullable
    @Override
    public Integer getViewId() {
        return delegate.getViewId();
    }

    @Nullable
    @Override
    public Action getOnTap() {
        return delegate.getOnTap();
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return delegate.getOnLongPress();
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return delegate.getAlpha();
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return delegate.getAlignment();
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return delegate.getVerticalAlignment();
    }

    @Nullable
    @Override
    public List<Component> childComponents() {
        return delegate.childComponents();
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return delegate.getBehavior();
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return delegate.getFlexGrow();
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return delegate.getSelected();
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return delegate.getReusableIdentifier();
    }

    @Nullable
    @Override
    public String getShadow() {
        return delegate.getShadow();
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return delegate.getStopTouchEventPropagation();
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return delegate.androidClipToPadding();
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return delegate.clipsToBounds();
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return delegate.rotationDegrees();
    }

    @Nonnull
    @Override
    public Boolean isHidden() {
        return delegate.isHidden();
    }

    /**
     * The delegate decides equality. A decorator of the same runtime class matches when the two
     * delegates are equal. An object whose class is exactly the delegate's class matches when the
     * delegate equals it, so a decorator around an instance X equals X itself. Decorators of two
     * different subclasses around the same delegate are not equal, because neither class test
     * passes.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // This compares getClass exactly, not instanceof, so a further subclass of this decorator
        // falls through to the next test.
        if (this.getClass() == o.getClass()) {
            return delegate.equals(((EditionNavigationProgressComponentDecorator) o).delegate);
        }
        if (o.getClass() == delegate.getClass()) {
            return delegate.equals(o);
        }

        return false;
    }

    /**
     * Uses the delegate's hash so that a decorator and the bare delegate it counts as equal to
     * share a hash code, as the equals contract requires.
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    public EditionNavigationProgressComponent getDelegate() {
        return delegate;
    }

    /**
     * Replacing the delegate changes every forwarded value and also this decorator's equality and
     * hash. If the instance is a key in a hash-based collection, the hash stored there no longer
     * matches.
     */
    public void setDelegate(EditionNavigationProgressComponent delegate) {
        this.delegate = delegate;
    }
}
