/*
 * Describes the properties of a FlexComponentImpl model as a fixed table of PropertyField
 * constants. Each constant holds a property name, a getter name, a setter name and a value class.
 * The constants are gathered in declaration order into the read-only propertyFields list. Every
 * FlexComponentMeta instance passes that one shared list to its SCRATCHBaseModelMeta superclass,
 * along with the model and its two read-only flags. Adding a property therefore takes both a new
 * constant and a matching entry in propertyFields, because a constant left out of the list is
 * never passed to the superclass.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed on FlexComponentImpl, so the superclass is bound to that model class; all descriptor state
 * sits in static fields shared by every instance.
 */
public class FlexComponentMeta extends SCRATCHBaseModelMeta<FlexComponentImpl> {
    /**
     * The flex layout settings come first; their value classes are the enums in this package, and
     * their getter names match the five getters of FlexComponent.
     */
    public static final PropertyField<FlexComponentDirection> flexDirection = new PropertyField<FlexComponentDirection>("flexDirection", "getFlexDirection", "setFlexDirection", FlexComponentDirection.class);
    public static final PropertyField<FlexComponentWrap> flexWrap = new PropertyField<FlexComponentWrap>("flexWrap", "getFlexWrap", "setFlexWrap", FlexComponentWrap.class);
    public static final PropertyField<FlexComponentJustifyContent> justifyContent = new PropertyField<FlexComponentJustifyContent>("justifyContent", "getJustifyContent", "setJustifyContent", FlexComponentJustifyContent.class);
    public static final PropertyField<FlexComponentAlignItems> alignItems = new PropertyField<FlexComponentAlignItems>("alignItems", "getAlignItems", "setAlignItems", FlexComponentAlignItems.class);
    public static final PropertyField<FlexComponentAlignContent> alignContent = new PropertyField<FlexComponentAlignContent>("alignContent", "getAlignContent", "setAlignContent", FlexComponentAlignContent.class);
    /**
     * Colours use ComponentRGBColor, and the background, selected and highlighted variants are
     * separate properties, each with its own accessor pair.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The getter string here is isHighlightBorderless rather than a get-prefixed name, while the
     * setter keeps the set prefix; the value class is the boxed Boolean.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * Border width is a String rather than a number, like the margins, paddings, height, width and
     * flexGrow below, so this descriptor records no unit or numeric range for it.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    /**
     * weight and alpha are boxed Double values, and this descriptor enforces no range on either.
     */
    public static final PropertyField<Double> weight = new PropertyField<Double>("weight", "getWeight", "setWeight", Double.class);
    /**
     * For every margin and padding property the getter string is the bare property name with no
     * get prefix, unlike height and width below, which use get-prefixed getters.
     */
    public static final PropertyField<String> topMargin = new PropertyField<String>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<String>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<String>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<String>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<String>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<String>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<String>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<String>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField<String>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField<String>("width", "getWidth", "setWidth", String.class);
    /**
     * id is a String and viewId is an Integer; the two are separate properties with separate
     * accessor pairs.
     */
    public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    /**
     * Tap and long-press handlers are both typed as Action from the control package.
     */
    public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * Because of generic erasure the class argument is the raw List.class, so the descriptor
     * records only that the value is a List and not that its elements are Component. The getter
     * string is again the bare name.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
    /**
     * Behavior declares no methods, so any implementation of it fits this property.
     */
    public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    /**
     * androidClipToPadding, clipsToBounds, rotationDegrees and isHidden also use the bare property
     * name as the getter string, with set-prefixed setters.
     */
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * The model and both flags are forwarded unchanged; only the property list is fixed by this
     * class instead of being supplied by the caller.
     */
    public FlexComponentMeta(FlexComponentImpl model, boolean readOnly, boolean readOnlyNestedModels) {
        // propertyFields is declared below this constructor, but it is static, so class
        // initialization builds it before any instance can be created.
        super(model, readOnly, readOnlyNestedModels, propertyFields);
    }

    /**
     * Static fields initialise in textual order, and this list comes after all 42 constants, so
     * each entry is a non-null reference; a constant declared below this line would still be null
     * when read here. Arrays.asList fixes the size and the unmodifiable wrapper also blocks set,
     * so any attempt to change the list throws UnsupportedOperationException. The entries follow
     * the declaration order above.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    flexDirection,
                    flexWrap,
                    justifyContent,
                    alignItems,
                    alignContent,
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
            )
    );
}
