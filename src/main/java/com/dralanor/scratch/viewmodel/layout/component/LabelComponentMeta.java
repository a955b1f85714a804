/*
 * Describes every property of a label component as static PropertyField descriptors, each pairing
 * a property name with exact getter and setter method names and a value type. Label-specific
 * typography fields come first. They are followed by the general component fields also found in
 * KeyValueComponentMeta, then text and textColor. All of them are collected into one read-only
 * list in that order. The constructor gives that shared list, a LabelComponentBase and its frozen
 * and tracked flags to SCRATCHBaseModelMeta.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parameterized on LabelComponentBase, the type the constructor accepts; LabelComponentImpl is the
 * concrete subclass of that base.
 */
public class LabelComponentMeta extends SCRATCHBaseModelMeta<LabelComponentBase> {
    /**
     * The getter strings in the typography block, from getFontFace through getHideWhenEmpty, match
     * method names declared on the LabelComponent interface. Renaming one there means editing the
     * string here too, because the compiler does not check these strings.
     */
    public final static PropertyField<FontResource> fontFace = new PropertyField<>("fontFace", "getFontFace", "setFontFace", FontResource.class);
    public final static PropertyField<Double> fontSize = new PropertyField<>("fontSize", "getFontSize", "setFontSize", Double.class);
    public final static PropertyField<Double> minimumFontSize = new PropertyField<>("minimumFontSize", "getMinimumFontSize", "setMinimumFontSize", Double.class);
    public final static PropertyField<Double> variableFontSize = new PropertyField<>("variableFontSize", "getVariableFontSize", "setVariableFontSize", Double.class);
    public final static PropertyField<Integer> numberOfLines = new PropertyField<>("numberOfLines", "getNumberOfLines", "setNumberOfLines", Integer.class);
    public final static PropertyField<TextAlignment> textAlignment = new PropertyField<>("textAlignment", "getTextAlignment", "setTextAlignment", TextAlignment.class);
    /**
     * The property name string is transform, not textTransform, even though the value type is
     * TextTransform. Anything matching on the name must use it exactly as written.
     */
    public final static PropertyField<TextTransform> transform = new PropertyField<>("transform", "getTransform", "setTransform", TextTransform.class);
    public final static PropertyField<Boolean> underlined = new PropertyField<>("underlined", "getUnderlined", "setUnderlined", Boolean.class);
    /**
     * Three separate descriptors cover line spacing: one general, one with an iOS suffix and one
     * with an Android suffix. Each has its own accessor pair, and nothing in this table chooses
     * among them or falls back from one to another.
     */
    public final static PropertyField<Double> lineSpaceMultiplier = new PropertyField<>("lineSpaceMultiplier", "getLineSpaceMultiplier", "setLineSpaceMultiplier", Double.class);
    public final static PropertyField<Double> lineSpaceMultiplieriOS = new PropertyField<>("lineSpaceMultiplieriOS", "getLineSpaceMultiplieriOS", "setLineSpaceMultiplieriOS", Double.class);
    public final static PropertyField<Double> lineSpaceMultiplierAndroid = new PropertyField<>("lineSpaceMultiplierAndroid", "getLineSpaceMultiplierAndroid", "setLineSpaceMultiplierAndroid", Double.class);
    public final static PropertyField<Boolean> hideWhenEmpty = new PropertyField<>("hideWhenEmpty", "getHideWhenEmpty", "setHideWhenEmpty", Boolean.class);
    /**
     * From here through isHidden, the names, accessors and types repeat those in
     * KeyValueComponentMeta. Each class holds its own static PropertyField objects, so editing a
     * descriptor in one class does not change the other.
     */
    public final static PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public final static PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public final static PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * As in the other meta, accessor strings are not derived from the property name. The
     * isHighlightBorderless getter, and the margin, padding, clipping, rotation and isHidden
     * getters, have no get prefix.
     */
    public final static PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public final static PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public final static PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * borderWidth, the margins, the paddings, height, width and flexGrow are Strings, so no
     * numeric range is enforced on them here.
     */
    public final static PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public final static PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public final static PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    public final static PropertyField<String> topMargin = new PropertyField<>("topMargin", "topMargin", "setTopMargin", String.class);
    public final static PropertyField<String> rightMargin = new PropertyField<>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public final static PropertyField<String> bottomMargin = new PropertyField<>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public final static PropertyField<String> leftMargin = new PropertyField<>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public final static PropertyField<String> topPadding = new PropertyField<>("topPadding", "topPadding", "setTopPadding", String.class);
    public final static PropertyField<String> rightPadding = new PropertyField<>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public final static PropertyField<String> bottomPadding = new PropertyField<>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public final static PropertyField<String> leftPadding = new PropertyField<>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public final static PropertyField<String> height = new PropertyField<>("height", "getHeight", "setHeight", String.class);
    public final static PropertyField<String> width = new PropertyField<>("width", "getWidth", "setWidth", String.class);
    public final static PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public final static PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public final static PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public final static PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public final static PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public final static PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public final static PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * There is no class literal for List<Component>, so the raw List.class is used. The element
     * type is known only from the declared generic type and is erased at runtime.
     */
    public final static PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public final static PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public final static PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public final static PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public final static PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public final static PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public final static PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public final static PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public final static PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public final static PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public final static PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    /**
     * text and textColor come last, both as fields and in the list. textColor is typed Color,
     * whereas color, backgroundColor, borderColor and the other color properties here use
     * ComponentRGBColor.
     */
    public final static PropertyField<String> text = new PropertyField<>("text", "getText", "setText", String.class);
    public final static PropertyField<Color> textColor = new PropertyField<>("textColor", "getTextColor", "setTextColor", Color.class);

    /**
     * Wrapped with Collections.unmodifiableList over Arrays.asList, so any add, remove or set
     * throws UnsupportedOperationException. It has to follow the field declarations: static
     * initializers run top to bottom, and a forward reference by simple name does not compile. A
     * field declared above but missing from this list is not part of the table; it currently holds
     * all of them in declaration order.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            fontFace,
            fontSize,
            minimumFontSize,
            variableFontSize,
            numberOfLines,
            textAlignment,
            transform,
            underlined,
            lineSpaceMultiplier,
            lineSpaceMultiplieriOS,
            lineSpaceMultiplierAndroid,
            hideWhenEmpty,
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
            isHidden,
            text,
            textColor
    ));

    /**
     * Every instance receives the same static list rather than its own copy. The base and the
     * frozen and tracked flags go to SCRATCHBaseModelMeta as given.
     */
    public LabelComponentMeta(LabelComponentBase base, boolean frozen, boolean tracked) {
        super(base, frozen, tracked, propertyFields);
    }
}
