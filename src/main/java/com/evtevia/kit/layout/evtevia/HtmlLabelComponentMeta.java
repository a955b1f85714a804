/*
 * Describes the properties of an HTML label component model as static PropertyField constants,
 * each holding a property name, two method-name strings and a value class. Alongside the common
 * layout fields also found in HorizontalScrollComponentMeta, it adds link, URL-tap, font,
 * line-spacing and text fields, and it omits childAlignment and cornerRadius. All 53 constants are
 * gathered in declaration order into one unmodifiable list. Every instance passes that list,
 * together with the model and two observation flags, to SCRATCHBaseModelMeta.
 * HtmlLabelComponentImpl compares fields by identity against variableFontSize, so that constant
 * drives the font binding.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed over HtmlLabelComponentBase, which HtmlLabelComponentImpl extends, so Impl models can be
 * passed to this meta.
 */
public class HtmlLabelComponentMeta extends SCRATCHBaseModelMeta<HtmlLabelComponentBase> {
    /**
     * linkColor and onTapURL back the two accessors declared on HtmlLabelComponent; onTapURL's
     * accessor string has no get prefix, matching that interface method. As with every field here,
     * the raw constructor makes an unchecked assignment, and the compiler does not check the
     * method-name strings.
     */
    public static final PropertyField<ComponentRGBColor> linkColor = new PropertyField("linkColor", "getLinkColor", "setLinkColor", ComponentRGBColor.class);
    public static final PropertyField<URLAction> onTapURL = new PropertyField("onTapURL", "onTapURL", "setOnTapURL", URLAction.class);
    public static final PropertyField<FontResource> fontFace = new PropertyField("fontFace", "getFontFace", "setFontFace", FontResource.class);
    /**
     * HtmlLabelComponentImpl calls setFontSize on every ratio update while variableFontSize is
     * set, so a fixed value here can be overwritten by that binding.
     */
    public static final PropertyField<Double> fontSize = new PropertyField("fontSize", "getFontSize", "setFontSize", Double.class);
    public static final PropertyField<Double> minimumFontSize = new PropertyField("minimumFontSize", "getMinimumFontSize", "setMinimumFontSize", Double.class);
    /**
     * HtmlLabelComponentImpl.updateField tests the field with ==, by reference, so updates must
     * use this exact constant. A non-null value starts the ratio binding, and null stops it.
     */
    public static final PropertyField<Double> variableFontSize = new PropertyField("variableFontSize", "getVariableFontSize", "setVariableFontSize", Double.class);
    public static final PropertyField<Integer> numberOfLines = new PropertyField("numberOfLines", "getNumberOfLines", "setNumberOfLines", Integer.class);
    public static final PropertyField<TextAlignment> textAlignment = new PropertyField("textAlignment", "getTextAlignment", "setTextAlignment", TextAlignment.class);
    public static final PropertyField<TextTransform> transform = new PropertyField("transform", "getTransform", "setTransform", TextTransform.class);
    public static final PropertyField<Boolean> underlined = new PropertyField("underlined", "getUnderlined", "setUnderlined", Boolean.class);
    public static final PropertyField<Double> lineSpaceMultiplier = new PropertyField("lineSpaceMultiplier", "getLineSpaceMultiplier", "setLineSpaceMultiplier", Double.class);
    /**
     * The platform-specific multipliers sit beside the general lineSpaceMultiplier; this class
     * only lists them and sets no precedence among them.
     */
    public static final PropertyField<Double> lineSpaceMultiplieriOS = new PropertyField("lineSpaceMultiplieriOS", "getLineSpaceMultiplieriOS", "setLineSpaceMultiplieriOS", Double.class);
    public static final PropertyField<Double> lineSpaceMultiplierAndroid = new PropertyField("lineSpaceMultiplierAndroid", "getLineSpaceMultiplierAndroid", "setLineSpaceMultiplierAndroid", Double.class);
    public static final PropertyField<Boolean> hideWhenEmpty = new PropertyField("hideWhenEmpty", "getHideWhenEmpty", "setHideWhenEmpty", Boolean.class);
    /**
     * From here to isHidden, the fields match those in HorizontalScrollComponentMeta by name,
     * accessor strings and type. They are separate objects, however, so an identity check against
     * one class's constant does not match the other's.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField("weight", "getWeight", "setWeight", Double.class);
    /**
     * Margin and padding fields use the bare property name as the accessor string, without the get
     * prefix.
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
     * A label also lists childComponents. List.class carries no element type after erasure, so
     * Component elements are not checked here.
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
     * text and textColor close the list; textColor uses Color rather than the ComponentRGBColor
     * used by the other color fields.
     */
    public static final PropertyField<String> text = new PropertyField("text", "getText", "setText", String.class);
    public static final PropertyField<Color> textColor = new PropertyField("textColor", "getTextColor", "setTextColor", Color.class);


    /**
     * Must follow every constant: static fields initialize in source order, so placing it earlier
     * would store nulls. Each of the 53 constants appears once, in declaration order. Together,
     * Arrays.asList and the unmodifiable wrapper make the list unchangeable through this
     * reference.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            linkColor,
            onTapURL,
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
     * Accepts any HtmlLabelComponentBase, including HtmlLabelComponentImpl. The static list is
     * shared, and the model and both flags pass to the base class unchanged.
     */
    public HtmlLabelComponentMeta(HtmlLabelComponentBase model, boolean observedProperty, boolean parentHasObservers) {
        super(model, observedProperty, parentHasObservers, propertyFields);
    }
}
