/*
 * Describes the properties of a component whose settings include HTML markup, styles, font and
 * text layout, as static PropertyField descriptors, each pairing a property key with a getter
 * name, a setter name and a value class. The descriptors are gathered into one unmodifiable list
 * in declaration order. Every HtmlComponentMeta instance hands that same list, together with its
 * owner and the prototype and root flags, to SCRATCHBaseModelMeta. The first group covers markup,
 * font and text settings. The middle group repeats the general component properties also declared
 * in ImageComponentMeta, and the last two descriptors add plain text and its color.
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
 * Holds no per-instance state of its own; all it adds to SCRATCHBaseModelMeta is the static
 * descriptor set, bound to HtmlComponentImpl as the owner type.
 */
public class HtmlComponentMeta extends SCRATCHBaseModelMeta<HtmlComponentImpl> {
    /**
     * Arguments run key, getter name, setter name, value class. The key and both method names are
     * plain strings, so renaming a method on the owner does not update them, and nothing in this
     * class checks that they still match.
     */
    public static final PropertyField<String> html = new PropertyField<>("html", "getHtml", "setHtml", String.class);
    public static final PropertyField<String> htmlStyles = new PropertyField<>("htmlStyles", "getHtmlStyles", "setHtmlStyles", String.class);
    public static final PropertyField<Boolean> allowHorizontalScrolling = new PropertyField<>("allowHorizontalScrolling", "getAllowHorizontalScrolling", "setAllowHorizontalScrolling", Boolean.class);
    public static final PropertyField<Boolean> allowUserInteraction = new PropertyField<>("allowUserInteraction", "getAllowUserInteraction", "setAllowUserInteraction", Boolean.class);
    public static final PropertyField<FontResource> fontFace = new PropertyField<>("fontFace", "getFontFace", "setFontFace", FontResource.class);
    public static final PropertyField<Double> fontSize = new PropertyField<>("fontSize", "getFontSize", "setFontSize", Double.class);
    public static final PropertyField<Double> minimumFontSize = new PropertyField<>("minimumFontSize", "getMinimumFontSize", "setMinimumFontSize", Double.class);
    public static final PropertyField<Double> variableFontSize = new PropertyField<>("variableFontSize", "getVariableFontSize", "setVariableFontSize", Double.class);
    /**
     * numberOfLines and viewId are the only Integer-valued descriptors in this class; every other
     * numeric descriptor uses Double.
     */
    public static final PropertyField<Integer> numberOfLines = new PropertyField<>("numberOfLines", "getNumberOfLines", "setNumberOfLines", Integer.class);
    public static final PropertyField<TextAlignment> textAlignment = new PropertyField<>("textAlignment", "getTextAlignment", "setTextAlignment", TextAlignment.class);
    public static final PropertyField<TextTransform> transform = new PropertyField<>("transform", "getTransform", "setTransform", TextTransform.class);
    public static final PropertyField<Boolean> underlined = new PropertyField<>("underlined", "getUnderlined", "setUnderlined", Boolean.class);
    /**
     * The three line-spacing multipliers are separate properties with their own keys and
     * accessors, and nothing in this class relates the platform-suffixed ones to the general one.
     */
    public static final PropertyField<Double> lineSpaceMultiplier = new PropertyField<>("lineSpaceMultiplier", "getLineSpaceMultiplier", "setLineSpaceMultiplier", Double.class);
    public static final PropertyField<Double> lineSpaceMultiplieriOS = new PropertyField<>("lineSpaceMultiplieriOS", "getLineSpaceMultiplieriOS", "setLineSpaceMultiplieriOS", Double.class);
    public static final PropertyField<Double> lineSpaceMultiplierAndroid = new PropertyField<>("lineSpaceMultiplierAndroid", "getLineSpaceMultiplierAndroid", "setLineSpaceMultiplierAndroid", Double.class);
    public static final PropertyField<Boolean> hideWhenEmpty = new PropertyField<>("hideWhenEmpty", "getHideWhenEmpty", "setHideWhenEmpty", Boolean.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The getter string here is isHighlightBorderless, not a get-prefixed name, while the setter
     * is setIsHighlightBorderless; the strings follow no single naming rule, so copy them exactly
     * when adding similar fields.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * Border width, and the margins, paddings, sizes and flexGrow below, are declared with String
     * as their value class, while weight, alpha and rotationDegrees use Double; a numeric value
     * for the String ones must be supplied as text.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * Margins, paddings and several later properties pass the bare property name as the getter
     * string, for example topMargin rather than getTopMargin. Changing it to a get-prefixed form
     * changes the name handed to PropertyField.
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
     * A class literal cannot carry type arguments, so the raw List.class is passed even though the
     * field is declared for a list of Component; the element type exists only at compile time, in
     * this field's generic type.
     */
    public static final PropertyField<List<com.dralanor.scratch.viewmodel.layout.component.Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    public static final PropertyField<String> text = new PropertyField<>("text", "getText", "setText", String.class);
    /**
     * Declared with Color as its value class, unlike the other color-valued properties in this
     * class, which use ComponentRGBColor.
     */
    public static final PropertyField<Color> textColor = new PropertyField<>("textColor", "getTextColor", "setTextColor", Color.class);

    /**
     * Static fields initialize in source order, so this list must stay below every descriptor it
     * names; placed earlier, Arrays.asList would capture null references. Each declared descriptor
     * appears exactly once here, in declaration order, and a new descriptor left out of this list
     * is never passed to the base class. The unmodifiable wrapper makes add, remove and set throw
     * UnsupportedOperationException, which lets all instances share it.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            html,
            htmlStyles,
            allowHorizontalScrolling,
            allowUserInteraction,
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
            textColor));

    /**
     * The same static list goes to every instance, so the property set is fixed per class rather
     * than per instance; owner, isPrototype and isRoot are forwarded unchanged.
     */
    public HtmlComponentMeta(HtmlComponentImpl owner, boolean isPrototype, boolean isRoot) {
        super(owner, isPrototype, isRoot, propertyFields);
    }
}
