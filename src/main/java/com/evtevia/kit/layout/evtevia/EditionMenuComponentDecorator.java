/*
 * Forwards each EditionMenuComponent accessor, and the Component accessors it implements, to a
 * wrapped delegate, so a subclass overrides only what it changes and inherits the rest. The
 * delegate comes from the one-argument constructor or from setDelegate and can be replaced later;
 * no method here checks it for null. equals and hashCode are also routed through the delegate, so
 * a decorator can equal the bare component it wraps.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.viewmodel.MenuSectionViewModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class EditionMenuComponentDecorator implements EditionMenuComponent {

    /**
     * Protected so subclasses can read the wrapped component directly; with the no-argument
     * constructor it stays null until setDelegate, and every forwarding method then throws
     * NullPointerException.
     */
    protected EditionMenuComponent delegate;

    /**
     * Leaves delegate null, so setDelegate must be called before any accessor, equals or hashCode.
     */
    public EditionMenuComponentDecorator() {
    }

    public EditionMenuComponentDecorator(EditionMenuComponent delegate) {
        this.delegate = delegate;
    }

    /**
     * Menu-specific accessors return the delegate's value as is; a subclass changes behaviour by
     * overriding the method, not through any state kept here.
     */
    @Override
    public Component getRootComponent() {
        return delegate.getRootComponent();
    }

    @Override
    public ViewComponent getBackgroundView() {
        return delegate.getBackgroundView();
    }

    @Override
    public ViewComponent getMenuHeaderView() {
        return delegate.getMenuHeaderView();
    }

    @Override
    public ViewComponent getMenuAnimatedButton() {
        return delegate.getMenuAnimatedButton();
    }

    @Override
    public List<MenuSectionViewModel> getSections() {
        return delegate.getSections();
    }

    @Override
    public ImageResources getMainLogo() {
        return delegate.getMainLogo();
    }

    @Override
    public Integer getHeaderViewId() {
        return delegate.getHeaderViewId();
    }

    @Override
    public Integer getContentViewId() {
        return delegate.getContentViewId();
    }

    @Override
    public Integer getBackgroundViewId() {
        return delegate.getBackgroundViewId();
    }

    @Override
    public Integer getButtonViewId() {
        return delegate.getButtonViewId();
    }

    @Override
    public String getMenuScrollHeight() {
        return delegate.getMenuScrollHeight();
    }

    @Override
    public MenuCommand getMenuCommand() {
        return delegate.getMenuCommand();
    }

    @Override
    public AnimationComponent getAnimationComponent() {
        return delegate.getAnimationComponent();
    }

    @Override
    public EditionMenuDatasource getMenuDatasource() {
        return delegate.getMenuDatasource();
    }

    @Override
    public Integer getSelectedSectionIndex() {
        return delegate.getSelectedSectionIndex();
    }

    @Override
    public Action getCloseEdition() {
        return delegate.getCloseEdition();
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
     * Compares exact runtime classes rather than using instanceof, so two different decorator
     * subclasses never match, even around the same delegate. Example: D wraps M; D.equals(M) runs
     * M.equals(M), while D.equals(E), for another instance E of D's class, compares M with E's
     * delegate.
     */
    @Override
    public boolean equals(Object obj) {
        // Null is rejected first because obj.getClass() below would throw on it.
        if (obj == null) {
            return false;
        }
        if (getClass() == obj.getClass()) {
            return delegate.equals(((EditionMenuComponentDecorator ) obj).delegate);
        }
        else if(obj.getClass() == delegate.getClass()){
            // Reached only when obj has the delegate's exact class, letting a decorator equal an
            // undecorated component of that class; the delegate's own equals decides.
            return delegate.equals(obj);
        }
        return false;
    }

    /**
     * Returns the delegate's hash, so a decorator that equals its bare delegate also hashes the
     * same. Replacing the delegate changes this value, which matters while the decorator sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    public EditionMenuComponent getDelegate() {
        return delegate;
    }

    /**
     * Swaps the wrapped component; from then on every forwarded call, equals and hashCode reflect
     * the new delegate.
     */
    public void setDelegate(EditionMenuComponent delegate) {
        this.delegate = delegate;
    }
}
