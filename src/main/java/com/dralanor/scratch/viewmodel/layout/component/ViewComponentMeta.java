/*
 * Describes the plain view component as a table of 39 typed property descriptors and passes that
 * table to SCRATCHBaseModelMeta. Each constant pairs a property name with two accessor-name
 * strings and the value's class. All of them are collected in declaration order into one
 * unmodifiable list. The constructor only forwards the wrapped ViewComponentImpl, two flags and
 * that list, so every instance shares the same static table.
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
 * Typed on ViewComponentImpl. It differs from TextFieldComponentMeta only by its first two
 * descriptors and by having none of the text field entries.
 */
public class ViewComponentMeta extends SCRATCHBaseModelMeta<ViewComponentImpl> {
    /**
     * The two view-specific descriptors. Their getter strings and value classes line up with
     * getChildAlignment and getCornerRadius in ViewComponent, where the corner radius is likewise
     * a String rather than a number.
     */
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<ChildAlignment>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
public static final PropertyField<String> cornerRadius = new PropertyField<String>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
/**
 * From here through isHidden, the 37 descriptors repeat TextFieldComponentMeta's strings and
 * classes one for one. They are separate objects, so a change meant for both classes must be made
 * in each.
 */
public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
public static final PropertyField<String> borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
public static final PropertyField<Double> weight = new PropertyField<Double>("weight", "getWeight", "setWeight", Double.class);
/**
 * Margins, paddings and the other entries whose second string is the bare property name break the
 * get-prefix pattern used by most others; keep each string exactly as written when copying an
 * entry.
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
public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
/**
 * id is a String while viewId is an Integer, so neither descriptor can stand in for the other.
 */
public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
/**
 * List.class is a raw class literal, since Java has no List<Component>.class, so the element type
 * survives only in the declared generic type, not in the value passed to the descriptor.
 */
public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
/**
 * The getter string here is getSelected, not an is-prefixed name like isHidden or
 * isHighlightBorderless.
 */
public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
/**
 * Holds all 39 constants in declaration order; the wrapper makes the list read-only, so add or set
 * throw UnsupportedOperationException. A descriptor left out of this call is never handed to the
 * superclass, even though its constant is public.
 */
public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(childAlignment,cornerRadius,backgroundColor,selectedBackgroundColor,highlightedColor,isHighlightBorderless,color,selectedColor,borderWidth,borderColor,weight,topMargin,rightMargin,bottomMargin,leftMargin,topPadding,rightPadding,bottomPadding,leftPadding,height,width,id,viewId,onTap,onLongPress,alpha,alignment,verticalAlignment,childComponents,behavior,flexGrow,selected,reusableIdentifier,shadow,stopTouchEventPropagation,androidClipToPadding,clipsToBounds,rotationDegrees,isHidden));
/**
 * Adds no behavior of its own: each instance is built from the caller's impl and flags plus the
 * shared static list.
 */
public ViewComponentMeta(final ViewComponentImpl impl, final boolean trackChanges, final boolean indexOpenTypeFields) {
    super(impl, trackChanges, indexOpenTypeFields, propertyFields);
}
}
