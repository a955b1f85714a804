/*
 * Describes the properties of LinearComponentImpl as static PropertyField constants and gathers
 * them into one fixed, ordered list. Each PropertyField is built from a property name, two
 * accessor-name strings and a value type. Every instance wraps one LinearComponentImpl and passes
 * that shared list, with two flags this class never reads, to SCRATCHBaseModelMeta. Since this
 * class declares no other methods, any per-property behavior is inherited from the base class
 * working through the list. Adding a property means declaring its constant and also appending it
 * to the list, or the base class will not receive it.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The type argument ties this metadata to LinearComponentImpl, so the constructor accepts that
 * concrete class rather than the LinearComponent interface.
 */
public class LinearComponentMeta
    extends SCRATCHBaseModelMeta<LinearComponentImpl>
{
    /**
     * Direction is a type nested in LinearComponent; this is the one property here that
     * LinearGradientComponentMeta does not declare.
     */
    public static final PropertyField<LinearComponent.Direction> direction = new PropertyField<>("direction", "getDirection", "setDirection", LinearComponent.Direction.class);
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
    public static final PropertyField<String> cornerRadius = new PropertyField<>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * For this Boolean the accessor string keeps the is-prefix, "isHighlightBorderless", while its
     * setter string is "setIsHighlightBorderless".
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * From topMargin through leftPadding the accessor string is the bare property name, while
     * height and width below use get-prefixed strings, so a rule that just prefixes get to the
     * name would not reproduce these strings.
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
     * A class literal cannot carry a type argument, so the raw List.class is passed and the
     * Component element type is not recorded at runtime.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    /**
     * This Boolean uses a get-prefixed accessor string, but androidClipToPadding, clipsToBounds,
     * rotationDegrees and isHidden below use their bare names.
     */
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Holds the 40 constants above in declaration order, and each constant appears once. Static
     * initializers run in textual order, so this list must stay below the constants; placed above
     * them, it would capture null entries. Arrays.asList gives a fixed-size view, and the
     * unmodifiable wrapper makes add, remove and set throw UnsupportedOperationException. The list
     * is therefore shared read-only by every instance.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        direction,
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
     * The two flags are forwarded unchanged; this class attaches no meaning to them.
     */
    public LinearComponentMeta(LinearComponentImpl baseModel, boolean callGettersOnFinalValues, boolean safeCall)
    {
        // The class is initialized before any constructor runs, so the static list is already
        // fully populated when it reaches the base class.
        super(baseModel, callGettersOnFinalValues, safeCall, propertyFields);
    }
}
