/*
 * Describes the properties of a text button view model as a fixed table of PropertyField
 * descriptors. Each descriptor pairs a property name with the names of its getter and setter on
 * TextButtonViewModelBase and the Java class of its value. The descriptors are built once in the
 * static initializer, which also gathers them into one shared read-only list. Every
 * TextButtonViewModelMeta instance hands that same list, together with its model and two
 * property-change flags, to SCRATCHBaseModelMeta. Adding a property means declaring the field,
 * constructing it in the static block and appending it to the list.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds no per-instance state of its own: all property metadata lives in the static fields below
 * and is identical for every model instance.
 */
public class TextButtonViewModelMeta extends SCRATCHBaseModelMeta<TextButtonViewModelBase> {

    /**
     * Each field is final with no initializer, so Java requires the static block to assign it
     * exactly once, and a new field left unassigned there will not compile.
     */
    public static final PropertyField<String> title;
    public static final PropertyField<Action> onTap;
    public static final PropertyField<ComponentRGBColor> tintColor;
    public static final PropertyField<ComponentRGBColor> selectedTintColor;
    public static final PropertyField<ChildAlignment> textPosition;
    public static final PropertyField<ChildAlignment> childAlignment;
    /**
     * Size-like values are typed as String rather than a number, so their format is left to
     * whatever reads them. This covers corner radius, border width, margins, paddings, height,
     * width and flexGrow, while weight, alpha and rotationDegrees are Double.
     */
    public static final PropertyField<String> cornerRadius;
    public static final PropertyField<ComponentRGBColor> backgroundColor;
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor;
    public static final PropertyField<ComponentRGBColor> highlightedColor;
    public static final PropertyField<Boolean> isHighlightBorderless;
    public static final PropertyField<ComponentRGBColor> color;
    public static final PropertyField<ComponentRGBColor> selectedColor;
    public static final PropertyField<String> borderWidth;
    public static final PropertyField<ComponentRGBColor> borderColor;
    public static final PropertyField<Double> weight;
    public static final PropertyField<String> topMargin;
    public static final PropertyField<String> rightMargin;
    public static final PropertyField<String> bottomMargin;
    public static final PropertyField<String> leftMargin;
    public static final PropertyField<String> topPadding;
    public static final PropertyField<String> rightPadding;
    public static final PropertyField<String> bottomPadding;
    public static final PropertyField<String> leftPadding;
    public static final PropertyField<String> height;
    public static final PropertyField<String> width;
    public static final PropertyField<String> id;
    /**
     * viewId is an Integer while id is a String, and each has its own descriptor.
     */
    public static final PropertyField<Integer> viewId;
    public static final PropertyField<Action> onLongPress;
    public static final PropertyField<Double> alpha;
    public static final PropertyField<Alignment> alignment;
    public static final PropertyField<VerticalAlignment> verticalAlignment;
    /**
     * The element type Component cannot be expressed in a class literal, which is why the static
     * block builds this descriptor raw.
     */
    public static final PropertyField<List<Component>> childComponents;
    public static final PropertyField<Behavior> behavior;
    public static final PropertyField<String> flexGrow;
    /**
     * selected and isSelected are separate descriptors with different accessors (getSelected
     * versus isSelected), as are onTap and tap, and title and text, so each has its own entry in
     * the list.
     */
    public static final PropertyField<Boolean> selected;
    public static final PropertyField<String> reusableIdentifier;
    public static final PropertyField<String> shadow;
    public static final PropertyField<Boolean> stopTouchEventPropagation;
    public static final PropertyField<Boolean> androidClipToPadding;
    public static final PropertyField<Boolean> clipsToBounds;
    public static final PropertyField<Double> rotationDegrees;
    public static final PropertyField<Boolean> isHidden;
    public static final PropertyField<ImageResource> imageResource;
    public static final PropertyField<ImageResource> backgroundImageResource;
    public static final PropertyField<Boolean> isSelected;
    public static final PropertyField<Action> tap;
    public static final PropertyField<Boolean> isEnabled;
    public static final PropertyField<FontResource> fontFace;
    public static final PropertyField<Double> fontSize;
    public static final PropertyField<Double> minimumFontSize;
    public static final PropertyField<Double> variableFontSize;
    public static final PropertyField<Integer> numberOfLines;
    public static final PropertyField<TextAlignment> textAlignment;
    public static final PropertyField<TextTransform> transform;
    public static final PropertyField<Boolean> underlined;
    public static final PropertyField<Double> lineSpaceMultiplier;
    public static final PropertyField<Double> lineSpaceMultiplieriOS;
    public static final PropertyField<Double> lineSpaceMultiplierAndroid;
    public static final PropertyField<Boolean> hideWhenEmpty;
    public static final PropertyField<String> text;
    /**
     * Unlike the other colour properties, which use ComponentRGBColor, textColor is typed with
     * Color.
     */
    public static final PropertyField<Color> textColor;

    /**
     * The raw PropertyField bound lets one list hold descriptors of every value type, at the cost
     * of losing each descriptor's type argument when it is read back from the list.
     */
    public static final List<? extends PropertyField> propertyFields;

    static {
        // Arguments are, in order, the property name, the getter name, the setter name and the
        // value class. The method names are plain string literals, so nothing at compile time ties
        // them to the model's methods, and renaming an accessor on the model leaves these strings
        // stale.
        title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
        onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
        tintColor = new PropertyField<ComponentRGBColor>("tintColor", "getTintColor", "setTintColor", ComponentRGBColor.class);
        selectedTintColor = new PropertyField<ComponentRGBColor>("selectedTintColor", "getSelectedTintColor", "setSelectedTintColor", ComponentRGBColor.class);
        textPosition = new PropertyField<ChildAlignment>("textPosition", "getTextPosition", "setTextPosition", ChildAlignment.class);
        childAlignment = new PropertyField<ChildAlignment>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
        cornerRadius = new PropertyField<String>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
        backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
        selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
        highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
        // Getter names follow the model's methods rather than one pattern. This property,
        // isHidden, isSelected and isEnabled use an is prefix, while the booleans selected,
        // underlined, hideWhenEmpty and stopTouchEventPropagation use get.
        isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
        color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
        selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
        borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
        borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
        weight = new PropertyField<Double>("weight", "getWeight", "setWeight", Double.class);
        // Margins and paddings give their getter as the bare property name with no prefix, as do
        // childComponents, androidClipToPadding, clipsToBounds and rotationDegrees.
        topMargin = new PropertyField<String>("topMargin", "topMargin", "setTopMargin", String.class);
        rightMargin = new PropertyField<String>("rightMargin", "rightMargin", "setRightMargin", String.class);
        bottomMargin = new PropertyField<String>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
        leftMargin = new PropertyField<String>("leftMargin", "leftMargin", "setLeftMargin", String.class);
        topPadding = new PropertyField<String>("topPadding", "topPadding", "setTopPadding", String.class);
        rightPadding = new PropertyField<String>("rightPadding", "rightPadding", "setRightPadding", String.class);
        bottomPadding = new PropertyField<String>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
        leftPadding = new PropertyField<String>("leftPadding", "leftPadding", "setLeftPadding", String.class);
        height = new PropertyField<String>("height", "getHeight", "setHeight", String.class);
        width = new PropertyField<String>("width", "getWidth", "setWidth", String.class);
        id = new PropertyField<String>("id", "getId", "setId", String.class);
        viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
        onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
        alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
        alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
        verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
        // Built raw with List.class because a class literal cannot carry the Component type
        // argument. Assigning the raw object to the PropertyField<List<Component>> field is an
        // unchecked conversion, and the descriptor receives only List.class, not the element type.
        childComponents = new PropertyField("childComponents", "childComponents", "setChildComponents", List.class);
        behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
        flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
        selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
        reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
        shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
        stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
        androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
        clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
        rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
        isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
        imageResource = new PropertyField<ImageResource>("imageResource", "getImageResource", "setImageResource", ImageResource.class);
        backgroundImageResource = new PropertyField<ImageResource>("backgroundImageResource", "getBackgroundImageResource", "setBackgroundImageResource", ImageResource.class);
        isSelected = new PropertyField<Boolean>("isSelected", "isSelected", "setIsSelected", Boolean.class);
        tap = new PropertyField<Action>("tap", "getTap", "setTap", Action.class);
        isEnabled = new PropertyField<Boolean>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);
        fontFace = new PropertyField<FontResource>("fontFace", "getFontFace", "setFontFace", FontResource.class);
        fontSize = new PropertyField<Double>("fontSize", "getFontSize", "setFontSize", Double.class);
        minimumFontSize = new PropertyField<Double>("minimumFontSize", "getMinimumFontSize", "setMinimumFontSize", Double.class);
        variableFontSize = new PropertyField<Double>("variableFontSize", "getVariableFontSize", "setVariableFontSize", Double.class);
        numberOfLines = new PropertyField<Integer>("numberOfLines", "getNumberOfLines", "setNumberOfLines", Integer.class);
        textAlignment = new PropertyField<TextAlignment>("textAlignment", "getTextAlignment", "setTextAlignment", TextAlignment.class);
        transform = new PropertyField<TextTransform>("transform", "getTransform", "setTransform", TextTransform.class);
        underlined = new PropertyField<Boolean>("underlined", "getUnderlined", "setUnderlined", Boolean.class);
        lineSpaceMultiplier = new PropertyField<Double>("lineSpaceMultiplier", "getLineSpaceMultiplier", "setLineSpaceMultiplier", Double.class);
        lineSpaceMultiplieriOS = new PropertyField<Double>("lineSpaceMultiplieriOS", "getLineSpaceMultiplieriOS", "setLineSpaceMultiplieriOS", Double.class);
        lineSpaceMultiplierAndroid = new PropertyField<Double>("lineSpaceMultiplierAndroid", "getLineSpaceMultiplierAndroid", "setLineSpaceMultiplierAndroid", Double.class);
        hideWhenEmpty = new PropertyField<Boolean>("hideWhenEmpty", "getHideWhenEmpty", "setHideWhenEmpty", Boolean.class);
        text = new PropertyField<String>("text", "getText", "setText", String.class);
        textColor = new PropertyField<Color>("textColor", "getTextColor", "setTextColor", Color.class);
        // Built last because the array reads every field above; placed earlier, it would capture
        // null for each field not yet assigned. It lists all 62 descriptors once each, in
        // declaration order. The unmodifiable wrapper makes add, remove or set throw
        // UnsupportedOperationException. Arrays.asList keeps the array as its backing store, but
        // nothing else holds that array, so the contents stay fixed.
        propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{title, onTap, tintColor, selectedTintColor, textPosition, childAlignment, cornerRadius, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onLongPress, alpha, alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden, imageResource, backgroundImageResource, isSelected, tap, isEnabled, fontFace, fontSize, minimumFontSize, variableFontSize, numberOfLines, textAlignment, transform, underlined, lineSpaceMultiplier, lineSpaceMultiplieriOS, lineSpaceMultiplierAndroid, hideWhenEmpty, text, textColor}));
    }

    /**
     * The two booleans are not inspected here and go straight to SCRATCHBaseModelMeta. The static
     * block runs when the class is initialised, before any constructor can run, so propertyFields
     * is already complete when it is passed on.
     */
    public TextButtonViewModelMeta(final TextButtonViewModelBase model, boolean propertyChangeSupportEnabled, boolean propertyChangeFireOnSet) {
        // Every instance passes the same shared list object, so no per-instance copy of the
        // descriptors is made here.
        super(model, propertyChangeSupportEnabled, propertyChangeFireOnSet, propertyFields);
    }
}
