/*
 * Declares the shared view properties of a layout component: colours, border, size, margins and
 * paddings, identity, tap and long-press actions, alignment, child components and rendering flags.
 * Every getter is @Nullable and returns a reference type, so an unset property can be reported as
 * null rather than a default.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.SCRATCHModelWithMeta;
import com.dralanor.scratch.viewmodel.components.ComponentViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.List;

import javax.annotation.Nullable;

public interface Component extends ComponentViewModel, SCRATCHModelWithMeta, ViewModelFieldUpdatable {
    @Nullable
    ComponentRGBColor getBackgroundColor();

    @Nullable
    ComponentRGBColor getSelectedBackgroundColor();

    @Nullable
    ComponentRGBColor getHighlightedColor();

    @Nullable
    Boolean isHighlightBorderless();

    @Nullable
    ComponentRGBColor getColor();

    @Nullable
    ComponentRGBColor getSelectedColor();

    /**
     * Border width, margins, paddings, height, width and flexGrow are declared as Strings rather
     * than numbers.
     */
    @Nullable
    String getBorderWidth();

    @Nullable
    ComponentRGBColor getBorderColor();

    @Nullable
    Double getWeight();

    /**
     * Margin and padding getters drop the get prefix, and ButtonComponentMeta names their
     * accessors the same bare way.
     */
    @Nullable
    String topMargin();

    @Nullable
    String rightMargin();

    @Nullable
    String bottomMargin();

    @Nullable
    String leftMargin();

    @Nullable
    String topPadding();

    @Nullable
    String rightPadding();

    @Nullable
    String bottomPadding();

    @Nullable
    String leftPadding();

    @Nullable
    String getHeight();

    @Nullable
    String getWidth();

    @Nullable
    String getId();

    @Nullable
    Integer getViewId();

    @Nullable
    Action getOnTap();

    @Nullable
    Action getOnLongPress();

    @Nullable
    Double getAlpha();

    @Nullable
    Alignment getAlignment();

    @Nullable
    VerticalAlignment getVerticalAlignment();

    /**
     * Children are themselves Components, so components nest into a tree; null is permitted here
     * as well as an empty list.
     */
    @Nullable
    List<Component> childComponents();

    @Nullable
    Behavior getBehavior();

    @Nullable
    String getFlexGrow();

    @Nullable
    Boolean getSelected();

    @Nullable
    String getReusableIdentifier();

    @Nullable
    String getShadow();

    @Nullable
    Boolean getStopTouchEventPropagation();

    @Nullable
    Boolean androidClipToPadding();

    @Nullable
    Boolean clipsToBounds();

    @Nullable
    Double rotationDegrees();
}
