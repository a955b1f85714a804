/*
 * Describes each property of a button model as a descriptor that pairs the property name with its
 * accessor name, mutator name and value type. The static block gathers all sixty-two descriptors
 * into one read-only list. Each constructed meta passes that same list to SCRATCHBaseModelMeta,
 * together with the model and its read-only and new flags. Adding a property takes a new
 * descriptor field plus an entry in propertyFields; a field missing from the list is not part of
 * what the base class receives.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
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
 * Typed to ButtonComponentBase, the class that ButtonComponentImpl extends and that supplies the
 * builder, rather than to the ButtonComponent interface.
 */
public class ButtonComponentMeta extends SCRATCHBaseModelMeta<ButtonComponentBase> {

    /**
     * The first three descriptors cover the getters ButtonComponent adds, named getTintColor,
     * getSelectedTintColor and getTextPosition exactly as that interface declares them, each
     * paired with a set-prefixed mutator name.
     */
    public static final PropertyField<ComponentRGBColor> tintColor = new PropertyField<ComponentRGBColor>("tintColor", "getTintColor", "setTintColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedTintColor = new PropertyField<ComponentRGBColor>("selectedTintColor", "getSelectedTintColor", "setSelectedTintColor", ComponentRGBColor.class);
    public static final PropertyField<ChildAlignment> textPosition = new PropertyField<ChildAlignment>("textPosition", "getTextPosition", "setTextPosition", ChildAlignment.class);
    /**
     * childAlignment shares the ChildAlignment type with textPosition but is a separate property
     * with its own accessors; cornerRadius, like the border, size, margin and padding values
     * below, is carried as a String rather than a number.
     */
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<ChildAlignment>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
    public static final PropertyField<String> cornerRadius = new PropertyField<String>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
    /**
     * From here through rotationDegrees the descriptors follow Component's getters one for one and
     * in the same order, so a getter added to Component has no descriptor until one is added both
     * here and to propertyFields.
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
     * Margins and paddings use bare accessor names such as topMargin, matching Component's
     * topMargin() style, while their mutators keep the set prefix, e.g. setTopMargin, so here a
     * mutator name is not the accessor name with get swapped for set.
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
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * The value type is List<Component>, but the class token is the raw List.class because a
     * parameterised type has no class literal of its own; the element type is therefore not
     * carried in the descriptor at runtime.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    /**
     * selected (getSelected) and isSelected (isSelected) are two distinct properties with separate
     * accessors, as are onTap and tap; each has its own entry in propertyFields.
     */
    public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    public static final PropertyField<String> title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<ImageResource> imageResource = new PropertyField<ImageResource>("imageResource", "getImageResource", "setImageResource", ImageResource.class);
    public static final PropertyField<ImageResource> backgroundImageResource = new PropertyField<ImageResource>("backgroundImageResource", "getBackgroundImageResource", "setBackgroundImageResource", ImageResource.class);
    public static final PropertyField<Boolean> isSelected = new PropertyField<Boolean>("isSelected", "isSelected", "setIsSelected", Boolean.class);
    public static final PropertyField<Action> tap = new PropertyField<Action>("tap", "getTap", "setTap", Action.class);
    public static final PropertyField<Boolean> isEnabled = new PropertyField<Boolean>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);
    public static final PropertyField<FontResource> fontFace = new PropertyField<FontResource>("fontFace", "getFontFace", "setFontFace", FontResource.class);
    public static final PropertyField<Double> fontSize = new PropertyField<Double>("fontSize", "getFontSize", "setFontSize", Double.class);
    public static final PropertyField<Double> minimumFontSize = new PropertyField<Double>("minimumFontSize", "getMinimumFontSize", "setMinimumFontSize", Double.class);
    public static final PropertyField<Double> variableFontSize = new PropertyField<Double>("variableFontSize", "getVariableFontSize", "setVariableFontSize", Double.class);
    public static final PropertyField<Integer> numberOfLines = new PropertyField<Integer>("numberOfLines", "getNumberOfLines", "setNumberOfLines", Integer.class);
    public static final PropertyField<TextAlignment> textAlignment = new PropertyField<TextAlignment>("textAlignment", "getTextAlignment", "setTextAlignment", TextAlignment.class);
    public static final PropertyField<TextTransform> transform = new PropertyField<TextTransform>("transform", "getTransform", "setTransform", TextTransform.class);
    public static final PropertyField<Boolean> underlined = new PropertyField<Boolean>("underlined", "getUnderlined", "setUnderlined", Boolean.class);
    public static final PropertyField<Double> lineSpaceMultiplier = new PropertyField<Double>("lineSpaceMultiplier", "getLineSpaceMultiplier", "setLineSpaceMultiplier", Double.class);
    public static final PropertyField<Double> lineSpaceMultiplieriOS = new PropertyField<Double>("lineSpaceMultiplieriOS", "getLineSpaceMultiplieriOS", "setLineSpaceMultiplieriOS", Double.class);
    public static final PropertyField<Double> lineSpaceMultiplierAndroid = new PropertyField<Double>("lineSpaceMultiplierAndroid", "getLineSpaceMultiplierAndroid", "setLineSpaceMultiplierAndroid", Double.class);
    public static final PropertyField<Boolean> hideWhenEmpty = new PropertyField<Boolean>("hideWhenEmpty", "getHideWhenEmpty", "setHideWhenEmpty", Boolean.class);
    public static final PropertyField<String> text = new PropertyField<String>("text", "getText", "setText", String.class);
    /**
     * textColor is typed Color, while the other colour descriptors such as backgroundColor and
     * tintColor use ComponentRGBColor.
     */
    public static final PropertyField<Color> textColor = new PropertyField<Color>("textColor", "getTextColor", "setTextColor", Color.class);
    /**
     * The raw PropertyField bound lets descriptors with different value types share one list; it
     * is assigned once, in the static block below.
     */
    public static final List<? extends PropertyField> propertyFields;

    static {
        // This block comes after every field initializer in the source, and static initialisers
        // run in textual order, so each element is an already built descriptor; placed above the
        // fields it would fill the list with nulls. The list holds all 62 descriptors in
        // declaration order, each once, and the unmodifiable wrapper over Arrays.asList rejects
        // add, remove and set, so no caller can alter the list that every meta shares.
        propertyFields = Collections.unmodifiableList(Arrays.asList(
                tintColor, selectedTintColor, textPosition, childAlignment, cornerRadius,
                backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color,
                selectedColor, borderWidth, borderColor, weight, topMargin,
                rightMargin, bottomMargin, leftMargin, topPadding, rightPadding,
                bottomPadding, leftPadding, height, width, id,
                viewId, onTap, onLongPress, alpha, alignment,
                verticalAlignment, childComponents, behavior, flexGrow, selected,
                reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds,
                rotationDegrees, isHidden, title, imageResource, backgroundImageResource,
                isSelected, tap, isEnabled, fontFace, fontSize,
                minimumFontSize, variableFontSize, numberOfLines, textAlignment, transform,
                underlined, lineSpaceMultiplier, lineSpaceMultiplieriOS, lineSpaceMultiplierAndroid, hideWhenEmpty,
                text, textColor
        ));
    }

    /**
     * Forwards the model and both flags unchanged, together with the static propertyFields list,
     * so every instance uses the same 62 descriptors whatever model it wraps.
     */
    public ButtonComponentMeta(ButtonComponentBase model, boolean isReadOnly, boolean isNew) {
        super(model, isReadOnly, isNew, propertyFields);
    }
}
