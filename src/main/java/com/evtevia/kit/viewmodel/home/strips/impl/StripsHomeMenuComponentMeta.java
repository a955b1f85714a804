/*
 * Builds the metadata for a StripsHomeMenuComponentBase model by declaring a PropertyField for
 * each of its properties. Each field records a property name, an accessor method name, a mutator
 * method name and a value class. The static fields are then gathered into one read-only list. The
 * constructor hands that list, together with the model instance and two flags, to
 * SCRATCHBaseModelMeta. The descriptors and the list are static, so every meta instance shares the
 * same ones and none of them holds per-model state.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The only behaviour here is the constructor, which forwards to the superclass; everything else is
 * static data built once when the class is initialised.
 */
public class StripsHomeMenuComponentMeta extends SCRATCHBaseModelMeta<StripsHomeMenuComponentBase> {

    /**
     * Fields from here through hideButtonOffset are the menu-specific properties; the block from
     * childAlignment onward carries general layout and styling properties. Each descriptor passes
     * its arguments in the same order: property name, accessor method name, mutator method name,
     * value class.
     */
    public static final PropertyField<Boolean> shouldExpand = new PropertyField<>("shouldExpand", "shouldExpand", "setShouldExpand", Boolean.class);
    /**
     * For Boolean properties the accessor name is passed exactly as written, so here it is
     * "isExpanded", the same string as the property name, and not a get-prefixed form.
     */
    public static final PropertyField<Boolean> isExpanded = new PropertyField<>("isExpanded", "isExpanded", "setIsExpanded", Boolean.class);
    public static final PropertyField<Integer> contentViewId = new PropertyField<>("contentViewId", "contentViewId", "setContentViewId", Integer.class);
    /**
     * The class literal can only be the raw List.class, because Java erases generics at runtime,
     * so the ButtonComponent element type exists only in the declared generic type and is not
     * carried by the class argument.
     */
    public static final PropertyField<List<ButtonComponent>> buttons = new PropertyField<>("buttons", "buttons", "setButtons", List.class);
    public static final PropertyField<Action> closeAction = new PropertyField<>("closeAction", "closeAction", "setCloseAction", Action.class);
    public static final PropertyField<Action> toggleAction = new PropertyField<>("toggleAction", "toggleAction", "setToggleAction", Action.class);
    /**
     * gamesButton and weatherButton are typed as LinearComponent, a narrower type than the plain
     * Component used for blocker on the next lines, so their value class is LinearComponent.class.
     */
    public static final PropertyField<LinearComponent> gamesButton = new PropertyField<>("gamesButton", "gamesButton", "setGamesButton", LinearComponent.class);
    public static final PropertyField<LinearComponent> weatherButton = new PropertyField<>("weatherButton", "weatherButton", "setWeatherButton", LinearComponent.class);
    public static final PropertyField<Component> blocker = new PropertyField<>("blocker", "blocker", "setBlocker", Component.class);
    public static final PropertyField<Boolean> showButtonWhenExpanded = new PropertyField<>("showButtonWhenExpanded", "showButtonWhenExpanded", "setShowButtonWhenExpanded", Boolean.class);
    public static final PropertyField<Boolean> hideButtonOffset = new PropertyField<>("hideButtonOffset", "hideButtonOffset", "setHideButtonOffset", Boolean.class);
    /**
     * From here the accessor names start with a "get" prefix (getChildAlignment, getCornerRadius),
     * unlike the bare names above; the string given is the one stored in the descriptor, so each
     * must match its model method exactly.
     */
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
    /**
     * Dimension-like values such as cornerRadius, borderWidth, margins, paddings, height and width
     * are typed as String, not as a number, so any unit or format they carry stays in the string.
     */
    public static final PropertyField<String> cornerRadius = new PropertyField<>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    /**
     * weight, alpha and rotationDegrees are the only properties typed as Double; flexGrow,
     * although numeric-sounding, is declared as String.
     */
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * The margin and padding descriptors, from here through leftPadding, go back to bare accessor
     * names (topMargin, not getTopMargin), while height and width after them use get-prefixed
     * ones.
     */
    public static final PropertyField<String> topMargin = new PropertyField<>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField<>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField<>("width", "getWidth", "setWidth", String.class);
    public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * As with buttons, the raw List.class stands in for List<Component>, so the element type is
     * not available from the class argument.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    /**
     * androidClipToPadding, clipsToBounds, rotationDegrees and isHidden close the list and, like
     * the margins, use their property name as the accessor name.
     */
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * The list must be declared after all the descriptors, because Java runs static initialisers
     * in textual order; placed above them, it would capture null references. Arrays.asList gives a
     * fixed-size list, and wrapping it in unmodifiableList also blocks set, so callers cannot
     * alter the shared list. Its 50 entries are the 50 descriptors above, each appearing once and
     * in declaration order, so any new descriptor has to be added here as well to be included.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            shouldExpand,
            isExpanded,
            contentViewId,
            buttons,
            closeAction,
            toggleAction,
            gamesButton,
            weatherButton,
            blocker,
            showButtonWhenExpanded,
            hideButtonOffset,
            childAlignment,
            cornerRadius,
            backgroundColor,
            selectedBackgroundColor,
            highlightedColor,
            isHighlightBorderless,
            color,
            selectedColor,
            borderWidth,
            borderColor,
            weight,
            topMargin,
            rightMargin,
            bottomMargin,
            leftMargin,
            topPadding,
            rightPadding,
            bottomPadding,
            leftPadding,
            height,
            width,
            id,
            viewId,
            onTap,
            onLongPress,
            alpha,
            alignment,
            verticalAlignment,
            childComponents,
            behavior,
            flexGrow,
            selected,
            reusableIdentifier,
            shadow,
            stopTouchEventPropagation,
            androidClipToPadding,
            clipsToBounds,
            rotationDegrees,
            isHidden
    ));

    /**
     * isCopiable and isValidatable are forwarded unchanged, and every instance passes the same
     * static propertyFields list. What the flags enable, and how the list is used, is decided by
     * SCRATCHBaseModelMeta.
     */
    public StripsHomeMenuComponentMeta(StripsHomeMenuComponentBase model, boolean isCopiable, boolean isValidatable) {
        super(model, isCopiable, isValidatable, propertyFields);
    }
}
