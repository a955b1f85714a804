/*
 * Wraps another SwipeablePageComponent and forwards every getter to it, so a subclass overrides
 * only the properties it wants to change while the rest come from the wrapped object. The delegate
 * sits in a mutable protected field, set at construction or later through setDelegate. Equality
 * and hash code are taken from the delegate too, so a decorator equals another decorator of the
 * same class over an equal delegate.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class SwipeablePageComponentDecorator implements SwipeablePageComponent {
    /**
     * Shared with subclasses; every forwarding method dereferences it without a null check, so it
     * must be set before any getter, equals or hashCode is called.
     */
    protected SwipeablePageComponent delegate;

    /**
     * Leaves the delegate null; code using this constructor has to call setDelegate before the
     * decorator is used.
     */
    public SwipeablePageComponentDecorator() {
        // Default constructor
    }

    public SwipeablePageComponentDecorator(SwipeablePageComponent delegate) {
        this.delegate = delegate;
    }

    /**
     * Each override from here on returns the delegate's value unchanged, null included; a subclass
     * changes one property by overriding only that method.
     */
    @Override
    @Nullable
    public Integer getCurrentIndex() {
        return delegate.getCurrentIndex();
    }

    @Override
    @Nullable
    public SwipeablePageDatasource getDatasource() {
        return delegate.getDatasource();
    }

    @Override
    @Nullable
    public Boolean getIosAdjustContentInset() {
        return delegate.getIosAdjustContentInset();
    }

    @Override
    @Nullable
    public Boolean getIosHideScrollingIndicator() {
        return delegate.getIosHideScrollingIndicator();
    }

    @Override
    @Nullable
    public Component getPlaceholder() {
        return delegate.getPlaceholder();
    }

    @Override
    @Nullable
    public ButtonComponent getPreviousButton() {
        return delegate.getPreviousButton();
    }

    @Override
    @Nullable
    public ButtonComponent getNextButton() {
        return delegate.getNextButton();
    }

    /**
     * The remaining getters belong to the Component contract and its supertypes and forward the
     * same way.
     */
    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return delegate.getSelectedBackgroundColor();
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return delegate.getHighlightedColor();
    }

    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return delegate.isHighlightBorderless();
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return delegate.getColor();
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return delegate.getSelectedColor();
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        return delegate.getBorderWidth();
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return delegate.getBorderColor();
    }

    @Override
    @Nullable
    public Double getWeight() {
        return delegate.getWeight();
    }

    @Override
    @Nullable
    public String topMargin() {
        return delegate.topMargin();
    }

    @Override
    @Nullable
    public String rightMargin() {
        return delegate.rightMargin();
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return delegate.bottomMargin();
    }

    @Override
    @Nullable
    public String leftMargin() {
        return delegate.leftMargin();
    }

    @Override
    @Nullable
    public String topPadding() {
        return delegate.topPadding();
    }

    @Override
    @Nullable
    public String rightPadding() {
        return delegate.rightPadding();
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return delegate.bottomPadding();
    }

    @Override
    @Nullable
    public String leftPadding() {
        return delegate.leftPadding();
    }

    @Override
    @Nullable
    public String getHeight() {
        return delegate.getHeight();
    }

    @Override
    @Nullable
    public String getWidth() {
        return delegate.getWidth();
    }

    @Override
    @Nullable
    public String getId() {
        return delegate.getId();
    }

    @Override
    @Nullable
    public Integer getViewId() {
        return delegate.getViewId();
    }

    @Override
    @Nullable
    public Action getOnTap() {
        return delegate.getOnTap();
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return delegate.getOnLongPress();
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return delegate.getAlpha();
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return delegate.getAlignment();
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return delegate.getVerticalAlignment();
    }

    @Override
    @Nullable
    public List<Component> childComponents() {
        return delegate.childComponents();
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return delegate.getBehavior();
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return delegate.getFlexGrow();
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return delegate.getSelected();
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return delegate.getReusableIdentifier();
    }

    @Override
    @Nullable
    public String getShadow() {
        return delegate.getShadow();
    }
    
    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return delegate.getStopTouchEventPropagation();
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return delegate.androidClipToPadding();
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return delegate.clipsToBounds();
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        return delegate.rotationDegrees();
    }

    /**
     * Unlike the others this result is declared non-null, a contract the delegate's isHidden must
     * keep since its value is passed through as is.
     */
    @Override
    public @Nonnull Boolean isHidden() {
        return delegate.isHidden();
    }

    /**
     * If o has this decorator's class, the delegates are compared; if o has the delegate's exact
     * runtime class, the delegate compares itself with o, so a decorator can equal the plain
     * component it wraps. Example: for a decorator over component A, equals(A) finds A.getClass()
     * == delegate.getClass() and returns A.equals(A), which is true.
     */
    @Override
    public boolean equals(Object o) {
        // Keeps the o.getClass() calls below from throwing a NullPointerException.
        if (o == null)
            return false;
        if (getClass() == o.getClass()) {
            // The cast cannot fail here because both runtime classes were just found equal.
            return delegate.equals(((SwipeablePageComponentDecorator)o).delegate);
        } else if (o.getClass() == delegate.getClass()) {
            return delegate.equals(o);
        } else {
            return false;
        }
    }

    /**
     * Matches the delegate's hash, so equal decorators, and a decorator equal to its bare
     * delegate, hash alike.
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    /**
     * Gives access to the wrapped component, for example to read the values behind overridden
     * getters.
     */
    public SwipeablePageComponent getDelegate() {
        return delegate;
    }

    /**
     * Replaces the wrapped component; later getters, equals and hashCode all read the new one, so
     * a decorator held in a hash set changes its hash after this call.
     */
    public void setDelegate(SwipeablePageComponent delegate) {
        this.delegate = delegate;
    }
}
