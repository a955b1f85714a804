/*
 * Describes the properties of a horizontal scroll component model as static PropertyField
 * constants, each holding a property name, two method-name strings and a value class. The
 * constants are gathered in declaration order into one unmodifiable list. Every instance built by
 * the constructor hands that same list, together with the model and two observation flags, to
 * SCRATCHBaseModelMeta. A constant left out of the list is not among the fields passed to the base
 * class, so adding a property takes both a new constant and a list entry.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed over HorizontalScrollComponentImpl, so this meta is bound to that concrete model class.
 * All static members are shared by every instance; only the model and the two flags vary per
 * instance.
 */
public class HorizontalScrollComponentMeta extends SCRATCHBaseModelMeta<HorizontalScrollComponentImpl> {
    /**
     * Each field is built with the raw constructor and assigned to a parameterized type, which is
     * an unchecked conversion. The compiler checks neither that the class token matches the type
     * argument nor that the method-name strings exist on the model, so renaming an accessor needs
     * a matching edit here.
     */
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
    /**
     * Sizes such as cornerRadius, borderWidth, margins, paddings, width and height are typed as
     * String, and their values are neither parsed nor checked in this class.
     */
    public static final PropertyField<String> cornerRadius = new PropertyField("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The accessor string keeps the is prefix instead of get, the same form used for isHidden.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField("weight", "getWeight", "setWeight", Double.class);
    /**
     * From here through leftPadding, the second string is the bare property name with no get
     * prefix, unlike most other fields; keep that spelling when matching accessors.
     */
    public static final PropertyField<String> topMargin = new PropertyField("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField("width", "getWidth", "setWidth", String.class);
    public static final PropertyField<String> id = new PropertyField("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId = new PropertyField("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap = new PropertyField("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * List.class carries no element type after erasure, so nothing here ensures the list holds
     * Component values; the type argument on the constant is only a compile-time promise.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Must come after all the constants because static fields initialize in source order; placed
     * earlier, it would be filled with nulls. All 39 constants appear once, in declaration order.
     * Arrays.asList fixes the size and the unmodifiable wrapper also rejects set, so the list
     * cannot be changed through this reference.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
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
     * Every instance passes the same static list, so instances differ only in the model and the
     * observedProperty and parentHasObservers flags, which go to the base class unchanged.
     */
    public HorizontalScrollComponentMeta(HorizontalScrollComponentImpl model, boolean observedProperty, boolean parentHasObservers) {
        super(model, observedProperty, parentHasObservers, propertyFields);
    }
}
