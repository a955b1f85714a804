/*
 * Describes the properties of a key-value component as a fixed table of static PropertyField
 * descriptors. Each descriptor pairs a property name with the exact getter and setter method names
 * and a value type. Because the descriptors are static, every KeyValueComponentMeta shares them.
 * They are gathered into one read-only list in declaration order. The constructor passes that
 * list, the KeyValueComponentBase instance and its frozen and tracked flags to
 * SCRATCHBaseModelMeta.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The type argument ties this meta to KeyValueComponentBase, the same type the constructor
 * accepts.
 */
public class KeyValueComponentMeta extends SCRATCHBaseModelMeta<KeyValueComponentBase> {
    /**
     * The two label properties hold whole LabelComponent objects rather than plain text. So the
     * key and the value each carry the full set of label fields that LabelComponentMeta describes,
     * such as font face, size and alignment.
     */
    public final static PropertyField<LabelComponent> keyLabel = new PropertyField<>("keyLabel", "getKeyLabel", "setKeyLabel", LabelComponent.class);
    public final static PropertyField<LabelComponent> valueLabel = new PropertyField<>("valueLabel", "getValueLabel", "setValueLabel", LabelComponent.class);
    public final static PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public final static PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public final static PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * Accessor names are spelled out, not built from the property name. Here the getter is
     * isHighlightBorderless. For the margins, paddings, androidClipToPadding, clipsToBounds,
     * rotationDegrees and isHidden, the getter is the bare name with no get prefix. Adding a
     * property therefore means copying the exact method names, since the compiler does not check
     * these strings against any class.
     */
    public final static PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public final static PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public final static PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * Sizes such as borderWidth, the margins, the paddings, height, width and flexGrow are typed
     * as String rather than a number. No numeric range is enforced on them here.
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
     * Java has no class literal for List<Component>, so the type token is the raw List.class. The
     * Component element type exists only in the declared generic type and is erased at runtime.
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
     * Lists every descriptor above, in declaration order, inside Collections.unmodifiableList, so
     * add, remove or set calls on it throw UnsupportedOperationException. It must stay below the
     * fields: static initializers run top to bottom, and a forward reference by simple name does
     * not compile. A field declared above but not added here is left out of the table.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            keyLabel,
            valueLabel,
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
     * Every instance receives the same static propertyFields list, not a per-instance copy. The
     * base and the frozen and tracked flags are handed to SCRATCHBaseModelMeta unchanged.
     */
    public KeyValueComponentMeta(KeyValueComponentBase base, boolean frozen, boolean tracked) {
        super(base, frozen, tracked, propertyFields);
    }
}
