/*
 * Describes each property of AdComponentImpl as a static PropertyField, built from a property
 * name, an accessor method name, a setter method name and the value class. The fields are gathered
 * in declaration order into the unmodifiable propertyFields list. Each AdComponentMeta instance
 * hands that one shared list to SCRATCHBaseModelMeta, together with the wrapped object and its two
 * immutability flags. The first five descriptors cover the accessors AdComponent declares; the
 * rest cover general layout properties such as colors, margins, paddings, sizes, actions and
 * visibility. The compiler does not tie the accessor and setter strings to any method, so a
 * renamed method is not caught here at build time.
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
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITSize;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Silences every warning for the class, including the raw PropertyField in the element type of
 * propertyFields and the raw List.class passed for list-typed properties.
 */
@SuppressWarnings("all")
public class AdComponentMeta extends SCRATCHBaseModelMeta<AdComponentImpl> {


    /**
     * The second string matches AdComponent's accessor adTemplate() exactly, without a get prefix;
     * accessor strings follow the declared method names rather than one pattern, so getX, plain x
     * and isX forms all appear below.
     */
    public static final PropertyField<KITAdTemplate> adTemplate = new PropertyField<>(
            "adTemplate",
            "adTemplate",
            "setAdTemplate",
            KITAdTemplate.class
    );

    /**
     * List.class is the only class literal Java allows for a list, so the recorded value class is
     * the raw List and the KITSize element type exists only in the generic declaration; nothing
     * here checks the elements.
     */
    public static final PropertyField<List<KITSize>> sizes = new PropertyField<>(
            "sizes",
            "sizes",
            "setSizes",
            List.class
    );

    public static final PropertyField<Component> loadingPlaceholder = new PropertyField<>(
            "loadingPlaceholder",
            "getLoadingPlaceholder",
            "setLoadingPlaceholder",
            Component.class
    );

    public static final PropertyField<Component> noContentPlaceholder = new PropertyField<>(
            "noContentPlaceholder",
            "getNoContentPlaceholder",
            "setNoContentPlaceholder",
            Component.class
    );

    public static final PropertyField<Boolean> hideWhenContentTooSmall = new PropertyField<>(
            "hideWhenContentTooSmall",
            "hideWhenContentTooSmall",
            "setHideWhenContentTooSmall",
            Boolean.class
    );

    /**
     * From here on the descriptors are for properties that AdComponent does not declare itself;
     * they keep the same layout of name, accessor, setter and class.
     */
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<>(
            "childAlignment",
            "getChildAlignment",
            "setChildAlignment",
            ChildAlignment.class
    );

    /**
     * Corner radius, like border width, margins, paddings, height, width, flexGrow and shadow, is
     * typed as String rather than a number, so any unit or parsing is left to whatever reads the
     * value.
     */
    public static final PropertyField<String> cornerRadius = new PropertyField<>(
            "cornerRadius",
            "getCornerRadius",
            "setCornerRadius",
            String.class
    );

    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>(
            "backgroundColor",
            "getBackgroundColor",
            "setBackgroundColor",
            ComponentRGBColor.class
    );

    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>(
            "selectedBackgroundColor",
            "getSelectedBackgroundColor",
            "setSelectedBackgroundColor",
            ComponentRGBColor.class
    );

    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>(
            "highlightedColor",
            "getHighlightedColor",
            "setHighlightedColor",
            ComponentRGBColor.class
    );

    /**
     * The accessor keeps the is prefix while the setter becomes setIsHighlightBorderless, so the
     * setter name is not made by swapping a get prefix; the same holds for isHidden.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>(
            "isHighlightBorderless",
            "isHighlightBorderless",
            "setIsHighlightBorderless",
            Boolean.class
    );

    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>(
            "color",
            "getColor",
            "setColor",
            ComponentRGBColor.class
    );

    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>(
            "selectedColor",
            "getSelectedColor",
            "setSelectedColor",
            ComponentRGBColor.class
    );

    public static final PropertyField<String> borderWidth = new PropertyField<>(
            "borderWidth",
            "getBorderWidth",
            "setBorderWidth",
            String.class
    );

    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>(
            "borderColor",
            "getBorderColor",
            "setBorderColor",
            ComponentRGBColor.class
    );

    /**
     * Weight, alpha and rotationDegrees are the Double-typed properties; the descriptor enforces
     * no range on any of them.
     */
    public static final PropertyField<Double> weight = new PropertyField<>(
            "weight",
            "getWeight",
            "setWeight",
            Double.class
    );

    /**
     * The four margins, and the four paddings after them, use the bare property name as their
     * accessor string, with the usual set prefix on the setter.
     */
    public static final PropertyField<String> topMargin = new PropertyField<>(
            "topMargin",
            "topMargin",
            "setTopMargin",
            String.class
    );

    public static final PropertyField<String> rightMargin = new PropertyField<>(
            "rightMargin",
            "rightMargin",
            "setRightMargin",
            String.class
    );

    public static final PropertyField<String> bottomMargin = new PropertyField<>(
            "bottomMargin",
            "bottomMargin",
            "setBottomMargin",
            String.class
    );

    public static final PropertyField<String> leftMargin = new PropertyField<>(
            "leftMargin",
            "leftMargin",
            "setLeftMargin",
            String.class
    );

    public static final PropertyField<String> topPadding = new PropertyField<>(
            "topPadding",
            "topPadding",
            "setTopPadding",
            String.class
    );

    public static final PropertyField<String> rightPadding = new PropertyField<>(
            "rightPadding",
            "rightPadding",
            "setRightPadding",
            String.class
    );

    public static final PropertyField<String> bottomPadding = new PropertyField<>(
            "bottomPadding",
            "bottomPadding",
            "setBottomPadding",
            String.class
    );

    public static final PropertyField<String> leftPadding = new PropertyField<>(
            "leftPadding",
            "leftPadding",
            "setLeftPadding",
            String.class
    );

    public static final PropertyField<String> height = new PropertyField<>(
            "height",
            "getHeight",
            "setHeight",
            String.class
    );

    public static final PropertyField<String> width = new PropertyField<>(
            "width",
            "getWidth",
            "setWidth",
            String.class
    );

    /**
     * Two identifiers sit side by side: id as a String and viewId as an Integer, each with its own
     * accessor and setter.
     */
    public static final PropertyField<String> id = new PropertyField<>(
            "id",
            "getId",
            "setId",
            String.class
    );

    public static final PropertyField<Integer> viewId = new PropertyField<>(
            "viewId",
            "getViewId",
            "setViewId",
            Integer.class
    );

    /**
     * onTap and onLongPress both store Action objects, so the two gestures share one value type.
     */
    public static final PropertyField<Action> onTap = new PropertyField<>(
            "onTap",
            "getOnTap",
            "setOnTap",
            Action.class
    );

    public static final PropertyField<Action> onLongPress = new PropertyField<>(
            "onLongPress",
            "getOnLongPress",
            "setOnLongPress",
            Action.class
    );

    public static final PropertyField<Double> alpha = new PropertyField<>(
            "alpha",
            "getAlpha",
            "setAlpha",
            Double.class
    );

    public static final PropertyField<Alignment> alignment = new PropertyField<>(
            "alignment",
            "getAlignment",
            "setAlignment",
            Alignment.class
    );

    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>(
            "verticalAlignment",
            "getVerticalAlignment",
            "setVerticalAlignment",
            VerticalAlignment.class
    );

    /**
     * Like sizes, childComponents records the raw List.class, so Component as the element type is
     * known only from the field's generic declaration.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>(
            "childComponents",
            "childComponents",
            "setChildComponents",
            List.class
    );

    public static final PropertyField<Behavior> behavior = new PropertyField<>(
            "behavior",
            "getBehavior",
            "setBehavior",
            Behavior.class
    );

    public static final PropertyField<String> flexGrow = new PropertyField<>(
            "flexGrow",
            "getFlexGrow",
            "setFlexGrow",
            String.class
    );

    public static final PropertyField<Boolean> selected = new PropertyField<>(
            "selected",
            "getSelected",
            "setSelected",
            Boolean.class
    );

    public static final PropertyField<String> reusableIdentifier = new PropertyField<>(
            "reusableIdentifier",
            "getReusableIdentifier",
            "setReusableIdentifier",
            String.class
    );

    public static final PropertyField<String> shadow = new PropertyField<>(
            "shadow",
            "getShadow",
            "setShadow",
            String.class
    );

    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>(
            "stopTouchEventPropagation",
            "getStopTouchEventPropagation",
            "setStopTouchEventPropagation",
            Boolean.class
    );

    /**
     * androidClipToPadding, clipsToBounds, rotationDegrees and isHidden also use bare names as
     * their accessor strings.
     */
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>(
            "androidClipToPadding",
            "androidClipToPadding",
            "setAndroidClipToPadding",
            Boolean.class
    );

    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>(
            "clipsToBounds",
            "clipsToBounds",
            "setClipsToBounds",
            Boolean.class
    );

    public static final PropertyField<Double> rotationDegrees = new PropertyField<>(
            "rotationDegrees",
            "rotationDegrees",
            "setRotationDegrees",
            Double.class
    );

    public static final PropertyField<Boolean> isHidden = new PropertyField<>(
            "isHidden",
            "isHidden",
            "setIsHidden",
            Boolean.class
    );

    /**
     * Lists all 44 descriptors declared above, each once, in declaration order. Arrays.asList
     * gives a fixed-size view and unmodifiableList also blocks set, so any attempt to change the
     * list throws UnsupportedOperationException. A new PropertyField that is not added here is
     * left out of the list every instance passes on.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            adTemplate,
            sizes,
            loadingPlaceholder,
            noContentPlaceholder,
            hideWhenContentTooSmall,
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
     * Takes the model object and the two flags and forwards them unchanged, along with the shared
     * static propertyFields list, to SCRATCHBaseModelMeta; the constructor keeps no state of its
     * own.
     */
    public AdComponentMeta(AdComponentImpl object, boolean asImmutableFrozen, boolean asImmutable) {
        super(object, asImmutableFrozen, asImmutable, propertyFields);
    }

}
